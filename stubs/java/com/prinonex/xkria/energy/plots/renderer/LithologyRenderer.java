// Stand-in for the host application's LithologyRenderer.
package com.prinonex.xkria.energy.plots.renderer;

import com.prinonex.lithology.util.RockTypesRegistry;
import com.prinonex.ui.util.PrinonexUI_Utilities;
import com.prinonex.xkria.data.encapsulators.RockData;
import com.prinonex.xkria.data.encapsulators.RockDataEncapsulator;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CrosshairState;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRendererState;
import org.jfree.data.Range;
import org.jfree.data.xy.IntervalXYDataset;
import org.jfree.data.xy.XYDataset;

/**
 * Draws a lithology column: each interval of the interval series (start and end depth in metres)
 * is filled across the track with the pattern image of its rock type, the lithology codes being
 * given in the order of the series items. The sea-water band, from the air gap down to the air gap
 * plus the water depth, is drawn behind the intervals.
 */
public class LithologyRenderer extends DynamicUnitAndWellMDTVDRenderer {

    private transient RockDataEncapsulator rockTypes;
    private final transient Map<Integer, Paint> imageMap = new HashMap<>();
    private final List<Integer> lithCodes = new ArrayList<>();

    public LithologyRenderer() {
        super(false, false);
    }

    public void setRockTyesEncapsulator(RockDataEncapsulator rockTypes) {
        this.rockTypes = rockTypes;
        fireChangeEvent();
    }

    public void clearImageMap() {
        imageMap.clear();
    }

    public void setLithCodes(List<Integer> lithCodes) {
        this.lithCodes.clear();
        if (lithCodes != null) {
            this.lithCodes.addAll(lithCodes);
        }
        fireChangeEvent();
    }

    @Override
    public int getPassCount() {
        return 1;
    }

    @Override
    public void drawItem(Graphics2D g2, XYItemRendererState state, Rectangle2D dataArea, PlotRenderingInfo info,
            XYPlot plot, ValueAxis domainAxis, ValueAxis rangeAxis, XYDataset dataset, int series, int item,
            CrosshairState crosshairState, int pass) {
        if (series == 0 && item == 0) {
            drawWaterBand(g2, dataArea, plot, rangeAxis);
        }
        if (!(dataset instanceof IntervalXYDataset) || item >= lithCodes.size()) {
            return;
        }
        IntervalXYDataset intervals = (IntervalXYDataset) dataset;
        double top = toDisplayDepth(intervals.getStartYValue(series, item));
        double bottom = toDisplayDepth(intervals.getEndYValue(series, item));
        fillInterval(g2, dataArea, plot, rangeAxis, top, bottom, lithCodes.get(item));
    }

    @Override
    public Range findRangeBounds(XYDataset dataset) {
        if (!(dataset instanceof IntervalXYDataset)) {
            return super.findRangeBounds(dataset);
        }
        IntervalXYDataset intervals = (IntervalXYDataset) dataset;
        double min = Double.POSITIVE_INFINITY;
        double max = Double.NEGATIVE_INFINITY;
        for (int s = 0; s < intervals.getSeriesCount(); s++) {
            for (int i = 0; i < intervals.getItemCount(s); i++) {
                double top = toDisplayDepth(intervals.getStartYValue(s, i));
                double bottom = toDisplayDepth(intervals.getEndYValue(s, i));
                if (!Double.isNaN(top) && !Double.isNaN(bottom)) {
                    min = Math.min(min, Math.min(top, bottom));
                    max = Math.max(max, Math.max(top, bottom));
                }
            }
        }
        return min <= max ? new Range(min, max) : null;
    }

    /**
     * Fills the band between two displayed depths across the whole track with the rock type's
     * pattern.
     */
    protected void fillInterval(Graphics2D g2, Rectangle2D dataArea, XYPlot plot, ValueAxis rangeAxis,
            double top, double bottom, int lithCode) {
        if (Double.isNaN(top) || Double.isNaN(bottom) || top == bottom) {
            return;
        }
        double y1 = rangeAxis.valueToJava2D(top, dataArea, plot.getRangeAxisEdge());
        double y2 = rangeAxis.valueToJava2D(bottom, dataArea, plot.getRangeAxisEdge());
        Rectangle2D band = new Rectangle2D.Double(dataArea.getMinX(), Math.min(y1, y2), dataArea.getWidth(),
                Math.abs(y2 - y1));
        g2.setPaint(getLithologyPaint(lithCode));
        g2.fill(band);
        g2.setPaint(Color.DARK_GRAY);
        g2.draw(band);
    }

    /**
     * The sea-water band between the air gap and the air gap plus the water depth.
     */
    protected void drawWaterBand(Graphics2D g2, Rectangle2D dataArea, XYPlot plot, ValueAxis rangeAxis) {
        if (getWaterdepthMeters() <= 0) {
            return;
        }
        double top = toDisplayDepth(getAirGapMeters());
        double bottom = toDisplayDepth(getAirGapMeters() + getWaterdepthMeters());
        double y1 = rangeAxis.valueToJava2D(top, dataArea, plot.getRangeAxisEdge());
        double y2 = rangeAxis.valueToJava2D(bottom, dataArea, plot.getRangeAxisEdge());
        Rectangle2D band = new Rectangle2D.Double(dataArea.getMinX(), Math.min(y1, y2), dataArea.getWidth(),
                Math.abs(y2 - y1));
        BufferedImage water = PrinonexUI_Utilities.getWaterImage();
        if (water != null) {
            g2.setPaint(new TexturePaint(water, new Rectangle2D.Double(0, 0, water.getWidth(), water.getHeight())));
        } else {
            g2.setPaint(new Color(64, 128, 224));
        }
        g2.fill(band);
    }

    /**
     * The pattern of a rock type: its own image (from the wellbore's rock types), else the rock-type
     * library image for the code, else a plain colour for the code.
     */
    protected Paint getLithologyPaint(int lithCode) {
        Paint paint = imageMap.get(lithCode);
        if (paint == null) {
            BufferedImage image = _getRockImage(lithCode);
            if (image != null) {
                paint = new TexturePaint(image, new Rectangle2D.Double(0, 0, image.getWidth(), image.getHeight()));
            } else {
                paint = Color.getHSBColor((lithCode * 0.137f) % 1f, 0.5f, 0.9f);
            }
            imageMap.put(lithCode, paint);
        }
        return paint;
    }

    private BufferedImage _getRockImage(int lithCode) {
        if (rockTypes != null && rockTypes.getRockTypeList() != null) {
            for (RockData rock : rockTypes.getRockTypeList()) {
                if (rock.getCode() == lithCode && rock.getImagePath() != null && !rock.getImagePath().isEmpty()) {
                    BufferedImage image = _loadImage(rock.getImagePath());
                    if (image != null) {
                        return image;
                    }
                }
            }
        }
        return RockTypesRegistry.getInstance().getRockTypeImage(lithCode);
    }

    private BufferedImage _loadImage(String path) {
        File file = new File(path);
        if (file.isFile()) {
            try {
                return ImageIO.read(file);
            } catch (IOException ex) {
                ex.printStackTrace(System.out);
            }
        }
        return PrinonexUI_Utilities.getImage(path);
    }
}
