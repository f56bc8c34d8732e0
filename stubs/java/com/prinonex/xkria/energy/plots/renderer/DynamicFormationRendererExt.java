// Stand-in for the host application's DynamicFormationRendererExt.
package com.prinonex.xkria.energy.plots.renderer;

import com.prinonex.petrabytes.dataorg.PetraBytes_Manager;
import com.prinonex.petrabytes.dataorg.PetraBytes_Project;
import com.prinonex.petrabytes.io.util.WellInfoCacheRegistery;
import com.prinonex.unitsystem.UOMRegistry;
import com.prinonex.witsml.extras.Well_Ext_Info;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CrosshairState;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRendererState;
import org.jfree.chart.renderer.xy.YIntervalRenderer;
import org.jfree.data.xy.IntervalXYDataset;
import org.jfree.data.xy.XYDataset;

/**
 * Draws the formation column of the active well: each interval (depths in the display unit) is
 * filled across the track with its image, or with its colour when it has no image. It knows the
 * well's air gap and water depth in metres.
 */
public class DynamicFormationRendererExt extends YIntervalRenderer {

    private final double airGap;
    private final double waterdepth;
    private String currentYUnit;
    private int[] rgbColors = new int[0];
    private BufferedImage[] lithImage = new BufferedImage[0];

    /**
     * Takes the air gap and water depth of the project's active well.
     */
    public DynamicFormationRendererExt() {
        double gap = 0;
        double water = 0;
        PetraBytes_Project project = PetraBytes_Manager.getInstance().getActiveProject();
        if (project != null && project.getActiveWell() != null) {
            Well_Ext_Info info = WellInfoCacheRegistery.getInstance().getWellExtInfo(project.getActiveWell().getUid());
            if (info != null) {
                gap = _toMeters(info.getAirGap(), info.getWaterDepthUnit());
                water = _toMeters(info.getWaterDepth(), info.getWaterDepthUnit());
            }
        }
        airGap = gap;
        waterdepth = water;
    }

    public double getWaterdepth() {
        return waterdepth;
    }

    public double getAirGap() {
        return airGap;
    }

    public void setCurrentYUnit(String currentYUnit) {
        this.currentYUnit = currentYUnit;
        fireChangeEvent();
    }

    public void setRgbColors(int[] rgbColors) {
        this.rgbColors = rgbColors == null ? new int[0] : rgbColors.clone();
        fireChangeEvent();
    }

    public void setLithImage(BufferedImage[] lithImage) {
        this.lithImage = lithImage == null ? new BufferedImage[0] : lithImage.clone();
        fireChangeEvent();
    }

    /**
     * Unlike YIntervalRenderer's own drawItem, this override does not call super, so it draws no
     * line, shape or item label at the x value and adds no chart entity for tooltips; it ignores
     * the pass and the domain axis, and it casts the dataset to IntervalXYDataset, so any other
     * dataset throws ClassCastException.
     */
    @Override
    public void drawItem(Graphics2D g2, XYItemRendererState state, Rectangle2D dataArea, PlotRenderingInfo info,
            XYPlot plot, ValueAxis domainAxis, ValueAxis rangeAxis, XYDataset dataset, int series, int item,
            CrosshairState crosshairState, int pass) {
        IntervalXYDataset intervals = (IntervalXYDataset) dataset;
        double y1 = rangeAxis.valueToJava2D(intervals.getStartYValue(series, item), dataArea, plot.getRangeAxisEdge());
        double y2 = rangeAxis.valueToJava2D(intervals.getEndYValue(series, item), dataArea, plot.getRangeAxisEdge());
        Rectangle2D band = new Rectangle2D.Double(dataArea.getMinX(), Math.min(y1, y2), dataArea.getWidth(),
                Math.abs(y2 - y1));
        if (item < lithImage.length && lithImage[item] != null) {
            BufferedImage image = lithImage[item];
            g2.setPaint(new TexturePaint(image, new Rectangle2D.Double(0, 0, image.getWidth(), image.getHeight())));
        } else if (item < rgbColors.length) {
            g2.setPaint(new Color(rgbColors[item]));
        } else {
            return;
        }
        g2.fill(band);
    }

    private static double _toMeters(String text, String unit) {
        if (text == null || text.trim().isEmpty()) {
            return 0;
        }
        try {
            double value = Double.parseDouble(text.trim());
            return unit == null || unit.equals("m") ? value : UOMRegistry.createUOM("length").convert(value, unit, "m");
        } catch (NumberFormatException ex) {
            return 0;
        }
    }
}
