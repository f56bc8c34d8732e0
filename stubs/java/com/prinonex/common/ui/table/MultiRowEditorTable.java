// Stand-in for the host application's MultiRowEditorTable.
package com.prinonex.common.ui.table;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * The table of the rock-type input forms: a cell may have its own editor, so each row of a column
 * can offer different choices.
 */
public class MultiRowEditorTable extends JTable {

    private final Map<String, TableCellEditor> cellEditors = new HashMap<>();

    public void updateEditor(int row, int column, TableCellEditor editor) {
        cellEditors.put(row + "," + column, editor);
    }

    /**
     * The cell's own editor, else the column's.
     */
    @Override
    public TableCellEditor getCellEditor(int row, int column) {
        TableCellEditor editor = cellEditors.get(row + "," + column);
        return editor != null ? editor : super.getCellEditor(row, column);
    }
}
