/*
 * Shows, edits and saves the equation that one rock type uses for one correlation, as a Swing form
 * with an equation list, a name field, an output-unit list, an equation text field and an input
 * table. updateEquations loads everything for a rock type and correlation UID. It fills the
 * equation list from the registry's methods and the rock's imported equations, then selects the
 * saved equation or a registry fallback. It also refills the unit list and the input table. User
 * choices in the combos go through the action handlers, which reload the fields and report the
 * change through rockTypeChanged and LithologyUtilities. The handlers are muted by
 * enableComboAction while updateEquations refills lists in code. saveEquation validates the form
 * and writes a new ScientificEquation into the rock data maps under the current correlation UID.
 */
package com.prinonex.lithology.panels;

import com.prinonex.evaluator.logic1.util.EquationSolver;
import com.prinonex.lithology.util.LithologyUtilities;
import com.prinonex.xkria.data.encapsulators.ParameterItem;
import com.prinonex.xkria.data.encapsulators.RockData;
import com.prinonex.xkria.data.encapsulators.ScientificEquation;
import com.prinonex.xkria.data.encapsulators.ScientificEquationEncapsulator;
import com.prinonex.xkria.rockproperties.calculation.UCSEquations;
import com.prinonex.xkria.rockproperties.calculation.util.RocksEquationsRegistry2;
import com.prinonex.xkriaextensions.unitsutility.util.XKria_Unit_Conversion_Utility;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;

/**
 * The literal item "User Defined" in the equation combo switches the form into editable mode: the
 * name field is enabled, the equation text can be typed, and saving also stores the equation in
 * the user-defined map.
 */
public class RockType_EquationPanel extends JPanel {

    /**
     * Key for every lookup in this panel: registry encapsulator, default unit category, imported
     * equations and the rock data's saved equations.
     */
    private String _correlationUID;
    /**
     * Child table of input parameters; it supplies the variable names that validateEquation checks
     * against and the ParameterItem inputs that saveEquation stores.
     */
    private RockTypes_InputsPanel inputTablePanel;
    /**
     * Registry equations for the current correlation, looked up by name; when null,
     * updateEquations has no fallback and the combo handler loads nothing for registry names.
     */
    private ScientificEquationEncapsulator equationEncapsulator;
    /**
     * Rock type being edited, set only by updateEquations; clearEquationMap would throw a
     * NullPointerException before the first call, and saveEquation returns a message instead.
     */
    private RockData rockData;
    /**
     * Unit category used to list units when no equation is known, and stamped on the output item
     * of every saved equation.
     */
    private String defaultOutputUnitCategory;
    /**
     * False only inside updateEquations; both combo action handlers return at once while it is
     * false.
     */
    private boolean enableComboAction = true;
    private String _correlationName;
    /**
     * Set to true by user actions in either combo; the equation combo handler also passes it to
     * LithologyUtilities.
     */
    private Boolean rockTypeChanged = false;

    /**
     * Creates new form RockType_EquationPanel
     */
    public RockType_EquationPanel() {
        // Must run first, since it creates jPanel1, which the input table is then added to.
        initComponents();
        inputTablePanel = new RockTypes_InputsPanel();
        jPanel1.add(inputTablePanel, BorderLayout.CENTER);
        // Hidden and disabled from the start, so its selection can change only if other code sets
        // it; it is passed on as the third argument in the user-defined branch of the combo
        // handler.
        showAllCheckBox.setVisible(false);
    }

    public void clearEquationMap() {
        // Requires updateEquations to have set rockData.
        rockData.getSelectedEquationsMap().clear();
    }

    public void clearFields() {
        // This runs with the handlers enabled, so emptying the equation combo fires its action
        // handler with no selection; that handler clears the same fields and stops at its null
        // check.
        equationTypeCombo.removeAllItems();
        unitComboBox.removeAllItems();
        equationTextField.setText("");
        equationTextField.setEditable(false);
        userDefinedEqnNameTextField.setText("");
        userDefinedEqnNameTextField.setEnabled(false);
        inputTablePanel.clearTable();
    }

