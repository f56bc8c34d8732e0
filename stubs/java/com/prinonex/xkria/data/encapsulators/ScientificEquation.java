// Stand-in for the host application's ScientificEquation.
package com.prinonex.xkria.data.encapsulators;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * A named equation: its form (an expression over the input names), its inputs and its output.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ScientificEquation implements Cloneable {

    private String equationName;
    private String equationForm;
    private boolean isUserDefinedEquation;
    private ParameterItem outputItem;
    private List<ParameterItem> inputItem = new ArrayList<>();

    public String getEquationName() {
        return equationName;
    }

    public void setEquationName(String equationName) {
        this.equationName = equationName;
    }

    public String getEquationForm() {
        return equationForm;
    }

    public void setEquationForm(String equationForm) {
        this.equationForm = equationForm;
    }

    public boolean isIsUserDefinedEquation() {
        return isUserDefinedEquation;
    }

    public void setIsUserDefinedEquation(boolean isUserDefinedEquation) {
        this.isUserDefinedEquation = isUserDefinedEquation;
    }

    public ParameterItem getOutputItem() {
        return outputItem;
    }

    public void setOutputItem(ParameterItem outputItem) {
        this.outputItem = outputItem;
    }

    public void setInputItem(ParameterItem[] items) {
        inputItem = new ArrayList<>();
        for (ParameterItem item : items) {
            inputItem.add(item);
        }
    }

    /**
     * A new list with copies of the inputs, so changes made to it leave this equation as it is.
     */
    public ArrayList<ParameterItem> getInputItemAsList() {
        ArrayList<ParameterItem> list = new ArrayList<>();
        for (ParameterItem item : inputItem) {
            list.add(copy(item));
        }
        return list;
    }

    /**
     * A deep copy: inputs and output are copied too.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        ScientificEquation se = (ScientificEquation) super.clone();
        se.outputItem = outputItem == null ? null : copy(outputItem);
        se.inputItem = getInputItemAsList();
        return se;
    }

    private static ParameterItem copy(ParameterItem item) {
        ParameterItem c = new ParameterItem(item.getParameter(), item.getParameterUnitSymbol(),
                item.getParameterUnitCategory());
        c.setSourceType(item.getSourceType());
        c.setLogID(item.getLogID());
        c.setValue(item.getValue());
        c.setWellID(item.getWellID());
        c.setWellIboreID(item.getWellIboreID());
        return c;
    }
}
