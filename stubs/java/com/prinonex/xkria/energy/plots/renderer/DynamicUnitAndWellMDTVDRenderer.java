// Stand-in for the host application's DynamicUnitAndWellMDTVDRenderer.
package com.prinonex.xkria.energy.plots.renderer;

import com.prinonex.dataorg.DataSeries;
import com.prinonex.dataorg.WellAttributes;
import com.prinonex.dataorg.WellPathEncapsulator;
import com.prinonex.interfaces.DynamicUnitRendererInterface;
import com.prinonex.petrabytes.io.util.WellInfoCacheRegistery;
import com.prinonex.ui.util.GenericChartDisplaySetting;
import com.prinonex.unitsystem.UOM;
import com.prinonex.unitsystem.UOMRegistry;
import com.prinonex.witsml.extras.Well_Ext_Info;
import com.prinonex.xkria.data.encapsulators.WellSurveyDataObject;
import com.prinonex.xkriaextensions.unitsutility.util.XKria_Unit_Conversion_Utility;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

import ncsa.hdf.object.h5.H5File;

import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CrosshairState;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRendererState;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.Range;
import org.jfree.data.xy.AbstractXYDataset;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Draws well logs against depth. The series hold depth in metres (y) and the log value in the
 * series' own unit (x); the renderer shows depth in the display unit, as measured depth or as TVD
 * from the wellbore's survey, below the rig floor, sea level or seabed, and the values in each
 * series' display unit. Samples further apart in depth than the gap interval are not joined.
 */
public class DynamicUnitAndWellMDTVDRenderer extends XYLineAndShapeRenderer implements DynamicUnitRendererInterface {

    private String wellID;
    private String wellboreID;
    private String currentYUnit;
    private final Map<Integer, String> seriesUnits = new HashMap<>();
    private int rendererMode;
    private int datum;
    private double airGapMeters;
    private double waterdepthMeters;
    private int gapInterval;
    private transient WellPathEncapsulator wellPath;
    private final transient UOM lengthUnit = UOMRegistry.createUOM("length");
    private transient XYDataset lastSource;
    private transient DisplayDataset lastView;

    public DynamicUnitAndWellMDTVDRenderer(boolean lines, boolean shapes) {
        super(lines, shapes);
        rendererMode = GenericChartDisplaySetting.getInstance().getRenderingMode();
    }

    public void setWellID(String wellID) {
        this.wellID = wellID;
    }

    public void setWellboreID(String wellboreID) {
        this.wellboreID = wellboreID;
    }

    public String getCurrentYUnit() {
        if (currentYUnit == null) {
            return XKria_Unit_Conversion_Utility.getInstance().getMeasuredDepthUnit();
        }
        return currentYUnit;
    }

    public void setCurrentYUnit(String currentYUnit) {
        this.currentYUnit = currentYUnit;
        fireChangeEvent();
    }

    /**
     * The display unit of a series' values: the one set for it, otherwise the display unit of
     * the series' own unit category.
     */
    public String getCurrentSeriesUnit(int series) {
        String unit = seriesUnits.get(series);
        if (unit == null) {
            UOM units = _getSeriesUnits(series);
            if (units != null) {
                unit = XKria_Unit_Conversion_Utility.getInstance().getCurrentXUnitSymbol(units);
            }
        }
        return unit;
    }

    public void setCurrentSeriesUnit(int series, String unitSymbol) {
        seriesUnits.put(series, unitSymbol);
        fireChangeEvent();
    }

    public void setRendererMode(int rendererMode) {
        this.rendererMode = rendererMode;
        fireChangeEvent();
    }

    public void setDatum(int datum) {
        this.datum = datum;
        fireChangeEvent();
    }

    @Override
    public double getAirGapMeters() {
        return airGapMeters;
    }

    public void setAirGapMeters(double airGapMeters) {
        this.airGapMeters = airGapMeters;
        fireChangeEvent();
    }