    /**
     * Must be called before saving or clearing the map, since it sets rockData and the
     * correlation. Steps that depend on each other: registry lookups, then muting the handlers,
     * then refilling the combo, then choosing an equation, then filling the units, then unmuting.
     */
    public void updateEquations(RockData rockData, String correlationUID, String correlationName,
            String currentWellID, String currentWellboreID) {
        this.rockData = rockData;
        _correlationUID = correlationUID;
        _correlationName = correlationName;
        userDefinedEqnNameTextField.setEnabled(false);
        equationTextField.setEditable(false);
        userDefinedEqnNameTextField.setText("");
        equationTextField.setText("");
        unitComboBox.removeAllItems();
        inputTablePanel.clearTable();
        // Passes the well, wellbore and rock data on to the input table, before it is populated
        // below.
        inputTablePanel.setCurrentWellID(currentWellID);
        inputTablePanel.setCurrentWellIboreD(currentWellboreID);
        inputTablePanel.setCurrentRockData(rockData);

        // Both lookups depend on the correlation UID just stored; the category is needed by
        // _populateUnitCombo when no equation is found.
        defaultOutputUnitCategory = RocksEquationsRegistry2.getInstance().getDefaultUnitCategory(_correlationUID);
        equationEncapsulator = RocksEquationsRegistry2.getInstance().getEquationEncapsulator(_correlationUID);

        // Keeps the combo handlers quiet while the lists are refilled. addItem on an empty
        // JComboBox selects the item and fires an action event, and that would reset the fields
        // and set rockTypeChanged. This must go back to true at the end of the method.
        enableComboAction = false;
        equationTypeCombo.removeAllItems();

        String[] possibleMethods = null;
        // Default rock types list the methods registered for their own name; any other rock type
        // uses its parent's list, so a derived type offers the same registry methods as its
        // parent.
        if (rockData.isDefaultType()) {
            possibleMethods = RocksEquationsRegistry2.getInstance().getPossibleMethods(rockData.getRockName(), correlationUID);
        } else {
            possibleMethods = RocksEquationsRegistry2.getInstance().getPossibleMethods(rockData.getParentRockType(), correlationUID);
        }

        //loading possible equations
        if (possibleMethods != null) {
            for (String possibleMethod : possibleMethods) {
                equationTypeCombo.addItem(possibleMethod);
            }
        }

        /*
         * This section is added to show imported equations
         */
        HashMap<String, ScientificEquationEncapsulator> importedEquationsMap = rockData.getImportedEquationsMap();
        // Imported equations for this correlation are appended after the registry names. A name
        // present in both lists shows up twice.
        if (importedEquationsMap != null && !importedEquationsMap.isEmpty()) {
            ScientificEquationEncapsulator encapsulator = importedEquationsMap.get(_correlationUID);
            if (encapsulator != null && encapsulator.getScientificEquationList() != null) {
                ArrayList<ScientificEquation> scientificEquationList = encapsulator.getScientificEquationList();
                for (ScientificEquation se : scientificEquationList) {
                    equationTypeCombo.addItem(se.getEquationName());
                }
            }
        }

        // An equation already saved for this correlation wins over any registry default, and it is
        // used as stored, without cloning.
        ScientificEquation equationFromMap = rockData.getEquationFromMap(_correlationUID);

        // Reached only when nothing was saved. For example, with methods {"M1","M2"}, the
        // registry's "M1" is tried first. If the registry lacks it, the first combo entry is
        // tried, which is also "M1" unless the method list was empty and the first entry is an
        // imported name.
        if (equationFromMap == null && equationEncapsulator != null) {
            if (possibleMethods != null && possibleMethods.length > 0) {
                // Fallback order: the first registry method, then the first combo entry. Both are
                // looked up only in the registry encapsulator for this correlation, so without one
                // there is no fallback.
                equationFromMap = equationEncapsulator.getScientificEquationForEqnName(possibleMethods[0]);
            }

            if (equationFromMap == null && equationTypeCombo.getItemCount() > 0) {
                equationFromMap = equationEncapsulator.getScientificEquationForEqnName(equationTypeCombo.getItemAt(0).toString());
            }
            if (equationFromMap != null) {
                try {
                    //we clone, so that any changes in this equation is not reflected in the equation stored in registry
                    equationFromMap = (ScientificEquation) equationFromMap.clone();
                } catch (CloneNotSupportedException ex) {
                    // If cloning fails, equationFromMap still holds the registry object itself.
                    ex.printStackTrace(System.out);
                }
            }
        }
        if (equationFromMap != null) {
            // JComboBox.setSelectedItem on this non-editable combo selects "User Defined" only if
            // that item is in the list.
            if (equationFromMap.isIsUserDefinedEquation()) {
                equationTypeCombo.setSelectedItem("User Defined");
                userDefinedEqnNameTextField.setEnabled(true);
                userDefinedEqnNameTextField.setText(equationFromMap.getEquationName());
                equationTextField.setEditable(true);
            } else {

                // Setting the selection on the model directly lets the stored name show as
                // selected even when it is not among the listed items, which
                // JComboBox.setSelectedItem would refuse.
                DefaultComboBoxModel model = (DefaultComboBoxModel) equationTypeCombo.getModel();
                model.setSelectedItem(equationFromMap.getEquationName());

            }
            equationTextField.setText(equationFromMap.getEquationForm());
            unitComboBox.setSelectedItem(equationFromMap.getOutputItem().getParameterUnitSymbol());
            inputTablePanel.setEquationForm(equationFromMap.getEquationForm());
            // Uses the combo's current selection as the label, so for a user-defined equation this
            // is "User Defined" rather than the equation's own name.
            inputTablePanel.populateTable(equationFromMap, equationTypeCombo.getSelectedItem().toString(), false);
        } else {
            // Nothing saved and no registry match: the selection is whatever the first addItem
            // picked, so a list whose first entry is "User Defined" opens in editable mode with an
            // empty table.
            Object selectedItem = equationTypeCombo.getSelectedItem();
            if (selectedItem != null && selectedItem.toString().trim().equals("User Defined")) {
                userDefinedEqnNameTextField.setEnabled(true);
                equationTextField.setEditable(true);
                inputTablePanel.populateTable(null, equationTypeCombo.getSelectedItem().toString(), false);
            }
        }
        // Runs while the handlers are still silenced, so refilling the units does not set
        // rockTypeChanged.
        _populateUnitCombo(equationFromMap);
        enableComboAction = true;

    }

