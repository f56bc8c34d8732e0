/*
 * Tests for the rock-type definition dialog, driven through its buttons, tree selections and popup
 * menus on a fresh copy of the sample project. Each answer to a dialog is a Consumer<JDialog>,
 * passed in the order the test expects the dialogs to appear. Results are read from
 * RockTypes_Cache in wellbore or project scope, mostly after restart(), which reopens the project
 * so the values come from disk. Components are found by type and text through SwingTestSupport or
 * by walking the container tree with all(). The get(0) and get(1) picks in the equation-panel
 * helpers depend on the order of that walk.
 */
package com.prinonex.lithology;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prinonex.lithology.dialog.RockType_Definition_Dialog;
import com.prinonex.lithology.panels.RockTypeCorrelationMasterPanel;
import com.prinonex.lithology.panels.RockType_EquationPanel;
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
import com.prinonex.xkria.data.encapsulators.SegmentEncapsulator;
import com.prinonex.xkria.energy.lithlogy.util.LithologyCutOffSegment;
import com.prinonex.xkria.lithology.mod.Installer;
import com.prinonex.xkria.lithology.mod.Lithology_Module_Manager;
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
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rock-type definition dialog (J14) and its correlation editor (J15), driven through its buttons on a copy of the
 * sample project (well W001 with wellbore WB001 active, well W002 with wellbore WB002).
 */
class RockTypeDefinitionTest {

    /**
     * Key of the UCS correlation in a rock's equation map.
     */
    private static final String UCS = "correlations.strength.properties.ucs";

    @TempDir
    Path dir;
    private PetraBytes_Project project;
    private RockType_Definition_Dialog dialog;
    /**
     * Taken from LithologyUtilities after every open(), so it always belongs to the dialog shown
     * last.
     */
    private RockTypes_Definition_MasterPanel master;

    @BeforeAll
    static void startModule() {
        new Installer().restored();
    }

    @BeforeEach
    void openDialog() throws Exception {
        project = SampleProject.openCopy(dir);
        dialog = open();
    }

    @AfterEach
    void close() throws Exception {
        SwingUtilities.invokeAndWait(dialog::dispose);
    }

    private RockType_Definition_Dialog open() throws Exception {
        // The changed flag lives on the shared LithologyUtilities instance, so it is cleared
        // before every new dialog.
        LithologyUtilities.getInstance().setRockTypeChanged(false);
        RockType_Definition_Dialog[] d = new RockType_Definition_Dialog[1];
        SwingUtilities.invokeAndWait(() -> {
            d[0] = new RockType_Definition_Dialog(null, false);
            // Fixed size so the tree rows get bounds; popup() uses those bounds for its click
            // point.
            d[0].setSize(1100, 700);
            d[0].setVisible(true);
        });
        // Lets tasks queued while the dialog opened run before the master panel is read.
        idle();
        master = LithologyUtilities.getInstance().getRockType_DefinitionMasterPanel();
        return d[0];
    }

    /** Closes the project and opens it again, as after a restart of the application. */
    private void restart() throws Exception {
        SwingUtilities.invokeAndWait(dialog::dispose);
        // Unlike the other test class, this one reopens the project from its folder path.
        project = PetraBytes_Manager.getInstance().openProject(dir.toString());
        dialog = open();
    }

    /**
     * Each invokeAndWait returns only after the tasks queued before it have run. Three rounds also
     * catch tasks queued by those tasks, two levels deep.
     */
    private static void idle() throws Exception {
        for (int i = 0; i < 3; i++) {
            SwingUtilities.invokeAndWait(() -> {
            });
        }
    }

    private void click(String text, Consumer<JDialog>... answers) throws Exception {
        JButton button = SwingTestSupport.find(dialog.getContentPane(), JButton.class, text);
        // The answers are handed over together with the click that raises the dialogs.
        SwingTestSupport.answerNextDialog(button::doClick, answers);
        idle();
    }

