/*
 * Maps the shared rock settings panel onto the internal friction fields of rockData: each override
 * reads or writes the friction equation, the selected method or the user-defined equation name
 * there. The equation encapsulator is fetched once in the constructor and reused both by
 * getEqnEncapsulator and as the source of the fallback equation.
 */
package com.prinonex.lithology.panels;

import com.prinonex.xkria.data.encapsulators.ScientificEquation;
import com.prinonex.xkria.data.encapsulators.ScientificEquationEncapsulator;
import com.prinonex.xkria.rockproperties.calculation.UCSEquations;
import com.prinonex.xkria.rockproperties.calculation.util.RockEquationsRegistry;

import javax.swing.JButton;

/**
 * Binds the shared rock settings panel to the internal friction fields of rockData.
 */
public class FrictionPanel extends RockSettingsMainPanel{
    private final String title;
    private final ScientificEquationEncapsulator eqnEncapsulator;

    public FrictionPanel(JButton applyButton, String title) {
        super(applyButton, title, "angle");
        // Kept here as well, since getTitle returns this copy.
        this.title = title;
        eqnEncapsulator = RockEquationsRegistry.getInstance().getEquationEncapsulator("Internal_Friction");
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String getUserDefinedEquationName() {
        return rockData.getFrictionUserDefinedEqnName();
    }

    @Override
    public ScientificEquation getScientificEqn() {
        // A friction equation stored in rockData always wins; only when none is stored does the
        // panel offer the encapsulator's default, and it does not write that default back into
        // rockData.
        if (rockData.getFrictionScientificEquation() != null) {
            return rockData.getFrictionScientificEquation();
        }
        return eqnEncapsulator.getDefaultScientificEquation();
    }

    @Override
    public String getSelectedMethod() {
        return rockData.getFrictionSelectedMethod();
    }

    @Override
    public void setScientificEqn(ScientificEquation se) {
        rockData.setFrictionScientificEquation(se);
    }

    @Override
    public void setSelectedMethod(String method) {
        rockData.setFrictionSelectedMethod(method);
    }

    @Override
    public void setUserDefinedEqnName(String eqnName) {
        rockData.setFrictionUserDefinedEqnName(eqnName);
    }

    @Override
    public ScientificEquationEncapsulator getEqnEncapsulator() {
        return eqnEncapsulator;
    }

    @Override
    public String[] getPossibleMethods() {
        UCSEquations instance = UCSEquations.getInstance();
        // A rock type that is not a default one lists the friction methods of its parent rock
        // type, while a default type lists those of its own name.
        if (!rockData.isDefaultType()) {
            return instance.getPossibleMethods(instance.getFrictionBundle(), rockData.getParentRockType());
        } else {
            return instance.getPossibleMethods(instance.getFrictionBundle(), rockData.getRockName());
        }
    }
}
