/*
 * Binds the generic rock-settings panel to the UCS property, reading and writing the UCS fields of
 * the inherited rockData through the UCS equation encapsulator. Unlike the sibling panels, it
 * overrides how the equation combo is filled and how a combo choice is applied. The combo lists
 * the rock's own UCS equation names, or the UCSEquations list for the rock name when the rock has
 * none. Picking an entry loads that equation's form, output unit and input table. Defaults come
 * from a per-rock default method name instead of one default equation, and getPossibleMethods
 * supplies none.
 */
package com.prinonex.lithology.panels;

import com.prinonex.xkria.data.encapsulators.ScientificEquation;
import com.prinonex.xkria.data.encapsulators.ScientificEquationEncapsulator;
import com.prinonex.xkria.rockproperties.calculation.UCSEquations;
import com.prinonex.xkria.rockproperties.calculation.util.RockEquationsRegistry;

import javax.swing.JButton;

public class UCSPanel extends RockSettingsMainPanel {

    private final String title;
    private final ScientificEquationEncapsulator eqnEncapsulator;

    public UCSPanel(JButton applyButton, String title) {
        super(applyButton, title, "ucs");
        this.title = title;
        eqnEncapsulator = RockEquationsRegistry.getInstance().getEquationEncapsulator("UCS");
    }

    public String getTitle() {
        return title;
    }

    public String[] getUcsEquations() {
        // Returns the combo's current entries, trimmed. The result reflects whatever
        // _populateEquationCombo last loaded, including the lone User Defined entry.
        String[] eqns = new String[equationTypeCombo.getItemCount()];
        for (int i = 0; i < equationTypeCombo.getItemCount(); i++) {
            eqns[i] = equationTypeCombo.getItemAt(i).toString().trim();
        }
        return eqns;
    }

    @Override
    protected void _populateEquationCombo(String eqnCategory, String selectedEquation) {
        equationTypeCombo.removeAllItems();
        equationTextField.setText("");
        String[] ucsEquations = rockData.getUcsEquations();
        // Equation names stored on the rock take priority. The rock-name lookup runs only when
        // they are null or empty.
        if (ucsEquations == null || ucsEquations.length == 0) {
            ucsEquations = UCSEquations.getInstance().getUCSEquations(rockData.getRockName());
        }
        // With no category, or still no equation names, the combo offers only User Defined.
        if (eqnCategory == null || (ucsEquations == null || ucsEquations.length == 0)) {
            equationTypeCombo.addItem("User Defined");
            equationTypeCombo.setSelectedItem(0);
        } else {
            for (String ucsEquation : ucsEquations) {
                equationTypeCombo.addItem(ucsEquation);
            }
            // A method already chosen for the rock is reselected; otherwise the encapsulator's
            // default for this rock name is used. If that name is not among the entries, the combo
            // keeps the first entry, which was selected automatically when it was added to the
            // emptied combo.
            if (getSelectedMethod() != null) {
                equationTypeCombo.setSelectedItem(getSelectedMethod());
            } else {
                equationTypeCombo.setSelectedItem(eqnEncapsulator.getDefaultMethodUCS(rockData.getRockName()));
            }
        }
    }

    @Override
    protected void equationComboActionHandler() {
        String eqnName = equationTypeCombo.getSelectedItem().toString();
        applyButton.setEnabled(true);
        ScientificEquation se;
        // Reselecting the rock's current method restores the equation stored on the rock. Any
        // other name loads that equation afresh from the encapsulator.
        if (eqnName.equalsIgnoreCase(getSelectedMethod())) {
            se = getScientificEqn();
        } else {
            se = getEqnEncapsulator().getScientificEquationForEqnName(eqnName);
        }
        // The text field, the unit combo and the input table are all refreshed from the same
        // equation, so the three stay consistent.
        equationTextField.setText(se.getEquationForm());
        unitComboBox.setSelectedItem(se.getOutputItem().getParameterUnitSymbol());
        inputTablePanel.populateTable(se, eqnName, false);
    }

    @Override
    public String getUserDefinedEquationName() {
        return rockData.getUcsUserDefinedEqnName();
    }

    @Override
    public ScientificEquation getScientificEqn() {
        // Without rockData there is no equation. Otherwise a stored equation wins, and failing
        // that, the equation for the rock's default UCS method is looked up by name.
        if (rockData != null) {
            if (rockData.getUCSScientificEquation() != null) {
                return rockData.getUCSScientificEquation();
            } else {
                String methodName = eqnEncapsulator.getDefaultMethodUCS(rockData.getRockName());
                return eqnEncapsulator.getScientificEquationForEqnName(methodName);
            }
        } else {
            return null;
        }
    }

    @Override
    public String getSelectedMethod() {
        return rockData.getUCSSelectedMethod();
    }

    @Override
    public void setScientificEqn(ScientificEquation se) {
        rockData.setUCSScientificEquation(se);
    }

    @Override
    public void setSelectedMethod(String method) {
        rockData.setUCSSelectedMethod(method);
    }

    @Override
    public void setUserDefinedEqnName(String eqnName) {
        rockData.setUcsUserDefinedEqnName(eqnName);
    }

    @Override
    public ScientificEquationEncapsulator getEqnEncapsulator() {
        return eqnEncapsulator;
    }

    @Override
    public String[] getPossibleMethods() {
        return null;
    }

}
