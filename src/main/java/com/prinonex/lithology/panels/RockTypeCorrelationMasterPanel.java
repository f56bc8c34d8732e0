package com.prinonex.lithology.panels;

import com.prinonex.lithology.util.LithologyUtilities;
import com.prinonex.lithology.util.RockType_CorrelationsTree_Manager;
import com.prinonex.petrabytes.ui.dataorg.DataBrowserXmlNode;
import com.prinonex.petrabytes.ui.util.PBIdentifiableNode;
import com.prinonex.xkria.data.encapsulators.RockData;
import com.prinonex.xkria.data.encapsulators.RockDataEncapsulator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;
import org.openide.windows.WindowManager;

public class RockTypeCorrelationMasterPanel extends JPanel{
    
    private DefaultTreeModel treeModel;
    private RockTypes_ImageLibrary_Panel imageLibraryPanel;
    private RockType_EquationPanel rockTypeEquationPanel;
    
    private String currentCorrlationUID, currentCorrlationName;
    private RockData currentRockData;
    private String currentWellID, currentWellIboreID;
    
    private static final String DEFAULT_CORRELATION_UID = "correlations.strength.properties.ucs";
    
    private boolean update=true;
    private boolean isLoading=true;
    
    /**
     * Creates new form RockTypeCorrelationMasterPanel
     */
    public RockTypeCorrelationMasterPanel() {
        initComponents();
        warningLabel.setVisible(false);
        warningLabel.setText("");
        _init();
    }
    
    public String getCurrentWellID() {
        return currentWellID;
    }
    
    public void setCurrentWellID(String currentWellID) {
        this.currentWellID = currentWellID;
    }
    
    public String getCurrentWellIboreID() {
        return currentWellIboreID;
    }
    
    public void setCurrentWellIboreID(String currentWellIboreID) {
        this.currentWellIboreID = currentWellIboreID;
    }
    
    
    public void updateImgePanel(RockDataEncapsulator encapsulaotr){
        
    }
    
    public RockData getCurrentRockData(){
        return currentRockData;
    }
    
    public void setCurrentRockData(RockData currentRockData){
        this.currentRockData=currentRockData;
    }
    
    private void _init(){
        
        treeModel = (DefaultTreeModel)rockTypeCorrelationTree.getModel();

        imageLibraryPanel = new RockTypes_ImageLibrary_Panel();
        rockTypeEquationPanel = new RockType_EquationPanel();

        correlationSplitPane.setTopComponent(imageLibraryPanel);
        correlationSplitPane.setBottomComponent(rockTypeEquationPanel);
        
        WindowManager.getDefault().invokeWhenUIReady(new Runnable() {
            @Override
            public void run() {
                correlationSplitPane.setDividerLocation(0.25);
                jSplitPane1.setDividerLocation(0.7);
            }
        });        
        
        rockTypeCorrelationTree.addMouseMotionListener(new MouseMotionAdapter() {
            
            @Override
            public void mouseMoved(MouseEvent e) {
                super.mouseMoved(e);
                if(e.getSource() instanceof JTree){
                    TreePath path = rockTypeCorrelationTree.getPathForLocation(e.getX(), e.getY());
                    if(path != null && path.getLastPathComponent()!=null){
                        PBIdentifiableNode lastPathComponent = (PBIdentifiableNode)path.getLastPathComponent();
                        rockTypeCorrelationTree.setToolTipText(lastPathComponent.getId());
                    }
                }
            }
            

        });  
    
        
        DataBrowserXmlNode correlationsXMLNode = RockType_CorrelationsTree_Manager.getCorrelationsXMLNode();
        RockType_CorrelationsTree_Manager.loadCorrelationTree(treeModel, correlationsXMLNode);
        
        //Expand all nodes
        for (int i = 0; i < rockTypeCorrelationTree.getRowCount(); i++) {
            rockTypeCorrelationTree.expandRow(i);
        }
        
    }
   
