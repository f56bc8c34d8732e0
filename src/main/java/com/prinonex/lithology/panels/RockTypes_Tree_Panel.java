/*
 * Shows the rock types held by a RockDataEncapsulator in a JTree, grouped under an igneous node
 * and a sedimentary node, and lets the user add, remove, rename, import and export them.
 * refreshTree rebuilds the whole tree from the encapsulator's rock list, coloring each label by
 * whether the rock is a default type and whether its code appears in the lithology cutoff segments
 * read by getCuttoffsFromHDF. The button and menu handlers edit that same encapsulator in place.
 * Saving goes through LithologyUtilities' definition master panel. Removed codes and the
 * added/removed flags are kept for callers to read and reset.
 */
package com.prinonex.lithology.panels;

import com.prinonex.common.ui.dialogs.GenericRenameDialog;
import com.prinonex.common.ui.util.PrinonexAppUtilities;
import com.prinonex.lithology.dialog.ImportExportRockTypeDialog2;
import com.prinonex.lithology.util.LithologyUtilities;
import com.prinonex.petrabytes.dataorg.PetraBytes_Manager;
import com.prinonex.petrabytes.dataorg.PetraBytes_Project;
import com.prinonex.petrabytes.io.PB_Log_IO_Manager;
import com.prinonex.petrabytes.ui.util.PBIdentifiableNode;
import com.prinonex.xkria.data.encapsulators.RockData;
import com.prinonex.xkria.data.encapsulators.RockDataEncapsulator;
import com.prinonex.xkria.data.encapsulators.SegmentEncapsulator;
import com.prinonex.xkria.energy.lithlogy.util.LithologyCutOffSegment;
import com.prinonex.xkria.energy.lithlogy.util.LithologyEncapsulator_XML_IO;

import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.openide.util.Exceptions;
import org.openide.windows.WindowManager;

/**
 * Subclasses can react to tree selection by overriding treeSelectionChangeEvent. The tree shows
 * nothing but a placeholder root until setCurrentRockTypeEncapsulator and refreshTree have been
 * called.
 */
public class RockTypes_Tree_Panel extends JPanel {

    /**
     * The rock data every handler reads and edits in place. Add, rename, the popup, import and
     * export check it for null. refreshTree and remove dereference it directly, so it must be set
     * before those can run.
     */
    private RockDataEncapsulator currentRockTypeEncapsulator;
    /**
     * Suffix of the root label, read only by refreshTree. A new value shows only after the next
     * refresh.
     */
    private String currentRootNodeName = "Rock Types";
    /**
     * Type tag on leaf nodes. Add, remove, rename and the popup act only on nodes whose type
     * matches it, ignoring case, so the root and category nodes are rejected.
     */
    private static final String ROCKTYPE = "rocktype";
    /**
     * Codes of rock types deleted with the remove button, in removal order. A code is added even
     * if the user then declines to save. Nothing in this class clears the list.
     */
    private ArrayList<Integer> removedRockTypes = new ArrayList<Integer>();
    /**
     * Used as the category node label, as the category node type, and as the RockData type value
     * that refreshTree compares with case-sensitive equals. A rock whose type matches neither
     * category string is not placed in the tree.
     */
    private static final String IGNEUS_ROCKS = "Igneus Rocks";
    private static final String SEDIMENTARY_ROCKS = "Sedimentary Rocks";
    /**
     * Rock name refreshTree tries to select when it is given no name or an empty one.
     */
    private static final String DEFAULT_ROCKTYPE = "Sandstone";
    /**
     * Set once a cloned rock type has been added to the encapsulator, whether or not the user
     * saves. Only the setter resets it.
     */
    private boolean isNewRockAdded = false;
    /**
     * Set only after the user removes a rock type and then confirms saving.
     */
    private boolean isNewRockRemoved = false;

    /**
     * Builds the widgets. The tree starts with a bare "RockTypes" root and no children until
     * refreshTree runs.
     */
    public RockTypes_Tree_Panel() {
        initComponents();
    }

    /**
     * Does not touch the tree. The new name is used on the next refreshTree.
     */
    public void setCurrentRootNodeName(String currentRootNodeName) {
        this.currentRootNodeName = currentRootNodeName;
    }

