package com.prinonex.lithology;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prinonex.lithology.dialog.RockType_Definition_Dialog;
import com.prinonex.lithology.panels.RockTypeCorrelationMasterPanel;
import com.prinonex.lithology.panels.RockTypes_Definition_MasterPanel;
import com.prinonex.lithology.panels.RockTypes_ImageLibrary_Panel;
import com.prinonex.lithology.panels.RockTypes_Tree_Panel;
import com.prinonex.lithology.util.LithologyUtilities;
import com.prinonex.petrabytes.dataorg.PetraBytes_Manager;
import com.prinonex.petrabytes.dataorg.PetraBytes_Project;
import com.prinonex.petrabytes.io.util.RockTypes_Cache;
import com.prinonex.petrabytes.ui.util.PBIdentifiableNode;
import com.prinonex.xkria.data.encapsulators.RockData;
import com.prinonex.xkria.data.encapsulators.RockDataEncapsulator;
import com.prinonex.xkria.data.encapsulators.ScientificEquation;
import com.prinonex.xkria.lithology.mod.Installer;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.function.Consumer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rock-type definition dialog (J14) and its correlation editor (J15), driven through its buttons on a copy of the
 * sample project (well W001 with wellbore WB001 active, well W002 with wellbore WB002).
 */
class RockTypeDefinitionTest {

    private static final String UCS = "correlations.strength.properties.ucs";

    @TempDir
    Path dir;
    private PetraBytes_Project project;
    private RockType_Definition_Dialog dialog;
    private RockTypes_Definition_MasterPanel master;

    @BeforeEach
    void openDialog() throws Exception {
        new Installer().restored();
        project = SampleProject.openCopy(dir);
        dialog = open();
    }

    @AfterEach
    void close() throws Exception {
        SwingUtilities.invokeAndWait(dialog::dispose);
    }

    private RockType_Definition_Dialog open() throws Exception {
        LithologyUtilities.getInstance().setSelectedNode1(false);
        RockType_Definition_Dialog[] d = new RockType_Definition_Dialog[1];
        SwingUtilities.invokeAndWait(() -> {
            d[0] = new RockType_Definition_Dialog(null, false);
            d[0].setSize(1100, 700);
            d[0].setVisible(true);
        });
        idle();
        master = LithologyUtilities.getInstance().getRockType_DefinitionMasterPanel();
        return d[0];
    }

    /** Closes the project and opens it again, as after a restart of the application. */
    private void restart() throws Exception {
        SwingUtilities.invokeAndWait(dialog::dispose);
        project = PetraBytes_Manager.getInstance().openProject(dir.toString());
        dialog = open();
    }

    private static void idle() throws Exception {
        for (int i = 0; i < 3; i++) {
            SwingUtilities.invokeAndWait(() -> {
            });
        }
    }

    private void click(String text, Consumer<JDialog>... answers) throws Exception {
        JButton button = SwingTestSupport.find(dialog.getContentPane(), JButton.class, text);
        SwingTestSupport.answerNextDialog(button::doClick, answers);
        idle();
    }

    private static Consumer<JDialog> press(String text) {
        return d -> SwingTestSupport.find(d.getContentPane(), JButton.class, text).doClick();
    }

    private static Consumer<JDialog> name(String name) {
        return d -> {
            SwingTestSupport.find(d.getContentPane(), JTextField.class, null).setText(name);
            SwingTestSupport.find(d.getContentPane(), JButton.class, "OK").doClick();
        };
    }

    private static Consumer<JDialog> file(File file) {
        return d -> {
            JFileChooser chooser = SwingTestSupport.find(d.getContentPane(), JFileChooser.class, null);
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        };
    }

    private JTree tree(Class<? extends Container> panel) {
        return SwingTestSupport.find(SwingTestSupport.find(dialog.getContentPane(), panel, null), JTree.class, null);
    }

    /** Selects the node with this id (a rock name or a correlation UID) in the panel's tree. */
    private void select(Class<? extends Container> panel, String id) throws Exception {
        JTree tree = tree(panel);
        SwingUtilities.invokeAndWait(() -> {
            Enumeration<?> nodes = ((DefaultMutableTreeNode) tree.getModel().getRoot()).breadthFirstEnumeration();
            while (nodes.hasMoreElements()) {
                Object node = nodes.nextElement();
                if (node instanceof PBIdentifiableNode && id.equals(((PBIdentifiableNode) node).getId())) {
                    tree.setSelectionPath(new TreePath(((PBIdentifiableNode) node).getPath()));
                    return;
                }
            }
            throw new AssertionError("No node " + id);
        });
        idle();
    }

    private String rootLabel() {
        return ((DefaultMutableTreeNode) tree(RockTypes_Tree_Panel.class).getModel().getRoot()).getUserObject().toString();
    }

    private RockDataEncapsulator wellboreRocks(String well, String wellbore) {
        return RockTypes_Cache.getInstance().getWellboreRockTypesFromCache("SampleProject", well, wellbore);
    }

    private RockDataEncapsulator projectRocks() {
        return RockTypes_Cache.getInstance().getRockTypesFromCache("SampleProject", true);
    }

    /** Adds a copy of the selected rock under this name and answers Yes to saving it. */
    private void addRock(String from, String name) throws Exception {
        select(RockTypes_Tree_Panel.class, from);
        click("Add a copy of the selected rock type", name(name), press("Yes"), press("OK"));
    }

    @Test
    void scopeSwitchesBetweenTheWellboreAndTheProjectRockTypes() throws Exception {
        assertEquals("Rock Types: Well-1-Wellbore-1", rootLabel());
        assertEquals(14, tree(RockTypes_Tree_Panel.class).getRowCount() - 3);
        JRadioButton projectRadio = SwingTestSupport.find(dialog.getContentPane(), JRadioButton.class, "Project");
        SwingUtilities.invokeAndWait(projectRadio::doClick);
        idle();
        assertEquals("Rock Types: Sample Project", rootLabel());
        assertTrue(master.isIsProjectRdSelected());
    }

    @Test
    void addedRockTypeIsSavedForTheWellboreOnlyAndSurvivesARestart() throws Exception {
        addRock("Sandstone", "Tight Sand");
        restart();
        RockData added = wellboreRocks("W001", "WB001").getRockDataForName("Tight Sand");
        assertNotNull(added);
        assertFalse(added.isDefaultType());
        assertEquals("Sandstone", added.getParentRockType());
        assertEquals(15, added.getCode());
        assertNull(projectRocks().getRockDataForName("Tight Sand"));
        assertNull(wellboreRocks("W002", "WB002").getRockDataForName("Tight Sand"));
    }
}