    private static Consumer<JDialog> press(String text) {
        return d -> SwingTestSupport.find(d.getContentPane(), JButton.class, text).doClick();
    }

    /** Types each name in turn and presses OK, until the name dialog accepts one and closes. */
    private static Consumer<JDialog> name(String... names) {
        // A name that is refused leaves the dialog open, so the next name is tried.
        return d -> {
            for (String name : names) {
                SwingTestSupport.find(d.getContentPane(), JTextField.class, null).setText(name);
                SwingTestSupport.find(d.getContentPane(), JButton.class, "OK").doClick();
                if (!d.isDisplayable()) {
                    return;
                }
            }
            // Every name was refused, so the dialog is closed and the test does not hang on it.
            d.dispose();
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
        // The first JTree inside the first component of the given panel class.
        return SwingTestSupport.find(SwingTestSupport.find(dialog.getContentPane(), panel, null), JTree.class, null);
    }

    /** Selects the node with this id (a rock name or a correlation UID) in the panel's tree. */
    private void select(Class<? extends Container> panel, String id) throws Exception {
        JTree tree = tree(panel);
        SwingUtilities.invokeAndWait(() -> {
            // Breadth-first from the root; the first node with a matching id is selected.
            Enumeration<?> nodes = ((DefaultMutableTreeNode) tree.getModel().getRoot()).breadthFirstEnumeration();
            while (nodes.hasMoreElements()) {
                Object node = nodes.nextElement();
                if (node instanceof PBIdentifiableNode && id.equals(((PBIdentifiableNode) node).getId())) {
                    tree.setSelectionPath(new TreePath(((PBIdentifiableNode) node).getPath()));
                    return;
                }
            }
            // Thrown on the event thread, it reaches the test wrapped in InvocationTargetException
            // by invokeAndWait and fails it.
            throw new AssertionError("No node " + id);
        });
        idle();
    }

    private String rootLabel() {
        return ((DefaultMutableTreeNode) tree(RockTypes_Tree_Panel.class).getModel().getRoot()).getUserObject().toString();
    }

    private RockDataEncapsulator wellboreRocks(String well, String wellbore) {
        // The cache is keyed by the project name, SampleProject for every copy of the sample.
        return RockTypes_Cache.getInstance().getWellboreRockTypesFromCache("SampleProject", well, wellbore);
    }

    private RockDataEncapsulator projectRocks() {
        return RockTypes_Cache.getInstance().getRockTypesFromCache("SampleProject", true);
    }

    /**
     * Depth-first in component order. It also descends into matching components, so nested matches
     * come after their parent.
     */
    private static <T> java.util.List<T> all(Container root, Class<T> type, java.util.List<T> found) {
        for (java.awt.Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                all((Container) c, type, found);
            }
        }
        return found;
    }

    private Container equationPanel() {
        return SwingTestSupport.find(dialog.getContentPane(), RockType_EquationPanel.class, null);
    }

    /** The method combo, the user-defined name and the equation fields of the equation panel. */
    private JComboBox<?> methodCombo() {
        // The first combo in walk order is the method combo. In
        // userDefinedEntryShowsItsStoredOutputUnit, get(1) is the output-unit combo.
        return all(equationPanel(), JComboBox.class, new java.util.ArrayList<>()).get(0);
    }

    private JTextField equationField() {
        // Index 0 is the equation form; index 1, in eqnNameField, is the user-defined name.
        return all(equationPanel(), JTextField.class, new java.util.ArrayList<>()).get(0);
    }

    private JTextField eqnNameField() {
        return all(equationPanel(), JTextField.class, new java.util.ArrayList<>()).get(1);
    }

    private JTable inputs() {
        return SwingTestSupport.find(equationPanel(), JTable.class, null);
    }

