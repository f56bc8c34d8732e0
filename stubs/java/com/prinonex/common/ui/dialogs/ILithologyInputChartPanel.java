// Stand-in for the host application's ILithologyInputChartPanel.
package com.prinonex.common.ui.dialogs;

/**
 * Marks the gamma cut-off input track, the panel the segment dialogs work on.
 */
public interface ILithologyInputChartPanel {
}
