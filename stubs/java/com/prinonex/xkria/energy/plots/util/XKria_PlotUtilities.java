// Stand-in for the host application's XKria_PlotUtilities.
package com.prinonex.xkria.energy.plots.util;

import com.prinonex.xkria.energy.plots.renderer.DynamicUnitAndWellMDTVDRenderer;

import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;

/**
 * Helpers for the log plots.
 */
public final class XKria_PlotUtilities {

    private XKria_PlotUtilities() {
    }

    /**
     * Reloads survey, air gap, water depth and rendering mode on every depth renderer of the plot
     * and redraws it with its depth range recomputed.
     */
    public static void updateAllRenderer(XYPlot plot) {
        for (int i = 0; i < plot.getRendererCount(); i++) {
            XYItemRenderer renderer = plot.getRenderer(i);
            if (renderer instanceof DynamicUnitAndWellMDTVDRenderer) {
                ((DynamicUnitAndWellMDTVDRenderer) renderer).updateSurvey();
            }
        }
        plot.configureRangeAxes();
        plot.configureDomainAxes();
    }
}
