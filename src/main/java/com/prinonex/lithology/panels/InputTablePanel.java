package com.prinonex.lithology.panels;

import com.prinonex.common.ui.table.MultiRowEditorTable;
import com.prinonex.common.ui.table.UpdatableComboBoxEditor;
import com.prinonex.evaluator.logic1.util.EquationSolver;
import com.prinonex.xkria.data.encapsulators.ParameterItem;
import com.prinonex.xkria.data.encapsulators.ScientificEquation;
import com.prinonex.xkria.rockproperties.calculation.UCSEquations;
import com.prinonex.xkriaextensions.unitsutility.util.XKria_Unit_Conversion_Utility;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

import org.openide.util.Exceptions;

/**
 * <p>
 * A Panel to hold the descriptionList of the different input variables used in input variables table.
 * This is basically a panel to display the input table and accept values from user
 * </P>
 */
public class InputTablePanel extends JPanel {

    private MultiRowEditorTable inputTable;
    private JScrollPane inputTablesSrollPane;
    private final ResourceBundle inputBundle;
    private JButton applyButton;
    private JTextField equationTextField;
    private String[] unitCategories;
    private EquationSolver solver;
    /*equation used when no equation text field is given*/
    private String equationForm;

    /**
     * <p>
     * Creates new form InputTablePanel
     * </P>
     */
    public InputTablePanel(JButton applyButton, JTextField equationTextField) {
        initComponents();
        this.applyButton = applyButton;
        this.equationTextField = equationTextField;
        // This constructor reads parameters from the rock-type bundle, while the no-argument
        // constructor reads UCSInputItems.
        inputBundle = ResourceBundle.getBundle("com/prinonex/lithology/resources/rockTypeVariables");
        solver = new EquationSolver();
        _createTable();
    }

    /**
     * @return the equationForm
     */
    public String getEquationForm() {
        return equationForm;
    }

    /**
     * @param equationForm the equationForm to set
     */
    public void setEquationForm(String equationForm) {
        this.equationForm = equationForm;
    }

    /**
     * <p>
     * Creates new form InputTablePanel
     * </P>
     */
    public InputTablePanel() {
        initComponents();
        // With no apply button or equation field, the listeners do nothing, and the variables come
        // only from equationForm.
        inputBundle = ResourceBundle.getBundle("com/prinonex/lithology/resources/UCSInputItems");
        solver = new EquationSolver();
        _createTable();
    }

    /**
     * <p>
     * Enables or disables table. 
     * @param flag<br>
     * true to enable table<br>
     * false to disable table
     * </P>
     */
    public void setEnableTable(boolean flag) {
        inputTable.setEnabled(flag);
        inputTablesSrollPane.setEnabled(flag);
    }

    /**
     * <p>
     * Clears table
     * </P>
     */
    public void clearTable() {
        DefaultTableModel model = (DefaultTableModel) inputTable.getModel();
        model.setRowCount(0);
    }

