// Stand-in for the host application's ScientificEquationEncapsulator.
package com.prinonex.xkria.data.encapsulators;

import com.prinonex.xkria.rockproperties.calculation.UCSEquations;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * The equations offered for one property or correlation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ScientificEquationEncapsulator {

    private ArrayList<ScientificEquation> scientificEquationList = new ArrayList<>();

    /**
     * The live list of equations.
     */
    public ArrayList<ScientificEquation> getScientificEquationList() {
        return scientificEquationList;
    }

    /**
     * The equation with this name (trimmed, ignoring case); null when there is none.
     */
    public ScientificEquation getScientificEquationForEqnName(String name) {
        if (name == null) {
            return null;
        }
        for (ScientificEquation se : scientificEquationList) {
            if (se.getEquationName() != null && se.getEquationName().trim().equalsIgnoreCase(name.trim())) {
                return se;
            }
        }
        return null;
    }

    /**
     * The name of the default equation: the first of the list; null for an empty list.
     */
    public String getDefaultMethod() {
        return scientificEquationList.isEmpty() ? null : scientificEquationList.get(0).getEquationName();
    }

    public ScientificEquation getDefaultScientificEquation() {
        return getScientificEquationForEqnName(getDefaultMethod());
    }

    /**
     * The default UCS method of a rock type: the first UCS method suited to it that this list
     * holds, else the default method.
     */
    public String getDefaultMethodUCS(String rockName) {
        String[] methods = UCSEquations.getInstance().getUCSEquations(rockName);
        if (methods != null) {
            for (String method : methods) {
                if (getScientificEquationForEqnName(method) != null) {
                    return method;
                }
            }
        }
        return getDefaultMethod();
    }
}
