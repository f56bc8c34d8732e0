/*
 * Edits the input variables of a rock-property equation in an eight-column table: variable, unit
 * category with symbol, source type, data, then well name, well id, wellbore name and wellbore id.
 * populateTable fills the rows from an equation's input items. It supplies constant defaults from
 * the current RockData and the well's water density, and resolves each log row's name, well and
 * wellbore against the active project's HDF file. The user then edits rows directly, or through
 * dialogs opened by clicking the Unit column or a non-editable Data cell, and each such edit
 * raises the shared rock-type-changed flag in LithologyUtilities. Callers read the result back
 * with validateInputs, which returns "true" or a message, then getInputItemsFromTable, which turns
 * rows back into ParameterItem objects. The well and wellbore ids cached in fields, and the water
 * density computed in each populateTable call, are the state shared between these steps.
 */
package com.prinonex.lithology.panels;

import com.prinonex.common.ui.table.MultiRowEditorTable;
import com.prinonex.dataorg.DataSeries;
import com.prinonex.evaluator.logic1.util.EquationSolver;
import com.prinonex.lithology.util.LithologyUtilities;
import com.prinonex.petrabytes.dataorg.PetraBytes_Manager;
import com.prinonex.petrabytes.dataorg.PetraBytes_Project;
import com.prinonex.petrabytes.dataorg.PetraBytes_Project_Properties;
import com.prinonex.petrabytes.io.PB_Data_Accessor;
import com.prinonex.petrabytes.io.PB_Log_IO_Manager;
import com.prinonex.petrabytes.io.PB_WellBore_IO_Manager;
import com.prinonex.petrabytes.io.util.WellInfoCacheRegistery;
import com.prinonex.petrabytes.ui.dialogs.PB_LogListDialog;
import com.prinonex.unitsystem.UOM;
import com.prinonex.unitsystem.UOMRegistry;
import com.prinonex.unitsystem.ui.GenericUnitSelectionDialog;
import com.prinonex.unitsystem.util.UOMUtilities;
import com.prinonex.witsml.extras.Well_Ext_Info;
import com.prinonex.xkria.data.encapsulators.LogDescriptorNode;
import com.prinonex.xkria.data.encapsulators.ParameterItem;
import com.prinonex.xkria.data.encapsulators.RockData;
import com.prinonex.xkria.data.encapsulators.ScientificEquation;
import com.prinonex.xkria.rockproperties.calculation.UCSEquations;
import com.prinonex.xkria.rockproperties.calculation.util.RocksEquationsRegistry2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

import org.jdesktop.swingx.autocomplete.ComboBoxCellEditor;
import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;
import org.openide.windows.WindowManager;
import org.witsml.schemas.x1Series.ObjLog;

public class RockTypes_InputsPanel extends javax.swing.JPanel {
    private JScrollPane inputTablesSrollPane;
    private String[] unitCategories;
    /**
     * Used only by IsEnableCell, to find which registry variable names occur in equationForm.
     */
    private final EquationSolver solver;
    private String equationForm;
    /**
     * Every input parameter known to the equations registry; it supplies the candidate variable
     * names for the solver and the default log UID per variable in getLogUIDForVariableName.
     */
    private final ArrayList<ParameterItem> allPossibleInputsList;
    /**
     * Fallback well for log rows whose item carries no well id; filled lazily from the project's
     * active well in _addRowsInTable and kept until set again.
     */
    private String currentWellID;
    /**
     * Fallback wellbore id for log rows without one; filled lazily from the active wellbore of
     * currentWellID and reused afterwards.
     */
    private String currentWellIboreD;
    
    /**
     * Source of the Poisson ratio, matrix travel time and matrix density defaults for constant
     * rows; when it is null those rows get NaN.
     */
    private RockData currentRockData;
    
    /**
     * Converters for slowness and density values, used to bring default values into the unit
     * symbol each item asks for.
     */
    private final UOM slownessUOM;
    private final UOM densityUOM;
    