    /**
     * <p>
     * Initializes table
     * </P>
     */
    private void _createTable() {
        inputTable = new MultiRowEditorTable() {
            // Only the unit column can be edited. Parameter names are fixed by the equation or the
            // bundle.
            public boolean isCellEditable(int row, int column) {
                if (column == 0) {
                    return false;
                }
                return true;
            }
        };

        String[] columnNames = {"Input Parameter", "Unit"};

        DefaultTableModel model = new DefaultTableModel(null, columnNames);
        inputTable.setModel(model);

        inputTablesSrollPane = new JScrollPane();
        inputTablesSrollPane.setViewportView(inputTable);
        add(inputTablesSrollPane, BorderLayout.CENTER);

        // addRow and setValueAt also fire this listener, so repopulating the table enables the
        // apply button just as a user edit does.
        inputTable.getModel().addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                if (applyButton != null) {
                    applyButton.setEnabled(true);
                }
            }
        });

        inputTable.setSelectionForeground(Color.BLACK);
        inputTable.setGridColor(Color.lightGray);
        inputTable.setIntercellSpacing(new Dimension(1, 1));
        inputTable.setShowGrid(true);
        inputTable.getTableHeader().setReorderingAllowed(false);
        inputTable.setRowHeight(30);
        inputTable.getTableHeader().setReorderingAllowed(false);
        // A pending unit choice is committed when the table loses focus, so pressing the apply
        // button reads the chosen unit rather than the old one.
        inputTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
    }

    /**
     * <p>
     * Adds a listener on combobox used in table
     * @param combo combobox passed to add listener 
     * </P>
     */
    private void _comboSelectionHandler(final JComboBox<String[]> combo) {
        /*Add an item listener to combobox*/
        combo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // Selection events with nothing selected do not enable the apply button.
                if (combo.getSelectedItem() == null) {
                    return;
                }
                if (applyButton != null) {
                    applyButton.setEnabled(true);
                }
            }
        });
    }

    /**
     * <p>
     * Identifies whether the given variable is used in the current equation
     * @param cellValue the cellValue which is to be checked for enabling
     * @return
     * true if it is enabled and false if it is disabled
     * </P>
     */
    public boolean IsEnableCell(String cellValue) {
        ArrayList<String> variablesInEquation = null;
        EquationSolver solver = new EquationSolver();
        // The text field takes precedence over equationForm. If both are null, no variable counts
        // as used.
        if (equationTextField != null) {
            variablesInEquation = solver.getVariablesInEquation(equationTextField.getText(), _getVariablesFromFile(), UCSEquations.getInstance().getOperators(), UCSEquations.getInstance().getKeywords());
        } else if (equationForm != null) {
            variablesInEquation = solver.getVariablesInEquation(equationForm, _getVariablesFromFile(), UCSEquations.getInstance().getOperators(), UCSEquations.getInstance().getKeywords());
        }
        if (variablesInEquation == null) {
            return false;
        }
        for (int i = 0; i < variablesInEquation.size(); i++) {
            // Names are compared ignoring case, matching the lookups against the bundle.
            if (variablesInEquation.get(i).equalsIgnoreCase(cellValue)) {
                return true;
            }
        }
        return false;
    }

    /**
     * <p>
     * Gets variables from property file
     * @return list of variables
     * </P>
     */
    private String[] _getVariablesFromFile() {
        Enumeration<String> keys = inputBundle.getKeys();
        String nextElement;
        int i = 0;
        // The array is sized from keySet, which holds the same keys that getKeys enumerates, so
        // every slot gets filled. Their order follows the bundle's enumeration, not any fixed
        // order.
        String[] varaibles = new String[inputBundle.keySet().size()];
        while (keys.hasMoreElements()) {
            nextElement = keys.nextElement();
            varaibles[i] = nextElement;
            i++;
        }
        return varaibles;
    }

    /**
     * <p>
     * Gets input item properties from property file
     * @param variableList variable list
     * @return input item properties
     * </P>
     */
    private ArrayList<ParameterItem> _getInputItemsFromFile(ArrayList<String> variableList) {
        Enumeration<String> keys = inputBundle.getKeys();
        String nextElement;
        ArrayList<ParameterItem> inputList = new ArrayList<ParameterItem>();
        while (keys.hasMoreElements()) {
            nextElement = keys.nextElement();
            // Names are matched ignoring case. If variableList holds the same name twice, the item
            // is added twice.
            for (int k = 0; k < variableList.size(); k++) {
                if (variableList.get(k).equalsIgnoreCase(nextElement)) {
                    ParameterItem item = new ParameterItem();
                    String value = inputBundle.getString(nextElement);
                    // Bundle values have the form "category,symbol", so "A,B" gives category A and
                    // symbol B. Fields after the second are ignored. A value with no comma makes
                    // split[1] throw.
                    String[] split = value.split(",");
                    item.setParameter(nextElement);
                    item.setParameterUnitCategory(split[0]);
                    item.setParameterUnitSymbol(split[1]);
                    inputList.add(item);
                }
            }
        }

        return inputList;
    }

    /**
     * <p>
     * Adds the items from the property file that are not yet in the given list
     * @param varList valid list of input variables
     * @param completeInputItems total list of input variable from property file
     * @return varList with the missing items appended
     * </P>
     */
    private ArrayList<ParameterItem> _getAppropriateList(ArrayList<ParameterItem> varList, ArrayList<ParameterItem> completeInputItems) {
        boolean exist = false;
        for (int i = 0; i < completeInputItems.size(); i++) {
            exist = false;
            for (int k = 0; k < varList.size(); k++) {
                // Names are matched ignoring case. When a name appears in both lists, the item
                // from varList is kept and the bundle's copy is not added.
                if (completeInputItems.get(i).getParameter().equalsIgnoreCase(varList.get(k).getParameter())) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                varList.add(completeInputItems.get(i));
            }
        }
        return varList;
    }

    /**
     * <p>
     * Populates table
     * @param se equation whose input items are shown
     * @param selectedMethod selected rock type calculation method
     * @param showAllFlag not used
     * </P>
     */
    public void populateTable(ScientificEquation se, String selectedMethod, boolean showAllFlag) {
        ArrayList<ParameterItem> inputList;
        // The method name is compared ignoring case. For "User Defined", every bundle item is
        // offered, not only the variables in the equation.
        if (selectedMethod != null && selectedMethod.equalsIgnoreCase("User Defined")) {
            if (se == null) {
                inputList = _getAllInputItemsFromFile();
            } else {
                // The equation's own items come first, followed by every bundle item whose name
                // does not already appear among them.
                inputList = _getAppropriateList(se.getInputItemAsList(), _getAllInputItemsFromFile());
            }
        } else {
            if (se == null) {
                ArrayList<String> variablesInEquation = null;
                if (equationTextField != null) {
                    variablesInEquation = solver.getVariablesInEquation(equationTextField.getText(), _getVariablesFromFile(),
                            UCSEquations.getInstance().getOperators(), UCSEquations.getInstance().getKeywords());
                } else if (equationForm != null) {
                    variablesInEquation = solver.getVariablesInEquation(equationForm, _getVariablesFromFile(),
                            UCSEquations.getInstance().getOperators(), UCSEquations.getInstance().getKeywords());
                }
                // If no equation text is available, or it has no known variables, the table is
                // emptied and unitCategories keeps its old contents.
                if (variablesInEquation == null || variablesInEquation.isEmpty()) {
                    clearTable();
                    return;
                }
                inputList = _getInputItemsFromFile(variablesInEquation);
            } else {
                inputList = se.getInputItemAsList();
            }
        }
        //build Input Items Table
        _addRowsInTable(inputList);

        if (inputList != null) {
            unitCategories = new String[inputList.size()];
            for (int i = 0; i < inputList.size(); i++) {
                unitCategories[i] = inputList.get(i).getParameterUnitCategory();
            }
        }

    }

    /**
     * <p>
     * Returns list of all input variables
     * </P>
     */
    private ArrayList<ParameterItem> _getAllInputItemsFromFile() {
        Enumeration<String> keys = inputBundle.getKeys();
        String nextElement;
        ArrayList<ParameterItem> inputItems = new ArrayList<ParameterItem>();
        while (keys.hasMoreElements()) {
            nextElement = keys.nextElement();
            String value = inputBundle.getString(nextElement);
            String[] split = value.split(",");
            ParameterItem item = new ParameterItem();
            item.setParameter(nextElement);
            item.setParameterUnitCategory(split[0]);
            item.setParameterUnitSymbol(split[1]);
            inputItems.add(item);

        }
        return inputItems;
    }

    /**
     * <p>
     * Adds different input param and units in table
     * @param inputItems list of input items and its units combobox
     * </P>
     */
    private void _addRowsInTable(ParameterItem[] inputItems) {
        DefaultTableModel model = (DefaultTableModel) inputTable.getModel();
        model.setRowCount(0);
        if (inputItems == null || inputItems.length == 0) {
            return;
        }
        for (int i = 0; i < inputItems.length; i++) {
            String[] possibleUnits = XKria_Unit_Conversion_Utility.getInstance().getDisplayUnitOptions(inputItems[i].getParameterUnitCategory());
            UpdatableComboBoxEditor typeEditor = new UpdatableComboBoxEditor(possibleUnits);
            JComboBox combobox = (JComboBox) typeEditor.getComponent();
            _comboSelectionHandler(combobox);
            model.addRow(new Object[]{inputItems[i].getParameter(), null});
            inputTable.updateEditor(i, 1, typeEditor);
            inputTable.setValueAt(inputItems[i].getParameterUnitSymbol(), i, 1);
        }
    }

    /**
     * <p>
     * Adds different input param and units in table
     * @param inputItems list of input items and its units combobox
     * </P>
     */
    private void _addRowsInTable(ArrayList<ParameterItem> inputItems) {
        DefaultTableModel model = (DefaultTableModel) inputTable.getModel();
        // Rows are cleared first so that the list index i equals the model row index that
        // updateEditor and setValueAt use.
        model.setRowCount(0);
        if (inputItems == null || inputItems.isEmpty()) {
            return;
        }
        // This is declared outside the loop, so if the unit lookup throws, the row reuses the
        // previous row's unit options, or null for the first row.
        String[] possibleUnits = null;
        for (int i = 0; i < inputItems.size(); i++) {
            try {
                possibleUnits = XKria_Unit_Conversion_Utility.getInstance().getDisplayUnitOptions(inputItems.get(i).getParameterUnitCategory());
            } catch (Exception ex) {
                System.err.println("****************" + inputItems.get(i).getParameterUnitCategory() + "****************************");
                Exceptions.printStackTrace(ex);
            }
            UpdatableComboBoxEditor typeEditor = new UpdatableComboBoxEditor(possibleUnits);
            _comboSelectionHandler((JComboBox) typeEditor.getComponent());
            // The row is added before its editor and unit are set, because both address row i,
            // which must already exist.
            model.addRow(new Object[]{inputItems.get(i).getParameter(), null});
            inputTable.updateEditor(i, 1, typeEditor);
            inputTable.setValueAt(inputItems.get(i).getParameterUnitSymbol(), i, 1);
        }
    }

    /**
     * <p>
     * Returns list of input variables (used in equations) from table 
     * @return list of input variables
     * </P>
     */
    public String[] getVariablesFromTable() {
        DefaultTableModel model = (DefaultTableModel) inputTable.getModel();
        String[] params = new String[model.getRowCount()];
        for (int i = 0; i < model.getRowCount(); i++) {
            // Null names become empty strings, so the result always has one entry per row.
            if (model.getValueAt(i, 0) == null) {
                params[i] = "";
            } else {
                params[i] = model.getValueAt(i, 0).toString().trim();
            }
        }
        return params;
    }

    /**
     * <p>
     * Returns list of input items and parameters from table
     * @return list of items and parameters
     * </P>
     */
    public ParameterItem[] getInputItemsFromTable() {
        DefaultTableModel model = (DefaultTableModel) inputTable.getModel();
        ArrayList<ParameterItem> inputItems = new ArrayList<ParameterItem>();
        for (int i = 0; i < model.getRowCount(); i++) {
            // Rows whose parameter is not a variable of the current equation are left out.
            // IsEnableCell re-parses the equation for every row.
            if (IsEnableCell(model.getValueAt(i, 0).toString())) {
                ParameterItem item = new ParameterItem();
                item.setParameter(model.getValueAt(i, 0).toString());
                // unitCategories is indexed by table row, so it must have been built from the same
                // list, in the same order, as the rows currently shown. Only populateTable fills
                // it. clearTable and the early return in populateTable leave the previous array in
                // place.
                item.setParameterUnitCategory(unitCategories[i]);
                item.setParameterUnitSymbol(model.getValueAt(i, 1).toString());
                inputItems.add(item);
            }
        }
        // The items keep table row order.
        ParameterItem[] array = new ParameterItem[inputItems.size()];
        for (int i = 0; i < inputItems.size(); i++) {
            array[i] = inputItems.get(i);
        }
        return array;
    }

    /**
     * <p>
     * Initializes layout 
     * </P>
     */
    private void initComponents() {
        setLayout(new java.awt.BorderLayout());

    }
}