    /** Chooses "User Defined" for the shown rock and correlation, with one constant input DT. */
    private void userDefined(String name, String form) throws Exception {
        // The method is switched before the name and form are set, all in one event-thread task.
        // Add creates input row 0, which gets name DT, unit slowness(us/ft) and the constant 60 in
        // column 3.
        SwingUtilities.invokeAndWait(() -> {
            methodCombo().setSelectedItem("User Defined");
            eqnNameField().setText(name);
            equationField().setText(form);
            SwingTestSupport.find(equationPanel(), JButton.class, "Add").doClick();
            inputs().setValueAt("DT", 0, 0);
            inputs().setValueAt("slowness(us/ft)", 0, 1);
            inputs().setValueAt("60", 0, 3);
        });
    }

    private void pickImage(String path) throws Exception {
        Container library = SwingTestSupport.find(dialog.getContentPane(), RockTypes_ImageLibrary_Panel.class, null);
        // Library buttons are named by their image path; a path with no button clicks nothing.
        for (JButton b : all(library, JButton.class, new java.util.ArrayList<>())) {
            if (path.equals(b.getName())) {
                SwingUtilities.invokeAndWait(b::doClick);
            }
        }
    }

    /** Adds a copy of the selected rock under this name and answers Yes to saving it, No to adding it to the other scope. */
    private void addRock(String from, String name) throws Exception {
        addRock(from, name, "No");
    }

    /**
     * The answers are: the name dialog, Yes to saving, the given answer for the other scope, then
     * two OK notices.
     */
    private void addRock(String from, String name, String toOtherScope) throws Exception {
        select(RockTypes_Tree_Panel.class, from);
        click("Add a copy of the selected rock type", name(name), press("Yes"), press(toOtherScope), press("OK"), press("OK"));
    }

    private void popup(Class<? extends Container> panel, String item, Consumer<JDialog>... answers) throws Exception {
        JTree tree = tree(panel);
        SwingUtilities.invokeAndWait(() -> {
            // A popup-trigger press 5 pixels inside the first selected row opens the tree's
            // context menu.
            java.awt.Rectangle row = tree.getRowBounds(tree.getMinSelectionRow());
            tree.dispatchEvent(new java.awt.event.MouseEvent(tree, java.awt.event.MouseEvent.MOUSE_PRESSED,
                    System.currentTimeMillis(), 0, row.x + 5, row.y + 5, 1, true, java.awt.event.MouseEvent.BUTTON3));
        });
        JMenuItem menuItem = null;
        // The menu appears in some showing window's layered pane, so each window is searched; the
        // last match found is used.
        for (java.awt.Window w : java.awt.Window.getWindows()) {
            if (w.isShowing() && w instanceof javax.swing.RootPaneContainer) {
                JMenuItem found = SwingTestSupport.find(((javax.swing.RootPaneContainer) w).getLayeredPane(), JMenuItem.class, item);
                menuItem = found != null ? found : menuItem;
            }
        }
        SwingTestSupport.answerNextDialog(menuItem::doClick, answers);
        idle();
    }

    @Test
    void scopeSwitchesBetweenTheWellboreAndTheProjectRockTypes() throws Exception {
        assertEquals("Rock Types: Well-1-Wellbore-1", rootLabel());
        // Three rows of the tree are not counted as rock types; the 14 left are the sample's rock
        // types.
        assertEquals(14, tree(RockTypes_Tree_Panel.class).getRowCount() - 3);
        JRadioButton projectRadio = SwingTestSupport.find(dialog.getContentPane(), JRadioButton.class, "Project");
        SwingUtilities.invokeAndWait(projectRadio::doClick);
        idle();
        assertEquals("Rock Types: Sample Project", rootLabel());
        // The Project radio leaves the master panel in project scope.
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
        // The first added rock takes code 15, after the 14 existing types.
        assertEquals(15, added.getCode());
        // Answering No for the other scope keeps the rock out of the project and out of WB002.
        assertNull(projectRocks().getRockDataForName("Tight Sand"));
        assertNull(wellboreRocks("W002", "WB002").getRockDataForName("Tight Sand"));
    }

