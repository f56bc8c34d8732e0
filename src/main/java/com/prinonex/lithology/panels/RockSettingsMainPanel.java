/*
 * Provides an abstract Swing panel for choosing, editing and saving the equation used to calculate
 * one rock output property. Subclasses supply the stored equation, the selected method, the
 * user-defined name and the list of allowed methods through the abstract accessors, and this class
 * only reads and writes through them. The flow runs from updatePanel, which fills the method and
 * unit combos. Changing the method combo then fills the equation text, the output unit and the
 * input-variable table. Any edit enables the shared apply button, and saveEquation validates the
 * text before writing a new ScientificEquation back through the setters.
 */
package com.prinonex.lithology.panels;

import com.prinonex.evaluator.logic1.util.EquationSolver;
import com.prinonex.xkria.data.encapsulators.ParameterItem;
import com.prinonex.xkria.data.encapsulators.RockData;
import com.prinonex.xkria.data.encapsulators.ScientificEquation;
import com.prinonex.xkria.data.encapsulators.ScientificEquationEncapsulator;
import com.prinonex.xkria.rockproperties.calculation.UCSEquations;
import com.prinonex.xkriaextensions.unitsutility.util.XKria_Unit_Conversion_Utility;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JPanel;

public abstract class RockSettingsMainPanel extends JPanel {

    /**
     * Apply button owned by the caller and shared with the input table; every edit handler here
     * enables it, and a null method selection disables it.
     */
    protected JButton applyButton;
    /**
     * Unit category used to list units when no equation exists yet; saveEquation also always
     * stamps it on the output item, whatever category the shown equation had.
     */
    private final String defaultOutputUnitCategory;
    /**
     * Table of input variables, built around equationTextField so the table can read and update
     * the same equation text this panel edits.
     */
    protected final InputTablePanel inputTablePanel;
    /**
     * Rock currently shown; set by updatePanel and read only when reporting that a rock has no
     * methods.
     */
    protected RockData rockData;

    public RockData getRockData() {
        return rockData;
    }

    public void setRockData(RockData rockData) {
        this.rockData = rockData;
    }

    /**
     * ////////////// Methods which are abstract ////////////
     */
    public abstract String getUserDefinedEquationName();

    /**
     * Returns the equation currently stored for the rock; it may be null before any equation is
     * saved.
     */
    public abstract ScientificEquation getScientificEqn();

    public abstract void setScientificEqn(ScientificEquation se);

    /**
     * Name of the method last saved; compared case-insensitively with combo entries to decide
     * whether to reuse the stored equation.
     */
    public abstract String getSelectedMethod();

    public abstract void setSelectedMethod(String method);

    public abstract void setUserDefinedEqnName(String nameofUserDefinedEqn);

    /**
     * Source of named equations and the default method, used when the chosen method differs from
     * the saved one.
     */
    public abstract ScientificEquationEncapsulator getEqnEncapsulator();

    /**
     * Methods offered in the combo; null means the rock has none, and the combo is left empty.
     */
    public abstract String[] getPossibleMethods();

    /**
     * The order matters: initComponents must create the widgets before the input table wraps
     * equationTextField, and the table must exist before enableFields(false), which clears it. The
     * panel starts disabled and empty until updatePanel is called.
     */
    public RockSettingsMainPanel(JButton applyButton, String ouputLabel, String outputUnitCategory) {
        initComponents();
        this.applyButton = applyButton;
        inputTablePanel = new InputTablePanel(applyButton, equationTextField);
        jPanel1.add(inputTablePanel, BorderLayout.CENTER);
        defaultOutputUnitCategory = outputUnitCategory;
        outputLabel.setText(ouputLabel);
        showAllCheckBox.setVisible(false);
        enableFields(false);
    }