    /**
     * Water density of currentWellID in g/cm3, recomputed at the start of each populateTable call
     * and read by the DensFluid default.
     */
    private double waterDensity_gcm3;
    /**
     * Set to true by the source-type editor, the unit dialog and the log picker and copied into
     * LithologyUtilities; no code here sets it back to false.
     */
    private Boolean rockTypeChanged = false;
    /**
     * Creates new form InputsPanel
     */
    public RockTypes_InputsPanel() {
        // Must run first: it creates inputTable, which the table setup and the column-2 editor
        // below depend on.
        initComponents();
        
        allPossibleInputsList = RocksEquationsRegistry2.getInstance().getAllPossibleInputsList();
        
        solver = new EquationSolver();

        _initTableProperties();
        
        slownessUOM = UOMRegistry.createUOM("slowness");
        densityUOM = UOMRegistry.createUOM("density");
         // Column 2 gets an auto-completing combo editor limited to the two source types; its
         // listener clears the row's data and well cells when the choice changes.
         JComboBox sourceTypeComboBox = new JComboBox(new Object[]{"Constant", "Log"});
        _addSourceTypeListener(sourceTypeComboBox);
    inputTable.getColumnModel().getColumn(2).setCellEditor(new ComboBoxCellEditor(sourceTypeComboBox));
   
    }
    /**
     * Whenever the combo's item state changes while column 2 is the selected cell, columns 3 to 7
     * of the selected row are blanked, so a constant or log descriptor from the old source type is
     * not kept. The changed flag is raised on every event, whatever cell is selected. A JComboBox
     * fires item events for both the deselected and the selected item, so one switch clears the
     * row and sets the flag twice.
     */
    private void _addSourceTypeListener(JComboBox box)
  {
    box.addItemListener(new ItemListener() {
        @Override
      public void itemStateChanged(ItemEvent e) {
          int selectedRow=inputTable.getSelectedRow();
         int selectedColumn= inputTable.getSelectedColumn();
         if (selectedRow>=0 && selectedColumn==2 ){
         inputTable.setValueAt("", selectedRow, 3);
         inputTable.setValueAt("", selectedRow, 4);
         inputTable.setValueAt("", selectedRow, 5);
         inputTable.setValueAt("", selectedRow, 6);
         inputTable.setValueAt("", selectedRow, 7);
         }
         
                rockTypeChanged = true; 

                LithologyUtilities.getInstance().setRockTypeChanged(rockTypeChanged);
                
                
            
      }
      });
  }
    /**
     * Reads the water density text and unit of currentWellID from the well info cache and converts
     * the value to g/cm3. It returns 0 when the well has no cached info. When the density text is
     * null or not a number, the value stays 0 and that 0 is still passed through the conversion
     * with the well's unit.
     */
    private double _getWaterDensity_gcc(){
        double waterdensity=0;
        Well_Ext_Info well_Info = WellInfoCacheRegistery.getInstance().getWellExtInfo(currentWellID);
        if (well_Info != null) {
            String wDensity = well_Info.getWaterDensity();
            if (wDensity != null) {
                try {
                    waterdensity = Double.valueOf(well_Info.getWaterDensity());
                } catch (NumberFormatException ex) {
                }
            }
            String waterDensityUnit = well_Info.getWaterDensityUnit();

            waterdensity = densityUOM.convert(waterdensity, waterDensityUnit, "g/cm3");
        }
        return waterdensity;
    }

    public RockData getCurrentRockData() {
        return currentRockData;
    }

    public void setCurrentRockData(RockData currentRockData) {
        this.currentRockData = currentRockData;
    }

    public String getCurrentWellID() {
        return currentWellID;
    }

    public void setCurrentWellID(String currentWellID) {
        this.currentWellID = currentWellID;
    }

    public String getCurrentWellIboreD() {
        return currentWellIboreD;
    }

    public void setCurrentWellIboreD(String currentWellIboreD) {
        this.currentWellIboreD = currentWellIboreD;
    }
    
    
    private void _initTableProperties() {
        inputTable.setSelectionForeground(Color.BLACK);
        inputTable.setGridColor(Color.lightGray);
        inputTable.setIntercellSpacing(new Dimension(1, 1));
        inputTable.setShowGrid(true);
        // Header reordering is off because every method here addresses cells by fixed column
        // index, 0 to 7, through both the model and the selected view column.
        inputTable.getTableHeader().setReorderingAllowed(false);
        inputTable.setRowHeight(30);
        

        inputTable.getTableHeader().setReorderingAllowed(false);
        // Makes the table stop the active cell edit when focus moves away, so a value still being
        // typed reaches the model before a button or reader method uses it.
        inputTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);