    @Test
    void removedRockTypeIsGoneAfterARestart() throws Exception {
        addRock("Shale", "Hard Shale");
        select(RockTypes_Tree_Panel.class, "Hard Shale");
        // Answered with Yes, Yes and then OK, so the removal is saved without Apply.
        click("Remove the selected rock type", press("Yes"), press("Yes"), press("OK"));
        restart();
        assertNull(wellboreRocks("W001", "WB001").getRockDataForName("Hard Shale"));
        assertEquals(14, wellboreRocks("W001", "WB001").getRockTypeList().size());
    }

    @Test
    void renamedRockTypeKeepsItsCodeAndIsSavedByApply() throws Exception {
        addRock("Shale", "Hard Shale");
        select(RockTypes_Tree_Panel.class, "Hard Shale");
        // "shale" is refused because Shale exists, so the rename takes Brittle Shale; Apply is
        // still needed to save it.
        popup(RockTypes_Tree_Panel.class, "Rename", name("shale", "Brittle Shale"));
        click("Apply");
        restart();
        assertNull(wellboreRocks("W001", "WB001").getRockDataForName("Hard Shale"));
        // A rename keeps the code the rock was given when it was added.
        assertEquals(15, wellboreRocks("W001", "WB001").getRockDataForName("Brittle Shale").getCode());
    }

    @Test
    void addedRockTypeGoesToTheOtherScopeWhenAsked() throws Exception {
        // Answering Yes here also adds the wellbore rock to the project.
        addRock("Sandstone", "Tight Sand", "Yes");
        SwingUtilities.invokeAndWait(SwingTestSupport.find(dialog.getContentPane(), JRadioButton.class, "Project")::doClick);
        idle();
        // Now in project scope, Yes sends Hard Shale to the wellbores; W002 gives it code 16.
        addRock("Shale", "Hard Shale", "Yes");
        restart();
        assertEquals(15, projectRocks().getRockDataForName("Tight Sand").getCode());
        assertEquals(16, wellboreRocks("W002", "WB002").getRockDataForName("Hard Shale").getCode());
    }

    @Test
    void copyToWellboresGivesTheTickedWellboreTheSameRockTypes() throws Exception {
        addRock("Sandstone", "Tight Sand");
        // After the Yes, the wellbore table lists two rows. Only the row whose column 3 reads
        // WB002 is ticked in column 0 before OK.
        click("Copy to Wellbores", press("Yes"), d -> {
            JTable wellbores = SwingTestSupport.find(d.getContentPane(), JTable.class, null);
            assertEquals(2, wellbores.getRowCount());
            for (int row = 0; row < wellbores.getRowCount(); row++) {
                wellbores.setValueAt("WB002".equals(wellbores.getValueAt(row, 3)), row, 0);
            }
            SwingTestSupport.find(d.getContentPane(), JButton.class, "OK").doClick();
        }, press("OK"));
        restart();
        assertEquals(15, wellboreRocks("W002", "WB002").getRockDataForName("Tight Sand").getCode());
    }

    @Test
    void wellProfileSavedAsTheProjectsRockTypes() throws Exception {
        addRock("Sandstone", "Tight Sand");
        // Writes the active wellbore's rock types as the project's, confirmed with OK.
        click("Save as Project", press("OK"));
        restart();
        assertEquals(15, projectRocks().getRockDataForName("Tight Sand").getCode());
    }

