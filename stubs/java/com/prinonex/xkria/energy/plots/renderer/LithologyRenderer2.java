// Stand-in for the host application's LithologyRenderer2.
package com.prinonex.xkria.energy.plots.renderer;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CrosshairState;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRendererState;
import org.jfree.data.xy.XYDataset;

/**
 * Draws a lithology log whose points come in pairs (code, top depth) and (code, bottom depth):
 * each pair is filled across the track with the pattern image of that rock type.
 */
public class LithologyRenderer2 extends LithologyRenderer {

    @Override
    public void drawItem(Graphics2D g2, XYItemRendererState state, Rectangle2D dataArea, PlotRenderingInfo info,
            XYPlot plot, ValueAxis domainAxis, ValueAxis rangeAxis, XYDataset dataset, int series, int item,
            CrosshairState crosshairState, int pass) {
        if (item % 2 == 0 || item >= dataset.getItemCount(series)) {
            return;
        }
        double code = dataset.getXValue(series, item);
        double previousCode = dataset.getXValue(series, item - 1);
        if (Double.isNaN(code) || code != previousCode) {
            return;
        }
        double top = toDisplayDepth(dataset.getYValue(series, item - 1));
        double bottom = toDisplayDepth(dataset.getYValue(series, item));
        fillInterval(g2, dataArea, plot, rangeAxis, top, bottom, (int) code);
    }
}