    public RockDataEncapsulator getCurrentRockTypeEncapsulator() {
        return currentRockTypeEncapsulator;
    }

    /**
     * Only stores the reference. Call refreshTree afterwards to show the new data.
     */
    public void setCurrentRockTypeEncapsulator(RockDataEncapsulator currentRockTypeEncapsulator) {
        this.currentRockTypeEncapsulator = currentRockTypeEncapsulator;
    }

    // Basalt and Granite are igneous, everything else is treated as sedimentary
    private String _getTypeForRockType(String rockName) {
        // Comparison ignores case, so "basalt" is also igneous. rockName must not be null.
        if (rockName.equalsIgnoreCase("Basalt")
                || rockName.equalsIgnoreCase("Granite")) {
            return IGNEUS_ROCKS;
        } else {
            return SEDIMENTARY_ROCKS;
        }

    }

    /**
     * Rebuilds the tree from scratch and reselects a rock by name. For example, if a cutoff
     * segment has high gamma 3 and low gamma 7, rocks with code 3 or 7 are drawn green. A default
     * rock with any other code is drawn blue, and a user-defined one is plain bold. The name match
     * ignores case, and if several rocks match, the last one wins.
     */
    public void refreshTree(String lastSelectedRockType) {
        SegmentEncapsulator cuttoffsFromHDF = getCuttoffsFromHDF();
        ArrayList<Integer> cutoffRockCodes = new ArrayList<Integer>();
        cutoffRockCodes.clear();

        // Null when there is no active project or well. In that case no rock gets the green label.
        if (cuttoffsFromHDF != null) {
            for (int i = 0; i <= cuttoffsFromHDF.getSegmentsMap().size(); i++) {
                LithologyCutOffSegment segment = (LithologyCutOffSegment) cuttoffsFromHDF.getSegmentsMap().get(i);
                if (segment != null) {
                    // Each segment contributes two codes, its high-gamma and low-gamma values,
                    // which are later matched against RockData.getCode.
                    cutoffRockCodes.add(segment.getHighGamma());
                    cutoffRockCodes.add(segment.getLowGamma());

                }
            }
        }
        // The cast holds because initComponents installs a DefaultTreeModel.
        DefaultTreeModel model = (DefaultTreeModel) rockTypesTree.getModel();

        DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
        // With the default field value, the root reads "Rock Types: Rock Types".
        root.setUserObject("Rock Types: " + currentRootNodeName);
        // All previous nodes are discarded, so the old selection and expansion are lost. The
        // category nodes are recreated on every refresh.
        root.removeAllChildren();
        PBIdentifiableNode igneusRocksNode = new PBIdentifiableNode(IGNEUS_ROCKS);
        igneusRocksNode.setType(IGNEUS_ROCKS);

        PBIdentifiableNode sedimentaryRocksNode = new PBIdentifiableNode(SEDIMENTARY_ROCKS);
        sedimentaryRocksNode.setType(SEDIMENTARY_ROCKS);
        root.add(igneusRocksNode);
        root.add(sedimentaryRocksNode);

        // The live list of the encapsulator. The loop below also writes parent and type values
        // back into its RockData objects.
        List<RockData> rockTypeList = currentRockTypeEncapsulator.getRockTypeList();
        String name = "";
        PBIdentifiableNode node = null;

        // A null or empty argument, as passed after remove and import, falls back to selecting the
        // default rock name.
        if (lastSelectedRockType == null || lastSelectedRockType.isEmpty()) {
            lastSelectedRockType = DEFAULT_ROCKTYPE;
        }

        for (RockData r : rockTypeList) {
            if (r.isDefaultType()) {
                // A default rock type is its own parent. The add handler relies on this when it
                // copies the parent into a clone.
                r.setParentRockType(r.getRockName());
            }
            // A missing type is derived from the name and stored on the RockData, so it stays set
            // after this refresh.
            if (r.getType() == null || r.getType().isEmpty()) {
                r.setType(_getTypeForRockType(r.getRockName()));
            }

            if (r.isDefaultType()) {
                if (!cutoffRockCodes.isEmpty() && cutoffRockCodes.contains(r.getCode())) {
                    name = "<html><b color='Green'>" + r.getRockName() + "</b></html>";
                } else {
                    name = "<html><b color='Blue'>" + r.getRockName() + "</b></html>";
                }
            } else if (!cutoffRockCodes.isEmpty() && cutoffRockCodes.contains(r.getCode())) {
                name = "<html><b color='Green'>" + r.getRockName() + "</b></html>";
            } else {
                name = "<html><b>" + r.getRockName() + "</b></html>";
            }

            // Label, id and type. The label carries the HTML coloring, while the id is the plain
            // rock name that the handlers pass to getRockDataForName.
            PBIdentifiableNode rockNode = new PBIdentifiableNode(name, r.getRockName(), ROCKTYPE);

            // Case-sensitive match against the category strings. The derived types always match
            // one of them, but types set elsewhere may not.
            if (r.getType().equals(IGNEUS_ROCKS)) {
                igneusRocksNode.add(rockNode);
            } else if (r.getType().equals(SEDIMENTARY_ROCKS)) {
                sedimentaryRocksNode.add(rockNode);
            }
            if (r.getRockName().equalsIgnoreCase(lastSelectedRockType)) {
                node = rockNode;
            }
        }
        // Tells the JTree that the structure under the root has changed. Without this call, the
        // removed and added children would not show.
        model.reload();
        // getRowCount is read on every pass, so rows revealed by expanding a category are reached
        // and expanded in the same loop.
        for (int i = 0; i < rockTypesTree.getRowCount(); i++) {
            rockTypesTree.expandRow(i);
        }
        if (node != null) {
            // Programmatic selection also fires the selection listener and therefore
            // treeSelectionChangeEvent. When no rock matched, the tree is left with no selection.
            rockTypesTree.setSelectionPath(new TreePath(node.getPath()));
        }
        this.repaint();
    }

