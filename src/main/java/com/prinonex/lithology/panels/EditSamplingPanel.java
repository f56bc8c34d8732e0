/*
 * Content panel of the sampling dialog. EditSamplingDialog builds it with itself and the current
 * step, and the panel makes OK that dialog's default button so Enter submits. OK parses the text
 * and refuses anything that is not a finite number greater than zero, showing a warning and
 * leaving the dialog open. A valid value is handed over through setSamplingRateMeter before the
 * dialog is disposed. Cancel only disposes.
 */
package com.prinonex.lithology.panels;

import com.prinonex.lithology.dialog.EditSamplingDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Content of the sampling dialog: the step of the lithology calculation in metres. OK hands a
 * value greater than zero to the dialog and closes it; Cancel closes it and leaves the dialog's
 * value as it was.
 */
public class EditSamplingPanel extends JPanel {

    /**
     * The dialog that holds this panel; both buttons close it, and OK also writes the step into
     * it.
     */
    private final EditSamplingDialog dialog;
    private JTextField samplingTextField;
    private JButton okJButton;
    private JButton cancelJButton;

    public EditSamplingPanel(EditSamplingDialog dlg, double samplingMeters) {
        this.dialog = dlg;
        initComponents();
        samplingTextField.setText(String.valueOf(samplingMeters));
        // The default button is set on the dialog's root pane, so Enter in the field presses OK.
        dlg.getRootPane().setDefaultButton(okJButton);
    }

    private void initComponents() {
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));

        JPanel inputPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        inputPanel.setBorder(BorderFactory.createTitledBorder("Lithology sampling"));
        inputPanel.add(new JLabel("Sampling (m):"));
        samplingTextField = new JTextField(10);
        inputPanel.add(samplingTextField);
        add(inputPanel, BorderLayout.CENTER);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        okJButton = new JButton("OK");
        okJButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                okJButtonActionPerformed();
            }
        });
        buttonPanel.add(okJButton);
        cancelJButton = new JButton("Cancel");
        cancelJButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                dialog.dispose();
            }
        });
        buttonPanel.add(cancelJButton);
        add(buttonPanel, BorderLayout.PAGE_END);
    }

    private void okJButtonActionPerformed() {
        double sampling;
        try {
            sampling = Double.parseDouble(samplingTextField.getText().trim());
        } catch (NumberFormatException ex) {
            sampling = Double.NaN;
        }
        // NaN fails this test as well, so text that is not a number is refused here.
        if (!(sampling > 0) || Double.isInfinite(sampling)) {
            JOptionPane.showMessageDialog(this, "Sampling must be a number greater than 0", "Sampling",
                    JOptionPane.WARNING_MESSAGE);
            return;
        }
        // For example, the text "0.25" hands 0.25 m to the dialog.
        dialog.setSamplingRateMeter(sampling);
        // The value is set before disposal, so the dialog already holds it when its caller
        // resumes.
        dialog.dispose();
    }
}