    /**
     * Rebuilds the unit list from the equation's output unit category, or from the default
     * category when se is null. It then selects the equation's stored unit symbol, or the first
     * unit when there is no equation.
     */
    protected void _populateUnitCombo(ScientificEquation se) {
        // Emptying and refilling the combo fires its item and action listeners, so the apply
        // button is enabled as a side effect.
        unitComboBox.removeAllItems();
        String units[];
        if (se != null) {
            units = XKria_Unit_Conversion_Utility.getInstance().getDisplayUnitOptions(se.getOutputItem().getParameterUnitCategory());
        } else {
            units = XKria_Unit_Conversion_Utility.getInstance().getDisplayUnitOptions(defaultOutputUnitCategory);
        }
        for (String unit : units) {
            unitComboBox.addItem(unit);
        }
        if (se != null) {
            if (se.getOutputItem() != null) {
                unitComboBox.setSelectedItem(se.getOutputItem().getParameterUnitSymbol());
            }
        } else {
            // With no equation, the first listed unit becomes the default choice.
            unitComboBox.setSelectedIndex(0);
        }
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel6 = new javax.swing.JLabel();
        equationTypeCombo = new javax.swing.JComboBox<>();
        jLabel7 = new javax.swing.JLabel();
        equationTextField = new javax.swing.JTextField();
        jPanel1 = new javax.swing.JPanel();
        outputLabel = new javax.swing.JLabel();
        unitComboBox = new javax.swing.JComboBox<>();
        jLabel8 = new javax.swing.JLabel();
        userDefinedEqnNameTextField = new javax.swing.JTextField();
        showAllCheckBox = new javax.swing.JCheckBox();

        org.openide.awt.Mnemonics.setLocalizedText(jLabel6, org.openide.util.NbBundle.getMessage(RockSettingsMainPanel.class, "RockSettingsMainPanel.jLabel6.text")); // NOI18N

        equationTypeCombo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                equationTypeComboActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jLabel7, org.openide.util.NbBundle.getMessage(RockSettingsMainPanel.class, "RockSettingsMainPanel.jLabel7.text")); // NOI18N

