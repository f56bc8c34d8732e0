/*
 * Builds JFreeChart plots wrapped in Swing chart panels for a lithology module: a gamma-ray
 * cut-off track with a lithology layer, a lithology-only track, and log input tracks that are
 * either stacked (one domain axis per series) or single. Each factory takes the well and wellbore
 * from the Lithology_Module_Manager or the active project. It labels the depth axis and creates
 * renderers through Dynamic_Unit_Renderer_Provider or the lithology renderers, then wraps the
 * chart in a LithologyChartPanel or LithologyInputChartPanel. Popup entries mentioning "Rendering"
 * are hidden, and logs are registered under the active project name. The manager's
 * isIsNewLithologyRendererImplementation flag picks the older interval-based LithologyRenderer or
 * LithologyRenderer2 drawn from the manager's lithology series. The getChartPanelForSeriesList
 * methods fill in a default depth axis and colour and forward to createChartPanel in stacked mode.
 */
package com.prinonex.lithology.util;

import com.prinonex.common.utils.DataScaleReader;
import com.prinonex.dataorg.DataSeries;
import com.prinonex.dataorg.WellAttributes;
import com.prinonex.petrabytes.dataorg.PetraBytes_Manager;
import com.prinonex.petrabytes.dataorg.PetraBytes_Project;
import com.prinonex.petrabytes.io.util.PB_LogColorReader;
import com.prinonex.petrabytes.io.util.RockTypes_Cache;
import com.prinonex.ui.util.GenericChartDisplaySetting;
import com.prinonex.unitsystem.UOM;
import com.prinonex.unitsystem.UOMRegistry;
import com.prinonex.unitsystem.UnitCategory;
import com.prinonex.xkria.data.encapsulators.RockDataEncapsulator;
import com.prinonex.xkria.data.encapsulators.SegmentEncapsulator;
import com.prinonex.xkria.energy.plots.mod.Xkria_Log_Plot_Manager;
import com.prinonex.xkria.energy.plots.renderer.DynamicUnitAndWellMDTVDRenderer;
import com.prinonex.xkria.energy.plots.renderer.LithologyRenderer;
import com.prinonex.xkria.energy.plots.renderer.LithologyRenderer2;
import com.prinonex.xkria.energy.plots.renderer.LithologyWaterRenderer;
import com.prinonex.xkria.energy.plots.util.Dynamic_Unit_Renderer_Provider;
import com.prinonex.xkria.lithology.mod.Lithology_Module_Manager;
import com.prinonex.xkriaextensions.unitsutility.util.XKria_Unit_Conversion_Utility;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import ncsa.hdf.object.h5.H5File;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.LegendItem;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberAxisExt;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.Range;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.data.xy.YIntervalSeries;
import org.jfree.data.xy.YIntervalSeriesCollection;

/**
 * Singleton class for Plot Management
 *
 */
public class Lithology_Plot_Manager extends Xkria_Log_Plot_Manager {

    /**
     * Shared instance, null until the first getInstance call creates it.
     */
    private static Lithology_Plot_Manager singleton;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static Lithology_Plot_Manager getInstance() {
        if (singleton == null) {
            singleton = new Lithology_Plot_Manager();
        }
        return singleton;
    }

