// Stand-in for the host application's LithologyWaterRenderer.
package com.prinonex.xkria.energy.plots.renderer;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CrosshairState;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRendererState;
import org.jfree.data.Range;
import org.jfree.data.xy.XYDataset;

/**
 * Draws only the sea-water band of a lithology track, from the air gap down to the air gap plus
 * the water depth; its dataset just gives the plot something to render.
 */
public class LithologyWaterRenderer extends LithologyRenderer {

    @Override
    public void drawItem(Graphics2D g2, XYItemRendererState state, Rectangle2D dataArea, PlotRenderingInfo info,
            XYPlot plot, ValueAxis domainAxis, ValueAxis rangeAxis, XYDataset dataset, int series, int item,
            CrosshairState crosshairState, int pass) {
        if (series == 0 && item == 0) {
            drawWaterBand(g2, dataArea, plot, rangeAxis);
        }
    }

    @Override
    public Range findRangeBounds(XYDataset dataset) {
        if (getWaterdepthMeters() <= 0) {
            return null;
        }
        double top = toDisplayDepth(getAirGapMeters());
        double bottom = toDisplayDepth(getAirGapMeters() + getWaterdepthMeters());
        return new Range(Math.min(top, bottom), Math.max(top, bottom));
    }

    @Override
    public Range findDomainBounds(XYDataset dataset) {
        return null;
    }
}
