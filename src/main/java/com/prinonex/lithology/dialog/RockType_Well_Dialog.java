/*
 * Offers the wellbores of the active project as targets for copying rock-type equations. The
 * constructor builds a four-column table and fills it from each well of the project, reading
 * wellbore IDs and names from the project's HDF file through the wellbore IO manager. Only the
 * Copy column is editable, and it is typed Boolean so it appears as a checkbox. OK gathers the
 * wellbore IDs of ticked rows into wellBoreList and clears isCancelled. A caller checks
 * isIsCancelled and then reads getWellBoreList once the dialog has closed.
 */
package com.prinonex.lithology.dialog;

import com.prinonex.petrabytes.dataorg.PetraBytes_Manager;
import com.prinonex.petrabytes.dataorg.PetraBytes_Project;
import com.prinonex.petrabytes.io.PB_WellBore_IO_Manager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

import org.witsml.schemas.x1Series.ObjWell;

/**
 * Lists every wellbore of the active project, one row per well and wellbore, with a box to tick
 * the wellbores the rock-type equations are copied to. OK keeps the ticked wellbores; Cancel or
 * closing the window leaves the dialog cancelled.
 */
public class RockType_Well_Dialog extends javax.swing.JDialog {

    /**
     * Both indices must match the header order given to the table model in initComponents.
     */
    private static final int COPY_COLUMN = 0;
    private static final int WELLBORE_ID_COLUMN = 3;

    private DefaultTableModel wellboreTableModel;
    /**
     * Starts true, so Cancel, the window's close box or an exception before OK all read as
     * cancelled.
     */
    private boolean isCancelled = true;
    /**
     * Final and refilled in place by OK, so a caller holding the list sees later changes.
     */
    private final ArrayList<String> wellBoreList = new ArrayList<String>();

    public RockType_Well_Dialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        _loadWellbores();
    }

    private void initComponents() {
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        wellboreTableModel = new DefaultTableModel(new Object[]{"Copy", "Well", "Wellbore", "Wellbore ID"}, 0) {
            @Override
            public Class<?> getColumnClass(int column) {
                // Declaring Boolean for the Copy column makes JTable render and edit it as a
                // checkbox.
                return column == COPY_COLUMN ? Boolean.class : String.class;
            }

            @Override
            public boolean isCellEditable(int row, int column) {
                return column == COPY_COLUMN;
            }
        };
        JTable wellboreTable = new JTable(wellboreTableModel);
        wellboreTable.getColumnModel().getColumn(COPY_COLUMN).setMaxWidth(50);
        getContentPane().add(new JScrollPane(wellboreTable), BorderLayout.CENTER);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton okJButton = new JButton("OK");
        okJButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                okJButtonActionPerformed();
            }
        });
        buttonPanel.add(okJButton);
        JButton cancelJButton = new JButton("Cancel");
        cancelJButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });
        buttonPanel.add(cancelJButton);
        getContentPane().add(buttonPanel, BorderLayout.PAGE_END);
        getRootPane().setDefaultButton(okJButton);
        pack();
    }

    /**
     * One unticked row per wellbore of each well of the active project.
     */
    private void _loadWellbores() {
        PetraBytes_Project activeProject = PetraBytes_Manager.getInstance().getActiveProject();
        // Without an active project the table stays empty, and OK then returns an empty list.
        if (activeProject == null) {
            return;
        }
        String projectName = activeProject.getProject_Properties().getProjectName();
        PB_WellBore_IO_Manager wellBoreIO = PB_WellBore_IO_Manager.getInstance(activeProject.getProject_Properties().getHDFFilePath());
        for (ObjWell well : activeProject.getWells().getWellArray()) {
            List<String> wellboreIDs = wellBoreIO.getWellboreNodesList(activeProject.getHdfFile(), projectName, well.getUid());
            for (String wellboreID : wellboreIDs) {
                String wellboreName = wellBoreIO.getWellboreNameForWellboreID(projectName, well.getUid(), activeProject.getHdfFile(), wellboreID);
                // Every row starts unticked, with the wellbore ID kept in the fourth column for OK
                // to read.
                wellboreTableModel.addRow(new Object[]{Boolean.FALSE, well.getName(), wellboreName, wellboreID});
            }
        }
    }

    private void okJButtonActionPerformed() {
        // Cleared first so that pressing OK again does not add the same IDs twice.
        wellBoreList.clear();
        for (int row = 0; row < wellboreTableModel.getRowCount(); row++) {
            // Boolean.TRUE.equals treats a null cell as unticked instead of throwing.
            if (Boolean.TRUE.equals(wellboreTableModel.getValueAt(row, COPY_COLUMN))) {
                // Collects the wellbore ID, not the displayed wellbore name.
                wellBoreList.add((String) wellboreTableModel.getValueAt(row, WELLBORE_ID_COLUMN));
            }
        }
        isCancelled = false;
        dispose();
    }

    public boolean isIsCancelled() {
        return isCancelled;
    }

    /**
     * The IDs of the wellbores ticked when OK was pressed; empty before that.
     */
    public ArrayList<String> getWellBoreList() {
        // Returns the dialog's own list, not a copy.
        return wellBoreList;
    }
}