    /**
     * Returns Lithology chart panel for gamma ray input.
     */
    public LithologyChartPanel createLithologyChartPanel_GammaRay(Lithology_Module_Manager modManager, DataSeries gammaSeries) {
        // Empty interval series (no auto-sort, duplicate X values allowed). The older path feeds
        // it to LithologyRenderer as dataset 1 and also hands it to the LithologyChartPanel
        // constructor, so panel and renderer work on the same series object.
        YIntervalSeries formationIntervalSeries = new YIntervalSeries(" ", false, true);
        String yLabel = "Measured Depth";

        // Global display setting; its rendering mode decides both the depth label and the MD or
        // TVD mode handed to the lithology renderer below.
        GenericChartDisplaySetting displaySetting = GenericChartDisplaySetting.getInstance();

        if (displaySetting.getRenderingMode() == WellAttributes.TVD_MODE) {
            yLabel = "TVD";
        }

        // The label gets a unit suffix only when the registry has a category for "Measured Depth"
        // or "TVD". Otherwise the bare name is used, and the renderers take the measured-depth unit.
        UnitCategory unitCategoryForName = UOMRegistry.getUnitCategoryForName(yLabel);
        if (unitCategoryForName != null) {
            yLabel = yLabel + " (" + unitCategoryForName.getUnitString() + ")";
        } else {
            unitCategoryForName = UOMRegistry.getUnitCategoryForName("Measured Depth");
        }

        // Unit category for gamma values; its unit string is spliced into the domain label, giving
        // "Gamma Ray Cut-off(<unit>)".
        UnitCategory gammaUnitCategory = UOMRegistry.getUnitCategoryForName("gamma");

        NumberAxisExt xaxis = new NumberAxisExt("Gamma Ray Cut-off(" + gammaUnitCategory.getUnitString() + ")");
        NumberAxisExt yaxis = new NumberAxisExt(yLabel);
        // Inverted so that larger depth values are drawn lower down the track.
        yaxis.setInverted(true);

        // Dataset 0 holds only the gamma curve passed in; the lithology data is added at index 1
        // further down.
        XYSeriesCollection gammaDataset = new XYSeriesCollection(gammaSeries);
        // The provider returns a renderer bound to this well and wellbore, which draws the gamma
        // curve against the depth axis.
        DynamicUnitAndWellMDTVDRenderer mdTVDRenderer = Dynamic_Unit_Renderer_Provider.getInstance().getRenderer(gammaDataset, modManager.getWellID(), modManager.getWellboreID());

        mdTVDRenderer.setGapInterval(50);
        // Red with alpha 60 out of 255, roughly 24 percent opaque. XYPlot paints datasets in
        // reverse index order by default, so this curve at index 0 lies on top of the lithology at
        // index 1, and the translucency keeps the lithology visible beneath it.
        mdTVDRenderer.setSeriesPaint(0, new Color(Color.RED.getRed(), Color.RED.getGreen(), Color.RED.getBlue(), 60));

        // The lithology layer added later at index 1 maps to the same domain and depth axes, since
        // datasets default to axis 0.
        XYPlot plot = new XYPlot(gammaDataset, xaxis, yaxis, mdTVDRenderer);

        // Domain axis goes above the track, and the plot background is black.
        plot.setDomainAxisLocation(AxisLocation.TOP_OR_LEFT);
        plot.setBackgroundPaint(Color.BLACK);

        // Selects one of two lithology layers: the older LithologyRenderer over the empty
        // formation interval series, or LithologyRenderer2 over the manager's lithology series.
        // The same flag later selects the matching panel constructor.
        boolean isNewLithologyRendererImplementation = modManager.isIsNewLithologyRendererImplementation();

        if (!isNewLithologyRendererImplementation) {
            YIntervalSeriesCollection dataset = new YIntervalSeriesCollection();
            dataset.addSeries(formationIntervalSeries);

            LithologyRenderer renderer = new LithologyRenderer();
            renderer.setWellboreID(modManager.getWellboreID());
            renderer.updateSurvey();
            // Gives the renderer the unit string of the category chosen above, so renderer and
            // label agree; when the registry had no category for the label, this is the
            // measured-depth unit.
            renderer.setCurrentYUnit(unitCategoryForName.getUnitString());
            renderer.setRendererMode(displaySetting.getRenderingMode());

            plot.setDataset(1, dataset);
            plot.setRenderer(1, renderer);

        } else {
            XYSeriesCollection dataset = new XYSeriesCollection();
            // The manager's lithology series becomes dataset 1; it is read again below for the
            // panel and its log properties.
            dataset.addSeries(modManager.getLithologySeries());
            LithologyRenderer2 renderer = new LithologyRenderer2();
            renderer.setWellID(modManager.getWellID());
            renderer.setWellboreID(modManager.getWellboreID());
            // LithologyRenderer2 draws its series line as one path, the same setting the
            // input-track renderers use.
            renderer.setDrawSeriesLineAsPath(true);
            renderer.updateSurvey();
            renderer.setCurrentYUnit(unitCategoryForName.getUnitString());
            renderer.setRendererMode(displaySetting.getRenderingMode());

            plot.setDataset(1, dataset);
            plot.setRenderer(1, renderer);
        }

        plot.setDomainAxisLocation(AxisLocation.TOP_OR_LEFT);
        plot.setBackgroundPaint(Color.BLACK);

        JFreeChart chart = new JFreeChart(plot);
        // The chart carries no legend; the domain label names the gamma curve.
        chart.removeLegend();

        if (!isNewLithologyRendererImplementation) {
            // The older panel is built from the chart and the shared formation interval series,
            // and receives the manager through a setter rather than its constructor.
            LithologyChartPanel chartPanel = new LithologyChartPanel(chart, formationIntervalSeries);
            chartPanel.setModuleMangerRef(modManager);
            // Hides top-level popup entries whose text contains "Rendering". JMenu extends
            // JMenuItem, so the first test catches submenus and the second catches plain items;
            // entries nested inside submenus are not visited.
            Component[] components = chartPanel.getPopupMenu().getComponents();

            for (int i = 0; i < components.length; i++) {
                if (components[i] instanceof JMenu) {
                    JMenu menu = (JMenu) components[i];
                    if (menu.getText().contains("Rendering")) {
                        menu.setVisible(false);
                    }
                } else if (components[i] instanceof JMenuItem) {
                    if (components[i] instanceof JMenuItem) {
                        JMenuItem menu = (JMenuItem) components[i];
                        if (menu.getText().trim().contains("Rendering")) {
                            menu.setVisible(false);
                        }
                    }
                }
            }

            // Log properties are recorded only when the manager has a lithology series, keyed by
            // project name, well, wellbore and that series' log ID.
            if (modManager.getLithologySeries() != null) {
                String projectName = PetraBytes_Manager.getInstance().getActiveProject().getProject_Properties().getProjectName();
                chartPanel.putLogProperties(projectName, modManager.getWellID(),
                        modManager.getWellboreID(), modManager.getLithologySeries().getLogID(), false);
            }

            return chartPanel;
        } else {
            // The newer panel takes the manager, the chart and the lithology series directly; the
            // popup filtering and log-property steps that follow match the older branch.
            LithologyChartPanel chartPanel = new LithologyChartPanel(modManager, chart, modManager.getLithologySeries());
            Component[] components = chartPanel.getPopupMenu().getComponents();
            for (int i = 0; i < components.length; i++) {
                if (components[i] instanceof JMenu) {
                    JMenu menu = (JMenu) components[i];
                    if (menu.getText().contains("Rendering")) {
                        menu.setVisible(false);
                    }
                } else if (components[i] instanceof JMenuItem) {
                    if (components[i] instanceof JMenuItem) {
                        JMenuItem menu = (JMenuItem) components[i];
                        if (menu.getText().trim().contains("Rendering")) {
                            menu.setVisible(false);
                        }
                    }
                }
            }
            if (modManager.getLithologySeries() != null) {
                String projectName = PetraBytes_Manager.getInstance().getActiveProject().getProject_Properties().getProjectName();
                chartPanel.putLogProperties(projectName, modManager.getWellID(),
                        modManager.getWellboreID(), modManager.getLithologySeries().getLogID(), false);
            }

            return chartPanel;
        }
    }