    @Test
    void rockTypeFileExportedFromOneProjectImportsIntoAnother(@TempDir Path other) throws Exception {
        addRock("Sandstone", "Tight Sand");
        select(RockTypes_Tree_Panel.class, "Tight Sand");
        userDefined("Tight UCS", "0.5*DT+10");
        // The image is chosen by its library resource path, which is stored as it is.
        pickImage("com/prinonex/lithology/images/Coal.png");
        click("Apply");
        File exported = dir.resolve("tight.rocktype").toFile();
        click("Export rock types", d -> {
            JTree rocks = SwingTestSupport.find(d.getContentPane(), JTree.class, null);
            for (int row = 0; row < rocks.getRowCount(); row++) {
                if ("Tight Sand".equals(rocks.getPathForRow(row).getLastPathComponent().toString())) {
                    rocks.setSelectionRow(row);
                }
            }
            SwingUtilities.invokeLater(SwingTestSupport.find(d.getContentPane(), JButton.class, "Export")::doClick);
        }, file(new File(exported.getPath().replace(".rocktype", ""))), press("OK"));
        assertTrue(exported.isFile());

        SwingUtilities.invokeAndWait(dialog::dispose);
        SampleProject.openCopy(other);
        // Renaming the copy to Second keeps its cache entries apart from those of SampleProject.
        Files.write(other.resolve("project.properties"), "name=Second\n".getBytes());
        project = PetraBytes_Manager.getInstance().openProject(other.toString());
        dialog = open();
        click("Import rock types", file(exported), d -> {
            // Row 1 is selected and Import is clicked directly.
            SwingTestSupport.find(d.getContentPane(), JTree.class, null).setSelectionRow(1);
            SwingTestSupport.find(d.getContentPane(), JButton.class, "Import").doClick();
        });
        // The import is saved only by Apply; the reopening below reads it back from disk.
        click("Apply");
        SwingUtilities.invokeAndWait(dialog::dispose);
        project = PetraBytes_Manager.getInstance().openProject(other.toString());
        dialog = open();
        RockData imported = RockTypes_Cache.getInstance().getWellboreRockTypesFromCache("Second", "W001", "WB001")
                .getRockDataForName("Tight Sand");
        assertEquals(15, imported.getCode());
        assertEquals("com/prinonex/lithology/images/Coal.png", imported.getImagePath());
        ScientificEquation ucs = imported.getEquationFromMap(UCS);
        assertEquals("Tight UCS", ucs.getEquationName());
        assertEquals("0.5*DT+10", ucs.getEquationForm());
        // The constant 60 set in userDefined is kept through export and import.
        assertEquals(60.0, ucs.getInputItemAsList().get(0).getValue());
    }

    @Test
    void chosenCorrelationShowsItsMethodsEquationAndInputs() throws Exception {
        select(RockTypes_Tree_Panel.class, "Sandstone");
        select(RockTypeCorrelationMasterPanel.class, "correlations.elastic.properties.dynamic.poisson.ratio");
        assertEquals(java.util.Arrays.asList("Dynamic (Vp, Vs)", "Dynamic (DT, DTS)", "User Defined"), master.getAllEquationNames());
        assertEquals("(Vp^2-2*Vs^2)/(2*(Vp^2-Vs^2))", equationField().getText());
        // Input row columns: 0 name, 1 unit, 2 source, 4 well.
        assertEquals("Vp", inputs().getValueAt(0, 0));
        assertEquals("velocity (km/s)", inputs().getValueAt(0, 1));
        assertEquals("Log", inputs().getValueAt(0, 2));
        assertEquals("Well-1", inputs().getValueAt(1, 4));
    }

    @Test
    void userDefinedEquationAndPatternImageComeBackAfterARestart() throws Exception {
        select(RockTypes_Tree_Panel.class, "Shale");
        // Typed with spaces, the form is read back below without them, as 0.5*DT+10.
        userDefined("Shale UCS", "0.5 * DT + 10");
        pickImage("com/prinonex/lithology/images/Marl.png");
        click("Apply");
        restart();
        select(RockTypes_Tree_Panel.class, "Shale");
        assertEquals("User Defined", methodCombo().getSelectedItem());
        assertEquals("Shale UCS", eqnNameField().getText());
        assertEquals("0.5*DT+10", equationField().getText());
        // The constant typed as 60 shows as 60.0 after reloading.
        assertEquals("60.0", inputs().getValueAt(0, 3).toString());
        assertEquals("com/prinonex/lithology/images/Marl.png",
                wellboreRocks("W001", "WB001").getRockDataForName("Shale").getImagePath());
    }

