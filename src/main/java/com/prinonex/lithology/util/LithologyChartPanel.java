/*
 * Drives a lithology track in the log plot: _init inspects the chart's renderers once and binds
 * the renderer fields, and the update methods later push water depth, air gap, datum, mode and
 * cached rock types into whichever renderer is bound. Segment data flows from the manager's HDF
 * reads through updateLithology into the interval series or the manager's own lithology series.
 * From there it goes out to open well windows showing the same well and wellbore. update() and
 * update(H5File) dereference the manager, so they need it set; clearData nulls it.
 */
package com.prinonex.lithology.util;

import com.prinonex.common.ui.components.PrinonexChartPanelPopupMenu;
import com.prinonex.data.PB_LogDiscriptor;
import com.prinonex.dataorg.DataSeries;
import com.prinonex.interfaces.ComponentUpdatable;
import com.prinonex.interfaces.DynamicWellTopComponent;
import com.prinonex.petrabytes.dataorg.PetraBytes_Manager;
import com.prinonex.petrabytes.dataorg.PetraBytes_Project;
import com.prinonex.petrabytes.io.util.PB_LithologyHandler;
import com.prinonex.petrabytes.io.util.RockTypes_Cache;
import com.prinonex.plot2.components.resizable.Resizable;
import com.prinonex.unitsystem.UOM;
import com.prinonex.xkria.data.encapsulators.LithologyModuleSettings;
import com.prinonex.xkria.data.encapsulators.LithologySegment;
import com.prinonex.xkria.data.encapsulators.RockDataEncapsulator;
import com.prinonex.xkria.data.encapsulators.SegmentEncapsulator;
import com.prinonex.xkria.energy.plots.mod.GenericChartPanel;
import com.prinonex.xkria.energy.plots.mod.Xkria_Log_Master_Panel;
import com.prinonex.xkria.energy.plots.mod.Xkria_Log_Plot_Manager;
import com.prinonex.xkria.energy.plots.renderer.LithologyRenderer;
import com.prinonex.xkria.energy.plots.renderer.LithologyRenderer2;
import com.prinonex.xkria.energy.plots.renderer.LithologyWaterRenderer;
import com.prinonex.xkria.energy.plots.util.XKria_PlotUtilities;
import com.prinonex.xkria.lithology.mod.Lithology_Module_Manager;
import com.prinonex.xkria.views.utils.Views_Utility;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

import ncsa.hdf.object.h5.H5File;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxisExt;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.xy.YIntervalSeries;
import org.jfree.data.xy.YIntervalSeriesCollection;
import org.openide.windows.TopComponent;
import org.witsml.schemas.x1Series.ObjWell;

/**
 * Lithology track panel with two rendering paths. Without a module manager it uses the renderer
 * field over formationIntervalSeries. With one, the manager's
 * isIsNewLithologyRendererImplementation flag chooses between that path and renderer2/waterRenderer,
 * which draw the manager's own lithology series.
 */
public class LithologyChartPanel extends GenericChartPanel implements ComponentUpdatable {

    /**
     * Old-path data: given by the first constructor, or taken in _init from the dataset of the
     * bound LithologyRenderer; updateLithology refills it with one item per segment at x 0
     * spanning Y1 to Y2.
     */
    private YIntervalSeries formationIntervalSeries;
    /**
     * Held from the manager constructor; in this class only clearData reads it, and leaves it
     * untouched when it is a global series.
     */
    private DataSeries lithologySeries;
     private NumberAxisExt xaxis;
    private NumberAxisExt yaxis;
    private YIntervalSeriesCollection dataset;
    /**
     * Bound by _init on the old path only; update, update(H5File) and updateLithology use it
     * whenever the manager's new-renderer flag is off, so it must be non-null then.
     */
    private LithologyRenderer renderer;
    /**
     * Bound by _init on the new path only; update, update(H5File), updateLithology and
     * updateLithologyNew use it when the manager's flag is on.
     */
    private LithologyRenderer2 renderer2;
    /**
     * Receives the same rock types, air gap, water depth, datum and mode as renderer2 in
     * update(H5File); update() leaves it unconfigured.
     */
    private LithologyWaterRenderer waterRenderer;
    private JPopupMenu lithPopupMenu;
    /**
     * A null manager at construction forces the old path in _init and the gamma-cutoff subtitle;
     * clearData sets it back to null.
     */
    private transient Lithology_Module_Manager _moduleMangerRef;
    private transient UOM xUnit;
    private transient UOM yUnit;
    private boolean isNewLithologyImplementation=true;
    /**
     * Second subtitle, whose text reports whether lithology comes from a facies log or a gamma
     * cutoff; _init and update() set it.
     */
    TextTitle lithologyChartTitle;  