    /**
     * Refills the unit list. It uses the equation's own output category when an equation is given,
     * and the correlation's default category otherwise. When neither applies, the list stays empty
     * and saveEquation reports the missing output unit.
     */
    protected void _populateUnitCombo(ScientificEquation se) {
        unitComboBox.removeAllItems();

        String[] possibleUnits = null;

        if (se != null) {
            possibleUnits = XKria_Unit_Conversion_Utility.getInstance().getDisplayUnitOptions(
                    se.getOutputItem().getParameterUnitCategory());
        } else if (defaultOutputUnitCategory != null && !defaultOutputUnitCategory.trim().isEmpty()) {
            possibleUnits = XKria_Unit_Conversion_Utility.getInstance().getDisplayUnitOptions(defaultOutputUnitCategory);
        }
        if (possibleUnits != null) {
            for (String unit : possibleUnits) {
                unitComboBox.addItem(unit);
            }
            // A known equation selects its stored unit symbol; without one, the first listed unit
            // becomes the default.
            if (se != null) {
                if (se.getOutputItem() != null) {
                    unitComboBox.setSelectedItem(se.getOutputItem().getParameterUnitSymbol());
                }
            } else {
                unitComboBox.setSelectedIndex(0);
            }
        }

    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        unitComboBox = new javax.swing.JComboBox<>();
        jLabel8 = new javax.swing.JLabel();
        userDefinedEqnNameTextField = new javax.swing.JTextField();
        showAllCheckBox = new javax.swing.JCheckBox();
        jLabel6 = new javax.swing.JLabel();
        equationTypeCombo = new javax.swing.JComboBox<>();
        jLabel7 = new javax.swing.JLabel();
        equationTextField = new javax.swing.JTextField();
        jPanel1 = new javax.swing.JPanel();
        outputLabel = new javax.swing.JLabel();

        unitComboBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                unitComboBoxItemStateChanged(evt);
            }
        });
        unitComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                unitComboBoxActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jLabel8, org.openide.util.NbBundle.getMessage(RockType_EquationPanel.class, "RockType_EquationPanel.jLabel8.text")); // NOI18N

        userDefinedEqnNameTextField.setText(org.openide.util.NbBundle.getMessage(RockType_EquationPanel.class, "RockType_EquationPanel.userDefinedEqnNameTextField.text")); // NOI18N
        userDefinedEqnNameTextField.setEnabled(false);
        userDefinedEqnNameTextField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                userDefinedEqnNameTextFieldActionPerformed(evt);
            }
        });
        userDefinedEqnNameTextField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                userDefinedEqnNameTextFieldKeyPressed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(showAllCheckBox, org.openide.util.NbBundle.getMessage(RockType_EquationPanel.class, "RockType_EquationPanel.showAllCheckBox.text")); // NOI18N
        showAllCheckBox.setEnabled(false);
        showAllCheckBox.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);

        org.openide.awt.Mnemonics.setLocalizedText(jLabel6, org.openide.util.NbBundle.getMessage(RockType_EquationPanel.class, "RockType_EquationPanel.jLabel6.text")); // NOI18N

        equationTypeCombo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                equationTypeComboActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jLabel7, org.openide.util.NbBundle.getMessage(RockType_EquationPanel.class, "RockType_EquationPanel.jLabel7.text")); // NOI18N

        equationTextField.setText(org.openide.util.NbBundle.getMessage(RockType_EquationPanel.class, "RockType_EquationPanel.equationTextField.text")); // NOI18N
        equationTextField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                equationTextFieldActionPerformed(evt);
            }
        });
        equationTextField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                equationTextFieldKeyPressed(evt);
            }
        });

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(), org.openide.util.NbBundle.getMessage(RockType_EquationPanel.class, "RockType_EquationPanel.jPanel1.border.title"))); // NOI18N
        jPanel1.setPreferredSize(new java.awt.Dimension(261, 150));
        jPanel1.setLayout(new java.awt.BorderLayout());

        org.openide.awt.Mnemonics.setLocalizedText(outputLabel, org.openide.util.NbBundle.getMessage(RockType_EquationPanel.class, "RockType_EquationPanel.outputLabel.text")); // NOI18N

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, 536, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                            .addComponent(jLabel8, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jLabel6, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 111, Short.MAX_VALUE)
                            .addComponent(jLabel7, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(outputLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(equationTypeCombo, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(equationTextField, javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(userDefinedEqnNameTextField)
                            .addComponent(unitComboBox, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addGap(37, 37, 37)
                        .addComponent(showAllCheckBox)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel6)
                    .addComponent(equationTypeCombo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(userDefinedEqnNameTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel8))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(unitComboBox, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(outputLabel)
                        .addComponent(showAllCheckBox)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(equationTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel7))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, 213, Short.MAX_VALUE)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    private void unitComboBoxItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_unitComboBoxItemStateChanged
        
    }//GEN-LAST:event_unitComboBoxItemStateChanged

    /**
     * Ignored while updateEquations refills the lists. A real user choice only marks
     * rockTypeChanged.
     */
    private void unitComboBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_unitComboBoxActionPerformed
        if (!enableComboAction) {
            return;
        }
        // Emptying the list leaves no selection, and that event does not count as a change.
        if (unitComboBox.getSelectedItem() != null) {
            rockTypeChanged = true;
            LithologyUtilities.getInstance();
        }

    }//GEN-LAST:event_unitComboBoxActionPerformed

    private void userDefinedEqnNameTextFieldActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_userDefinedEqnNameTextFieldActionPerformed
        
    }//GEN-LAST:event_userDefinedEqnNameTextFieldActionPerformed

    private void userDefinedEqnNameTextFieldKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_userDefinedEqnNameTextFieldKeyPressed
        
    }//GEN-LAST:event_userDefinedEqnNameTextFieldKeyPressed

    /**
     * Runs on every selection change outside updateEquations, including the null selection caused
     * by emptying the list.
     */
    private void equationTypeComboActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_equationTypeComboActionPerformed
        if (!enableComboAction) {
            return;
        }

        // Clears what the previous equation showed before loading the new one, so a stale form or
        // table never remains when nothing is found.
        userDefinedEqnNameTextField.setEnabled(false);
        userDefinedEqnNameTextField.setText("");
        equationTextField.setText("");
        equationTextField.setEditable(false);
        inputTablePanel.clearTable();

        if (equationTypeCombo.getSelectedItem() == null) {
            return;
        }
        // Matches "User Defined" ignoring case and surrounding spaces, while updateEquations
        // compares trimmed text case-sensitively.
        if (equationTypeCombo.getSelectedItem().toString().trim().equalsIgnoreCase("User Defined")) {
            userDefinedEqnNameTextField.setEnabled(true);
            equationTextField.setEditable(true);
            // User-defined equations come from their own map, not from the registry. If none is
            // stored, the fields stay empty but editable, and rockTypeChanged is not set.
            ScientificEquation equationFromMap = rockData.getUserDefinedEquationFromMap(_correlationUID);
            if (equationFromMap == null) {
                return;
            }
            // Marks the stored object itself, so the next load through updateEquations also takes
            // the user-defined branch.
            equationFromMap.setIsUserDefinedEquation(true);
            if (equationFromMap != null && equationFromMap.isIsUserDefinedEquation()) {
                userDefinedEqnNameTextField.setText(equationFromMap.getEquationName());
                equationTextField.setText(equationFromMap.getEquationForm());
                inputTablePanel.populateTable(equationFromMap, "User Defined",
                        showAllCheckBox.isSelected());
                // Refills the unit list and selects the stored output unit.
                _populateUnitCombo(equationFromMap);

            }
             
        // Reached only when a stored user-defined equation was loaded; the early return above
        // skips it.
        rockTypeChanged = true;
        LithologyUtilities.getInstance().setRockTypeChanged(rockTypeChanged);
        
        } else {
            // Every registry and imported lookup below requires the registry encapsulator; without
            // one, the fields stay cleared and rockTypeChanged is not set.
            equationTextField.setEditable(false);

            ScientificEquation se = null;
            if (equationEncapsulator != null) {
                String selectedEquation = equationTypeCombo.getSelectedItem().toString();
                ScientificEquation equationFromMap = rockData.getEquationFromMap(_correlationUID);
                // Reuses the saved equation only when it is a registry equation with the same name
                // as the selection. For example, with "M1" saved, choosing "M1" again shows its
                // saved inputs and unit, while choosing "M2" loads the registry's "M2".
                if (equationFromMap != null && !equationFromMap.isIsUserDefinedEquation() && equationFromMap.getEquationName().equals(selectedEquation)) {
                    se = equationFromMap;
                } else {
                    se = equationEncapsulator.getScientificEquationForEqnName(selectedEquation);
                }

                // Names that the registry does not know are looked up among the imported equations
                // for this correlation.
                if (se == null) {
                    HashMap<String, ScientificEquationEncapsulator> importedEquationsMap = rockData.getImportedEquationsMap();
                    if (importedEquationsMap != null) {
                        ScientificEquationEncapsulator importedEncapsulator = importedEquationsMap.get(_correlationUID);
                        if (importedEncapsulator != null) {
                            se = importedEncapsulator.getScientificEquationForEqnName(selectedEquation);
                        }
                    }
                }

                if (se != null) {
                    equationTextField.setText(se.getEquationForm());
                    unitComboBox.setSelectedItem(se.getOutputItem().getParameterUnitSymbol());
                    inputTablePanel.setEquationForm(se.getEquationForm());
                    inputTablePanel.populateTable(se, selectedEquation, false);
                    // Refills the unit list for this equation's category and selects its stored
                    // unit symbol.
                    _populateUnitCombo(se);
                } else {
                    System.out.println("se is empty for equation " + selectedEquation);
                }
                // Set even when no equation was found for the selected name.
                rockTypeChanged = true;
        LithologyUtilities.getInstance().setRockTypeChanged(rockTypeChanged);
        
            }
        }

    }//GEN-LAST:event_equationTypeComboActionPerformed


    private void equationTextFieldActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_equationTextFieldActionPerformed
        
    }//GEN-LAST:event_equationTextFieldActionPerformed

    private void equationTextFieldKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_equationTextFieldKeyPressed
        
    }//GEN-LAST:event_equationTextFieldKeyPressed



    /**
     * Returns "true" on success, otherwise a message for the user. The checks run in order: rock
     * type, correlation, equation choice, unit, table inputs, then the equation text.
     */
    public String saveEquation() {
        if (rockData == null) {
            return "Please select a Rock Type";
        }
        if (_correlationName == null) {
            return "Please select a correlation";
        }
        if (equationTypeCombo.getSelectedItem() == null) {
            return "Please select " + _correlationName + " equation";
        }

        if (unitComboBox.getSelectedItem() == null) {
            return "Output unit is missing";
        }

        // The table's own check follows the same convention: the string "true" means valid, and
        // anything else is returned unchanged.
        String validateInputs = inputTablePanel.validateInputs();
        if (!validateInputs.equalsIgnoreCase("true")) {
            return validateInputs;
        }

        ParameterItem[] inputItemsFromTable = inputTablePanel.getInputItemsFromTable();

        // Checks the equation text against the parameter names taken from the table rows, using
        // the operators and keywords from UCSEquations.
        if (!validateEquation(inputItemsFromTable)) {
            return "Invalid " + _correlationName + " equation";
        }

        ScientificEquation se = new ScientificEquation();
        String eqForm = equationTextField.getText().trim();
        // Only the stored form loses its spaces, for example "a * x + b" becomes "a*x+b";
        // validation above used the text as typed.
        String cleanEquationForm = eqForm.replaceAll(" ", "");
        se.setEquationForm(cleanEquationForm);

        // A user-defined equation goes into both maps: the user-defined map, read back when "User
        // Defined" is chosen, and the active map, read first by updateEquations.
        if (equationTypeCombo.getSelectedItem().toString().equalsIgnoreCase("User Defined")) {
            se.setIsUserDefinedEquation(true);
            se.setEquationName(userDefinedEqnNameTextField.getText());
            // The output item takes the correlation name, the chosen unit symbol and the
            // correlation's default unit category, not the category of the loaded equation.
            se.setOutputItem(new ParameterItem(_correlationName, unitComboBox.getSelectedItem().toString(), defaultOutputUnitCategory));
            se.setInputItem(inputItemsFromTable);
            rockData.putUserDefinedEquationToMap(_correlationUID, se);
            rockData.putEquationToMap(_correlationUID, se);
        } else {
            // A registry or imported equation is stored under its combo name in the active map
            // only, so the next load selects it and the combo handler reuses its saved inputs.
            se.setIsUserDefinedEquation(false);
            se.setEquationName(equationTypeCombo.getSelectedItem().toString());
            se.setOutputItem(new ParameterItem(_correlationName, unitComboBox.getSelectedItem().toString(), defaultOutputUnitCategory));
            se.setInputItem(inputItemsFromTable);
            rockData.putEquationToMap(_correlationUID, se);
        }

        return "true";
    }

    /**
     * Takes the variable names from the table directly, where the other overload builds them from
     * ParameterItem objects.
     */
    public boolean validateEquation() {
        EquationSolver solver = new EquationSolver();
        return solver.returnValidate(equationTextField.getText(),
                inputTablePanel.getVariablesFromTable(),
                UCSEquations.getInstance().getOperators(), UCSEquations.getInstance().getKeywords());
    }

    /**
     * Copies each item's parameter name into a same-sized array; an empty array validates the text
     * with no variables, and a null array throws a NullPointerException at its length.
     */
    public boolean validateEquation(ParameterItem[] items) {
        String[] variables = new String[items.length];

        int i = 0;
        for (ParameterItem item : items) {
            variables[i] = item.getParameter();
            i++;
        }

        EquationSolver solver = new EquationSolver();
        return solver.returnValidate(equationTextField.getText(),
                variables,
                UCSEquations.getInstance().getOperators(), UCSEquations.getInstance().getKeywords());
    }

    /**
     * @return the names of all equations listed in the equation combo
     */
    public ArrayList<String> getAllEquationNames() {
        // Skips null entries and keeps duplicates, so a name listed by both the registry and the
        // imports appears twice.
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < equationTypeCombo.getItemCount(); i++) {
            Object item = equationTypeCombo.getItemAt(i);
            if (item != null) {
                list.add(item.toString());
            }
        }
        return list;
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    protected javax.swing.JTextField equationTextField;
    /**
     * Holds plain strings: registry method names, imported equation names and possibly "User
     * Defined".
     */
    protected javax.swing.JComboBox equationTypeCombo;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JLabel outputLabel;
    private javax.swing.JCheckBox showAllCheckBox;
    /**
     * Holds unit symbols for one category, refilled by _populateUnitCombo each time the equation
     * changes.
     */
    protected javax.swing.JComboBox unitComboBox;
    protected javax.swing.JTextField userDefinedEqnNameTextField;
    // End of variables declaration//GEN-END:variables
}