    /**
     * Create Lithology Input Panel.
     *
     * @param _moduleMangerRef - Lithology Module Manager
     */
    public LithologyInputChartPanel createChartPanel(Lithology_Module_Manager _moduleMangerRef, List<DataSeries> seriesList,
            NumberAxis chartDepthAxis, boolean showDepthAxis, Color color, String type, boolean isStacked,
            SegmentEncapsulator cuttoffEncapsulator) {

        // Builds one log input track. With isStacked, each series gets its own dataset, renderer
        // and top domain axis, all over the shared chartDepthAxis; otherwise every series shares
        // one dataset and one domain axis. The depth label always reads "Measured Depth" plus the
        // conversion utility's unit, since the MD or TVD mode is not consulted here.
        String ylabel = "Measured Depth";
        XKria_Unit_Conversion_Utility instance = XKria_Unit_Conversion_Utility.getInstance();
        String measuredDepthUnit = instance.getMeasuredDepthUnit();

        PetraBytes_Project activeProject = PetraBytes_Manager.getInstance().getActiveProject();
        // Well and wellbore come from the module manager; the H5File overload reads them from the
        // active project instead.
        String uid = _moduleMangerRef.getWellID();
        String activeWellbore = _moduleMangerRef.getWellboreID();
        // Units come from the first series only and stay null when the list is null or empty; they
        // go to the panel and drive the single-track axis label and preset range.
        UOM xunits = null;
        UOM yunits = null;
        DataSeries series = null;
        // Fallback X range used when there is no first series; otherwise it is replaced by that
        // series' X extent, e.g. values from 20 to 150 give Range(20, 150).
        Range r = new Range(0, 10000);

        ylabel = ylabel + " (" + measuredDepthUnit + ")";

        if ((seriesList != null) && (seriesList.size() > 0)) {
            series = seriesList.get(0);
            xunits = series.getXunits();
            yunits = series.getYunits();
        }

        String label = "Unknown";
        // The caller's axis object is relabelled in place, so every plot sharing this axis shows
        // the new label.
        chartDepthAxis.setLabel(ylabel);

        if (series != null) {
            r = new Range(series.getMinXValue(), series.getMaxXValue());
        }

        XYPlot plot;
        // Stacked mode starts from placeholders: an "Unknown" domain axis, a plain "Measured
        // Depth" range axis and an empty series at index 0. The loop below replaces them with the
        // first series, its renderer, its axis and chartDepthAxis; with an empty list the
        // placeholders remain.
        if (isStacked) {
            NumberAxisExt dummyXAxis = new NumberAxisExt(label);
            plot = new XYPlot();
            plot.setDomainAxis(dummyXAxis);

            NumberAxisExt dummyYAxis = new NumberAxisExt("Measured Depth");
            plot.setRangeAxis(dummyYAxis);

            // XYSeries keyed by the integer 0 with no items.
            XYSeriesCollection dummyDataset = new XYSeriesCollection(new XYSeries(0));

            DynamicUnitAndWellMDTVDRenderer xylinerenderer = Dynamic_Unit_Renderer_Provider.getInstance().getRenderer(dummyDataset, uid, activeWellbore);
            xylinerenderer.setWellboreID(activeWellbore);
            xylinerenderer.updateSurvey();
            xylinerenderer.setGapInterval(5);
            xylinerenderer.setDrawSeriesLineAsPath(true);

            plot.setRenderer(xylinerenderer);
            plot.setDataset(dummyDataset);

            plot.setDomainAxisLocation(AxisLocation.TOP_OR_LEFT);

            if (seriesList != null) {
                // Series i goes into its own dataset i with its own renderer, so each curve can be
                // scaled against its own domain axis.
                for (int i = 0; i < seriesList.size(); i++) {
                    XYSeriesCollection dataset = new XYSeriesCollection();
                    dataset.addSeries(seriesList.get(i));

                    xylinerenderer = Dynamic_Unit_Renderer_Provider.getInstance().getRenderer(dataset, uid, activeWellbore);
                    xylinerenderer.updateSurvey();
                    xylinerenderer.setGapInterval(5);
                    xylinerenderer.setDrawSeriesLineAsPath(true);

                    // The unindexed setters address index 0, so the first series overwrites the
                    // placeholder dataset and renderer; later series occupy indices 1, 2 and so
                    // on.
                    if (i == 0) {
                        plot.setDataset(dataset);
                        plot.setRenderer(xylinerenderer);
                    } else {
                        plot.setDataset(i, dataset);
                        plot.setRenderer(i, xylinerenderer);
                    }

                    UOM xunits1 = seriesList.get(i).getXunits();
                    // The axis label is read from legend item i, which matches series i as long as
                    // each dataset yields exactly one legend item. The label becomes the legend
                    // text plus the series' current unit symbol, as in "<name> (<unit>)".
                    LegendItem leagent = plot.getLegendItems().get(i);

                    NumberAxisExt rateAxis = new NumberAxisExt();
                    rateAxis.setLabel(leagent.getLabel() + " (" + xunits1.getCurrentUnitSymbol() + ")");
                    rateAxis.setInverted(false);

                    // Axis i replaces whatever axis held that index, including the placeholder at
                    // 0, and sits at the top like the others.
                    plot.setDomainAxis(i, rateAxis);
                    plot.setDomainAxisLocation(i, AxisLocation.TOP_OR_LEFT);

                    if (i == 0) {
                        // Done once, for the first series: the caller's depth axis replaces the
                        // placeholder and serves every dataset, since none is mapped to another
                        // range axis.
                        plot.setRangeAxis(chartDepthAxis);
                    }
                }

                // Datasets map to domain axis 0 unless told otherwise. Binding dataset i to axis i
                // lets each curve fill the track width over its own range, e.g. one series
                // spanning 0 to 150 and another spanning 0.2 to 2000 each get a full-width scale.
                for (int i = 0; i < seriesList.size(); i++) {
                    plot.mapDatasetToDomainAxis(i, i);
                }
            }

            plot.setBackgroundPaint(Color.BLACK);
        } else {

            // The single-track axis label is the first series' current unit symbol, or "Unknown"
            // when there is none.
            if ((xunits != null) && (series != null)) {
                label = xunits.getCurrentUnitSymbol();
            }

            // Range r serves as both the starting range and the default auto range; the preset
            // step near the end then sets the visible bounds.
            NumberAxisExt xaxis = new NumberAxisExt(label);
            xaxis.setRange(r);
            xaxis.setDefaultAutoRange(r);

            XYSeriesCollection collection = new XYSeriesCollection();
            // All series share one collection and one renderer; seriesList must be non-null here,
            // and the colour lookup below also reads its first element.
            for (DataSeries s : seriesList) {
                collection.addSeries(s);
            }

            DynamicUnitAndWellMDTVDRenderer xylinerenderer = Dynamic_Unit_Renderer_Provider.getInstance().getRenderer(collection, uid, activeWellbore);

            // Series 0 is painted with the unit-category colour from PB_LogColorReader when that
            // option is on, otherwise with the colour the caller passed; the base paint covers the
            // remaining series in the collection.
            if (PB_LogColorReader.useUnitCategoryColor()) {
                Color colorForSeries = PB_LogColorReader.getInstance().getColorForSeries(seriesList.get(0));
                xylinerenderer.setBasePaint(colorForSeries);
                xylinerenderer.setSeriesPaint(0, colorForSeries);
            } else {

                xylinerenderer.setBasePaint(color);
                xylinerenderer.setSeriesPaint(0, color);
            }

            // Builds the plot directly on the caller's depth axis, which may be shared with
            // neighbouring tracks.
            plot = new XYPlot(collection, xaxis, chartDepthAxis, xylinerenderer);

            // When showDepthAxis is false the depth axis is hidden, so panels placed side by side can show a
            // single depth scale.
            if (!showDepthAxis) {
                plot.getRangeAxis().setVisible(false);
            }

            plot.setDomainAxisLocation(AxisLocation.TOP_OR_LEFT);
            plot.setBackgroundPaint(Color.BLACK);
        }

        // The title text is the axis label set in a zero-point bold font; legend creation is off,
        // and removeLegend is called as well.
        JFreeChart chart = new JFreeChart(label, new Font(null, Font.BOLD, 0), plot, false);
        chart.removeLegend();
        // Walks every renderer and sets its series 0 paint from getColors(). The index runs 0, 1,
        // … 9 and then restarts at 1, so the eleventh renderer (i = 10) gets colour 1. Any
        // exception, such as an index past the end of the colour array, is ignored and leaves that
        // renderer's paint as it was.
        int colotIndex = 0;
        for (int i = 0; i < chart.getXYPlot().getRendererCount(); i++) {
            try {

                if (colotIndex > 9) {
                    colotIndex = 1;
                }
                chart.getXYPlot().getRenderer(i).setSeriesPaint(0, getColors()[colotIndex]);
                colotIndex++;
            } catch (Exception e) {
            }
        }

        // The panel receives the chart, the track type, the cut-off encapsulator and the first
        // series' units, which are null for an empty list.
        LithologyInputChartPanel cp = new LithologyInputChartPanel(_moduleMangerRef, chart, type, cuttoffEncapsulator, xunits, yunits);

        String projectName = activeProject.getProject_Properties().getProjectName();

        // Registers log properties once for each non-null series, all under the same project, well
        // and wellbore.
        for (DataSeries series1 : seriesList) {
            if (series1 != null) {
                cp.putLogProperties(projectName, uid, activeWellbore, series1.getLogID(), false);
            }
        }

        // Only a single track gets fixed bounds and disabled zooming; stacked tracks keep their
        // auto-ranging axes.
        if (!isStacked) {
            double min = 0;
            double max = 0;

            String[] rangeForPlot = null;
            if (xunits != null) {
                // A display-scale preset is looked up by the unit category and current unit symbol
                // of the first series.
                rangeForPlot = DataScaleReader.getRangeForPlot(xunits.getCategory(), xunits.getCurrentUnitSymbol());
            }
            // The preset is used only when it holds exactly two non-null strings; e.g. {"0",
            // "150"} gives bounds 0 to 150. A non-numeric string makes Double.valueOf throw
            // NumberFormatException out of this method. Otherwise the first series' own X minimum
            // and maximum are used.
            if ((rangeForPlot != null && rangeForPlot.length == 2) && (rangeForPlot[0] != null && rangeForPlot[1] != null)) {
                min = Double.valueOf(rangeForPlot[0]);
                max = Double.valueOf(rangeForPlot[1]);
            } else {
                min = series.getMinXValue();
                max = series.getMaxXValue();
            }

            // Sets the range to r, then overrides the lower and upper bounds with min and max. The
            // default auto range is set to min..max and then to r, so r is what remains.
            ValueAxis domainAxis = plot.getDomainAxis();
            domainAxis.setRange(r, false, true);
            domainAxis.setLowerBound(min);
            domainAxis.setUpperBound(max);
            domainAxis.setDefaultAutoRange(new Range(min, max));
            // Zooming is switched off on both axes of this panel, so mouse zooming does not alter
            // these bounds.
            cp.setDomainZoomable(false);
            domainAxis.setDefaultAutoRange(r);
            domainAxis.setLowerMargin(min);
            cp.setRangeZoomable(false);
        }

        return cp;

    }