        equationTextField.setText(org.openide.util.NbBundle.getMessage(RockSettingsMainPanel.class, "RockSettingsMainPanel.equationTextField.text")); // NOI18N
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

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(), org.openide.util.NbBundle.getMessage(RockSettingsMainPanel.class, "RockSettingsMainPanel.jPanel1.border.title"))); // NOI18N
        // Preferred size of the bordered panel that will hold the input table in its centre.
        jPanel1.setPreferredSize(new java.awt.Dimension(261, 150));
        jPanel1.setLayout(new java.awt.BorderLayout());

        org.openide.awt.Mnemonics.setLocalizedText(outputLabel, org.openide.util.NbBundle.getMessage(RockSettingsMainPanel.class, "RockSettingsMainPanel.outputLabel.text")); // NOI18N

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

        org.openide.awt.Mnemonics.setLocalizedText(jLabel8, org.openide.util.NbBundle.getMessage(RockSettingsMainPanel.class, "RockSettingsMainPanel.jLabel8.text")); // NOI18N

        userDefinedEqnNameTextField.setText(org.openide.util.NbBundle.getMessage(RockSettingsMainPanel.class, "RockSettingsMainPanel.userDefinedEqnNameTextField.text")); // NOI18N
        // The name field starts disabled; only the "User Defined" branch of the method handler
        // enables it.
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

        org.openide.awt.Mnemonics.setLocalizedText(showAllCheckBox, org.openide.util.NbBundle.getMessage(RockSettingsMainPanel.class, "RockSettingsMainPanel.showAllCheckBox.text")); // NOI18N
        showAllCheckBox.setEnabled(false);
        // Puts the check box text before the box.
        showAllCheckBox.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);

        // GroupLayout arranges the labels in one column and the matching fields in a second,
        // stretchable column.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                            .addComponent(jLabel8, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jLabel6, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 111, Short.MAX_VALUE)
                            .addComponent(jLabel7, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(outputLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(showAllCheckBox)
                        .addGap(15, 15, 15)))
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(unitComboBox, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(equationTypeCombo, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(equationTextField, javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jPanel1, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 260, Short.MAX_VALUE)
                    .addComponent(userDefinedEqnNameTextField))
                .addContainerGap(101, Short.MAX_VALUE))
        );
        // Vertical order: method, user-defined name, output unit, equation, then the input-table
        // panel filling the rest, with the check box beside it.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel6)
                    .addComponent(equationTypeCombo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(userDefinedEqnNameTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel8))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(outputLabel)
                    .addComponent(unitComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(equationTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel7))
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, 155, Short.MAX_VALUE)
                        .addContainerGap())
                    .addGroup(layout.createSequentialGroup()
                        .addGap(27, 27, 27)
                        .addComponent(showAllCheckBox)
                        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Checks the equation text against the variable names in the input table plus the operators
     * and keywords known to UCSEquations; the result decides whether saveEquation proceeds.
     */
    public boolean validateEquation() {
        EquationSolver solver = new EquationSolver();
        return solver.returnValidate(equationTextField.getText(), inputTablePanel.getVariablesFromTable(), UCSEquations.getInstance().getOperators(), UCSEquations.getInstance().getKeywords());
    }

    /**
     * Enabling turns on the editable fields and the table. Disabling also locks the name field and
     * clears every field and the table, so a disabled panel never shows stale values.
     */
    public void enableFields(boolean yes) {
        equationTextField.setEnabled(yes);
        equationTypeCombo.setEnabled(yes);
        unitComboBox.setEnabled(yes);
        
        if (!yes) {
            userDefinedEqnNameTextField.setEnabled(false);
            clearFields();
        }
        // Runs for both states so the table's enabled state always tracks the rest of the panel.
        inputTablePanel.setEnableTable(yes);
    }

    /**
     * On a non-editable combo, selecting an item missing from the list leaves the selection as it
     * was, so this only resets the method when "" is one of the entries.
     */
    protected void clearFields() {
        equationTextField.setText("");
        equationTypeCombo.setSelectedItem("");
        userDefinedEqnNameTextField.setText("");
        inputTablePanel.clearTable();
    }

    /**
     * Runs whenever the method selection changes, including the changes made by
     * _populateEquationCombo. It first resets the name and equation fields so text from the
     * previous method is not kept.
     */
    private void equationTypeComboActionPerformed(ActionEvent evt) {
        userDefinedEqnNameTextField.setEnabled(false);
        userDefinedEqnNameTextField.setText("");
        equationTextField.setText("");

        // The combo is emptied while being refilled, so a null selection here is normal; saving is
        // then blocked by disabling apply.
        if (equationTypeCombo.getSelectedItem() == null) {
            applyButton.setEnabled(false);
        } else if (equationTypeCombo.getSelectedItem().toString().equalsIgnoreCase("User Defined")) {
            userDefinedEqnNameTextField.setEnabled(true);
            showAllCheckBox.setEnabled(true);
            userDefinedEqnNameTextField.setText(getUserDefinedEquationName());
            equationTextField.setEditable(true);
            // The saved equation text is restored only when the saved method is also "User
            // Defined"; otherwise the user starts from an empty equation.
            if (getSelectedMethod() != null) {
                if (getSelectedMethod().equalsIgnoreCase("User Defined")) {
                    equationTextField.setText(getScientificEqn().getEquationForm());
                } 
            }
            // The table is filled from the stored equation in either case, and the check box state
            // is passed as the table's show-all flag.
            inputTablePanel.populateTable(getScientificEqn(), "User Defined", showAllCheckBox.isSelected());
        } else {
            // Built-in methods are read-only; their text comes from the stored or catalogue
            // equation.
            equationTextField.setEditable(false);
            equationComboActionHandler();
        }
    }

    /**
     * Handles a built-in method. If it matches the saved method (ignoring case), the stored
     * equation is reused; otherwise the encapsulator's equation of that name is used. Example:
     * saved method "A" and selection "B" looks up "B" in the encapsulator. If no equation is
     * found, the fields stay empty and a message is printed.
     */
    protected void equationComboActionHandler() {
        String eqnName = equationTypeCombo.getSelectedItem().toString();
        applyButton.setEnabled(true);
        ScientificEquation se;
        if (eqnName.equalsIgnoreCase(getSelectedMethod())) {
            se = getScientificEqn();
        } else {
            se = getEqnEncapsulator().getScientificEquationForEqnName(eqnName);
        }
        if (se == null) {
            System.out.println("se is empty for equation " + eqnName);
        } else {
            equationTextField.setText(se.getEquationForm());
            // Selecting the unit fires the unit combo listeners, which enable apply again.
            unitComboBox.setSelectedItem(se.getOutputItem().getParameterUnitSymbol());
            inputTablePanel.populateTable(se, eqnName, false);
        }
    }

    /**
     * Each edit handler below only enables apply; changes are stored only when saveEquation runs.
     */
    private void equationTextFieldKeyPressed(KeyEvent evt) {
        applyButton.setEnabled(true);
    }

    private void unitComboBoxItemStateChanged(ItemEvent evt) {
        applyButton.setEnabled(true);
    }

    private void userDefinedEqnNameTextFieldKeyPressed(KeyEvent evt) {
        applyButton.setEnabled(true);
    }

    private void equationTextFieldActionPerformed(ActionEvent evt) {
        applyButton.setEnabled(true);
    }

    private void userDefinedEqnNameTextFieldActionPerformed(ActionEvent evt) {
        applyButton.setEnabled(true);
    }

    private void unitComboBoxActionPerformed(ActionEvent evt) {
        applyButton.setEnabled(true);
    }

    /**
     * Refills the method combo and then selects the saved method, or the encapsulator's default
     * when none is saved. Each of these selection changes fires equationTypeComboActionPerformed,
     * which fills the dependent fields.
     */
    protected void _populateEquationCombo(String eqnCategory, String selectedEquation) {
        ScientificEquationEncapsulator eqnEncapsulator = getEqnEncapsulator();
        // Get possible methods for a rock

        String[] possibleMethods = getPossibleMethods();

        // Clearing first stops methods from a previous rock from staying in the list.
        equationTypeCombo.removeAllItems();

        if (possibleMethods != null) {
            for (int i = 0; i < possibleMethods.length; i++) {
                equationTypeCombo.addItem(possibleMethods[i]);
            }
            if (getSelectedMethod() != null) {
                // If the saved method is not in the list, a non-editable combo keeps its current
                // selection.
                equationTypeCombo.setSelectedItem(getSelectedMethod());
            } else {
                equationTypeCombo.setSelectedItem(eqnEncapsulator.getDefaultMethod());
            }

        } else {
            System.out.println("rocks methods are empty for " + getRockData().getRockName());
        }

    }

    /**
     * Entry point when a rock is shown. Fields are enabled before filling so they do not stay
     * disabled. The rock is set before the method combo is filled, because its handlers and error
     * message read it. Units are rebuilt last, from the stored equation.
     */
    public void updatePanel(RockData rd) {
        enableFields(true);
        setRockData(rd);
        _populateEquationCombo(rd.getCategory(), getSelectedMethod());
        _populateUnitCombo(getScientificEqn());
    }

    /**
     * Returns the literal "true" on success or a message for the caller to show; callers must
     * compare the string rather than expect a boolean.
     */
    public String saveEquation() {
        if (equationTypeCombo.getSelectedItem() == null) {
            return "Please Select " + outputLabel.getText() + " Equation";
        }
        // Validation runs before anything is written, so a rejected equation leaves the saved
        // method and equation unchanged.
        if (!validateEquation()) {
            return "Invalid " + outputLabel.getText() + " Equation";
        }
        // Saves the method name before building the equation, so later combo handling treats this
        // method as the saved one.
        setSelectedMethod(equationTypeCombo.getSelectedItem().toString());
        ScientificEquation se = new ScientificEquation();
        se.setEquationForm(equationTextField.getText());
        se.setEquationName(equationTypeCombo.getSelectedItem().toString());
        // The output name is the panel's label text and the unit is the current combo choice; this
        // assumes a unit is selected.
        se.setOutputItem(new ParameterItem(outputLabel.getText(), unitComboBox.getSelectedItem().toString(), defaultOutputUnitCategory));
        se.setInputItem(inputTablePanel.getInputItemsFromTable());
        // The name field is stored only for the "User Defined" method, so built-in methods keep
        // the previously saved name.
        if (equationTypeCombo.getSelectedItem().toString().equalsIgnoreCase("User Defined")) {
            setUserDefinedEqnName(userDefinedEqnNameTextField.getText());
        }
        // Replaces the stored equation with a new object, not an edit of the old one.
        setScientificEqn(se);
        return "true";
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    protected javax.swing.JComboBox<String> equationTypeCombo;
    /**
     * Shared with the input table, which was given this field in the constructor.
     */
    protected javax.swing.JTextField equationTextField;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JLabel outputLabel;
    /**
     * Hidden by the constructor; its state still controls the show-all flag passed to the table.
     */
    private javax.swing.JCheckBox showAllCheckBox;
    /**
     * Holds unit symbols for the output category; its current choice becomes the saved output
     * unit.
     */
    protected javax.swing.JComboBox<String> unitComboBox;
    /**
     * Editable only while "User Defined" is selected; its text becomes the user-defined equation
     * name on save.
     */
    protected javax.swing.JTextField userDefinedEqnNameTextField;
    // End of variables declaration//GEN-END:variables
}
