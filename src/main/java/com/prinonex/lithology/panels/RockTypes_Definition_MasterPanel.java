/*
 * Swing panel for viewing and editing rock-type definitions, either for the whole project or for
 * one chosen wellbore, with a rock-type tree on the left of a split pane and a correlation editor
 * on the right. The radio buttons and the well and wellbore combos decide which set _loadRocktypes
 * takes from the rock-types cache. That set is cloned into currentRockDataEncapsulator, which both
 * child panels then work on. Selecting a tree node hands the matching RockData to the correlation
 * panel, and applyButtonAction writes the edited set back to HDF and the cache, optionally into
 * every wellbore, resets lithology cut-offs that used removed rock codes and refreshes open
 * lithology charts. Steps that touch the project file open it first if it was closed and close it
 * again afterwards, and _fireEvent holds back combo-driven reloads until the constructor has
 * finished.
 */
package com.prinonex.lithology.panels;

import com.prinonex.dataorg.DataSeries;
import com.prinonex.interfaces.ComponentUpdatable;
import com.prinonex.interfaces.DynamicWellTopComponent;
import com.prinonex.lithology.util.LithologyChartPanel;
import com.prinonex.lithology.util.LithologyInputChartPanel;
import com.prinonex.lithology.util.LithologyUtilities;
import com.prinonex.lithology.util.RockTypesUtil;
import com.prinonex.petrabytes.dataorg.PB_DataSeriesRegistry;
import com.prinonex.petrabytes.dataorg.PetraBytes_Manager;
import com.prinonex.petrabytes.dataorg.PetraBytes_Project;
import com.prinonex.petrabytes.io.PB_Data_Accessor;
import com.prinonex.petrabytes.io.PB_WellBore_IO_Manager;
import com.prinonex.petrabytes.io.PB_Well_IO_Manager;
import com.prinonex.petrabytes.io.util.PB_LithologyHandler;
import com.prinonex.petrabytes.io.util.RockTypes_Cache;
import com.prinonex.plot2.components.resizable.Resizable;
import com.prinonex.xkria.data.encapsulators.IntervalSegment;
import com.prinonex.xkria.data.encapsulators.ProjectRockTypesEncapsulator;
import com.prinonex.xkria.data.encapsulators.RockData;
import com.prinonex.xkria.data.encapsulators.RockDataEncapsulator;
import com.prinonex.xkria.data.encapsulators.SegmentEncapsulator;
import com.prinonex.xkria.data.encapsulators.WellboreRockTypesEncapsulator;
import com.prinonex.xkria.energy.lithlogy.util.LithologyCutOffSegment;
import com.prinonex.xkria.energy.plots.mod.Xkria_Log_Master_Panel;
import com.prinonex.xkria.lithology.mod.Lithology_Module_Manager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.jsoup.Jsoup;
import org.openide.util.Exceptions;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;
import org.witsml.schemas.x1Series.ObjWell;

public class RockTypes_Definition_MasterPanel extends javax.swing.JPanel {

    private String _selectedWellID;
    /**
     * Name of the well picked in the well combo, set by its item listener; _loadRocktypes maps it
     * to a well ID.
     */
    private String _selectedWellName;
    /**
     * Last non-null wellbore name picked in the wellbore combo; _loadRocktypes loads a wellbore
     * set only when this is non-null, and _updateWithWellboreRockTypes uses it for the wellbore ID
     * lookup.
     */
    private String _selectedWellboreName;
    /**
     * Holds the wellbore combo's selected text as stored by its action listener, or an empty
     * string when the combo has no selection.
     */
    private String _selectedWellboreID;
    /**
     * Wellbore and well names last applied; getSelectedWellboreName and getSelectedWellName return
     * these, not the combos' current selection.
     */
    private String _appliedWellboreName;
    private String _appliedWellName;
    /**
     * Left-hand tree of rock types; the constructor builds it as an anonymous subclass so
     * selection changes reach treeSelectionChanged.
     */
    private RockTypes_Tree_Panel rockTypesTreePanel;
    /**
     * Right-hand editor for the selected rock's correlations; it also supplies the current rock,
     * equation and correlation UID that applyButtonAction saves.
     */
    private RockTypeCorrelationMasterPanel correlationMasterPanel;
    /**
     * Working set of rock types, a clone of the cached set for the current mode; null until a load
     * succeeds, and applyButtonAction returns at once while it is null.
     */
    private RockDataEncapsulator currentRockDataEncapsulator;
    private boolean enableWellborecomboActioon = true;
    /**
     * Passed as the sampling step to both lithology rebuilds in updateLitholgyCuttoff.
     */
    private final int sampling = 2; //sampling the logger data intervals by this value
    /**
     * True while project rock types are the mode; it picks the branch applyButtonAction takes and
     * is passed as its apply-to-all flag from treeSelectionChanged.
     */
    private boolean isProjectRdSelected = true;
    /**
     * Suppresses the save prompt in treeSelectionChanged; it starts true so the first selection
     * after opening does not ask, and each selection change clears it.
     */
    private boolean isLoading = true;
    /**
     * Stays false through the constructor, so _selectionApplied ignores every call made while
     * wells and wellbores are being filled and selected.
     */
    private boolean _fireEvent = false;