    /**
     * Same construction as the overload above, with these differences. The well and wellbore come
     * from the active project rather than the manager, and the HDF5 file goes to every renderer
     * lookup and survey update. The stacked placeholder dataset holds the first series, the
     * single-track renderer always starts with the passed colour, and each renderer's colour
     * follows PB_LogColorReader per series when that option is on. A series keyed
     * "gamma_composite" also has its log properties updated.
     */
    public LithologyInputChartPanel createChartPanel(H5File hdffile, Lithology_Module_Manager _moduleMangerRef, List<DataSeries> seriesList,
            NumberAxis chartDepthAxis, boolean showDepthAxis, Color color, String type, boolean isStacked,
            SegmentEncapsulator cuttoffEncapsulator) {

        String ylabel = "Measured Depth";
        XKria_Unit_Conversion_Utility instance = XKria_Unit_Conversion_Utility.getInstance();
        String measuredDepthUnit = instance.getMeasuredDepthUnit();

        PetraBytes_Project activeProject = PetraBytes_Manager.getInstance().getActiveProject();
        // Well is the project's active well, and the wellbore is that well's active wellbore; the
        // manager parameter is only passed on to the panel.
        String uid = activeProject.getActiveWell().getUid();
        String activeWellbore = activeProject.getActiveWellbore(uid);
        UOM xunits = null;
        UOM yunits = null;
        DataSeries series = null;
        Range r = new Range(0, 10000);

        ylabel = ylabel + " (" + measuredDepthUnit + ")";

        if ((seriesList != null) && (seriesList.size() > 0)) {
            series = seriesList.get(0);
            xunits = series.getXunits();
            yunits = series.getYunits();
        }

        String label = "Unknown";
        chartDepthAxis.setLabel(ylabel);

        if (series != null) {
            r = new Range(series.getMinXValue(), series.getMaxXValue());
        }

        XYPlot plot;
        if (isStacked) {
            NumberAxisExt dummyXAxis = new NumberAxisExt(label);
            plot = new XYPlot();
            plot.setDomainAxis(dummyXAxis);

            NumberAxisExt dummyYAxis = new NumberAxisExt("Measured Depth");
            plot.setRangeAxis(dummyYAxis);
            // When the list is empty, series is null and the collection starts empty, because
            // XYSeriesCollection adds a constructor series only when it is non-null.
            XYSeriesCollection dummyDataset = new XYSeriesCollection(series);

            // This provider overload also receives the HDF5 file, and the file is passed to
            // updateSurvey as well.
            DynamicUnitAndWellMDTVDRenderer xylinerenderer = Dynamic_Unit_Renderer_Provider.getInstance().getRenderer(hdffile, dummyDataset, uid, activeWellbore);
            xylinerenderer.setWellboreID(activeWellbore);
            xylinerenderer.updateSurvey(hdffile);
            xylinerenderer.setGapInterval(5);
            xylinerenderer.setDrawSeriesLineAsPath(true);

            plot.setRenderer(xylinerenderer);
            plot.setDataset(dummyDataset);

            plot.setDomainAxisLocation(AxisLocation.TOP_OR_LEFT);

            if (seriesList != null) {
                for (int i = 0; i < seriesList.size(); i++) {
                    XYSeriesCollection dataset = new XYSeriesCollection();
                    dataset.addSeries(seriesList.get(i));

                    xylinerenderer = Dynamic_Unit_Renderer_Provider.getInstance().getRenderer(hdffile, dataset, uid, activeWellbore);
                    xylinerenderer.updateSurvey(hdffile);
                    xylinerenderer.setGapInterval(5);
                    xylinerenderer.setDrawSeriesLineAsPath(true);

                    if (i == 0) {
                        plot.setDataset(dataset);
                        plot.setRenderer(xylinerenderer);
                    } else {
                        plot.setDataset(i, dataset);
                        plot.setRenderer(i, xylinerenderer);
                    }

                    UOM xunits1 = seriesList.get(i).getXunits();
                    LegendItem leagent = plot.getLegendItems().get(i);

                    NumberAxisExt rateAxis = new NumberAxisExt();
                    rateAxis.setLabel(leagent.getLabel() + " (" + xunits1.getCurrentUnitSymbol() + ")");
                    rateAxis.setInverted(false);

                    plot.setDomainAxis(i, rateAxis);
                    plot.setDomainAxisLocation(i, AxisLocation.TOP_OR_LEFT);

                    if (i == 0) {
                        plot.setRangeAxis(chartDepthAxis);
                    }
                }

                for (int i = 0; i < seriesList.size(); i++) {
                    plot.mapDatasetToDomainAxis(i, i);
                }
            }

            plot.setBackgroundPaint(Color.BLACK);
        } else {

            if ((xunits != null) && (series != null)) {
                label = xunits.getCurrentUnitSymbol();
            }

            NumberAxisExt xaxis = new NumberAxisExt(label);
            xaxis.setRange(r);
            xaxis.setDefaultAutoRange(r);

            XYSeriesCollection collection = new XYSeriesCollection();
            for (DataSeries s : seriesList) {
                collection.addSeries(s);
            }

            DynamicUnitAndWellMDTVDRenderer xylinerenderer = Dynamic_Unit_Renderer_Provider.getInstance().getRenderer(hdffile, collection, uid, activeWellbore);

            xylinerenderer.setBasePaint(color);
            xylinerenderer.setSeriesPaint(0, color);

            plot = new XYPlot(collection, xaxis, chartDepthAxis, xylinerenderer);

            if (!showDepthAxis) {
                plot.getRangeAxis().setVisible(false);
            }

            plot.setDomainAxisLocation(AxisLocation.TOP_OR_LEFT);
            plot.setBackgroundPaint(Color.BLACK);
        }

        JFreeChart chart = new JFreeChart(label, new Font(null, Font.BOLD, 0), plot, false);
        chart.removeLegend();
        int colotIndex = 0;
        Color colorForSeries = null;
        for (int i = 0; i < chart.getXYPlot().getRendererCount(); i++) {
            try {

                if (colotIndex > 9) {
                    colotIndex = 1;
                }
                // With the option on, renderer i takes the colour PB_LogColorReader gives series
                // i, which in stacked mode is the series that renderer draws; otherwise the
                // getColors() cycle applies. In the single-track case only renderer 0 exists, so
                // the first series decides its colour.
                if (PB_LogColorReader.useUnitCategoryColor()) {
                    colorForSeries = PB_LogColorReader.getInstance().getColorForSeries(seriesList.get(i));

                } else {
                    colorForSeries = getColors()[colotIndex];
                }
                chart.getXYPlot().getRenderer(i).setSeriesPaint(0, colorForSeries);
                colotIndex++;
            } catch (Exception e) {
            }
        }

        LithologyInputChartPanel cp = new LithologyInputChartPanel(hdffile, _moduleMangerRef, chart, type, cuttoffEncapsulator, xunits, yunits);

        String projectName = activeProject.getProject_Properties().getProjectName();

        for (DataSeries series1 : seriesList) {
            if (series1 != null) {
                cp.putLogProperties(projectName, uid, activeWellbore, series1.getLogID(), false);
                // The composite gamma series also gets its log properties updated, with a flag
                // that is true when it holds at least one item.
                if (series1.getKey().equals("gamma_composite")) {
                    cp.updateLogProperties(series1, !series1.getItems().isEmpty());
                }
            }
        }

        // Same preset-or-data bounds and zoom lock as in the overload above.
        if (!isStacked) {
            double min = 0;
            double max = 0;

            String[] rangeForPlot = null;
            if (xunits != null) {
                rangeForPlot = DataScaleReader.getRangeForPlot(xunits.getCategory(), xunits.getCurrentUnitSymbol());
            }
            if ((rangeForPlot != null && rangeForPlot.length == 2) && (rangeForPlot[0] != null && rangeForPlot[1] != null)) {
                min = Double.valueOf(rangeForPlot[0]);
                max = Double.valueOf(rangeForPlot[1]);
            } else {
                min = series.getMinXValue();
                max = series.getMaxXValue();
            }

            ValueAxis domainAxis = plot.getDomainAxis();
            domainAxis.setRange(r, false, true);
            domainAxis.setLowerBound(min);
            domainAxis.setUpperBound(max);
            domainAxis.setDefaultAutoRange(new Range(min, max));
            cp.setDomainZoomable(false);
            domainAxis.setDefaultAutoRange(r);
            domainAxis.setLowerMargin(min);
            cp.setRangeZoomable(false);
        }

        return cp;

    }

