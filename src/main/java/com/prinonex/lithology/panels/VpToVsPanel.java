/*
 * Binds the generic rock-settings panel to the Vp-to-Vs property. The constructor passes the
 * velocity unit category to the superclass and fetches the VpToVs equation encapsulator from the
 * registry. Each getter and setter maps onto the VpToVs fields of the inherited rockData. A rock
 * with no stored equation gets the encapsulator's default equation, and the method list comes from
 * the VpToVs bundle.
 */
package com.prinonex.lithology.panels;

import com.prinonex.xkria.data.encapsulators.ScientificEquation;
import com.prinonex.xkria.data.encapsulators.ScientificEquationEncapsulator;
import com.prinonex.xkria.rockproperties.calculation.UCSEquations;
import com.prinonex.xkria.rockproperties.calculation.util.RockEquationsRegistry;

import javax.swing.JButton;

public class VpToVsPanel extends RockSettingsMainPanel {

    private final String title;
    private final ScientificEquationEncapsulator eqnEncapsulator;

    public VpToVsPanel(JButton applyButton, String title) {
        super(applyButton, title, "velocity");
        this.title = title;
        eqnEncapsulator = RockEquationsRegistry.getInstance().getEquationEncapsulator("VpToVs");
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String getUserDefinedEquationName() {
        return rockData.getVpToVsUserDefinedEqnName();
    }

    @Override
    public ScientificEquation getScientificEqn() {
        // A stored equation takes precedence. Without one, the encapsulator's default is returned,
        // so the panel has an equation before any user choice.
        if (rockData.getVpToVSScientificEquation() != null) {
            return rockData.getVpToVSScientificEquation();
        } else {
            return eqnEncapsulator.getDefaultScientificEquation();
        }
    }

    @Override
    public String getSelectedMethod() {
        return rockData.getVpToVsSelectedMethod();
    }

    @Override
    public void setScientificEqn(ScientificEquation se) {
        rockData.setVpToVSScientificEquation(se);
    }

    @Override
    public void setSelectedMethod(String method) {
        rockData.setVpToVsSelectedMethod(method);
    }

    @Override
    public void setUserDefinedEqnName(String eqnName) {
        rockData.setVpToVsUserDefinedEqnName(eqnName);
    }

    @Override
    public ScientificEquationEncapsulator getEqnEncapsulator() {
        return eqnEncapsulator;
    }

    @Override
    public String[] getPossibleMethods() {
        UCSEquations instance = UCSEquations.getInstance();
        // A rock that is not a default type is looked up by its parent rock type, so it is offered
        // the same VpToVs methods as that type.
        if (!rockData.isDefaultType()) {
            return instance.getPossibleMethods(instance.getVpToVsBundle(), rockData.getParentRockType());
        }
        return instance.getPossibleMethods(instance.getVpToVsBundle(), rockData.getRockName());
    }

}
