// Stand-in for the host application's ScientificEquationEncapsulator.
package com.prinonex.xkria.data.encapsulators;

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
}