    /**
     * Returns Lithology Chart Panel for given Module Manager.
     */
    public LithologyChartPanel createLithologyChartPanel(Lithology_Module_Manager modManager) {

        // Builds the lithology-only track. The older path draws LithologyRenderer over the empty
        // formation interval series; the newer path draws the manager's lithology series with
        // LithologyRenderer2 plus a LithologyWaterRenderer layer. Every renderer here receives the
        // cached rock types and the manager's air gap and water depth in meters.
        YIntervalSeries formationIntervalSeries = new YIntervalSeries(" ", false, true);
        String yLabel = "Measured Depth";

        GenericChartDisplaySetting displaySetting = GenericChartDisplaySetting.getInstance();

        if (displaySetting.getRenderingMode() == WellAttributes.TVD_MODE) {
            yLabel = "TVD";
        }

        // The unit is always looked up under "Measured Depth", so in TVD mode the label reads "TVD
        // (<measured-depth unit>)"; that category's unit string also goes to every renderer.
        UnitCategory unitCategoryForName = UOMRegistry.getUnitCategoryForName("Measured Depth");
        if (unitCategoryForName != null) {
            yLabel = yLabel + " (" + unitCategoryForName.getUnitString() + ")";
        }

        // A single-space label leaves the domain axis unnamed; its line, tick labels and tick
        // marks are also recoloured further down.
        NumberAxisExt xaxis = new NumberAxisExt(" ");
        NumberAxisExt yaxis = new NumberAxisExt(yLabel);
        yaxis.setInverted(true);

        YIntervalSeriesCollection dataset = new YIntervalSeriesCollection();
        dataset.addSeries(formationIntervalSeries);
        XYPlot plot;
        // The project name keys both the rock-type cache lookup and the log properties at the end.
        PetraBytes_Project activeProject = PetraBytes_Manager.getInstance().getActiveProject();
        String projectName = activeProject.getProject_Properties().getProjectName();

        boolean isNewLithologyRendererImplementation = modManager.isIsNewLithologyRendererImplementation();
        if (!isNewLithologyRendererImplementation) {

            LithologyRenderer renderer = new LithologyRenderer();
            renderer.setWellboreID(modManager.getWellboreID());
            renderer.updateSurvey();
            renderer.setCurrentYUnit(unitCategoryForName.getUnitString());

            renderer.setRendererMode(displaySetting.getRenderingMode());

            // Rock types come from a cache keyed by project name, well and wellbore.
            RockDataEncapsulator wellboreRockTypesFromCache = RockTypes_Cache.getInstance().getWellboreRockTypesFromCache(projectName, modManager.getWellID(), modManager.getWellboreID());

            renderer.setRockTyesEncapsulator(wellboreRockTypesFromCache);
            renderer.setAirGapMeters(modManager.getAirgapMeters());

            renderer.setWaterdepthMeters(modManager.getWaterDepthMeters());
            plot = new XYPlot(dataset, xaxis, yaxis, renderer);
        } else {

            // On this path, dataset 0 is the manager's lithology series under LithologyRenderer2.
            XYSeriesCollection lithologyDataset = new XYSeriesCollection();
            lithologyDataset.addSeries(modManager.getLithologySeries());

            LithologyRenderer2 renderer = new LithologyRenderer2();
            renderer.setWellID(modManager.getWellID());
            renderer.setWellboreID(modManager.getWellboreID());
            renderer.setDrawSeriesLineAsPath(true);
            renderer.updateSurvey();
            renderer.setCurrentYUnit(unitCategoryForName.getUnitString());
            renderer.setRendererMode(displaySetting.getRenderingMode());

            RockDataEncapsulator wellboreRockTypesFromCache = RockTypes_Cache.getInstance().getWellboreRockTypesFromCache(projectName, modManager.getWellID(), modManager.getWellboreID());

            renderer.setRockTyesEncapsulator(wellboreRockTypesFromCache);
            renderer.setAirGapMeters(modManager.getAirgapMeters());
            renderer.setWaterdepthMeters(modManager.getWaterDepthMeters());

            plot = new XYPlot(lithologyDataset, xaxis, yaxis, renderer);

            // single-point series so the water renderer gets drawn
            XYSeriesCollection waterDataset = new XYSeriesCollection();
            DataSeries dummy = new DataSeries("dummy", true, true);
            dummy.add(1, 1);
            waterDataset.addSeries(dummy);
            LithologyWaterRenderer waterRenderer = new LithologyWaterRenderer();
            waterRenderer.setWellID(modManager.getWellID());
            waterRenderer.setWellboreID(modManager.getWellboreID());
            waterRenderer.setDrawSeriesLineAsPath(true);
            waterRenderer.updateSurvey();
            waterRenderer.setCurrentYUnit(unitCategoryForName.getUnitString());
            waterRenderer.setRendererMode(displaySetting.getRenderingMode());
            waterRenderer.setRockTyesEncapsulator(wellboreRockTypesFromCache);
            waterRenderer.setAirGapMeters(modManager.getAirgapMeters());
            waterRenderer.setWaterdepthMeters(modManager.getWaterDepthMeters());
            // The water layer sits at index 1 on the same axes and receives the same survey, unit,
            // mode, rock types, air gap and water depth as the lithology renderer.
            plot.setRenderer(1, waterRenderer);
            plot.setDataset(1, waterDataset);
        }

        plot.setDomainAxisLocation(AxisLocation.TOP_OR_LEFT);
        plot.setBackgroundPaint(Color.BLACK);

        JFreeChart chart = new JFreeChart(plot);
        chart.removeLegend();

        LithologyChartPanel chartPanel = null;
        if (!isNewLithologyRendererImplementation) {
            chartPanel = new LithologyChartPanel(chart, formationIntervalSeries);
            chartPanel.setModuleMangerRef(modManager);
            Component[] components = chartPanel.getPopupMenu().getComponents();

            for (int i = 0; i < components.length; i++) {
                if (components[i] instanceof JMenu) {
                    JMenu menu = (JMenu) components[i];
                    if (menu.getText().contains("Rendering")) {
                        menu.setVisible(false);
                    }
                } else if (components[i] instanceof JMenuItem) {
                    if (components[i] instanceof JMenuItem) {
                        JMenuItem menu = (JMenuItem) components[i];
                        if (menu.getText().trim().contains("Rendering")) {
                            menu.setVisible(false);
                        }
                    }
                }
            }
            // A fresh JLabel supplies the look-and-feel's default label background. The domain
            // axis line, tick labels and tick marks are painted in it, so they do not stand out
            // against a panel of that colour.
            JLabel lbl = new JLabel();

            ValueAxis domainAxis = plot.getDomainAxis();
            domainAxis.setAxisLinePaint(lbl.getBackground());
            domainAxis.setTickLabelPaint(lbl.getBackground());
            domainAxis.setTickMarkPaint(lbl.getBackground());
        } else {
            chartPanel = new LithologyChartPanel(modManager, chart, modManager.getLithologySeries());
            Component[] components = chartPanel.getPopupMenu().getComponents();
            for (int i = 0; i < components.length; i++) {
                if (components[i] instanceof JMenu) {
                    JMenu menu = (JMenu) components[i];
                    if (menu.getText().contains("Rendering")) {
                        menu.setVisible(false);
                    }
                } else if (components[i] instanceof JMenuItem) {
                    if (components[i] instanceof JMenuItem) {
                        JMenuItem menu = (JMenuItem) components[i];
                        if (menu.getText().trim().contains("Rendering")) {
                            menu.setVisible(false);
                        }
                    }
                }
            }
            JLabel lbl = new JLabel();

            ValueAxis domainAxis = plot.getDomainAxis();
            domainAxis.setAxisLinePaint(lbl.getBackground());
            domainAxis.setTickLabelPaint(lbl.getBackground());
            domainAxis.setTickMarkPaint(lbl.getBackground());
        }

        // When a lithology series exists it is registered, then its log properties are updated
        // with a flag that is true when the series has at least one item.
        if (modManager.getLithologySeries() != null) {
            chartPanel.putLogProperties(projectName, modManager.getWellID(),
                    modManager.getWellboreID(), modManager.getLithologySeries().getLogID(), false);
            chartPanel.updateLogProperties(modManager.getLithologySeries(), !modManager.getLithologySeries().getItems().isEmpty());
        }

        return chartPanel;
    }