    public void setxUnit(UOM xUnit) {
        this.xUnit = xUnit;
    }

    public void setyUnit(UOM yUnit) {
        this.yUnit = yUnit;
    }   

    /**
     * With no manager, _init always takes the old path and shows the gamma-cutoff text; the given
     * series is kept, since _init only looks a series up when this one is null.
     */
    public LithologyChartPanel(JFreeChart chart, YIntervalSeries formationIntervalSeries) {
        super(chart);
        this.formationIntervalSeries = formationIntervalSeries;
         _init();
    }
    
     /**
      * Builds the panel with a module manager, so _init binds LithologyRenderer2 and, when it is
      * primary, the water renderer at index 1; with the manager's new-renderer flag off, it binds
      * the LithologyRenderer and its interval series instead.
      */
     public LithologyChartPanel(Lithology_Module_Manager _moduleMangerRef,JFreeChart chart, DataSeries lithologySeries) {
        super(chart);
         // The manager must be stored before _init runs, because _init reads its settings and
         // new-renderer flag; formationIntervalSeries is still null here, so on the old path _init
         // fetches it from the renderer's dataset.
         this._moduleMangerRef=_moduleMangerRef;
        this.lithologySeries = lithologySeries;
        _init();
    }

    public Lithology_Module_Manager getModuleMangerRef() {
        return _moduleMangerRef;
    }

    /**
     * Swapping the manager does not re-run _init, so the renderer binding and subtitle stay as
     * chosen at construction; the new manager's flag has to match that binding or the update
     * methods reach a renderer that was never bound.
     */
    public void setModuleMangerRef(Lithology_Module_Manager _moduleMangerRef) {
        this._moduleMangerRef = _moduleMangerRef;
    }   