    @Override
    public double getWaterdepthMeters() {
        return waterdepthMeters;
    }

    public void setWaterdepthMeters(double waterdepthMeters) {
        this.waterdepthMeters = waterdepthMeters;
        fireChangeEvent();
    }

    public void setGapInterval(int gapInterval) {
        this.gapInterval = gapInterval;
        fireChangeEvent();
    }

    /**
     * Reloads the wellbore's survey (for TVD), the well's air gap and water depth and the
     * rendering mode.
     */
    public void updateSurvey() {
        wellPath = wellboreID == null ? null : WellSurveyDataObject.getInstance().getWellPathEncapsulator(wellboreID);
        if (wellID != null) {
            Well_Ext_Info info = WellInfoCacheRegistery.getInstance().getWellExtInfo(wellID);
            if (info != null) {
                airGapMeters = _toMeters(info.getAirGap(), info.getWaterDepthUnit());
                waterdepthMeters = _toMeters(info.getWaterDepth(), info.getWaterDepthUnit());
            }
        }
        rendererMode = GenericChartDisplaySetting.getInstance().getRenderingMode();
        fireChangeEvent();
    }

    /**
     * The project store needs no open file handle, so this reloads the same way as updateSurvey().
     */
    public void updateSurvey(H5File hdfFile) {
        updateSurvey();
    }

    @Override
    public void drawItem(Graphics2D g2, XYItemRendererState state, Rectangle2D dataArea, PlotRenderingInfo info,
            XYPlot plot, ValueAxis domainAxis, ValueAxis rangeAxis, XYDataset dataset, int series, int item,
            CrosshairState crosshairState, int pass) {
        // XYLineAndShapeRenderer draws the dataset's values as given, but here it gets the
        // converted view, so the lines, shapes, entities and crosshair all see display depth and
        // display values rather than metres and the series' own units.
        super.drawItem(g2, state, dataArea, info, plot, domainAxis, rangeAxis, toDisplay(dataset), series, item,
                crosshairState, pass);
    }

    @Override
    protected void drawPrimaryLine(XYItemRendererState state, Graphics2D g2, XYPlot plot, XYDataset dataset,
            int pass, int series, int item, ValueAxis domainAxis, ValueAxis rangeAxis, Rectangle2D dataArea) {
        if (!_isGap(dataset, series, item)) {
            super.drawPrimaryLine(state, g2, plot, dataset, pass, series, item, domainAxis, rangeAxis, dataArea);
        }
    }

    @Override
    protected void drawPrimaryLineAsPath(XYItemRendererState state, Graphics2D g2, XYPlot plot, XYDataset dataset,
            int pass, int series, int item, ValueAxis domainAxis, ValueAxis rangeAxis, Rectangle2D dataArea) {
        // The superclass's path drawing joins a point with lineTo only when the last point was
        // good and otherwise starts a new subpath with moveTo, so clearing the flag here leaves
        // the gap open in path mode as well.
        if (_isGap(dataset, series, item) && state instanceof State) {
            ((State) state).setLastPointGood(false);
        }
        super.drawPrimaryLineAsPath(state, g2, plot, dataset, pass, series, item, domainAxis, rangeAxis, dataArea);
    }

    /**
     * Both bounds come from the converted view, so the axis auto range follows display units and
     * the datum offset rather than the stored metres; for a null dataset null is returned before
     * any conversion.
     */
    @Override
    public Range findDomainBounds(XYDataset dataset) {
        return dataset == null ? null : super.findDomainBounds(toDisplay(dataset));
    }

    @Override
    public Range findRangeBounds(XYDataset dataset) {
        return dataset == null ? null : super.findRangeBounds(toDisplay(dataset));
    }

    /**
     * A view of the dataset in display units, reused while the renderer draws the same dataset.
     */
    protected XYDataset toDisplay(XYDataset dataset) {
        if (dataset != lastSource) {
            lastSource = dataset;
            lastView = new DisplayDataset(dataset);
        }
        return lastView;
    }

