/*
 * Drives the formations table of the lithology panel through its Add, Export and Import buttons.
 * Export writes Lithology.xml in the working directory, and that file is deleted after each test.
 * The table is filled on the event dispatch thread. The dialogs raised by the buttons are then
 * answered through answerNextDialog: export's message is dismissed, and import's file chooser is
 * pointed at the exported file. The tests expect only rows with a rock to be exported, and
 * imported rows to be appended below the existing ones with a color filled in.
 */
package com.prinonex.lithology;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.prinonex.lithology.panels.Lithology_Panel;
import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class LithologyPanelTest {

    /**
     * A relative path, so it resolves against the working directory where the export is expected
     * to land.
     */
    private final File exported = new File("Lithology.xml");

    @AfterEach
    void removeExport() {
        exported.delete();
    }

    @Test
    void rowsExportedToXmlImportBackBelowTheTableRows() throws Exception {
        Lithology_Panel[] panel = new Lithology_Panel[1];
        SwingUtilities.invokeAndWait(() -> {
            panel[0] = new Lithology_Panel();
            JButton add = SwingTestSupport.find(panel[0], JButton.class, "Add");
            add.doClick();
            add.doClick();
            JTable table = panel[0].getFormationsWellIntersectionsTable();
            table.setRowSelectionInterval(1, 1);
            // Values are entered as strings. The import later returns the depth as a Float.
            Object[] row = {"Top Shale", "Shale", "1200", "1190", "1350", "1338"};
            for (int col = 0; col < row.length; col++) {
                table.setValueAt(row[col], 1, col);
            }
            // Row 0 loses its rock, so only row 1 should be written.
            table.setValueAt(null, 0, 1);
        });
        JButton export = SwingTestSupport.find(panel[0], JButton.class, "Export");
        SwingTestSupport.answerNextDialog(export::doClick, dialog -> dialog.dispose());
        String xml = Files.readString(exported.toPath());
        // Splitting with limit -1 keeps trailing empty parts, so an occurrence at the very end
        // still counts: "a<formationList>".split gives two parts, which is one occurrence.
        assertEquals(1, xml.split("<formationList>", -1).length - 1);

        JButton importButton = SwingTestSupport.find(panel[0], JButton.class, "Import");
        SwingTestSupport.answerNextDialog(importButton::doClick, dialog -> {
            JFileChooser chooser = SwingTestSupport.find(dialog.getContentPane(), JFileChooser.class, null);
            chooser.setSelectedFile(exported.getAbsoluteFile());
            chooser.approveSelection();
        });
        JTable table = panel[0].getFormationsWellIntersectionsTable();
        // Two rows from Add plus one imported row; the imported row is appended as row 2.
        assertEquals(3, table.getRowCount());
        assertEquals("Top Shale", table.getValueAt(2, 0));
        assertEquals("Shale", table.getValueAt(2, 1));
        // The depth typed as "1350" comes back from the file as the Float 1350.
        assertEquals(1350f, table.getValueAt(2, 4));
        assertNotNull(table.getValueAt(2, 7));
        // Row 0 keeps the default name that Add gave it.
        assertEquals("Formation - 1", table.getValueAt(0, 0));

        SwingTestSupport.answerNextDialog(export::doClick, dialog -> dialog.dispose());
        // The imported row has a rock too, so a second export writes two formations.
        assertEquals(2, Files.readString(exported.toPath()).split("<formationList>", -1).length - 1);
    }

    @Test
    void rowsWithoutARockAreLeftOutOfTheExportAndImportedRowsGetAColor() throws Exception {
        Lithology_Panel[] panel = new Lithology_Panel[1];
        SwingUtilities.invokeAndWait(() -> {
            panel[0] = new Lithology_Panel();
            SwingTestSupport.find(panel[0], JButton.class, "Add").doClick();
            SwingTestSupport.find(panel[0], JButton.class, "Add").doClick();
            // Only row 1 gets values. Row 0 keeps what Add gave it and has no rock, so it is left
            // out of the export.
            Object[] row = {"Top Shale", "Shale", "1200", "1190", "1350", "1338"};
            for (int col = 0; col < row.length; col++) {
                panel[0].getFormationsWellIntersectionsTable().setValueAt(row[col], 1, col);
            }
        });
        SwingTestSupport.answerNextDialog(SwingTestSupport.find(panel[0], JButton.class, "Export")::doClick,
                dialog -> dialog.dispose());
        assertEquals(1, Files.readString(exported.toPath()).split("<formationList>", -1).length - 1);

        SwingTestSupport.answerNextDialog(SwingTestSupport.find(panel[0], JButton.class, "Import")::doClick, dialog -> {
            JFileChooser chooser = SwingTestSupport.find(dialog.getContentPane(), JFileChooser.class, null);
            chooser.setSelectedFile(exported.getAbsoluteFile());
            chooser.approveSelection();
        });
        // Column 6 of the imported row is expected to hold the int RGB value of gray.
        assertEquals(Color.gray.getRGB(), panel[0].getFormationsWellIntersectionsTable().getValueAt(2, 6));
    }
}