    /**
     * Reads the lithology cutoff segments stored for the active well's wellbore under the dataset
     * name "Lithology_Cutoff_Encapsulator". Returns null when there is no active project or no
     * active well. If the project file was closed, it is marked open only for this read and then
     * marked closed again.
     */
    public SegmentEncapsulator getCuttoffsFromHDF() {
        PetraBytes_Project activeProject = PetraBytes_Manager.getInstance().getActiveProject();
        if (activeProject != null && activeProject.getActiveWell() != null) {
            String hfdFilePath = activeProject.getProject_Properties().getHDFFilePath();
            String projectName = activeProject.getProject_Properties().getProjectName();
            // The original open state is remembered so that it can be restored after the read.
            boolean fileOpen = activeProject.isFileOpen();
            if (fileOpen == false) {
                activeProject.setFileOpen(true);
            }
            // Reads the dataset stored for the active well's uid and that well's active wellbore,
            // as an XML string.
            String cutoffXML = PB_Log_IO_Manager.getInstance(hfdFilePath).getSpecialLogDataset(activeProject.getHdfFile(), projectName, activeProject.getActiveWell().getUid(),
                    activeProject.getActiveWellbore(activeProject.getActiveWell().getUid()), "Lithology_Cutoff_Encapsulator");
            // Parses the XML into cutoff segments. The cast assumes the parser returns a
            // SegmentEncapsulator.
            SegmentEncapsulator encapsulator = (SegmentEncapsulator) LithologyEncapsulator_XML_IO.getObjectFromXmlCutoff(cutoffXML);

            if (fileOpen == false) {
                activeProject.setFileOpen(false);
            }
            return encapsulator;
        }
        return null;
    }

    /**
     * Selection hook that does nothing here. It receives the last node of every new selection
     * path, including selections made by refreshTree, add and rename.
     */
    protected void treeSelectionChangeEvent(DefaultMutableTreeNode selectedNode) {

    }

