// Stand-in for the host application's UpdatableComboBoxEditor.
package com.prinonex.common.ui.table;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

/**
 * A table cell editor that offers a list of choices in a combo box.
 */
public class UpdatableComboBoxEditor extends DefaultCellEditor {

    /**
     * @param items the choices; null offers none
     */
    public UpdatableComboBoxEditor(String[] items) {
        super(items == null ? new JComboBox<String>() : new JComboBox<>(items));
    }
}