    @Test
    void resetCorrelationsShowsAndSavesTheDefaultEquation() throws Exception {
        select(RockTypes_Tree_Panel.class, "Sandstone");
        select(RockTypeCorrelationMasterPanel.class, UCS);
        userDefined("Tight UCS", "0.5*DT+10");
        click("Apply");
        // Resetting restores McNally (1987) in the panel, but only the Apply after it saves the
        // reset.
        popup(RockTypeCorrelationMasterPanel.class, "Reset Correlations", press("Yes"));
        assertEquals("McNally (1987)", methodCombo().getSelectedItem());
        click("Apply");
        restart();
        assertEquals("McNally (1987)", wellboreRocks("W001", "WB001").getRockDataForName("Sandstone").getEquationFromMap(UCS).getEquationName());
    }

    @Test
    void equationFileExportedFromOneRockImportsIntoAnother() throws Exception {
        select(RockTypes_Tree_Panel.class, "Shale");
        userDefined("Shale UCS", "0.5*DT+10");
        click("Apply");
        File eqn = dir.resolve("shale.eqn").toFile();
        // Chosen without an extension, the file is written as shale.eqn.
        click("Export Equation", file(new File(dir.toFile(), "shale")), press("OK"));
        assertTrue(eqn.isFile());
        select(RockTypes_Tree_Panel.class, "Sandstone");
        // Importing adds Shale UCS next to Sandstone's own methods; McNally (1987) stays.
        click("Import Equation", file(eqn));
        assertTrue(master.getAllEquationNames().contains("Shale UCS"));
        assertTrue(master.getAllEquationNames().contains("McNally (1987)"));
        SwingUtilities.invokeAndWait(() -> methodCombo().setSelectedItem("Shale UCS"));
        assertEquals("0.5*DT+10", equationField().getText());
    }

    @Test
    void namesInUseAreRefusedOnAddRenameAndImport() throws Exception {
        select(RockTypes_Tree_Panel.class, "Sandstone");
        // Both names are refused: "shale" clashes with Shale and "Sand " with Sand. The dialog is
        // closed, and the count stays at 14.
        click("Add a copy of the selected rock type", name("shale", "Sand "));
        assertEquals(14, master.getCurrentRockDataEncapsulator().getRockTypeList().size());

        File exported = dir.resolve("sand.rocktype").toFile();
        RockDataEncapsulator sand = new RockDataEncapsulator();
        sand.addRockType(master.getCurrentRockDataEncapsulator().getRockDataForName("Sand"));
        // Writes a .rocktype file that holds only Sand, so the import below clashes with it.
        new com.prinonex.lithology.dialog.ImportExportRockTypeDialog2(null, sand).saveRockType(sand, exported);
        click("Import rock types", file(exported), d -> {
            SwingTestSupport.find(d.getContentPane(), JTree.class, null).setSelectionRow(1);
            SwingUtilities.invokeLater(SwingTestSupport.find(d.getContentPane(), JButton.class, "Import")::doClick);
        }, press("Yes"), name("Sand", "Beach Sand"));
        RockData imported = master.getCurrentRockDataEncapsulator().getRockDataForName("Beach Sand");
        assertEquals(15, imported.getCode());
        assertFalse(imported.isDefaultType());
        // The clash leaves the existing rock's code as it was: Sandstone keeps 3.
        assertEquals(3, master.getCurrentRockDataEncapsulator().getRockDataForName("Sandstone").getCode());
    }