    /**
     * This method is called from within the constructor to initialize the
     * form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        rockTypePopupMenu = new javax.swing.JPopupMenu();
        rockTypeRenameMenu = new javax.swing.JMenuItem();
        buttonPanel = new JPanel();
        addButton = new JButton();
        removeButton = new JButton();
        ImportButton = new JButton();
        exportButton = new JButton();
        treePanel = new JPanel();
        jScrollPane1 = new JScrollPane();
        rockTypesTree = new JTree();

        // Text and tooltip come from the class's resource bundle keys. Mnemonics.setLocalizedText
        // also takes a mnemonic from an '&' marker in the text.
        org.openide.awt.Mnemonics.setLocalizedText(rockTypeRenameMenu, org.openide.util.NbBundle.getMessage(RockTypes_Tree_Panel.class, "RockTypes_Tree_Panel.rockTypeRenameMenu.text")); // NOI18N
        rockTypeRenameMenu.setToolTipText(org.openide.util.NbBundle.getMessage(RockTypes_Tree_Panel.class, "RockTypes_Tree_Panel.rockTypeRenameMenu.toolTipText")); // NOI18N
        // This menu item is reachable only through the popup that _showPopUpOnTree opens for
        // user-defined rock nodes.
        rockTypeRenameMenu.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rockTypeRenameMenuActionPerformed(evt);
            }
        });
        rockTypePopupMenu.add(rockTypeRenameMenu);

        setLayout(new java.awt.BorderLayout());

        // Icons are loaded from the classpath by absolute resource path.
        addButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/prinonex/icon/add_obj.gif"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(addButton, org.openide.util.NbBundle.getMessage(RockTypes_Tree_Panel.class, "RockTypes_Tree_Panel.addButton.text")); // NOI18N
        addButton.setToolTipText(org.openide.util.NbBundle.getMessage(RockTypes_Tree_Panel.class, "RockTypes_Tree_Panel.addButton.toolTipText")); // NOI18N
        addButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addButtonActionPerformed(evt);
            }
        });
        buttonPanel.add(addButton);

        removeButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/prinonex/icon/delete_obj.gif"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(removeButton, org.openide.util.NbBundle.getMessage(RockTypes_Tree_Panel.class, "RockTypes_Tree_Panel.removeButton.text")); // NOI18N
        removeButton.setToolTipText(org.openide.util.NbBundle.getMessage(RockTypes_Tree_Panel.class, "RockTypes_Tree_Panel.removeButton.toolTipText")); // NOI18N
        removeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removeButtonActionPerformed(evt);
            }
        });
        buttonPanel.add(removeButton);

        ImportButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/prinonex/icon/Import16.gif"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(ImportButton, org.openide.util.NbBundle.getMessage(RockTypes_Tree_Panel.class, "RockTypes_Tree_Panel.ImportButton.text")); // NOI18N
        ImportButton.setToolTipText(org.openide.util.NbBundle.getMessage(RockTypes_Tree_Panel.class, "RockTypes_Tree_Panel.ImportButton.toolTipText")); // NOI18N
        ImportButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ImportButtonActionPerformed(evt);
            }
        });
        buttonPanel.add(ImportButton);

        exportButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/prinonex/icon/Export16.gif"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(exportButton, org.openide.util.NbBundle.getMessage(RockTypes_Tree_Panel.class, "RockTypes_Tree_Panel.exportButton.text")); // NOI18N
        exportButton.setToolTipText(org.openide.util.NbBundle.getMessage(RockTypes_Tree_Panel.class, "RockTypes_Tree_Panel.exportButton.toolTipText")); // NOI18N
        exportButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exportButtonActionPerformed(evt);
            }
        });
        buttonPanel.add(exportButton);

        // Buttons sit below the tree, which fills the center.
        add(buttonPanel, java.awt.BorderLayout.PAGE_END);

        treePanel.setLayout(new java.awt.BorderLayout());

        // Placeholder root. refreshTree keeps this node and replaces its label and children.
        DefaultMutableTreeNode treeNode1 = new DefaultMutableTreeNode("RockTypes");
        rockTypesTree.setModel(new DefaultTreeModel(treeNode1));
        rockTypesTree.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                rockTypesTreeMouseReleased(evt); // the popup trigger comes on press on Linux and macOS
            }
            // Release covers platforms where the popup trigger arrives on release. The shared
            // handler ignores any event that is not a trigger.
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                rockTypesTreeMouseReleased(evt);
            }
        });
        rockTypesTree.addTreeSelectionListener(new javax.swing.event.TreeSelectionListener() {
            public void valueChanged(javax.swing.event.TreeSelectionEvent evt) {
                rockTypesTreeValueChanged(evt);
            }
        });
        jScrollPane1.setViewportView(rockTypesTree);

        treePanel.add(jScrollPane1, java.awt.BorderLayout.CENTER);

        add(treePanel, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    private void rockTypesTreeValueChanged(javax.swing.event.TreeSelectionEvent evt) {//GEN-FIRST:event_rockTypesTreeValueChanged
        // Only the last component of the new path is passed on. Components that are not
        // DefaultMutableTreeNode are ignored.
        Object lastPathComponent = evt.getPath().getLastPathComponent();
        if (lastPathComponent instanceof DefaultMutableTreeNode) {
            DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) lastPathComponent;
            treeSelectionChangeEvent(selectedNode);
        }
    }//GEN-LAST:event_rockTypesTreeValueChanged

    /**
     * Adds a copy of the selected rock type under a new name. Selecting default "Sandstone" and
     * entering "Sandstone2" creates a non-default clone with parent "Sandstone" and a fresh lith
     * code. Cloning "Sandstone2" into "Sandstone3" keeps the parent "Sandstone".
     */
    private void addButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_addButtonActionPerformed

