// Stand-in for the host application's Views_Utility.
package com.prinonex.xkria.views.utils;

import java.util.EventListener;

import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.ChartPanel;

/**
 * Helpers for the well views.
 */
public class Views_Utility {

    private static Views_Utility instance;

    private Views_Utility() {
    }

    public static synchronized Views_Utility getInstance() {
        if (instance == null) {
            instance = new Views_Utility();
        }
        return instance;
    }

    /**
     * Detaches a discarded track: its chart mouse listeners, and the panel's own listening to its
     * chart.
     */
    public void clearEventListeners(ChartPanel chartPanel) {
        for (EventListener listener : chartPanel.getListeners(ChartMouseListener.class)) {
            chartPanel.removeChartMouseListener((ChartMouseListener) listener);
        }
        if (chartPanel.getChart() != null) {
            chartPanel.getChart().removeChangeListener(chartPanel);
            chartPanel.getChart().removeProgressListener(chartPanel);
        }
    }
}