    /**
     * Runs once per constructor: adds the two subtitles, then binds renderers from the plot
     * according to the manager's flag. It only reads renderers already on the chart and creates
     * none, so the chart must be built with them.
     */
    private void _init() {

        TextTitle textTitle = new TextTitle("LITHOLOGY");
        lithologyChartTitle=new TextTitle();
        // Settings are looked up by well and wellbore only when a manager exists; without one they
        // stay null.
        LithologyModuleSettings lithModuleSettings = _moduleMangerRef == null ? null : PB_LithologyHandler.getInstance(_moduleMangerRef.getWellID(), _moduleMangerRef.getWellboreID()).getLithModuleSettings();
        // The facies-log text needs settings present with the gamma flag off; null settings fall
        // through to the gamma-cutoff text.
        if(lithModuleSettings != null && !lithModuleSettings.isUseLithologyFromGamma())
        {
            lithologyChartTitle.setText("(Using Facies Log)");
        }else{
            lithologyChartTitle.setText("(Using Gamma Cutoff)");
        }
        getChart().addSubtitle(textTitle);
        // Index 1 places the status line right after whatever subtitle sits at 0; with no earlier
        // subtitles that is the LITHOLOGY title just appended.
        getChart().addSubtitle(1, lithologyChartTitle);
        // The flag is read here only for binding; the update methods read it again on every call.
        if (_moduleMangerRef==null || !_moduleMangerRef.isIsNewLithologyRendererImplementation()) {
            // The primary renderer at index 0 wins; the one at index 1 is tried only when the
            // primary is not a LithologyRenderer.
            if (getChart().getXYPlot().getRenderer() instanceof LithologyRenderer) {
            renderer = (LithologyRenderer) getChart().getXYPlot().getRenderer();
        }
        else if (getChart().getXYPlot().getRendererCount() > 0) {
            if (getChart().getXYPlot().getRenderer(1) instanceof LithologyRenderer) {
                renderer = (LithologyRenderer) getChart().getXYPlot().getRenderer(1);
            }
        }
            // Built with a manager, the panel takes the interval series that this renderer draws.
            if (formationIntervalSeries == null && renderer != null) {
                // The renderer's index in the plot selects its dataset, which must be a
                // YIntervalSeriesCollection holding at least one series; series 0 becomes the
                // panel's interval series.
                formationIntervalSeries = ((YIntervalSeriesCollection) getChart().getXYPlot().getDataset(getChart().getXYPlot().getIndexOf(renderer))).getSeries(0);
            }
        }else {
            // Same lookup order on the new path: primary first, then index 1.
            if (getChart().getXYPlot().getRenderer() instanceof LithologyRenderer2) {
                renderer2 = (LithologyRenderer2) getChart().getXYPlot().getRenderer();    
                // When LithologyRenderer2 is primary, index 1 must hold a LithologyWaterRenderer
                // or this cast throws. waterRenderer is only ever set here, and update(H5File) on the
                // new path depends on it.
                waterRenderer = (LithologyWaterRenderer) getChart().getXYPlot().getRenderer(1);
        }
        else if (getChart().getXYPlot().getRendererCount() > 0) {
            // In this fallback waterRenderer stays null, so update(H5File) on the new path cannot
            // run for such a chart.
            if (getChart().getXYPlot().getRenderer(1) instanceof LithologyRenderer2) {
                renderer2 = (LithologyRenderer2) getChart().getXYPlot().getRenderer(1);
            }
        }
        }       
    }

     /**
      * Only asks XKria_PlotUtilities to update the plot's renderers; no data or renderer settings
      * are reloaded here.
      */
     public void fireWellInfoUpdated() {
        XKria_PlotUtilities.updateAllRenderer(getChart().getXYPlot());
    }
     
    /**
     * Full refresh from the manager's stored data: subtitle, water depth, renderer settings,
     * lithology, then a renderer update on the plot. Needs a non-null manager and an active
     * project.
     */
    public void update() {
        String projectName = PetraBytes_Manager.getInstance().getActiveProject().getProject_Properties().getProjectName();
        // The subtitle changes only when settings exist; with null settings the previous text
        // stays.
        LithologyModuleSettings lithModuleSettings = PB_LithologyHandler.getInstance(_moduleMangerRef.getWellID(), _moduleMangerRef.getWellboreID()).getLithModuleSettings();
        if(lithModuleSettings != null )
        {
            if(!lithModuleSettings.isUseLithologyFromGamma()){
                lithologyChartTitle.setText("(Using Facies Log)");
            }else{
                lithologyChartTitle.setText("(Using Gamma Cutoff)");
            }
        }
        // The path is chosen from the manager's flag on each call, so it must agree with the
        // renderer _init bound.
        if (!_moduleMangerRef.isIsNewLithologyRendererImplementation()) {
            // Water depth is refreshed first because getWaterDepthMeters is read a few lines
            // below.
            _moduleMangerRef.updateWaterDepth();
            // Rock types come from the cache keyed by project name, well id and wellbore id.
            RockDataEncapsulator wellboreRockTypesFromCache = RockTypes_Cache.getInstance().getWellboreRockTypesFromCache(projectName, _moduleMangerRef.getWellID(), _moduleMangerRef.getWellboreID());
            renderer.setRockTyesEncapsulator(wellboreRockTypesFromCache);
            renderer.setAirGapMeters(_moduleMangerRef.getAirgapMeters());
            renderer.setWaterdepthMeters(_moduleMangerRef.getWaterDepthMeters());
            renderer.setDatum(getDatum());
            renderer.setRendererMode(getMode());
            SegmentEncapsulator lithologyEncapsulatorFromHDF = _moduleMangerRef.getLithologyEncapsulatorFromHDF();
            // updateLithology rebuilds formationIntervalSeries from these segments and hands the
            // renderer the matching lith codes; a null encapsulator leaves the series as it was.
            updateLithology(lithologyEncapsulatorFromHDF);
            
            // Called last, after data and renderer settings are in place.
            XKria_PlotUtilities.updateAllRenderer(getChart().getXYPlot());
        } else {
            _moduleMangerRef.updateWaterDepth();
            RockDataEncapsulator wellboreRockTypesFromCache = RockTypes_Cache.getInstance().getWellboreRockTypesFromCache(projectName, _moduleMangerRef.getWellID(), _moduleMangerRef.getWellboreID());
            // Same settings as the old path, but for renderer2; waterRenderer is not configured in
            // this method.
            renderer2.setRockTyesEncapsulator(wellboreRockTypesFromCache);
            renderer2.setAirGapMeters(_moduleMangerRef.getAirgapMeters());
            renderer2.setWaterdepthMeters(_moduleMangerRef.getWaterDepthMeters());
            renderer2.setDatum(getDatum());
            renderer2.setRendererMode(getMode());
            
            // The manager reloads its own lithology series first; updateLithologyNew then
            // refreshes renderer2's rock types and notifies the open well windows.
            _moduleMangerRef.updateLithologySeriesFromHDF();
            updateLithologyNew();
            
            XKria_PlotUtilities.updateAllRenderer(getChart().getXYPlot());
        }
    }

