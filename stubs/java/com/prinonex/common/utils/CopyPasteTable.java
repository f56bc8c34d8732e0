// Stand-in for the host application's CopyPasteTable.
package com.prinonex.common.utils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * A table whose copied cells stay marked until they are pasted (or the copy is dropped).
 */
public class CopyPasteTable extends JTable {

    private static final Color COPIED_COLOR = new Color(255, 250, 205);

    private boolean isCopyActive;
    private int[] copiedRows = new int[0];
    private int[] copiedColumns = new int[0];

    /**
     * Marks the selected cells as copied (true) or clears the mark (false).
     */
    public void setIsCopyActive(boolean isCopyActive) {
        this.isCopyActive = isCopyActive;
        copiedRows = isCopyActive ? getSelectedRows() : new int[0];
        copiedColumns = isCopyActive ? getSelectedColumns() : new int[0];
        repaint();
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        Component component = super.prepareRenderer(renderer, row, column);
        if (isCopyActive && !isCellSelected(row, column) && _contains(copiedRows, row) && _contains(copiedColumns, column)) {
            component.setBackground(COPIED_COLOR);
        }
        return component;
    }

    private static boolean _contains(int[] values, int value) {
        for (int v : values) {
            if (v == value) {
                return true;
            }
        }
        return false;
    }
}