        DefaultTreeModel model = (DefaultTreeModel) rockTypesTree.getModel();
        Frame mainWindow = WindowManager.getDefault().getMainWindow();
        // Get Curret node
        TreePath selectionPath = rockTypesTree.getSelectionPath();
        PBIdentifiableNode selectedNode = null;
        // Only a rock leaf qualifies. Selecting the root, a category node, or nothing at all
        // produces the warning below.
        if (selectionPath != null && selectionPath.getLastPathComponent() instanceof PBIdentifiableNode) {
            PBIdentifiableNode pbNode = (PBIdentifiableNode) selectionPath.getLastPathComponent();
            if (pbNode.getType() != null && pbNode.getType().equalsIgnoreCase(ROCKTYPE)) {
                selectedNode = pbNode;
            }
        }
        if (selectedNode == null) {
            JOptionPane.showMessageDialog(mainWindow, "Please select a rock type", "Warning", JOptionPane.WARNING_MESSAGE);
            return;
        }

        if (currentRockTypeEncapsulator != null) {
            String[] allRockTypeNames = currentRockTypeEncapsulator.getAllRockTypeNames();

            // The names of all existing rock types are passed to the dialog, which starts with an
            // empty name.
            GenericRenameDialog dialog = new GenericRenameDialog(mainWindow, true, "", allRockTypeNames, "Rock Type", false);
            dialog.setTitle("Enter new rock type name :");
            dialog.setLocationRelativeTo(mainWindow);
            dialog.setVisible(true);
            // Nothing changes unless the dialog reports a rename.
            if (dialog.isrenamed()) {
                String newname = dialog.getNewname();
                // Looks up the selected rock by the node id, which holds the plain rock name.
                RockData rockDataForName = currentRockTypeEncapsulator.getRockDataForName(selectedNode.getId());
                RockData clone = null;
                try {
                    // The clone starts with all the values of the source, including its type. The
                    // next lines override name, default flag, code and parent.
                    clone = (RockData) rockDataForName.clone();
                } catch (CloneNotSupportedException ex) {
                    Exceptions.printStackTrace(ex);
                }
                if (clone != null) {
                    clone.setRockName(newname);
                    clone.setDefaultType(false);
                    clone.setCode(currentRockTypeEncapsulator.generateNewLithCode());

                    // Parents always point to a default type: a default source is the parent
                    // itself, while a user-defined source passes on its own parent.
                    if (rockDataForName.isDefaultType()) {
                        clone.setParentRockType(rockDataForName.getRockName());
                    } else {
                        clone.setParentRockType(rockDataForName.getParentRockType());
                    }
                    currentRockTypeEncapsulator.addRockType(clone);
                    isNewRockAdded = true;

                }
                // The new node's label is the plain name without HTML coloring until the next
                // refreshTree. It goes under the selected node's category, which matches the type
                // the clone inherits.
                PBIdentifiableNode newNode = new PBIdentifiableNode(newname, newname, ROCKTYPE);
                if (selectedNode.getParent() != null) {
                    DefaultMutableTreeNode parent = (DefaultMutableTreeNode) selectedNode.getParent();
                    parent.add(newNode);
                    // Reloading collapses the tree, so rows are expanded again before the new node
                    // is selected.
                    model.reload();
                    for (int i = 0; i < rockTypesTree.getRowCount(); i++) {
                        rockTypesTree.expandRow(i);
                    }
                    rockTypesTree.setSelectionPath(new TreePath(newNode.getPath()));

                }

                String message = "Do you want to save this rock type changes ?";

                // Choosing No leaves the change only in the in-memory encapsulator and the tree.
                int options = JOptionPane.showConfirmDialog(mainWindow, message, "save rock type changes", JOptionPane.YES_NO_OPTION);
                if (options == JOptionPane.YES_OPTION) {
                    boolean isProjectRdSelected = false;
                    LithologyUtilities lithologyutilities = LithologyUtilities.getInstance();
                    // Saving is delegated to the master panel, with false passed as
                    // isProjectRdSelected.
                    lithologyutilities.getRockType_DefinitionMasterPanel().applyButtonAction(isProjectRdSelected);
                    JOptionPane.showMessageDialog(mainWindow, "Rock Types have been updated");
                }

            }
        }
    }//GEN-LAST:event_addButtonActionPerformed

    private void removeButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_removeButtonActionPerformed

        DefaultTreeModel model = (DefaultTreeModel) rockTypesTree.getModel();
        Frame mainWindow = WindowManager.getDefault().getMainWindow();
        // Get Curret node
        TreePath selectionPath = rockTypesTree.getSelectionPath();
        PBIdentifiableNode selectedNode = null;
        if (selectionPath != null && selectionPath.getLastPathComponent() instanceof PBIdentifiableNode) {
            PBIdentifiableNode pbNode = (PBIdentifiableNode) selectionPath.getLastPathComponent();
            if (pbNode.getType() != null && pbNode.getType().equalsIgnoreCase(ROCKTYPE)) {
                selectedNode = pbNode;
            }
        }

        if (selectedNode == null) {
            JOptionPane.showMessageDialog(mainWindow, "Please select a rock type", "Warning", JOptionPane.WARNING_MESSAGE);
            return;
        } else {
            // Delete Rock data from Encapsulator
            RockData rockdata = currentRockTypeEncapsulator.getRockDataForName(selectedNode.getId());
            // A node id with no matching RockData makes the handler return without any message.
            if (rockdata != null) {

                // Default rock types are protected from removal. Only user-defined ones reach the
                // confirmation.
                if (rockdata.isDefaultType()) {
                    JOptionPane.showMessageDialog(mainWindow, "Default Rock Type cannot be removed", "Rock Types", JOptionPane.WARNING_MESSAGE);
                    return;
                }
                int answer = JOptionPane.showConfirmDialog(mainWindow, "Do you want to remove " + rockdata.getRockName() + "RockTypes?", "Rock Types", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                if (answer == JOptionPane.YES_OPTION) {
                    // The code is recorded before removal and stays recorded even if the user
                    // later declines to save.
                    removedRockTypes.add(rockdata.getCode());
                    // Removes the object from the encapsulator's live list, then rebuilds the
                    // tree, which falls back to selecting the default rock name.
                    currentRockTypeEncapsulator.getRockTypeList().remove(rockdata);
                    this.refreshTree(null);
                    String message = "Do you want to save this rock type changes ?";

                    int options = JOptionPane.showConfirmDialog(mainWindow, message, "save rock type changes", JOptionPane.YES_NO_OPTION);
                    if (options == JOptionPane.YES_OPTION) {
                        boolean isProjectRdSelected = false;
                        LithologyUtilities lithologyutilities = LithologyUtilities.getInstance();
                        lithologyutilities.getRockType_DefinitionMasterPanel().applyButtonAction(isProjectRdSelected);
                        JOptionPane.showMessageDialog(mainWindow, "Rock Types have been updated");
                        // The removed flag is set only on this save path.
                        isNewRockRemoved = true;
                    }
                }
            }
        }
    }//GEN-LAST:event_removeButtonActionPerformed

    /**
     * Returns the live list, so changes a caller makes to it also change this panel's state.
     */
    public ArrayList<Integer> getRemovedRockTypes() {
        return removedRockTypes;
    }

    /**
     * Selects the row under the cursor first, so that the rename action then works on that row.
     * Clicks on empty space do nothing. The popup opens only on a rock leaf whose RockData exists
     * and is not a default type.
     */
    private void _showPopUpOnTree(MouseEvent e) {
        if (e.getSource() instanceof JTree) {
            TreePath path = rockTypesTree.getPathForLocation(e.getX(), e.getY());
            if (path != null) {
                rockTypesTree.setSelectionPath(path);
            } else {
                return;
            }
            if (path.getLastPathComponent() instanceof PBIdentifiableNode) {
                PBIdentifiableNode pbNode = (PBIdentifiableNode) path.getLastPathComponent();
                if (pbNode.getType() != null && pbNode.getType().equalsIgnoreCase(ROCKTYPE)) {
                    // Only user-defined rock types get the rename popup
                    if (currentRockTypeEncapsulator != null) {
                        RockData rockDataForName = currentRockTypeEncapsulator.getRockDataForName(pbNode.getId());
                        if (rockDataForName != null && !rockDataForName.isDefaultType()) {
                            // Coordinates are relative to the tree, which is the event source.
                            rockTypePopupMenu.show((JComponent) e.getSource(), e.getX(), e.getY());
                        }
                    }
                }
            }
        }
    }

    private void rockTypesTreeMouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_rockTypesTreeMouseReleased
        // Called for both press and release. Only the platform's popup trigger opens the menu.
        if (evt.isPopupTrigger()) {
            _showPopUpOnTree(evt);
        }
    }//GEN-LAST:event_rockTypesTreeMouseReleased

    /**
     * Renames a user-defined rock type in place. The RockData name, the node label and the node id
     * all take the new name, so later lookups by id still find the data. The guards repeat the
     * popup's checks against the current selection. Neither flag is set and no save prompt is
     * shown.
     */
    private void rockTypeRenameMenuActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_rockTypeRenameMenuActionPerformed

        DefaultTreeModel model = (DefaultTreeModel) rockTypesTree.getModel();
        Frame mainWindow = WindowManager.getDefault().getMainWindow();
        // Get Curret node
        TreePath selectionPath = rockTypesTree.getSelectionPath();
        PBIdentifiableNode selectedNode = null;
        if (selectionPath != null && selectionPath.getLastPathComponent() instanceof PBIdentifiableNode) {
            PBIdentifiableNode pbNode = (PBIdentifiableNode) selectionPath.getLastPathComponent();
            if (pbNode.getType() != null && pbNode.getType().equalsIgnoreCase(ROCKTYPE)) {
                selectedNode = pbNode;
                if (currentRockTypeEncapsulator != null) {
                    RockData rockDataForName = currentRockTypeEncapsulator.getRockDataForName(pbNode.getId());
                    if (rockDataForName != null && !rockDataForName.isDefaultType()) {
                        String[] allRockTypeNames = currentRockTypeEncapsulator.getAllRockTypeNames();

                        // Unlike add, the dialog is seeded with the current name.
                        GenericRenameDialog dialog = new GenericRenameDialog(mainWindow, true, pbNode.getId(), allRockTypeNames, "Rock Type", true);
                        dialog.setTitle("Enter new rock type name :");
                        dialog.setLocationRelativeTo(mainWindow);
                        dialog.setVisible(true);
                        if (dialog.isrenamed()) {
                            String newname = dialog.getNewname();

                            rockDataForName.setRockName(newname);
                            // The label becomes plain text, losing its HTML coloring until the
                            // next refreshTree.
                            pbNode.setUserObject(newname);
                            pbNode.setId(newname);
                            model.reload();
                            // Reselecting the renamed node after the reload makes its ancestors
                            // visible again.
                            rockTypesTree.setSelectionPath(new TreePath(pbNode.getPath()));

                        }
                    }
                }
            }
        }
    }//GEN-LAST:event_rockTypeRenameMenuActionPerformed

    private void exportButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_exportButtonActionPerformed
        if (currentRockTypeEncapsulator != null) {
            // Assumes the platform main window is a JFrame.
            JFrame mainframe = (JFrame) WindowManager.getDefault().getMainWindow();
            ImportExportRockTypeDialog2 exportRockTypeDialog = new ImportExportRockTypeDialog2(mainframe, currentRockTypeEncapsulator);
            exportRockTypeDialog.setLocationRelativeTo(mainframe);
            exportRockTypeDialog.setTitle("Export Rock Type");
            // The same dialog class serves import and export. Here its import button is hidden.
            // The tree is not refreshed afterwards.
            exportRockTypeDialog.hideImportButt();
            exportRockTypeDialog.setVisible(true);
        }
    }//GEN-LAST:event_exportButtonActionPerformed

    private void ImportButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ImportButtonActionPerformed
        if (currentRockTypeEncapsulator == null) {
         return;
        }
        JFrame mainframe = (JFrame) WindowManager.getDefault().getMainWindow();
        JFileChooser jFileChooser = new JFileChooser();
        jFileChooser.setDialogTitle("Select Rock Type File");
        // Navigate to last save locations

        String lastImportLocation = PrinonexAppUtilities.getProperty("LAST_IMPORT_ROCKTYPE_LOCATION");

        if (lastImportLocation != null && !lastImportLocation.equals("")) {

            File f = new File(lastImportLocation);
            jFileChooser.setSelectedFile(f);
        }


        FileNameExtensionFilter xmlfilter = new FileNameExtensionFilter("rocktype files (*.rocktype)", "rocktype");
        // Only files with the .rocktype extension are offered, and directories cannot be chosen.
        jFileChooser.setAcceptAllFileFilterUsed(false);
        jFileChooser.setFileFilter(xmlfilter);
        jFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        int openFile = jFileChooser.showOpenDialog(mainframe);
        if (openFile == JFileChooser.APPROVE_OPTION) {
            File selectedFile = jFileChooser.getSelectedFile();
            if (selectedFile != null) {
               // The dialog is built from the chosen file before it is shown. hasRockData below is
               // asked of that instance.
               ImportExportRockTypeDialog2 importDialog = new ImportExportRockTypeDialog2(mainframe, currentRockTypeEncapsulator, selectedFile);

              // set the last import location
               PrinonexAppUtilities.setProperty("LAST_IMPORT_ROCKTYPE_LOCATION", selectedFile.toString());

               // When hasRockData returns false, the dialog is never shown and the tree is
               // not refreshed.
               if (importDialog.hasRockData() == false)
                 return;

               importDialog.setLocationRelativeTo(mainframe);
               importDialog.setTitle("Import Rock Type");
               importDialog.setVisible(true);
               // Refresh
               if (importDialog.isCancelled() == false) {
                  refreshTree(null);
               }

            } // if (selectedFile != null)
        }
    }//GEN-LAST:event_ImportButtonActionPerformed

    /**
     * Affects only add and remove. Import, export and the rename popup stay available.
     */
    public void enableAddAndRemoveButton(boolean flag) {
        removeButton.setEnabled(flag);
        addButton.setEnabled(flag);

    }

    /**
     * Lets callers check whether a rock was added since they last reset the flag with the setter.
     */
    public boolean isIsNewRockAdded() {
        return isNewRockAdded;
    }

    public void setIsNewRockAdded(boolean isNewRockAdded) {
        this.isNewRockAdded = isNewRockAdded;
    }

    /**
     * Lets callers check whether a removal was saved since they last reset the flag with the
     * setter.
     */
    public boolean isIsNewRockRemoved() {
        return isNewRockRemoved;
    }

    public void setIsNewRockRemoved(boolean isNewRockRemoved) {
        this.isNewRockRemoved = isNewRockRemoved;
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton ImportButton;
    /**
     * Every field from here on is created and wired in initComponents.
     */
    private JButton addButton;
    private JPanel buttonPanel;
    private JButton exportButton;
    private JScrollPane jScrollPane1;
    private JButton removeButton;
    private JPopupMenu rockTypePopupMenu;
    private JMenuItem rockTypeRenameMenu;
    /**
     * Its model is the DefaultTreeModel that refreshTree and the handlers cast to.
     */
    private JTree rockTypesTree;
    private JPanel treePanel;
    // End of variables declaration//GEN-END:variables
}