    /**
     * Returns Lithology Chart Panel for given Module Manager.
     */
    public LithologyChartPanel createLithologyChartPanel(H5File hdffile, Lithology_Module_Manager modManager) {

        // Same lithology track as the overload above, except that the depth unit is looked up
        // under the label name and the newer path fetches the rock types itself. On the older
        // path, the renderer is given only wellbore, survey, unit and mode.
        YIntervalSeries formationIntervalSeries = new YIntervalSeries(" ", false, true);
        String yLabel = "Measured Depth";

        GenericChartDisplaySetting displaySetting = GenericChartDisplaySetting.getInstance();

        if (displaySetting.getRenderingMode() == WellAttributes.TVD_MODE) {
            yLabel = "TVD";
        }

        // Unlike the overload without a file, the unit is looked up under the final label name,
        // "Measured Depth" or "TVD". The label gains a unit suffix only when the registry knows
        // that name; otherwise the renderers take the measured-depth unit.
        UnitCategory unitCategoryForName = UOMRegistry.getUnitCategoryForName(yLabel);
        if (unitCategoryForName != null) {
            yLabel = yLabel + " (" + unitCategoryForName.getUnitString() + ")";
        } else {
            unitCategoryForName = UOMRegistry.getUnitCategoryForName("Measured Depth");
        }

        NumberAxisExt xaxis = new NumberAxisExt(" ");
        NumberAxisExt yaxis = new NumberAxisExt(yLabel);
        yaxis.setInverted(true);

        YIntervalSeriesCollection dataset = new YIntervalSeriesCollection();
        dataset.addSeries(formationIntervalSeries);
        XYPlot plot;

        boolean isNewLithologyRendererImplementation = modManager.isIsNewLithologyRendererImplementation();
        if (!isNewLithologyRendererImplementation) {

            LithologyRenderer renderer = new LithologyRenderer();
            renderer.setWellboreID(modManager.getWellboreID());
            renderer.updateSurvey();
            renderer.setCurrentYUnit(unitCategoryForName.getUnitString());

            renderer.setRendererMode(displaySetting.getRenderingMode());
            plot = new XYPlot(dataset, xaxis, yaxis, renderer);
        } else {

            XYSeriesCollection lithologyDataset = new XYSeriesCollection();
            lithologyDataset.addSeries(modManager.getLithologySeries());

            LithologyRenderer2 renderer = new LithologyRenderer2();
            renderer.setWellID(modManager.getWellID());
            renderer.setWellboreID(modManager.getWellboreID());
            renderer.setDrawSeriesLineAsPath(true);
            renderer.updateSurvey();
            renderer.setCurrentYUnit(unitCategoryForName.getUnitString());
            renderer.setRendererMode(displaySetting.getRenderingMode());

            // As in the overload without a file, the newer renderer draws the manager's lithology
            // series with the rock types and depths, and the water renderer sits at index 1.
            String projectName = PetraBytes_Manager.getInstance().getActiveProject().getProject_Properties().getProjectName();
            RockDataEncapsulator wellboreRockTypesFromCache = RockTypes_Cache.getInstance().getWellboreRockTypesFromCache(projectName, modManager.getWellID(), modManager.getWellboreID());
            renderer.setRockTyesEncapsulator(wellboreRockTypesFromCache);
            renderer.setAirGapMeters(modManager.getAirgapMeters());
            renderer.setWaterdepthMeters(modManager.getWaterDepthMeters());
            plot = new XYPlot(lithologyDataset, xaxis, yaxis, renderer);

            XYSeriesCollection waterDataset = new XYSeriesCollection();
            DataSeries dummy = new DataSeries("dummy", true, true);
            dummy.add(1, 1);
            waterDataset.addSeries(dummy);
            LithologyWaterRenderer waterRenderer = new LithologyWaterRenderer();
            waterRenderer.setWellID(modManager.getWellID());
            waterRenderer.setWellboreID(modManager.getWellboreID());
            waterRenderer.setDrawSeriesLineAsPath(true);
            waterRenderer.updateSurvey();
            waterRenderer.setCurrentYUnit(unitCategoryForName.getUnitString());
            waterRenderer.setRendererMode(displaySetting.getRenderingMode());
            waterRenderer.setRockTyesEncapsulator(wellboreRockTypesFromCache);
            waterRenderer.setAirGapMeters(modManager.getAirgapMeters());
            waterRenderer.setWaterdepthMeters(modManager.getWaterDepthMeters());
            plot.setRenderer(1, waterRenderer);
            plot.setDataset(1, waterDataset);
        }

        plot.setDomainAxisLocation(AxisLocation.TOP_OR_LEFT);
        plot.setBackgroundPaint(Color.BLACK);

        JFreeChart chart = new JFreeChart(plot);
        chart.removeLegend();

        LithologyChartPanel chartPanel = null;
        if (!isNewLithologyRendererImplementation) {
            chartPanel = new LithologyChartPanel(chart, formationIntervalSeries);
            chartPanel.setModuleMangerRef(modManager);
            Component[] components = chartPanel.getPopupMenu().getComponents();

            for (int i = 0; i < components.length; i++) {
                if (components[i] instanceof JMenu) {
                    JMenu menu = (JMenu) components[i];
                    if (menu.getText().contains("Rendering")) {
                        menu.setVisible(false);
                    }
                } else if (components[i] instanceof JMenuItem) {
                    if (components[i] instanceof JMenuItem) {
                        JMenuItem menu = (JMenuItem) components[i];
                        if (menu.getText().trim().contains("Rendering")) {
                            menu.setVisible(false);
                        }
                    }
                }
            }
            JLabel lbl = new JLabel();

            ValueAxis domainAxis = plot.getDomainAxis();
            domainAxis.setAxisLinePaint(lbl.getBackground());
            domainAxis.setTickLabelPaint(lbl.getBackground());
            domainAxis.setTickMarkPaint(lbl.getBackground());
        } else {
            chartPanel = new LithologyChartPanel(modManager, chart, modManager.getLithologySeries());
            Component[] components = chartPanel.getPopupMenu().getComponents();
            for (int i = 0; i < components.length; i++) {
                if (components[i] instanceof JMenu) {
                    JMenu menu = (JMenu) components[i];
                    if (menu.getText().contains("Rendering")) {
                        menu.setVisible(false);
                    }
                } else if (components[i] instanceof JMenuItem) {
                    if (components[i] instanceof JMenuItem) {
                        JMenuItem menu = (JMenuItem) components[i];
                        if (menu.getText().trim().contains("Rendering")) {
                            menu.setVisible(false);
                        }
                    }
                }
            }
            JLabel lbl = new JLabel();

            ValueAxis domainAxis = plot.getDomainAxis();
            domainAxis.setAxisLinePaint(lbl.getBackground());
            domainAxis.setTickLabelPaint(lbl.getBackground());
            domainAxis.setTickMarkPaint(lbl.getBackground());
        }
        // The project name is read here for the log properties; only the registration step runs,
        // with no updateLogProperties call.
        PetraBytes_Project activeProject = PetraBytes_Manager.getInstance().getActiveProject();
        String projectName = activeProject.getProject_Properties().getProjectName();
        if (modManager.getLithologySeries() != null) {
            chartPanel.putLogProperties(projectName, modManager.getWellID(),
                    modManager.getWellboreID(), modManager.getLithologySeries().getLogID(), false);
        }

        return chartPanel;
    }