    /**
     * Depth in metres to the depth shown: display unit, TVD in TVD mode, less the datum offset.
     */
    protected double toDisplayDepth(double depthMeters) {
        if (Double.isNaN(depthMeters)) {
            return Double.NaN;
        }
        String unit = getCurrentYUnit();
        double depth = _convertLength(depthMeters, "m", unit);
        if (rendererMode == WellAttributes.TVD_MODE && wellPath != null) {
            depth = wellPath.getTVD(depth);
        }
        if (datum == 1 || datum == 2) {
            depth -= _convertLength(airGapMeters, "m", unit);
        } else if (datum == 3) {
            depth -= _convertLength(airGapMeters + waterdepthMeters, "m", unit);
        }
        return depth;
    }

    /**
     * A value of a series to the series' display unit.
     */
    protected double toDisplayValue(XYDataset dataset, int series, double value) {
        if (!(dataset instanceof XYSeriesCollection) || Double.isNaN(value)) {
            return value;
        }
        XYSeriesCollection collection = (XYSeriesCollection) dataset;
        if (!(collection.getSeries(series) instanceof DataSeries)) {
            return value;
        }
        UOM units = ((DataSeries) collection.getSeries(series)).getXunits();
        String target = seriesUnits.get(series);
        if (units == null || target == null || units.getCurrentUnitSymbol() == null
                || units.getCurrentUnitSymbol().equals(target)) {
            return value;
        }
        return units.convert(value, units.getCurrentUnitSymbol(), target);
    }

    private boolean _isGap(XYDataset displayDataset, int series, int item) {
        if (gapInterval <= 0 || item == 0) {
            return false;
        }
        double previous = displayDataset.getYValue(series, item - 1);
        double current = displayDataset.getYValue(series, item);
        return Math.abs(current - previous) > gapInterval;
    }

    private UOM _getSeriesUnits(int series) {
        XYPlot plot = getPlot();
        if (plot == null) {
            return null;
        }
        int index = plot.getIndexOf(this);
        XYDataset dataset = index < 0 ? null : plot.getDataset(index);
        if (dataset instanceof XYSeriesCollection && series < dataset.getSeriesCount()) {
            Object s = ((XYSeriesCollection) dataset).getSeries(series);
            if (s instanceof DataSeries) {
                return ((DataSeries) s).getXunits();
            }
        }
        return null;
    }

    private double _toMeters(String text, String unit) {
        if (text == null || text.trim().isEmpty()) {
            return 0.0;
        }
        try {
            return _convertLength(Double.parseDouble(text.trim()), unit == null ? "m" : unit, "m");
        } catch (NumberFormatException ex) {
            return 0.0;
        }
    }

    private double _convertLength(double value, String from, String to) {
        if (from == null || to == null || from.equals(to)) {
            return value;
        }
        return lengthUnit.convert(value, from, to);
    }

    /**
     * Read-only view of a dataset with depth and values in display units.
     */
    private final class DisplayDataset extends AbstractXYDataset {

        private final XYDataset source;

        DisplayDataset(XYDataset source) {
            this.source = source;
        }

        @Override
        public int getSeriesCount() {
            return source.getSeriesCount();
        }

        @Override
        public Comparable getSeriesKey(int series) {
            return source.getSeriesKey(series);
        }

        @Override
        public int getItemCount(int series) {
            return source.getItemCount(series);
        }

        @Override
        public Number getX(int series, int item) {
            return getXValue(series, item);
        }

        @Override
        public double getXValue(int series, int item) {
            return toDisplayValue(source, series, source.getXValue(series, item));
        }

        @Override
        public Number getY(int series, int item) {
            return getYValue(series, item);
        }

        @Override
        public double getYValue(int series, int item) {
            return toDisplayDepth(source.getYValue(series, item));
        }
    }
}
