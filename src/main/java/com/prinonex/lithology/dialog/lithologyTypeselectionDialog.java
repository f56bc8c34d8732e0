/*
 * Lets the user pick one rock type for low gamma and one for high gamma from two side-by-side
 * trees, then looks up the chosen rocks' code and properties. The constructor builds the form,
 * fills both trees from the project's rock list and installs escape-to-close. Pressing OK hides
 * the dialog and copies the selected leaf names into lowGamma and highGamma. Callers then call
 * getLowGammaCode or getHighGammaCode. These search the same rock list and, as a side effect, fill
 * the bulk density, category, matrix TT and Poisson ratio fields that the other getters return.
 */
package com.prinonex.lithology.dialog;

import com.prinonex.common.utils.PrinonexKeyBoardUtil;
import com.prinonex.xkria.data.encapsulators.RockData;
import com.prinonex.xkria.data.encapsulators.RockDataEncapsulator;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

public class lithologyTypeselectionDialog extends javax.swing.JDialog {

    /**
     * Names of the selected rocks, set by the OK handler or by the setters and used as lookup keys
     * by the code getters.
     */
    private String lowGamma;
    private String highGamma;

    private int lowGammaCode;
    private int highGammaCode;

    /**
     * These property fields stay at their defaults (0.0 or null) until a code getter finds a
     * matching rock, so read them only after calling getLowGammaCode or getHighGammaCode for the
     * same side.
     */
    private double highGammaMatrixTT;
    private double lowGammaMatrixTT;
    private double highGammaPoissonRatio;
    private double lowGammaPoissonRatio;
    private double highGammaBulkDensity;
    private double lowGammaBulkDensity;
    private String highGammaCategory;
    private String lowGammaCategory;
    /**
     * Read and written only through setStatus and getStatus; nothing else in this class changes
     * it.
     */
    private boolean updatedStatus;
    private RockDataEncapsulator projectRockTypes;
    private List<RockData> rockTypeList;
    /**
     * Creates new form lithologyTypeselectionDialog
     */
    public lithologyTypeselectionDialog(java.awt.Frame parent, boolean modal, RockDataEncapsulator _projectRocks) {
        super(parent, modal);
        initComponents();
        setTitle("Rock Type");
        // The proportional divider position is deferred to the event queue because JSplitPane
        // ignores a fractional location until the pane has been laid out on screen; 0.5 gives the
        // two trees equal width.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                jSplitPane1.setDividerLocation(0.5);
            }
        });
        // Assigned after initComponents so the trees already exist, and before _initialize, which
        // reads the rock list from it; a null encapsulator fails there.
        this.projectRockTypes = _projectRocks;
        _initialize();
        PrinonexKeyBoardUtil.installEscapeCloseOperation(this);
    }

    public void setStatus(Boolean status) {
        this.updatedStatus = status;
    }

    public boolean getStatus() {
        return this.updatedStatus;
    }

    public double getHighGammaMatrixTT() {
        return highGammaMatrixTT;
    }

    public double getLowGammaMatrixTT() {
        return lowGammaMatrixTT;
    }

    public double getHighGammaPoissonRatio() {
        return highGammaPoissonRatio;
    }

    public double getLowGammaPoissonRatio() {
        return lowGammaPoissonRatio;
    }

    public double getHighGammaBulkDensity() {
        return highGammaBulkDensity;
    }

    public double getLowGammaBulkDensity() {
        return lowGammaBulkDensity;
    }

    public String getHighGammaCategory() {
        return highGammaCategory;
    }

    public String getLowGammaCategory() {
        return lowGammaCategory;
    }

    public String getLowGamma() {
        return lowGamma;
    }

    public void setLowGamma(String lowGamma) {
        this.lowGamma = lowGamma;
    }

    public String getHighGamma() {
        return highGamma;
    }

    public void setHighGamma(String highGamma) {
        this.highGamma = highGamma;
    }

    /**
     * Besides returning the code, this loads the low-gamma property fields when a match is found;
     * if lowGamma was never set the lookup finds nothing and returns 14.
     */
    public int getLowGammaCode() {
        return getLithCode(lowGamma, "low gamma");
    }

    public int getHighGammaCode() {
        return getLithCode(highGamma, "high gamma");
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel3 = new javax.swing.JPanel();
        okJButton = new javax.swing.JButton();
        jPanel4 = new javax.swing.JPanel();
        jSplitPane1 = new javax.swing.JSplitPane();
        jPanel1 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        lowGammaJTree = new javax.swing.JTree();
        jPanel2 = new javax.swing.JPanel();
        jScrollPane2 = new javax.swing.JScrollPane();
        highGammaJTree = new javax.swing.JTree();

        setPreferredSize(new java.awt.Dimension(380, 380));

        org.openide.awt.Mnemonics.setLocalizedText(okJButton, org.openide.util.NbBundle.getMessage(lithologyTypeselectionDialog.class, "lithologyTypeselectionDialog.okJButton.text")); // NOI18N
        okJButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okJButtonActionPerformed(evt);
            }
        });
        jPanel3.add(okJButton);

        getContentPane().add(jPanel3, java.awt.BorderLayout.PAGE_END);

        jPanel4.setLayout(new java.awt.BorderLayout());

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)), org.openide.util.NbBundle.getMessage(lithologyTypeselectionDialog.class, "lithologyTypeselectionDialog.jPanel1.border.title"))); // NOI18N
        jPanel1.setPreferredSize(new java.awt.Dimension(125, 345));

        jPanel1.setLayout(new java.awt.BorderLayout());

        // Each tree gets its own root node labelled RockType in place of JTree's default sample
        // model; _initialize appends rock names under it, and the OK handler ignores a selected
        // root.
        DefaultMutableTreeNode treeNode1 = new DefaultMutableTreeNode("RockType");
        lowGammaJTree.setModel(new javax.swing.tree.DefaultTreeModel(treeNode1));
        jScrollPane1.setViewportView(lowGammaJTree);

        jPanel1.add(jScrollPane1, java.awt.BorderLayout.CENTER);

        jSplitPane1.setLeftComponent(jPanel1);

        jPanel2.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)), org.openide.util.NbBundle.getMessage(lithologyTypeselectionDialog.class, "lithologyTypeselectionDialog.jPanel2.border.title"))); // NOI18N
        jPanel2.setPreferredSize(new java.awt.Dimension(125, 345));

        jPanel2.setLayout(new java.awt.BorderLayout());

        treeNode1 = new DefaultMutableTreeNode("RockType");
        highGammaJTree.setModel(new javax.swing.tree.DefaultTreeModel(treeNode1));
        jScrollPane2.setViewportView(highGammaJTree);

        jPanel2.add(jScrollPane2, java.awt.BorderLayout.CENTER);

        jSplitPane1.setRightComponent(jPanel2);

        jPanel4.add(jSplitPane1, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel4, java.awt.BorderLayout.CENTER);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void okJButtonActionPerformed(ActionEvent evt) {
        // The dialog is hidden first and the selections are read afterwards from the trees. A tree
        // with nothing selected, or only its root selected, leaves its field at the earlier value,
        // so setLowGamma and setHighGamma can preset a fallback.
        this.setVisible(false);
        if (!lowGammaJTree.isSelectionEmpty()
                && lowGammaJTree.getSelectionPath().getLastPathComponent() != lowGammaJTree.getModel().getRoot()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) lowGammaJTree.getSelectionPath().getLastPathComponent();
            // Every node's user object is a String (the root label or a rock name from
            // _initialize), so this cast holds.
            lowGamma = (String) node.getUserObject();
        }
        if (!highGammaJTree.isSelectionEmpty()
                && highGammaJTree.getSelectionPath().getLastPathComponent() != highGammaJTree.getModel().getRoot()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) highGammaJTree.getSelectionPath().getLastPathComponent();
            highGamma = (String) node.getUserObject();
        }
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Set the Nimbus look and feel */
        //<editor-fold defaultstate="collapsed" desc=" Look and feel setting code (optional) ">
        /* If Nimbus is not available, stay with the default look and feel. */
        try {
            // Falls back to the default look and feel when Nimbus is not installed; any failure
            // while switching is logged and startup continues.
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            java.util.logging.Logger.getLogger(lithologyTypeselectionDialog.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            java.util.logging.Logger.getLogger(lithologyTypeselectionDialog.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            java.util.logging.Logger.getLogger(lithologyTypeselectionDialog.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            java.util.logging.Logger.getLogger(lithologyTypeselectionDialog.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }
        //</editor-fold>

        /* Create and display the dialog */
        java.awt.EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The standalone launch uses a newly constructed RockDataEncapsulator and a
                // throwaway frame; closing the window ends the process.
                lithologyTypeselectionDialog dialog = new lithologyTypeselectionDialog(new javax.swing.JFrame(), true, new RockDataEncapsulator());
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

    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JTree highGammaJTree;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JSplitPane jSplitPane1;
    private javax.swing.JTree lowGammaJTree;
    private javax.swing.JButton okJButton;
    // End of variables declaration//GEN-END:variables

    private void _initialize() {

        // Kept in a field because getLithCode later searches this same list by name.
        rockTypeList = projectRockTypes.getRockTypeList();
        DefaultTreeModel lowGammaModel = (DefaultTreeModel) lowGammaJTree.getModel();
        DefaultTreeModel highGammaModel = (DefaultTreeModel) highGammaJTree.getModel();
        DefaultMutableTreeNode lowGammaRoot = (DefaultMutableTreeNode) lowGammaModel.getRoot();
        DefaultMutableTreeNode highGammaRoot = (DefaultMutableTreeNode) highGammaModel.getRoot();

        // Each rock gets two separate nodes because a Swing tree node can have only one parent.
        // Inserting at the current child count appends in list order and notifies the tree, so
        // both trees list the names in the same order.
        for (int i = 0; i < rockTypeList.size(); i++) {
            lowGammaModel.insertNodeInto(new DefaultMutableTreeNode(rockTypeList.get(i).getRockName()), lowGammaRoot, lowGammaRoot.getChildCount());
            highGammaModel.insertNodeInto(new DefaultMutableTreeNode(rockTypeList.get(i).getRockName()), highGammaRoot, highGammaRoot.getChildCount());
        }

        // Single selection keeps each tree to one selection path, which is the only path the OK
        // handler reads.
        lowGammaJTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        highGammaJTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

        // Row 0 is the root, so expanding it shows every rock name without a click.
        lowGammaJTree.expandPath(lowGammaJTree.getPathForRow(0));
        highGammaJTree.expandPath(highGammaJTree.getPathForRow(0));

    }

    /**
     * Scans rockTypeList in order and returns the code of the first rock whose trimmed name equals
     * rockName, ignoring case; rockName itself is not trimmed. A type of "low gamma" or "high
     * gamma" (any case) chooses which property set is filled; any other type only returns the
     * code. With names "Shale " and "Sand", rockName "SHALE" and type "low gamma", the first entry
     * matches and fills the low-gamma fields. A null rockName never matches. With no match or an
     * empty list, 14 is returned and no fields change.
     */
    public int getLithCode(String rockName, String type) {
        for (int i = 0; i < rockTypeList.size(); i++) {
            if (rockTypeList.get(i).getRockName().trim().equalsIgnoreCase(rockName)) {
                if (type.equalsIgnoreCase("low gamma")) {
                    this.lowGammaBulkDensity = rockTypeList.get(i).getBulkDensity();
                    this.lowGammaCategory = rockTypeList.get(i).getCategory();
                    this.lowGammaMatrixTT = rockTypeList.get(i).getMatrixtt();
                    this.lowGammaPoissonRatio = rockTypeList.get(i).getPoissonRatio();
                } else if (type.equalsIgnoreCase("high gamma")) {
                    this.highGammaBulkDensity = rockTypeList.get(i).getBulkDensity();
                    this.highGammaCategory = rockTypeList.get(i).getCategory();
                    this.highGammaMatrixTT = rockTypeList.get(i).getMatrixtt();
                    this.highGammaPoissonRatio = rockTypeList.get(i).getPoissonRatio();
                }
                return rockTypeList.get(i).getCode();
            }
        }
        return 14;
    }
}
