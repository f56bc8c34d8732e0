// Stand-in for the host application's PrinonexProgressPanel.
package com.prinonex.common.utils;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * The application's progress bar, with a message and the kind of process running. The main
 * window shows this panel in its status bar.
 */
public final class PrinonexProgressPanel extends JPanel {

    private static PrinonexProgressPanel instance;

    private final JLabel messageLabel = new JLabel(" ");
    private final JLabel processLabel = new JLabel();
    private final JProgressBar progressBar = new JProgressBar();

    private PrinonexProgressPanel() {
        super(new BorderLayout(6, 0));
        add(processLabel, BorderLayout.WEST);
        add(messageLabel, BorderLayout.CENTER);
        add(progressBar, BorderLayout.EAST);
        progressBar.setVisible(false);
    }

    public static synchronized PrinonexProgressPanel getInstance() {
        if (instance == null) {
            instance = new PrinonexProgressPanel();
        }
        return instance;
    }

    /**
     * The message as label text (HTML, so that the spacing entities of callers show).
     */
    public String get_ProgressMessage(String message) {
        return "<html>" + message + "</html>";
    }

    /**
     * Starts a progress from 0 to max with the message.
     */
    public void initProgressBarDeterminate(String message, int max, boolean stringPainted, boolean borderPainted) {
        progressBar.setIndeterminate(false);
        progressBar.setMinimum(0);
        progressBar.setMaximum(max);
        progressBar.setValue(0);
        progressBar.setStringPainted(stringPainted);
        progressBar.setBorderPainted(borderPainted);
        progressBar.setVisible(true);
        messageLabel.setText(message);
    }

    public void setProcessType(String processType) {
        processLabel.setText(processType);
    }

    public void setLabelMessage(String message) {
        messageLabel.setText(message);
    }

    public void setMaximumProgress(int max) {
        progressBar.setMaximum(max);
    }

    public void setProgress(int progress) {
        progressBar.setValue(progress);
    }

    /**
     * Ends the progress and clears the messages.
     */
    public void finish() {
        progressBar.setValue(progressBar.getMaximum());
        progressBar.setVisible(false);
        messageLabel.setText(" ");
        processLabel.setText("");
    }

    /**
     * True from initProgressBarDeterminate until finish.
     */
    public boolean isRunning() {
        return progressBar.isVisible();
    }
}
