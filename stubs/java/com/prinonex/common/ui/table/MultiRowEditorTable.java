// Stand-in for the host application's MultiRowEditorTable.
package com.prinonex.common.ui.table;

import javax.swing.JTable;

/**
 * The table of the rock-type input forms.
 */
public class MultiRowEditorTable extends JTable {
}
