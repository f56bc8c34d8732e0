/*
 * Builds two Swing dialogs on the event dispatch thread and checks what the test thread can read
 * from them afterwards. The first test checks that the compositor dialog is disposed on a
 * window-closing event, the second that the rock type picker returns the rocks chosen in its two
 * trees, and the third that the compositor's method cell offers three items. Each dialog reference
 * is kept in a one-element array, because the lambdas given to invokeAndWait can only capture
 * effectively final locals. The assertions run after invokeAndWait returns, so the dialog work has
 * finished by then.
 */
package com.prinonex.lithology;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prinonex.lithology.dialog.compositorJDialog;
import com.prinonex.lithology.dialog.lithologyTypeselectionDialog;
import com.prinonex.petrabytes.dataorg.PetraBytes_Project;
import com.prinonex.petrabytes.io.util.RockTypes_Cache;
import com.prinonex.xkria.lithology.mod.Installer;
import java.awt.Container;
import java.awt.event.WindowEvent;
import java.nio.file.Path;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DialogsTest {

    @Test
    void compositorDialogOpensAndClosesOnTheWindowButton() throws Exception {
        compositorJDialog[] dialog = new compositorJDialog[1];
        SwingUtilities.invokeAndWait(() -> {
            dialog[0] = new compositorJDialog(null, false);
            dialog[0].setVisible(true);
        });
        assertTrue(dialog[0].isShowing());
        // The WINDOW_CLOSING event is dispatched as the title bar's close button would send it.
        // isDisplayable turns false only once the native resources are released, so the test
        // expects disposal and not just hiding.
        SwingUtilities.invokeAndWait(() -> dialog[0].dispatchEvent(new WindowEvent(dialog[0], WindowEvent.WINDOW_CLOSING)));
        assertFalse(dialog[0].isDisplayable());
    }

    @Test
    void rockTypePickerGivesTheChosenLowAndHighGammaRocks(@TempDir Path dir) throws Exception {
        // The module is started and a copy of the sample project is opened before the dialog is
        // built, because the dialog's rock list comes from the cache under that project's name.
        new Installer().restored();
        PetraBytes_Project project = SampleProject.openCopy(dir);
        lithologyTypeselectionDialog[] dialog = new lithologyTypeselectionDialog[1];
        SwingUtilities.invokeAndWait(() -> {
            dialog[0] = new lithologyTypeselectionDialog(null, false, RockTypes_Cache.getInstance()
                    .getRockTypesFromCache(project.getProject_Properties().getProjectName(), true));
            dialog[0].setVisible(true);
            JSplitPane split = SwingTestSupport.find(dialog[0].getContentPane(), JSplitPane.class, null);
            // Row 3 of the left tree and row 1 of the right tree are expected to be Sandstone
            // (code 3, bulk density 2650) as the low-gamma rock and Shale (code 1) as the
            // high-gamma rock.
            SwingTestSupport.find((Container) split.getLeftComponent(), JTree.class, null).setSelectionRow(3);
            SwingTestSupport.find((Container) split.getRightComponent(), JTree.class, null).setSelectionRow(1);
            // After OK the dialog is expected to be hidden while its choices can still be read.
            SwingTestSupport.find(dialog[0].getContentPane(), JButton.class, "OK").doClick();
        });
        assertEquals("Sandstone", dialog[0].getLowGamma());
        assertEquals(3, dialog[0].getLowGammaCode());
        assertEquals(2650.0, dialog[0].getLowGammaBulkDensity());
        assertEquals("Shale", dialog[0].getHighGamma());
        assertEquals(1, dialog[0].getHighGammaCode());
        assertFalse(dialog[0].isVisible());
    }

    @Test
    void compositorMethodCellOffersTheThreeMethodsAtEachEdit() throws Exception {
        int[] items = new int[2];
        SwingUtilities.invokeAndWait(() -> {
            compositorJDialog dialog = new compositorJDialog(null, false);
            JTable table = SwingTestSupport.find(dialog.getContentPane(), JTable.class, null);
            for (int i = 0; i < items.length; i++) {
                // editCellAt returns false for a cell it cannot edit, and -1 records that so the
                // assertion fails. A second pass with the same count shows that starting another
                // edit does not add more items.
                items[i] = table.editCellAt(0, 4) ? ((JComboBox<?>) table.getEditorComponent()).getItemCount() : -1;
                // The edit is cancelled so that the next pass starts a fresh one.
                table.getCellEditor(0, 4).cancelCellEditing();
            }
            dialog.dispose();
        });
        assertArrayEquals(new int[]{3, 3}, items);
    }
}
