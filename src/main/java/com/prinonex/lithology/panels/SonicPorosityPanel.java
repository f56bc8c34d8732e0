/*
 * Binds the generic rock-settings panel to the sonic porosity property. The constructor passes the
 * unitless unit category to the superclass and fetches the Sonic_Porosity equation encapsulator
 * from the registry. Every getter and setter reads or writes the matching sonic porosity fields of
 * the inherited rockData. When no equation has been stored for the rock, the encapsulator's
 * default equation is returned instead.
 */
package com.prinonex.lithology.panels;

import com.prinonex.xkria.data.encapsulators.ScientificEquation;
import com.prinonex.xkria.data.encapsulators.ScientificEquationEncapsulator;
import com.prinonex.xkria.rockproperties.calculation.UCSEquations;
import com.prinonex.xkria.rockproperties.calculation.util.RockEquationsRegistry;

import javax.swing.JButton;

public class SonicPorosityPanel extends RockSettingsMainPanel {

    private final String title;
    private final ScientificEquationEncapsulator eqnEncapsulator;

    public SonicPorosityPanel(JButton applyButton, String title) {
        super(applyButton, title, "unitless");
        this.title = title;
        eqnEncapsulator = RockEquationsRegistry.getInstance().getEquationEncapsulator("Sonic_Porosity");
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String getUserDefinedEquationName() {
        return rockData.getSonicPorosityUserDefinedEqnName();
    }

    @Override
    public ScientificEquation getScientificEqn() {
        // A stored equation takes precedence. Without one, the encapsulator's default is returned,
        // so callers get an equation before the user has chosen one.
        if (rockData.getSonicPorosityScientificEquation() != null) {
            return rockData.getSonicPorosityScientificEquation();
        } else {
            return eqnEncapsulator.getDefaultScientificEquation();
        }
    }

    @Override
    public String getSelectedMethod() {
        return rockData.getSonicPorositySelectedMethod();
    }

    @Override
    public void setScientificEqn(ScientificEquation se) {
        rockData.setSonicPorosityScientificEquation(se);
    }

    @Override
    public void setSelectedMethod(String method) {
        rockData.setSonicPorositySelectedMethod(method);
    }

    @Override
    public void setUserDefinedEqnName(String eqnName) {
        rockData.setSonicPorosityUserDefinedEqnName(eqnName);
    }

    @Override
    public ScientificEquationEncapsulator getEqnEncapsulator() {
        return eqnEncapsulator;
    }

    @Override
    public String[] getPossibleMethods() {
        UCSEquations instance = UCSEquations.getInstance();
        // A rock that is not a default type is looked up by its parent rock type. This makes a
        // derived rock offer the same sonic porosity methods as the type it is based on.
        if (!rockData.isDefaultType()) {
            return instance.getPossibleMethods(instance.getSonicPorosityBundle(), rockData.getParentRockType());
        }
        return instance.getPossibleMethods(instance.getSonicPorosityBundle(), rockData.getRockName());
    }

}
