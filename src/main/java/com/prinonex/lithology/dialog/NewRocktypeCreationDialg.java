/*
 * Edits the project's list of rock types in a dialog. A tree on the left lists every rock type,
 * the form above holds the selected type's name, bulk density, matrix transit time, Poisson ratio
 * and image, and the tabs below hold one equation panel per rock property. Selecting a tree node
 * copies that RockData into the form and into every tab. Apply or OK validates the form, asks each
 * tab to save its equation and copies the form back into the record, then marshals the whole list
 * to XML and stores it in the project's HDF file and the rocktype cache. The fields
 * currentRockData, isUpdate and defaultImage tie selection, the add button and saving together,
 * and an enabled Apply button marks unsaved edits. Removing a rock type also resets well cut-offs
 * that used its code and refreshes open lithology plots.
 */
package com.prinonex.lithology.dialog;

import com.prinonex.common.utils.DecimalFormatManager;
import com.prinonex.common.utils.HDFImageHandlar;
import com.prinonex.common.utils.PrinonexKeyBoardUtil;
import com.prinonex.dataorg.DataSeries;
import com.prinonex.interfaces.ComponentUpdatable;
import com.prinonex.interfaces.DynamicWellTopComponent;
import com.prinonex.lithology.panels.DensityPorosityPanel;
import com.prinonex.lithology.panels.FrictionPanel;
import com.prinonex.lithology.panels.PoissonRatioPanel;
import com.prinonex.lithology.panels.PseudoDensityPanel;
import com.prinonex.lithology.panels.ResistivityPorosityPanel;
import com.prinonex.lithology.panels.RockSettingsMainPanel;
import com.prinonex.lithology.panels.SonicPorosityPanel;
import com.prinonex.lithology.panels.UCSPanel;
import com.prinonex.lithology.panels.VpToVsPanel;
import com.prinonex.lithology.panels.YoungModulusPanel;
import com.prinonex.lithology.util.LithologyChartPanel;
import com.prinonex.lithology.util.LithologyInputChartPanel;
import com.prinonex.lithology.util.LithologyUtilities;
import com.prinonex.lithology.util.PNGFileFilter;
import com.prinonex.petrabytes.dataorg.PetraBytes_Manager;
import com.prinonex.petrabytes.dataorg.PetraBytes_Project;
import com.prinonex.petrabytes.dataorg.PetraBytes_Project_Properties;
import com.prinonex.petrabytes.io.PB_Data_Accessor;
import com.prinonex.petrabytes.io.PB_Project_IO_Manager;
import com.prinonex.petrabytes.io.PB_WellBore_IO_Manager;
import com.prinonex.petrabytes.io.PB_Well_IO_Manager;
import com.prinonex.petrabytes.io.util.PB_ProjectRocktypesCache;
import com.prinonex.plot2.components.resizable.Resizable;
import com.prinonex.unitsystem.UOM;
import com.prinonex.unitsystem.UOMRegistry;
import com.prinonex.xkria.data.encapsulators.IntervalSegment;
import com.prinonex.xkria.data.encapsulators.ProjectRockTypesEncapsulator;
import com.prinonex.xkria.data.encapsulators.RockData;
import com.prinonex.xkria.data.encapsulators.ScientificEqn_XML_IO;
import com.prinonex.xkria.data.encapsulators.ScientificEquation;
import com.prinonex.xkria.data.encapsulators.SegmentEncapsulator;
import com.prinonex.xkria.energy.lithlogy.util.LithologyCutOffSegment;
import com.prinonex.xkria.energy.plots.mod.Xkria_Log_Master_Panel;
import com.prinonex.xkria.lithology.mod.Lithology_Module_Manager;
import com.prinonex.xkria.rockproperties.calculation.UCSEquations;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.StringWriter;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import org.jsoup.Jsoup;
import org.openide.util.Exceptions;
import org.openide.util.Utilities;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;
import org.witsml.schemas.x1Series.ObjWell;

/**
 * The dialog works directly on the list object held in projectRockTypes, so edits, additions and
 * removals change that list in place before they are written out; refreshTree rebuilds the tree
 * from it after each change.
 */
public class NewRocktypeCreationDialg extends javax.swing.JDialog {

    /**
     * Rock type list taken from the project rocktype cache in _init; every lookup, add, remove and
     * save in this dialog goes through its getRockTypeList.
     */
    ProjectRockTypesEncapsulator projectRockTypes;
    /**
     * Root of the tree model, cached by _init. Its direct children are the rock types, one node
     * per RockData in list order, and refreshTree discards and recreates them.
     */
    DefaultMutableTreeNode root;
    /**
     * Image file for the loaded rock type. assignValues points it at the stored image path,
     * _chooseImageFile replaces it only with a file that passes its checks, and _clearFields sets
     * it to null; addOrUpdateRockData reads its name, so a save needs it set.
     */
    File imageFile;
    /**
     * Format passed to the image encoder and stored on the record; _chooseImageFile only ever sets
     * it to png.
     */
    String imageType = "png";
    /**
     * True when the loaded rock type uses a built-in image loaded by resource path rather than a
     * file on disk. It decides whether validation checks the image file and whether
     * addOrUpdateRockData encodes the file into the record.
     */
    private boolean defaultImage = true;
    /**
     * Resource path of the built-in image, kept by assignValues so a save can write it back
     * unchanged.
     */
    private String defaultImagePath = "";
    /**
     * Record that the form edits. Selecting a node points it at a list entry, the add button
     * points it at a fresh copy that is not in the list until it is saved, and removal sets it to
     * null.
     */
    RockData currentRockData;
    /**
     * Chooses the save path: true updates currentRockData in place, false adds it as a new rock
     * type. assignValues sets it true and the add button sets it false.
     */
    boolean isUpdate = true;
    private final UOM densityUnit;
    /**
     * Unit that the text in bulkDensityTextField is currently in. The combo handler converts from
     * this unit to the newly chosen one and then updates it, so it must keep matching the field
     * text.
     */
    private String currentDensityUnit;
    /**
     * Same role as currentDensityUnit, for the matrix transit time field and its slowness unit
     * combo.
     */
    private String currentMatrixttUnit;
    private UCSPanel ucsPanel2;
    private PseudoDensityPanel pseudoDensityPanel;
    private SonicPorosityPanel sonicPorosityPanel;
    private FrictionPanel frictionPanel;
    private DensityPorosityPanel densityPorosityPanel;
    private YoungModulusPanel youngsMoulusPanel;
    private VpToVsPanel vpToVsPanel;
    private PoissonRatioPanel poissonRatioPanel;
    private ResistivityPorosityPanel resPanel;
    /**
     * Pattern for converted values: no fixed integer digits and at most four fraction digits, so
     * 2.123456 is shown as 2.1235 and 2650.0 as 2650.
     */
    private final DecimalFormat decimalFormat;
    /**
     * Category of the selected rock type, read from the record on tree selection and written to
     * the record on save, so a new rock type inherits the category of the one it was copied from.
     */
    private String rockTypeCategory;
    private final UOM slownessUnit;
    /**
     * Sampling step passed to LithologyUtilities when cut-off segments or the lithology log are
     * rebuilt after a removal.
     */
    private final int sampling = 2;
    /**
     * While true, enableControls drives the remove button together with the form.
     * enableRemoveButton clears it, so a state set from outside stays fixed for the life of the
     * dialog.
     */
    private boolean enableRemoveButton = true;
    /**
     * Same rule for the add button, cleared by enableAddButton.
     */
    private boolean enableAddButton = true;

    /**
     * Creates new form NewRocktypeCreationDialg
     */
    public NewRocktypeCreationDialg(java.awt.Frame parent, boolean modal) {
        // Order matters here: initComponents creates every widget, _init loads the rock types and
        // fills the tree, and only then are the current units read from the combos and the
        // equation tabs created. The field controls start disabled until a rock type is selected.
        super(parent, modal);
        initComponents();
        _adjustSplitPanes();
        densityUnit = UOMRegistry.createUOM("density");
        slownessUnit = UOMRegistry.createUOM("slowness");
        Validationlbl.setText("");
        Validationlbl.setForeground(Color.red);
        // This pixel position replaces the proportional one set in _adjustSplitPanes, giving the
        // tree 250 pixels.
        horizontalSplit.setDividerLocation(250);
        setResizable(true);
        _init();
        enableControls(false);
        // The combos start on their first entries, kg/m3 and us/ft, and these become the units the
        // empty form is taken to be in.
        currentDensityUnit = denistyUnitCombo.getSelectedItem().toString();
        currentMatrixttUnit = MatrixTTUnitCombo.getSelectedItem().toString();
        decimalFormat = new DecimalFormat("##.####");
        _initAllPanels();
        addRocktypeButton.setToolTipText("Create new rocktype from selected");
        removeRockTypeButton.setToolTipText("Remove selected rocktype");
        browseImageButton.setToolTipText("Browse an image for the rocktype");
        importRockTypeButton.setToolTipText("Import rock types");
        exportRockTypeButton.setToolTipText("Export rock types");
        infoLabel.setText("");
        browseImageButton.setEnabled(false);
        // The path field is read-only; it is filled only by the image chooser or by assignValues,
        // and browsing waits until a rock type is selected.
        imgPathTextField.setEditable(false);
        imgPathTextField.setEnabled(false);
        PrinonexKeyBoardUtil.installEscapeCloseOperation(this);
    }

    /**
     * Sets the remove button's state from outside and, whatever the flag, stops enableControls
     * from changing it afterwards.
     */
    public void enableRemoveButton(boolean flag) {
        removeRockTypeButton.setEnabled(flag);
        enableRemoveButton = false; //One time.
    }

    /**
     * Sets the add button's state from outside and stops enableControls from changing it
     * afterwards.
     */
    public void enableAddButton(boolean flag) {
        addRocktypeButton.setEnabled(flag);
        enableAddButton = false; //One time.
    }

