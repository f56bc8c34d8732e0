/*
 * Tests for the rock-type creation dialog. Each test opens a fresh copy of the sample project and
 * reaches the dialog's private Swing fields by reflection. It clicks buttons on the event thread
 * and answers the modal dialogs those clicks open through SwingTestSupport. Results are checked in
 * the widgets, in RockTypes_Cache, and after restart() in what the project store reads back. Setup
 * and teardown clear the cached rock types for the project name, so a dialog never shows types
 * left in the cache by an earlier test or an earlier opening.
 */
package com.prinonex.lithology;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prinonex.lithology.dialog.NewRocktypeCreationDialg;
import com.prinonex.lithology.panels.RockSettingsMainPanel;
import com.prinonex.petrabytes.dataorg.PetraBytes_Manager;
import com.prinonex.petrabytes.dataorg.PetraBytes_Project;
import com.prinonex.petrabytes.io.PB_Log_IO_Manager;
import com.prinonex.petrabytes.io.util.RockTypes_Cache;
import com.prinonex.xkria.data.encapsulators.IntervalSegment;
import com.prinonex.xkria.data.encapsulators.LithologySegment;
import com.prinonex.xkria.data.encapsulators.RockData;
import com.prinonex.xkria.data.encapsulators.RockDataEncapsulator;
import com.prinonex.xkria.data.encapsulators.ScientificEqn_XML_IO;
import com.prinonex.xkria.data.encapsulators.SegmentEncapsulator;
import com.prinonex.xkria.energy.lithlogy.util.LithologyCutOffSegment;
import com.prinonex.xkria.energy.lithlogy.util.LithologyEncapsulator_XML_IO;
import com.prinonex.xkria.lithology.mod.Installer;
import com.prinonex.xkria.lithology.mod.Lithology_Module_Manager;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.function.Consumer;
import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NewRockTypeDialogTest {

    /**
     * JUnit gives each test a new temporary folder, and the sample project is copied into it, so
     * no test sees rock types saved by another.
     */
    @TempDir
    Path dir;
    private PetraBytes_Project project;
    /**
     * Replaced by restart() and openDialog(); close() disposes whichever dialog this field holds
     * last.
     */
    private NewRocktypeCreationDialg dialog;

    @BeforeAll
    static void startModule() {
        // Runs once for the whole class, before any project copy is opened.
        new Installer().restored();
    }

    @BeforeEach
    void open() throws Exception {
        // The order matters: the project copy must be open before the cache is cleared for its
        // name, and the cache must be cleared before the dialog reads the rock types.
        project = SampleProject.openCopy(dir);
        forgetCachedRockTypes();
        dialog = openDialog();
    }

    @AfterEach
    void close() throws Exception {
        // invokeAndWait makes the dispose finish on the event thread before the cache entry is
        // cleared.
        SwingUtilities.invokeAndWait(() -> dialog.dispose());
        forgetCachedRockTypes();
    }

    @Test
    void selectingARockTypeFillsTheFieldsAndTheNineTabs() throws Exception {
        select("Shale");
        assertEquals("Shale", text("rocktypeTextField"));
        assertEquals("2600", text("bulkDensityTextField"));
        // Reflection looks the field up by its exact declared name, so the spelling here must
        // match the dialog's field.
        assertEquals("kg/m3", this.<JComboBox<?>>part("denistyUnitCombo").getSelectedItem());
        JTabbedPane tabs = part("MasterTabPanel");
        // Tab 1 is checked by title, and tabs 0 and 1 by their selected methods; method(0) and
        // equation(0) read the panel of tab 0.
        assertEquals(9, tabs.getTabCount());
        assertEquals("Internal Friction", tabs.getTitleAt(1));
        assertEquals("Horsrud (2001)", method(0).getSelectedItem());
        assertEquals("Lal (1999)", method(1).getSelectedItem());
        assertEquals("0.77*(304.8/DT)^2.93", equation(0).getText());
        // Apply stays disabled because nothing has been edited since the selection.
        assertFalse(this.<JButton>part("applyButton").isEnabled());
    }

    @Test
    void densityAndMatrixTransitTimeConvertWhenTheirUnitChanges() throws Exception {
        select("Shale");
        // Both unit changes run in one event-thread task, and the assertions run only after it
        // returns. Example: 2600 kg/m3 divided by 1000 gives the 2.6 g/cm3 expected below.
        SwingUtilities.invokeAndWait(() -> {
            this.<JComboBox<?>>part("denistyUnitCombo").setSelectedItem("g/cm3");
            this.<JComboBox<?>>part("MatrixTTUnitCombo").setSelectedItem("us/m");
        });
        assertEquals("2.6", text("bulkDensityTextField"));
        assertEquals("229.6588", text("matrixttTextField"));
    }

    @Test
    void rockTypeAddedFromShaleIsSavedAndShowsAfterARestart() throws Exception {
        // addShaleB() saves ShaleB through OK, and restart() reopens the project from its file and
        // empties the cache, so the values below come from the store.
        addShaleB();
        dialog = restart();
        select("ShaleB");
        assertEquals("2.45", text("bulkDensityTextField"));
        assertEquals("g/cm3", this.<JComboBox<?>>part("denistyUnitCombo").getSelectedItem());
        assertEquals("User Defined", method(0).getSelectedItem());
        assertEquals("3*(304.8/DT)^2", equation(0).getText());
        RockData shaleB = rocks().getRockDataForName("ShaleB");
        // ShaleB gets code 15 in this sample project.
        assertEquals(15, shaleB.getCode());
        assertEquals("Shale", shaleB.getParentRockType());
        assertEquals("MyUCS", shaleB.getUcsUserDefinedEqnName());
        // The User Defined choice made on the copy did not reach its parent: Shale's selected UCS
        // method is still null.
        assertNull(rocks().getRockDataForName("Shale").getUCSSelectedMethod());
    }

    @Test
    void removingAUserRockTypeResetsTheCutOffsThatUsedItAndRecomputesTheLithology() throws Exception {
        addShaleB();
        // The gamma fields hold rock codes here. 15 is ShaleB's code and must be reset by the
        // removal, while 3 must be left as it is.
        LithologyCutOffSegment cutOff = new LithologyCutOffSegment();
        cutOff.setX1(60);
        cutOff.setX2(60);
        cutOff.setY1(1500);
        cutOff.setY2(1800);
        cutOff.setLowGamma(3);
        cutOff.setHighGamma(15);
        SegmentEncapsulator cutOffs = new SegmentEncapsulator();
        cutOffs.add(cutOff, 0);
        // The cut-offs are stored for wellbore WB001 of well W001 before the removal, so the
        // removal has a stored cut-off to rewrite.
        Lithology_Module_Manager.getInstance("xkria.lithology", "W001", "WB001").saveCutoffEncapsulatorToHDF(cutOffs, "W001", "WB001");
        select("ShaleB");
        // The remove click is answered with Yes to the confirmation, then OK to the notice that
        // follows.
        SwingTestSupport.answerNextDialog(() -> tooltipButton("Remove selected rocktype").doClick(), button("Yes"), button("OK"));
        assertFalse(rocks().isRockTypeExist("ShaleB"));
        LithologyCutOffSegment stored = (LithologyCutOffSegment) Lithology_Module_Manager
                .getInstance("xkria.lithology", "W001", "WB001").getCuttoffsFromHDF("W001", "WB001").getSegmentsMap().get(0);
        // The reset value is taken from a fresh segment's default rather than a literal.
        assertEquals(new LithologyCutOffSegment().getHighGamma(), stored.getHighGamma());
        assertEquals(3, stored.getLowGamma());
        // The recomputed lithology is read back from the project's log store. A non-empty map with
        // no segment of code 15 shows it was rebuilt without ShaleB.
        SegmentEncapsulator lithology = (SegmentEncapsulator) LithologyEncapsulator_XML_IO.getObjectFromXml(PB_Log_IO_Manager
                .getInstance(dir.toString()).getSpecialLogDataset(name(), "W001", "WB001", "Lithology_Encapsulator"));
        assertFalse(lithology.getSegmentsMap().isEmpty());
        for (IntervalSegment segment : lithology.getSegmentsMap().values()) {
            assertTrue(((LithologySegment) segment).getLithCode() != 15);
        }
        dialog = restart();
        assertFalse(rocks().isRockTypeExist("ShaleB"));
    }

    @Test
    void customPngImageIsTakenAndKeptWithTheRockType() throws Exception {
        File png = dir.resolve("dots.png").toFile();
        // A 20 by 20 image; the icon width of 20 checked after the restart shows the label was
        // loaded from this file.
        ImageIO.write(new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB), "png", png);
        select("Shale");
        // The browse click opens a file chooser, which chooseFile answers; Apply then raises a
        // notice answered with OK.
        SwingTestSupport.answerNextDialog(() -> this.<JButton>part("browseImageButton").doClick(), chooseFile(png));
        SwingTestSupport.answerNextDialog(() -> this.<JButton>part("applyButton").doClick(), button("OK"));
        dialog = restart();
        select("Shale");
        assertEquals(png.getAbsolutePath(), text("imgPathTextField"));
        // Picking a file clears the default-image flag of the stored Shale data.
        assertFalse(rocks().getRockDataForName("Shale").isDefaultImage());
        assertEquals(20, ((ImageIcon) this.<JLabel>part("imageLabel").getIcon()).getIconWidth());
    }

    @Test
    void rockTypesExportedToARocktypeFileImportIntoAnotherProject() throws Exception {
        addShaleB();
        File file = dir.resolve("mine.rocktype").toFile();
        SwingTestSupport.answerNextDialog(() -> tooltipButton("Export rock types").doClick(),
                d -> {
                    // Row 15 of the export tree is selected before the export.
                    SwingTestSupport.find(d.getContentPane(), JTree.class, null).setSelectionRow(15);
                    // Queued with invokeLater so this answer returns before the Export click opens
                    // the file chooser, which the next answer handles.
                    SwingUtilities.invokeLater(SwingTestSupport.find(d.getContentPane(), JButton.class, "Export")::doClick);
                },
                chooseFile(file), button("OK"));
        SwingUtilities.invokeAndWait(() -> dialog.dispose());
        // The second project is a new copy in a subfolder of the same temporary folder, so it
        // starts without ShaleB.
        project = SampleProject.openCopy(dir.resolve("other"));
        forgetCachedRockTypes();
        dialog = openDialog();
        SwingTestSupport.answerNextDialog(() -> tooltipButton("Import rock types").doClick(), chooseFile(file),
                d -> {
                    SwingTestSupport.find(d.getContentPane(), JTree.class, null).setSelectionRow(1);
                    // Clicked directly, because no further dialog is answered after the import.
                    SwingTestSupport.find(d.getContentPane(), JButton.class, "Import").doClick();
                });
        dialog = restart();
        // The bulk density is stored as 2.45 in the receiving project.
        assertEquals(2.45, rocks().getRockDataForName("ShaleB").getBulkDensity());
    }

    @Test
    void equationOfTheShownTabIsExportedAsAnEqnFile() throws Exception {
        select("Shale");
        // The chooser is given the folder itself, and the file is named after the method shown on
        // tab 0, Horsrud (2001).
        SwingTestSupport.answerNextDialog(() -> this.<JButton>part("exportBtn").doClick(), chooseFile(dir.toFile()), button("OK"));
        assertEquals("0.77*(304.8/DT)^2.93",
                ScientificEqn_XML_IO.getScientificEquation(dir.resolve("Horsrud (2001).eqn").toFile()).getEquationForm());
    }

    @Test
    void applyRefusesAnEmptyOrTakenNameAnUnreadableNumberAndAnInvalidEquation() throws Exception {
        select("Shale");
        // After this click the name field is empty, so the first apply fails on the name check.
        SwingUtilities.invokeAndWait(() -> this.<JButton>part("addRocktypeButton").doClick());
        assertEquals("Rock Type Name should not be Empty!", apply());
        type("rocktypeTextField", "sand stone");
        // The typed "sand stone" is reported as sandStone, the form in which it is compared with
        // the existing names.
        assertEquals("<html>Rock Type Name <b>sandStone</b> already exists!</html>", apply());
        type("rocktypeTextField", "ShaleC");
        type("bulkDensityTextField", "2.4x");
        assertEquals("Please enter valid Bulk Density!", apply());
        type("bulkDensityTextField", "2400");
        SwingUtilities.invokeAndWait(() -> method(0).setSelectedItem("User Defined"));
        // The missing closing parenthesis makes the form unparsable. The check at 206 shows the
        // tab holding the error stays selected.
        type(equation(0), "3*(304.8/DT");
        assertEquals("Invalid UCS Equation", apply());
        assertEquals(0, this.<JTabbedPane>part("MasterTabPanel").getSelectedIndex());
        // XYZ is not an input the equation can use, so this form is refused as well.
        type(equation(0), "3*XYZ");
        assertEquals("Invalid UCS Equation", apply());
        assertFalse(rocks().isRockTypeExist("ShaleC"));
        // No rocktypes.xml appears in the project folder, so no failed apply wrote anything.
        assertFalse(dir.resolve("rocktypes.xml").toFile().exists());
    }

    @Test
    void okAfterAFailedApplyKeepsTheDialogOpenWithTheEdits() throws Exception {
        select("Shale");
        type("bulkDensityTextField", "2.4x");
        assertEquals("Please enter valid Bulk Density!", apply());
        // OK runs the same checks as Apply, so the dialog stays open with the same message.
        SwingUtilities.invokeAndWait(() -> this.<JButton>part("okButton").doClick());
        assertTrue(dialog.isDisplayable());
        assertEquals("Please enter valid Bulk Density!", this.<JLabel>part("Validationlbl").getText());
    }

    @Test
    void removalIsSavedWhileAValidationMessageIsShown() throws Exception {
        addShaleB();
        select("ShaleB");
        type("bulkDensityTextField", "2.4x");
        // The result is ignored; only the visible message matters while the removal runs.
        apply();
        SwingTestSupport.answerNextDialog(() -> tooltipButton("Remove selected rocktype").doClick(), button("Yes"), button("OK"));
        dialog = restart();
        assertFalse(rocks().isRockTypeExist("ShaleB"));
    }

    @Test
    void rockTypeExportToAFileThatCannotBeWrittenIsReportedAsFailed() throws Exception {
        // One-element arrays let the answer lambdas hand values back to the test thread.
        JDialog[] export = new JDialog[1];
        String[] title = new String[1];
        SwingTestSupport.answerNextDialog(() -> tooltipButton("Export rock types").doClick(),
                d -> {
                    export[0] = d;
                    SwingTestSupport.find(d.getContentPane(), JTree.class, null).setSelectionRow(1);
                    SwingUtilities.invokeLater(SwingTestSupport.find(d.getContentPane(), JButton.class, "Export")::doClick);
                },
                chooseFile(dir.resolve("missing").resolve("mine.rocktype").toFile()),
                d -> {
                    title[0] = d.getTitle();
                    d.dispose();
                    // The export dialog is closed later on the event thread, after this answer has
                    // returned.
                    SwingUtilities.invokeLater(export[0]::dispose);
                });
        assertEquals("Export Failed", title[0]);
    }

    /**
     * Leaves a saved ShaleB in the project and a newly opened dialog in the dialog field. Both
     * selections are made in the same task as the create click, before any field is typed into.
     */
    private void addShaleB() throws Exception {
        select("Shale");
        SwingUtilities.invokeAndWait(() -> {
            tooltipButton("Create new rocktype from selected").doClick();
            this.<JComboBox<?>>part("denistyUnitCombo").setSelectedItem("g/cm3");
            method(0).setSelectedItem("User Defined");
        });
        type("rocktypeTextField", "ShaleB");
        type("bulkDensityTextField", "2.45");
        type(userDefinedName(0), "MyUCS");
        type(equation(0), "3*(304.8/DT)^2");
        // OK saves and closes the dialog, which the assertion on the next line checks; the notice
        // is answered with OK.
        SwingTestSupport.answerNextDialog(() -> this.<JButton>part("okButton").doClick(), button("OK"));
        assertFalse(dialog.isDisplayable());
        dialog = openDialog();
    }

    /** Apply with one form error: nothing is saved and the error is shown. */
    private String apply() throws Exception {
        SwingUtilities.invokeAndWait(() -> this.<JButton>part("applyButton").doClick());
        JLabel label = part("Validationlbl");
        // Fails the test if the apply succeeded and showed no message.
        assertTrue(label.isVisible());
        return label.getText();
    }

    private NewRocktypeCreationDialg openDialog() throws Exception {
        // The array carries the dialog built on the event thread back to the caller.
        NewRocktypeCreationDialg[] d = new NewRocktypeCreationDialg[1];
        SwingUtilities.invokeAndWait(() -> {
            // The dialog is created without an owner and as non-modal, so setVisible(true) returns
            // and invokeAndWait can finish.
            d[0] = new NewRocktypeCreationDialg(null, false);
            d[0].setVisible(true);
        });
        return d[0];
    }

    /** A new start on the same project folder: the rock types are read back from the project store. */
    private NewRocktypeCreationDialg restart() throws Exception {
        SwingUtilities.invokeAndWait(() -> dialog.dispose());
        // Opens the same project again from its HDF file path, and the project field is replaced
        // with the result.
        project = PetraBytes_Manager.getInstance().openProject(project.getProject_Properties().getHDFFilePath());
        forgetCachedRockTypes();
        return openDialog();
    }

    private void forgetCachedRockTypes() {
        // Setting null for the project name drops the cached entry, so the next read goes back to
        // the project.
        RockTypes_Cache.getInstance().setProjectRockTypeInCache(name(), null);
    }

    private String name() {
        return project.getProject_Properties().getProjectName();
    }

    private RockDataEncapsulator rocks() {
        return RockTypes_Cache.getInstance().getRockTypesFromCache(name(), true);
    }

    private void select(String rock) throws Exception {
        SwingUtilities.invokeAndWait(() -> dialog.setRocktypeSelection(rock));
    }

    /**
     * Reads the dialog's private field by name. A missing name becomes IllegalStateException, and
     * the cast is unchecked, so a wrong T fails only where the caller uses the value.
     */
    private <T> T part(String field) {
        try {
            Field f = NewRocktypeCreationDialg.class.getDeclaredField(field);
            f.setAccessible(true);
            @SuppressWarnings("unchecked")
            T value = (T) f.get(dialog);
            return value;
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private <T> T tab(int index) {
        @SuppressWarnings("unchecked")
        T panel = (T) this.<JTabbedPane>part("MasterTabPanel").getComponentAt(index);
        return panel;
    }

    /**
     * The field is looked up on RockSettingsMainPanel, so the tab at this index must be one. For
     * any other object Field.get throws IllegalArgumentException, which this catch does not
     * handle.
     */
    private <T> T tabPart(int index, String field) {
        try {
            Field f = RockSettingsMainPanel.class.getDeclaredField(field);
            f.setAccessible(true);
            @SuppressWarnings("unchecked")
            T value = (T) f.get(tab(index));
            return value;
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private JComboBox<?> method(int tab) {
        return tabPart(tab, "equationTypeCombo");
    }

    private JTextField equation(int tab) {
        return tabPart(tab, "equationTextField");
    }

    private JTextField userDefinedName(int tab) {
        return tabPart(tab, "userDefinedEqnNameTextField");
    }

    private String text(String field) {
        return this.<JTextField>part(field).getText();
    }

    private void type(String field, String text) throws Exception {
        type(this.<JTextField>part(field), text);
    }

    /** Types into a field as a user does: the field's key listeners see the keystroke. */
    private static void type(JTextField field, String text) throws Exception {
        // Only keyPressed is called, with a fixed 'a' key whatever text was set; the listeners
        // react to the press, not to the character.
        SwingUtilities.invokeAndWait(() -> {
            field.setText(text);
            for (KeyListener l : field.getKeyListeners()) {
                l.keyPressed(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_A, 'a'));
            }
        });
    }

    private JButton tooltipButton(String tooltip) {
        // Only these four buttons are searched. An unknown tooltip throws IllegalArgumentException
        // carrying that tooltip.
        for (JButton b : new JButton[]{part("addRocktypeButton"), part("removeRockTypeButton"),
            part("importRockTypeButton"), part("exportRockTypeButton")}) {
            if (tooltip.equals(b.getToolTipText())) {
                return b;
            }
        }
        throw new IllegalArgumentException(tooltip);
    }

    private static Consumer<JDialog> button(String text) {
        // Matches any button type by its text inside the dialog's content pane.
        return d -> SwingTestSupport.find(d.getContentPane(), AbstractButton.class, text).doClick();
    }

    private static Consumer<JDialog> chooseFile(File file) {
        return d -> {
            JFileChooser chooser = SwingTestSupport.find(d.getContentPane(), JFileChooser.class, null);
            // approveSelection closes the chooser as if the user had approved the selected file.
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        };
    }
}