    @Test
    void equationImportAsksToRenameAClashingNameAndSkipsItOnNo() throws Exception {
        select(RockTypes_Tree_Panel.class, "Sandstone");
        File eqn = dir.resolve("clash.eqn").toFile();
        com.prinonex.xkria.data.encapsulators.ScientificEquationEncapsulator file =
                new com.prinonex.xkria.data.encapsulators.ScientificEquationEncapsulator();
        ScientificEquation clash = new ScientificEquation();
        clash.setEquationName("McNally (1987)");
        clash.setEquationForm("DT");
        ScientificEquation other = new ScientificEquation();
        other.setEquationName("Lal (1999)");
        other.setEquationForm("2*DT");
        // The file holds one equation named like Sandstone's McNally (1987) and one new name.
        file.getScientificEquationList().add(clash);
        file.getScientificEquationList().add(other);
        com.prinonex.xkria.data.encapsulators.ScientificEqn_XML_IO.saveScientificEquationEncapsulator(file, eqn);
        // No skips only the clashing equation; Lal (1999) is still imported.
        click("Import Equation", file(eqn), press("No"));
        assertEquals(1, java.util.Collections.frequency(master.getAllEquationNames(), "McNally (1987)"));
        assertTrue(master.getAllEquationNames().contains("Lal (1999)"));
        // Lal (1999) now exists too, so this second import meets more prompts. The last dialog is
        // closed without an answer.
        click("Import Equation", file(eqn), press("Yes"), name("McNally (1987)", "McNally, fitted"), press("Yes"),
                d -> d.dispose());
        assertTrue(master.getAllEquationNames().contains("McNally, fitted"));
    }

    @Test
    void invalidEquationOrInputsAreReportedAndNotSaved() throws Exception {
        select(RockTypes_Tree_Panel.class, "Shale");
        // The trailing + makes the form unparsable.
        userDefined("Broken", "0.5*DT+");
        click("Apply");
        JLabel warning = warningLabel();
        assertEquals("Invalid UCS equation", warning.getText());
        assertTrue(warning.isVisible());
        // GR is not among the inputs, which define only DT.
        userDefined("Unknown input", "0.5*GR");
        click("Apply");
        assertEquals("Invalid UCS equation", warningLabel().getText());
        userDefined("No value", "0.5*DT");
        SwingUtilities.invokeAndWait(() -> inputs().setValueAt("", 0, 3));
        click("Apply");
        // Rows are counted from 1 in the message.
        assertEquals("Please enter data or select log for row 1", warningLabel().getText());
        restart();
        // None of the three failed applies saved a UCS equation for Shale.
        assertNull(wellboreRocks("W001", "WB001").getRockDataForName("Shale").getEquationFromMap(UCS));
    }

    private JLabel warningLabel() {
        Container correlations = SwingTestSupport.find(dialog.getContentPane(), RockTypeCorrelationMasterPanel.class, null);
        for (JLabel label : all(correlations, JLabel.class, new java.util.ArrayList<>())) {
            // The warning is found by its colour, RGB 255, 0, 51; null if no label has it.
            if (label.getForeground().equals(new java.awt.Color(255, 0, 51))) {
                return label;
            }
        }
        return null;
    }

    @Test
    void rockTypeAppliedToAllWellboresIsAddedToEachWellboreWithoutIt() throws Exception {
        // A folder with a wellbore.properties file adds a third wellbore under W001, which the
        // restart loads.
        Path wellbore3 = Files.createDirectories(dir.resolve("W001/WB003"));
        Files.write(wellbore3.resolve("wellbore.properties"), "name=Wellbore-3\n".getBytes());
        restart();
        addRock("Sandstone", "Tight Sand");
        // Called directly on the master panel rather than through a button; the notice is answered
        // with OK.
        SwingTestSupport.answerNextDialog(() -> master.applyButtonAction(true), press("OK"));
        assertNotNull(wellboreRocks("W001", "WB003").getRockDataForName("Tight Sand"));
    }