    /**
     * Creates one equation tab per property in this order, which is also the tab order. Each panel
     * receives the shared Apply button and its title, and the title becomes the tab text.
     * ucsPanel2 ends up as the first tab, and jtreeValueChanged falls back to it when no tab is
     * selected.
     */
    private void _initAllPanels() {

        ucsPanel2 = new UCSPanel(applyButton, "UCS");
        MasterTabPanel.add(ucsPanel2, ucsPanel2.getTitle());

        frictionPanel = new FrictionPanel(applyButton, "Internal Friction");
        MasterTabPanel.add(frictionPanel, frictionPanel.getTitle());

        pseudoDensityPanel = new PseudoDensityPanel(applyButton, "Pseudo Density");
        MasterTabPanel.add(pseudoDensityPanel, pseudoDensityPanel.getTitle());

        sonicPorosityPanel = new SonicPorosityPanel(applyButton, "Sonic Porosity");
        MasterTabPanel.add(sonicPorosityPanel, sonicPorosityPanel.getTitle());

        densityPorosityPanel = new DensityPorosityPanel(applyButton, "Density Porosity");
        MasterTabPanel.add(densityPorosityPanel, densityPorosityPanel.getTitle());

        youngsMoulusPanel = new YoungModulusPanel(applyButton, "Young's Modulus");
        MasterTabPanel.add(youngsMoulusPanel, youngsMoulusPanel.getTitle());

        vpToVsPanel = new VpToVsPanel(applyButton, "Vp To Vs");
        MasterTabPanel.add(vpToVsPanel, vpToVsPanel.getTitle());

        resPanel = new ResistivityPorosityPanel(applyButton, "Resistivity Porosity");
        MasterTabPanel.add(resPanel, resPanel.getTitle());

        poissonRatioPanel = new PoissonRatioPanel(applyButton, "Poisson Ratio");
        MasterTabPanel.add(poissonRatioPanel, poissonRatioPanel.getTitle());
    }

    private void _adjustSplitPanes() {
        //adjust horizontal split pane
        horizontalSplit.setResizeWeight(0.35);
        horizontalSplit.setDividerLocation(0.165);

        //adjust vertical split pane
        verticalSplit.setResizeWeight(0.40);
        verticalSplit.setDividerLocation(0.37);

        horizontalSplit.validate();
        verticalSplit.validate();

        verticalSplit.setContinuousLayout(true);
    }

    private void _init() {
        // Requires an active project, whose name keys the rocktype cache. Parent names and UCS
        // equations are filled in before refreshTree, so every record is complete before the tree
        // and form can show it. The tree is limited to single selection, which the handlers rely
        // on when they read getSelectionPath.
        PetraBytes_Project activeProject = PetraBytes_Manager.getInstance().getActiveProject();
        PetraBytes_Project_Properties project_Properties = activeProject.getProject_Properties();
        PB_Project_IO_Manager.getInstance(project_Properties.getHDFFilePath());
        projectRockTypes = PB_ProjectRocktypesCache.getInstance(project_Properties.getProjectName()).getProjectRockTypes();
        setParentTypes();
        _checkUCSEquations();
        DefaultTreeModel model = (DefaultTreeModel) jtree.getModel();
        jtree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        root = (DefaultMutableTreeNode) model.getRoot();
        refreshTree();
    }

    /**
     * Gives each default rock type that has no UCS equations the built-in set, looked up by its
     * rock name. User-made types and types that already have equations are left alone, and the
     * changes stay in the in-memory records until a later save.
     */
    private void _checkUCSEquations() {
        if (projectRockTypes != null) {
            List<RockData> rockTypeList = projectRockTypes.getRockTypeList();
            for (RockData rockData : rockTypeList) {
                if (rockData.isDefaultType() && rockData.getUcsEquations() == null) {
                    String[] ucsEquations = UCSEquations.getInstance().getUCSEquations(rockData.getRockName());
                    rockData.setUcsEquations(ucsEquations);
                }
            }
        }
    }

    /**
     * Makes every default rock type its own parent, so that a type copied from it by the add
     * button can record a parent name. Non-default types keep the parent they were saved with.
     */
    public void setParentTypes() {
        if (projectRockTypes != null) {
            List<RockData> rockTypeList = projectRockTypes.getRockTypeList();
            for (RockData rockdata : rockTypeList) {
                if (rockdata.isDefaultType()) {
                    String parentName = rockdata.getRockName();
                    rockdata.setParentRockType(parentName);
                }
            }
        }
    }

    /**
     * Selects the first top-level node whose visible text matches nodeName ignoring case, which
     * fires jtreeValueChanged and loads that rock type into the form. Node labels are HTML, so
     * Jsoup reduces each one to its text before comparing. If nothing matches, the selection is
     * left as it was.
     */
    public void setRocktypeSelection(String nodeName) {
        DefaultTreeModel model = (DefaultTreeModel) jtree.getModel();
        jtree.setExpandsSelectedPaths(true);
        Enumeration children = root.children();
        while (children.hasMoreElements()) {
            DefaultMutableTreeNode nextElement = (DefaultMutableTreeNode) children.nextElement();
            String htmlString = nextElement.getUserObject().toString();
            String text = Jsoup.parse(htmlString).text();
            if (text.equalsIgnoreCase(nodeName)) {
                jtree.setSelectionPath(new TreePath(model.getPathToRoot(nextElement)));
                break;
            }
        }
    }

    /**
     * Rebuilds the tree from the rock type list in list order. Each label wraps the rock name in
     * HTML bold tags, green for default types. setSelectedNode builds the same strings to find a
     * node again, so the two markups must stay identical.
     */
    private void refreshTree() {
        DefaultTreeModel model = (DefaultTreeModel) jtree.getModel();
        root.removeAllChildren();
        List<RockData> rockTypeList = projectRockTypes.getRockTypeList();
        String name = "";
        for (RockData r : rockTypeList) {
            if (r.isDefaultType()) {
                name = "<html><b color='Green'>" + r.getRockName() + "</b></html>";
            } else {
                name = "<html><b>" + r.getRockName() + "</b></html>";
            }
            root.add(new DefaultMutableTreeNode(name));
        }
        model.reload(root);
    }