    /**
     * Returns stacked chart panel for the given series list.
     */
    public LithologyInputChartPanel getChartPanelForSeriesList(Lithology_Module_Manager _moduleMangerRef, List<DataSeries> seriesList,
            NumberAxis chartDepthAxis, boolean showDepthAxis, int colorIndex, String type, SegmentEncapsulator cuttoffEncapsulator) {
        // A null depth axis is replaced by a new inverted one, so depth grows downward; a
        // caller-supplied axis is used as given and may be shared with other tracks.
        if (chartDepthAxis == null) {
            chartDepthAxis = new NumberAxisExt();
            chartDepthAxis.setInverted(true);
        }

        // Colour indices of 9 or more fall back to 0, e.g. 4 stays 4 and 12 becomes 0.
        if (colorIndex >= 9) {
            colorIndex = 0;
        }

        // Always builds a stacked track, passing the chosen getColors() entry as the colour.
        LithologyInputChartPanel cp = createChartPanel(_moduleMangerRef, seriesList, chartDepthAxis, showDepthAxis, getColors()[colorIndex], type, true, cuttoffEncapsulator);

        return cp;
    }

    /**
     * Same depth-axis default and colour-index rule as the overload above; the HDF5 file is passed
     * through to the matching createChartPanel overload.
     */
    public LithologyInputChartPanel getChartPanelForSeriesList(H5File hdffile, Lithology_Module_Manager _moduleMangerRef, List<DataSeries> seriesList,
            NumberAxis chartDepthAxis, boolean showDepthAxis, int colorIndex, String type, SegmentEncapsulator cuttoffEncapsulator) {
        if (chartDepthAxis == null) {
            chartDepthAxis = new NumberAxisExt();
            chartDepthAxis.setInverted(true);
        }

        if (colorIndex >= 9) {
            colorIndex = 0;
        }

        LithologyInputChartPanel cp = createChartPanel(hdffile, _moduleMangerRef, seriesList, chartDepthAxis, showDepthAxis, getColors()[colorIndex], type, true, cuttoffEncapsulator);

        return cp;
    }
}
