package com.prinonex.lithology;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.function.Consumer;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Drives Swing components in tests: clicks buttons by text and answers modal dialogs from another thread.
 */
final class SwingTestSupport {

    private SwingTestSupport() {
    }

    static <T extends Component> T find(Container root, Class<T> type, String text) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && (text == null
                    || (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())))) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = find((Container) c, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Runs the action on the event thread; the next modal dialog it opens is handed to the answer, which must close it.
     */
    static void answerNextDialog(Runnable action, Consumer<JDialog> answer) throws Exception {
        Thread answering = new Thread(() -> {
            for (int i = 0; i < 200; i++) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing() && ((JDialog) w).isModal()) {
                        try {
                            SwingUtilities.invokeAndWait(() -> answer.accept((JDialog) w));
                        } catch (Exception ex) {
                            throw new IllegalStateException(ex);
                        }
                        return;
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException ex) {
                    return;
                }
            }
        });
        answering.start();
        SwingUtilities.invokeAndWait(action);
        answering.join();
    }
}