    /**
     * Same as update(), but water depth and old-path segments come from the given file. The
     * subtitle is not refreshed, and updateAllRenderer is not called here. The new path also
     * configures waterRenderer, which must have been bound by _init.
     */
    public void update(H5File hdfFile) {
        String projectName = PetraBytes_Manager.getInstance().getActiveProject().getProject_Properties().getProjectName();
        if (!_moduleMangerRef.isIsNewLithologyRendererImplementation()) {
            // Water depth is read from the given file before getWaterDepthMeters is called below.
            _moduleMangerRef.updateWaterDepth(hdfFile);
            RockDataEncapsulator wellboreRockTypesFromCache = RockTypes_Cache.getInstance().getWellboreRockTypesFromCache(projectName, _moduleMangerRef.getWellID(), _moduleMangerRef.getWellboreID());
            renderer.setRockTyesEncapsulator(wellboreRockTypesFromCache);
            renderer.setAirGapMeters(_moduleMangerRef.getAirgapMeters());
            renderer.setWaterdepthMeters(_moduleMangerRef.getWaterDepthMeters());
            renderer.setDatum(getDatum());
            renderer.setRendererMode(getMode());
            // Segments are read from the given file and rebuilt through updateLithology.
            SegmentEncapsulator lithologyEncapsulatorFromHDF = _moduleMangerRef.getLithologyEncapsulatorFromHDF(hdfFile);
            updateLithology(lithologyEncapsulatorFromHDF);
        } else {
            _moduleMangerRef.updateWaterDepth(hdfFile);
            RockDataEncapsulator wellboreRockTypesFromCache = RockTypes_Cache.getInstance().getWellboreRockTypesFromCache(projectName, _moduleMangerRef.getWellID(), _moduleMangerRef.getWellboreID());
            renderer2.setRockTyesEncapsulator(wellboreRockTypesFromCache);
            renderer2.setAirGapMeters(_moduleMangerRef.getAirgapMeters());
            renderer2.setWaterdepthMeters(_moduleMangerRef.getWaterDepthMeters());
            renderer2.setDatum(getDatum());
            renderer2.setRendererMode(getMode());  
            // The water renderer gets the same five settings as renderer2, read from the manager
            // and this panel.
            waterRenderer.setRockTyesEncapsulator(wellboreRockTypesFromCache);
            waterRenderer.setAirGapMeters(_moduleMangerRef.getAirgapMeters());
            waterRenderer.setWaterdepthMeters(_moduleMangerRef.getWaterDepthMeters());
            waterRenderer.setDatum(getDatum());
            waterRenderer.setRendererMode(getMode());
            // Unlike the water depth, the lithology series is reloaded through the no-argument
            // call, as in update().
            _moduleMangerRef.updateLithologySeriesFromHDF();
            updateLithologyNew();
        }
    }

