/*
 * Edits a rock's pseudo-density settings through RockSettingsMainPanel. Each getter and setter
 * reads or writes the Pseudo fields of the inherited rockData. The encapsulator is looked up once,
 * under the key "Pseudo_Density", in the constructor. Unlike the other two panels here, it passes
 * "density" rather than "unknown" to the parent constructor. Method choices come from the pseudo
 * bundle of UCSEquations.
 */
package com.prinonex.lithology.panels;

import com.prinonex.xkria.data.encapsulators.ScientificEquation;
import com.prinonex.xkria.data.encapsulators.ScientificEquationEncapsulator;
import com.prinonex.xkria.rockproperties.calculation.UCSEquations;
import com.prinonex.xkria.rockproperties.calculation.util.RockEquationsRegistry;

import javax.swing.JButton;

public class PseudoDensityPanel extends RockSettingsMainPanel{
    private final String title;
    private final ScientificEquationEncapsulator eqnEncapsulator;

    public PseudoDensityPanel(JButton applyButton, String title) {
        super(applyButton, title, "density");
        this.title = title;
        eqnEncapsulator = RockEquationsRegistry.getInstance().getEquationEncapsulator("Pseudo_Density");
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String getUserDefinedEquationName() {
        return rockData.getPseudoUserDefinedEqnName();
    }

    @Override
    public ScientificEquation getScientificEqn() {
        // The encapsulator default is returned only while rockData has no stored equation. It is
        // not written back to rockData.
        if (rockData.getPseudoScientificEquation() != null) {
            return rockData.getPseudoScientificEquation();
        }
        return eqnEncapsulator.getDefaultScientificEquation();
    }

    @Override
    public String getSelectedMethod() {
        return rockData.getPseudoSelectedMethod();
    }

    @Override
    public void setScientificEqn(ScientificEquation se) {
        rockData.setPseudoScientificEquation(se);
    }

    @Override
    public void setSelectedMethod(String method) {
        rockData.setPseudoSelectedMethod(method);
    }

    @Override
    public void setUserDefinedEqnName(String eqnName) {
        rockData.setPseudoUserDefinedEqnName(eqnName);
    }

    @Override
    public ScientificEquationEncapsulator getEqnEncapsulator() {
        return eqnEncapsulator;
    }

    @Override
    public String[] getPossibleMethods() {
        UCSEquations instance = UCSEquations.getInstance();
        // For a non-default type, the methods are looked up by the parent rock type's name. For a
        // default type, they are looked up by the rock's own name.
        if (!rockData.isDefaultType()) {
            return instance.getPossibleMethods(instance.getPseudoBundle(), rockData.getParentRockType());
        } else {
            return instance.getPossibleMethods(instance.getPseudoBundle(), rockData.getRockName());
        }
    }
}