    public void setLastSelectedCorrelationNode(String correlationUID){
        
        if(correlationUID == null || correlationUID.isEmpty()){
            correlationUID = DEFAULT_CORRELATION_UID;
        }
        
        DefaultMutableTreeNode root = (DefaultMutableTreeNode)treeModel.getRoot();
        Enumeration children = root.breadthFirstEnumeration();
        
        //search for corresponding node in treemode
        while(children.hasMoreElements()){
            Object nextElement = children.nextElement();
            if(!(nextElement instanceof PBIdentifiableNode)){
                continue;
            }
                     
            PBIdentifiableNode pbNode = (PBIdentifiableNode)nextElement;
            if(pbNode.getId()!=null && pbNode.getId().equals(correlationUID)){
                 
                rockTypeCorrelationTree.setSelectionPath(new TreePath(pbNode.getPath()));
                break;
            }
        }
    }
    
    public void updateCorrelations(){
        
        _updatePanelTitle();
        
        if(currentCorrlationUID == null || currentRockData == null){
            rockTypeEquationPanel.clearFields();
        }else{ 
            rockTypeEquationPanel.updateEquations(currentRockData, currentCorrlationUID, currentCorrlationName, currentWellID, currentWellIboreID);
            warningLabel.setVisible(false);  
            warningLabel.setText("");
        }

        //Update image
        if(currentRockData!=null){
            String imagePath = currentRockData.getImagePath();
        
            if(imagePath != null){
                imageLibraryPanel.setSelectedImage(imagePath);
            }
        }
    }
    
    private void _updatePanelTitle(){
        
        if(correlationSplitPane.getBorder() instanceof TitledBorder){
            
            TitledBorder border = (TitledBorder)correlationSplitPane.getBorder();
            if(currentRockData != null){
                
                if(currentCorrlationName != null){
                    border.setTitle("<html><b color='Green'>" + currentRockData.getRockName() + " : "+currentCorrlationName+"</b></html>");
                }else{
                    border.setTitle("<html><b color='Green'>" + currentRockData.getRockName() + "</b></html>");
                } 

            }else{
                border.setTitle("");
            }
            
            correlationSplitPane.repaint();
        }
    }
    
    public ArrayList<String> getAllEquationNames(){
        return rockTypeEquationPanel.getAllEquationNames();
    }
    
    /* CODE Access FORM EDITOR WARNING: DO NOT EDIT THIS CODE. MAY LOSE CHANGES */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        correlationPopup = new JPopupMenu();
        resetCorrelationsMenuItem = new JMenuItem();
        bottomButtonPanel = new JPanel();
        warningLabel = new JLabel();
        centerPanel = new JPanel();
        jSplitPane1 = new JSplitPane();
        jScrollPane1 = new JScrollPane();
        rockTypeCorrelationTree = new JTree();
        correlationSplitPane = new JSplitPane();