    /**
     * None of the five flags is read; the returned menu is always the project popup menu built for
     * this panel, with the overlay, show-data and smart-rendering entries turned off.
     */
    protected JPopupMenu createPopupMenu(boolean properties, boolean copy, boolean save, boolean print, boolean zoom) {
        // Each override runs the menu's own handling through super first, then forwards to the
        // matching method of this panel.
        PrinonexChartPanelPopupMenu _prinonexPopupMenu = new PrinonexChartPanelPopupMenu(LithologyChartPanel.this) {

            @Override
            protected void _removeMenuItemHandler() {
                super._removeMenuItemHandler();
            }

            @Override
            protected void depthScaleMenuAction(String scale) {
                super.depthScaleMenuAction(scale);
                LithologyChartPanel.this.depthScaleMenuActionPer(scale);
            }

            @Override
            protected void newTrackMenuHandlar(String trackType) {
                super.newTrackMenuHandlar(trackType);
                LithologyChartPanel.this.addNewTrackHandler(trackType);
            }

            @Override
            public void handledMasterPanelSettings() {
                super.handledMasterPanelSettings();
                LithologyChartPanel.this.showMasterPanelSettingDialog();
            }

            @Override
            protected void depthDataMenuAction(int datum) {
                super.depthDataMenuAction(datum);
                LithologyChartPanel.this.handledDepthDataMenuAction(datum);
            }

            @Override
            protected void handledAddDepthPanel() {
                super.handledAddDepthPanel();
                LithologyChartPanel.this.addDepthPanel();
            }

            @Override
            public void convertDomainAxisToAnnotations(boolean isSelected) {
                super.convertDomainAxisToAnnotations(isSelected);
                // Toggling axis annotations goes through this panel's showLegend override, which
                // rebuilds the plot's annotations.
                LithologyChartPanel.this.showLegend(isSelected);
            }

        };
        _prinonexPopupMenu.setOverlayVisible(false);
        _prinonexPopupMenu.setShowDataVisible(false);
        _prinonexPopupMenu.enableSmartRendering(false);
        return _prinonexPopupMenu;
    }

    /**
     * Rebuilds the plot's annotations: all are cleared, then either the domain axes are turned
     * into annotations or shown again as axes, and the chart is told to repaint.
     */
    @Override
    protected void showLegend(boolean isSelected) {
        super.showLegend(isSelected);
        // clearAnnotations drops every annotation on the plot, not only the axis ones, so
        // annotations added elsewhere do not survive a toggle.
        getChart().getXYPlot().clearAnnotations();
        if (isSelected) {
            (Xkria_Log_Plot_Manager.getInstance()).convertAxisToAnnotation(this, null, null, 0, 0, 0.0, 0.0);
        } else {
            (Xkria_Log_Plot_Manager.getInstance()).showDomainAxises(this);
        }
        getChart().fireChartChanged();
    }

