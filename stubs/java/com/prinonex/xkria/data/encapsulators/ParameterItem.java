// Stand-in for the host application's ParameterItem.
package com.prinonex.xkria.data.encapsulators;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * One variable of an equation: name, unit category and symbol, and its source: a constant
 * value ("Constant") or a log of a well and wellbore ("Log"). NaN means no value.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ParameterItem {

    private String parameter;
    private String parameterUnitSymbol;
    private String parameterUnitCategory;
    private String sourceType = "Constant";
    private String logID;
    private double value = Double.NaN;
    private String wellID;
    private String wellIboreID;

    public ParameterItem() {
    }

    public ParameterItem(String parameter, String parameterUnitSymbol, String parameterUnitCategory) {
        this.parameter = parameter;
        this.parameterUnitSymbol = parameterUnitSymbol;
        this.parameterUnitCategory = parameterUnitCategory;
    }

    public String getParameter() {
        return parameter;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    public String getParameterUnitSymbol() {
        return parameterUnitSymbol;
    }

    public void setParameterUnitSymbol(String parameterUnitSymbol) {
        this.parameterUnitSymbol = parameterUnitSymbol;
    }

    public String getParameterUnitCategory() {
        return parameterUnitCategory;
    }

    public void setParameterUnitCategory(String parameterUnitCategory) {
        this.parameterUnitCategory = parameterUnitCategory;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getLogID() {
        return logID;
    }

    public void setLogID(String logID) {
        this.logID = logID;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public String getWellID() {
        return wellID;
    }

    public void setWellID(String wellID) {
        this.wellID = wellID;
    }

    public String getWellIboreID() {
        return wellIboreID;
    }

    public void setWellIboreID(String wellIboreID) {
        this.wellIboreID = wellIboreID;
    }
}
