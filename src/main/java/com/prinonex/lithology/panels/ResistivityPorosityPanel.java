/*
 * Edits a rock's resistivity-porosity settings through RockSettingsMainPanel. Each getter and
 * setter reads or writes the ResistivityPorosity fields of the inherited rockData. The
 * encapsulator is looked up under the key "Resistivity_Porosity" when the panel is built, and its
 * default is used when no equation is stored. Method choices come from the resistivity bundle of
 * UCSEquations. Reading a stored equation also rewrites two variable names inside it before
 * returning it.
 */
package com.prinonex.lithology.panels;

import com.prinonex.xkria.data.encapsulators.ScientificEquation;
import com.prinonex.xkria.data.encapsulators.ScientificEquationEncapsulator;
import com.prinonex.xkria.rockproperties.calculation.UCSEquations;
import com.prinonex.xkria.rockproperties.calculation.util.RockEquationsRegistry;

import javax.swing.JButton;

public class ResistivityPorosityPanel extends RockSettingsMainPanel{
    private final String title;
    private final ScientificEquationEncapsulator eqnEncapsulator;
    public ResistivityPorosityPanel(JButton applyButton, String title){
        super(applyButton, title,"unknown");
        this.title = title;
        eqnEncapsulator = RockEquationsRegistry.getInstance().getEquationEncapsulator("Resistivity_Porosity");
    }
    public String getTitle(){
        return title;
    }
    @Override
    public String getUserDefinedEquationName(){
        return rockData.getResistivityPorosityUserDefinedEqnName();
    }
    @Override
    public ScientificEquation getScientificEqn(){
        // The stored ScientificEquation is changed in place, so the renamed form stays in rockData
        // after this getter returns.
        if(rockData.getResistivityPorosityScientificEquation() != null){
            ScientificEquation se = rockData.getResistivityPorosityScientificEquation();
            String eqn = se.getEquationForm();
            if(eqn != null){
                // Normalize variable names in stored equations
                eqn = eqn.replace("BQv", "BQV");
                eqn = eqn.replace("VShale", "Vshale");
                se.setEquationForm(eqn);
            }
            return se;
        }
        return eqnEncapsulator.getDefaultScientificEquation();
    }
    @Override
    public  String getSelectedMethod(){
        return rockData.getResistivityPorositySelectedMethod();
    }
    @Override
    public void setScientificEqn(ScientificEquation se){
        rockData.setResistivityPorosityScientificEquation(se);
    }
    @Override
    public void setSelectedMethod(String method){
        rockData.setResistivityPorositySelectedMethod(method);
    }
    @Override
    public void setUserDefinedEqnName(String eqnName){
        rockData.setResistivityPorosityUserDefinedEqnName(eqnName);
    }
    @Override
    public ScientificEquationEncapsulator getEqnEncapsulator(){
        return eqnEncapsulator;
    }
    @Override
    public String[] getPossibleMethods(){
        UCSEquations instance = UCSEquations.getInstance();
        // A non-default type is looked up by its parent rock type's name; a default type is looked
        // up by its own name.
        if(!rockData.isDefaultType()){
            return instance.getPossibleMethods(instance.getResistivityBundle(),rockData.getParentRockType());
        }else{
            return instance.getPossibleMethods(instance.getResistivityBundle(),rockData.getRockName());
        }
    }
}