    /**
     * Rebuilds the series of the current path from the segments: the manager's lithology series on
     * the new path, formationIntervalSeries otherwise. A null encapsulator changes nothing, and an
     * empty one leaves a single placeholder point; a non-null one needs a non-null manager.
     */
    public void updateLithology(SegmentEncapsulator encapsulator) {

        if (encapsulator != null) {
            List<Integer> lithCodes = new ArrayList<Integer>();
            if (_moduleMangerRef.isIsNewLithologyRendererImplementation()) {
                _moduleMangerRef.getLithologySeries().clear();
            _moduleMangerRef.getLithologySeries().setNotify(false);
            } else {
            // clear runs while notifications are still on, so listeners see the emptied series;
            // with notify off, the adds that follow raise no per-item events until setNotify(true)
            // near the end fires one change.
            formationIntervalSeries.clear();
            formationIntervalSeries.setNotify(false);
            }
            if (encapsulator.getSegmentsMap().size() > 0) {
                Set<Integer> keySet = encapsulator.getSegmentsMap().keySet();
                // Segments are added in the key set's iteration order, and lithCodes grows in the
                // same loop and order.
                for (int i : keySet) {
                    LithologySegment segment = (LithologySegment) encapsulator.getSegment(i);
                    lithCodes.add(segment.getLithCode());
                    if (_moduleMangerRef.isIsNewLithologyRendererImplementation()) {
                        // The new path stores the lith code as x and the segment top Y1 as y; Y2
                        // is not stored. A segment coded 3 from 1200 to 1250 adds the point (3,
                        // 1200).
                        _moduleMangerRef.getLithologySeries().add(segment.getLithCode(), segment.getY1());
                    } else {
                        // The old path stores one interval per segment at x 0 and y 0 spanning Y1
                        // to Y2; the same segment becomes (0, 0, 1200, 1250), and its code goes
                        // only to lithCodes.
                        formationIntervalSeries.add(0, 0, segment.getY1(), segment.getY2());
                    }
                }


                String projectName = PetraBytes_Manager.getInstance().getActiveProject().getProject_Properties().getProjectName();
                // Rock types are fetched again and the image map cleared only when segments were
                // added; the placeholder branch leaves the renderers untouched.
                if (_moduleMangerRef.isIsNewLithologyRendererImplementation()) {
                    RockDataEncapsulator wellboreRockTypesFromCache = RockTypes_Cache.getInstance().getWellboreRockTypesFromCache(projectName, _moduleMangerRef.getWellID(), _moduleMangerRef.getWellboreID());
                    renderer2.setRockTyesEncapsulator(wellboreRockTypesFromCache);
                    renderer2.clearImageMap();
                } else {
                    RockDataEncapsulator wellboreRockTypesFromCache = RockTypes_Cache.getInstance().getWellboreRockTypesFromCache(projectName, _moduleMangerRef.getWellID(), _moduleMangerRef.getWellboreID());
                    renderer.setRockTyesEncapsulator(wellboreRockTypesFromCache);
                    renderer.clearImageMap();
                    // Only the old renderer receives the code list; on the new path the codes are
                    // carried in the series x values.
                    renderer.setLithCodes(lithCodes);
                }
            } else {
                if (_moduleMangerRef.isIsNewLithologyRendererImplementation()) {
                    // The placeholder keeps the series non-empty when there are no segments: point
                    // (0, 0) on the new path, a zero interval (0, 0, 0, 0) on the old one.
                    _moduleMangerRef.getLithologySeries().add(0.0, 0.0);
                } else {
                formationIntervalSeries.add(0, 0, 0, 0);
                }
            }
            // Notifications come back on for whichever series was silenced above.
            if (_moduleMangerRef.isIsNewLithologyRendererImplementation()) {
                _moduleMangerRef.getLithologySeries().setNotify(true);
            } else {
            formationIntervalSeries.setNotify(true);
            }
            // Passes the same encapsulator to each matching open well window, also after an empty
            // rebuild.
            updateLithlogyOnWellDesign(encapsulator);
        }
    }