    @Test
    void rockTypeRemovedBeforeApplyingToAllWellboresResetsTheCutOffsOfEveryWellbore() throws Exception {
        addRock("Shale", "Hard Shale");
        SegmentEncapsulator cutOffs = LithologyComputationTest.cutOffs(LithologyComputationTest.cutOff(1550, 1650, 85, 15, 15));
        Lithology_Module_Manager manager = Lithology_Module_Manager.getInstance("xkria.lithology", "W002", "WB002");
        // The same cut-offs are stored for both wellbores through one manager.
        manager.saveCutoffEncapsulatorToHDF(cutOffs, "W001", "WB001");
        manager.saveCutoffEncapsulatorToHDF(cutOffs, "W002", "WB002");
        select(RockTypes_Tree_Panel.class, "Hard Shale");
        // Unlike the earlier removal, the second answer is No here, and the Apply with true that
        // follows saves the change.
        click("Remove the selected rock type", press("Yes"), press("No"));
        select(RockTypes_Tree_Panel.class, "Shale");
        SwingTestSupport.answerNextDialog(() -> master.applyButtonAction(true), press("OK"));
        LithologyCutOffSegment segment = (LithologyCutOffSegment) manager.getCuttoffsFromHDF("W002", "WB002").getSegment(0);
        // WB002's cut-off has its high gamma back at the default, not only the active wellbore's.
        assertEquals(new LithologyCutOffSegment().getHighGamma(), segment.getHighGamma());
    }

    @Test
    void panelOpensForAProjectWithoutAnActiveWellOrWithoutWells(@TempDir Path empty) throws Exception {
        // The panel is built and updated with no active well, then built again for a project whose
        // folder holds only a properties file. The test passes if neither throws.
        project.setActiveWell(null);
        RockTypes_Definition_MasterPanel[] panel = new RockTypes_Definition_MasterPanel[1];
        SwingUtilities.invokeAndWait(() -> panel[0] = new RockTypes_Definition_MasterPanel());
        idle();
        SwingUtilities.invokeAndWait(panel[0]::updateCorrelations);
        Files.write(empty.resolve("project.properties"), "name=Empty\n".getBytes());
        PetraBytes_Manager.getInstance().openProject(empty.toString());
        SwingUtilities.invokeAndWait(RockTypes_Definition_MasterPanel::new);
    }

    @Test
    void importedEquationsAreListedForACorrelationWithoutRegistryEquations() throws Exception {
        RockData shale = master.getCurrentRockDataEncapsulator().getRockDataForName("Shale");
        ScientificEquation fit = new ScientificEquation();
        fit.setEquationName("Field fit");
        fit.setEquationForm("2*DT");
        com.prinonex.xkria.data.encapsulators.ScientificEquationEncapsulator imported =
                new com.prinonex.xkria.data.encapsulators.ScientificEquationEncapsulator();
        imported.getScientificEquationList().add(fit);
        // The imported equation is put straight into the rock's map under a key with no registry
        // equations.
        shale.getImportedEquationsMap().put("correlations.field.fit", imported);
        RockType_EquationPanel panel = (RockType_EquationPanel) equationPanel();
        SwingUtilities.invokeAndWait(() -> panel.updateEquations(shale, "correlations.field.fit", "Field Fit", "W001", "WB001"));
        assertEquals(java.util.Arrays.asList("Field fit"), panel.getAllEquationNames());
    }

    @Test
    void userDefinedEntryShowsItsStoredOutputUnit() throws Exception {
        select(RockTypes_Tree_Panel.class, "Shale");
        userDefined("Shale UCS", "0.5*DT+10");
        // The second combo in walk order is the output unit. Switching to another method and back
        // shows it comes from what Apply stored.
        JComboBox<?> unit = all(equationPanel(), JComboBox.class, new java.util.ArrayList<>()).get(1);
        SwingUtilities.invokeAndWait(() -> unit.setSelectedItem("kPa"));
        click("Apply");
        SwingUtilities.invokeAndWait(() -> methodCombo().setSelectedItem("Horsrud (2001)"));
        SwingUtilities.invokeAndWait(() -> methodCombo().setSelectedItem("User Defined"));
        assertEquals("kPa", unit.getSelectedItem());
    }
}