        TableColumnModel columnModel = inputTable.getColumnModel();
        // Only the first four columns get preferred widths; the well and wellbore columns keep the
        // default width.
        columnModel.getColumn(0).setPreferredWidth(75);
        columnModel.getColumn(1).setPreferredWidth(116);
        columnModel.getColumn(2).setPreferredWidth(87);
        columnModel.getColumn(3).setPreferredWidth(209);
        

    }

    public String getEquationForm() {
        return equationForm;
    }

    public void setEquationForm(String equationForm) {
        this.equationForm = equationForm;
    }
    
    public void setEnableTable(boolean flag){
        inputTable.setEnabled(flag);
        this.jScrollPane1.setEnabled(flag);
    }
    /**
     * Removes all rows; the columns and their editors stay.
     */
    public void clearTable() {
        DefaultTableModel model = (DefaultTableModel) inputTable.getModel();
        model.setRowCount(0);
    }

    /**
     * Asks the solver for the variables found in equationForm, offering every registry parameter
     * name as a candidate, and answers whether cellValue matches one of them, ignoring case. With
     * no equation form set, or no variables found, it returns false. The solver runs again on
     * every call.
     */
    public boolean IsEnableCell(String cellValue) {
        ArrayList<String> variablesInEquation = null;
        if (equationForm != null) {
            variablesInEquation = solver.getVariablesInEquation(equationForm, _getAllVariables(), UCSEquations.getInstance().getOperators(), UCSEquations.getInstance().getKeywords());
        }

        if (variablesInEquation != null) {
            for (String variable : variablesInEquation) {
                if (variable.equalsIgnoreCase(cellValue)) {
                    return true; // the cell value is one of the equation's variables
                }
            }
        }

        return false;
    }  

    /**
     * Collects parameter names in registry order; duplicates in the registry are kept.
     */
    private String[] _getAllVariables() {
        String[] varibales=new String[allPossibleInputsList.size()];
        int i = 0; 
        for (ParameterItem item:allPossibleInputsList){
            varibales[i++]=item.getParameter();
        }
        return varibales;
    }

    /**
     * Water density is computed before the rows are built because the DensFluid default reads it.
     * A null equation leaves the table empty; otherwise the rows come only from the equation's
     * input items.
     */
    public void populateTable(ScientificEquation se, String selectedMethod, boolean showAllFlag) {
        waterDensity_gcm3=_getWaterDensity_gcc();
        clearTable();
        if (se != null) {
            _addRowsInTable(se.getInputItemAsList());
        }
       
    }
    
    /**
     * Chooses a default only when both the parameter name, ignoring case, and its unit category
     * match. PR with unitless gives the rock's Poisson ratio unchanged. DTMatrix with slowness and
     * DensMatrix with density convert the rock's matrix travel time or bulk density from the
     * rock's own unit into the item's unit symbol. DensFluid with density converts the stored
     * water density from g/cm3. Any other item, or a null rockData, gets NaN, which validateInputs
     * rejects until the user types a number.
     */
    private double _getDefaultValueForVariable(ParameterItem item, RockData rockData){
        if (rockData != null) {
            if (item.getParameter().equalsIgnoreCase("PR") && item.getParameterUnitCategory().equalsIgnoreCase("unitless")) {
                return rockData.getPoissonRatio();
            } else {
                if (item.getParameter().equalsIgnoreCase("DTMatrix") && item.getParameterUnitCategory().equalsIgnoreCase("slowness")) {
                    return slownessUOM.convert(rockData.getMatrixtt(), rockData.getMatrixttUnit(), item.getParameterUnitSymbol());
                } else //DensMatrix
                {
                    if (item.getParameter().equalsIgnoreCase("DensMatrix") && item.getParameterUnitCategory().equalsIgnoreCase("density")) {
                        return densityUOM.convert(rockData.getBulkDensity(), rockData.getDensityUnit(), item.getParameterUnitSymbol());
                    } else if(item.getParameter().equalsIgnoreCase("DensFluid") && item.getParameterUnitCategory().equalsIgnoreCase("density")){
                        return densityUOM.convert(waterDensity_gcm3, "g/cm3", item.getParameterUnitSymbol());
                    }
                }
            }
        }
        
        return Double.NaN;
    }

    /**
     * Rebuilds the table from the given items, updating each item in place first. A log item
     * without a log id takes the default log UID for its name, and a constant item whose value is
     * NaN takes the rock default. Constant items become rows holding their value. Log items become
     * rows holding a LogDescriptorNode plus well and wellbore names and ids, and a log item is
     * left out entirely when its well is not found in the active project.
     */
    private void _addRowsInTable(ArrayList<ParameterItem> inputItems) {
        DefaultTableModel model = (DefaultTableModel) inputTable.getModel();
        model.setRowCount(0);
        // An empty or null list returns before the project file state is touched.
        if (inputItems ==null|| inputItems.isEmpty()){
            return;
        }
        
        
        // Marks the project file open before the wellbore and log lookups below read from it, and
        // restores the closed state at the end.
        PetraBytes_Project activeProject = PetraBytes_Manager.getInstance().getActiveProject();
        boolean fileOpen = activeProject.isFileOpen();
        if (!fileOpen) {
            activeProject.setFileOpen(true);
        }
        
         // The well and wellbore selected in LithologyUtilities are resolved to ids once here, so
         // every log row below can be compared against them.
         String projectName =        activeProject.getProject_Properties().getProjectName();     
        String hdfFilePath = activeProject.getProject_Properties().getHDFFilePath();
        LithologyUtilities lithologyUtilities = LithologyUtilities.getInstance();
        String selected_well= lithologyUtilities.getselectedwell();
        String selected_wellbore =lithologyUtilities.getselectedwellbore();
        String selected_wellID = activeProject.getWell_IDForWellName(selected_well);  
        
        String selected_wellboreID = PB_WellBore_IO_Manager.getInstance(hdfFilePath).getWellboreIDForWellboreName(activeProject.getProject_Properties().getProjectName(), selected_wellID, hdfFilePath,  selected_wellbore );  
        
        
        for (int i = 0; i < inputItems.size(); i++) {
            ParameterItem item = inputItems.get(i);
            
            // The default log UID is looked up by exact, case-sensitive parameter name and stays
            // null when the registry has no match.
            if (item.getSourceType().equalsIgnoreCase("Log") && item.getLogID()==null){
                item.setLogID(this.getLogUIDForVariableName(item.getParameter()));
            }
            if (item.getSourceType().equalsIgnoreCase("Constant")&& Double.isNaN(item.getValue())){
                item.setValue(_getDefaultValueForVariable(item, currentRockData));
            }
            
            if (item.getSourceType().equalsIgnoreCase("Log")){
                LogDescriptorNode logNode = new LogDescriptorNode();
                
                // The node name starts as the UID and is replaced only if a name can be read from
                // the file below.
                logNode.setLogName(item.getLogID());
                
                logNode.setLogUID(item.getLogID());
                if (item.getWellID()==null){
                    // The active well and its active wellbore are cached in the fields, so every
                    // later item in this call, and later calls, reuse them instead of looking them
                    // up again. Without an active well the row gets no well.
                    if (currentWellID == null && activeProject.getActiveWell() != null){
                       currentWellID= activeProject.getActiveWell().getUid();
                    }
                    logNode.setWellID(this.currentWellID);
                }
                else{
                    logNode.setWellID(item.getWellID());
                }
                
                // When the item has no wellbore, the active wellbore of the cached well is used
                // and cached too; later items without a wellbore reuse it whatever their well id.
                if (item.getWellIboreID()== null){
                    if (currentWellIboreD== null){
                        currentWellIboreD= activeProject.getActiveWellbore(this.currentWellID);
                    }
                    logNode.setWellboreID(currentWellIboreD);
                }else{
                    logNode.setWellboreID(item.getWellIboreID());
                }
                // The name lookup in the HDF file runs only when UID, well and wellbore are all
                // known. One fixed compositor UID always gets a fixed display name instead, and a
                // failed lookup keeps the UID as the name.
                if (logNode.getLogUID()!=null && logNode.getWellID() != null && logNode.getWellboreID() != null) {
                PB_Log_IO_Manager pb_Log_IO_Manager = PB_Log_IO_Manager.getInstance(hdfFilePath);
                String  logName =pb_Log_IO_Manager.getLogNameForLogUID2(activeProject.getHdfFile(), projectName, logNode.getWellID(), logNode.getWellboreID(), logNode.getLogUID());
                if (logNode.getLogUID().equalsIgnoreCase("xkria.compositor.shear_slowness.output1")){
                    logNode.setLogName("Shear Slowness Composite");
                }else if (logName != null) {
                        logNode.setLogName(logName);
                    } 
                
                }
                
                // Keeps the item's unit category on the node so validateInputs can compare it with
                // the unit chosen in column 1.
                logNode.setXunitCategory(item.getParameterUnitCategory());
                
                if (activeProject.getWell(logNode.getWellID()) != null) {
                    String wellname = activeProject.getWell(logNode.getWellID()).getName();
                    String wellborename = PB_WellBore_IO_Manager.getInstance(activeProject.getProject_Properties().getHDFFilePath()).getWellboreNameForWellboreID(projectName, logNode.getWellID(), activeProject.getProject_Properties().getHDFFilePath(), logNode.getWellboreID());
                    String lognodewellID = logNode.getWellID();
                    String lognodewellboreID = logNode.getWellboreID();

                    // A log from a well other than the selected one has its well and wellbore
                    // names and ids shown in bold red HTML. A log from the selected well but
                    // another wellbore has only the wellbore cells marked. equalsIgnoreCase
                    // returns false for a null selected well id, so when the selected well cannot
                    // be resolved every log row is marked.
                    if (!lognodewellID.equalsIgnoreCase(selected_wellID)){
                    lognodewellID ="<html><b color='Red'>"+ lognodewellID+"</b></html>";
                    lognodewellboreID ="<html><b color='Red'>" + lognodewellboreID +"</b></html>";
                    wellname = "<html><b color='Red'>" + wellname +"</b></html>";
                    wellborename="<html><b color='Red'>" + wellborename +"</b></html>";
                    }else if (selected_wellboreID != null && lognodewellID.equalsIgnoreCase(selected_wellID) && !lognodewellboreID.equalsIgnoreCase(selected_wellboreID)){
                        lognodewellboreID ="<html><b color='Red'>" + lognodewellboreID +"</b></html>";
                        wellborename="<html><b color='Red'>" + wellborename +"</b></html>";
                        
                    }
                    
                    
                    // The unit cell is written as category, space, symbol in parentheses, for
                    // example "density (g/cm3)", the form getInputItemsFromTable splits apart
                    // again. The id cells may hold HTML, while the node in column 3 keeps the
                    // plain ids.
                    model.addRow(new Object[]{item.getParameter(), item.getParameterUnitCategory() + " (" + item.getParameterUnitSymbol() + ")", item.getSourceType(), logNode, wellname,  lognodewellID, wellborename, lognodewellboreID});
                }
                
               
                
            }else{
                // Constant rows store the value itself in column 3, so a missing default shows as
                // NaN, and leave the four well cells empty.
                model.addRow(new Object[]{item.getParameter(), item.getParameterUnitCategory() + " (" + item.getParameterUnitSymbol() + ")", item.getSourceType(),item.getValue(), "", "", "", ""});
             
            }
        }
        if (!fileOpen) {
            activeProject.setFileOpen(false);
        }

    }
    
    /**
     * Returns the log id of the first registry item whose name matches exactly, case-sensitive, or
     * null when none does.
     */
    public String getLogUIDForVariableName(String variableName){
        for (ParameterItem item : allPossibleInputsList) {
            if (item.getParameter().equals(variableName)) {
                return item.getLogID();
            }
        }
    return null;
    }
    /**
     * One trimmed name per row, in row order; a null cell becomes an empty string, so the array
     * length always equals the row count.
     */
    public String[] getVariablesFromTable() {
        DefaultTableModel model = (DefaultTableModel) inputTable.getModel();

        String[] params = new String[model.getRowCount()];
        for (int i = 0; i < model.getRowCount(); i++) {
            if (model.getValueAt(i, 0) == null) {
                params[i] = "";
            } else {
                params[i] = model.getValueAt(i, 0).toString().trim();
            }
        }
        return params;
    }

    /**
     * Checks rows top to bottom and returns a message for the first problem, numbering rows from
     * 1, or the literal string "true" when all pass, so callers must compare against that string.
     * The first four cells must be non-blank. A Constant row must parse as a double other than
     * NaN, so the text "NaN" left by a missing default fails. For a Log row whose data is a
     * LogDescriptorNode with a unit category, that category is compared with column 1; on a
     * mismatch the user is asked whether to continue, and only Yes lets the check go on to later
     * rows.
     */
    public String validateInputs() {
        DefaultTableModel model = (DefaultTableModel) inputTable.getModel();

        for (int i = 0; i < model.getRowCount(); i++) {
            Object inputValue = model.getValueAt(i, 0);
            int row = i + 1;
            if (inputValue == null || inputValue.toString().trim().isEmpty()) {
                return "Please enter input for row " + row;
            }

            Object unitValue = model.getValueAt(i, 1);
            if (unitValue == null || unitValue.toString().trim().isEmpty()) {
                return "Please select unit category and unit for row " + row;
            }

            Object sourceTypeValue = model.getValueAt(i, 2);
            if (sourceTypeValue == null || sourceTypeValue.toString().trim().isEmpty()) {
                return "Please select source type for row " + row;
            }

            Object dataValue = model.getValueAt(i, 3);
            if (dataValue == null || dataValue.toString().trim().isEmpty()) {
                return "Please enter data or select log for row " + row;
            }

            String sourceType = sourceTypeValue.toString().trim();

            if (sourceType.equalsIgnoreCase("Constant")) {
                String numstr = dataValue.toString().trim();
                double value = Double.NaN;
                try {
                    value = Double.parseDouble(numstr);
                } catch (NumberFormatException ex) {

                }
                if (Double.isNaN(value)) {
                    return "Please enter valid value for row " + row;
                }
            } else if (sourceType.equalsIgnoreCase("Log")) {
                //check for valid unit
                String logName = dataValue.toString().trim();
                if (logName.isEmpty()) {
                    return "Please select log for row " + row;
                }

                if ((dataValue instanceof LogDescriptorNode)) {
                    LogDescriptorNode node=(LogDescriptorNode)dataValue;
                    String xunitCategory = node.getXunitCategory();
                    if (xunitCategory != null) {
                        
                        String unitStr = unitValue.toString();
                        // The unit text is cut at the first "(": "density (g/cm3)" gives "density"
                        // after trimming, and "density(g/cm3)" as written by the unit dialog gives
                        // the same.
                        String[] split = unitStr.split("\\(");
                        if (split.length > 0) {
                            String selectedCategory = split[0].trim();
                            
                            boolean matchingUnitTypes = UOMUtilities.getInstance().isMatchingUnitTypes(xunitCategory, selectedCategory);
                                
                            if (!matchingUnitTypes) {
                                Frame mainWindow = WindowManager.getDefault().getMainWindow();
                                int answer = JOptionPane.showConfirmDialog(mainWindow, "Selected unit category is " + selectedCategory + " and log unit category is " + xunitCategory + " for variable  " + inputValue.toString() + " .  \n\r Do you still wants to continue ?", "Unit categories are not matching", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                                if (answer != JOptionPane.YES_OPTION) {
                                    return "Selected unit category is " + selectedCategory + " and log unit category is " + xunitCategory + " for variable  " + inputValue.toString();
                                }
                            }
                        }
                    }
                }

            }

        }

        return "true";
    }

    /**
     * Turns each complete row back into a new ParameterItem, in row order. Rows with a null or
     * blank cell among the first four are skipped, and so are rows whose unit text has no "(". For
     * a unit such as "density (g/cm3)" the category is "density" and the symbol is the text
     * between "(" and ")", "g/cm3". The parameter name keeps its untrimmed text.
     */
    public ParameterItem[] getInputItemsFromTable()
    {
        DefaultTableModel model = (DefaultTableModel)inputTable.getModel();
        ArrayList<ParameterItem> inputItems = new ArrayList<ParameterItem>();
        for (int i = 0; i < model.getRowCount(); i++) {
            Object inputValue = model.getValueAt(i, 0);
            Object unitValue = model.getValueAt(i, 1);

            Object sourceTypeValue = model.getValueAt(i, 2);

            Object dataValue = model.getValueAt(i, 3);

            if (inputValue == null || unitValue == null || sourceTypeValue == null || dataValue == null) {
                continue;
            }

            String inputText = inputValue.toString().trim();
            String unitText = unitValue.toString().trim();
            String sourceTypeText = sourceTypeValue.toString().trim();
            String dataText = dataValue.toString().trim();

            if (inputText.isEmpty() || unitText.isEmpty() || sourceTypeText.isEmpty() || dataText.isEmpty()) {
                continue;
            }

            ParameterItem item = new ParameterItem();
            item.setParameter(inputValue.toString());

            String[] split = unitText.split("\\(");
            if (split.length >= 2) {
                String category = split[0].trim();
                item.setParameterUnitCategory(category);

                String usymbol = (split[1].split("\\)"))[0].trim();
                item.setParameterUnitSymbol(usymbol);

                String sourceType = sourceTypeValue.toString().trim();
                item.setSourceType(sourceType);

                // A LogDescriptorNode in the data cell supplies the log UID, well id and wellbore
                // id from the node itself, not from the HTML-marked id columns. Any other data is
                // parsed as a number whatever the source type says, and becomes NaN when it does
                // not parse.
                if ((dataValue instanceof LogDescriptorNode)) {
                    LogDescriptorNode node = (LogDescriptorNode) dataValue;
                    String logUID = node.getLogUID();
                    item.setLogID(logUID);
                    
                    item.setWellID(node.getWellID());
                    item.setWellIboreID(node.getWellboreID());
                } else {
                    //it is a constant value
                    String numstr = dataValue.toString().trim();

                    double value = Double.NaN;
                    try {
                        value = Double.parseDouble(numstr);
                    } catch (Exception ex) {

                    }
                    item.setValue(value);
                }

                inputItems.add(item);
            }
        }

        // Copied into an array holding exactly the kept rows; an empty table gives an empty array.
        ParameterItem[] array = new ParameterItem[inputItems.size()];
        for (int i = 0; i < inputItems.size(); i++) {
            array[i] = inputItems.get(i);
        }

        return array;
    }
   
   
    
    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        inputTable = new MultiRowEditorTable();
        buttonsPanel = new JPanel();
        addButton = new JButton();
        removeButton = new JButton();

        setLayout(new BorderLayout());

        inputTable.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Input", "Unit", "Source Type", "Data", "Well name", "Well id",  "Wellbore name", "Wellbore id"
            }
        ) {
            // Only the first three columns are editable by default. The Data column is editable
            // only on rows whose source type reads Constant, ignoring case; on other rows it is
            // filled by the log picker. The well and wellbore columns are never editable.
            boolean[] canEdit = new boolean [] {
                true, true, true, false, false, false, false, false
            };

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                if (columnIndex==3){
                Object sourceType = getValueAt(rowIndex, 2);
                if (sourceType != null && sourceType.toString().equalsIgnoreCase("Constant")){
                return true;
                }
                }
                return canEdit [columnIndex];
            }
        });
        inputTable.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                inputTableMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(inputTable);

        add(jScrollPane1, BorderLayout.CENTER);

        addButton.setIcon(new ImageIcon(getClass().getResource("/com/prinonex/icon/add_obj.gif"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(addButton, NbBundle.getMessage(RockTypes_InputsPanel.class, "RockTypes_InputsPanel.addButton.text")); // NOI18N
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addButtonActionPerformed(evt);
            }
        });
        buttonsPanel.add(addButton);

        removeButton.setIcon(new ImageIcon(getClass().getResource("/com/prinonex/icon/delete_obj.gif"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(removeButton, NbBundle.getMessage(RockTypes_InputsPanel.class, "RockTypes_InputsPanel.removeButton.text")); // NOI18N
        removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                removeButtonActionPerformed(evt);
            }
        });
        buttonsPanel.add(removeButton);

        add(buttonsPanel, BorderLayout.PAGE_END);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * New rows start as Constant with every other cell empty, so their Data cell is directly
     * editable; the unit is chosen later through the unit dialog.
     */
    private void addButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_addButtonActionPerformed
        DefaultTableModel model = (DefaultTableModel) inputTable.getModel();
        model.addRow(new Object[]{"", "", "Constant", "","","","",""});
        model.fireTableDataChanged();
    }//GEN-LAST:event_addButtonActionPerformed

    /**
     * Only the selected row is removed; with no selection nothing happens.
     */
    private void removeButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_removeButtonActionPerformed
        DefaultTableModel model = (DefaultTableModel) inputTable.getModel();

        int selectedRow = inputTable.getSelectedRow();

        if (selectedRow >= 0) {
            model.removeRow(selectedRow);
        }
    }//GEN-LAST:event_removeButtonActionPerformed

    /**
     * Acts on the table's selected cell rather than on the click point. A click on a Data cell
     * that is not editable, meaning a row whose source type is not Constant, opens the log picker;
     * a click on the Unit column opens the unit dialog.
     */
    private void inputTableMouseClicked(MouseEvent evt) {//GEN-FIRST:event_inputTableMouseClicked
        int row = inputTable.getSelectedRow();
        int colum = inputTable.getSelectedColumn();

        if (colum == 3) {
            boolean cellEditable = inputTable.isCellEditable(row, colum);
            if (!cellEditable) {
                editDataSourceAction();
            }
        }
        else  if (colum == 1) {
            _selectUnitAction();
        }
        
    }//GEN-LAST:event_inputTableMouseClicked

    /**
     * Opens the unit picker sized from this panel and centred on the main window. When the dialog
     * is not cancelled and returns a unit, the selected Unit cell gets "category(symbol)" without
     * a space, which the parsers accept because they split at "(" and trim. The changed flag is
     * raised even when the dialog is cancelled.
     */
    private void _selectUnitAction(){
        Frame mainWindow = WindowManager.getDefault().getMainWindow();
        
        GenericUnitSelectionDialog unitSelectionDialog = new GenericUnitSelectionDialog(null, true, true);
                
                

        int parentWidth = this.getWidth();
        int parentHeight = this.getHeight();

        // Forty percent of the panel's width by eighty percent of its height, in integer
        // arithmetic: a panel 805 by 500 pixels gives 3220 / 10 = 322 by 400.
        unitSelectionDialog.setSize((parentWidth*4)/10, (parentHeight*8)/10);

        unitSelectionDialog.setLocationRelativeTo(mainWindow);

        unitSelectionDialog.setVisible(true);
        
        if (!unitSelectionDialog.isCanceled()) {
            UOM uom = unitSelectionDialog.getUom();
            if (uom!= null ) 
                {
            String unitSymbol = uom.getCurrentUnitSymbol();
            String unitCategory=uom.getCategory();    
            String unitText = unitCategory+ "(" + unitSymbol + ")";

            inputTable.setValueAt(unitText, inputTable.getSelectedRow(), inputTable.getSelectedColumn());
        }
        }
             rockTypeChanged = true;

                LithologyUtilities.getInstance().setRockTypeChanged(rockTypeChanged);
    } 
    
    /**
     * Lets the user pick a log for the selected row and writes the node, well name and id, and
     * wellbore name and id into columns 3 to 7. Nothing is written if no row is selected, the
     * dialog is cancelled, or the node has no log UID. Nothing is written either when the log's
     * stored data cannot be found or parsed into a series with x units, or when the user declines
     * the offset-well warning.
     */
    private void editDataSourceAction() {
        
         PetraBytes_Project activeProject = PetraBytes_Manager.getInstance().getActiveProject();
        
        DefaultTableModel model = (DefaultTableModel) inputTable.getModel();
        int selectedRow = inputTable.getSelectedRow();
        if (selectedRow >= 0) //valid Selection
        {
            Frame mainWindow = WindowManager.getDefault().getMainWindow();
            PB_LogListDialog dataDialog = new PB_LogListDialog(mainWindow, true);
            dataDialog.updateTree();
            
             dataDialog.setSize(250, 450);
                
            dataDialog.setLocationRelativeTo(mainWindow);
        
            dataDialog.setVisible(true);

            LogDescriptorNode selectedNode = dataDialog.getSelectedNode();
            String Well_bore_name =null;
            String well_name =null;
            // Names are resolved before the cancel check. The wellbore name comes from the project
            // model when it holds that wellbore, and otherwise from the HDF file by id.
            if (selectedNode != null && selectedNode.getWellID() != null && selectedNode.getWellboreID() != null) {
                if (activeProject.getWellbore(selectedNode.getWellID(), selectedNode.getWellboreID()) ==null){
                    String hfdFilePath = activeProject.getProject_Properties().getHDFFilePath();
                    String projectName = activeProject.getProject_Properties().getProjectName();
                    Well_bore_name = PB_WellBore_IO_Manager.getInstance(activeProject.getProject_Properties().getHDFFilePath()).getWellboreNameForWellboreID(projectName, selectedNode.getWellID(), hfdFilePath, selectedNode.getWellboreID());
                }else{
                Well_bore_name = activeProject.getWellbore(selectedNode.getWellID(), selectedNode.getWellboreID()).getName();
                }
                well_name = activeProject.getWell(selectedNode.getWellID()).getName();
            }

            if (!dataDialog.isIsCancel()) {
                if (selectedNode != null && selectedNode.getLogUID() != null) {
                    PetraBytes_Project_Properties project_Properties = activeProject.getProject_Properties();
                    String projectName = project_Properties.getProjectName();

                    String hdfFilePath = project_Properties.getHDFFilePath();
                    // Marked open only for the dataset read below; the closed state is restored on
                    // each way out of this branch.
                    boolean fileOpen = activeProject.isFileOpen();
                    if (!fileOpen) {
                        activeProject.setFileOpen(true);
                    }

                    DataSeries series = null;
                    // The log is stored as an XML document; it is parsed into a WITSML log object
                    // only to build a DataSeries whose x units give the log's unit category. A
                    // read or parse failure is printed and leaves series null, so the row is not
                    // changed.
                    String logDatasetForUID = PB_Log_IO_Manager.getInstance(hdfFilePath).getlogDatasetForUID(activeProject.getHdfFile(), projectName, selectedNode.getWellID(), selectedNode.getWellboreID(),selectedNode.getLogUID());

                    if (logDatasetForUID != null) {
                        PB_Data_Accessor pb_Data_Accessor = PB_Data_Accessor.getInstance(hdfFilePath);

                        try {
                            ObjLog logdata = ObjLog.Factory.parse(logDatasetForUID);

                            series = pb_Data_Accessor.getSeriesFromObjLog(logdata.getName(), logdata);
                        } catch (Exception ex) {
                            ex.printStackTrace(System.out);
                        }
                    }

                    if (series != null && series.getXunits() != null) {
                        String unitCategory = series.getXunits().getCategory();
                        // The category stored on the node is what validateInputs later compares
                        // with the row's unit.
                        selectedNode.setXunitCategory(unitCategory);
                        String selected_node_well = selectedNode.getWellID();
                        String selected_node_well_name = activeProject.getWell(selected_node_well).getName();
                        
                        String selected_node_wellbore =selectedNode.getWellboreID();
                       
                        LithologyUtilities lithologyutilities = LithologyUtilities.getInstance();
                        String selected_well= lithologyutilities.getselectedwell(); //name
                        String selected_wellbore =lithologyutilities.getselectedwellbore();
                        String selected_wellID = activeProject.getWell_IDForWellName(selected_well);     // in case of tree selected well
                        String selected_wellboreID = PB_WellBore_IO_Manager.getInstance(hdfFilePath).getWellboreIDForWellboreName(activeProject.getProject_Properties().getProjectName(), selected_wellID, hdfFilePath,  selected_wellbore );  // in case of tree selected wellbore

                        // Answering No restores the file state and reopens the picker for the same
                        // row; this call then returns without writing, leaving the nested call to
                        // fill the row.
                        if (!selectedNode.getWellID().equalsIgnoreCase(selected_wellID)) {
                            int options = JOptionPane.showConfirmDialog(this, "Selected \"" + selectedNode.getLogName() + "\" log belongs to offset well is " + "\"" + selected_node_well_name + "\"", "Warning", JOptionPane.YES_NO_OPTION);

                            if (options != JOptionPane.YES_OPTION) {
                                if (!fileOpen) {
                                    activeProject.setFileOpen(false);
                                }
                                editDataSourceAction();
                                return;
                            }
                            // On Yes the offset well's names and ids are shown in bold red, as
                            // _addRowsInTable does for such rows; a log from the selected well but
                            // another wellbore marks only the wellbore cells.
                            well_name = "<html><b color='Red'>" + well_name + "</b></html>";
                            Well_bore_name = "<html><b color='Red'>" + Well_bore_name + "</b></html>";
                            selected_node_well = "<html><b color='Red'>" + selected_node_well + "</b></html>";
                            selected_node_wellbore ="<html><b color='Red'>" + selected_node_wellbore +"</b></html>";
                        } else if (selected_wellboreID != null && selectedNode.getWellID().equalsIgnoreCase(selected_wellID) && !selectedNode.getWellboreID().equalsIgnoreCase(selected_wellboreID)) {
                     Well_bore_name ="<html><b color='Red'>" + Well_bore_name +"</b></html>";
                     selected_node_wellbore="<html><b color='Red'>" + selected_node_wellbore +"</b></html>";
                        }
                       
                        // Column 3 receives the node itself, which getInputItemsFromTable reads
                        // for the plain ids; columns 5 and 7 hold display text that may contain
                        // HTML.
                        inputTable.setValueAt(selectedNode, selectedRow, 3);
                        inputTable.setValueAt(well_name, selectedRow, 4);
                        inputTable.setValueAt(selected_node_well, selectedRow,5);
                        inputTable.setValueAt(Well_bore_name, selectedRow, 6);
                        inputTable.setValueAt(selected_node_wellbore, selectedRow,7);
                        model.fireTableDataChanged();
                        
                        rockTypeChanged = true;

                lithologyutilities.setRockTypeChanged(rockTypeChanged);

                    }
                    if (!fileOpen) {
                        activeProject.setFileOpen(false);
                    }
                }
            }
        }
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton addButton;
    private JPanel buttonsPanel;
    private JTable inputTable;
    private JScrollPane jScrollPane1;
    private JButton removeButton;
    // End of variables declaration//GEN-END:variables
}