    /**
     * Builds exactly what updateLithology(SegmentEncapsulator) builds from the same encapsulator,
     * with the same null and empty handling.
     */
    public void updateLithology(H5File file, SegmentEncapsulator encapsulator) {

        if (encapsulator != null) {
            List<Integer> lithCodes = new ArrayList<Integer>();
            if (_moduleMangerRef.isIsNewLithologyRendererImplementation()) {
                _moduleMangerRef.getLithologySeries().clear();
            _moduleMangerRef.getLithologySeries().setNotify(false);
            } else {
            formationIntervalSeries.clear();
            formationIntervalSeries.setNotify(false);
            }
            if (encapsulator.getSegmentsMap().size() > 0) {
                Set<Integer> keySet = encapsulator.getSegmentsMap().keySet();
                for (int i : keySet) {
                    LithologySegment segment = (LithologySegment) encapsulator.getSegment(i);
                    lithCodes.add(segment.getLithCode());
                    if (_moduleMangerRef.isIsNewLithologyRendererImplementation()) {
                        _moduleMangerRef.getLithologySeries().add(segment.getLithCode(), segment.getY1());
                    } else {
                        formationIntervalSeries.add(0, 0, segment.getY1(), segment.getY2());
                    }
                } 
                
                String projectName = PetraBytes_Manager.getInstance().getActiveProject().getProject_Properties().getProjectName();
                if (_moduleMangerRef.isIsNewLithologyRendererImplementation()) {
                    RockDataEncapsulator wellboreRockTypesFromCache = RockTypes_Cache.getInstance().getWellboreRockTypesFromCache(projectName, _moduleMangerRef.getWellID(), _moduleMangerRef.getWellboreID());
                    renderer2.setRockTyesEncapsulator(wellboreRockTypesFromCache);
                    renderer2.clearImageMap();
                } else {
                    RockDataEncapsulator wellboreRockTypesFromCache = RockTypes_Cache.getInstance().getWellboreRockTypesFromCache(projectName, _moduleMangerRef.getWellID(), _moduleMangerRef.getWellboreID());
                    renderer.setRockTyesEncapsulator(wellboreRockTypesFromCache);
                    renderer.clearImageMap();
                    renderer.setLithCodes(lithCodes);
                }
            } else {
                if (_moduleMangerRef.isIsNewLithologyRendererImplementation()) {
                    _moduleMangerRef.getLithologySeries().add(0.0, 0.0);
                } else {
                formationIntervalSeries.add(0, 0, 0, 0);
                }
            }
            if (_moduleMangerRef.isIsNewLithologyRendererImplementation()) {
                _moduleMangerRef.getLithologySeries().setNotify(true);
            } else {
            formationIntervalSeries.setNotify(true);
            }
            updateLithlogyOnWellDesign(encapsulator);
        }
    }
    
    /**
     * New-path refresh after the manager has reloaded its series: renderer2 gets fresh rock types
     * and a cleared image map, then open well windows are notified. It uses renderer2 without
     * checking the flag, so renderer2 must be bound.
     */
    public void updateLithologyNew() {
            String projectName = PetraBytes_Manager.getInstance().getActiveProject().getProject_Properties().getProjectName();
           
                RockDataEncapsulator wellboreRockTypesFromCache = RockTypes_Cache.getInstance().getWellboreRockTypesFromCache(projectName, _moduleMangerRef.getWellID(), _moduleMangerRef.getWellboreID());
                renderer2.setRockTyesEncapsulator(wellboreRockTypesFromCache);
                renderer2.clearImageMap();
            
            // Well design views are passed null rather than an encapsulator; the chart panels are
            // refreshed after them.
            updateLithlogyOnWellDesign(null);
            updateLithlogyOnChartPanels();
        
    }  

