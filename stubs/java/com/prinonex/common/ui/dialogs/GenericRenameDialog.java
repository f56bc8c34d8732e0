// Stand-in for the host application's GenericRenameDialog.
package com.prinonex.common.ui.dialogs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks for a name (a new one, or a new name for an object being renamed). A name is accepted only
 * when it is not empty and not already in use; in rename mode it must also differ from the
 * current name.
 */
public class GenericRenameDialog extends JDialog {

    private final String initialName;
    private final String[] namesInUse;
    private final String objectLabel;
    private final boolean renameMode;
    private final JTextField nameField;
    private final JLabel messageLabel = new JLabel(" ");
    private boolean renamed;
    private String newname;

    public GenericRenameDialog(Frame owner, boolean modal, String initialName, String[] namesInUse, String objectLabel,
            boolean renameMode) {
        super(owner, modal);
        this.initialName = initialName == null ? "" : initialName;
        this.namesInUse = namesInUse == null ? new String[0] : namesInUse.clone();
        this.objectLabel = objectLabel == null ? "" : objectLabel;
        this.renameMode = renameMode;
        setTitle((renameMode ? "Rename " : "New ") + this.objectLabel);

        nameField = new JTextField(this.initialName, 24);
        JPanel fields = new JPanel(new BorderLayout(6, 6));
        fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 4, 10));
        fields.add(new JLabel(this.objectLabel + " name:"), BorderLayout.WEST);
        fields.add(nameField, BorderLayout.CENTER);
        fields.add(messageLabel, BorderLayout.SOUTH);

        JButton okButton = new JButton("OK");
        okButton.addActionListener(e -> _accept());
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);

        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(okButton);
        pack();
    }

    /**
     * True when a valid name was accepted.
     */
    public boolean isrenamed() {
        return renamed;
    }

    public String getNewname() {
        return newname;
    }

    private void _accept() {
        String name = nameField.getText().trim();
        String problem = null;
        if (name.isEmpty()) {
            problem = "Please enter a " + objectLabel.toLowerCase() + " name.";
        } else if (renameMode && name.equals(initialName)) {
            problem = "The name is unchanged.";
        } else {
            for (String used : namesInUse) {
                if (used != null && used.equalsIgnoreCase(name) && !(renameMode && used.equals(initialName))) {
                    problem = objectLabel + " \"" + name + "\" already exists.";
                    break;
                }
            }
        }
        if (problem != null) {
            messageLabel.setText("<html><font color='red'>" + problem + "</font></html>");
            pack();
            return;
        }
        newname = name;
        renamed = true;
        dispose();
    }
}
