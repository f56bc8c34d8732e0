package com.prinonex.lithology;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prinonex.lithology.dialog.compositorJDialog;
import java.awt.event.WindowEvent;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

class DialogsTest {

    @Test
    void compositorDialogOpensAndClosesOnTheWindowButton() throws Exception {
        compositorJDialog[] dialog = new compositorJDialog[1];
        SwingUtilities.invokeAndWait(() -> {
            dialog[0] = new compositorJDialog(null, false);
            dialog[0].setVisible(true);
        });
        assertTrue(dialog[0].isShowing());
        SwingUtilities.invokeAndWait(() -> dialog[0].dispatchEvent(new WindowEvent(dialog[0], WindowEvent.WINDOW_CLOSING)));
        assertFalse(dialog[0].isDisplayable());
    }
}