    /**
     * Finds open well windows whose well id matches the active well's uid and whose wellbore id
     * matches the manager's, both ignoring case, and refreshes each chart panel wrapped in a
     * Resizable inside their log master panel.
     */
    private void updateLithlogyOnChartPanels() {
        PetraBytes_Project activeProject = PetraBytes_Manager.getInstance().getActiveProject();
        if (activeProject != null) {
            ObjWell activeWell = activeProject.getActiveWell();
            // An active project must also have an active well here, since its uid is read
            // directly.
            String uid = activeWell.getUid();
            String wellboreID = _moduleMangerRef.getWellboreID();
            TopComponent.Registry reg = TopComponent.getRegistry();
            java.util.Set<TopComponent> set = reg.getOpened();
            for (TopComponent component : set) {
                if (component instanceof DynamicWellTopComponent) {
                    DynamicWellTopComponent top = (DynamicWellTopComponent) component;
                    if (top.getWellId().equalsIgnoreCase(uid) && top.getWellBoreId().equalsIgnoreCase(wellboreID)) {
                        // Windows currently showing another kind of panel are skipped.
                        if (top.getCurrentPanel() instanceof Xkria_Log_Master_Panel) {
                            Xkria_Log_Master_Panel displayPanel = (Xkria_Log_Master_Panel) top.getCurrentPanel();
                            Component[] components = displayPanel.getChartCollectionPanel().getComponents();
                            // Only direct children of the chart collection panel are scanned; a
                            // Resizable whose component is not a ChartPanel is skipped.
                            for (int i = 0; i < components.length; i++) {
                                if (components[i] instanceof Resizable) {
                                    Resizable r=(Resizable)components[i];
                                    JComponent comp=r.getComp();
                                    if(comp instanceof ChartPanel)
                                    {
                                        ChartPanel cp=(ChartPanel)comp;
                                        // synthetic click makes each chart panel refresh itself
                                        cp.mouseClicked(new MouseEvent(cp,0,100,1, 10,10,1,true));
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }
    }
    
    /**
     * Same window matching as updateLithlogyOnChartPanels, but each matching log master panel
     * receives the encapsulator, which is null when called from updateLithologyNew.
     */
    private void updateLithlogyOnWellDesign(SegmentEncapsulator lithEncapsulator) {
        PetraBytes_Project activeProject = PetraBytes_Manager.getInstance().getActiveProject();
        if (activeProject != null) {
            ObjWell activeWell = activeProject.getActiveWell();
            String uid = activeWell.getUid();
            String wellboreID = _moduleMangerRef.getWellboreID();
            TopComponent.Registry reg = TopComponent.getRegistry();
            java.util.Set<TopComponent> set = reg.getOpened();
            for (TopComponent component : set) {
                if (component instanceof DynamicWellTopComponent) {
                    DynamicWellTopComponent top = (DynamicWellTopComponent) component;
                    if (top.getWellId().equalsIgnoreCase(uid) && top.getWellBoreId().equalsIgnoreCase(wellboreID)) {
                        if (top.getCurrentPanel() instanceof Xkria_Log_Master_Panel) {
                            Xkria_Log_Master_Panel displayPanel = (Xkria_Log_Master_Panel) top.getCurrentPanel();
                            displayPanel.updateLithologyOnWellDesign(lithEncapsulator);
                            
                        }
                    }
                }
            }

        }
    }

    /**
     * Sets visibility on every descriptor whose data id equals the series' log id; descriptors
     * with a null data id are skipped, and several matches are all updated.
     */
    public void updateLogProperties(DataSeries series, boolean show) {
        for (PB_LogDiscriptor pb_LogDiscriptor : getLogProperties()) {
            if (pb_LogDiscriptor.getDataID() != null && pb_LogDiscriptor.getDataID().equals(series.getLogID())) {
                pb_LogDiscriptor.setIsLogVisible(show);
            }
        }
    }

    /**
     * Clears inherited data first, then this panel's series, renderer state and event listeners,
     * and finally drops the manager, so update calls after this need setModuleMangerRef first.
     */
    @Override
    public void clearData() {
        super.clearData();
        // Each member is null-checked because which series and renderers exist depends on the
        // constructor used and the path _init took.
        if(formationIntervalSeries != null)
        formationIntervalSeries.clear();
        if(dataset != null)
        dataset.removeAllSeries();
        // A series flagged global keeps its data and units; only non-global series are emptied.
        if(lithologySeries != null && !lithologySeries.isGlobalSeries()){
        lithologySeries.clear();  
        lithologySeries.clearUnits();     
        }
        if(renderer != null){
        renderer.clearImageMap();      
        renderer.clearSeriesPaints(true);
        renderer.clearSeriesStrokes(true);
        }
        if(renderer2 != null){
            renderer2.clearImageMap();      
            renderer2.clearSeriesPaints(true);
            renderer2.clearSeriesStrokes(true);
        }
        Views_Utility.getInstance().clearEventListeners(this);
        _moduleMangerRef = null;
    }
   
  
}