    /**
     * Checks a normalized name against every rock type in the tree, ignoring case. When an
     * existing type is edited it may keep its own name: if the name equals the selected node's
     * text and isNewRocktype is false, the answer is false. For a new type the selected node is
     * the source it was copied from, so reusing that name counts as a duplicate. Example: with
     * Sandstone selected for editing, Sandstone passes and Shale fails if Shale exists. Requires a
     * tree selection, since getSelectionPath is read without a null check.
     */
    private boolean isDuplicateName(String name, boolean isNewRocktype) {
        String selectedRockType = "";
        Object lastPathComponent = jtree.getSelectionPath().getLastPathComponent();
        if (lastPathComponent instanceof DefaultMutableTreeNode) {
            DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) lastPathComponent;
            selectedRockType = selectedNode.getUserObject().toString();
            selectedRockType = Jsoup.parse(selectedRockType).text();
            if (name.equalsIgnoreCase(selectedRockType) && !isNewRocktype) {
                return false;
            }
        }
        DefaultTreeModel model = (DefaultTreeModel) jtree.getModel();
        DefaultMutableTreeNode root1 = (DefaultMutableTreeNode) model.getRoot();
        for (int i = 0; i < root1.getChildCount(); i++) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) model.getChild(root1, i);
            String rockName = child.getUserObject().toString();
            rockName = Jsoup.parse(rockName).text();
            if (rockName.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;

    }

    /**
     * Marshals obj with JAXB to indented XML, using a context built for boundClass. A null obj
     * yields an empty string. JAXB exceptions are logged through the NetBeans Exceptions utility
     * rather than thrown.
     */
    private static String getXMLString(Object obj, Class boundClass) {
        StringWriter writer = null;
        try {
            JAXBContext jAXBContext = JAXBContext.newInstance(boundClass);
            Marshaller m = jAXBContext.createMarshaller();
            m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            writer = new StringWriter();
            if (obj != null) {

                m.marshal(obj, writer);

            }
        } catch (JAXBException ex) {
            Exceptions.printStackTrace(ex);
        }
        return writer.toString();
    }

    /**
     * This method is called from within the constructor to initialize the
     * form. WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroup1 = new javax.swing.ButtonGroup();
        buttonGroup2 = new javax.swing.ButtonGroup();
        categoryCombo = new javax.swing.JComboBox<>();
        jPanel10 = new javax.swing.JPanel();
        horizontalSplit = new javax.swing.JSplitPane();
        RockTypesPanel = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        addRocktypeButton = new javax.swing.JButton();
        removeRockTypeButton = new javax.swing.JButton();
        importRockTypeButton = new javax.swing.JButton();
        exportRockTypeButton = new javax.swing.JButton();
        jScrollPane2 = new javax.swing.JScrollPane();
        jtree = new javax.swing.JTree();
        verticalSplit = new javax.swing.JSplitPane();
        UpPanel = new javax.swing.JPanel();
        RockPropertiesPanel = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        rocktypeTextField = new javax.swing.JTextField();
        bulkDensityTextField = new javax.swing.JTextField();
        matrixttTextField = new javax.swing.JTextField();
        jLabel4 = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        poissonTextField = new javax.swing.JTextField();
        browseImageButton = new javax.swing.JButton();
        jLabel6 = new javax.swing.JLabel();
        imageLabel = new javax.swing.JLabel();
        jLabel8 = new javax.swing.JLabel();
        denistyUnitCombo = new javax.swing.JComboBox<>();
        MatrixTTUnitCombo = new javax.swing.JComboBox<>();
        infoLabel = new javax.swing.JLabel();
        imgPathTextField = new javax.swing.JTextField();
        downPanel = new javax.swing.JPanel();
        MasterTabContainerPanel = new javax.swing.JPanel();
        ValidationPanel = new javax.swing.JPanel();
        Validationlbl = new javax.swing.JLabel();
        MasterTabPanel = new javax.swing.JTabbedPane();
        OkCancelApplyPanel = new javax.swing.JPanel();
        importBtn = new javax.swing.JButton();
        exportBtn = new javax.swing.JButton();
        okButton = new javax.swing.JButton();
        applyButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();

        categoryCombo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"Sandstone", "Shale", "LimeStone", "Bassalt", "Carbonate"}));

        // Closing the window disposes the dialog without saving, which ends the same way as
        // Cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(org.openide.util.NbBundle.getMessage(NewRocktypeCreationDialg.class, "NewRocktypeCreationDialg.title")); // NOI18N
        setIconImage(null);
        setPreferredSize(new java.awt.Dimension(1100, 650));

        horizontalSplit.setDividerSize(8);
        horizontalSplit.setResizeWeight(0.5);
        horizontalSplit.setPreferredSize(new java.awt.Dimension(1000, 373));

        RockTypesPanel.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        RockTypesPanel.setMinimumSize(new java.awt.Dimension(0, 0));
        RockTypesPanel.setPreferredSize(new java.awt.Dimension(100, 371));
        RockTypesPanel.setLayout(new java.awt.BorderLayout());

        jPanel4.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        jPanel4.setMinimumSize(new java.awt.Dimension(50, 37));

        addRocktypeButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/prinonex/icon/add_obj.gif"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(addRocktypeButton, org.openide.util.NbBundle.getMessage(NewRocktypeCreationDialg.class, "NewRocktypeCreationDialg.addRocktypeButton.text")); // NOI18N
        // Add and remove start disabled; enableControls turns them on once a rock type node is
        // selected, unless the one-time overrides were used.
        addRocktypeButton.setEnabled(false);
        addRocktypeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addRocktypeButtonActionPerformed(evt);
            }
        });
        jPanel4.add(addRocktypeButton);

        removeRockTypeButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/prinonex/icon/delete_obj.gif"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(removeRockTypeButton, org.openide.util.NbBundle.getMessage(NewRocktypeCreationDialg.class, "NewRocktypeCreationDialg.removeRockTypeButton.text")); // NOI18N
        removeRockTypeButton.setEnabled(false);
        removeRockTypeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removeRockTypeButtonActionPerformed(evt);
            }
        });
        jPanel4.add(removeRockTypeButton);

        importRockTypeButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/prinonex/icon/Import16.gif"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(importRockTypeButton, org.openide.util.NbBundle.getMessage(NewRocktypeCreationDialg.class, "NewRocktypeCreationDialg.importRockTypeButton.text")); // NOI18N
        importRockTypeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                importRockTypeButtonActionPerformed(evt);
            }
        });
        jPanel4.add(importRockTypeButton);

        exportRockTypeButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/prinonex/icon/Export16.gif"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(exportRockTypeButton, org.openide.util.NbBundle.getMessage(NewRocktypeCreationDialg.class, "NewRocktypeCreationDialg.exportRockTypeButton.text")); // NOI18N
        exportRockTypeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exportRockTypeButtonActionPerformed(evt);
            }
        });
        jPanel4.add(exportRockTypeButton);

        RockTypesPanel.add(jPanel4, java.awt.BorderLayout.PAGE_END);

        // The root label Rock Types is a plain string, unlike its HTML children. jtreeValueChanged
        // recognises the root by isRoot and treats it as no rock type.
        jtree.setModel(new javax.swing.tree.DefaultTreeModel(new javax.swing.tree.DefaultMutableTreeNode("Rock Types")));
        jtree.setMaximumSize(new java.awt.Dimension(32767, 32767));
        // Every selection change, whether from a click or from setRocktypeSelection and
        // setSelectedNode, loads the form through jtreeValueChanged.
        jtree.addTreeSelectionListener(new javax.swing.event.TreeSelectionListener() {
            public void valueChanged(javax.swing.event.TreeSelectionEvent evt) {
                jtreeValueChanged(evt);
            }
        });
        jScrollPane2.setViewportView(jtree);

        RockTypesPanel.add(jScrollPane2, java.awt.BorderLayout.CENTER);

        horizontalSplit.setLeftComponent(RockTypesPanel);

        verticalSplit.setDividerSize(8);
        verticalSplit.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);
        verticalSplit.setPreferredSize(new java.awt.Dimension(600, 272));

        UpPanel.setMinimumSize(new java.awt.Dimension(0, 0));
        UpPanel.setLayout(new java.awt.BorderLayout());

        RockPropertiesPanel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        RockPropertiesPanel.setMinimumSize(new java.awt.Dimension(0, 0));
        RockPropertiesPanel.setPreferredSize(new java.awt.Dimension(352, 230));

        org.openide.awt.Mnemonics.setLocalizedText(jLabel1, org.openide.util.NbBundle.getMessage(NewRocktypeCreationDialg.class, "NewRocktypeCreationDialg.jLabel1.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabel2, org.openide.util.NbBundle.getMessage(NewRocktypeCreationDialg.class, "NewRocktypeCreationDialg.jLabel2.text")); // NOI18N

        rocktypeTextField.setText(org.openide.util.NbBundle.getMessage(NewRocktypeCreationDialg.class, "NewRocktypeCreationDialg.rocktypeTextField.text")); // NOI18N
        rocktypeTextField.addCaretListener(new javax.swing.event.CaretListener() {
            public void caretUpdate(javax.swing.event.CaretEvent evt) {
                rocktypeTextFieldCaretUpdate(evt);
            }
        });
        // Key presses in the name and numeric fields mark the form as edited; see
        // rocktypeTextFieldKeyPressed.
        rocktypeTextField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                rocktypeTextFieldKeyPressed(evt);
            }
        });

        bulkDensityTextField.setText(org.openide.util.NbBundle.getMessage(NewRocktypeCreationDialg.class, "NewRocktypeCreationDialg.bulkDensityTextField.text")); // NOI18N
        bulkDensityTextField.addInputMethodListener(new java.awt.event.InputMethodListener() {
            public void caretPositionChanged(java.awt.event.InputMethodEvent evt) {
            }
            public void inputMethodTextChanged(java.awt.event.InputMethodEvent evt) {
                bulkDensityTextFieldInputMethodTextChanged(evt);
            }
        });
        bulkDensityTextField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                bulkDensityTextFieldKeyPressed(evt);
            }
        });

        matrixttTextField.setText(org.openide.util.NbBundle.getMessage(NewRocktypeCreationDialg.class, "NewRocktypeCreationDialg.matrixttTextField.text")); // NOI18N
        matrixttTextField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                matrixttTextFieldKeyPressed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jLabel4, org.openide.util.NbBundle.getMessage(NewRocktypeCreationDialg.class, "NewRocktypeCreationDialg.jLabel4.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabel5, org.openide.util.NbBundle.getMessage(NewRocktypeCreationDialg.class, "NewRocktypeCreationDialg.jLabel5.text")); // NOI18N

        poissonTextField.setText(org.openide.util.NbBundle.getMessage(NewRocktypeCreationDialg.class, "NewRocktypeCreationDialg.poissonTextField.text")); // NOI18N
        poissonTextField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                poissonTextFieldKeyPressed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(browseImageButton, org.openide.util.NbBundle.getMessage(NewRocktypeCreationDialg.class, "NewRocktypeCreationDialg.browseImageButton.text")); // NOI18N
        browseImageButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                browseImageButtonActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jLabel6, org.openide.util.NbBundle.getMessage(NewRocktypeCreationDialg.class, "NewRocktypeCreationDialg.jLabel6.text")); // NOI18N

        imageLabel.setBackground(new java.awt.Color(102, 102, 102));
        org.openide.awt.Mnemonics.setLocalizedText(imageLabel, org.openide.util.NbBundle.getMessage(NewRocktypeCreationDialg.class, "NewRocktypeCreationDialg.imageLabel.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabel8, org.openide.util.NbBundle.getMessage(NewRocktypeCreationDialg.class, "NewRocktypeCreationDialg.jLabel8.text")); // NOI18N

        // These unit strings must be the same strings RockData stores, because assignValues
        // selects the combo entry by the stored unit and the combo handler passes them to the unit
        // converter.
        denistyUnitCombo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"kg/m3", "g/cm3", "lbm/galUS"}));
        denistyUnitCombo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                denistyUnitComboActionPerformed(evt);
            }
        });

        // Slowness units for matrix transit time, matched against stored units the same way as the
        // density units.
        MatrixTTUnitCombo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"us/ft", "us/m"}));
        MatrixTTUnitCombo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                MatrixTTUnitComboActionPerformed(evt);
            }
        });

        infoLabel.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        infoLabel.setForeground(new java.awt.Color(51, 153, 255));
        org.openide.awt.Mnemonics.setLocalizedText(infoLabel, org.openide.util.NbBundle.getMessage(NewRocktypeCreationDialg.class, "NewRocktypeCreationDialg.infoLabel.text")); // NOI18N

        imgPathTextField.setText(org.openide.util.NbBundle.getMessage(NewRocktypeCreationDialg.class, "NewRocktypeCreationDialg.imgPathTextField.text")); // NOI18N
        imgPathTextField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                imgPathTextFieldKeyPressed(evt);
            }
        });

        javax.swing.GroupLayout RockPropertiesPanelLayout = new javax.swing.GroupLayout(RockPropertiesPanel);
        RockPropertiesPanel.setLayout(RockPropertiesPanelLayout);
        RockPropertiesPanelLayout.setHorizontalGroup(
            RockPropertiesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(RockPropertiesPanelLayout.createSequentialGroup()
                .addGap(37, 37, 37)
                .addGroup(RockPropertiesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(RockPropertiesPanelLayout.createSequentialGroup()
                        .addComponent(jLabel6, javax.swing.GroupLayout.PREFERRED_SIZE, 80, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(40, 40, 40)
                        .addGroup(RockPropertiesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(RockPropertiesPanelLayout.createSequentialGroup()
                                .addComponent(poissonTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 120, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 313, Short.MAX_VALUE))
                            .addGroup(RockPropertiesPanelLayout.createSequentialGroup()
                                .addComponent(imgPathTextField)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED))))
                    .addGroup(RockPropertiesPanelLayout.createSequentialGroup()
                        .addGroup(RockPropertiesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(RockPropertiesPanelLayout.createSequentialGroup()
                                .addComponent(jLabel2, javax.swing.GroupLayout.PREFERRED_SIZE, 97, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(23, 23, 23)
                                .addComponent(bulkDensityTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 120, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(10, 10, 10)
                                .addComponent(denistyUnitCombo, javax.swing.GroupLayout.PREFERRED_SIZE, 80, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(40, 40, 40)
                                .addComponent(jLabel8, javax.swing.GroupLayout.PREFERRED_SIZE, 70, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addGroup(RockPropertiesPanelLayout.createSequentialGroup()
                                .addComponent(jLabel4, javax.swing.GroupLayout.PREFERRED_SIZE, 97, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(23, 23, 23)
                                .addComponent(matrixttTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 120, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(10, 10, 10)
                                .addComponent(MatrixTTUnitCombo, javax.swing.GroupLayout.PREFERRED_SIZE, 80, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(40, 40, 40)
                                .addComponent(imageLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addGroup(RockPropertiesPanelLayout.createSequentialGroup()
                                .addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 97, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(23, 23, 23)
                                .addGroup(RockPropertiesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(rocktypeTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 210, javax.swing.GroupLayout.PREFERRED_SIZE)
                                    .addComponent(infoLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 312, javax.swing.GroupLayout.PREFERRED_SIZE)))
                            .addComponent(jLabel5, javax.swing.GroupLayout.PREFERRED_SIZE, 97, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addGap(31, 31, 31)))
                .addComponent(browseImageButton, javax.swing.GroupLayout.PREFERRED_SIZE, 80, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        RockPropertiesPanelLayout.setVerticalGroup(
            RockPropertiesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, RockPropertiesPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(infoLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 18, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(RockPropertiesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(rocktypeTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(RockPropertiesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(jLabel8, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabel2, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(bulkDensityTextField, javax.swing.GroupLayout.DEFAULT_SIZE, 30, Short.MAX_VALUE)
                    .addComponent(denistyUnitCombo, javax.swing.GroupLayout.DEFAULT_SIZE, 30, Short.MAX_VALUE))
                .addGroup(RockPropertiesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(imageLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 40, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(RockPropertiesPanelLayout.createSequentialGroup()
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(RockPropertiesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel4, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(matrixttTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(MatrixTTUnitCombo, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE))))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(RockPropertiesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(RockPropertiesPanelLayout.createSequentialGroup()
                        .addComponent(jLabel5, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(16, 16, 16))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, RockPropertiesPanelLayout.createSequentialGroup()
                        .addComponent(poissonTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)))
                .addGroup(RockPropertiesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel6, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(imgPathTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(browseImageButton, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(20, Short.MAX_VALUE))
        );

        UpPanel.add(RockPropertiesPanel, java.awt.BorderLayout.CENTER);

        verticalSplit.setLeftComponent(UpPanel);

        downPanel.setMinimumSize(new java.awt.Dimension(0, 0));
        downPanel.setLayout(new java.awt.BorderLayout());

        MasterTabContainerPanel.setMinimumSize(new java.awt.Dimension(0, 0));
        MasterTabContainerPanel.setLayout(new java.awt.BorderLayout());

        ValidationPanel.setMinimumSize(new java.awt.Dimension(0, 0));
        ValidationPanel.setLayout(new java.awt.BorderLayout());

        Validationlbl.setForeground(new java.awt.Color(204, 102, 0));
        org.openide.awt.Mnemonics.setLocalizedText(Validationlbl, org.openide.util.NbBundle.getMessage(NewRocktypeCreationDialg.class, "NewRocktypeCreationDialg.Validationlbl.text")); // NOI18N
        Validationlbl.setMaximumSize(new java.awt.Dimension(0, 25));
        Validationlbl.setMinimumSize(new java.awt.Dimension(0, 25));
        ValidationPanel.add(Validationlbl, java.awt.BorderLayout.CENTER);

        MasterTabContainerPanel.add(ValidationPanel, java.awt.BorderLayout.PAGE_END);

        MasterTabPanel.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                MasterTabPanelStateChanged(evt);
            }
        });
        MasterTabContainerPanel.add(MasterTabPanel, java.awt.BorderLayout.CENTER);

        downPanel.add(MasterTabContainerPanel, java.awt.BorderLayout.CENTER);

        OkCancelApplyPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        org.openide.awt.Mnemonics.setLocalizedText(importBtn, org.openide.util.NbBundle.getMessage(NewRocktypeCreationDialg.class, "NewRocktypeCreationDialg.importBtn.text")); // NOI18N
        importBtn.setEnabled(false);
        importBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                importBtnActionPerformed(evt);
            }
        });
        OkCancelApplyPanel.add(importBtn);

        org.openide.awt.Mnemonics.setLocalizedText(exportBtn, org.openide.util.NbBundle.getMessage(NewRocktypeCreationDialg.class, "NewRocktypeCreationDialg.exportBtn.text")); // NOI18N
        exportBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exportBtnActionPerformed(evt);
            }
        });
        OkCancelApplyPanel.add(exportBtn);

        org.openide.awt.Mnemonics.setLocalizedText(okButton, org.openide.util.NbBundle.getMessage(NewRocktypeCreationDialg.class, "NewRocktypeCreationDialg.okButton.text")); // NOI18N
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });
        OkCancelApplyPanel.add(okButton);

        org.openide.awt.Mnemonics.setLocalizedText(applyButton, org.openide.util.NbBundle.getMessage(NewRocktypeCreationDialg.class, "NewRocktypeCreationDialg.applyButton.text")); // NOI18N
        // Apply starts disabled. Its enabled state marks unsaved edits: key presses, unit changes,
        // image browsing and the add button turn it on, and saveDataToFile writes nothing while it
        // is off.
        applyButton.setEnabled(false);
        applyButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                applyButtonActionPerformed(evt);
            }
        });
        OkCancelApplyPanel.add(applyButton);

        org.openide.awt.Mnemonics.setLocalizedText(cancelButton, org.openide.util.NbBundle.getMessage(NewRocktypeCreationDialg.class, "NewRocktypeCreationDialg.cancelButton.text")); // NOI18N
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });
        OkCancelApplyPanel.add(cancelButton);

        downPanel.add(OkCancelApplyPanel, java.awt.BorderLayout.PAGE_END);

        verticalSplit.setRightComponent(downPanel);

        horizontalSplit.setRightComponent(verticalSplit);

        getContentPane().add(horizontalSplit, java.awt.BorderLayout.CENTER);

        getAccessibleContext().setAccessibleName(org.openide.util.NbBundle.getMessage(NewRocktypeCreationDialg.class, "NewRocktypeCreationDialg.AccessibleContext.accessibleName")); // NOI18N

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * OK saves only when Apply shows pending edits. A failed validation or equation save keeps the
     * dialog open with the message shown. After the dialog closes, open well views for the active
     * well are refreshed so they pick up the saved rock types.
     */
    private void okButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_okButtonActionPerformed
        boolean isSaved = saveDataToFile();
        if (!isSaved) {
            return;
        }
        dispose();
        _updateWellDesign();
    }//GEN-LAST:event_okButtonActionPerformed

    private void _updateWellDesign() {
        // Finds every open DynamicWellTopComponent that shows the active well and its active
        // wellbore, comparing ids ignoring case, and asks it to update. Nothing happens when there
        // is no active project or no active well.
        PetraBytes_Project activeProject = PetraBytes_Manager.getInstance().getActiveProject();
        if (activeProject != null) {
            ObjWell activeWell = activeProject.getActiveWell();
            if (activeWell != null) {
                String uid = activeWell.getUid();
                String activeWellbore = activeProject.getActiveWellbore(uid);
                TopComponent.Registry reg = TopComponent.getRegistry();
                Set<TopComponent> set = reg.getOpened();
                for (TopComponent t : set) {
                    if (t instanceof DynamicWellTopComponent) {
                        DynamicWellTopComponent wellTopComponent = (DynamicWellTopComponent) t;
                        if (wellTopComponent.getWellId().equalsIgnoreCase(uid) && wellTopComponent.getWellBoreId().equalsIgnoreCase(activeWellbore)) {
                            wellTopComponent.update();
                        }

                    }
                }
            }
        }
    }

    private ScientificEquation getSelectedEquation() {
        // Returns the equation of the selected tab. It returns null when no tab is selected or the
        // tab is not an equation panel, and exportBtnActionPerformed relies on that null to ask
        // the user to pick one.
        Component selectedComponent = MasterTabPanel.getSelectedComponent();
        if (selectedComponent instanceof RockSettingsMainPanel) {
            RockSettingsMainPanel rockSettingsComp = (RockSettingsMainPanel) selectedComponent;
            return rockSettingsComp.getScientificEqn();
        }
        return null;
    }

    private boolean saveDataToFile() {
        // Returns true when there was nothing to save or the save succeeded, and false when
        // validation or an equation failed, leaving the message visible. Validation reports
        // success by hiding Validationlbl, so the check here tests the label's visibility, not its
        // text. An edit uses the lenient duplicate check that lets a type keep its own name; an
        // add uses the strict one.
        boolean isDataSaved = false;
        if (applyButton.isEnabled()) {
            if (isUpdate) {
                validateRockDataInfo(false);
            } else {
                validateRockDataInfo(true);
            }
            if (!Validationlbl.isVisible()) {
                // Every equation tab saves into the loaded record before the form fields are
                // copied. A tab that fails returns a message other than true; the dialog then
                // switches to that tab, shows the message and stops, so nothing is written.
                Component[] components = MasterTabPanel.getComponents();
                for (Component component : components) {
                    if (component instanceof RockSettingsMainPanel) {
                        RockSettingsMainPanel rockSettingsComp = (RockSettingsMainPanel) component;
                        if (currentRockData != null) {
                            String saveEquation = rockSettingsComp.saveEquation();
                            if (!saveEquation.equalsIgnoreCase("true")) {
                                MasterTabPanel.setSelectedComponent(rockSettingsComp);
                                Validationlbl.setVisible(true);
                                Validationlbl.setText(saveEquation);
                                return false;
                            }
                        }
                    }
                }
                if (isUpdate) {
                    // The update path only touches the record when one is loaded. It still
                    // serializes and saves the list either way, unless copying the form failed.
                    if (currentRockData != null && !addOrUpdateRockData(currentRockData, false)) {
                        return false;
                    }
                    saveRockData("Rocktype Updated Successfully", "Rocktype Updation");
                } else {
                    if (!addOrUpdateRockData(currentRockData, true)) {
                        return false;
                    }
                    saveRockData("Rocktype Added Successfully", "New Rocktype");
                }
                // After a save the tree is rebuilt from the list and the saved record is
                // reselected by its new label, which reloads the form from the stored values.
                isDataSaved = true;
                refreshTree();
                setSelectedNode();
            }

        } else {
            // With Apply disabled there are no pending edits, which counts as saved, so OK can
            // simply close.
            isDataSaved = true;
        }
        return isDataSaved;
    }

    private boolean saveRockData(String msg, String title) {
        // Writes the whole rock type list, not just one record. The list is marshalled to XML,
        // stored for the project through the HDF project IO manager, and set on the project's
        // rocktype cache so later readers see the same list. A pending validation message blocks
        // the write and returns false. The message box is parented to the application's main
        // window.
        if (!Validationlbl.getText().trim().isEmpty()) {
            return false;
        }
        String xmlString = getXMLString(projectRockTypes, ProjectRockTypesEncapsulator.class);
        if (xmlString != null) {
            PetraBytes_Project activeProject = PetraBytes_Manager.getInstance().getActiveProject();
            PetraBytes_Project_Properties project_Properties = activeProject.getProject_Properties();
            PB_Project_IO_Manager project_IO_Manager = PB_Project_IO_Manager.getInstance(project_Properties.getHDFFilePath());
            project_IO_Manager.setProjectsRockTypes(project_Properties.getProjectName(), xmlString);
            JFrame mainframe = (JFrame) (WindowManager.getDefault().getMainWindow());
            PB_ProjectRocktypesCache.getInstance(project_Properties.getProjectName()).setProjectRockTypes(projectRockTypes);
            JOptionPane.showMessageDialog(mainframe, msg, title, JOptionPane.INFORMATION_MESSAGE);
        }
        return true;
    }

    private int getCode() {
        // Returns one more than the highest code in the list, or 0 for an empty list. Example:
        // codes 0, 3 and 5 give 6. addOrUpdateRockData calls it after adding the new record, whose
        // code was copied from its source; that copied code is included, so the result still
        // exceeds every code in use.
        int nextCode = 0;
        List<RockData> rockTypeList = projectRockTypes.getRockTypeList();
        for (RockData rock : rockTypeList) {
            int code = rock.getCode();
            if (nextCode <= code) {
                nextCode = code + 1;
            }
        }
        return nextCode;
    }

    private void browseImageButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_browseImageButtonActionPerformed
        // Apply is enabled even when the chooser is cancelled or the image is rejected, so the
        // next save still runs validation.
        _chooseImageFile();
        applyButton.setEnabled(true);
    }//GEN-LAST:event_browseImageButtonActionPerformed

    private void cancelButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
        dispose();
    }//GEN-LAST:event_cancelButtonActionPerformed

    private void jtreeValueChanged(javax.swing.event.TreeSelectionEvent evt) {//GEN-FIRST:event_jtreeValueChanged
        // Loads the rock type of the selected node into the form and every tab, or locks
        // everything when the root is selected.
        Object lastPathComponent = evt.getPath().getLastPathComponent();
        RockSettingsMainPanel selectedComponent = (RockSettingsMainPanel) MasterTabPanel.getSelectedComponent();
        Component[] components = MasterTabPanel.getComponents();
        if (MasterTabPanel.getSelectedComponent() == null) {
            selectedComponent = ucsPanel2;
        }
        if (lastPathComponent instanceof DefaultMutableTreeNode) {
            DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) lastPathComponent;
            // Root selection: the form is cleared and locked, every tab is disabled and Apply is
            // turned off, so nothing can be saved until a rock type is chosen.
            if (selectedNode.isRoot()) {
                enableControls(false);
                _clearFields();
                for (Component component : components) {
                    if (component instanceof RockSettingsMainPanel) {
                        ((RockSettingsMainPanel) component).enableFields(false);
                    }
                }
                applyButton.setEnabled(false);
                infoLabel.setText("");
                return;
            }
            // For a rock type node, the HTML label is stripped to the plain name, assignValues
            // fills the fields, and every tab is refreshed from the same record. Filling the
            // fields sets the unit combos, and JComboBox.setSelectedItem fires their action
            // handlers, which turn Apply on. Apply is therefore turned off and the message cleared
            // at the end, so a freshly loaded form reads as unedited.
            enableControls(true);
            String rockTypeName = selectedNode.getUserObject().toString();
            rockTypeName = Jsoup.parse(rockTypeName).text();
            assignValues(rockTypeName);
            RockData rd = _getRockData(rockTypeName);
            infoLabel.setText(rockTypeName + " Properties");
            rockTypeCategory = rd.getCategory();
            for (Component component : components) {
                if (component instanceof RockSettingsMainPanel) {
                    ((RockSettingsMainPanel) component).updatePanel(rd);
                }
            }
            currentRockData = rd;
            applyButton.setEnabled(false);
            Validationlbl.setText("");
            Validationlbl.setVisible(false);
        }
    }//GEN-LAST:event_jtreeValueChanged

    private RockData _getRockData(String rockTypeName) {
        // Finds a record by exact, case-sensitive name and returns null when none matches; callers
        // pass names stripped from tree labels that were built from the same records.
        List<RockData> rockTypeList = projectRockTypes.getRockTypeList();
        for (RockData r : rockTypeList) {
            if (r.getRockName().equals(rockTypeName)) {
                return r;
            }
        }
        return null;
    }

    private boolean isAnyNodeSelected() {
        // True only when a node other than the root is selected.
        TreePath selectionPath = jtree.getSelectionPath();
        if (selectionPath != null && selectionPath.getLastPathComponent() != null) {
            DefaultMutableTreeNode lastPathComponent = (DefaultMutableTreeNode) selectionPath.getLastPathComponent();
            if (lastPathComponent.isRoot()) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Without a loaded record there is nothing to save. A save that fails keeps Apply enabled, so
     * the edits stay pending for a later Apply or OK.
     */
    private void applyButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_applyButtonActionPerformed
        if (currentRockData != null) {
            if (!saveDataToFile()) {
                return;
            }
            // This runs after the reselection in saveDataToFile. It replaces the label set there
            // with the name as typed, which may still contain spaces that the saved name does not.
            infoLabel.setText(rocktypeTextField.getText() + " Properties");
        }
        applyButton.setEnabled(false);
    }//GEN-LAST:event_applyButtonActionPerformed

    private void _clearFields() {
        // Empties the form: the numbers reset to 0.0 and the image path and preview are cleared.
        // imageFile becomes null, so a selection or the chooser must set it again before
        // addOrUpdateRockData reads it.
        imageFile = null;
        imgPathTextField.setText("");
        rocktypeTextField.setText("");
        bulkDensityTextField.setText("0.0");
        matrixttTextField.setText("0.0");
        poissonTextField.setText("0.0");
        imgPathTextField.setToolTipText("");
        imageLabel.setIcon(null);
    }

    private void denistyUnitComboActionPerformed(ActionEvent evt) {//GEN-FIRST:event_denistyUnitComboActionPerformed
        // Converts the value already typed from the previous unit to the one just chosen, so the
        // field keeps the same physical quantity; the converter's result replaces the text with at
        // most four decimals. Empty text only records the new unit. Text that is not a number
        // leaves both the text and currentDensityUnit unchanged, so a later change still converts
        // from the old unit.
        applyButton.setEnabled(true);
        String densityStr = bulkDensityTextField.getText().trim();
        if (densityStr == null || densityStr.isEmpty()) {
            currentDensityUnit = denistyUnitCombo.getSelectedItem().toString();
            return;
        }
        double bulkdensity;
        try {
            bulkdensity = Double.parseDouble(densityStr);
        } catch (NumberFormatException ne) {
            return;
        }
        bulkdensity = densityUnit.convert(bulkdensity, currentDensityUnit, denistyUnitCombo.getSelectedItem().toString());
        bulkDensityTextField.setText(decimalFormat.format(bulkdensity));
        currentDensityUnit = denistyUnitCombo.getSelectedItem().toString();
    }//GEN-LAST:event_denistyUnitComboActionPerformed

    private void MatrixTTUnitComboActionPerformed(ActionEvent evt) {//GEN-FIRST:event_MatrixTTUnitComboActionPerformed
        // Same conversion for matrix transit time between the slowness units, tracked in
        // currentMatrixttUnit.
        applyButton.setEnabled(true);
        String matrixttStr = matrixttTextField.getText().trim();

        if (matrixttStr == null || matrixttStr.isEmpty()) {
            currentMatrixttUnit = MatrixTTUnitCombo.getSelectedItem().toString();
            return;
        }
        double matriixtt;
        try {
            matriixtt = Double.parseDouble(matrixttStr);
        } catch (NumberFormatException ne) {
            return;
        }
        matriixtt = slownessUnit.convert(matriixtt, currentMatrixttUnit, MatrixTTUnitCombo.getSelectedItem().toString());
        matrixttTextField.setText(decimalFormat.format(matriixtt));
        currentMatrixttUnit = MatrixTTUnitCombo.getSelectedItem().toString();

    }//GEN-LAST:event_MatrixTTUnitComboActionPerformed

    private void enableControls(boolean flag) {
        // Turns the form fields, unit combos and image controls on or off together. The add and
        // remove buttons follow only while their one-time overrides have not been used.
        rocktypeTextField.setEnabled(flag);
        bulkDensityTextField.setEnabled(flag);
        MatrixTTUnitCombo.setEnabled(flag);
        matrixttTextField.setEnabled(flag);
        poissonTextField.setEnabled(flag);
        denistyUnitCombo.setEnabled(flag);
        browseImageButton.setEnabled(flag);
        imgPathTextField.setEnabled(flag);
        if (enableAddButton) {
            addRocktypeButton.setEnabled(flag);
        }
        if (enableRemoveButton) {
            removeRockTypeButton.setEnabled(flag);
        }
    }
    private void bulkDensityTextFieldInputMethodTextChanged(java.awt.event.InputMethodEvent evt) {//GEN-FIRST:event_bulkDensityTextFieldInputMethodTextChanged
    }//GEN-LAST:event_bulkDensityTextFieldInputMethodTextChanged

    private void rocktypeTextFieldCaretUpdate(javax.swing.event.CaretEvent evt) {//GEN-FIRST:event_rocktypeTextFieldCaretUpdate
    }//GEN-LAST:event_rocktypeTextFieldCaretUpdate

    private void rocktypeTextFieldKeyPressed(KeyEvent evt) {//GEN-FIRST:event_rocktypeTextFieldKeyPressed
        // A key press in the name field marks the form as edited and clears any earlier validation
        // message, so the message disappears as soon as the user starts correcting. The density,
        // transit time and Poisson fields do the same.
        applyButton.setEnabled(true);
        Validationlbl.setText("");
        Validationlbl.setVisible(false);
    }//GEN-LAST:event_rocktypeTextFieldKeyPressed

    private void bulkDensityTextFieldKeyPressed(KeyEvent evt) {//GEN-FIRST:event_bulkDensityTextFieldKeyPressed
        applyButton.setEnabled(true);
        Validationlbl.setText("");
        Validationlbl.setVisible(false);
    }//GEN-LAST:event_bulkDensityTextFieldKeyPressed

    private void matrixttTextFieldKeyPressed(KeyEvent evt) {//GEN-FIRST:event_matrixttTextFieldKeyPressed
        applyButton.setEnabled(true);
        Validationlbl.setText("");
        Validationlbl.setVisible(false);
    }//GEN-LAST:event_matrixttTextFieldKeyPressed

    private void poissonTextFieldKeyPressed(KeyEvent evt) {//GEN-FIRST:event_poissonTextFieldKeyPressed
        applyButton.setEnabled(true);
        Validationlbl.setText("");
        Validationlbl.setVisible(false);
    }//GEN-LAST:event_poissonTextFieldKeyPressed

    private void removeRockTypeButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_removeRockTypeButtonActionPerformed

        // Requires a selected node. Default types are refused. Other types are removed after a yes
        // answer, the shortened list is saved at once, and every well cut-off that pointed at the
        // removed code is then reset.
        Object lastPathComponent = jtree.getSelectionPath().getLastPathComponent();
        if (lastPathComponent instanceof DefaultMutableTreeNode) {
            DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) lastPathComponent;
            String rockTypeName = selectedNode.getUserObject().toString();
            rockTypeName = Jsoup.parse(rockTypeName).text();
            RockData rockdata = _getRockData(rockTypeName);
            //Default Rocktype Cannot be removed
            if (rockdata.isDefaultType()) {
                JOptionPane.showMessageDialog(this, "Default Rock Type cannot be removed", "Rock Types", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            int answer = JOptionPane.showConfirmDialog(this, "Do you want to remove " + rockdata.getRockName(),
                    "Rock Types", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
            if (answer == JOptionPane.YES_OPTION) {
                // The code is read before removal because the cut-offs store the code, not the
                // name.
                int lithCode = rockdata.getCode();
                projectRockTypes.getRockTypeList().remove(rockdata);
                refreshTree();
                infoLabel.setText("");
                // The shortened list is saved right away. Remove does not go through Apply, so a
                // message left from the form's last validation must not block this save.
                Validationlbl.setText("");
                Validationlbl.setVisible(false);
                saveRockData("Rocktype Removed Successfully", "Rocktype Remove");
                applyButton.setEnabled(false);
                // The record reference and the form are cleared after the save, so nothing on
                // screen still refers to the removed rock type.
                currentRockData = null;
                _clearFields();
                //Update cutt off segements
                updateLitholgyCuttoff(lithCode);
            }
        }

    }//GEN-LAST:event_removeRockTypeButtonActionPerformed

    //Update the litholgy cutt offs that use the removed lithology code
    private void updateLitholgyCuttoff(int lithCode) {
        // Walks every well and wellbore of the active project in the HDF file. For each one that
        // has a lithology module manager and stored cut-offs, codes equal to lithCode are reset to
        // their defaults. Only when something changed is the derived lithology rebuilt from the
        // gamma log and saved together with the cut-offs.
        PetraBytes_Project activeProject = PetraBytes_Manager.getInstance().getActiveProject();
        String hdfFilePath = activeProject.getProject_Properties().getHDFFilePath();
        String projectName = activeProject.getProject_Properties().getProjectName();
        PB_Well_IO_Manager wellIOManager = PB_Well_IO_Manager.getInstance(hdfFilePath);
        PB_WellBore_IO_Manager wellBoreIO_Manager = PB_WellBore_IO_Manager.getInstance(hdfFilePath);
        List<String> wellNodesList = wellIOManager.getWellNodesList(hdfFilePath, projectName.toString());
        boolean updateLithologyPanel = false;
        // The system property lithology.new.impl, when it equals true ignoring case, selects the
        // path that updates a separate lithology log series; any other value, or no value, selects
        // the path that rebuilds lithology segments.
        String property = System.getProperty("lithology.new.impl", "false");
        boolean isNewLithImpl = true;

        if (property != null && property.equalsIgnoreCase("true")) {
            isNewLithImpl = true;
        } else {
            isNewLithImpl = false;
        }
        for (String wellUID : wellNodesList) {
            List<String> wellboreNodesList = wellBoreIO_Manager.getWellboreNodesList(hdfFilePath, projectName, wellUID);
            for (String wellboreID : wellboreNodesList) {
                Lithology_Module_Manager instance = Lithology_Module_Manager.getInstance("xkria.lithology", wellUID, wellboreID);
                if (instance != null) {
                    SegmentEncapsulator cuttoffFromHDF = instance.getCuttoffsFromHDF(wellUID, wellboreID);
                    if (cuttoffFromHDF != null) {
                        if (!isNewLithImpl) { // old impl
                            Map<Integer, IntervalSegment> cuttoffsMap = cuttoffFromHDF.getSegmentsMap();
                            if (cuttoffsMap != null) {
                                //reset the cutt-offs that use the removed rock type
                                boolean saveBackToHDF = _setDefaultLithCode(cuttoffsMap, lithCode);
                                if (saveBackToHDF) { // Lithology code is updated
                                    SegmentEncapsulator litholgyEncapsulator = new SegmentEncapsulator();

                                    DataSeries gammaLog = PB_Data_Accessor.getInstance(hdfFilePath).getCompositorLog(activeProject, wellUID, wellboreID, "gamma");
                                    // The old path builds fresh lithology segments into a new
                                    // encapsulator from the corrected cut-offs and the gamma log,
                                    // then saves both the cut-offs and the segments.
                                    LithologyUtilities.getInstance().createLithologySegments2(cuttoffFromHDF, litholgyEncapsulator, gammaLog, sampling);
                                    instance.saveCutoffEncapsulatorToHDF(cuttoffFromHDF, wellUID, wellboreID);
                                    instance.saveLithologyEncapsulatorToHDF(litholgyEncapsulator, wellUID, wellboreID);
                                    updateLithologyPanel = true;
                                }
                            }
                        } else { //new implementation, which uses seperate lithology log column to storage the result of litholgy
                            Map<Integer, IntervalSegment> cuttoffsMap = cuttoffFromHDF.getSegmentsMap();
                            if (cuttoffsMap != null) {
                                boolean saveBackToHDF = _setDefaultLithCode(cuttoffsMap, lithCode);
                                if (saveBackToHDF) { //Lithology code udpated and now update HDF
                                    // The new path needs the module's existing lithology series;
                                    // when there is none, the corrected cut-offs for this wellbore
                                    // are not saved.
                                    DataSeries lithologySeries = instance.getLithologySeries();
                                    if (lithologySeries != null) {
                                        DataSeries gammaLog = PB_Data_Accessor.getInstance(hdfFilePath).getCompositorLog(activeProject, wellUID, wellboreID, "gamma");
                                        // The series is rewritten in place from the corrected
                                        // cut-offs and the gamma log before both are saved.
                                        LithologyUtilities.getInstance().updateLithologyLog(cuttoffFromHDF, lithologySeries, gammaLog, sampling, null, null);
                                        instance.saveCutoffEncapsulatorToHDF(cuttoffFromHDF, wellUID, wellboreID);
                                        instance.saveOrUpdateLithologyLogHDF();
                                        updateLithologyPanel = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        //update litholgy panels after iterating for all wells.
        if (updateLithologyPanel) {
            _updateLithologyPlots();
        }
    }

    public void _updateLithologyPlots() {
        // Refreshes lithology charts in every open well view whose current panel is a log master
        // panel. Each chart is unwrapped from its Resizable holder and matched by exact class name
        // ignoring case, so a subclass of either chart type is not refreshed. Input charts reload
        // their cut-off segments and lithology charts redraw. Nothing happens when there is no
        // active project.
        PetraBytes_Project activeProject = PetraBytes_Manager.getInstance().getActiveProject();
        if (activeProject != null) {
            TopComponent.Registry reg = TopComponent.getRegistry();
            Set<TopComponent> set = reg.getOpened();
            for (TopComponent t : set) {
                if (t instanceof DynamicWellTopComponent) {
                    DynamicWellTopComponent wellTopComponent = (DynamicWellTopComponent) t;
                    JPanel currentPanel = wellTopComponent.getCurrentPanel();
                    if (currentPanel != null && currentPanel instanceof Xkria_Log_Master_Panel) {
                        Xkria_Log_Master_Panel master_Panel = (Xkria_Log_Master_Panel) currentPanel;
                        Component[] components = master_Panel.getChartCollectionPanel().getComponents();
                        for (Component c : components) {
                            if (c instanceof Resizable) {
                                JComponent comp = ((Resizable) c).getComp();
                                if (comp instanceof ComponentUpdatable) {
                                    ComponentUpdatable updatable = (ComponentUpdatable) comp;
                                    String className = updatable.getClass().getName();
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
     * Resets the high and low gamma lithology codes that match the given code
     * to their defaults.
     *
     * @param cuttOffSegmentsMap cut-off segments to update
     * @param lithCode lithology code to replace
     * @return true if any segment was changed
     */
    private boolean _setDefaultLithCode(Map<Integer, IntervalSegment> cuttOffSegmentsMap, int lithCode) {
        // Defaults are read from newly constructed segments. Example: with lithCode 4, a segment
        // with high 4 and low 2 gets the default high and keeps low 2, and the method returns
        // true; a segment with neither value equal to 4 is left untouched.
        int defaultHighGamma = new LithologyCutOffSegment().getHighGamma();
        int defaultlowGamma = new LithologyCutOffSegment().getLowGamma();
        boolean saveBackToHDF = false;
        for (Map.Entry<Integer, IntervalSegment> entry : cuttOffSegmentsMap.entrySet()) {
            // Every map value is cast to LithologyCutOffSegment, so the map must hold only that
            // type; null entries are skipped.
            LithologyCutOffSegment cuttOffSegment = (LithologyCutOffSegment) entry.getValue();
            if (cuttOffSegment != null) {
                //get the data
                int highGammaHDF = cuttOffSegment.getHighGamma();
                int lowGammaHDF = cuttOffSegment.getLowGamma();
                //change the data
                if (highGammaHDF == lithCode) {
                    cuttOffSegment.setHighGamma(defaultHighGamma);
                    saveBackToHDF = true;
                }
                if (lowGammaHDF == lithCode) {
                    cuttOffSegment.setLowGamma(defaultlowGamma);
                    saveBackToHDF = true;
                }
            }
        }
        return saveBackToHDF;
    }
    private void addRocktypeButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_addRocktypeButtonActionPerformed
        // Starts a new rock type as a copy of the selected one. The copy gets every value of its
        // source but is never a default type. Its parent is the source itself when the source is a
        // default type, and otherwise the source's parent, so each derived type points back to a
        // default type. The copy is not in the list yet: it becomes currentRockData, every tab
        // edits it, isUpdate switches to the add path, and the name is cleared so a unique one
        // must be typed before saving adds it.
        String name = "";
        if (currentRockData != null) {
            name = currentRockData.getRockName();
        }
        RockData newRockData = new RockData();
        newRockData.copyRockData(currentRockData);
        newRockData.setDefaultType(false);
        if (currentRockData.isDefaultType()) {
            newRockData.setParentRockType(currentRockData.getRockName());
        } else {
            String parentRockType = findParentRockType(currentRockData.getParentRockType());
            newRockData.setParentRockType(parentRockType);
        }
        currentRockData = newRockData;
        // Every tab is cast to RockSettingsMainPanel, so all tabs must be equation panels, as
        // _initAllPanels creates them.
        for (Component component : MasterTabPanel.getComponents()) {
            ((RockSettingsMainPanel) component).setRockData(newRockData);
        }
        setControlEnabled(true);
        isUpdate = false;
        rocktypeTextField.setText("");
        applyButton.setEnabled(true);
        // Add stays off until another node is selected, so only one copy is pending at a time.
        addRocktypeButton.setEnabled(false);
        infoLabel.setText("Creates new Rocktype From " + name);
        browseImageButton.setEnabled(true);
        imgPathTextField.setEnabled(true);
    }//GEN-LAST:event_addRocktypeButtonActionPerformed

    private String findParentRockType(String rockName) {
        if (projectRockTypes.isRockTypeExist(rockName)) {
            return rockName;
        }
        return rockName;
    }
    private void MasterTabPanelStateChanged(ChangeEvent evt) {//GEN-FIRST:event_MasterTabPanelStateChanged

    }//GEN-LAST:event_MasterTabPanelStateChanged

    private void validateRockDataInfo(boolean isNewRock) {
        // Checks the form in a fixed order and reports only the first failure in Validationlbl:
        // empty name, duplicate name, bulk density, matrix transit time, Poisson ratio, then the
        // image file when a custom image is used. Success is reported by hiding the label, which
        // saveDataToFile tests. Any failure, including a ParseException that is only logged,
        // leaves the label visible with a message, falling back to Invalid Data.
        boolean isValid = false;
        try {
            Validationlbl.setText("");
            Validationlbl.setVisible(true);
            String name = rocktypeTextField.getText().trim();
            // capitalize the letter after each space, then drop the spaces
            char chars[] = name.toCharArray();
            // Example: fine grained sand becomes FineGrainedSand. The text was trimmed, so a space
            // is never the last character and chars[i + 1] stays in range; with two spaces in a
            // row, the first upper-cases the second space and the second upper-cases the letter.
            for (int i = 0; i < chars.length; i++) {
                char c = chars[i];
                if (c == ' ') {
                    Character c1 = chars[i + 1];
                    String upperCase = c1.toString().toUpperCase();
                    chars[i + 1] = upperCase.charAt(0);
                }
            }
            name = String.valueOf(chars);
            name = name.replace(" ", "");
            String bulkDensity = bulkDensityTextField.getText().trim();
            String matrix = matrixttTextField.getText().trim();
            String poisson = poissonTextField.getText().trim();
            String path = imgPathTextField.getText().trim();
            // The values are parsed through DecimalFormatManager, and a NaN result is reported as
            // invalid below.
            double bulkDensityValue = DecimalFormatManager.getDoubleValueForCalculation(bulkDensity);
            double matrixttValue = DecimalFormatManager.getDoubleValueForCalculation(matrix);
            double poissonValue = DecimalFormatManager.getDoubleValueForCalculation(poisson);

            if (name.trim().isEmpty()) {
                Validationlbl.setText("Rock Type Name should not be Empty!");
            } else if (isDuplicateName(name, isNewRock)) {
                Validationlbl.setText("<html>Rock Type Name <b>" + name + "</b> already exists!</html>");
            } else if (Double.isNaN(bulkDensityValue)) {
                Validationlbl.setText("Please enter valid Bulk Density!");
            } else if (Double.isNaN(matrixttValue)) {
                Validationlbl.setText("Please enter valid Matrixx TT!");
            } else if (Double.isNaN(poissonValue)) {
                Validationlbl.setText("Please enter valid Poisson Ratio!");
            } else if (!defaultImage && (path.trim().equals("") || !imageFile.exists())) {
                Validationlbl.setText("Please select valid Image!");
            } else {
                isValid = true;
            }
        } catch (ParseException ex) {
            Exceptions.printStackTrace(ex);
        }
        if (isValid) {
            Validationlbl.setText("");
            Validationlbl.setVisible(false);
        } else {
            Validationlbl.setVisible(true);
            if (Validationlbl.getText().trim().isEmpty()) {
                Validationlbl.setText("Invalid Data");
            }
        }
    }
    private void imgPathTextFieldKeyPressed(KeyEvent evt) {//GEN-FIRST:event_imgPathTextFieldKeyPressed

    }//GEN-LAST:event_imgPathTextFieldKeyPressed

    private void importBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_importBtnActionPerformed
        JFileChooser jFileChooser = new JFileChooser();
        jFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        jFileChooser.showSaveDialog(this);
        File selectedFile = jFileChooser.getSelectedFile();
        if (selectedFile != null) {
            ScientificEqn_XML_IO.getScientificEquation(selectedFile);
        }

    }//GEN-LAST:event_importBtnActionPerformed

    private void exportBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_exportBtnActionPerformed
        // Exports the selected tab's equation into a folder the user picks, as the equation name
        // plus .eqn. A rock type and an equation tab must both be selected, and the file is
        // written only when the chooser is approved. Example: an equation named UcsSand exported
        // to folder data is written to data/UcsSand.eqn.
        if (currentRockData != null) {
            ScientificEquation selectedEquation = getSelectedEquation();
            if (selectedEquation != null) {
                JFileChooser jFileChooser = new JFileChooser();
                jFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                int save = jFileChooser.showSaveDialog(this);
                File selectedFile = jFileChooser.getSelectedFile();
                if (save == JFileChooser.APPROVE_OPTION && selectedFile != null) {
                    File file = new File(selectedFile, selectedEquation.getEquationName() + ".eqn");
                    ScientificEqn_XML_IO.saveScientificEquation(selectedEquation, file);
                    JOptionPane.showMessageDialog(null, "Rock Type Equation exported successfully at " + file.getAbsolutePath(), "Exported Successfully", JOptionPane.INFORMATION_MESSAGE);
                }
            } else {
                JOptionPane.showMessageDialog(this, "Please select an equation", "Select Equation", JOptionPane.WARNING_MESSAGE);
            }
        } else {
            JOptionPane.showMessageDialog(this, "Please select a Rock Type", "Select Rock Type", JOptionPane.WARNING_MESSAGE);
        }
    }//GEN-LAST:event_exportBtnActionPerformed

    private void rocktypeTextFieldActionPerformed(ActionEvent evt) {//GEN-FIRST:event_rocktypeTextFieldActionPerformed
    }//GEN-LAST:event_rocktypeTextFieldActionPerformed

    private void importRockTypeButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_importRockTypeButtonActionPerformed
        // Imports rock types from a .rocktype file the user picks. The import dialog is given the
        // live list and the file, and returns at once without showing itself when the file has no
        // rock data. If the user does not cancel, the list is marshalled, stored for the project,
        // and the tree is rebuilt.
        JFrame mainframe = (JFrame) (WindowManager.getDefault().getMainWindow());
        JFileChooser jFileChooser = new JFileChooser();
        FileNameExtensionFilter xmlfilter = new FileNameExtensionFilter("rocktype files (*.rocktype)", "rocktype");
        jFileChooser.setAcceptAllFileFilterUsed(false);
        jFileChooser.setFileFilter(xmlfilter);
        jFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        int openFile = jFileChooser.showOpenDialog(this);
        if (openFile == JFileChooser.APPROVE_OPTION) {
            File selectedFile = jFileChooser.getSelectedFile();
            if (selectedFile != null) {
                ImportExportRockTypeDialog2 importDialog = new ImportExportRockTypeDialog2(mainframe, projectRockTypes, selectedFile);
                if (!importDialog.hasRockData()) {
                    return;
                }
                importDialog.setLocationRelativeTo(mainframe);
                importDialog.setTitle("Import Rock Type");
                importDialog.setVisible(true);
                if (!importDialog.isCancelled()) {
                    String xmlString = getXMLString(projectRockTypes, ProjectRockTypesEncapsulator.class);
                    if (xmlString != null) {
                        PetraBytes_Project activeProject = PetraBytes_Manager.getInstance().getActiveProject();
                        PetraBytes_Project_Properties project_Properties = activeProject.getProject_Properties();
                        PB_Project_IO_Manager project_IO_Manager = PB_Project_IO_Manager.getInstance(project_Properties.getHDFFilePath());
                        project_IO_Manager.setProjectsRockTypes(project_Properties.getProjectName(), xmlString);
                    }

                    refreshTree();
                }
            }
        }

    }//GEN-LAST:event_importRockTypeButtonActionPerformed

    private void exportRockTypeButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_exportRockTypeButtonActionPerformed
        // Opens the same dialog in export mode over the live list with its import button hidden;
        // the export itself happens in that dialog.
        JFrame mainframe = (JFrame) (WindowManager.getDefault().getMainWindow());
        ImportExportRockTypeDialog2 exportRockTypeDialog = new ImportExportRockTypeDialog2(mainframe, projectRockTypes);
        exportRockTypeDialog.setLocationRelativeTo(mainframe);
        exportRockTypeDialog.setTitle("Export Rock Type");
        exportRockTypeDialog.hideImportButt();
        exportRockTypeDialog.setVisible(true);

    }//GEN-LAST:event_exportRockTypeButtonActionPerformed

    /**
     * Copies the form into rockData. The name is normalized exactly as in validateRockDataInfo, so
     * the name checked there is the name stored here. An empty or duplicate name skips the update
     * without any message. Failures are logged and return false, so the caller saves nothing.
     */
    private boolean addOrUpdateRockData(RockData rockData, boolean isNew) {
        try {
            String name = rocktypeTextField.getText().trim();
            // capitalize the letter after each space, then drop the spaces
            char chars[] = name.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                char c = chars[i];
                if (c == ' ') {
                    Character c1 = chars[i + 1];
                    String upperCase = c1.toString().toUpperCase();
                    chars[i + 1] = upperCase.charAt(0);
                }
            }
            // The name is rebuilt exactly as validation rebuilt it, so the duplicate check below
            // sees the same string.
            name = String.valueOf(chars);
            name = name.replace(" ", "");
            String bulkDensity = bulkDensityTextField.getText().trim();
            String matrix = matrixttTextField.getText().trim();
            String poisson = poissonTextField.getText().trim();
            imgPathTextField.getText().trim();
            double bulkDensityValue = DecimalFormatManager.getDoubleValueForCalculation(bulkDensity);
            double matrixttValue = DecimalFormatManager.getDoubleValueForCalculation(matrix);
            double poissonValue = DecimalFormatManager.getDoubleValueForCalculation(poisson);
            // The file is encoded only for a custom image; a built-in image stays referenced by
            // its resource path.
            String encodedImage = null;
            if (!defaultImage) {
                encodedImage = HDFImageHandlar.convertImageToString(imageFile, imageType);
            }
            if (!name.equals("") && !isDuplicateName(name, isNew)) {
                rockData.setRockName(name);
                rockData.setBulkDensity(bulkDensityValue);
                rockData.setMatrixtt(matrixttValue);
                rockData.setPoissonRatio(poissonValue);
                // imageFile must be set here even for a built-in image, because its name is
                // stored; assignValues and _chooseImageFile set it.
                rockData.setImageName(imageFile.getName());
                rockData.setImageType(imageType);
                rockData.setMatrixttUnit(MatrixTTUnitCombo.getSelectedItem().toString());
                rockData.setDensityUnit(denistyUnitCombo.getSelectedItem().toString());
                if (!defaultImage) {
                    rockData.setImageBuffer(encodedImage);
                    rockData.setImagePath(imageFile.getAbsolutePath());
                }
                if (defaultImage) {
                    rockData.setImagePath(defaultImagePath);
                }
                rockData.setDefaultImage(defaultImage);
                rockData.setCategory(rockTypeCategory);
                if (isNew) {
                    // The record joins the list before its code is computed, so getCode also
                    // counts the code copied from the source and returns a value above every code
                    // in the list.
                    projectRockTypes.addRockType(rockData);
                    rockData.setCode(getCode());
                }
            }
        } catch (Exception ex) {
            Exceptions.printStackTrace(ex);
            return false;
        }
        return true;
    }

    private void setSelectedNode() {
        // Selects the node for currentRockData again after refreshTree. It builds the label with
        // the same HTML as refreshTree and searches for an exact match. The selection is scrolled
        // into view and fires jtreeValueChanged, which reloads the form from the saved record.
        // Nothing is selected when there is no current record or no matching label.
        if (currentRockData != null) {
            String name;
            if (currentRockData.isDefaultType()) {
                name = "<html><b color='Green'>" + currentRockData.getRockName() + "</b></html>";
            } else {
                name = "<html><b>" + currentRockData.getRockName() + "</b></html>";
            }
            DefaultMutableTreeNode node = searchNode(name);
            if (node != null) {
                TreeNode[] nodes = ((DefaultTreeModel) jtree.getModel()).getPathToRoot(node);
                TreePath tpath = new TreePath(nodes);
                jtree.scrollPathToVisible(tpath);
                jtree.setSelectionPath(tpath);
            }
        }
    }

    private DefaultMutableTreeNode searchNode(String nodeStr) {
        // Breadth-first search from the root, the root included, for a node whose label equals
        // nodeStr exactly; returns null when none does.
        DefaultMutableTreeNode node = null;
        Enumeration enumeration = root.breadthFirstEnumeration();
        while (enumeration.hasMoreElements()) {
            node = (DefaultMutableTreeNode) enumeration.nextElement();
            if (nodeStr.equals(node.getUserObject().toString())) {
                return node;
            }
        }
        return null;
    }

    private void assignValues(String rockTypeName) {
        // Fills the form from the record with this exact name and makes it the record edited on
        // the update path. The units are recorded before the combos are set, so the combo handlers
        // that fire convert from the stored unit to that same unit.
        List<RockData> rockTypeList = projectRockTypes.getRockTypeList();
        for (RockData r : rockTypeList) {
            if (!r.getRockName().equals(rockTypeName)) {
                continue;
            }
            rocktypeTextField.setText(rockTypeName);
            bulkDensityTextField.setText(Double.toString(r.getBulkDensity()));
            matrixttTextField.setText(Double.toString(r.getMatrixtt()));
            poissonTextField.setText(Double.toString(r.getPoissonRatio()));
            currentMatrixttUnit = r.getMatrixttUnit().trim();
            currentDensityUnit = r.getDensityUnit().trim();
            MatrixTTUnitCombo.setSelectedItem(currentMatrixttUnit);
            denistyUnitCombo.setSelectedItem(currentDensityUnit);
            ImageIcon image;
            // A record with a built-in image loads it as a resource through the NetBeans Utilities
            // image loader and shows a blank path; otherwise the stored path is read as a file.
            if (r.isDefaultImage()) {
                image = new ImageIcon(Utilities.loadImage(r.getImagePath()));
            } else {
                image = new ImageIcon(r.getImagePath());
            }
            if (r.isDefaultImage()) {
                defaultImage = true;
                defaultImagePath = r.getImagePath();
                imgPathTextField.setText(" ");
            } else {
                defaultImage = false;
                imgPathTextField.setText(r.getImagePath());
            }
            currentRockData = r;
            // imageFile points at the stored path in both cases, so addOrUpdateRockData can read
            // its name.
            imageFile = new File(r.getImagePath());
            imageLabel.setIcon(image);
            isUpdate = true;
            break;
        }
    }

    private void setControlEnabled(boolean isEnable) {
        // Used by the add button: it enables the editable fields and the image controls, shows the
        // image label and enables OK. Unlike enableControls, it leaves the unit combos and the add
        // and remove buttons alone.
        rocktypeTextField.setEnabled(isEnable);
        bulkDensityTextField.setEnabled(isEnable);
        matrixttTextField.setEnabled(isEnable);
        poissonTextField.setEnabled(isEnable);
        browseImageButton.setEnabled(isEnable);
        imgPathTextField.setEnabled(isEnable);
        jLabel6.setVisible(isEnable);
        okButton.setEnabled(isEnable);
    }

    private void _chooseImageFile() {
        // Lets the user pick a PNG through a chooser that offers only the PNG filter. The chosen
        // file must exist and be at most 50 by 50 pixels; a 64 by 32 image, for example, is
        // rejected because its width is over 50. An accepted file becomes imageFile, fills the
        // path field and the preview, and switches the record to a custom image. Cancelling
        // changes nothing.
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.addChoosableFileFilter(new PNGFileFilter());
        fileChooser.setDialogTitle("Select Image");

        int retrival = fileChooser.showOpenDialog(this);
        if (retrival == JFileChooser.APPROVE_OPTION) {
            String path = fileChooser.getSelectedFile().getAbsolutePath();
            FileFilter filter = fileChooser.getFileFilter();
            if (path.endsWith(".png") || path.endsWith(".PNG")) {
                imageType = "png";
            } else if (filter instanceof PNGFileFilter) {
                imageType = "png";
            }
            // imageFile takes the chosen file only once it passes the checks below, so a rejected
            // file never replaces the rock type's image.
            File chosenFile = fileChooser.getSelectedFile();
            if (chosenFile == null || !chosenFile.exists()) {
                JOptionPane.showMessageDialog(this, "File does not exist!", "Select Image", JOptionPane.WARNING_MESSAGE);
                return;
            }
            ImageIcon image = new ImageIcon(chosenFile.getAbsolutePath());
            if (image.getIconHeight() > 50 || image.getIconWidth() > 50) {
                JOptionPane.showMessageDialog(this, "Image Dimension should not be greater than 50 X 50 pixel", "invalid Image", JOptionPane.WARNING_MESSAGE);
                return;
            }
            imageFile = chosenFile;
            Validationlbl.setText("");
            imgPathTextField.setText(imageFile.getAbsolutePath());
            imgPathTextField.setToolTipText(imageFile.getAbsolutePath());
            defaultImage = false;
            imageLabel.setIcon(image);
        }


    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Set the Nimbus look and feel, if available */
        try {
            // Standalone launch: it tries the Nimbus look and feel and logs any failure, keeping
            // the default. It then shows a modal dialog whose window closing exits the JVM. The
            // constructor still needs an active project from PetraBytes_Manager.
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            java.util.logging.Logger.getLogger(NewRocktypeCreationDialg.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            java.util.logging.Logger.getLogger(NewRocktypeCreationDialg.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            java.util.logging.Logger.getLogger(NewRocktypeCreationDialg.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            java.util.logging.Logger.getLogger(NewRocktypeCreationDialg.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }
        /* Create and display the dialog */
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                // The dialog is built on the event dispatch thread, as Swing requires.
                NewRocktypeCreationDialg dialog = new NewRocktypeCreationDialg(new javax.swing.JFrame(), true);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {
                    public void windowClosing(java.awt.event.WindowEvent e) {
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel MasterTabContainerPanel;
    /**
     * Holds the equation tabs added by _initAllPanels; saveDataToFile, jtreeValueChanged and the
     * add button walk its components.
     */
    private javax.swing.JTabbedPane MasterTabPanel;
    private javax.swing.JComboBox MatrixTTUnitCombo;
    private javax.swing.JPanel OkCancelApplyPanel;
    private javax.swing.JPanel RockPropertiesPanel;
    private javax.swing.JPanel RockTypesPanel;
    private javax.swing.JPanel UpPanel;
    private javax.swing.JPanel ValidationPanel;
    /**
     * Validation message line. Its visibility carries the pass or fail result from
     * validateRockDataInfo to saveDataToFile, and any text in it blocks saveRockData.
     */
    private javax.swing.JLabel Validationlbl;
    private javax.swing.JButton addRocktypeButton;
    private javax.swing.JButton applyButton;
    private javax.swing.JButton browseImageButton;
    private javax.swing.JTextField bulkDensityTextField;
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.ButtonGroup buttonGroup2;
    private javax.swing.JButton cancelButton;
    private javax.swing.JComboBox categoryCombo;
    private javax.swing.JComboBox denistyUnitCombo;
    private javax.swing.JPanel downPanel;
    private javax.swing.JButton exportBtn;
    private javax.swing.JButton exportRockTypeButton;
    private javax.swing.JSplitPane horizontalSplit;
    private javax.swing.JLabel imageLabel;
    private javax.swing.JTextField imgPathTextField;
    private javax.swing.JButton importBtn;
    private javax.swing.JButton importRockTypeButton;
    private javax.swing.JLabel infoLabel;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JPanel jPanel10;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JScrollPane jScrollPane2;
    /**
     * Tree of rock types, limited to single selection, with a plain-text root and HTML labels for
     * its children.
     */
    private javax.swing.JTree jtree;
    private javax.swing.JTextField matrixttTextField;
    private javax.swing.JButton okButton;
    private javax.swing.JTextField poissonTextField;
    private javax.swing.JButton removeRockTypeButton;
    private javax.swing.JTextField rocktypeTextField;
    private javax.swing.JSplitPane verticalSplit;
    // End of variables declaration//GEN-END:variables
}
