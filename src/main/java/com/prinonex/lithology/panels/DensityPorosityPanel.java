/*
 * Connects the shared rock settings panel to the density-porosity settings of its current
 * rockData. Each getter and setter reads or writes the matching density-porosity field of
 * rockData, so the panel shows and edits whichever rock is loaded there. The equation encapsulator
 * is fetched once from the registry under "Density_Porosity" and supplies the default equation.
 * The selectable methods come from the density-porosity bundle in UCSEquations.
 */
package com.prinonex.lithology.panels;

import com.prinonex.xkria.data.encapsulators.ScientificEquation;
import com.prinonex.xkria.data.encapsulators.ScientificEquationEncapsulator;
import com.prinonex.xkria.rockproperties.calculation.UCSEquations;
import com.prinonex.xkria.rockproperties.calculation.util.RockEquationsRegistry;

import javax.swing.JButton;

public class DensityPorosityPanel extends RockSettingsMainPanel{

    private final String title;
    private final ScientificEquationEncapsulator eqnEncapsulator;    
    public DensityPorosityPanel(JButton applyButton, String title) {
        super(applyButton, title, "unitless");        
        this.title = title;
        eqnEncapsulator = RockEquationsRegistry.getInstance().getEquationEncapsulator("Density_Porosity");
    }

    public String getTitle() {
        return title;
    }
    
    @Override
    public String getUserDefinedEquationName() {
        return rockData.getDensityPorosityUserDefinedEqnName();
    }

    @Override
    public ScientificEquation getScientificEqn() {
        // A rock without its own equation gets the encapsulator's default, which is returned but
        // not stored into rockData.
        if (rockData.getDenistyPorosityScientificEquation() != null) {
            return rockData.getDenistyPorosityScientificEquation();
        }
        return eqnEncapsulator.getDefaultScientificEquation();
    }

    @Override
    public String getSelectedMethod() {
        return rockData.getDensityPorositySelectedMethod();
    }

    @Override
    public void setScientificEqn(ScientificEquation se) {
        rockData.setDenistyPorosityScientificEquation(se);
    }

    @Override
    public void setSelectedMethod(String method) {
        rockData.setDensityPorositySelectedMethod(method);
    }

    @Override
    public void setUserDefinedEqnName(String eqnName) {
        rockData.setDensityPorosityUserDefinedEqnName(eqnName);
    }

    @Override
    public ScientificEquationEncapsulator getEqnEncapsulator() {
        return eqnEncapsulator;
    }

    @Override
    public String[] getPossibleMethods() {
        UCSEquations instance = UCSEquations.getInstance();
        // A rock that is not a default type is looked up under its parent rock type, so it offers
        // the same methods as that parent; a default type is looked up by its own name.
        if (!rockData.isDefaultType()) {
            return instance.getPossibleMethods(instance.getDensityPorosityBundle(), rockData.getParentRockType());
        }
        return instance.getPossibleMethods(instance.getDensityPorosityBundle(), rockData.getRockName());
    }
}
