/*
 * Helpers for Swing tests. find searches a component tree depth first. answerNextDialog runs an
 * action on the event thread while a second thread polls for modal dialogs and hands each new one
 * to the next answer; the two threads share the answered set and the failed slot.
 */
package com.prinonex.lithology;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Drives Swing components in tests: clicks buttons by text (or tool tip) and answers modal dialogs from another thread.
 */
final class SwingTestSupport {

    private SwingTestSupport() {
    }

    /**
     * Pre-order search that returns the first match or null. A null text matches any component of
     * the type; otherwise the match must be a button whose text or tool tip equals it.
     */
    static <T extends Component> T find(Container root, Class<T> type, String text) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && (text == null || (c instanceof AbstractButton
                    && (text.equals(((AbstractButton) c).getText()) || text.equals(((AbstractButton) c).getToolTipText()))))) {
                return type.cast(c);
            }
            // Descends into every container, whether or not the container itself matched the type.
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
     * Runs the action on the event thread; each modal dialog it opens in turn is handed to the next answer, which must
     * close it. A failed answer fails the caller.
     */
    @SafeVarargs
    static void answerNextDialog(Runnable action, Consumer<JDialog>... answers) throws Exception {
        // Holds the dialogs already handed out; its size also gives the index of the next answer.
        Set<Window> answered = new HashSet<>();
        Throwable[] failed = new Throwable[1];
        Thread answering = new Thread(() -> {
            // Polls every 50 ms, and i resets after each answer, so the thread waits about ten
            // seconds for each next dialog and stops once every answer is used.
            for (int i = 0; i < 200 && answered.size() < answers.length; i++) {
                for (Window w : Window.getWindows()) {
                    // add returns false for a dialog already answered, so a dialog that is still
                    // showing is not answered twice.
                    if (w instanceof JDialog && w.isShowing() && ((JDialog) w).isModal() && answered.add(w)) {
                        try {
                            // The answer runs on the event thread, which the open modal dialog
                            // keeps pumping; the index is the one just taken, so the second dialog
                            // gets answers[1].
                            SwingUtilities.invokeAndWait(() -> answers[answered.size() - 1].accept((JDialog) w));
                        } catch (Exception ex) {
                            // Disposing the dialog lets the blocked action return; the cause is
                            // the answer's own exception, unwrapped from invokeAndWait.
                            w.dispose();
                            failed[0] = ex.getCause();
                            return;
                        }
                        // Resets the wait count and breaks to rescan the window list from the
                        // start.
                        i = 0;
                        break;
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
        // Blocks until the action returns, and a modal dialog holds it until that dialog closes.
        SwingUtilities.invokeAndWait(action);
        answering.join();
        if (failed[0] != null) {
            throw new AssertionError(failed[0]);
        }
        // Reports too few dialogs, for example "Only 1 of 2 dialogs opened".
        if (answered.size() < answers.length) {
            throw new AssertionError("Only " + answered.size() + " of " + answers.length + " dialogs opened");
        }
    }
}
