/*
 * Edits a rock's Poisson-ratio settings through the shared RockSettingsMainPanel. Each getter and
 * setter reads or writes the DynamicPoisson fields of the inherited rockData. The equation
 * encapsulator is looked up once, under the key "Poisson_Ratio", when the panel is built. Its
 * default equation is returned whenever rockData holds none, and that default is not saved back to
 * rockData. The list of methods offered comes from the Poisson bundle of UCSEquations.
 */
package com.prinonex.lithology.panels;

import com.prinonex.xkria.data.encapsulators.ScientificEquation;
import com.prinonex.xkria.data.encapsulators.ScientificEquationEncapsulator;
import com.prinonex.xkria.rockproperties.calculation.UCSEquations;
import com.prinonex.xkria.rockproperties.calculation.util.RockEquationsRegistry;

import javax.swing.JButton;

public class PoissonRatioPanel extends RockSettingsMainPanel{
    private final String title;
    private final ScientificEquationEncapsulator eqnEncapsulator;
    public PoissonRatioPanel(JButton applyButton, String title){
        super(applyButton,title,"unknown");
        this.title = title;
        eqnEncapsulator = RockEquationsRegistry.getInstance().getEquationEncapsulator("Poisson_Ratio");
    }
    public String getTitle(){
        return title;
    }
    @Override
    public String getUserDefinedEquationName(){
        return rockData.getDynamicPoissonUserDefinedEqnName();
    }
    @Override
    public ScientificEquation getScientificEqn(){
        // A stored equation always takes priority. Setting it back to null makes the encapsulator
        // default show again.
        if(rockData.getDynamicPoissonScientificEquation() != null){
            return rockData.getDynamicPoissonScientificEquation();
        }
        return eqnEncapsulator.getDefaultScientificEquation();
    }
    @Override
    public  String getSelectedMethod(){
        return rockData.getDynamicPoissonSelectedMethod();
    }
    @Override
    public void setScientificEqn(ScientificEquation se){
        rockData.setDynamicPoissonScientificEquation(se);
    }
    @Override
    public void setSelectedMethod(String method){
        rockData.setDynamicPoissonSelectedMethod(method);
    }
    @Override
    public void setUserDefinedEqnName(String eqnName){
        rockData.setDynamicPoissonUserDefinedEqnName(eqnName);
    }
    @Override
    public ScientificEquationEncapsulator getEqnEncapsulator(){
        return eqnEncapsulator;
    }
    @Override
    public String[] getPossibleMethods(){
        UCSEquations instance = UCSEquations.getInstance();
        // For a non-default rock type the lookup uses the parent rock type's name; otherwise it
        // uses the rock's own name.
        if(!rockData.isDefaultType()){
            return instance.getPossibleMethods(instance.getPoissonBundle(),rockData.getParentRockType());
        }else{
            return instance.getPossibleMethods(instance.getPoissonBundle(),rockData.getRockName());
        }
    }
}
