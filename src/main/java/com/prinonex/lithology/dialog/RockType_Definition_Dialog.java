/*
 * Wraps a rock-type definition panel in a dialog with a bottom button bar for applying edits,
 * importing and exporting equation files, copying equations to other wellbores and saving the well
 * profile to the project. Import and export read the current correlation UID and name and the
 * selected rock data from the panel, move equation lists through ScientificEqn_XML_IO as .eqn
 * files, and keep the last used path in application properties. OK applies the panel's edits,
 * closes the dialog and, if the user agrees, schedules the rock property calculation for the
 * active well and refreshes lithology charts in open well windows. A reflective helper can find a
 * data-flow module's manager class by UID and run its calculation for a given well and wellbore.
 */
package com.prinonex.lithology.dialog;

import com.prinonex.common.ui.dialogs.GenericRenameDialog;
import com.prinonex.common.ui.util.PrinonexAppUtilities;
import com.prinonex.common.utils.PrinonexKeyBoardUtil;
import com.prinonex.common.utils.PrinonexProgressPanel;
import com.prinonex.interfaces.ComponentUpdatable;
import com.prinonex.interfaces.DynamicWellTopComponent;
import com.prinonex.lithology.panels.RockTypeCorrelationMasterPanel;
import com.prinonex.lithology.panels.RockTypes_Definition_MasterPanel;
import com.prinonex.lithology.util.LithologyChartPanel;
import com.prinonex.lithology.util.LithologyInputChartPanel;
import com.prinonex.lithology.util.RockTypesUtil;
import com.prinonex.petrabytes.dataorg.PetraBytes_Manager;
import com.prinonex.petrabytes.dataorg.PetraBytes_Project;
import com.prinonex.plot2.components.resizable.Resizable;
import com.prinonex.xkria.data.encapsulators.RockData;
import com.prinonex.xkria.data.encapsulators.RockDataEncapsulator;
import com.prinonex.xkria.data.encapsulators.ScientificEqn_XML_IO;
import com.prinonex.xkria.data.encapsulators.ScientificEquation;
import com.prinonex.xkria.data.encapsulators.ScientificEquationEncapsulator;
import com.prinonex.xkria.dataflow.mod.DataFlow_Registry;
import com.prinonex.xkria.dataflow.mod.ModuleDescriptor;
import com.prinonex.xkria.dataflow.mod.ModuleDescriptorEncapsulator;
import com.prinonex.xkria.energy.plots.mod.Xkria_Log_Master_Panel;
import com.prinonex.xkria.rockproperties.calculation.util.RocksEquationsRegistry2;
import com.prinonex.xkria.rockproperties.impl.mod.RockProperties_Module_Manager;

import java.awt.Component;
import java.awt.Frame;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Modal or modeless dialog whose own code only forwards user actions to the definition panel and
 * to the lithology utilities; the editing itself happens inside the panel.
 */
public class RockType_Definition_Dialog extends javax.swing.JDialog {

