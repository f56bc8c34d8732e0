/*
 * Binds the generic rock-settings panel to the Young's modulus property. The constructor passes
 * the pressure unit category to the superclass and fetches the Youngs_Modulus equation
 * encapsulator from the registry. Each getter and setter reads or writes the Young's modulus
 * fields of the inherited rockData. When the rock has no stored equation, the encapsulator's
 * default is returned, and the method list comes from the Youngs bundle.
 */
package com.prinonex.lithology.panels;

import com.prinonex.xkria.data.encapsulators.ScientificEquation;
import com.prinonex.xkria.data.encapsulators.ScientificEquationEncapsulator;
import com.prinonex.xkria.rockproperties.calculation.UCSEquations;
import com.prinonex.xkria.rockproperties.calculation.util.RockEquationsRegistry;

import javax.swing.JButton;

public class YoungModulusPanel extends RockSettingsMainPanel {

    private final String title;
    private final ScientificEquationEncapsulator eqnEncapsulator;

    public YoungModulusPanel(JButton applyButton, String title) {
        super(applyButton, title, "pressure");
        this.title = title;
        eqnEncapsulator = RockEquationsRegistry.getInstance().getEquationEncapsulator("Youngs_Modulus");
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String getUserDefinedEquationName() {
        return rockData.getYoungsModulusUserDefinedEqnName();
    }

    @Override
    public ScientificEquation getScientificEqn() {
        // A stored equation takes precedence. Without one, the encapsulator's default equation is
        // used, so a rock that was never configured still shows an equation.
        if (rockData.getYoungsModulusScientificEquation() != null) {
            return rockData.getYoungsModulusScientificEquation();
        } else {
            return eqnEncapsulator.getDefaultScientificEquation();
        }
    }

    @Override
    public String getSelectedMethod() {
        return rockData.getYoungsModulusSelectedMethod();
    }

    @Override
    public void setScientificEqn(ScientificEquation se) {
        rockData.setYoungsModulusScientificEquation(se);
    }

    @Override
    public void setSelectedMethod(String method) {
        rockData.setYoungsModulusSelectedMethod(method);
    }

    @Override
    public void setUserDefinedEqnName(String eqnName) {
        rockData.setYoungsModulusUserDefinedEqnName(eqnName);
    }

    @Override
    public ScientificEquationEncapsulator getEqnEncapsulator() {
        return eqnEncapsulator;
    }

    @Override
    public String[] getPossibleMethods() {
        UCSEquations instance = UCSEquations.getInstance();
        // A rock that is not a default type uses its parent rock type for the lookup, so it offers
        // the same Young's modulus methods as the type it derives from.
        if (!rockData.isDefaultType()) {
            return instance.getPossibleMethods(instance.getYoungsBundle(), rockData.getParentRockType());
        }
        return instance.getPossibleMethods(instance.getYoungsBundle(), rockData.getRockName());
    }

}