    /**
     * Creates new form RockTypesDefinitionMasterPanel
     */
    public RockTypes_Definition_MasterPanel() {
        // Builds the Swing controls before any of the handlers below can use them.
        initComponents();
        // The active-well label and the apply button start hidden; _selectionApplied shows the
        // label only once a project with an active well is applied.
        activewell_lbl.setVisible(false);
        applyButton.setVisible(false);
        correlationMasterPanel = new RockTypeCorrelationMasterPanel();
        horizontalSplit.setRightComponent(correlationMasterPanel);
        // The tree's selection hook is overridden so the tree finishes its own handling first; the
        // reaction is queued with invokeLater, so it runs after the current event and can open
        // modal dialogs without running inside the tree's listener.
        rockTypesTreePanel = new RockTypes_Tree_Panel() {

            @Override
            protected void treeSelectionChangeEvent(final DefaultMutableTreeNode selectedNode) {
                super.treeSelectionChangeEvent(selectedNode);

                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        RockTypes_Definition_MasterPanel.this.treeSelectionChanged(selectedNode);
                    }
                });
            }
        };
        horizontalSplit.setLeftComponent(rockTypesTreePanel);

        // Fills the well combo, and through the combo listeners the wellbore combo, before the
        // active well is selected below.
        _initializeAllWells();

        //select the active well and wellbore, otherwise fall back to the project rock types
        PetraBytes_Manager manager = PetraBytes_Manager.getInstance();
        PetraBytes_Project activeProject = manager.getActiveProject();
        if (activeProject != null) {
            // The project file is opened for the lookups here and set back to closed at the end if
            // it was closed on entry.
            boolean fileOpen = activeProject.isFileOpen();
            if (!fileOpen) {
                activeProject.setFileOpen(true);
            }
            ObjWell activeWell = activeProject.getActiveWell();
            if (activeWell != null) {
                String projectName = activeProject.getProject_Properties().getProjectName();
                String hdfFilePath = activeProject.getProject_Properties().getHDFFilePath();
                String wellID = activeWell.getUid();
                String activeWellbore = activeProject.getActiveWellbore(wellID);
                // The active well and wellbore are stored as IDs, while the combos hold names, so
                // both are converted to display names.
                String wellName = PB_Well_IO_Manager.getInstance(hdfFilePath).getWellName(activeProject.getHdfFile(), projectName, wellID);
                String wellboreNameForWellboreID = PB_WellBore_IO_Manager.getInstance(hdfFilePath).getWellboreNameForWellboreID(projectName, wellID, activeProject.getHdfFile(), activeWellbore);

                // The handlers are also called directly with null events, so well mode is set up
                // and the wellbore list rebuilt even when setSelectedItem leaves the selection
                // unchanged and therefore fires no event.
                wellRadioButton.setSelected(true);
                wellCombobox.setSelectedItem(wellName);
                wellRadioButtonActionPerformed(null);
                wellComboboxItemStateChanged(null);

                // Selects the active wellbore by name in the list _loadWellbores just rebuilt,
                // then records that name for _loadRocktypes.
                wellboreCombobox.setSelectedItem(wellboreNameForWellboreID);
                wellboreComboboxItemStateChanged(null);

                _loadRocktypes();
            } else {
                // Without an active well the panel opens on the project's rock types.
                projectRadioButton.setSelected(true);
                projectRadioButtonActionPerformed(null);
                _loadRocktypes();
            }
            if (!fileOpen) {
                activeProject.setFileOpen(false);
            }
        }
        // Registers this panel so that treeSelectionChanged and projectRadioButtonActionPerformed,
        // which fetch it from LithologyUtilities, save through this same instance.
        LithologyUtilities lithologyUtilities = LithologyUtilities.getInstance();
        lithologyUtilities.setRockType_DefinitionMasterPanel(this);
        // Until this flag is set, _selectionApplied does nothing, so the combo events raised while
        // the constructor fills and selects wells and wellbores do not reload rock types again and
        // again. Selecting index 0 afterwards fires the wellbore combo's action listener even when
        // index 0 is already selected, and that now runs _selectionApplied once. Without wellbores
        // there is nothing to select.
        _fireEvent = true;
        if (wellboreCombobox.getItemCount() > 0) {
            wellboreCombobox.setSelectedIndex(0);
        }
    }

    /**
     * Runs on the event thread after a tree selection. If rock types were edited and this is not
     * the first selection, asks whether to save them, saving through the registered panel's
     * applyButtonAction with isProjectRdSelected as the apply-to-all flag, so in project mode the
     * edited rock is pushed to every wellbore. The edited flag is cleared whatever the answer. It
     * then shows the selected node's rock in the correlation panel, or clears that panel when the
     * rock had been edited and no matching rock is found.
     */
    private void treeSelectionChanged(DefaultMutableTreeNode selectedNode) {
        LithologyUtilities lithologyUtilities = LithologyUtilities.getInstance();
        // Captured before the prompt clears the edited flag; it also decides below whether the
        // correlation panel is cleared.
        boolean clearFields = lithologyUtilities.isRockTypeChanged();
        Frame mainWindow = WindowManager.getDefault().getMainWindow();
        if (!isLoading && clearFields) {
            String message = "Do you want to save this rock type changes";
            int options = JOptionPane.showConfirmDialog(mainWindow, message,
                    "save rock type changes", JOptionPane.YES_NO_OPTION);
            if (options == JOptionPane.YES_OPTION) {
                RockTypes_Definition_MasterPanel rockType_DefinitionMasterPanel = lithologyUtilities.getRockType_DefinitionMasterPanel();
                rockType_DefinitionMasterPanel.applyButtonAction(isProjectRdSelected);
                JOptionPane.showMessageDialog(mainWindow, "Rock Types have been updated");
            }
            lithologyUtilities.setRockTypeChanged(false);
        }
        if (selectedNode != null) {
            // Node labels may carry HTML markup; Jsoup keeps only the text so the name matches the
            // RockData names, e.g. "<html><b>Shale</b></html>" becomes "Shale".
            String rockName = selectedNode.getUserObject().toString();
            rockName = Jsoup.parse(rockName).text();

            if (currentRockDataEncapsulator != null) {
                RockData rockDataForName = currentRockDataEncapsulator.getRockDataForName(rockName);
                if (rockDataForName != null) {
                    correlationMasterPanel.setCurrentRockData(rockDataForName);
                    correlationMasterPanel.updateCorrelations();
                    // A matched rock has been shown, so the clearing step below is skipped.
                    clearFields = false;
                }
            }
        }
        if (clearFields) {
            correlationMasterPanel.setCurrentRockData(null);
            correlationMasterPanel.updateCorrelations();
        }
        isLoading = false;
    }

    /**
     * Lets other code refresh the correlation list after editing rock types outside this panel.
     */
    public void updateCorrelations() {
        this.correlationMasterPanel.updateCorrelations();
    }

    /**
     * Refills the well combo with every well name of the active project. In Swing's default combo
     * model, adding the first name to the emptied combo selects it, which fires the item listener
     * and loads that well's wellbores through _loadWellbores. With more than one well, the first
     * is also selected explicitly and _updateWellBoreForWellID refills the wellbore combo again in
     * the order the wellbore IO lists the IDs. Nothing is added when the project has no well
     * array.
     */
    private void _initializeAllWells() {
        final PetraBytes_Manager manager = PetraBytes_Manager.getInstance();
        PetraBytes_Project activeProject = manager.getActiveProject();
        wellCombobox.removeAllItems();
        if (activeProject != null) {
            boolean fileOpen = activeProject.isFileOpen();
            if (!fileOpen) {
                activeProject.setFileOpen(true);
            }
            String hdfFilePath = activeProject.getProject_Properties().getHDFFilePath();
            PB_Well_IO_Manager.getInstance(hdfFilePath);
            PB_WellBore_IO_Manager wellBoreIO = PB_WellBore_IO_Manager.getInstance(activeProject.getProject_Properties().getHDFFilePath());
            ObjWell[] wellArray = activeProject.getWells().getWellArray();
            if (wellArray != null) {
                for (ObjWell objWell : wellArray) {
                    String wellName = objWell.getName();
                    wellCombobox.addItem(wellName);
                }
                // With one well, only the listener-driven load described above fills the wellbore
                // combo.
                if (wellArray.length > 1) {
                    wellCombobox.setSelectedIndex(0);
                    String well_IDForWellName = activeProject.getWell_IDForWellName(wellCombobox.getItemAt(0).toString());
                    _updateWellBoreForWellID(wellBoreIO, activeProject, well_IDForWellName);
                }
            }
            if (!fileOpen) {
                activeProject.setFileOpen(false);
            }
            System.out.println("Initializing all wells in " + "RockTypesDefinitionMasterPanel");
        }
    }

    /**
     * Rebuilds the wellbore combo from the wellbore IDs of the given well, adding each one's
     * display name in the listed order, and then selects the first. An empty list leaves the combo
     * empty with nothing selected.
     */
    protected void _updateWellBoreForWellID(PB_WellBore_IO_Manager wellBoreIO, PetraBytes_Project activeProject, String well_ID) {
        wellboreCombobox.removeAllItems();
        String projectID = activeProject.getProject_Properties().getProjectName();
        List<String> wellboreIDList = wellBoreIO.getWellboreNodesList(activeProject.getHdfFile(), projectID, well_ID);
        for (String wellboreID : wellboreIDList) {
            String wellBoreName = wellBoreIO.getWellboreNameForWellboreID(projectID, well_ID, activeProject.getHdfFile(), wellboreID);
            wellboreCombobox.addItem(wellBoreName);
        }
        if (wellboreIDList.size() > 0) {
            // setSelectedIndex fires the action listener even for an unchanged index, so after
            // construction this also applies the first wellbore's rock types.
            wellboreCombobox.setSelectedIndex(0);
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroup1 = new javax.swing.ButtonGroup();
        horizontalSplit = new javax.swing.JSplitPane();
        northPanel = new javax.swing.JPanel();
        projectRadioButton = new javax.swing.JRadioButton();
        wellRadioButton = new javax.swing.JRadioButton();
        wellCombobox = new javax.swing.JComboBox<>();
        jLabel1 = new javax.swing.JLabel();
        wellboreCombobox = new javax.swing.JComboBox<>();
        applyButton = new javax.swing.JButton();
        activewell_lbl = new javax.swing.JLabel();
        selectedWell_lbl = new javax.swing.JLabel();

        setLayout(new java.awt.BorderLayout());

        horizontalSplit.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        horizontalSplit.setDividerSize(2);
        add(horizontalSplit, java.awt.BorderLayout.CENTER);

        buttonGroup1.add(projectRadioButton);
        org.openide.awt.Mnemonics.setLocalizedText(projectRadioButton, org.openide.util.NbBundle.getMessage(RockTypes_Definition_MasterPanel.class, "RockTypes_Definition_MasterPanel.projectRadioButton.text")); // NOI18N
        projectRadioButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                projectRadioButtonActionPerformed(evt);
            }
        });
        northPanel.add(projectRadioButton);

        buttonGroup1.add(wellRadioButton);
        // Well mode is preselected here; the constructor then picks the mode from the active
        // project.
        wellRadioButton.setSelected(true);
        org.openide.awt.Mnemonics.setLocalizedText(wellRadioButton, org.openide.util.NbBundle.getMessage(RockTypes_Definition_MasterPanel.class, "RockTypes_Definition_MasterPanel.wellRadioButton.text")); // NOI18N
        wellRadioButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                wellRadioButtonActionPerformed(evt);
            }
        });
        northPanel.add(wellRadioButton);

        // Both combos start disabled, and only wellRadioButtonActionPerformed enables them.
        wellCombobox.setEnabled(false);
        wellCombobox.setPreferredSize(new java.awt.Dimension(200, 30));
        // The item listener reloads the wellbore list; the action listener added next only logs.
        wellCombobox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                wellComboboxItemStateChanged(evt);
            }
        });
        wellCombobox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                wellComboboxActionPerformed(evt);
            }
        });
        northPanel.add(wellCombobox);

        org.openide.awt.Mnemonics.setLocalizedText(jLabel1, org.openide.util.NbBundle.getMessage(RockTypes_Definition_MasterPanel.class, "RockTypes_Definition_MasterPanel.jLabel1.text")); // NOI18N
        northPanel.add(jLabel1);

        wellboreCombobox.setEnabled(false);
        wellboreCombobox.setPreferredSize(new java.awt.Dimension(100, 30));
        // The item listener records the wellbore name; the action listener also applies the
        // selection, and it fires on every programmatic selection, even an unchanged one.
        wellboreCombobox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                wellboreComboboxItemStateChanged(evt);
            }
        });
        wellboreCombobox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                wellboreComboboxActionPerformed(evt);
            }
        });
        northPanel.add(wellboreCombobox);

        // The button is hidden by the constructor, so applying happens through the wellbore
        // combo's action listener and calls from other panels.
        org.openide.awt.Mnemonics.setLocalizedText(applyButton, org.openide.util.NbBundle.getMessage(RockTypes_Definition_MasterPanel.class, "RockTypes_Definition_MasterPanel.applyButton.text")); // NOI18N
        applyButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                applyButtonActionPerformed(evt);
            }
        });
        northPanel.add(applyButton);

        activewell_lbl.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(activewell_lbl, org.openide.util.NbBundle.getMessage(RockTypes_Definition_MasterPanel.class, "RockTypes_Definition_MasterPanel.activewell_lbl.text")); // NOI18N
        northPanel.add(activewell_lbl);

        selectedWell_lbl.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(selectedWell_lbl, org.openide.util.NbBundle.getMessage(RockTypes_Definition_MasterPanel.class, "RockTypes_Definition_MasterPanel.selectedWell_lbl.text")); // NOI18N
        northPanel.add(selectedWell_lbl);

        add(northPanel, java.awt.BorderLayout.NORTH);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Clears the project flag even when the button is deselected. The well list is filled lazily
     * the first time well mode is chosen with an empty combo, and the selected wellbore's rock
     * types are then applied (once the constructor has finished).
     */
    private void wellRadioButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_wellRadioButtonActionPerformed
        // Cleared for any event, even a deselection, since the project handler sets it back when
        // the project button is chosen.
        isProjectRdSelected = false;
        if (wellRadioButton.isSelected()) {
            if (wellCombobox.getItemCount() == 0) {
                _initializeAllWells();
            }
            wellCombobox.setEnabled(true);
            wellboreCombobox.setEnabled(true);
            applyButton.setEnabled(true);
            // During construction this call does nothing, because _fireEvent is still false.
            _selectionApplied();
        } else {
            wellCombobox.setEnabled(false);
            wellboreCombobox.setEnabled(false);
        }
    }//GEN-LAST:event_wellRadioButtonActionPerformed

    /**
     * Only logs the combo's action command and the well ID the project maps it to; the wellbore
     * reload is left to the item listener.
     */
    private void wellComboboxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_wellComboboxActionPerformed
        String selectedWellName = wellCombobox.getActionCommand();
        PetraBytes_Project activeProject = PetraBytes_Manager.getInstance().getActiveProject();
        String wellID = activeProject.getWell_IDForWellName(selectedWellName);
        System.out.println(" Selected Well Name = " + selectedWellName + " ID = " + wellID);

    }//GEN-LAST:event_wellComboboxActionPerformed

    /**
     * Swing fires this for both the deselected and the selected item of a change, and both calls
     * read the combo's current selection, so a change of well rebuilds the wellbore list twice
     * with the same result.
     */
    private void wellComboboxItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_wellComboboxItemStateChanged
        this._selectedWellName = wellCombobox.getSelectedItem().toString();
        PetraBytes_Project activeProject = PetraBytes_Manager.getInstance().getActiveProject();
        String wellID = activeProject.getWell_IDForWellName(_selectedWellName);
        System.out.println(" Selected Well Name = " + _selectedWellName + " ID = " + wellID);
        // _loadWellbores empties and refills the wellbore combo, which in turn fires the wellbore
        // listeners.
        _loadWellbores();
    }//GEN-LAST:event_wellComboboxItemStateChanged

    /**
     * Records the wellbore name only when an item is selected; when the combo is emptied, the
     * previous name stays in _selectedWellboreName.
     */
    private void wellboreComboboxItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_wellboreComboboxItemStateChanged

        if (wellboreCombobox.getSelectedIndex() != -1) {
            _selectedWellboreName = wellboreCombobox.getSelectedItem().toString();
        }
    }//GEN-LAST:event_wellboreComboboxItemStateChanged

    /**
     * Apply re-reads the current mode and selection and reloads from the cache, discarding any
     * in-panel edits; saving is done by applyButtonAction.
     */
    private void applyButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_applyButtonActionPerformed
        _selectionApplied();
    }//GEN-LAST:event_applyButtonActionPerformed

    /**
     * Does nothing until the constructor has set _fireEvent. Rock types are loaded before the
     * applied names are recorded; those names back getSelectedWellName and
     * getSelectedWellboreName. The active-well label is shown only when the project has an active
     * well.
     */
    private void _selectionApplied() {
        if (_fireEvent) {
            _loadRocktypes();
            // Both combos must have a selection here, as their items are read with toString; these
            // names overwrite the ones _updateWithWellboreRockTypes stored, and in project mode
            // they still record the well combo's selection.
            _appliedWellboreName = wellboreCombobox.getSelectedItem().toString();
            _appliedWellName = wellCombobox.getSelectedItem().toString();
            selectedWell_lbl.setText("Selected Well:  " + _appliedWellName);
            PetraBytes_Project activeProject = PetraBytes_Manager.getInstance().getActiveProject();
            // The label names the project's active well, which can differ from the well just
            // applied.
            if (activeProject.getActiveWell() != null) {
                String activewell = activeProject.getActiveWell().getName();
                activewell_lbl.setText("Active well : " + activewell);
                activewell_lbl.setForeground(Color.blue);
                activewell_lbl.setVisible(true);
            }
            LithologyUtilities lithologyUtilities = LithologyUtilities.getInstance();
            // A fresh load counts as unedited, so the next tree selection or mode switch does not
            // offer to save.
            lithologyUtilities.setRockTypeChanged(false);
        }
    }

    /**
     * Loads the set for the current mode, the project's when the project radio is selected and
     * otherwise the selected wellbore's, but only after a wellbore name has been recorded. It
     * keeps isProjectRdSelected in line with the radio button. An active project is required,
     * since it is dereferenced at once.
     */
    public void _loadRocktypes() {
        final PetraBytes_Manager manager = PetraBytes_Manager.getInstance();
        final PetraBytes_Project activeProject = manager.getActiveProject();
        boolean fileOpen = activeProject.isFileOpen();
        if (!fileOpen) {
            activeProject.setFileOpen(true);
        }
        if (projectRadioButton.isSelected()) {
            _updateWithProjectRockTypes();
            isProjectRdSelected = true;

        } else {
            isProjectRdSelected = false;
            if (_selectedWellboreName != null) {
                // In the well branch the ID lookups only feed the log line;
                // _updateWithWellboreRockTypes repeats them itself.
                String wellID = activeProject.getWell_IDForWellName(_selectedWellName);
                final String projectName = activeProject.getProject_Properties().getProjectName();
                final String hdfFilePath = activeProject.getProject_Properties().getHDFFilePath();
                final PB_WellBore_IO_Manager wellBoreIO = PB_WellBore_IO_Manager.getInstance(hdfFilePath);
                String wellboreID = wellBoreIO.getWellboreIDForWellboreName(activeProject.getHdfFile(), projectName, wellID, _selectedWellboreName);
                System.out.println(" Selected Well Name = " + _selectedWellName + " ID = " + wellID + "  Wellbore Name = " + _selectedWellboreName + "  ID: " + wellboreID);
                _updateWithWellboreRockTypes();
            }
        }
        if (!fileOpen) {
            activeProject.setFileOpen(false);
        }
    }

    /**
     * When the selected-node flag is set and wells exist, offers to save the applied well and
     * wellbore's rock types as the project's. YES saves that profile, then applies the current set
     * in well mode by forcing isProjectRdSelected to false and passing false. The flag and
     * isLoading are cleared afterwards in either case, the well controls are disabled and the
     * project's rock types are loaded.
     */
    private void projectRadioButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_projectRadioButtonActionPerformed
        isProjectRdSelected = true;

        int wellCount = wellCombobox.getItemCount();
        LithologyUtilities lithologyUtilities = LithologyUtilities.getInstance();
        // isLoading is reused here to hold the edited flag for the prompt test, and it is reset to
        // false below either way.
        isLoading = lithologyUtilities.isRockTypeChanged();
        Frame mainWindow = WindowManager.getDefault().getMainWindow();
        if (isLoading && wellCount > 0) {
            String message = "Do you want to save the Well Rock types as Project Rock Types ?";
            int options = JOptionPane.showConfirmDialog(mainWindow, message,
                    "Rock Types for Project", JOptionPane.YES_NO_OPTION);
            if (options == JOptionPane.YES_OPTION) {
                // The profile is saved under the applied names, which may differ from what the
                // combos show at this moment.
                RockTypesUtil.saveProfileAsProject(getSelectedWellName(), getSelectedWellboreName());
                RockTypes_Definition_MasterPanel rockType_DefinitionMasterPanel = lithologyUtilities.getRockType_DefinitionMasterPanel();
                // Forced back to well mode so applyButtonAction takes its single-wellbore branch
                // for the wellbore set still loaded.
                isProjectRdSelected = false;
                rockType_DefinitionMasterPanel.applyButtonAction(false);
                JOptionPane.showMessageDialog(mainWindow, "Project Rock Types have been updated");
            }
        }
        isLoading = false;
        lithologyUtilities.setRockTypeChanged(false);

        wellCombobox.setEnabled(false);
        wellboreCombobox.setEnabled(false);
        applyButton.setEnabled(false);
        // Runs after the radio button is selected, so _loadRocktypes takes the project branch.
        _loadRocktypes();
    }//GEN-LAST:event_projectRadioButtonActionPerformed

    /**
     * Fires whenever a wellbore selection is set, including programmatic ones, so once _fireEvent
     * is set, filling and selecting wellbores also applies their rock types; an emptied combo only
     * stores an empty string.
     */
    private void wellboreComboboxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_wellboreComboboxActionPerformed
        if (wellboreCombobox.getSelectedItem() == null) {
            _selectedWellboreID = "";
        } else {
            _selectedWellboreID = wellboreCombobox.getSelectedItem().toString();
            _selectionApplied();
        }
    }//GEN-LAST:event_wellboreComboboxActionPerformed

    /**
     * Fetches the project set from the cache, keyed by project name with the project flag set, and
     * shows it under the project's display name. Nulling the well and wellbore on the correlation
     * panel switches it to project level. The tree and correlation panel then reselect the rock
     * type and correlation stored in the set. Nothing changes when the cache returns null.
     */
    private void _updateWithProjectRockTypes() {
        final PetraBytes_Manager manager = PetraBytes_Manager.getInstance();
        final PetraBytes_Project activeProject = manager.getActiveProject();
        if (activeProject != null) {

            String projectName = activeProject.getProject_Properties().getProjectDisplayName();
            String projectID = activeProject.getProject_Properties().getProjectName();
            RockDataEncapsulator rockTypesFromCache = RockTypes_Cache.getInstance().getRockTypesFromCache(projectID, true);
            if (rockTypesFromCache != null) {
                try {
                    // Edits go to a clone of the cached set; if cloning fails, the trace is
                    // printed and the previous working set stays in place.
                    currentRockDataEncapsulator = (RockDataEncapsulator) rockTypesFromCache.clone();
                } catch (CloneNotSupportedException ex) {
                    Exceptions.printStackTrace(ex);
                }
                correlationMasterPanel.setCurrentWellID(null);
                correlationMasterPanel.setCurrentWellIboreID(null);
                rockTypesTreePanel.setCurrentRockTypeEncapsulator(currentRockDataEncapsulator);
                rockTypesTreePanel.setCurrentRootNodeName(projectName);
                rockTypesTreePanel.refreshTree(currentRockDataEncapsulator.getLastSelectedRockType());

                correlationMasterPanel.updateImgePanel(currentRockDataEncapsulator);
                correlationMasterPanel.setLastSelectedCorrelationNode(currentRockDataEncapsulator.getLastSelectedCorrelationUID());

                System.out.println("ECHO: Got Project Rock Types from Cache");
            }
        }
    }

    /**
     * Fetches the selected wellbore's set from the cache and shows it under a "well-wellbore" root
     * label, pointing the correlation panel at that well and wellbore. Both combos must have a
     * selection. The applied names are updated only when the cache returns a set.
     */
    private void _updateWithWellboreRockTypes() {

        final PetraBytes_Manager manager = PetraBytes_Manager.getInstance();
        final PetraBytes_Project activeProject = manager.getActiveProject();
        if (activeProject != null) {
            boolean fileOpen = activeProject.isFileOpen();
            if (!fileOpen) {
                activeProject.setFileOpen(true);
            }

            String projectID = activeProject.getProject_Properties().getProjectName();
            String hdfFilePath = activeProject.getProject_Properties().getHDFFilePath();
            String selectedWellName = wellCombobox.getSelectedItem().toString();
            String selectedWellboreName = wellboreCombobox.getSelectedItem().toString();
            String wellID = activeProject.getWell_IDForWellName(selectedWellName);
            final PB_WellBore_IO_Manager wellBoreIO = PB_WellBore_IO_Manager.getInstance(hdfFilePath);
            // The wellbore ID is looked up from _selectedWellboreName, while the root label below
            // uses the combo's current text.
            String wellboreID = wellBoreIO.getWellboreIDForWellboreName(activeProject.getHdfFile(), projectID, wellID, _selectedWellboreName);
            // Cache key for a wellbore set: project, well and wellbore IDs joined by commas, e.g.
            // "P1", "W7" and "B2" give "P1,W7,B2"; applyButtonAction builds the same key.
            String wellboreRockTypesID = projectID + "," + wellID + "," + wellboreID;
            RockDataEncapsulator rockTypesFromCache = RockTypes_Cache.getInstance().getRockTypesFromCache(wellboreRockTypesID, false);
            if (rockTypesFromCache != null) {
                try {
                    currentRockDataEncapsulator = (RockDataEncapsulator) rockTypesFromCache.clone();
                } catch (CloneNotSupportedException ex) {
                    Exceptions.printStackTrace(ex);
                }
                correlationMasterPanel.setCurrentWellID(wellID);
                correlationMasterPanel.setCurrentWellIboreID(wellboreID);
                rockTypesTreePanel.setCurrentRockTypeEncapsulator(currentRockDataEncapsulator);
                // Root label example: well "Alpha" and wellbore "OH" give "Alpha-OH".
                rockTypesTreePanel.setCurrentRootNodeName(selectedWellName + "-" + selectedWellboreName);
                rockTypesTreePanel.refreshTree(currentRockDataEncapsulator.getLastSelectedRockType());

                correlationMasterPanel.updateImgePanel(currentRockDataEncapsulator);
                correlationMasterPanel.setLastSelectedCorrelationNode(currentRockDataEncapsulator.getLastSelectedCorrelationUID());
                _appliedWellName = selectedWellName;
                _appliedWellboreName = selectedWellboreName;
            }
            if (!fileOpen) {
                activeProject.setFileOpen(false);
            }
        }
    }

    /**
     * Rebuilds the wellbore combo for the well selected in the well combo from a map of wellbore
     * ID to name. Only the names are added, in the map's iteration order, which a HashMap does not
     * fix, so the first entry is not predictable. In the default model, the first name added to
     * the emptied combo becomes selected, which fires the wellbore listeners.
     */
    private void _loadWellbores() {
        final PetraBytes_Manager manager = PetraBytes_Manager.getInstance();
        PetraBytes_Project activeProject = manager.getActiveProject();
        wellboreCombobox.removeAllItems();
        if (activeProject != null) {
            String hdfFilePath = activeProject.getProject_Properties().getHDFFilePath();
            String projectName = activeProject.getProject_Properties().getProjectName();
            boolean fileOpen = activeProject.isFileOpen();
            if (!fileOpen) {
                activeProject.setFileOpen(true);
            }
            String selectedWellName = wellCombobox.getSelectedItem().toString();
            String wellID = activeProject.getWell_IDForWellName(selectedWellName);
            final PB_WellBore_IO_Manager wellBoreIO = PB_WellBore_IO_Manager.getInstance(hdfFilePath);
            HashMap<String, String> wellboreMap = wellBoreIO.getWellboreNodesListWithNameAndID(activeProject.getHdfFile(), projectName, wellID);
            for (Map.Entry<String, String> entry : wellboreMap.entrySet()) {
                String key = entry.getKey();       //WellboreID
                String value = entry.getValue();       //Wellbore Name
                wellboreCombobox.addItem(value);
            }
            if (!fileOpen) {
                activeProject.setFileOpen(false);
            }
        }
    }

    /**
     * Saves the working set. With the flag false, a wellbore set in well mode is written to HDF
     * and the cache for the wellbore shown in the combos, and a project set in project mode is
     * written for the project; if the tree reports a newly added rock, the user is first asked
     * whether to copy it to the project or to every wellbore. With the flag true, the last
     * selected rock type is merged into every wellbore of every well, and in project mode the
     * project set is stored as well. Cut-offs using removed rock codes are reset for each wellbore
     * written.
     */
    public void applyButtonAction(boolean isAplyToAllWellbores) {
        if (currentRockDataEncapsulator == null) {
            return;
        }
        final PetraBytes_Manager manager = PetraBytes_Manager.getInstance();
        final PetraBytes_Project activeProject = manager.getActiveProject();
        String hdfFilePath = activeProject.getProject_Properties().getHDFFilePath();
        String projectName = activeProject.getProject_Properties().getProjectName();
        boolean fileOpen = activeProject.isFileOpen();
        if (!fileOpen) {
            activeProject.setFileOpen(true);
        }
        // Pulls the equation being edited into the current rock before saving, then records the
        // rock and correlation to reselect on the next load.
        correlationMasterPanel.saveCurrentEquation();
        RockData currentRockData = correlationMasterPanel.getCurrentRockData();
        if (currentRockData != null && currentRockDataEncapsulator != null) {
            currentRockDataEncapsulator.setLastSelectedRockType(currentRockData.getRockName());
            currentRockDataEncapsulator.setLastSelectedCorrelationUID(correlationMasterPanel.getCurrentCorrlationUID());
        }
        if (!isAplyToAllWellbores) {
            // When the mode flag and the set's type disagree, e.g. project mode with a wellbore
            // set, neither branch saves anything.
            if (!isProjectRdSelected && currentRockDataEncapsulator instanceof WellboreRockTypesEncapsulator) {
                int options = -1;
                // The question is asked before saving, but its answer is acted on only after the
                // wellbore set is stored.
                if (rockTypesTreePanel.isIsNewRockAdded()) {
                    options = JOptionPane.showConfirmDialog(RockTypes_Definition_MasterPanel.this, "Do you want to add this Rock Type to the Project?", "Rock Types for Project", JOptionPane.YES_NO_OPTION);
                }
                String selectedWellName = wellCombobox.getSelectedItem().toString();
                String selectedWellboreName = wellboreCombobox.getSelectedItem().toString();
                String wellID = activeProject.getWell_IDForWellName(selectedWellName);
                final PB_WellBore_IO_Manager wellBoreIO = PB_WellBore_IO_Manager.getInstance(hdfFilePath);
                String wellboreID = wellBoreIO.getWellboreIDForWellboreName(activeProject.getHdfFile(), projectName, wellID, selectedWellboreName);

                RockTypes_Cache.getInstance().saveWellboreRockTypesToHDF(wellID, wellboreID, currentRockDataEncapsulator);
                RockTypes_Cache.getInstance().setWellboreRockTypeInCache(projectName, wellID, wellboreID, ((WellboreRockTypesEncapsulator) currentRockDataEncapsulator));
                // The removed codes reset this wellbore's cut-offs only, and the list is then
                // emptied so they are not applied again on a later save.
                updateLitholgyCuttoff(wellID, wellboreID, rockTypesTreePanel.getRemovedRockTypes());
                rockTypesTreePanel.getRemovedRockTypes().clear();

                if (options == JOptionPane.YES_OPTION) {
                    RockTypesUtil.saveRockTypeToProject(currentRockDataEncapsulator);
                }
                if (rockTypesTreePanel.isIsNewRockAdded()) {
                    JOptionPane.showMessageDialog(RockTypes_Definition_MasterPanel.this, "Rock Type has been saved successfully", "Success", JOptionPane.INFORMATION_MESSAGE);
                    rockTypesTreePanel.setIsNewRockAdded(false);
                }
            } else if (isProjectRdSelected && currentRockDataEncapsulator instanceof ProjectRockTypesEncapsulator) {
                int options = -1;
                if (rockTypesTreePanel.isIsNewRockAdded()) {
                    options = JOptionPane.showConfirmDialog(RockTypes_Definition_MasterPanel.this, "Do you want to add this Rock Type to all Wellbores ?", "Rock Types for Wellbores", JOptionPane.YES_NO_OPTION);
                }
                RockTypes_Cache.getInstance().saveProjectRockTypesToHDF(projectName, currentRockDataEncapsulator);
                RockTypes_Cache.getInstance().setProjectRockTypeInCache(projectName, (ProjectRockTypesEncapsulator) currentRockDataEncapsulator);
                String message = "";
                if (options == JOptionPane.YES_OPTION) {
                    // The text returned by saveRockTypeToWell is appended to the success dialog.
                    message = RockTypesUtil.saveRockTypeToWell(currentRockDataEncapsulator);
                }
                if (rockTypesTreePanel.isIsNewRockAdded()) {
                    JOptionPane.showMessageDialog(RockTypes_Definition_MasterPanel.this, "Rock Type has been saved successfully\n" + message, "Success", JOptionPane.INFORMATION_MESSAGE);
                    rockTypesTreePanel.setIsNewRockAdded(false);
                }
            }
        } else {        //Apply the rock Type to all the existing wellbores
            String completeWellBoreMessage = "";
            String rockMessage = "";
            if (currentRockDataEncapsulator != null) {
                PB_Well_IO_Manager wellIO = PB_Well_IO_Manager.getInstance(hdfFilePath);
                List<String> wellNodesList = wellIO.getWellNodesList(activeProject.getHdfFile(), projectName);

                // Builds a fresh wellbore set for each wellbore from the cached one. Every cached
                // rock is cloned, except the one whose name matches the last selected rock type,
                // ignoring case, which is replaced by the current definition. If rockTypeExists is
                // still false after the scan, the current definition is appended. rockTypeExists
                // is reset for each wellbore.
                for (String wellID : wellNodesList) {
                    String wellName = PB_Well_IO_Manager.getInstance(hdfFilePath).getWellName(projectName, wellID);
                    PB_WellBore_IO_Manager wellboreIO = PB_WellBore_IO_Manager.getInstance(hdfFilePath);
                    List<String> wellboreNodesList = wellboreIO.getWellboreNodesList(activeProject.getHdfFile(), projectName, wellID);
                    // Rebuilt for each well with the same text; it becomes the first line of the
                    // final dialog, e.g. "Shale has been ".
                    rockMessage = currentRockDataEncapsulator.getLastSelectedRockType() + " has been ";
                    for (String wellboreID : wellboreNodesList) {
                        boolean rockTypeExists = false;
                        String wellBoreName = PB_WellBore_IO_Manager.getInstance(hdfFilePath).getWellboreNameForWellboreID(projectName, wellID, activeProject.getHdfFile(), wellboreID);
                        String wellboreRockTypesID = projectName + "," + wellID + "," + wellboreID;
                        // Every wellbore is expected to have a cached set here, since its rock
                        // list is read directly below.
                        RockDataEncapsulator rockTypesFromCache = RockTypes_Cache.getInstance().getRockTypesFromCache(wellboreRockTypesID, false);
                        WellboreRockTypesEncapsulator wb = new WellboreRockTypesEncapsulator();
                        wb.setWellID(wellID);
                        wb.setWellboreID(wellboreID);
                        // The new set carries the current rock and correlation selection, so each
                        // wellbore reopens on them.
                        wb.setLastSelectedCorrelationUID(currentRockDataEncapsulator.getLastSelectedCorrelationUID());
                        wb.setLastSelectedRockType(currentRockDataEncapsulator.getLastSelectedRockType());
                        List<RockData> rockTypeList = rockTypesFromCache.getRockTypeList();
                        for (RockData rockType : rockTypeList) {
                            try {
                                System.out.println("Rock Name:" + rockType.getRockName());
                                if (rockType.getRockName().equalsIgnoreCase(currentRockDataEncapsulator.getLastSelectedRockType())) {
                                    rockTypeExists = true;
                                    RockData rockData = currentRockDataEncapsulator.getRockDataForName(currentRockDataEncapsulator.getLastSelectedRockType());
                                    wb.getRockTypeList().add(rockData);
                                    // Each matched wellbore adds one line, e.g. well "A" and
                                    // wellbore "B1" add " updated to A(B1)".
                                    completeWellBoreMessage = completeWellBoreMessage + "\n updated to " + wellName + "(" + wellBoreName + ")";
                                } else {
                                    wb.getRockTypeList().add((RockData) rockType.clone());
                                }
                            } catch (CloneNotSupportedException ex) {
                                Exceptions.printStackTrace(ex);
                            }
                        }
                        // A wellbore that lacked the rock gets the current definition appended,
                        // recorded as " added to A(B1)".
                        if(!rockTypeExists){
                            RockData rockData = currentRockDataEncapsulator.getRockDataForName(currentRockDataEncapsulator.getLastSelectedRockType());
                                    wb.getRockTypeList().add(rockData);
                                    completeWellBoreMessage = completeWellBoreMessage + "\n added to " + wellName + "(" + wellBoreName + ")";
                        }
                        RockTypes_Cache.getInstance().saveWellboreRockTypesToHDF(wellID, wellboreID, wb);
                        RockTypes_Cache.getInstance().setWellboreRockTypeInCache(projectName, wellID, wellboreID, wb);
                        // The same removed list is applied to every wellbore, which is why it is
                        // cleared only after the loop.
                        updateLitholgyCuttoff(wellID, wellboreID, rockTypesTreePanel.getRemovedRockTypes());
                    }
                }
                // Cleared only once every wellbore has had its cut-offs reset.
                rockTypesTreePanel.getRemovedRockTypes().clear();
                // Empty only when no wellbore was visited, e.g. a project whose wells have no
                // wellbores, in which case no dialog appears.
                if (completeWellBoreMessage.length() > 0) {
                    Frame mainWindow = WindowManager.getDefault().getMainWindow();
                    completeWellBoreMessage = rockMessage + completeWellBoreMessage;
                    JOptionPane.showMessageDialog(mainWindow, completeWellBoreMessage,
                    "Apply Rock Type to Wellbores", JOptionPane.INFORMATION_MESSAGE);
                }
            }
            // In project mode the project set is saved too, so the project and all wellbores stay
            // consistent.
            if (isProjectRdSelected && currentRockDataEncapsulator instanceof ProjectRockTypesEncapsulator) {
                RockTypes_Cache.getInstance().saveProjectRockTypesToHDF(projectName, currentRockDataEncapsulator);
                RockTypes_Cache.getInstance().setProjectRockTypeInCache(projectName, (ProjectRockTypesEncapsulator) currentRockDataEncapsulator);
            }

        }
        if (!fileOpen) {
            activeProject.setFileOpen(false);
        }
    }

    public RockDataEncapsulator getCurrentRockDataEncapsulator() {
        return currentRockDataEncapsulator;
    }

    /**
     * Replaces the working set without refreshing the tree or the correlation panel.
     */
    public void setCurrentRockDataEncapsulator(RockDataEncapsulator currentRockDataEncapsulator) {
        this.currentRockDataEncapsulator = currentRockDataEncapsulator;
    }

    public String getCurrentCorrelationUID() {
        return correlationMasterPanel.getCurrentCorrlationUID();
    }

    public String getCurrentCorrelationName() {
        return correlationMasterPanel.getCurrentCorrlationName();
    }

    public RockData getCurrentRockData() {
        return correlationMasterPanel.getCurrentRockData();
    }

    /**
     * For one wellbore, resets cut-off segments that refer to removed rock codes and, if any
     * changed, rebuilds that wellbore's lithology from the composite gamma log and saves both back
     * to HDF. The system property lithology.new.impl picks the path: "true" in any case updates
     * the stored lithology log in place, anything else builds fresh lithology segments. Open
     * lithology charts are refreshed only when something was saved, and a null or empty list
     * returns at once.
     */
    private void updateLitholgyCuttoff(String wellID, String wellboreID, ArrayList<Integer> removedLithCodes) {
        if (removedLithCodes == null || removedLithCodes.isEmpty()) {
            return;
        }
        final PetraBytes_Manager manager = PetraBytes_Manager.getInstance();
        final PetraBytes_Project activeProject = manager.getActiveProject();
        String hdfFilePath = activeProject.getProject_Properties().getHDFFilePath();
        String projectName = activeProject.getProject_Properties().getProjectName();

        boolean updateLithologyPanel = false;
        // Defaults to "false", so without the property the segment-building path runs.
        String property = System.getProperty("lithology.new.impl", "false");

        boolean isNewLithImpl = true;
        if (property != null && property.equalsIgnoreCase("true")) {
            isNewLithImpl = true;
        } else {
            isNewLithImpl = false;
        }

        // Each call looks up the manager for this well and wellbore; a null manager or missing
        // cut-offs leave the wellbore untouched.
        Lithology_Module_Manager lithologyManager = Lithology_Module_Manager.getInstance("xkria.lithology", wellID, wellboreID);
        if (lithologyManager != null) {
            SegmentEncapsulator cuttoffFromHDF = lithologyManager.getCuttoffsFromHDF(wellID, wellboreID);
            if (cuttoffFromHDF != null) {

                if (!isNewLithImpl) {
                    Map<Integer, IntervalSegment> cuttoffsMap = cuttoffFromHDF.getSegmentsMap();
                    if (cuttoffsMap != null) {
                        boolean _saveBackToHDF = _setDefaultLithCode(cuttoffsMap, removedLithCodes);
                        if (_saveBackToHDF) {
                            SegmentEncapsulator litholgyEncapsulator = new SegmentEncapsulator();
                            DataSeries compositorLog = _getCompositeGammaLog(hdfFilePath, activeProject, wellID, wellboreID);
                            // Fills the new, empty segment set from the updated cut-offs and the
                            // gamma log, after which both cut-offs and segments are saved.
                            LithologyUtilities.getInstance().createLithologySegments2(cuttoffFromHDF, litholgyEncapsulator, compositorLog, sampling);
                            lithologyManager.saveCutoffEncapsulatorToHDF(cuttoffFromHDF, wellID, wellboreID);
                            lithologyManager.saveLithologyEncapsulatorToHDF(litholgyEncapsulator, wellID, wellboreID);
                            updateLithologyPanel = true;
                        }
                    }
                } else {
                    Map<Integer, IntervalSegment> cuttoffsMap = cuttoffFromHDF.getSegmentsMap();
                    if (cuttoffsMap != null) {
                        boolean _saveBackToHDF = _setDefaultLithCode(cuttoffsMap, removedLithCodes);
                        if (_saveBackToHDF) {
                            DataSeries lithologySeries = PB_LithologyHandler.getInstance(wellID, wellboreID).getLithologySeries(projectName, wellID, wellboreID);
                            // This path needs an existing lithology series; without one the reset
                            // cut-offs are not saved either.
                            if (lithologySeries != null) {

                                DataSeries compositorLog = _getCompositeGammaLog(hdfFilePath, activeProject, wellID, wellboreID);
                                LithologyUtilities.getInstance().updateLithologyLog(cuttoffFromHDF, lithologySeries, compositorLog, sampling, null, null);
                                lithologyManager.saveCutoffEncapsulatorToHDF(cuttoffFromHDF, wellID, wellboreID);
                                lithologyManager.saveOrUpdateLithologyLogHDF();
                                updateLithologyPanel = true;
                            }
                        }
                    }
                }
            }
        }

        if (updateLithologyPanel) {
            _updateLithologyPlots();
        }
    }

    /**
     * Gets the composite gamma log from HDF. If reference data is used, it is
     * fetched from the in-memory data series registry and cached there.
     */
    private DataSeries _getCompositeGammaLog(String hdfFilePath, PetraBytes_Project activeProject, String wellID, String wellboreID) {
        DataSeries compositorLog;
        if (PB_DataSeriesRegistry.useReferenceData()) {
            // The registry is looked up by this key together with the well and wellbore IDs, and a
            // freshly read log is added under the same triple.
            String key = "xkria.compositor.gamma.output1";
            compositorLog = PB_DataSeriesRegistry.getInstance().getDataSeries(key, wellID, wellboreID);
            if (compositorLog == null) {
                compositorLog = PB_Data_Accessor.getInstance(hdfFilePath).getCompositorLog(activeProject, wellID, wellboreID, "gamma");
                //cache it
                PB_DataSeriesRegistry.getInstance().addDataSeriesTOCache(compositorLog, key, wellID, wellboreID);
            }
        } else {
            compositorLog = PB_Data_Accessor.getInstance(hdfFilePath).getCompositorLog(activeProject, wellID, wellboreID, "gamma");
        }
        return compositorLog;
    }

    /**
     * Resets the high and low gamma cut-off of each segment to the default
     * value if its previous value is one of the removed rock types.
     *
     * @return true if any segment was changed and needs to be saved back
     */
    private boolean _setDefaultLithCode(Map<Integer, IntervalSegment> cuttOffSegmentsMap, ArrayList<Integer> removedRockTypes) {
        // Defaults are whatever a newly built segment holds, read once before the loop.
        int defaultHighGamma = new LithologyCutOffSegment().getHighGamma();
        int defaultlowGamma = new LithologyCutOffSegment().getLowGamma();
        boolean saveBackToHDF = false;
        for (Map.Entry<Integer, IntervalSegment> entry : cuttOffSegmentsMap.entrySet()) {
            // Every map value is cast to LithologyCutOffSegment, so any other IntervalSegment type
            // here would throw ClassCastException.
            LithologyCutOffSegment cuttOffSegment = (LithologyCutOffSegment) entry.getValue();
            if (cuttOffSegment != null) {
                int highGammaHDF = cuttOffSegment.getHighGamma();
                int lowGammaHDF = cuttOffSegment.getLowGamma();

                // The gamma bounds are compared with rock codes: with removed codes [3, 5], a
                // segment with high 5 and low 2 gets its high reset to the default, keeps its low,
                // and the method returns true.
                if (removedRockTypes.contains(highGammaHDF)) {
                    cuttOffSegment.setHighGamma(defaultHighGamma);
                    saveBackToHDF = true;
                }
                if (removedRockTypes.contains(lowGammaHDF)) {
                    cuttOffSegment.setLowGamma(defaultlowGamma);
                    saveBackToHDF = true;
                }
            }
        }
        return saveBackToHDF;
    }

    /**
     * Walks every opened platform window, and in each one showing a log master panel it refreshes
     * every wrapped chart: lithology input charts reload their cut-off segments and lithology
     * charts redraw. Charts are matched by exact class name, ignoring case, so subclasses of those
     * chart types are not refreshed.
     */
    public void _updateLithologyPlots() {
        final PetraBytes_Manager manager = PetraBytes_Manager.getInstance();
        final PetraBytes_Project activeProject = manager.getActiveProject();
        if (activeProject != null) {
            TopComponent.Registry reg = TopComponent.getRegistry();
            Set<TopComponent> set = reg.getOpened();
            for (TopComponent t : set) {
                if (t instanceof DynamicWellTopComponent) {
                    final DynamicWellTopComponent topComponent = (DynamicWellTopComponent) t;
                    JPanel currentPanel = topComponent.getCurrentPanel();
                    if (currentPanel != null && currentPanel instanceof Xkria_Log_Master_Panel) {
                        Xkria_Log_Master_Panel master_Panel = (Xkria_Log_Master_Panel) currentPanel;
                        Component[] components = master_Panel.getChartCollectionPanel().getComponents();
                        for (Component c : components) {
                            if (c instanceof Resizable) {
                                JComponent comp = ((Resizable) c).getComp();
                                if (comp instanceof ComponentUpdatable) {
                                    ComponentUpdatable updatable = (ComponentUpdatable) comp;
                                    Class<? extends ComponentUpdatable> aClass = updatable.getClass();
                                    String className = aClass.getName();
                                    if (className.equalsIgnoreCase("com.prinonex.lithology.util.LithologyInputChartPanel")) {
                                        LithologyInputChartPanel cp = (LithologyInputChartPanel) updatable;
                                        cp.updateCuttOffSegments();
                                    } else if (className.equalsIgnoreCase("com.prinonex.lithology.util.LithologyChartPanel")) {
                                        LithologyChartPanel lithChart = (LithologyChartPanel) updatable;
                                        lithChart.update();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Passes through to the tree, which owns the add and remove buttons.
     */
    public void enableAddAndRemoveButton(boolean flag) {
        rockTypesTreePanel.enableAddAndRemoveButton(flag);
    }

    public ArrayList<String> getAllEquationNames() {
        return correlationMasterPanel.getAllEquationNames();
    }

    /**
     * Tells other panels whether the project set is the one loaded.
     */
    public boolean isIsProjectRdSelected() {
        return isProjectRdSelected;
    }

    public RockTypeCorrelationMasterPanel getCorrelationMasterPanel() {
        return correlationMasterPanel;
    }

    /**
     * Returns the name applied by _selectionApplied or by a successful wellbore load, not the
     * combo's current selection; it is null until either has run.
     */
    public String getSelectedWellName() {
        return _appliedWellName;
    }

    public String getSelectedWellboreName() {
        return _appliedWellboreName;
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel activewell_lbl;
    private javax.swing.JButton applyButton;
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JSplitPane horizontalSplit;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel northPanel;
    private javax.swing.JRadioButton projectRadioButton;
    private javax.swing.JLabel selectedWell_lbl;
    private javax.swing.JComboBox wellCombobox;
    private javax.swing.JRadioButton wellRadioButton;
    private javax.swing.JComboBox wellboreCombobox;
    // End of variables declaration//GEN-END:variables
}