    /**
     * Created once in the constructor and placed in the centre of the layout; every handler reads
     * its selection state from this panel, so it is never null after construction.
     */
    private final RockTypes_Definition_MasterPanel rockType_DefinitionMasterPanel;
    /**
     * Holds the most recent well-selection dialog; a new one is created on every call to
     * _showWellDialog, so its value is only meaningful right after that method returns.
     */
    private RockType_Well_Dialog wellSelectionDialog;
    /**
     * Creates new form RockType_Definition_Dialog
     */
    public RockType_Definition_Dialog(java.awt.Frame parent, boolean modal) {

        // Builds the button bar first, then hides the apply-to-all-wellbores checkbox, so nothing
        // in this class can select it and apply actions receive its default unselected state.
        super(parent, modal);
        initComponents();

        // With the checkbox hidden, applyButtonAction is called with false from both Apply and OK.
        applytoAllWellboresCheckbox.setVisible(false);
        PetraBytes_Project activeProject = PetraBytes_Manager.getInstance().getActiveProject();

        // The file-open flag is only changed when a project is active; with no active project the
        // dialog still opens and the panel is still built.
        if (activeProject != null) {
            activeProject.setFileOpen(false);
        }
        // The definition panel goes into the CENTER slot, while initComponents put the button bar
        // into PAGE_END, so the two never compete for the same BorderLayout region.
        rockType_DefinitionMasterPanel = new RockTypes_Definition_MasterPanel();
        this.add(rockType_DefinitionMasterPanel, java.awt.BorderLayout.CENTER);
        // Lets the Escape key close the dialog in the same way as the Cancel button.
        PrinonexKeyBoardUtil.installEscapeCloseOperation(this);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Creates the button bar; buttons are added to jPanel1 in this order: import, export, OK,
        // Cancel, Apply, the checkbox, copy to wells and save, and each listener only forwards to
        // the matching handler below.
        jPanel1 = new javax.swing.JPanel();
        importRockTypesButton = new javax.swing.JButton();
        exportRockTypesButton = new javax.swing.JButton();
        okButton = new javax.swing.JButton();
        CancelButton = new javax.swing.JButton();
        applyButton = new javax.swing.JButton();
        applytoAllWellboresCheckbox = new javax.swing.JCheckBox();
        applyAllWellsButton = new javax.swing.JButton();
        saveProjectButton = new javax.swing.JButton();

        // Closing the window disposes the dialog without applying anything, which matches Cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(org.openide.util.NbBundle.getMessage(RockType_Definition_Dialog.class, "RockType_Definition_Dialog.title")); // NOI18N

        importRockTypesButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/prinonex/icon/Import16.gif"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(importRockTypesButton, org.openide.util.NbBundle.getMessage(RockType_Definition_Dialog.class, "RockType_Definition_Dialog.importRockTypesButton.text")); // NOI18N
        importRockTypesButton.setToolTipText(org.openide.util.NbBundle.getMessage(RockType_Definition_Dialog.class, "RockType_Definition_Dialog.importRockTypesButton.toolTipText")); // NOI18N
        importRockTypesButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                importRockTypesButtonActionPerformed(evt);
            }
        });
        jPanel1.add(importRockTypesButton);

        exportRockTypesButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/prinonex/icon/Export16.gif"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(exportRockTypesButton, org.openide.util.NbBundle.getMessage(RockType_Definition_Dialog.class, "RockType_Definition_Dialog.exportRockTypesButton.text")); // NOI18N
        exportRockTypesButton.setToolTipText(org.openide.util.NbBundle.getMessage(RockType_Definition_Dialog.class, "RockType_Definition_Dialog.exportRockTypesButton.toolTipText")); // NOI18N
        exportRockTypesButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exportRockTypesButtonActionPerformed(evt);
            }
        });
        jPanel1.add(exportRockTypesButton);

        org.openide.awt.Mnemonics.setLocalizedText(okButton, org.openide.util.NbBundle.getMessage(RockType_Definition_Dialog.class, "RockType_Definition_Dialog.okButton.text")); // NOI18N
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });
        jPanel1.add(okButton);

        CancelButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/prinonex/icon/cancel.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(CancelButton, org.openide.util.NbBundle.getMessage(RockType_Definition_Dialog.class, "RockType_Definition_Dialog.CancelButton.text")); // NOI18N
        CancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                CancelButtonActionPerformed(evt);
            }
        });
        jPanel1.add(CancelButton);

        applyButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/prinonex/icon/20558_16x16.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(applyButton, org.openide.util.NbBundle.getMessage(RockType_Definition_Dialog.class, "RockType_Definition_Dialog.applyButton.text")); // NOI18N
        applyButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                applyButtonActionPerformed(evt);
            }
        });
        jPanel1.add(applyButton);

        org.openide.awt.Mnemonics.setLocalizedText(applytoAllWellboresCheckbox, org.openide.util.NbBundle.getMessage(RockType_Definition_Dialog.class, "RockType_Definition_Dialog.applytoAllWellboresCheckbox.text")); // NOI18N
        applytoAllWellboresCheckbox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                applytoAllWellboresCheckboxActionPerformed(evt);
            }
        });
        jPanel1.add(applytoAllWellboresCheckbox);

        applyAllWellsButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/prinonex/icon/copy.gif"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(applyAllWellsButton, org.openide.util.NbBundle.getMessage(RockType_Definition_Dialog.class, "RockType_Definition_Dialog.applyAllWellsButton.text")); // NOI18N
        applyAllWellsButton.setToolTipText(org.openide.util.NbBundle.getMessage(RockType_Definition_Dialog.class, "RockType_Definition_Dialog.applyAllWellsButton.toolTipText")); // NOI18N
        applyAllWellsButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                applyAllWellsButtonActionPerformed(evt);
            }
        });
        jPanel1.add(applyAllWellsButton);

        saveProjectButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/prinonex/icon/SaveAs16.gif"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(saveProjectButton, org.openide.util.NbBundle.getMessage(RockType_Definition_Dialog.class, "RockType_Definition_Dialog.saveProjectButton.text")); // NOI18N
        saveProjectButton.setToolTipText(org.openide.util.NbBundle.getMessage(RockType_Definition_Dialog.class, "RockType_Definition_Dialog.saveProjectButton.toolTipText")); // NOI18N
        saveProjectButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveProjectButtonActionPerformed(evt);
            }
        });
        jPanel1.add(saveProjectButton);

        // The bar sits at the bottom edge so the definition panel added later by the constructor
        // can take the remaining space.
        getContentPane().add(jPanel1, java.awt.BorderLayout.PAGE_END);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Applies the panel's current edits and keeps the dialog open, unlike OK, which also disposes
     * it and offers the calculation.
     */
    private void applyButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_applyButtonActionPerformed

        rockType_DefinitionMasterPanel.applyButtonAction(applytoAllWellboresCheckbox.isSelected());


    }//GEN-LAST:event_applyButtonActionPerformed

    /**
     * Applies the edits first so the calculation and chart refresh below work on the updated rock
     * types, then closes the dialog before asking the question.
     */
    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_okButtonActionPerformed
        rockType_DefinitionMasterPanel.applyButtonAction(applytoAllWellboresCheckbox.isSelected());
        dispose();

        // The dialog is already disposed at this point, so the confirmation is only parented to
        // it; answering No or closing the prompt leaves the edits applied without recalculation or
        // chart refresh.
        int select = JOptionPane.showConfirmDialog(this, "Do you want to perform the Rock Properties calculations?", "Calculate Rock Properties", JOptionPane.YES_NO_OPTION);

        if (select == JOptionPane.YES_OPTION) {
            _calculateRockProperties();
            _updateLithologyPlots();
        }


    }//GEN-LAST:event_okButtonActionPerformed

    /**
     * Walks every opened window and refreshes the lithology charts inside log panels; it changes
     * nothing when no project is active or no matching window is open.
     */
    private void _updateLithologyPlots() {

        PetraBytes_Project activeProject = PetraBytes_Manager.getInstance().getActiveProject();

        if (activeProject != null) {

            TopComponent.Registry registry = TopComponent.getRegistry();
            Set<TopComponent> openedComponents = registry.getOpened();

            for (TopComponent topComponent : openedComponents) {
                // Only well windows whose currently shown panel is a log master panel are visited;
                // other panels or a null panel are skipped.
                if (topComponent instanceof DynamicWellTopComponent) {

                    DynamicWellTopComponent wellTopComponent = (DynamicWellTopComponent) topComponent;
                    JPanel currentPanel = wellTopComponent.getCurrentPanel();


                    if (currentPanel != null && currentPanel instanceof Xkria_Log_Master_Panel) {

                        Xkria_Log_Master_Panel logMasterPanel = (Xkria_Log_Master_Panel) currentPanel;

                        // Charts are held inside Resizable wrappers in the chart collection, so
                        // the wrapped component has to be unwrapped before its type can be tested.
                        Component[] components = logMasterPanel.getChartCollectionPanel().getComponents();

                        for (Component c : components) {

                            if (c instanceof Resizable) {

                                JComponent comp = ((Resizable) c).getComp();


                                if (comp instanceof ComponentUpdatable) {

                                    ComponentUpdatable uc = (ComponentUpdatable) comp;
                                    // The check compares exact runtime class names, ignoring case,
                                    // so a subclass of either chart panel does not match and is
                                    // not refreshed.
                                    String className = uc.getClass().getName();

                                    // Input charts rebuild their cut-off segments, while plain
                                    // lithology charts get a full update; any other
                                    // ComponentUpdatable is left alone.
                                    if (className.equalsIgnoreCase("com.prinonex.lithology.util.LithologyInputChartPanel")) {
                                        LithologyInputChartPanel cp = (LithologyInputChartPanel) uc;
                                        cp.updateCuttOffSegments();
                                    }
                                    else if(className.equalsIgnoreCase("com.prinonex.lithology.util.LithologyChartPanel")){
                                    
                                        LithologyChartPanel lithChart = (LithologyChartPanel) uc;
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
     * Runs only when a project with an active well exists; the wellbore is whichever one the
     * project marks active for that well.
     */
    private void _calculateRockProperties() {


        PetraBytes_Project activeProject = PetraBytes_Manager.getInstance().getActiveProject();


        if (activeProject != null && activeProject.getActiveWell() != null) {

            // Started only when there is something to calculate, since only the task below
            // finishes it.
            PrinonexProgressPanel progressPanel = PrinonexProgressPanel.getInstance();
            // Determinate bar with a range of 10000; the scheduled task below sets the label and
            // calls finish when the calculation returns.
            progressPanel.initProgressBarDeterminate("Calculating Rock Properties ", 10000, false, false);

            String wellID = activeProject.getActiveWell().getUid();
            String wellboreID = activeProject.getActiveWellbore(wellID);


            // The manager is looked up by the module key and the well and wellbore IDs, so each
            // well and wellbore pair gets its own instance from the getInstance call.
            final RockProperties_Module_Manager instance = RockProperties_Module_Manager.getInstance("rockproperties.ucs", wellID, wellboreID);


            // The calculation is queued on the Swing event thread instead of running inline, so
            // this method returns at once and the work runs after the current event finishes.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    instance.calculate();
                    PrinonexProgressPanel.getInstance().setLabelMessage("Updating tracks . . . Please Wait . . .");
                    PrinonexProgressPanel.getInstance().finish();
                }
            });

        }
    }

    /**
     * Finds a data-flow module by UID, loads its manager class, obtains an instance through a
     * static-style getInstance call and invokes its no-argument calculate method; any reflection
     * failure is logged at SEVERE and nothing is rethrown.
     */
    private void notifyModuleUpdate(String moduleUID, String wellId, String wellboreID) {
        try {

            ModuleDescriptorEncapsulator encapsulator = DataFlow_Registry.getInstance().getDefaultEncapsulator();
            ModuleDescriptor moduleWithUID = encapsulator.getModuleWithUID(moduleUID);
            String managerClassName = moduleWithUID.getManagerClassName();

            // Empty argument list used both to look up calculate and to invoke it.
            Class[] noparams = {};
            Object[] managerClassParams = moduleWithUID.getManagerClassParams();
            // Parameter types are taken from the runtime classes of the stored values, so the
            // manager must declare getInstance with exactly those classes; a primitive or
            // supertype parameter would not match and ends in NoSuchMethodException.
            Class[] paramcls = new Class[managerClassParams.length];
            for (int j = 0; j < managerClassParams.length; j++) {
                paramcls[j] = managerClassParams[j].getClass();
            }
            // The last two slots are overwritten with the well and wellbore IDs after the types
            // were read, so those two stored values must already be Strings for the lookup to fit;
            // with fewer than two parameters the index is negative and the array access throws.
            managerClassParams[managerClassParams.length - 2] = wellId;
            managerClassParams[managerClassParams.length - 1] = wellboreID;

            // Resolves the class loader that can see the manager class and loads the class through
            // it before the reflective calls.
            ClassLoader moduleClassLoader = getModuleClassLoader(managerClassName);
            Class cls = moduleClassLoader.loadClass(managerClassName);
            Method method = cls.getDeclaredMethod("getInstance", paramcls);
            // The Class object is passed as receiver, which reflection ignores when getInstance is
            // static; the returned instance then becomes the receiver for calculate.
            Object singletonInstance = method.invoke(cls, managerClassParams);
            Method calculateMethod = cls.getDeclaredMethod("calculate", noparams);
            calculateMethod.invoke(singletonInstance, noparams);

        } catch (ClassNotFoundException ex) {
            Logger.getLogger(RockType_Definition_Dialog.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(RockType_Definition_Dialog.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalArgumentException ex) {
            Logger.getLogger(RockType_Definition_Dialog.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InvocationTargetException ex) {
            Logger.getLogger(RockType_Definition_Dialog.class.getName()).log(Level.SEVERE, null, ex);
        } catch (NoSuchMethodException ex) {
            Logger.getLogger(RockType_Definition_Dialog.class.getName()).log(Level.SEVERE, null, ex);
        } catch (SecurityException ex) {
            Logger.getLogger(RockType_Definition_Dialog.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * Loads the named class with this class's own loader and returns the loader that defined it;
     * when the class cannot be found the error is logged and null is returned.
     */
    public ClassLoader getModuleClassLoader(String classname) {
        ClassLoader loader = null;
        try {
            Class cls = Class.forName(classname);
            loader = cls.getClassLoader();

        } catch (ClassNotFoundException ex) {
            Logger.getLogger(RockType_Definition_Dialog.class.getName()).log(Level.SEVERE, null, ex);
        }
        return loader;
    }

    /**
     * Linear search over the default encapsulator's descriptors for the first one whose manager
     * class name equals the argument ignoring case; descriptors with a null class name are skipped
     * and null is returned when none match.
     */
    private ModuleDescriptor getModuleDescriptorForClassName(String classname) {

        ModuleDescriptor md = null;

        ModuleDescriptorEncapsulator encapsulator = DataFlow_Registry.getInstance().getDefaultEncapsulator();
        List<ModuleDescriptor> moduleDescriptors = encapsulator.getModuleDescriptors();

        for (int i = 0; i < moduleDescriptors.size(); i++) {
            ModuleDescriptor desc = moduleDescriptors.get(i);
            String cname = desc.getManagerClassName();
            if (cname != null && cname.equalsIgnoreCase(classname)) {
                md = desc;
                break;
            }
        }

        return md;
    }
    /**
     * Closes without calling applyButtonAction, so edits made in the panel since the last Apply
     * are not applied by this dialog.
     */
    private void CancelButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_CancelButtonActionPerformed

        dispose();
    }//GEN-LAST:event_CancelButtonActionPerformed

    /**
     * Exports the equations of the selected correlation for the selected rock type to an .eqn
     * file; a blank correlation name or UID, or no selected rock type, only shows a warning, and a
     * correlation without a registered encapsulator ends silently.
     */
    private void exportRockTypesButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_exportRockTypesButtonActionPerformed

        String currentCorrelationUID = rockType_DefinitionMasterPanel.getCurrentCorrelationUID();
        String currentCorrelationName = rockType_DefinitionMasterPanel.getCurrentCorrelationName();


        if (currentCorrelationName != null && !currentCorrelationName.trim().isEmpty() && currentCorrelationUID != null && !currentCorrelationUID.trim().isEmpty()) {
            RockData currentRockData = rockType_DefinitionMasterPanel.getCurrentRockData();

            if (currentRockData != null) {
                ScientificEquationEncapsulator equationEncapsulator = RocksEquationsRegistry2.getInstance().getEquationEncapsulator(currentCorrelationUID);



                if (equationEncapsulator != null) {

                    ArrayList<ScientificEquation> scientificEquationList = equationEncapsulator.getScientificEquationList();

                    // The rock's own equation for this correlation, if any, later replaces the
                    // registry equation of the same name in the export.
                    ScientificEquation equationFromMap = currentRockData.getEquationFromMap(currentCorrelationUID);

                    String rockTypeName = currentRockData.getRockName();

                    // Non-default rock types are looked up by their parent type, because the
                    // registry keeps its allowed methods by the default type's name.
                    if (!currentRockData.isDefaultType()) {
                        rockTypeName = currentRockData.getParentRockType();
                    }

                    String[] possibleMethods = RocksEquationsRegistry2.getInstance().getPossibleMethods(rockTypeName, currentCorrelationUID);

                    // A fresh encapsulator is filled from the registry list so the export can be
                    // changed without touching the registry's encapsulator itself.
                    ScientificEquationEncapsulator export = new ScientificEquationEncapsulator();
                    if (possibleMethods != null) {


                        // Keeps registry order and uses exact, case-sensitive name matches; for
                        // example registry [A, B, C] with allowed methods [C, A] exports [A, C].
                        for (ScientificEquation candidate : scientificEquationList) { // keep only the equations allowed for this rock type

                            String equationName = candidate.getEquationName();

                            for (String possibleMethod : possibleMethods) {
                                if (possibleMethod.equals(equationName)) {
                                    export.getScientificEquationList().add(candidate);
                                    break;
                                }
                            }
                        }
                    } else {
                        // if there is no equations specific to rocktype; a copy of the list, since
                        // the rock's equation below must not change the registry's own list
                        export.getScientificEquationList().addAll(scientificEquationList);
                    }


                    // Removes the first built-in equation sharing the rock equation's name and
                    // appends the rock equation; user-defined equations are never removed, and if
                    // no name matches the rock equation is still appended. Example: [A, C] with
                    // rock equation C' named C becomes [A, C'].
                    if (equationFromMap != null) {

                        ArrayList<ScientificEquation> list = export.getScientificEquationList();
                        for (ScientificEquation se : list) {
                            if (!se.isIsUserDefinedEquation()) {
                                if (se.getEquationName().equals(equationFromMap.getEquationName())) {
                                    // Breaking right after the removal leaves the for-each loop
                                    // before its iterator is used again, which avoids a
                                    // ConcurrentModificationException.
                                    list.remove(se);

                                    break;
                                }
                            }
                        }
                        list.add(equationFromMap);
                    }


                    final JFileChooser jFileChooser = new JFileChooser();


                    // The stored value is a full file path; JFileChooser uses the parent directory
                    // when given a file that is not a directory, so the chooser opens next to the
                    // last export.
                    String lastExportLocation = PrinonexAppUtilities.getProperty("LAST_EXPORT_ROCKTYPE_EQUATION_LOCATION");

                    if (lastExportLocation != null && !lastExportLocation.equals("")) {
                        File lastDirectory = new File(lastExportLocation);
                        jFileChooser.setCurrentDirectory(lastDirectory);
                    }

                    jFileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

                    jFileChooser.setDialogTitle("Export Rock Type Equation");

                    int save = jFileChooser.showSaveDialog(this);

                    if (save == JFileChooser.APPROVE_OPTION) {

                        File selectedFile = jFileChooser.getSelectedFile();

                        if (selectedFile != null) {

                            // The extension check is case-sensitive, so a name ending in .EQN
                            // still gets .eqn appended.
                            if (!selectedFile.getName().endsWith(".eqn")) {
                                selectedFile = new File(selectedFile.getAbsolutePath() + ".eqn");
                            }
                            // The location is saved before writing, so it is updated even if the
                            // save call does not succeed.
                            PrinonexAppUtilities.setProperty("LAST_EXPORT_ROCKTYPE_EQUATION_LOCATION", selectedFile.toString());
                            ScientificEqn_XML_IO.saveScientificEquationEncapsulator(export, selectedFile);
                            JOptionPane.showMessageDialog(null, "Rock Type Correlation exported successfully at " + selectedFile.getAbsolutePath(), "Exported Successfully", JOptionPane.INFORMATION_MESSAGE);
                        }
                    }

                }
            } else {

                JOptionPane.showMessageDialog(this, "Please select a Rock Type", "Select Rock Type", JOptionPane.WARNING_MESSAGE);
            }
        } else {
            JOptionPane.showMessageDialog(this, "Please select a correlation", "Select Correlation", JOptionPane.WARNING_MESSAGE);
        }

    }//GEN-LAST:event_exportRockTypesButtonActionPerformed

    /**
     * Reads an .eqn file and adds its equations to the selected rock type's imported equations for
     * the current correlation, asking to rename any equation whose name already exists; nothing is
     * added when the file yields no list or when no correlation or rock type is selected.
     */
    private void importRockTypesButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_importRockTypesButtonActionPerformed

        JFrame mainframe = (JFrame) WindowManager.getDefault().getMainWindow();
        final JFileChooser jFileChooser = new JFileChooser();
        FileNameExtensionFilter xmlfilter = new FileNameExtensionFilter("rocktype files (*.eqn)", "eqn");

        // With the all-files filter removed, only the .eqn filter is offered, so only .eqn files
        // and directories are listed.
        jFileChooser.setAcceptAllFileFilterUsed(false);
        jFileChooser.setDialogTitle("Select Rock Type Equation File");

        String lastImportLocation = PrinonexAppUtilities.getProperty("LAST_IMPORT_ROCKTYPE_EQUATION_LOCATION");

        if (lastImportLocation != null && !lastImportLocation.equals("")) {
            File lastDirectory = new File(lastImportLocation);
            // Pre-selects the last imported file, so the chooser opens in its folder with that
            // file highlighted.
            jFileChooser.setSelectedFile(lastDirectory);
        }
        jFileChooser.setFileFilter(xmlfilter);
        jFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        int openFile = jFileChooser.showOpenDialog(mainframe);
        if (openFile == JFileChooser.APPROVE_OPTION) {
            File selectedFile = jFileChooser.getSelectedFile();

            if (selectedFile != null) {

                ScientificEquationEncapsulator importedSEEncapsulator = ScientificEqn_XML_IO.getScientificEquationEncapsulator(selectedFile);

                if (importedSEEncapsulator != null && importedSEEncapsulator.getScientificEquationList() != null) {

                    String currentCorrelationUID = rockType_DefinitionMasterPanel.getCurrentCorrelationUID();
                    String currentCorrelationName = rockType_DefinitionMasterPanel.getCurrentCorrelationName();
                    if (currentCorrelationName != null && !currentCorrelationName.trim().isEmpty() && currentCorrelationUID != null && !currentCorrelationUID.trim().isEmpty()) {
                        RockData currentRockData = rockType_DefinitionMasterPanel.getCurrentRockData();
                        if (currentRockData != null) {

                            // The imported-equations map is created on first use and stored back
                            // on the rock data, so later imports for this rock type add to the
                            // same map.
                            HashMap<String, ScientificEquationEncapsulator> importedEquationsMap = currentRockData.getImportedEquationsMap();
                            if (importedEquationsMap == null) {
                                importedEquationsMap = new HashMap<String, ScientificEquationEncapsulator>();
                                currentRockData.setImportedEquationsMap(importedEquationsMap);
                            }

                            // One encapsulator per correlation UID; repeated imports for the same
                            // correlation append to its list and do not replace it.
                            ScientificEquationEncapsulator encapsulator = importedEquationsMap.get(currentCorrelationUID);

                            if (encapsulator == null) {
                                encapsulator = new ScientificEquationEncapsulator();
                                importedEquationsMap.put(currentCorrelationUID, encapsulator);
                            }

                            final ArrayList<ScientificEquation> importedEqnList = importedSEEncapsulator.getScientificEquationList();

                            // Names already known to the panel, used both for the clash check and
                            // as the list of taken names handed to the rename dialog.
                            ArrayList<String> possibleMethodList = rockType_DefinitionMasterPanel.getAllEquationNames();

                            String[] possibleMethodsArray = new String[possibleMethodList.size()];
                            possibleMethodsArray = possibleMethodList.toArray(possibleMethodsArray);



                            



                            // Each equation is either added as is, renamed and then added, or
                            // skipped; a No answer or a cancelled rename skips only that equation
                            // and the loop goes on with the next one.
                            for (ScientificEquation se : importedEqnList) {
                                

                                // List.contains uses equals, so the clash check is case-sensitive
                                // and a name differing only in case is added without a prompt.
                                if (possibleMethodList.contains(se.getEquationName())) {

                                    int select = JOptionPane.showConfirmDialog(null, se.getEquationName() + " Equation already exist. Do you want to rename Equation?", "Rename Equation", JOptionPane.YES_NO_OPTION);

                                    if (select == JOptionPane.YES_OPTION) {
                                        final Frame mainWindow = WindowManager.getDefault().getMainWindow();

                                        // The rename dialog is given the existing names so it can
                                        // check the new name against them; the equation is only
                                        // renamed when the dialog reports success.
                                        GenericRenameDialog dialog = new GenericRenameDialog(mainWindow, true, se.getEquationName(), possibleMethodsArray, "Equation", false);
                                        dialog.setTitle("Rename Equation");
                                        dialog.setLocationRelativeTo(mainWindow);
                                        dialog.setVisible(true);

                                        if (dialog.isrenamed()) {
                                            se.setEquationName(dialog.getNewname());
                                        } else {
                                            continue;
                                        }

                                    } else {
                                        continue;
                                    }
                                    
                                    
                                }

                                encapsulator.getScientificEquationList().add(se);
                            }
                            // Asks the panel to refresh its correlations once after all equations
                            // have been handled, so they are not refreshed one equation at a time.
                            rockType_DefinitionMasterPanel.updateCorrelations();

                        }
                    }
                }
                // Saved whenever a file was chosen, even if it produced no equations or nothing
                // was imported.
                PrinonexAppUtilities.setProperty("LAST_IMPORT_ROCKTYPE_EQUATION_LOCATION", selectedFile.toString());
            }
        }
    }//GEN-LAST:event_importRockTypesButtonActionPerformed

    /**
     * Empty handler; the checkbox is hidden and its state is only read through isSelected by Apply
     * and OK.
     */
    private void applytoAllWellboresCheckboxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_applytoAllWellboresCheckboxActionPerformed
    }//GEN-LAST:event_applytoAllWellboresCheckboxActionPerformed

    /**
     * Copies all rock-type equations of the panel's current rock data to the wellbores picked in
     * the well-selection dialog; declining the confirmation changes nothing.
     */
    private void applyAllWellsButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_applyAllWellsButtonActionPerformed


        String message = "Are you sure you want to copy all the Rock Type Equations to other Wellbores ?";

        int options = JOptionPane.showConfirmDialog(this, message, "Copy Rock Type Equation", JOptionPane.YES_NO_OPTION);

        if (options == JOptionPane.YES_OPTION) {
            ArrayList<String> wellboreList = _showWellDialog();
            // An empty list means the user cancelled, picked nothing, or no well was selected in
            // single-well mode, so nothing is copied.
            if (wellboreList.size() > 0) {

                RockDataEncapsulator currentRockDataEncapsulator = rockType_DefinitionMasterPanel.getCurrentRockDataEncapsulator();
                RockTypeCorrelationMasterPanel correlationMasterPanel = rockType_DefinitionMasterPanel.getCorrelationMasterPanel();
                // Passes the panel's correlation panel along with the rock data, so the copy sees
                // the correlations as they currently stand in the panel.
                RockTypesUtil.copyEquationsToWellbores(wellboreList, currentRockDataEncapsulator, correlationMasterPanel);
                JOptionPane.showMessageDialog(this, "Rock Type Equations have been successfully copied to selected Wellbores.", "Copy Rock Type Equations", JOptionPane.INFORMATION_MESSAGE);
            } else {

                JOptionPane.showMessageDialog(this, "No Wellbore has been selected to Copy Rock Type Equations to !", "Copy Rock Type Equations", JOptionPane.WARNING_MESSAGE);
            }

        }

    }//GEN-LAST:event_applyAllWellsButtonActionPerformed

    /**
     * Saves the profile of the panel's selected well and wellbore through RockTypesUtil; the
     * success message appears whenever that call returns normally.
     */
    private void saveProjectButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_saveProjectButtonActionPerformed


        String selectedWellName = rockType_DefinitionMasterPanel.getSelectedWellName();
        String selectedWellboreName = rockType_DefinitionMasterPanel.getSelectedWellboreName();

        RockTypesUtil.saveProfileAsProject(selectedWellName, selectedWellboreName);

        JOptionPane.showMessageDialog(this, "The Well Profile has been successfully saved to the Project.", "Save as Project", JOptionPane.INFORMATION_MESSAGE);
    }//GEN-LAST:event_saveProjectButtonActionPerformed

    /**
     * Shows the modal well-selection dialog and returns the chosen wellbores, or an empty list
     * when the user cancels or when single-well mode has no selected well.
     */
    private ArrayList<String> _showWellDialog() {

        ArrayList<String> wellboreList = new ArrayList<String>();

        boolean isProjectSelected = rockType_DefinitionMasterPanel.isIsProjectRdSelected();
        String selectedWellName = rockType_DefinitionMasterPanel.getSelectedWellName();
        String selectedWellboreName = rockType_DefinitionMasterPanel.getSelectedWellboreName();

        String dialogTitle = "Select Wells to copy the Equations";

        // In single-well mode a blank or null well name ends the method with a warning before any
        // dialog is shown; project mode needs no selected well.
        if (!isProjectSelected) {

            if (selectedWellName == null || selectedWellName.length() == 0) {
                JOptionPane.showMessageDialog(this, "No Wellbore has been selected to Copy Rock Type Equations to !", "Copy Rock Type Equations", JOptionPane.WARNING_MESSAGE);
                return wellboreList;
            }
        }

        // The title names the source, for example "Select Wells to copy the Equations from
        // W1(WB1)" for well W1 and wellbore WB1.
        if (isProjectSelected) {
            dialogTitle += " from Project";
        } else {
            dialogTitle += " from " + selectedWellName + "(" + selectedWellboreName + ")";
        }
        Frame mainWindow = WindowManager.getDefault().getMainWindow();
        wellSelectionDialog = new RockType_Well_Dialog(mainWindow, true);
        wellSelectionDialog.setLocationRelativeTo(mainWindow);
        wellSelectionDialog.setTitle(dialogTitle);



        // The dialog is sized to 40 percent of the main window in each direction; a 1600 by 900
        // window gives 640 by 360, with the cast dropping any fraction.
        int width = mainWindow.getWidth();
        int height = mainWindow.getHeight();
        double heightFactor = 0.4;
        double widthFactor = 0.4;


        int dialogWidth = (int) (width * widthFactor);
        int dialogHeight = (int) (height * heightFactor);
        wellSelectionDialog.setSize(dialogWidth, dialogHeight);
        // The dialog is modal, so this call blocks until it closes and the cancelled flag below is
        // already final.
        wellSelectionDialog.setVisible(true);


        if (!wellSelectionDialog.isIsCancelled()) {

            wellboreList = wellSelectionDialog.getWellBoreList();
        }

        return wellboreList;
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Set the Nimbus look and feel */
        //<editor-fold defaultstate="collapsed" desc=" Look and feel setting code (optional) ">
        try {
            // Test entry point: picks Nimbus if it is installed, else keeps the default look and
            // feel, and logs any failure while setting it.
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            java.util.logging.Logger.getLogger(RockType_Definition_Dialog.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            java.util.logging.Logger.getLogger(RockType_Definition_Dialog.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            java.util.logging.Logger.getLogger(RockType_Definition_Dialog.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            java.util.logging.Logger.getLogger(RockType_Definition_Dialog.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }
        //</editor-fold>

        /* Create and display the dialog */
        java.awt.EventQueue.invokeLater(new Runnable() {
            // Builds the dialog on the event thread with a throwaway frame as owner and ends the
            // JVM when its window closes.
            public void run() {
                RockType_Definition_Dialog dialog = new RockType_Definition_Dialog(new javax.swing.JFrame(), true);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {
                    @Override
                    public void windowClosing(java.awt.event.WindowEvent e) {
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton CancelButton;
    private javax.swing.JButton applyAllWellsButton;
    private javax.swing.JButton applyButton;
    private javax.swing.JCheckBox applytoAllWellboresCheckbox;
    private javax.swing.JButton exportRockTypesButton;
    private javax.swing.JButton importRockTypesButton;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JButton okButton;
    private javax.swing.JButton saveProjectButton;
    // End of variables declaration//GEN-END:variables

    public void enableAddAndRemoveButton(boolean flag) {
        // Only forwards to the definition panel, which controls whether its add and remove buttons
        // are enabled.
        rockType_DefinitionMasterPanel.enableAddAndRemoveButton(flag);
    }
}