        Mnemonics.setLocalizedText(resetCorrelationsMenuItem, NbBundle.getMessage(RockTypeCorrelationMasterPanel.class, "RockTypeCorrelationMasterPanel.resetCorrelationsMenuItem.text")); // NOI18N
        resetCorrelationsMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                resetCorrelationsMenuItemActionPerformed(evt);
            }
        });
        correlationPopup.add(resetCorrelationsMenuItem);

        setLayout(new BorderLayout());

        bottomButtonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

        warningLabel.setForeground(new Color(255, 0, 51));
        Mnemonics.setLocalizedText(warningLabel, NbBundle.getMessage(RockTypeCorrelationMasterPanel.class, "RockTypeCorrelationMasterPanel.warningLabel.text")); // NOI18N
        bottomButtonPanel.add(warningLabel);

        add(bottomButtonPanel, BorderLayout.SOUTH);

        centerPanel.setLayout(new BorderLayout());

        jSplitPane1.setDividerLocation(280);
        jSplitPane1.setDividerSize(2);

        DefaultMutableTreeNode treeNode1 = new DefaultMutableTreeNode("Correlation Type");
        DefaultMutableTreeNode treeNode2 = new DefaultMutableTreeNode("Elastic Properties");
        DefaultMutableTreeNode treeNode3 = new DefaultMutableTreeNode("Dynamic");
        DefaultMutableTreeNode treeNode4 = new DefaultMutableTreeNode("Young's Modulus (E)");
        treeNode3.add(treeNode4);
        treeNode4 = new DefaultMutableTreeNode("Poisson's Ratio");
        treeNode3.add(treeNode4);
        treeNode4 = new DefaultMutableTreeNode("Shear Modulus (G)");
        treeNode3.add(treeNode4);
        treeNode4 = new DefaultMutableTreeNode("Bulk Modulus (K)");
        treeNode3.add(treeNode4);
        treeNode2.add(treeNode3);
        treeNode3 = new DefaultMutableTreeNode("Static");
        treeNode4 = new DefaultMutableTreeNode("Young's Modulus (E)");
        treeNode3.add(treeNode4);
        treeNode4 = new DefaultMutableTreeNode("Poisson's Ratio");
        treeNode3.add(treeNode4);
        treeNode4 = new DefaultMutableTreeNode("Shear Modulus (G)");
        treeNode3.add(treeNode4);
        treeNode4 = new DefaultMutableTreeNode("Bulk Modulus (K)");
        treeNode3.add(treeNode4);
        treeNode2.add(treeNode3);
        treeNode1.add(treeNode2);
        treeNode2 = new DefaultMutableTreeNode("Strength Properties");
        treeNode3 = new DefaultMutableTreeNode("UCS");
        treeNode2.add(treeNode3);
        treeNode3 = new DefaultMutableTreeNode("Tensile Strength");
        treeNode2.add(treeNode3);
        treeNode3 = new DefaultMutableTreeNode("Internal Friction");
        treeNode2.add(treeNode3);
        treeNode1.add(treeNode2);
        treeNode2 = new DefaultMutableTreeNode("Other Correlations");
        treeNode3 = new DefaultMutableTreeNode("Shear Velocity");
        treeNode2.add(treeNode3);
        treeNode3 = new DefaultMutableTreeNode("Density");
        treeNode2.add(treeNode3);
        treeNode3 = new DefaultMutableTreeNode("Porosity");
        treeNode4 = new DefaultMutableTreeNode("Porosity from Sonic");
        treeNode3.add(treeNode4);
        treeNode4 = new DefaultMutableTreeNode("Porosity from Density");
        treeNode3.add(treeNode4);
        treeNode4 = new DefaultMutableTreeNode("Porosity from Resistivity");
        treeNode3.add(treeNode4);
        treeNode2.add(treeNode3);
        treeNode1.add(treeNode2);
        rockTypeCorrelationTree.setModel(new DefaultTreeModel(treeNode1));
        treeNode3 = new DefaultMutableTreeNode("VShale");
        treeNode2.add(treeNode3);
        rockTypeCorrelationTree.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                rockTypeCorrelationTreeMouseReleased(evt); // the popup trigger comes on press on Linux and macOS
            }
            public void mouseReleased(MouseEvent evt) {
                rockTypeCorrelationTreeMouseReleased(evt);
            }
        });
        rockTypeCorrelationTree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent evt) {
                rockTypeCorrelationTreeValueChanged(evt);
            }
        });
        jScrollPane1.setViewportView(rockTypeCorrelationTree);

        jSplitPane1.setRightComponent(jScrollPane1);

        correlationSplitPane.setBorder(javax.swing.BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), NbBundle.getMessage(RockTypeCorrelationMasterPanel.class, "RockTypeCorrelationMasterPanel.correlationSplitPane.border.title"))); // NOI18N
        correlationSplitPane.setDividerSize(2);
        correlationSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        jSplitPane1.setLeftComponent(correlationSplitPane);

        centerPanel.add(jSplitPane1, BorderLayout.CENTER);

        add(centerPanel, BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    private void rockTypeCorrelationTreeValueChanged(TreeSelectionEvent evt) {//GEN-FIRST:event_rockTypeCorrelationTreeValueChanged
        LithologyUtilities lithologyutilities=LithologyUtilities.getInstance();
        update=lithologyutilities.isRockTypeChanged();
        if (!isLoading  && update){
            
            String message= "Do you want to save this rock type changes";
            int options= JOptionPane.showConfirmDialog(
                    this, message, "save rock type changes", JOptionPane.YES_NO_OPTION);
            if (options == JOptionPane.YES_OPTION){
                boolean isProjectRdSelected=false;
                RockTypes_Definition_MasterPanel RDMasterPanel=lithologyutilities.getRockType_DefinitionMasterPanel();
                RDMasterPanel.applyButtonAction(isProjectRdSelected);
                JOptionPane.showMessageDialog(this, "Rock Types have been updated");
               }
            
            
            lithologyutilities.setRockTypeChanged(false);
            
            }
        
        Object lastPathComponent = evt.getPath().getLastPathComponent();
        if (lastPathComponent instanceof PBIdentifiableNode) {
            
            PBIdentifiableNode node = (PBIdentifiableNode) lastPathComponent;
            
            currentCorrlationName = node.getUserObject().toString();
            if (node.isLeaf()) {
                
                currentCorrlationUID = node.getId();

            } else {
                
                currentCorrlationUID = null;
            }            
            
            //Updating correlations
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    updateCorrelations();
                }
            });
        }
        
        isLoading=false;
    }//GEN-LAST:event_rockTypeCorrelationTreeValueChanged

    private void resetCorrelationsMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_resetCorrelationsMenuItemActionPerformed
        int option = JOptionPane.showConfirmDialog(this, "Are you sure you want to reset all default Correlations ?");
        if (option == JOptionPane.OK_OPTION) {
            
            rockTypeEquationPanel.clearEquationMap();
            updateCorrelations();
        }
    }//GEN-LAST:event_resetCorrelationsMenuItemActionPerformed

    private void rockTypeCorrelationTreeMouseReleased(MouseEvent evt) {//GEN-FIRST:event_rockTypeCorrelationTreeMouseReleased
        
        if(evt.isPopupTrigger()){
            correlationPopup.show((JComponent)evt.getSource(), evt.getX(), evt.getY());
        }
    }//GEN-LAST:event_rockTypeCorrelationTreeMouseReleased

    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JPanel bottomButtonPanel;
    private JPanel centerPanel;
    private JPopupMenu correlationPopup;
    private JSplitPane correlationSplitPane;
    private JScrollPane jScrollPane1;
    private JSplitPane jSplitPane1;
    private JMenuItem resetCorrelationsMenuItem;
    private JTree rockTypeCorrelationTree;
    private JLabel warningLabel;
    // End of variables declaration//GEN-END:variables

    public String getCurrentCorrlationUID() {
        return currentCorrlationUID;
    }

    public void setCurrentCorrlationUID(String currentCorrlationUID) {
        this.currentCorrlationUID = currentCorrlationUID;
    }

    public String getCurrentCorrlationName() {
        return currentCorrlationName;
    }

    public void setCurrentCorrlationName(String currentCorrlationName) {
        this.currentCorrlationName = currentCorrlationName;
    }
    
    public void saveCurrentEquation(){
        
        String msg = rockTypeEquationPanel.saveEquation();
        
        if(currentRockData!=null){
            currentRockData.setImagePath(imageLibraryPanel.getSelectedImage());
        }
        
        if(!msg.equalsIgnoreCase("true")){
            warningLabel.setText(msg);
            warningLabel.setVisible(true);
        }else{
            warningLabel.setText("");
            warningLabel.setVisible(false);
        }        
    }
}
