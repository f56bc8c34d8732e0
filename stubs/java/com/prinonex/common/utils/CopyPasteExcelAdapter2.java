// Stand-in for the host application's CopyPasteExcelAdapter2.
package com.prinonex.common.utils;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.table.DefaultTableModel;

/**
 * Copy and paste between a table and a spreadsheet through the system clipboard, as
 * tab-separated rows: Ctrl+C copies the selected cells, Ctrl+V pastes at the selected cell.
 */
public class CopyPasteExcelAdapter2 implements ActionListener {

    private static final String COPY = "Copy";
    private static final String PASTE = "Paste";

    protected CopyPasteTable jTable1;
    protected Clipboard system;

    public CopyPasteExcelAdapter2(CopyPasteTable table) {
        jTable1 = table;
        system = Toolkit.getDefaultToolkit().getSystemClipboard();
        KeyStroke copy = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK, false);
        KeyStroke paste = KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK, false);
        jTable1.registerKeyboardAction(this, COPY, copy, JComponent.WHEN_FOCUSED);
        jTable1.registerKeyboardAction(this, PASTE, paste, JComponent.WHEN_FOCUSED);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (COPY.equals(e.getActionCommand())) {
            _copy();
        } else if (PASTE.equals(e.getActionCommand())) {
            pasteHandler();
        }
    }

    /**
     * Pastes the clipboard's tab-separated rows as text from the selected cell on.
     */
    public void pasteHandler() {
        if (jTable1.getSelectedRows().length == 0 || jTable1.getSelectedColumns().length == 0) {
            return;
        }
        int startRow = jTable1.getSelectedRows()[0];
        int startCol = jTable1.getSelectedColumns()[0];
        try {
            String text = (String) system.getContents(this).getTransferData(DataFlavor.stringFlavor);
            String[] rows = text.split("\n");
            addRows(startRow, rows.length);
            for (int i = 0; i < rows.length; i++) {
                String[] cells = rows[i].split("\t");
                for (int j = 0; j < cells.length; j++) {
                    if (startRow + i < jTable1.getRowCount() && startCol + j < jTable1.getColumnCount()) {
                        setValueAt(cells[j], startRow + i, startCol + j);
                    }
                }
            }
            jTable1.setIsCopyActive(false);
        } catch (Exception ex) {
            ex.printStackTrace(System.out);
        }
    }

    /**
     * Makes sure the table has the rows from startRow for count rows, adding empty rows at the
     * end when the model allows it.
     */
    protected void addRows(int startRow, int count) {
        if (!(jTable1.getModel() instanceof DefaultTableModel)) {
            return;
        }
        DefaultTableModel model = (DefaultTableModel) jTable1.getModel();
        while (model.getRowCount() < startRow + count) {
            model.addRow(new Object[model.getColumnCount()]);
        }
    }

    /**
     * Writes a pasted value into the cell when the cell can be edited.
     */
    protected void setValueAt(Object value, int row, int column) {
        if (jTable1.isCellEditable(row, column)) {
            jTable1.setValueAt(value, row, column);
        }
    }

    private void _copy() {
        int[] rows = jTable1.getSelectedRows();
        int[] columns = jTable1.getSelectedColumns();
        if (rows.length == 0 || columns.length == 0) {
            return;
        }
        StringBuilder text = new StringBuilder();
        for (int row : rows) {
            for (int j = 0; j < columns.length; j++) {
                Object value = jTable1.getValueAt(row, columns[j]);
                text.append(value == null ? "null" : value.toString());
                if (j < columns.length - 1) {
                    text.append('\t');
                }
            }
            text.append('\n');
        }
        StringSelection selection = new StringSelection(text.toString());
        system.setContents(selection, selection);
        jTable1.setIsCopyActive(true);
    }
}
