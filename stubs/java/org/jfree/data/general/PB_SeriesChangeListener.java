// Stand-in for the host application's PB_SeriesChangeListener.
package org.jfree.data.general;

/**
 * A series listener registered by the application's own modules, so that a data series can tell
 * these listeners apart from the chart library's and remove them when it is cleared.
 */
public interface PB_SeriesChangeListener extends SeriesChangeListener {
}
