/*
 * Pastes tab-separated clipboard text into the table, starting at the first selected cell. Rows
 * are split on newline and cells on tab. Cells reading "null" are skipped, cells at offsets 1 to 7
 * within a pasted row are parsed as double, and all other cells are stored as text. Any exception,
 * such as a non-numeric cell at a parsed offset, is logged and ends the paste at that cell.
 */
package com.prinonex.lithology.dialog;

import com.prinonex.common.utils.CopyPasteExcelAdapter2;
import com.prinonex.common.utils.CopyPasteTable;

import java.awt.datatransfer.DataFlavor;
import java.util.logging.Logger;

public class SegmentSettingsCopyPasteExcelAdapter extends CopyPasteExcelAdapter2 {

    protected final String NULL_STRING = "null";
    protected final int    END_COLUMN = 7;
    protected final int    FIRST_COLUMN = 1;
    protected final String COLUMN_SEPERATOR = "\t";
    protected final String ROW_SEPERATOR = "\n";

    public SegmentSettingsCopyPasteExcelAdapter(CopyPasteTable table) {
        super(table);
    }

    public void pasteHandler() {
        try {            
            // Only the first selected row and column anchor the paste; with no selection, indexing
            // the empty array throws, and the catch logs it.
            int startRow = jTable1.getSelectedRows()[0];
            int startCol = jTable1.getSelectedColumns()[0];            
            String clipboardText = (String) (system.getContents(this).getTransferData(DataFlavor.stringFlavor));
            String[] rows = clipboardText.split(ROW_SEPERATOR);
            addRows(startRow, rows.length);
            for (int i = 0; i < rows.length; i++) {
                String[] cells = rows[i].split(COLUMN_SEPERATOR);
                for (int j = 0; j < cells.length; j++) {
                    if ((startRow + i < jTable1.getRowCount()) && (startCol + j < jTable1.getColumnCount())) {
                        if (!cells[j].equals(NULL_STRING)) {
                            // j counts cells within the pasted row, not table columns: pasting
                            // "a\t2.5" at column 3 stores "a" as text in column 3 and parses 2.5
                            // into column 4.
                            if (j < FIRST_COLUMN || j > END_COLUMN) {
                                setValueAt(cells[j], startRow + i, startCol + j);
                            } else {
                                double value = Double.parseDouble(cells[j]);
                                setValueAt(value, startRow + i, startCol + j);
                            }
                        }
                    }
                }
            }
            jTable1.setIsCopyActive(false);
        } catch (Exception ex) {
            Logger.getAnonymousLogger().severe(ex.getMessage());
        }
    }
        private static final Logger LOGGER = Logger.getLogger(SegmentSettingsCopyPasteExcelAdapter.class.getName());

}
