/*
 * Lets the user draw depth segments over a gamma log chart and turns them into a lithology log. A
 * left drag is tracked by MouseMarker, and mouseReleased turns the selection into a
 * LithologyCutOffSegment. It does this directly, or through generate when the selection overlaps
 * others, then saves the segment set through the module manager. It then calls
 * createAndUpdateLithology, which feeds the plot's first gamma series and the cutoffs to
 * LithologyUtilities and refreshes the linked LithologyChartPanel. Each segment is drawn as three
 * position-aligned series in plot datasets 1 to 3. The gamma series listener, added last in each
 * constructor, reruns that calculation on every change, and clearData removes it.
 */
package com.prinonex.lithology.util;

import com.prinonex.common.ui.components.PrinonexChartPanelPopupMenu;
import com.prinonex.common.ui.dialogs.ILithologyInputChartPanel;
import com.prinonex.common.ui.util.ComboBoxLineRenderer;
import com.prinonex.common.utils.PrinonexProgressPanel;
import com.prinonex.data.PB_LogDiscriptor;
import com.prinonex.dataorg.DataSeries;
import com.prinonex.dataorg.PrinonexUniqueIDGenerator;
import com.prinonex.dataorg.WellPathEncapsulator;
import com.prinonex.interfaces.ComponentUpdatable;
import com.prinonex.interfaces.DynamicUnitRendererInterface;
import com.prinonex.lithology.dialog.EditSamplingDialog;
import com.prinonex.lithology.dialog.SegmentSettingsDialiog;
import com.prinonex.petrabytes.dataorg.PB_Project_Settings;
import com.prinonex.petrabytes.dataorg.PetraBytes_Manager;
import com.prinonex.petrabytes.dataorg.PetraBytes_Project;
import com.prinonex.petrabytes.io.PB_WellBore_IO_Manager;
import com.prinonex.petrabytes.io.util.PB_LithologyHandler;
import com.prinonex.petrabytes.io.util.PB_LithologySegmentCache;
import com.prinonex.plot2.components.resizable.Resizable;
import com.prinonex.ui.util.GenericChartDisplaySetting;
import com.prinonex.ui.util.PrinonexUI_Utilities;
import com.prinonex.unitsystem.UOM;
import com.prinonex.unitsystem.UOMRegistry;
import com.prinonex.unitsystem.UnitCategory;
import com.prinonex.unitsystem.util.UOMUtilities;
import com.prinonex.xkria.data.encapsulators.IntervalSegment;
import com.prinonex.xkria.data.encapsulators.LithologyModuleSettings;
import com.prinonex.xkria.data.encapsulators.SegmentEncapsulator;
import com.prinonex.xkria.data.encapsulators.WellSurveyDataObject;
import com.prinonex.xkria.data.encapsulators.ui.SegmentPopupMenu;
import com.prinonex.xkria.energy.lithlogy.util.LithologyCutOffSegment;
import com.prinonex.xkria.energy.plots.mod.GenericChartPanel;
import com.prinonex.xkria.energy.plots.mod.LineMovementRenderer;
import com.prinonex.xkria.energy.plots.mod.Xkria_Log_Master_Panel;
import com.prinonex.xkria.energy.plots.mod.Xkria_Log_Plot_Manager;
import com.prinonex.xkria.energy.plots.renderer.DynamicFormationRendererExt;
import com.prinonex.xkria.energy.plots.renderer.DynamicUnitAndWellMDTVDRenderer;
import com.prinonex.xkria.energy.plots.util.XKriaProjectSettingHandler;
import com.prinonex.xkria.energy.plots.util.XKria_PlotUtilities;
import com.prinonex.xkria.lithology.mod.Lithology_Module_Manager;
import com.prinonex.xkria.views.XKria_View_Manager;
import com.prinonex.xkria.views.utils.ChartPanelCacheRegistry;
import com.prinonex.xkria.views.utils.Views_Utility;
import com.prinonex.xkriaextensions.unitsutility.util.XKria_Unit_Conversion_Utility;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import ncsa.hdf.object.h5.H5File;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.StandardXYSeriesLabelGenerator;
import org.jfree.chart.plot.DatasetRenderingOrder;
import org.jfree.chart.plot.IntervalMarker;
import org.jfree.chart.plot.Marker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.general.PB_SeriesChangeListener;
import org.jfree.data.general.SeriesChangeEvent;
import org.jfree.data.general.SeriesChangeListener;
import org.jfree.data.xy.XYDataItem;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.data.xy.YIntervalSeries;
import org.jfree.data.xy.YIntervalSeriesCollection;
import org.jfree.ui.Layer;
import org.jfree.util.ShapeUtilities;
import org.openide.windows.WindowManager;

/**
 * As a ComponentUpdatable, update reloads the gamma log and the saved segments. The three cutoff
 * collections, their renderers and cuttoffEncapsulator are the state that every handler below
 * works on.
 */
public class LithologyInputChartPanel extends GenericChartPanel implements ILithologyInputChartPanel,
        ComponentUpdatable {

    /**
     * Unique ID assigned during setup and returned by getId.
     */
    private String id;
    private final int gapInterval = 30;
    /**
     * Gamma value of the segment being created or moved. Every assignment in this class also sets
     * x2 to the same value, so a cutoff line drawn from these fields is vertical.
     */
    private double x1 = Double.NaN;
    private double x2 = Double.NaN;
    /**
     * Top and bottom depth of the selection being turned into a segment, in the chart's display
     * unit. mouseReleased sets them from the marker bounds plus any datum offset, and generate
     * reads them as the new segment's range.
     */
    private double y1 = Double.NaN;
    private double y2 = Double.NaN;
    /**
     * Low and high cutoffs of the last segment made by generate, computed as x1 times
     * lowGammaPercentage and highGammaPercentage.
     */
    private double lowGammaCutOff = Double.NaN;
    private double highGammaCutOff = Double.NaN;
    /**
     * Single renderer for all gamma cutoff lines in dataset, registered at plot index 1. Its
     * current index names the hovered position in dataset. Its Y unit, water depth and air gap
     * drive the depth conversions in mouseReleased and _createNewCutoffNew.
     */
    private LineMovementRenderer xyLineAndShapeRenderer;
    /**
     * Renderers for the low and high cutoff lines, registered at plot indexes 2 and 3 beside
     * lowCutoffDataset and highCutoffDataset.
     */
    private LineMovementRenderer lowCutoffRenderer;
    private LineMovementRenderer highCutoffRenderer;
    /**
     * Holds the depth range of the current drag and the background marker that shows it.
     */
    private transient MouseMarker mouseMarker;
    /**
     * Cyan with alpha 80 out of 255, used as the translucent fill of the selection marker.
     */
    private final Color _zoomColor = new Color(Color.cyan.getRed(),
            Color.cyan.getGreen(),
            Color.cyan.getBlue(),
            80);
    /**
     * Chart popup built by createPopupMenu. The menu item init methods append to it, so it must
     * exist before they run.
     */
    private PrinonexChartPanelPopupMenu _popup;
    private JMenuItem clearSegMenuItem;
    private JMenuItem SegPropertiesMenuItem;
    private JMenuItem addLithologyMenuItem;
    private JCheckBoxMenuItem zoomEnable;
    /**
     * Segments keyed by integer. In the shared-collection layout each key is also the key of that
     * segment's series in dataset, lowCutoffDataset and highCutoffDataset. Depths are stored in
     * metres, as the conversions to and from "m" around it show.
     */
    private transient SegmentEncapsulator cuttoffEncapsulator;
    /**
     * Created only when the module manager does not use the new lithology renderer. Otherwise it
     * stays null, and only the branches for the other mode touch it.
     */
    private transient SegmentEncapsulator lithologyEncapsulator;
    /**
     * Popup shown instead of _popup when the pointer is over a segment; its remove handler deletes
     * that segment.
     */
    private SegmentPopupMenu segmentPopup;
    /**
     * Output panel that shows the computed lithology. It may be null, and every refresh of it is
     * guarded by a null check.
     */
    private LithologyChartPanel _lithologyChartPanel;
    /**
     * Depth step handed to LithologyUtilities when the lithology is built. It is 0.5 until a saved
     * setting or the Change Sampling dialog replaces it.
     */
    private double samplingRateMeter = 0.5;
    /**
     * Scratch collections for createCuttoffSegments. tempMap holds new segments waiting to be
     * added, keyed by dataset index; tempList holds keys of covered segments waiting to be
     * removed. Both are cleared at the start of each run.
     */
    private final Map<Integer, IntervalSegment> tempMap = new HashMap<>();
    private final List<Integer> tempList = new ArrayList<>();
    private String wellboreName;
    private SegmentSettingsDialiog settingsDialog;
    /**
     * Plot datasets 1, 2 and 3 hold the gamma cutoff lines, the low cutoff lines and the high
     * cutoff lines, with one series per segment in each.
     */
    private XYSeriesCollection dataset,
            lowCutoffDataset,
            highCutoffDataset;
    /**
     * Module manager for the well and wellbore. It supplies the gamma series, the lithology series
     * and persistence, and clearData sets it to null.
     */
    private transient Lithology_Module_Manager _moduleMangerRef;
    /**
     * Links each cutoff segment to the series that draws it. It is rebuilt by initCutoffs and
     * emptied whenever the segments are cleared or reloaded.
     */
    private Map<LithologyCutOffSegment, XYSeries> map;
    /**
     * State of the Update Calculation menu item, also written to the display settings.
     */
    private boolean isUpdateCalculation = false;
    private transient XKria_Unit_Conversion_Utility utility;
    /**
     * Set by mouseDragged and reset on release when not zooming, so a release without a drag never
     * creates a segment.
     */
    private boolean dragged;
    /**
     * Fully qualified class names of panels that updateOtherPlots repaints; they are matched
     * ignoring case.
     */
    private final ArrayList<String> _updatableListClassNames = new ArrayList<>();
    /**
     * Length unit object whose convert method turns water depth and air gap from metres into the
     * display unit.
     */
    private UOM depthUnit;
    public static final boolean newImplementation = true;
    /**
     * Set when segments are cleared, and reset before the recompute that follows a drag or a
     * removal.
     */
    private boolean isClearingCalc = false;
    /**
     * Progress text built once by getLabelMessage and shown by _updateCalcs.
     */
    private final String labelMessage;
    /**
     * When true, drags zoom the chart instead of selecting a depth range. The setRangeZoomable
     * override keeps it in step.
     */
    private boolean isZoomable = false;
    /**
     * True when the wellbore has a non-blank offset wellbore ID; createAndUpdateLithology then
     * returns at once.
     */
    private boolean isModelWellbore = false;
    /**
     * Default low and high cutoffs as fractions of a segment's gamma cutoff. A cutoff of 80 gives
     * 20 and 140.
     */
    private double lowGammaPercentage = 0.25;
    private double highGammaPercentage = 1.75;
    /**
     * Two-decimal format for the gamma value in the range warning; 80.456 shows as 80.46.
     */
    DecimalFormat df = new DecimalFormat("#.##");
    /**
     * Kept so clearData can detach this same listener from the gamma series.
     */
    private SeriesChangeListener seriesChangeListener;
    /**
     * One point object, reused on each mouse move and handed to the shared renderer.
     */
    private Point2D.Double currentSelectionPoint = new Point2D.Double(0, 0);

    /**
     * Order matters here. _initNew sets _moduleMangerRef, which the model wellbore check and the
     * gamma listener both read, so it runs before them. The sampling setting is read from the
     * argument before that.
     */
    public LithologyInputChartPanel(Lithology_Module_Manager _moduleMangerRef, JFreeChart chart, String type, SegmentEncapsulator cuttoffEncapsulator, UOM xUnit, UOM yUnit) {
        super(chart);
        // Built before setup so that _updateCalcs can show it.
        labelMessage = getLabelMessage("Clearing calculation . . . Please Wait . . .");
        _initSamplingSettings(_moduleMangerRef);
        _initNew(_moduleMangerRef, cuttoffEncapsulator, type, chart);
        _initModelWellboreFlag(_moduleMangerRef);
        // Registered last, so every later change to the gamma series reruns
        // createAndUpdateLithology with the segments loaded above.
        updateLithologyOPListner();
    }

    /**
     * Reads the saved lithology sampling rate for this wellbore. Missing settings or a NaN rate
     * keep the default of 0.5.
     */
    private void _initSamplingSettings(Lithology_Module_Manager _moduleMangerRef1) {
        LithologyModuleSettings lithModuleSettings = PB_LithologyHandler.getInstance(_moduleMangerRef1.getWellID(), _moduleMangerRef1.getWellboreID()).getLithModuleSettings();
        if (lithModuleSettings != null) {
            double lihtologySamplingRateMeter = lithModuleSettings.getLithologySamplingRateMeter();
            if (!Double.isNaN(lihtologySamplingRateMeter)) {
                samplingRateMeter = lihtologySamplingRateMeter;
            }
        }
    }

    /**
     * Writes samplingRateMeter into the wellbore's lithology settings, creating them if absent,
     * and stores them in the project HDF file. It then puts the same object back in the handler so
     * that later reads see the new rate.
     */
    private void _saveSamplingSettings() {
        LithologyModuleSettings lithModuleSettings = PB_LithologyHandler.getInstance(_moduleMangerRef.getWellID(), _moduleMangerRef.getWellboreID()).getLithModuleSettings();
        if (lithModuleSettings == null) {
            lithModuleSettings = new LithologyModuleSettings();
        }
        lithModuleSettings.setLithologySamplingRateMeter(samplingRateMeter);
        //saving property
        PetraBytes_Project activeProject = PetraBytes_Manager.getInstance().getActiveProject();
        String hdfFilePath = activeProject.getProject_Properties().getHDFFilePath();
        String projectName = activeProject.getProject_Properties().getProjectName();
        PB_WellBore_IO_Manager instance = PB_WellBore_IO_Manager.getInstance(hdfFilePath);

        // When the project file is open and a handle is held, that handle is reused; otherwise the
        // IO manager works from the project name.
        if (activeProject.isFileOpen() && activeProject.getHdfFile() != null) {
            instance.updateLithologySettings(activeProject.getHdfFile(), projectName, _moduleMangerRef.getWellID(), _moduleMangerRef.getWellboreID(), lithModuleSettings);
        } else {
            instance.updateLithologySettings(projectName, _moduleMangerRef.getWellID(), _moduleMangerRef.getWellboreID(), lithModuleSettings);
        }

        // Needed when a new settings object was made above, since the handler would otherwise keep
        // returning null.
        PB_LithologyHandler.getInstance(_moduleMangerRef.getWellID(), _moduleMangerRef.getWellboreID()).
                setLithModuleSettings(lithModuleSettings);

    }

    /**
     * Same setup as the other constructor, except that the given open HDF file is passed to
     * _initNew and used to look up the offset wellbore.
     */
    public LithologyInputChartPanel(H5File hdffile, Lithology_Module_Manager _moduleMangerRef, JFreeChart chart, String type, SegmentEncapsulator cuttoffEncapsulator, UOM xUnit, UOM yUnit) {
        super(chart);
        labelMessage = getLabelMessage("Clearing calculation . . . Please Wait . . .");
        _initSamplingSettings(_moduleMangerRef);
        _initNew(hdffile, _moduleMangerRef, cuttoffEncapsulator, type, chart);
        _initModelWellboreFlag(hdffile, _moduleMangerRef);
        updateLithologyOPListner();
    }

    /**
     * Subscribes to the module's gamma series, so any series change event recomputes the lithology
     * and the low and high gamma series.
     */
    private void updateLithologyOPListner() {
        DataSeries gammaSeries = _moduleMangerRef.getGammaSeries();
        seriesChangeListener = new PB_SeriesChangeListener() {
            public void seriesChanged(SeriesChangeEvent event) {
                createAndUpdateLithology();
            }
        };
        gammaSeries.addChangeListener(seriesChangeListener);
    }

    /**
     * Marks the panel as a model wellbore when the IO manager finds an offset wellbore ID for this
     * wellbore in the open file. A null or blank ID leaves the flag false.
     */
    private void _initModelWellboreFlag(H5File hdffile, Lithology_Module_Manager _moduleMangerRef1) {
        //get Project and WellId
        PetraBytes_Project activeProject = PetraBytes_Manager.getInstance().getActiveProject();
        String hdfFilePath = activeProject.getProject_Properties().getHDFFilePath();
        String projectName = activeProject.getProject_Properties().getProjectName();
        PB_WellBore_IO_Manager instance = PB_WellBore_IO_Manager.getInstance(hdfFilePath);
        String offsetWellboreId = instance.getOffsetWellboreIDForWellboreID(projectName, _moduleMangerRef1.getWellID(), hdffile, _moduleMangerRef1.getWellboreID());
        if (offsetWellboreId != null && !offsetWellboreId.trim().isEmpty()) {
            isModelWellbore = true;
        }
    }

    /**
     * Same test as the overload above, but the IO manager is given the project's HDF file path
     * instead of an open file.
     */
    private void _initModelWellboreFlag(Lithology_Module_Manager _moduleMangerRef1) {
        //get Project and WellId
        PetraBytes_Project activeProject = PetraBytes_Manager.getInstance().getActiveProject();
        String hdfFilePath = activeProject.getProject_Properties().getHDFFilePath();
        String projectName = activeProject.getProject_Properties().getProjectName();
        PB_WellBore_IO_Manager instance = PB_WellBore_IO_Manager.getInstance(hdfFilePath);
        String offsetWellboreId = instance.getOffsetWellboreIDForWellboreID(projectName, _moduleMangerRef1.getWellID(), hdfFilePath, _moduleMangerRef1.getWellboreID());
        if (offsetWellboreId != null && !offsetWellboreId.trim().isEmpty()) {
            isModelWellbore = true;
        }
    }

    /**
     * Builds the shared-collection layout: three collections at plot datasets 1 to 3, one renderer
     * for each, then the segment dialog, title and menus. It then loads the saved segments. The
     * centre of the domain range becomes the default gamma cutoff for new segments.
     */
    private void _initNew(Lithology_Module_Manager _moduleMangerRef, SegmentEncapsulator cuttoffEncapsulator, String type, JFreeChart chart) {
        this._moduleMangerRef = _moduleMangerRef;
        // The renderer setup below reads the encapsulator's units, so a missing one is made empty here.
        this.cuttoffEncapsulator = cuttoffEncapsulator == null ? new SegmentEncapsulator() : cuttoffEncapsulator;
        id = String.valueOf(PrinonexUniqueIDGenerator.getUniqueID());
        //initializing unit utility
        utility = XKria_Unit_Conversion_Utility.getInstance();
        //Creating and adding the cutoff, low gamma and high gamma data sets
        dataset = new XYSeriesCollection();
        // Dataset index 0 is left for the gamma log, which createAndUpdateLithology reads through
        // getDataset().
        getChart().getXYPlot().setDataset(1, dataset);
        lowCutoffDataset = new XYSeriesCollection();
        getChart().getXYPlot().setDataset(2, lowCutoffDataset);
        highCutoffDataset = new XYSeriesCollection();
        getChart().getXYPlot().setDataset(3, highCutoffDataset);

        xyLineAndShapeRenderer = new LineMovementRenderer(true, false);
        // Index 0 here places the renderer at plot index 1, beside dataset; indexes 1 and 2 do the
        // same for the low and high collections.
        setLineMovementRendererProperties(xyLineAndShapeRenderer, 0);
        lowCutoffRenderer = new LineMovementRenderer(true, false);
        setLineMovementRendererProperties(lowCutoffRenderer, 1);
        highCutoffRenderer = new LineMovementRenderer(true, false);
        setLineMovementRendererProperties(highCutoffRenderer, 2);
        //Creating segment propertis dialog
        JFrame mainframe = (JFrame) WindowManager.getDefault().getMainWindow();
        settingsDialog = new SegmentSettingsDialiog(mainframe, true);
        settingsDialog.setLocationRelativeTo(mainframe);

        //creating map
        map = new HashMap<>();
        // A length UOM whose convert method mouseReleased uses for water depth and air gap.
        depthUnit = UOMRegistry.createUOM("length");
        setType(type);
        TextTitle textTitle = new TextTitle("LITHOLOGY CUTOFF");
        textTitle.setMaximumLinesToDisplay(1);
        chart.addSubtitle(textTitle);
        // Starts with all zooming off, so a left drag selects a depth range.
        _setAxisesZoomable(false);
        mouseMarker = new MouseMarker(this);
        getChart().getXYPlot().setDatasetRenderingOrder(DatasetRenderingOrder.FORWARD);
        // cuttoffEncapsulator was made non-null above, so initCutoffs runs and draws any saved
        // segments into the three collections.
        if (this.cuttoffEncapsulator == null) {
            this.cuttoffEncapsulator = new SegmentEncapsulator();
        } else {
            initCutoffs();
        }
        if (!_moduleMangerRef.isIsNewLithologyRendererImplementation()) {
            this.lithologyEncapsulator = new SegmentEncapsulator();
        }

        // The menu items are appended to _popup in this order, after the base chart entries that
        // createPopupMenu put there.
        _initClearSegmentsMenuItem();
        _initAddLithologyMenuItem();
        _initSegmentPropertieskMenuItem();
        _initUpdateCalculationMenuItem();
        _initAddZoomMenuItem();
        _initEditSamplingMenuItem();
        // The middle of the gamma axis is the x position of a freshly drawn segment.
        double centralValue = getChart().getXYPlot().getDomainAxis().getRange().getCentralValue();
        x1 = centralValue;
        x2 = centralValue;
        // Automatic range is turned off so that adding or moving cutoff series does not rescale
        // the gamma axis.
        getChart().getXYPlot().getDomainAxis().setAutoRange(false);
        // Panels of this class are the only ones that updateOtherPlots repaints.
        _updatableListClassNames.add("com.prinonex.xkria.rockproperties.impl.util.RockPropertiesOutputChartPanel1");

    }

    /**
     * Same steps as the other _initNew, used by the constructor that takes an open HDF file. The
     * settings dialog is created with false instead of true as its second argument.
     */
    private void _initNew(H5File hdffile, Lithology_Module_Manager _moduleMangerRef, SegmentEncapsulator cuttoffEncapsulator, String type, JFreeChart chart) {
        this._moduleMangerRef = _moduleMangerRef;
        this.cuttoffEncapsulator = cuttoffEncapsulator == null ? new SegmentEncapsulator() : cuttoffEncapsulator;
        id = String.valueOf(PrinonexUniqueIDGenerator.getUniqueID());
        //initializing unit utility
        utility = XKria_Unit_Conversion_Utility.getInstance();
        //Creating and adding the cutoff, low gamma and high gamma data sets
        dataset = new XYSeriesCollection();
        getChart().getXYPlot().setDataset(1, dataset);
        lowCutoffDataset = new XYSeriesCollection();
        getChart().getXYPlot().setDataset(2, lowCutoffDataset);
        highCutoffDataset = new XYSeriesCollection();
        getChart().getXYPlot().setDataset(3, highCutoffDataset);

        xyLineAndShapeRenderer = new LineMovementRenderer(true, false);
        setLineMovementRendererProperties(xyLineAndShapeRenderer, 0);
        PB_Project_Settings projectSettings = PetraBytes_Manager.getInstance().getActiveProject().getProjectSettings();
        projectSettings.getMeasuredDepthUnit();

        utility.getCurrentXUnitSymbol(this.cuttoffEncapsulator.getxUnits());
        lowCutoffRenderer = new LineMovementRenderer(true, false);
        setLineMovementRendererProperties(lowCutoffRenderer, 1);
        highCutoffRenderer = new LineMovementRenderer(true, false);
        setLineMovementRendererProperties(highCutoffRenderer, 2);
        //Creating segment propertis dialog
        JFrame mainframe = (JFrame) WindowManager.getDefault().getMainWindow();
        settingsDialog = new SegmentSettingsDialiog(mainframe, false);
        settingsDialog.setLocationRelativeTo(mainframe);

        //creating map
        map = new HashMap<>();
        depthUnit = UOMRegistry.createUOM("length");
        setType(type);
        TextTitle textTitle = new TextTitle("LITHOLOGY CUTOFF");
        textTitle.setMaximumLinesToDisplay(1);
        chart.addSubtitle(textTitle);
        _setAxisesZoomable(false);
        mouseMarker = new MouseMarker(this);
        getChart().getXYPlot().setDatasetRenderingOrder(DatasetRenderingOrder.FORWARD);
        if (this.cuttoffEncapsulator == null) {
            this.cuttoffEncapsulator = new SegmentEncapsulator();
        } else {
            initCutoffs();
        }
        if (!_moduleMangerRef.isIsNewLithologyRendererImplementation()) {
            this.lithologyEncapsulator = new SegmentEncapsulator();
        }
        _initClearSegmentsMenuItem();
        _initAddLithologyMenuItem();
        _initSegmentPropertieskMenuItem();
        _initUpdateCalculationMenuItem();
        _initAddZoomMenuItem();
        _initEditSamplingMenuItem();
        double centralValue = getChart().getXYPlot().getDomainAxis().getRange().getCentralValue();
        x1 = centralValue;
        x2 = centralValue;
        getChart().getXYPlot().getDomainAxis().setAutoRange(false);
        _updatableListClassNames.add("com.prinonex.xkria.rockproperties.impl.util.RockPropertiesOutputChartPanel1");

    }

    /**
     * Setup for the per-dataset layout. It uses the same dialog, title, menus and default x
     * position as _initNew. It creates no shared collections or renderers, and keeps the
     * encapsulator as given until the null check below replaces a null one.
     */
    private void _init(Lithology_Module_Manager _moduleMangerRef, SegmentEncapsulator cuttoffEncapsulator, String type, JFreeChart chart) {
        this._moduleMangerRef = _moduleMangerRef;
        this.cuttoffEncapsulator = cuttoffEncapsulator;
        //Creating segment propertis dialog
        JFrame mainframe = (JFrame) WindowManager.getDefault().getMainWindow();
        settingsDialog = new SegmentSettingsDialiog(mainframe, true);
        settingsDialog.setLocationRelativeTo(mainframe);

        //creating map
        map = new HashMap<>();
        depthUnit = UOMRegistry.createUOM("length");
        setType(type);
        id = String.valueOf(PrinonexUniqueIDGenerator.getUniqueID());
        //initializing unit utility
        utility = XKria_Unit_Conversion_Utility.getInstance();
        chart.addSubtitle(new TextTitle("LITHOLOGY CUTOFF"));
        _setAxisesZoomable(false);
        mouseMarker = new MouseMarker(this);
        getChart().getXYPlot().setDatasetRenderingOrder(DatasetRenderingOrder.FORWARD);
        if (this.cuttoffEncapsulator == null) {
            this.cuttoffEncapsulator = new SegmentEncapsulator();
        } else {
            initCutoffs();
        }
        if (!_moduleMangerRef.isIsNewLithologyRendererImplementation()) {
            this.lithologyEncapsulator = new SegmentEncapsulator();
        }

        _initClearSegmentsMenuItem();
        _initAddLithologyMenuItem();
        _initSegmentPropertieskMenuItem();
        _initUpdateCalculationMenuItem();
        _initAddZoomMenuItem();
        _initEditSamplingMenuItem();
        double centralValue = getChart().getXYPlot().getDomainAxis().getRange().getCentralValue();
        x1 = centralValue;
        x2 = centralValue;
        getChart().getXYPlot().getDomainAxis().setAutoRange(false);
        _updatableListClassNames.add("com.prinonex.xkria.rockproperties.impl.util.RockPropertiesOutputChartPanel1");

    }

    /**
     * Each segment adds one series to dataset, so the series count is the segment count.
     */
    public int getLithologySegmentCount() {
        return dataset.getSeriesCount();
    }

    public SegmentEncapsulator getCuttoffEncapsulator() {
        return cuttoffEncapsulator;
    }

    /**
     * Redraws every stored segment. The three collections are emptied, then each key's segment
     * becomes three series keyed by that key, drawn at its stored x, depths and cutoffs, and the
     * map entry is added. Keys 0, 2 and 5 give three series in each collection with keys 0, 2 and
     * 5.
     */
    public void initCutoffs() {
        dataset.removeAllSeries();
        lowCutoffDataset.removeAllSeries();
        highCutoffDataset.removeAllSeries();
        Map<Integer, IntervalSegment> segmentsMap = cuttoffEncapsulator.getSegmentsMap();
        Set<Integer> keySet = segmentsMap.keySet();
        for (int i : keySet) {
            // Every stored segment is cast to LithologyCutOffSegment, so any other IntervalSegment
            // type throws ClassCastException here.
            LithologyCutOffSegment segment = (LithologyCutOffSegment) segmentsMap.get(i);
            XYSeries series = null;
            if (segment != null) {
                series = createSeriesFromSegmentPointsNew(segment.getX1(), segment.getX2(), segment.getY1(), segment.getY2(), segment.getLowGammaCutOff(), segment.getHighGammaCutOff(), i);
            }
            // A null segment still adds an entry, mapping null to a null series.
            map.put(segment, series);
        }
    }

    /**
     * Per-dataset layout: sets the low and high gamma values on the segment whose renderer is
     * flagged current, and clears that renderer's highlight. The renderer's plot index is used as
     * the segment key. Nothing happens when no renderer is flagged.
     */
    public void updateLithology(int lowGamma, int highGamma) {
        int j = _getCurrentSegmentIndex();
        if (j != -1 && getChart().getXYPlot().getRenderer(j) instanceof LineMovementRenderer) {
            LineMovementRenderer renderer = (LineMovementRenderer) getChart().getXYPlot().getRenderer(j);
            renderer.setHighlighted(false);
            renderer.setCurrentDtataset(false);
            LithologyCutOffSegment segment = (LithologyCutOffSegment) cuttoffEncapsulator.getSegment(j);
            segment.setLowGamma(lowGamma);
            segment.setHighGamma(highGamma);

        }
    }

    /**
     * Replaces the segment set without redrawing; initCutoffs must be called to show it.
     */
    public void setCuttoffEncapsulator(SegmentEncapsulator cuttoffEncapsulator) {
        this.cuttoffEncapsulator = cuttoffEncapsulator;
    }

    /**
     * Adds Clear Segments. Only when segments exist and the user confirms does it clear and save
     * them. It then recomputes the lithology from the empty set, notifies the module and repaints
     * dependent plots through _updateCalcs.
     */
    private void _initClearSegmentsMenuItem() {
        clearSegMenuItem = new JMenuItem("Clear Segments");
        clearSegMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (cuttoffEncapsulator.getSegmentsMap().size() > 0) {
                    JFrame mainframe = (JFrame) WindowManager.getDefault().getMainWindow();
                    int result = JOptionPane.showConfirmDialog(mainframe, "Do you want to clear segments?", "Clear Segments", JOptionPane.YES_NO_OPTION);
                    if (result == JOptionPane.YES_OPTION) {
                        clearSegmentsNew(true);

                        // Set after clearSegmentsNew and before the recompute, so the clear is
                        // flagged while the lithology is rebuilt.
                        isClearingCalc = true;
                        createAndUpdateLithology();
                        _updateCalcs();
                    }
                }
            }
        });
        _popup.add(clearSegMenuItem);
    }

    /**
     * Adds Segment Properties, which opens the settings dialog for the current segment set.
     */
    private void _initSegmentPropertieskMenuItem() {
        SegPropertiesMenuItem = new JMenuItem("Segment Properties");
        SegPropertiesMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                _showSegmentProperties();
            }
        });
        _popup.add(SegPropertiesMenuItem);
    }

    /**
     * Adds Update Calculation, created unselected and disabled. Selecting it stores the state in
     * isUpdateCalculation and saves it to the display settings.
     */
    private void _initUpdateCalculationMenuItem() {
        final JCheckBoxMenuItem enableCalcMenuItem = new JCheckBoxMenuItem("Update Calculation", false);
        enableCalcMenuItem.setEnabled(false);
        enableCalcMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                isUpdateCalculation = enableCalcMenuItem.isSelected();
                //saving display  settings
                GenericChartDisplaySetting.getInstance().setLith_updateCalc(isUpdateCalculation);
                XKriaProjectSettingHandler.getInstance().saveDisplaySetting();
            }
        });
        _popup.add(enableCalcMenuItem);
    }

    /**
     * Adds Add Lithology, which builds a new output panel under the master panel each time.
     */
    private void _initAddLithologyMenuItem() {
        addLithologyMenuItem = new JMenuItem("Add Lithology");
        addLithologyMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                createLithologyChartPanel(true);
            }
        });
        _popup.add(addLithologyMenuItem);

    }

    /**
     * Adds Enable Zoom, starting from isZoomable. Toggling it switches range zoom through
     * setRangeZoomable.
     */
    private void _initAddZoomMenuItem() {
        zoomEnable = new JCheckBoxMenuItem("Enable Zoom");
        zoomEnable.setSelected(isZoomable);
        zoomEnable.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                isZoomable = zoomEnable.isSelected();
                _handledZoomMenu();
            }
        });
        _popup.add(zoomEnable);

    }

    /**
     * Adds Change Sampling. The dialog starts at the current rate, and the value read back after
     * setVisible is saved for the wellbore. The lithology is then recomputed at that rate.
     */
    private void _initEditSamplingMenuItem() {
        JMenuItem samplingMenuItem = new JMenuItem("Change Sampling");
        samplingMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Frame mainWindow = WindowManager.getDefault().getMainWindow();
                EditSamplingDialog editSamplingDialog = new EditSamplingDialog(mainWindow, true, samplingRateMeter);
                editSamplingDialog.setVisible(true);
                samplingRateMeter = editSamplingDialog.getSamplingRateMeter();

                _saveSamplingSettings();

                createAndUpdateLithology();
            }
        });
        _popup.add(samplingMenuItem);

    }

    /**
     * Every call that changes range zoom, including _setAxisesZoomable and the Enable Zoom item,
     * also updates isZoomable, which the mouse handlers read.
     */
    @Override
    public void setRangeZoomable(boolean flag) {
        super.setRangeZoomable(flag);
        isZoomable = flag;
    }

    /**
     * Applies the Enable Zoom state to the range axis only; domain zoom keeps its earlier setting.
     */
    private void _handledZoomMenu() {
        setRangeZoomable(isZoomable);
    }

    public String getWellboreName() {
        return wellboreName;
    }

    public void setWellboreName(String wellboreName) {
        this.wellboreName = wellboreName;
    }

    /**
     * Shows the lithology output panel for this wellbore in the current view. A cached panel for
     * the project, well, wellbore and view is reused; otherwise a new one is made, linked to the
     * module, cached and added. The master panel is reached five parents up, so this panel must
     * sit at exactly that depth inside an Xkria_Log_Master_Panel.
     */
    public void createLithologyChartPanel() {
        Xkria_Log_Master_Panel master_Panel = ((Xkria_Log_Master_Panel) getParent().getParent().getParent().getParent().getParent());
        String viewID = XKria_View_Manager.getInstance().getCurrentViewIDForWellbore(
                _moduleMangerRef.getWellID(), _moduleMangerRef.getWellboreID());

        ChartPanel cp1 = ChartPanelCacheRegistry.getInstance().getChartPanelFromCacheRegistory(Xkria_Log_Plot_Manager.getInstance(), PetraBytes_Manager.getInstance().getActiveProject().getProject_Properties().getProjectName(), _moduleMangerRef.getWellID(), _moduleMangerRef.getWellboreID(), viewID, "lithology.output");
        if (cp1 == null) {
            _lithologyChartPanel = Lithology_Plot_Manager.getInstance().createLithologyChartPanel(_moduleMangerRef);
            _lithologyChartPanel.setModuleMangerRef(_moduleMangerRef);
            _lithologyChartPanel.setClassName("lithology.output");
            _lithologyChartPanel.setWellUid(_moduleMangerRef.getWellID());
            _lithologyChartPanel.setWellBore(_moduleMangerRef.getWellboreID());
            _lithologyChartPanel.setType("lithology.output");
            ChartPanelCacheRegistry.getInstance().addChartPanelToCache(PetraBytes_Manager.getInstance().getActiveProject().getProject_Properties().getProjectName(), _moduleMangerRef.getWellID(), _moduleMangerRef.getWellboreID(), viewID, "lithology.output", _lithologyChartPanel);
            master_Panel.addCompositor(_lithologyChartPanel);
        } else {
            master_Panel.addCompositor(cp1);
            try {
                // If the cached panel is of another type, the cast throws and the trace is
                // printed. _lithologyChartPanel then keeps its earlier value, although the cached
                // panel has already been added.
                _lithologyChartPanel = (LithologyChartPanel) cp1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates a new output panel whatever the argument, and clears its input ID. It caches the
     * panel under the same key as the method above, adds it to the master panel and updates the
     * master panel's depth range.
     */
    public void createLithologyChartPanel(boolean duplicate) {
        Xkria_Log_Master_Panel master_Panel = ((Xkria_Log_Master_Panel) getParent().getParent().getParent().getParent().getParent());
        String viewID = XKria_View_Manager.getInstance().getCurrentViewIDForWellbore(
                _moduleMangerRef.getWellID(), _moduleMangerRef.getWellboreID());

        _lithologyChartPanel = Lithology_Plot_Manager.getInstance().createLithologyChartPanel(_moduleMangerRef);
        _lithologyChartPanel.setModuleMangerRef(_moduleMangerRef);
        _lithologyChartPanel.setClassName("lithology.output");
        _lithologyChartPanel.setWellUid(_moduleMangerRef.getWellID());
        _lithologyChartPanel.setWellBore(_moduleMangerRef.getWellboreID());
        _lithologyChartPanel.putInputID("");
        _lithologyChartPanel.setType("lithology.output");
        ChartPanelCacheRegistry.getInstance().addChartPanelToCache(PetraBytes_Manager.getInstance().getActiveProject().getProject_Properties().getProjectName(), _moduleMangerRef.getWellID(), _moduleMangerRef.getWellboreID(), viewID, "lithology.output", _lithologyChartPanel);
        master_Panel.addCompositor(_lithologyChartPanel);
        master_Panel.updateDepthRange();
    }

    public LithologyChartPanel getCp() {
        return _lithologyChartPanel;
    }

    public String getId() {
        return id;
    }

    /**
     * Per-dataset layout. For each plot renderer from index 1 that is a LineMovementRenderer, it
     * empties that dataset's first series, clears the renderer's flags, and detaches the dataset
     * and renderer at that index. The segment set, the lithology storage and the map are cleared,
     * and saved if asked, on each such pass.
     */
    public void clearSegments(boolean saveCuttOff) {
        int rendererCount = getChart().getXYPlot().getRendererCount();
        for (int i = 1; i < rendererCount; i++) {
            if (getChart().getXYPlot().getRenderer(i) instanceof LineMovementRenderer) {
                XYSeriesCollection collection = (XYSeriesCollection) getChart().getXYPlot().getDataset(i);
                collection.getSeries(0).clear();
                LineMovementRenderer renderer = (LineMovementRenderer) getChart().getXYPlot().getRenderer(i);
                renderer.setHighlighted(false);
                renderer.setCurrentDtataset(false);
                cuttoffEncapsulator.clear();
                if (!_moduleMangerRef.isIsNewLithologyRendererImplementation()) {
                    lithologyEncapsulator.clear();
                } else {
                    _moduleMangerRef.getLithologySeries().clear();
                }
                getChart().getXYPlot().setDataset(i, null);
                getChart().getXYPlot().setRenderer(i, null);
                map.clear();
                if (saveCuttOff) {
                    _moduleMangerRef.saveCutoffEncapsulatorToHDF(cuttoffEncapsulator);
                }
                isClearingCalc = true;
            }
        }
    }

    /**
     * Clears the shared-collection layout: the three collections, the segment set, the lithology
     * storage for the active implementation and the map. With saveCuttOff true, the now empty set
     * is written to HDF.
     */
    public void clearSegmentsNew(boolean saveCuttOff) {
        dataset.removeAllSeries();
        lowCutoffDataset.removeAllSeries();
        highCutoffDataset.removeAllSeries();
        cuttoffEncapsulator.clear();
        if (!_moduleMangerRef.isIsNewLithologyRendererImplementation()) {
            lithologyEncapsulator.clear();
        } else {
            _moduleMangerRef.getLithologySeries().clear();
        }
        map.clear();
        if (saveCuttOff) {
            _moduleMangerRef.saveCutoffEncapsulatorToHDF(cuttoffEncapsulator);
        }
    }

    /**
     * Sets range, domain and mouse zoom together; the override keeps isZoomable in step.
     */
    private void _setAxisesZoomable(boolean flag) {
        setRangeZoomable(flag);
        setDomainZoomable(flag);
        setMouseZoomable(flag);

    }

    /**
     * An index of 100 from the shared renderer shows the chart's own popup; any other index shows
     * the segment popup for the hovered line.
     */
    @Override
    protected void displayPopupMenu(int x, int y) {
        int currentIndex = xyLineAndShapeRenderer.getCurrentIndex();
        if (currentIndex == 100) {
            super.displayPopupMenu(x, y);
        } else {
            segmentPopup.show(this, x, y);
        }
    }

    /**
     * Builds the chart popup, whose overrides call this panel's handlers after the base behaviour,
     * and the segment popup. _popup is assigned here and filled later by the menu item init
     * methods, so this must run before them.
     */
    @Override
    protected JPopupMenu createPopupMenu(boolean properties, boolean copy, boolean save, boolean print, boolean zoom) {
        _popup = new PrinonexChartPanelPopupMenu(this) {

            @Override
            protected void _removeMenuItemHandler() {
                super._removeMenuItemHandler();
            }

            @Override
            protected void depthScaleMenuAction(String scale) {
                super.depthScaleMenuAction(scale);
                depthScaleMenuActionPer(scale);
            }

            @Override
            protected void newTrackMenuHandlar(String trackType) {
                super.newTrackMenuHandlar(trackType);
                addNewTrackHandler(trackType);
            }

            @Override
            public void handledMasterPanelSettings() {
                super.handledMasterPanelSettings();
                showMasterPanelSettingDialog();
            }

            @Override
            protected void depthDataMenuAction(int datum) {
                super.depthDataMenuAction(datum);
                handledDepthDataMenuAction(datum);
            }

            @Override
            protected void handledAddDepthPanel() {
                super.handledAddDepthPanel();
                addDepthPanel();
            }

            @Override
            public void convertDomainAxisToAnnotations(boolean isSelected) {
                super.convertDomainAxisToAnnotations(isSelected);
                showLegend(isSelected);
            }
        };
        // Turns off the smart rendering and overlay options of this chart's popup.
        _popup.enableSmartRendering(false);
        _popup.setOverlayVisible(false);
        segmentPopup = new SegmentPopupMenu() {
            // Refuses when the settings say lithology comes from an imported log, and asks for
            // confirmation before anything is removed.
            protected void handleRemoveSegMenuItem() {
                LithologyModuleSettings lithModuleSettings = PB_LithologyHandler.getInstance(_moduleMangerRef.getWellID(), _moduleMangerRef.getWellboreID()).getLithModuleSettings();
                if (lithModuleSettings != null) {
                    if (!lithModuleSettings.isUseLithologyFromGamma()) {
                        JOptionPane.showMessageDialog(null, "Lithology is defined from imported log", "Warning", JOptionPane.WARNING_MESSAGE);
                        return;
                    }
                }
                JFrame mainframe = (JFrame) WindowManager.getDefault().getMainWindow();
                int result = JOptionPane.showConfirmDialog(mainframe, "Do you want to remove segment?", "Remove Segment", JOptionPane.YES_NO_OPTION);
                if (result != JOptionPane.YES_OPTION) {
                    return;
                }
                // The hovered index is read after the dialog closes. -1 or 100 means no segment is
                // under the pointer, and nothing is removed.
                int j = _getCurrentSegmentIndexNew();
                if (j == -1 || j == 100) {
                    return;
                }
                // j is a position in dataset, while the encapsulator uses the series key. With
                // series keyed 0, 2 and 5, j = 1 removes segment 2.
                XYSeries series = dataset.getSeries(j);
                LithologyCutOffSegment segment = (LithologyCutOffSegment) cuttoffEncapsulator.getSegment((int) series.getKey());
                map.remove(segment);
                cuttoffEncapsulator.remove((int) series.getKey());
                dataset.removeSeries(series);
                // Position j in the low and high collections still holds the same segment's lines,
                // because only dataset has changed so far.
                series = lowCutoffDataset.getSeries(j);
                lowCutoffDataset.removeSeries(series);
                series = highCutoffDataset.getSeries(j);
                highCutoffDataset.removeSeries(series);
                if (_lithologyChartPanel != null) {
                    _lithologyChartPanel.getChart().fireChartChanged();
                }
                // The reduced set is saved before the lithology is rebuilt without the removed
                // segment.
                _moduleMangerRef.saveCutoffEncapsulatorToHDF(cuttoffEncapsulator);
                isClearingCalc = false;
                createAndUpdateLithology();
            }

            @Override
            protected void handleEditSegMenuItem() {
                super.handleEditSegMenuItem();
            }
        };
        return _popup;
    }

    /**
     * Clears all plot annotations, then either draws the domain axes as annotations or restores
     * them, and repaints.
     */
    @Override
    protected void showLegend(boolean isSelected) {
        super.showLegend(isSelected);
        getChart().getXYPlot().clearAnnotations();
        if (isSelected) {
            Xkria_Log_Plot_Manager.getInstance().convertAxisToAnnotation(this, null, null, 0, 0, 0, 0);
        } else {
            Xkria_Log_Plot_Manager.getInstance().showDomainAxises(this);
        }
        getChart().fireChartChanged();

    }

    /**
     * Opens the settings dialog with the segment set and the unit string of the Measured Depth
     * category. The dialog is given this panel so it can call back.
     */
    private void _showSegmentProperties() {
        PB_LithologyHandler.getInstance(_moduleMangerRef.getWellID(), _moduleMangerRef.getWellboreID()).getLithModuleSettings();
        UnitCategory unitCategoryForName = UOMRegistry.getUnitCategoryForName("Measured Depth");
        String depthUnit = unitCategoryForName.getUnitString();
        settingsDialog.openProperties(cuttoffEncapsulator, _moduleMangerRef, depthUnit);
        settingsDialog.setCp(this);
        settingsDialog.setVisible(true);
    }

    /**
     * After a click, the marker bounds are kept as the series bounds and reset to NaN, so the next
     * drag starts a fresh selection.
     */
    @Override
    public void mouseClicked(MouseEvent e) {
        super.mouseClicked(e);
        mouseMarker.seriesStart = mouseMarker.markerStart;
        mouseMarker.seriesEnd = mouseMarker.markerEnd;
        mouseMarker.markerStart = Double.NaN;
        mouseMarker.markerEnd = Double.NaN;

    }

    /**
     * A press clears the previous selection and sets strt and end to NaN, so the first drag event
     * anchors the new selection. The left button also triggers a repaint.
     */
    @Override
    public void mousePressed(MouseEvent e) {
        if (SwingUtilities.isLeftMouseButton(e)) {
            getChart().fireChartChanged();
        }
        mouseMarker.clearSelection();
        mouseMarker.seriesStart = mouseMarker.markerStart;
        mouseMarker.seriesEnd = mouseMarker.markerEnd;
        mouseMarker.strt = Double.NaN;
        mouseMarker.end = Double.NaN;
        super.mousePressed(e);
    }

    /**
     * Finishes a drag. Outside zoom mode, a left drag over an empty part of the chart becomes a
     * new segment if valid, or splits the overlapping segments through generate. A drag that moved
     * a line only ends the move. The segment set is then saved, and the lithology is recomputed
     * unless this is a popup trigger.
     */
    @Override
    public void mouseReleased(MouseEvent e) {
        // Bounds of the visible depth range in display units, used for the zoom limit and for the
        // minimum segment length.
        double axisStart = getChart().getXYPlot().getRangeAxis().getRange().getLowerBound();
        double axisEnd = getChart().getXYPlot().getRangeAxis().getRange().getUpperBound();
        if (isZoomable) {
            // When the visible depth range is already under 1.5 units, the selection is cleared
            // and the base release handling is skipped.
            double zoomrange = Math.abs(axisEnd - axisStart);
            if (zoomrange < 1.5) {
                mouseMarker.clearSelection();
                return;
            }

        }
        boolean disableLithology = false;
        LithologyModuleSettings lithModuleSettings = PB_LithologyHandler.getInstance(_moduleMangerRef.getWellID(), _moduleMangerRef.getWellboreID()).getLithModuleSettings();
        if (lithModuleSettings != null) {
            if (!lithModuleSettings.isUseLithologyFromGamma()) {
                disableLithology = true;
            }
        }
        if (!isZoomable) {
            if (dragged && SwingUtilities.isLeftMouseButton(e)) {
                // 100 means the drag did not start on a segment line, so it is a new selection
                // rather than a line move.
                if (xyLineAndShapeRenderer.getCurrentIndex() == 100) {
                    double tempY1 = mouseMarker.markerStart;
                    double tempY2 = mouseMarker.markerEnd;
                    //check for limited value of TVD
                    if (isTvdMode()) {
                        // In TVD mode the marker values are TVDs, and each is replaced by its MD
                        // when that is larger. An end with no MD lies past the start of the
                        // horizontal section, so the user is told and the last MD is used. These
                        // values only feed the checks below; y1 and y2 are read from the marker
                        // again.
                        WellPathEncapsulator wellPathEncapsulator = WellSurveyDataObject.getInstance().getWellPathEncapsulator(_moduleMangerRef.getWellboreID());
                        if (wellPathEncapsulator != null) {
                            double md = wellPathEncapsulator.getMD(tempY1);
                            if (md > tempY1) {
                                tempY1 = md;
                            }
                            double md2 = wellPathEncapsulator.getMD(tempY2);
                            if (Double.isNaN(md2) && !Double.isNaN(tempY2)) {
                                double tvd = wellPathEncapsulator.getHorizontalTVDStart();
                                JOptionPane.showMessageDialog(this, "Segment can't be beyond Maximum Value of TVD,Horizontal Section Starts from   ( " + tvd + " )", "Horizontal Section", JOptionPane.INFORMATION_MESSAGE);
                                md2 = wellPathEncapsulator.getLastMD();

                            }
                            if (md2 > tempY2) {
                                tempY2 = md2;
                            }
                        }
                    }

                    // False when the selection overlaps any existing cutoff line, which sends the
                    // release to the splitting branch below.
                    boolean canDraw = canDrawNew(tempY1, tempY2);
                    // A new segment needs both ends defined, no overlap, a button other than the
                    // right one, its top above its bottom, and a length over 1% of the visible
                    // range. With 0 to 2000 shown, the length must exceed 20 units.
                    if (!Double.isNaN(tempY1) && !Double.isNaN(tempY2) && canDraw && !SwingUtilities.isRightMouseButton(e) && Math.abs((tempY1 - tempY2)) > Math.abs(axisEnd - axisStart) / 100 && tempY1 < tempY2) {
                        x1 = getChart().getXYPlot().getDomainAxis().getRange().getCentralValue();
                        y1 = mouseMarker.markerStart;
                        x2 = x1;
                        y2 = mouseMarker.markerEnd;
                        String currentDisplayUnit = xyLineAndShapeRenderer.getCurrentYUnit();

                        // The offsets default to 0 unless the shared renderer implements
                        // DynamicUnitRendererInterface.
                        double waterdepthMeters = 0;
                        double airGapMeters = 0;
                        if (xyLineAndShapeRenderer instanceof DynamicUnitRendererInterface) {
                            DynamicUnitRendererInterface unitRendererInterface = (DynamicUnitRendererInterface) xyLineAndShapeRenderer;
                            waterdepthMeters = unitRendererInterface.getWaterdepthMeters();
                            airGapMeters = unitRendererInterface.getAirGapMeters();

                        }

                        // Water depth and air gap are held in metres and converted to the display
                        // unit; in feet, 10 m becomes about 32.81.
                        double waterDepthInCurrentUnit = depthUnit.convert(waterdepthMeters, "m", currentDisplayUnit);
                        double airGapInCurrentUnit = depthUnit.convert(airGapMeters, "m", currentDisplayUnit);
                        // Outside TVD mode, both offsets are passed through getMD of the well path
                        // when one exists.
                        if (!isTvdMode()) {
                            WellPathEncapsulator wellPathEncapsulator = WellSurveyDataObject.getInstance().getWellPathEncapsulator(_moduleMangerRef.getWellboreID());
                            if (wellPathEncapsulator != null) {
                                waterDepthInCurrentUnit = wellPathEncapsulator.getMD(waterDepthInCurrentUnit);
                                airGapInCurrentUnit = wellPathEncapsulator.getMD(airGapInCurrentUnit);
                            }

                        }

                        // For datum 1 or 2 the air gap is added to both ends, for datum 3 the air
                        // gap and water depth; any other datum leaves them unchanged. With an air
                        // gap of 25 and datum 1, a 1000 to 1100 selection is stored as 1025 to
                        // 1125.
                        if (getDatum() == 2 || getDatum() == 1) {
                            //msl
                            y1 = y1 + airGapInCurrentUnit;
                            y2 = y2 + airGapInCurrentUnit;

                        } else if (getDatum() == 3) {
                            //seabed
                            y1 = y1 + airGapInCurrentUnit + waterDepthInCurrentUnit;
                            y2 = y2 + airGapInCurrentUnit + waterDepthInCurrentUnit;

                        }

                        // Taken before the segment is built, so the key given to the encapsulator
                        // matches the key that _createNewCutoffNew gives its series.
                        int datasetCount = getDistinctKey();
                        // The cutoff line starts mid-axis with the default low and high cutoffs;
                        // at x1 = 80 these are 20 and 140.
                        LithologyCutOffSegment cutOffSegment = _createNewCutoffNew(x1, x2, y1, y2, x1 * lowGammaPercentage, x1 * highGammaPercentage);

                        //Adding segments to the encapsulator
                        cuttoffEncapsulator.add(cutOffSegment, datasetCount);
                        if (_moduleMangerRef != null) {
                            _moduleMangerRef.saveCutoffEncapsulatorToHDF(cuttoffEncapsulator);
                        }

                    } else if (!Double.isNaN(tempY1) && !Double.isNaN(tempY2) && !SwingUtilities.isRightMouseButton(e) && Math.abs((tempY1 - tempY2)) > Math.abs(axisEnd - axisStart) / 100 && tempY1 < tempY2) {
                        // Same checks without the overlap test: an overlapping selection is kept,
                        // and the existing segments are cut around it.
                        x1 = getChart().getXYPlot().getDomainAxis().getRange().getCentralValue();
                        y1 = mouseMarker.markerStart;
                        x2 = x1;
                        y2 = mouseMarker.markerEnd;
                        String currentDisplayUnit = xyLineAndShapeRenderer.getCurrentYUnit();

                        double waterdepthMeters = 0;
                        double airGapMeters = 0;
                        if (xyLineAndShapeRenderer instanceof DynamicUnitRendererInterface) {
                            DynamicUnitRendererInterface unitRendererInterface = (DynamicUnitRendererInterface) xyLineAndShapeRenderer;
                            waterdepthMeters = unitRendererInterface.getWaterdepthMeters();
                            airGapMeters = unitRendererInterface.getAirGapMeters();

                        }
                        double waterDepthInCurrentUnit = depthUnit.convert(waterdepthMeters, "m", currentDisplayUnit);
                        double airGapInCurrentUnit = depthUnit.convert(airGapMeters, "m", currentDisplayUnit);

                        if (!isTvdMode()) {
                            WellPathEncapsulator wellPathEncapsulator = WellSurveyDataObject.getInstance().getWellPathEncapsulator(_moduleMangerRef.getWellboreID());
                            if (wellPathEncapsulator != null) {
                                waterDepthInCurrentUnit = wellPathEncapsulator.getMD(waterDepthInCurrentUnit);
                                airGapInCurrentUnit = wellPathEncapsulator.getMD(airGapInCurrentUnit);
                            }

                        }
                        if (getDatum() == 2 || getDatum() == 1) {
                            //msl
                            y1 = y1 + airGapInCurrentUnit;
                            y2 = y2 + airGapInCurrentUnit;

                        } else if (getDatum() == 3) {
                            //seabed
                            y1 = y1 + airGapInCurrentUnit + waterDepthInCurrentUnit;
                            y2 = y2 + airGapInCurrentUnit + waterDepthInCurrentUnit;

                        }

                        // Rebuilds the segment set through generate, with y1 and y2 as the new
                        // range.
                        createCuttoffSegmentsNew();
                        if (_moduleMangerRef != null) {
                            _moduleMangerRef.saveCutoffEncapsulatorToHDF(cuttoffEncapsulator);
                        }

                    } else {
                        // Anything else, such as a short, inverted or right-button drag, only
                        // drops the marker.
                        mouseMarker.clearSelection();
                    }
                } else {
                    // The drag moved an existing line, whose new position moveLineNew has already
                    // written.
                    xyLineAndShapeRenderer.setMoving(true);
                }
                // Saved after every left drag outside zoom mode, so a moved line is stored as
                // well.
                if (_moduleMangerRef != null) {
                    _moduleMangerRef.saveCutoffEncapsulatorToHDF(cuttoffEncapsulator);
                }

                // A popup trigger does not recompute; otherwise the clear flag is reset and the
                // lithology is rebuilt with the changed segments.
                if (!e.isPopupTrigger()) {
                    isClearingCalc = false;
                    createAndUpdateLithology();
                }
            }
            dragged = false;
        }

        super.mouseReleased(e);
    }

    /**
     * Rebuilds the segment set around the new range y1 to y2. Each old segment is converted from
     * metres to the project depth unit, and in TVD mode to TVD, then split, trimmed, dropped or
     * copied. The new segment is added last. Pieces keep the old gamma cutoff, low and high
     * cutoffs, gamma values and name, and keys are handed out again from 0. An existing 1000 to
     * 1500 with a new 1200 to 1300 gives 1000 to 1200, 1300 to 1500 and the new 1200 to 1300.
     */
    private void generate() {
        SegmentEncapsulator cuttoffEncapsulator_local = cuttoffEncapsulator;
        // A fresh set with the old units replaces the field before the collections are emptied, so
        // getDistinctKey and _createNewCutoffNew see only the segments rebuilt so far.
        cuttoffEncapsulator = new SegmentEncapsulator();
        cuttoffEncapsulator.setxUnits(cuttoffEncapsulator_local.getxUnits());
        cuttoffEncapsulator.setyUnits(cuttoffEncapsulator_local.getyUnits());
        dataset.removeAllSeries();
        lowCutoffDataset.removeAllSeries();
        highCutoffDataset.removeAllSeries();
        Map<Integer, IntervalSegment> segmentsMap = cuttoffEncapsulator_local.getSegmentsMap();
        Set<Integer> keySet = segmentsMap.keySet();
        double start;
        double end;
        PB_Project_Settings projectSettings = PetraBytes_Manager.getInstance().getActiveProject().getProjectSettings();
        String measuredDepthUnit = projectSettings.getMeasuredDepthUnit();
        for (int i : keySet) {
            LithologyCutOffSegment segment = (LithologyCutOffSegment) cuttoffEncapsulator_local.getSegment(i);
            start = cuttoffEncapsulator.getyUnits().convert(segment.getY1(), "m", measuredDepthUnit);
            end = cuttoffEncapsulator.getyUnits().convert(segment.getY2(), "m", measuredDepthUnit);
            //check for limited value of TVD
            if (isTvdMode()) {
                WellPathEncapsulator wellPathEncapsulator = WellSurveyDataObject.getInstance().getWellPathEncapsulator(_moduleMangerRef.getWellboreID());
                if (wellPathEncapsulator != null) {
                    start = wellPathEncapsulator.getTVD(start);
                    end = wellPathEncapsulator.getTVD(end);
                }

            }

            double tmpY1 = y1;
            double tmpY2 = y2;
            // The new range lies strictly inside the old one, so two pieces are made: the old
            // start to y1, and y2 to the old end.
            if (tmpY1 > start && tmpY2 < end) {
                LithologyCutOffSegment _createNewCutoffNew = _createNewCutoffNew(segment.getX1(), segment.getX1(), start, y1, segment.getLowGammaCutOff(), segment.getHighGammaCutOff());
                _createNewCutoffNew.setHighGamma(segment.getHighGamma());
                _createNewCutoffNew.setLowGamma(segment.getLowGamma());
                _createNewCutoffNew.setSegmentName(segment.getSegmentName());
                cuttoffEncapsulator.add(_createNewCutoffNew, getDistinctKey());
                //another segment
                _createNewCutoffNew = _createNewCutoffNew(segment.getX1(), segment.getX1(), y2, end, segment.getLowGammaCutOff(), segment.getHighGammaCutOff());
                _createNewCutoffNew.setHighGamma(segment.getHighGamma());
                _createNewCutoffNew.setLowGamma(segment.getLowGamma());
                _createNewCutoffNew.setSegmentName(segment.getSegmentName());
                cuttoffEncapsulator.add(_createNewCutoffNew, getDistinctKey());
            } else if (tmpY2 > start && tmpY2 < end) {
                // Only the new bottom falls inside, so the old segment keeps the part from y2 to
                // its end.
                LithologyCutOffSegment _createNewCutoffNew = _createNewCutoffNew(segment.getX1(), segment.getX1(), y2, end, segment.getLowGammaCutOff(), segment.getHighGammaCutOff());
                _createNewCutoffNew.setHighGamma(segment.getHighGamma());
                _createNewCutoffNew.setLowGamma(segment.getLowGamma());
                _createNewCutoffNew.setSegmentName(segment.getSegmentName());
                cuttoffEncapsulator.add(_createNewCutoffNew, getDistinctKey());
            } else if (tmpY1 > start && tmpY1 < end) {
                // Only the new top falls inside, so the old segment keeps the part from its start
                // to y1.
                LithologyCutOffSegment _createNewCutoffNew = _createNewCutoffNew(segment.getX1(), segment.getX1(), start, y1, segment.getLowGammaCutOff(), segment.getHighGammaCutOff());
                _createNewCutoffNew.setHighGamma(segment.getHighGamma());
                _createNewCutoffNew.setLowGamma(segment.getLowGamma());
                _createNewCutoffNew.setSegmentName(segment.getSegmentName());
                cuttoffEncapsulator.add(_createNewCutoffNew, getDistinctKey());
            } else if (tmpY1 < start && tmpY2 > end) {
                // The old segment lies strictly inside the new range and is not carried over.
                continue;//drop it
            } else {
                // No overlap, or shared boundaries only, so the old segment is copied whole. A new
                // range that starts exactly at an old start and ends below the old end also lands
                // here.
                LithologyCutOffSegment _createNewCutoffNew = _createNewCutoffNew(segment.getX1(), segment.getX1(), start, end, segment.getLowGammaCutOff(), segment.getHighGammaCutOff());
                _createNewCutoffNew.setHighGamma(segment.getHighGamma());
                _createNewCutoffNew.setLowGamma(segment.getLowGamma());
                _createNewCutoffNew.setSegmentName(segment.getSegmentName());
                cuttoffEncapsulator.add(_createNewCutoffNew, getDistinctKey());
            }

        }

        // The new segment gets its cutoff at x1 with the default low and high cutoffs, which are
        // also kept in the fields.
        lowGammaCutOff = x1 * lowGammaPercentage;
        highGammaCutOff = x1 * highGammaPercentage;
        cuttoffEncapsulator.add(_createNewCutoffNew(x1, x2, y1, y2, lowGammaCutOff, highGammaCutOff), getDistinctKey());

    }

    /**
     * Smallest key from 0 to 99 not used in the current segment set; with keys 0, 1 and 3 it
     * returns 2. When all 100 keys are taken it returns 101.
     */
    private int getDistinctKey() {
        for (int i = 0; i < 100; i++) {
            if (!cuttoffEncapsulator.getSegmentsMap().containsKey(i)) {
                return i;
            }
        }
        return 101;
    }

    /**
     * Per-dataset layout. It trims existing segments against the new range y1 to y2, leaving a gap
     * of one display unit, and removes the segments the range covers. The new segment is queued
     * for the first empty plot dataset index, created once for that index however many segments it
     * touches.
     */
    private void createCuttoffSegments() {
        tempMap.clear();
        tempList.clear();
        PB_Project_Settings projectSettings = PetraBytes_Manager.getInstance().getActiveProject().getProjectSettings();
        String measuredDepthUnit = projectSettings.getMeasuredDepthUnit();
        Set<Integer> keySet = cuttoffEncapsulator.getSegmentsMap().keySet();
        int datasetCount = getChart().getXYPlot().getDatasetCount();
        double start;
        double end;
        // The first null dataset from index 1 becomes the slot for the new segment; when none is
        // null, the plot's dataset count is used.
        for (int i = 1; i < datasetCount; i++) {
            XYDataset dataset1 = getChart().getXYPlot().getDataset(i);
            if (dataset1 == null) {
                datasetCount = i;
                break;
            }
        }
        for (int i : keySet) {
            LithologyCutOffSegment segment = (LithologyCutOffSegment) cuttoffEncapsulator.getSegment(i);
            if (segment != null) {
                double convertedval;
                start = cuttoffEncapsulator.getyUnits().convert(segment.getY1(), "m", measuredDepthUnit);
                end = cuttoffEncapsulator.getyUnits().convert(segment.getY2(), "m", measuredDepthUnit);
                XYSeries series = map.get(segment);
                XYDataItem dataItem0 = series.getDataItem(0);
                XYDataItem dataItem1 = series.getDataItem(1);
                double tmpY1 = y1;
                double tmpY2 = y2;
                //check for limited value of TVD
                if (isTvdMode()) {
                    WellPathEncapsulator wellPathEncapsulator = WellSurveyDataObject.getInstance().getWellPathEncapsulator(_moduleMangerRef.getWellboreID());
                    if (wellPathEncapsulator != null) {
                        double md = wellPathEncapsulator.getMD(y1);
                        if (md > y1) {
                            tmpY1 = md;
                        }
                        double md2 = wellPathEncapsulator.getMD(y2);
                        if (md2 > y2) {
                            tmpY2 = md2;
                        }

                    }

                }
                // The new top falls inside an old segment. The old end moves to one unit before
                // the new top, and the new top moves one unit on. Old 1000 to 1500 with a new top
                // of 1200 gives an old segment of 1000 to 1199 and a new top of 1201.
                if (tmpY1 > start && tmpY1 < end) {
                    /*EXISTING START:>current starting point and new segment ending point*/
                    convertedval = cuttoffEncapsulator.getyUnits().convert(tmpY1 - 1.0d, measuredDepthUnit, "m");
                    segment.setY2(convertedval);
                    series.clear();
                    series.add(dataItem0);
                    series.add(dataItem1.getX(), convertedval);
                    y1 += 1.0d;
                    //new data series
                    if (!tempMap.containsKey(datasetCount)) {
                        LithologyCutOffSegment cutOffSegment = _createNewCutoff(x1, x2, y1, y2);
                        tempMap.put(datasetCount, cutOffSegment);
                    }
                } else if (tmpY2 > start && tmpY2 < end) {
                    /*EXISTING START:>current ending point and new segment starting point*/
                    convertedval = cuttoffEncapsulator.getyUnits().convert(tmpY2 + 1.0d, measuredDepthUnit, "m");
                    segment.setY1(convertedval);
                    series.clear();
                    series.add(dataItem0.getX(), convertedval);
                    series.add(dataItem1);
                    y2 -= 1.0d;
                    //new data series
                    if (!tempMap.containsKey(datasetCount)) {
                        LithologyCutOffSegment cutOffSegment = _createNewCutoff(x1, x2, y1, y2);
                        tempMap.put(datasetCount, cutOffSegment);
                    }
                } else // if covers the existing
                 if (start > tmpY1 && end < tmpY2) {
                        tempList.add(i);
                        //new data series
                        if (!tempMap.containsKey(datasetCount)) {
                            LithologyCutOffSegment cutOffSegment = _createNewCutoff(x1, x2, y1, y2);
                            tempMap.put(datasetCount, cutOffSegment);
                        }
                    }
            }
        }

        // The queued new segments are added under their dataset index.
        Set<Integer> tempkeySet = tempMap.keySet();
        for (int i : tempkeySet) {
            LithologyCutOffSegment segment = (LithologyCutOffSegment) tempMap.get(i);
            cuttoffEncapsulator.add(segment, i);
        }

        // In this layout a segment key is also its plot dataset index. The same j therefore clears
        // the series, removes the segment, and detaches the dataset and renderer.
        for (int j : tempList) {
            XYSeriesCollection seriesCollection = (XYSeriesCollection) getChart().getXYPlot().getDataset(j);

            if (getChart().getXYPlot().getRenderer(j) instanceof LineMovementRenderer) {
                LineMovementRenderer renderer = (LineMovementRenderer) getChart().getXYPlot().getRenderer(j);
                seriesCollection.getSeries(0).clear();
                renderer.setHighlighted(false);
                renderer.setCurrentDtataset(false);
                LithologyCutOffSegment segment = (LithologyCutOffSegment) cuttoffEncapsulator.getSegment(j);
                map.remove(segment);
                cuttoffEncapsulator.remove(j);
                getChart().getXYPlot().setDataset(j, null);
                getChart().getXYPlot().setRenderer(j, null);

            }

        }
    }

    /**
     * The shared-collection layout rebuilds segments through generate.
     */
    private void createCuttoffSegmentsNew() {
        generate();
    }

    /**
     * Outside zoom mode, a drag that starts off any line grows the selection marker from the first
     * drag position to the current one. A drag that starts on a line moves that line instead.
     * dragged is set in both cases.
     */
    @Override
    public void mouseDragged(MouseEvent e) {
        boolean disableLithology = false;
        LithologyModuleSettings lithModuleSettings = PB_LithologyHandler.getInstance(_moduleMangerRef.getWellID(), _moduleMangerRef.getWellboreID()).getLithModuleSettings();
        if (lithModuleSettings != null && !lithModuleSettings.isUseLithologyFromGamma()) {
            disableLithology = true;
        }

        // In zoom mode the base class handles the drag, and dragged is left unchanged.
        if (isZoomable) {
            super.mouseDragged(e);
            return;
        }
        if (xyLineAndShapeRenderer.getCurrentIndex() == 100) {

            if (mouseMarker.marker != null) {
                mouseMarker.plot.removeRangeMarker(mouseMarker.marker, Layer.BACKGROUND);
            }
            // strt is NaN only for the first drag event after a press, which makes that event's
            // depth the anchor.
            if (Double.isNaN(mouseMarker.strt)) {
                mouseMarker.strt = mouseMarker.getPosition(e);
            }
            mouseMarker.end = mouseMarker.getPosition(e);
            // A selection is shown only while end exceeds strt; otherwise the marker is cleared.
            if (mouseMarker.end > mouseMarker.strt) {
                mouseMarker.markerStart = mouseMarker.strt;
                mouseMarker.markerEnd = mouseMarker.end;
                mouseMarker.updateMarker();
            } else {
                mouseMarker.clearSelection();
            }

        } else {
            xyLineAndShapeRenderer.setMoving(true);
            moveLineNew(e);
        }

        dragged = true;
    }

    /**
     * Converts the pointer to unscaled panel coordinates by removing the insets and dividing by
     * the scale factors; at scale 2 with a left inset of 4, x = 104 becomes 50. Every move resets
     * the renderer's current index to 100 before handing it the point.
     */
    @Override
    public void mouseMoved(MouseEvent e) {
        double x = ((double) e.getX() - getInsets().left) / getScaleX();
        double y = ((double) e.getY() - getInsets().top) / getScaleY();
        currentSelectionPoint.setLocation(x, y);
        xyLineAndShapeRenderer.setCurrentIndex(100);
        xyLineAndShapeRenderer.setMovePoint(currentSelectionPoint);
        super.mouseMoved(e);
    }

    /**
     * Per-dataset overlap test. The selection is converted from the project depth unit to metres
     * and compared with series 1 of each LineMovementRenderer's dataset. The four tests together
     * reject any overlap, shared end points included: with 1000 to 1500 m stored, a selection of
     * 1500 to 1600 is rejected.
     */
    private boolean canDraw(double start, double end) {
        boolean drawable = true;
        PB_Project_Settings projectSettings = PetraBytes_Manager.getInstance().getActiveProject().getProjectSettings();
        String measuredDepthUnit = projectSettings.getMeasuredDepthUnit();
        double convertedstart = cuttoffEncapsulator.getyUnits().convert(start, measuredDepthUnit, "m");
        double convertedend = cuttoffEncapsulator.getyUnits().convert(end, measuredDepthUnit, "m");
        int rendererCount = getChart().getXYPlot().getRendererCount();
        for (int i = 1; i < rendererCount; i++) {
            if (getChart().getXYPlot().getRenderer(i) instanceof LineMovementRenderer) {
                XYSeriesCollection collection = (XYSeriesCollection) getChart().getXYPlot().getDataset(i);
                DataSeries series = (DataSeries) collection.getSeries(1);
                // Only series with exactly two points, a start depth and an end depth, are
                // compared.
                if (series.getItemCount() == 2) {
                    double startY = series.getDataItem(0).getY().doubleValue();
                    double endY = series.getDataItem(1).getY().doubleValue();
                    if (!Double.isNaN(startY) && !Double.isNaN(startY)) {
                        if (convertedstart >= startY && convertedend <= endY) {
                            drawable = false;
                            break;
                        } else if (convertedstart >= startY && convertedstart <= endY) {
                            drawable = false;
                            break;
                        } else if (convertedend >= startY && convertedend <= endY) {
                            drawable = false;
                            break;
                        } else if (convertedstart <= startY && convertedend >= endY) {
                            drawable = false;
                            break;
                        }
                    }
                }

            }
        }
        return drawable;
    }

    /**
     * Same overlap test, run over every series in dataset for the shared-collection layout.
     */
    private boolean canDrawNew(double start, double end) {
        boolean drawable = true;
        PB_Project_Settings projectSettings = PetraBytes_Manager.getInstance().getActiveProject().getProjectSettings();
        String measuredDepthUnit = projectSettings.getMeasuredDepthUnit();
        double convertedstart = cuttoffEncapsulator.getyUnits().convert(start, measuredDepthUnit, "m");
        double convertedend = cuttoffEncapsulator.getyUnits().convert(end, measuredDepthUnit, "m");
        int seriesCount = dataset.getSeriesCount();
        for (int i = 0; i < seriesCount; i++) {
            DataSeries series = (DataSeries) dataset.getSeries(i);
            if (series.getItemCount() == 2) {
                double startY = series.getDataItem(0).getY().doubleValue();
                double endY = series.getDataItem(1).getY().doubleValue();
                if (!Double.isNaN(startY) && !Double.isNaN(startY)) {
                    if (convertedstart >= startY && convertedend <= endY) {
                        drawable = false;
                        break;
                    } else if (convertedstart >= startY && convertedstart <= endY) {
                        drawable = false;
                        break;
                    } else if (convertedend >= startY && convertedend <= endY) {
                        drawable = false;
                        break;
                    } else if (convertedstart <= startY && convertedend >= endY) {
                        drawable = false;
                        break;
                    }
                }
            }

        }
        return drawable;
    }

    private void initRendererProperties(LineMovementRenderer xyLineAndShapeRenderer, Color color, Stroke dashStroke) {
        // The style index is taken from dataset for all three renderers. It matches lowCutoffDataset and
        // highCutoffDataset only while the three collections hold the same number of series. It is the
        // position the next added series takes, so with 2 series present, index 2 is styled.
        int seriesCount = dataset.getSeriesCount();
        // Turns on shapes for every series, and styles the series at the computed index with the
        // given colour, stroke and a diamond of size 3, filled with the same colour.
        xyLineAndShapeRenderer.setBaseShapesVisible(true);
        xyLineAndShapeRenderer.setSeriesPaint(seriesCount, color);
        xyLineAndShapeRenderer.setSeriesFillPaint(seriesCount, color);
        xyLineAndShapeRenderer.setUseFillPaint(true);
        xyLineAndShapeRenderer.setLegendItemToolTipGenerator(new StandardXYSeriesLabelGenerator("Tooltip {0}"));
        xyLineAndShapeRenderer.setDrawSeriesLineAsPath(true);
        xyLineAndShapeRenderer.setSeriesStroke(seriesCount, dashStroke);
        xyLineAndShapeRenderer.setSeriesShape(seriesCount, ShapeUtilities.createDiamond(3F));
        xyLineAndShapeRenderer.setUseOutlinePaint(true);
    }

    /**
     * Per-dataset layout: moves the line of the renderer flagged current to the pointer's gamma
     * value, keeping its start and end depths from the renderer. The new x is written to the
     * segment keyed by that plot index.
     */
    private void moveLine(MouseEvent e) {
        Point pt = e.getPoint();
        XYPlot xy = getChart().getXYPlot();
        Rectangle2D dataArea = this.getChartRenderingInfo().getPlotInfo().getDataArea();
        Point2D p = this.translateScreenToJava2D(pt);
        x1 = xy.getDomainAxis().java2DToValue(p.getX(), dataArea, xy.getDomainAxisEdge());
        x2 = x1;
        int j = _getCurrentSegmentIndex();
        if (j != -1) {
            XYSeriesCollection seriesCollection = (XYSeriesCollection) getChart().getXYPlot().getDataset(j);
            if (getChart().getXYPlot().getRenderer(j) instanceof LineMovementRenderer) {
                LineMovementRenderer renderer = (LineMovementRenderer) getChart().getXYPlot().getRenderer(j);
                double startY = renderer.getStartYY();
                double endY = renderer.getEndYY();
                seriesCollection.getSeries(0).clear();
                seriesCollection.getSeries(0).add(x1, startY);
                seriesCollection.getSeries(0).add(x1, endY);
                LithologyCutOffSegment segment = (LithologyCutOffSegment) cuttoffEncapsulator.getSegment(j);
                if (segment != null) {
                    segment.setX1(x1);
                    segment.setX2(x1);
                }
            }

        }
    }

    /**
     * Moves the hovered cutoff line to the pointer's gamma value, keeping both depths, and stores
     * the value in the segment found by the series key. A position outside the segment's low and
     * high cutoffs is refused. Only this line moves; the low and high lines stay where they are.
     */
    private void moveLineNew(MouseEvent e) {
        Point pt = e.getPoint();
        XYPlot xy = getChart().getXYPlot();
        Rectangle2D dataArea = this.getChartRenderingInfo().getPlotInfo().getDataArea();
        Point2D p = this.translateScreenToJava2D(pt);
        x1 = xy.getDomainAxis().java2DToValue(p.getX(), dataArea, xy.getDomainAxisEdge());
        x2 = x1;
        int j = _getCurrentSegmentIndexNew();
        if (j != -1 && j != 100) {
            XYSeries series = dataset.getSeries(j);
            double startY = series.getDataItem(0).getYValue();
            double endY = series.getDataItem(1).getYValue();
            LithologyCutOffSegment segment = (LithologyCutOffSegment) cuttoffEncapsulator.getSegment((int) series.getKey());
            if (segment != null) {
                double lowGammaCutOff = segment.getLowGammaCutOff();
                double highGammaCutOff = segment.getHighGammaCutOff();
                // Accepted only when at least one unit inside both limits: with cutoffs of 20 and
                // 140, x may run from 21 to 139.
                boolean isCutoff_in_valid_range = _checkGammaAgainstLowHighCutoffs(x1, lowGammaCutOff, highGammaCutOff);
                if (isCutoff_in_valid_range) {
                    series.clear();
                    series.add(x1, startY);
                    series.add(x1, endY);
                    segment.setX1(x1);
                    segment.setX2(x1);
                } else {
                    Frame mainWindow = WindowManager.getDefault().getMainWindow();
                    JOptionPane.showMessageDialog(mainWindow, "Gamma cutoff have current value " + df.format(x1) + ",it should be between low gamma cutoff (" + lowGammaCutOff + ") and high gamma cuttoff (" + highGammaCutOff + ") !!", "Warning", JOptionPane.WARNING_MESSAGE);
                    // The drag is ended by running the release path, which saves the segment set
                    // and recomputes the lithology with the last accepted position.
                    mouseReleased(e);
                }
            }

        }
    }

    /**
     * Per-dataset layout: returns the first plot index from 1 whose LineMovementRenderer is
     * flagged as the current dataset, or -1 when none is.
     */
    public int _getCurrentSegmentIndex() {
        int j = -1;
        int rendererCount = getChart().getXYPlot().getRendererCount();
        for (int i = 1; i < rendererCount; i++) {
            if (getChart().getXYPlot().getRenderer(i) instanceof LineMovementRenderer) {
                LineMovementRenderer renderer = (LineMovementRenderer) getChart().getXYPlot().getRenderer(i);
                if (renderer.isCurrentDtataset()) {
                    j = i;
                    break;
                }
            }
        }
        return j;
    }

    /**
     * Index reported by the shared renderer. Callers treat -1 and 100 as no segment, and any other
     * value as a position in dataset.
     */
    public int _getCurrentSegmentIndexNew() {
        return xyLineAndShapeRenderer.getCurrentIndex();
    }

    /**
     * Per-dataset layout: returns the renderer at plot index i when the first series of that
     * index's dataset is the given series, and gives it the thick plain stroke. Otherwise it
     * returns null.
     */
    public LineMovementRenderer _getRendererForSeries(int i, XYSeries series) {
        int rendererCount = getChart().getXYPlot().getRendererCount();
        LineMovementRenderer renderer = null;
        for (int j = 0; j < rendererCount; j++) {
            if (getChart().getXYPlot().getRenderer(i) instanceof LineMovementRenderer) {
                XYSeriesCollection collection = (XYSeriesCollection) getChart().getXYPlot().getDataset(i);
                if (collection.getSeries(0) == series) {
                    renderer = (LineMovementRenderer) getChart().getXYPlot().getRenderer(i);
                    renderer.setSeriesStroke(i, (BasicStroke) ComboBoxLineRenderer.LineType.THICKPLAIN.getStroke());
                }
            }
        }
        return renderer;
    }

    /**
     * In the shared-collection layout every segment is drawn by xyLineAndShapeRenderer.
     */
    public LineMovementRenderer _getRendererForSeriesNew(int i, XYSeries series) {
        return xyLineAndShapeRenderer;
    }

    /**
     * Builds a segment from the given points and maps it to its series; the caller adds it to the
     * segment set.
     */
    public LithologyCutOffSegment _createLithologyCutoffSegment(double xstart, double xend, double ystart, double yend, XYSeries series, int datasetCount) {
        LithologyCutOffSegment cutOffSegment = new LithologyCutOffSegment();
        cutOffSegment.setX1(xstart);
        cutOffSegment.setX2(xend);
        cutOffSegment.setY1(ystart);
        cutOffSegment.setY2(yend);
        map.put(cutOffSegment, series);
        return cutOffSegment;
    }

    /**
     * Same as above, but also stores the low and high cutoffs.
     */
    public LithologyCutOffSegment _createLithologyCutoffSegmentNew(double xstart, double xend, double ystart, double yend, double lowCutOff, double highCutOff, XYSeries series, int datasetCount) {
        LithologyCutOffSegment cutOffSegment = new LithologyCutOffSegment();
        cutOffSegment.setX1(xstart);
        cutOffSegment.setX2(xend);
        cutOffSegment.setY1(ystart);
        cutOffSegment.setY2(yend);
        cutOffSegment.setLowGammaCutOff(lowCutOff);
        cutOffSegment.setHighGammaCutOff(highCutOff);
        map.put(cutOffSegment, series);
        return cutOffSegment;
    }

    /**
     * Per-dataset layout: builds one series and one renderer for a new segment and places both at
     * the first empty plot index from 1. Depths are taken in the primary renderer's display unit,
     * or in metres when that renderer has no unit. They are clamped to MD in TVD mode and stored
     * in metres.
     */
    public LithologyCutOffSegment _createNewCutoff(double xstart, double xend, double ystartDisplay, double yendDisplay) {
        PB_Project_Settings projectSettings = PetraBytes_Manager.getInstance().getActiveProject().getProjectSettings();
        String measuredDepthUnit = projectSettings.getMeasuredDepthUnit();
        String currentXUnitSymbol = utility.getCurrentXUnitSymbol(cuttoffEncapsulator.getxUnits());
        DataSeries series = new DataSeries("Segment", false, true);
        series.setXunits(cuttoffEncapsulator.getxUnits());
        series.setYunits(cuttoffEncapsulator.getyUnits());
        series.setShowAxis(false);
        LineMovementRenderer renderer = new LineMovementRenderer(true, false);
        renderer.setMoving(false);
        renderer.setWellboreID(_moduleMangerRef.getWellboreID());
        renderer.updateSurvey();
        renderer.setRendererMode(GenericChartDisplaySetting.getInstance().getRenderingMode());
        String currentYUnit = "m";
        XYItemRenderer renderer2 = getChart().getXYPlot().getRenderer();
        if (renderer2 instanceof DynamicUnitAndWellMDTVDRenderer) {
            DynamicUnitAndWellMDTVDRenderer dRenderer = (DynamicUnitAndWellMDTVDRenderer) renderer2;
            currentYUnit = dRenderer.getCurrentYUnit();
        }

        //check for limited value of TVD
        if (isTvdMode()) {
            WellPathEncapsulator wellPathEncapsulator = WellSurveyDataObject.getInstance().getWellPathEncapsulator(_moduleMangerRef.getWellboreID());
            if (wellPathEncapsulator != null) {
                // A TVD is replaced by its MD only when the MD is larger.
                double md = wellPathEncapsulator.getMD(ystartDisplay);
                if (md > ystartDisplay) {
                    ystartDisplay = md;
                }
                double md2 = wellPathEncapsulator.getMD(yendDisplay);
                if (md2 > yendDisplay) {
                    yendDisplay = md2;
                }
            }

        }
        double convertedYstart = cuttoffEncapsulator.getyUnits().convert(ystartDisplay, currentYUnit, "m");
        double convertyedYEnd = cuttoffEncapsulator.getyUnits().convert(yendDisplay, currentYUnit, "m");
        renderer.setCurrentYUnit(measuredDepthUnit);

        series.add(xstart, convertedYstart);
        series.add(xend, convertyedYEnd);
        XYSeriesCollection baseDataset = new XYSeriesCollection(series);
        int datasetCount = getChart().getXYPlot().getDatasetCount();
        for (int i = 1; i < datasetCount; i++) {
            XYDataset dataset1 = getChart().getXYPlot().getDataset(i);
            if (dataset1 == null) {
                datasetCount = i;
                break;
            }
        }

        renderer.setCurrentSeriesUnit(0, currentXUnitSymbol);
        getChart().getXYPlot().setDataset(datasetCount, baseDataset);
        getChart().getXYPlot().setRenderer(datasetCount, renderer);
        return _createLithologyCutoffSegment(xstart, xend, convertedYstart, convertyedYEnd, series, datasetCount);
    }

    /**
     * Builds the three series of one segment and appends them to the shared collections. Depths
     * are clamped to MD in TVD mode, using the last MD past the end of the well path, then
     * converted from the shared renderer's Y unit to metres: 1000 ft becomes 304.8. The low and
     * high lines are vertical at their cutoffs over the same depths. The caller adds the returned
     * segment to the set.
     */
    public LithologyCutOffSegment _createNewCutoffNew(double xstart, double xend, double ystartDisplay, double yendDisplay, double lowCutOff, double highCutOff) {
        int seriesCount = dataset.getSeriesCount();
        // The segment set is not changed in this method, so all three series get the same key, the
        // one the caller then uses for the segment.
        DataSeries series = new DataSeries(getDistinctKey(), false, true);
        series.setXunits(cuttoffEncapsulator.getxUnits());
        series.setYunits(cuttoffEncapsulator.getyUnits());
        series.setShowAxis(false);
        String currentYUnit = xyLineAndShapeRenderer.getCurrentYUnit();
        //check for limited value of TVD
        if (isTvdMode()) {
            WellPathEncapsulator wellPathEncapsulator = WellSurveyDataObject.getInstance().getWellPathEncapsulator(_moduleMangerRef.getWellboreID());
            if (wellPathEncapsulator != null) {
                double md = wellPathEncapsulator.getMD(ystartDisplay);
                if (md > ystartDisplay) {
                    ystartDisplay = md;
                }
                double md2 = wellPathEncapsulator.getMD(yendDisplay);
                if (Double.isNaN(md2)) {
                    wellPathEncapsulator.getHorizontalTVDStart();
                    md2 = wellPathEncapsulator.getLastMD();
                }
                if (md2 > yendDisplay) {
                    yendDisplay = md2;
                }

            }

        }
        double convertedYstart = cuttoffEncapsulator.getyUnits().convert(ystartDisplay, currentYUnit, "m");
        double convertyedYEnd = cuttoffEncapsulator.getyUnits().convert(yendDisplay, currentYUnit, "m");

        series.add(xstart, convertedYstart);
        series.add(xend, convertyedYEnd);

        DataSeries lowCutoffSeries = new DataSeries(getDistinctKey(), false, true);
        lowCutoffSeries.setXunits(cuttoffEncapsulator.getxUnits());
        lowCutoffSeries.setYunits(cuttoffEncapsulator.getyUnits());
        lowCutoffSeries.setShowAxis(false);
        lowCutoffSeries.add(lowCutOff, convertedYstart);
        lowCutoffSeries.add(lowCutOff, convertyedYEnd);

        DataSeries highCutoffSeries = new DataSeries(getDistinctKey(), false, true);
        highCutoffSeries.setXunits(cuttoffEncapsulator.getxUnits());
        highCutoffSeries.setYunits(cuttoffEncapsulator.getyUnits());
        highCutoffSeries.setShowAxis(false);
        highCutoffSeries.add(highCutOff, convertedYstart);
        highCutoffSeries.add(highCutOff, convertyedYEnd);

        BasicStroke basicStroke = (BasicStroke) ComboBoxLineRenderer.LineType.THICKPLAIN.getStroke();
        // Styles the position about to be filled: a green thick main line, a blue dashed low line
        // and a brown dashed high line.
        initRendererProperties(xyLineAndShapeRenderer, Color.green, basicStroke);

        Stroke dashStroke = ComboBoxLineRenderer.LineType.DASHED.getStroke();
        initRendererProperties(lowCutoffRenderer, Color.blue, dashStroke);

        Color brownColor = new Color(139, 69, 19);
        initRendererProperties(highCutoffRenderer, brownColor, dashStroke);
        // These three additions keep dataset, lowCutoffDataset and highCutoffDataset aligned by position. Position
        // j in each one holds the cutoff line, the low cutoff line and the high cutoff line of the
        // same segment. The remove handler relies on this.
        dataset.addSeries(series);
        lowCutoffDataset.addSeries(lowCutoffSeries);

        highCutoffDataset.addSeries(highCutoffSeries);
        return _createLithologyCutoffSegmentNew(xstart, xend, convertedYstart, convertyedYEnd, lowCutOff, highCutOff, series, seriesCount);
    }

    /**
     * Points the renderer at the project depth unit, the segment x unit, this well and wellbore,
     * and the current render mode. It then registers the renderer at plot index index + 1, so an
     * index of 0 pairs it with the dataset at plot index 1.
     */
    public void setLineMovementRendererProperties(LineMovementRenderer xyLineAndShapeRenderer, int index) {
        PB_Project_Settings projectSettings = PetraBytes_Manager.getInstance().getActiveProject().getProjectSettings();
        String measuredDepthUnit = projectSettings.getMeasuredDepthUnit();
        String currentXUnitSymbol = utility.getCurrentXUnitSymbol(cuttoffEncapsulator.getxUnits());
        xyLineAndShapeRenderer.setCurrentYUnit(measuredDepthUnit);
        xyLineAndShapeRenderer.setCurrentSeriesUnit(index, currentXUnitSymbol);
        xyLineAndShapeRenderer.setWellID(_moduleMangerRef.getWellID());
        xyLineAndShapeRenderer.setWellboreID(_moduleMangerRef.getWellboreID());
        xyLineAndShapeRenderer.updateSurvey();
        xyLineAndShapeRenderer.setRendererMode(GenericChartDisplaySetting.getInstance().getRenderingMode());
        getChart().getXYPlot().setRenderer(index + 1, xyLineAndShapeRenderer);
    }

    /**
     * Same styling as the other overload, with the index taken from the given collection and the
     * thick plain stroke used when stroke is null.
     */
    private void initRendererProperties(LineMovementRenderer xyLineAndShapeRenderer, XYSeriesCollection dataset, Color color, BasicStroke stroke) {
        int seriesCount = dataset.getSeriesCount();
        xyLineAndShapeRenderer.setBaseShapesVisible(true);
        xyLineAndShapeRenderer.setSeriesPaint(seriesCount, color);
        xyLineAndShapeRenderer.setSeriesFillPaint(seriesCount, color);
        xyLineAndShapeRenderer.setUseFillPaint(true);
        xyLineAndShapeRenderer.setLegendItemToolTipGenerator(new StandardXYSeriesLabelGenerator("Tooltip {0}"));
        xyLineAndShapeRenderer.setDrawSeriesLineAsPath(true);
        if (stroke == null) {
            stroke = (BasicStroke) ComboBoxLineRenderer.LineType.THICKPLAIN.getStroke();
        }
        xyLineAndShapeRenderer.setSeriesStroke(seriesCount, stroke);
        xyLineAndShapeRenderer.setSeriesShape(seriesCount, ShapeUtilities.createDiamond(3F));
        xyLineAndShapeRenderer.setUseOutlinePaint(true);
    }

    /**
     * Per-dataset layout: puts a two-point series with its own renderer at plot index key.
     */
    public DataSeries createSeriesFromSegmentPoints(double xstart, double xend, double ystart, double yend, int key) {
        PB_Project_Settings projectSettings = PetraBytes_Manager.getInstance().getActiveProject().getProjectSettings();
        String measuredDepthUnit = projectSettings.getMeasuredDepthUnit();
        String currentXUnitSymbol = utility.getCurrentXUnitSymbol(cuttoffEncapsulator.getxUnits());
        DataSeries series = new DataSeries("Segment", false, true);
        series.setXunits(cuttoffEncapsulator.getxUnits());
        series.setYunits(cuttoffEncapsulator.getyUnits());

        XYSeriesCollection dataset1 = new XYSeriesCollection(series);
        LineMovementRenderer renderer = new LineMovementRenderer(true, false);
        renderer.setCurrentYUnit(measuredDepthUnit);
        renderer.setCurrentSeriesUnit(0, currentXUnitSymbol);
        renderer.setMoving(false);
        renderer.setWellboreID(_moduleMangerRef.getWellboreID());
        renderer.updateSurvey();
        renderer.setRendererMode(GenericChartDisplaySetting.getInstance().getRenderingMode());

        series.add(xstart, ystart);
        series.add(xend, yend);
        getChart().getXYPlot().setDataset(key, dataset1);
        getChart().getXYPlot().setRenderer(key, renderer);
        series.setShowAxis(false);
        return series;
    }

    /**
     * Appends the three series of a stored segment under its key. The depths are used as given,
     * already in the stored unit, unlike in _createNewCutoffNew. The caller records the map entry.
     */
    public DataSeries createSeriesFromSegmentPointsNew(double xstart, double xend, double ystart, double yend, double lowGammaCutOff, double highGammaCutOff, int key) {
        DataSeries series = new DataSeries(key, false, true);
        series.setXunits(cuttoffEncapsulator.getxUnits());
        series.setYunits(cuttoffEncapsulator.getyUnits());
        series.add(xstart, ystart);
        series.add(xend, yend);
        series.setShowAxis(false);

        DataSeries lowCutoffSeries = new DataSeries(key, false, true);
        lowCutoffSeries.setXunits(cuttoffEncapsulator.getxUnits());
        lowCutoffSeries.setYunits(cuttoffEncapsulator.getyUnits());
        lowCutoffSeries.add(lowGammaCutOff, ystart);
        lowCutoffSeries.add(lowGammaCutOff, yend);
        lowCutoffSeries.setShowAxis(false);

        DataSeries highCutoffSeries = new DataSeries(key, false, true);
        highCutoffSeries.setXunits(cuttoffEncapsulator.getxUnits());
        highCutoffSeries.setYunits(cuttoffEncapsulator.getyUnits());
        highCutoffSeries.add(highGammaCutOff, ystart);
        highCutoffSeries.add(highGammaCutOff, yend);
        highCutoffSeries.setShowAxis(false);

        BasicStroke basicStroke = (BasicStroke) ComboBoxLineRenderer.LineType.THICKPLAIN.getStroke();
        initRendererProperties(xyLineAndShapeRenderer, Color.green, basicStroke);

        Stroke dashStroke = ComboBoxLineRenderer.LineType.DASHED.getStroke();
        initRendererProperties(lowCutoffRenderer, Color.blue, dashStroke);

        Color brownColor = new Color(139, 69, 19);
        initRendererProperties(highCutoffRenderer, brownColor, dashStroke);
        dataset.addSeries(series);
        lowCutoffDataset.addSeries(lowCutoffSeries);

        highCutoffDataset.addSeries(highCutoffSeries);
        return series;
    }

    /**
     * Refreshes every renderer of this plot after the well information changes.
     */
    public void fireWellInfoUpdated() {
        XKria_PlotUtilities.updateAllRenderer(getChart().getXYPlot());
    }

    /**
     * Refreshes the gamma log and reloads the saved segments. It then shows the composite gamma
     * log only when that log has items, and refreshes the renderers and the other views.
     */
    public void update() {
        if (_moduleMangerRef != null) {
            _moduleMangerRef.refreshGammaSeries();
            updateCuttOffSegments();
        }
        updateLogProperties(_moduleMangerRef.getCompositeGammaLog(), !_moduleMangerRef.getCompositeGammaLog().getItems().isEmpty());
        XKria_PlotUtilities.updateAllRenderer(getChart().getXYPlot());
        Xkria_Log_Plot_Manager.getInstance().checkUncheckDatabrowserNodes();
        Xkria_Log_Plot_Manager.getInstance().displayCompositeGamma();

    }

    /**
     * Tracks a depth selection. strt and end are the raw drag positions, markerStart and markerEnd
     * the accepted bounds, and marker the interval drawn behind the plot. seriesStart and
     * seriesEnd are the bounds copied on press or click.
     */
    private final class MouseMarker {

        private Marker marker;
        /**
         * Boxed so that updateMarker can call isNaN on them.
         */
        private Double markerStart = Double.NaN;
        private Double markerEnd = Double.NaN;
        private final XYPlot plot;
        private final JFreeChart chart;
        private final ChartPanel panel;
        private double seriesStart = Double.NaN;
        private double seriesEnd = Double.NaN;
        private Double strt = Double.NaN;
        private Double end = Double.NaN;

        public double getSeriesStart() {
            return seriesStart;
        }

        public double getSeriesEnd() {
            return seriesEnd;
        }

        public MouseMarker(ChartPanel panel) {
            this.panel = panel;
            this.chart = panel.getChart();
            this.plot = (XYPlot) chart.getPlot();
        }

        /**
         * Swaps the drawn marker for one spanning the current bounds. Callers set markerEnd above
         * markerStart first, which is the case that creates a new marker.
         */
        private void updateMarker() {
            if (marker != null) {
                plot.removeRangeMarker(marker, Layer.BACKGROUND);
            }
            if (!markerStart.isNaN() || !markerEnd.isNaN()) {

                if (markerEnd > markerStart) {
                    marker = new IntervalMarker(markerStart, markerEnd);
                }
                if (marker != null) {
                    marker.setPaint(_zoomColor);
                    plot.addRangeMarker(marker, Layer.BACKGROUND);

                }
            }
        }

        /**
         * Turns the pointer's y pixel into a range axis value using the screen data area.
         */
        private Double getPosition(MouseEvent e) {
            Point2D p = e.getPoint();
            Rectangle2D plotArea = panel.getScreenDataArea();
            XYPlot plot1 = (XYPlot) chart.getPlot();
            return plot1.getRangeAxis().java2DToValue(p.getY(), plotArea, plot1.getRangeAxisEdge());

        }

        /**
         * Removes the drawn marker and resets the bounds; if no marker has ever been drawn,
         * nothing changes.
         */
        public void clearSelection() {
            if (marker != null) {
                plot.removeRangeMarker(marker, Layer.BACKGROUND);
                markerStart = Double.NaN;
                markerEnd = Double.NaN;
            }
        }
    }

    /**
     * Reloads the segment set from the module manager. Segments without an x get the axis centre
     * and cause a save. Segments without both cutoffs get the centre times the default fractions.
     * All segments are then drawn. With a centre of 75, the cutoffs become 18.75 and 131.25.
     */
    public void getUpdateCuttOffSegments() {
        map.clear();
        cuttoffEncapsulator = _moduleMangerRef.getCuttoffEncapsulator();
        if (cuttoffEncapsulator != null) {
            double centralValue = getChart().getXYPlot().getDomainAxis().getRange().getCentralValue();

            Map<Integer, IntervalSegment> segmentsMap = cuttoffEncapsulator.getSegmentsMap();
            Set<Integer> keySet = segmentsMap.keySet();
            boolean issegmentChanged = false;
            for (Integer key : keySet) {
                //checking for x1 and x2 values
                IntervalSegment segment = segmentsMap.get(key);
                if (segment != null && Double.isNaN(segment.getX1()) && Double.isNaN(segment.getX2())) {
                    segment.setX1(centralValue);
                    segment.setX2(centralValue);
                    issegmentChanged = true;
                }
                // checking for low and high cutt off values
                LithologyCutOffSegment segmnt = (LithologyCutOffSegment) segmentsMap.get(key);
                // The cutoffs are filled only when both are NaN, and filling them does not by
                // itself trigger a save.
                if (segmnt != null && Double.isNaN(segmnt.getLowGammaCutOff()) && Double.isNaN(segmnt.getHighGammaCutOff())) {
                    segmnt.setLowGammaCutOff(centralValue * lowGammaPercentage);
                    segmnt.setHighGammaCutOff(centralValue * highGammaPercentage);
                }

            }
            if (issegmentChanged) {
                _moduleMangerRef.saveCutoffEncapsulatorToHDF(cuttoffEncapsulator);
            }
            initCutoffs();
        }

    }

    /**
     * Same reload as getUpdateCuttOffSegments; update calls this one.
     */
    public void updateCuttOffSegments() {
        map.clear();
        cuttoffEncapsulator = _moduleMangerRef.getCuttoffEncapsulator();
        if (cuttoffEncapsulator != null) {
            double centralValue = getChart().getXYPlot().getDomainAxis().getRange().getCentralValue();
            Map<Integer, IntervalSegment> segmentsMap = cuttoffEncapsulator.getSegmentsMap();
            Set<Integer> keySet = segmentsMap.keySet();
            boolean issegmentChanged = false;
            for (Integer key : keySet) {
                //checking for x1 and x2 values
                IntervalSegment segment = segmentsMap.get(key);
                if (segment != null && Double.isNaN(segment.getX1()) && Double.isNaN(segment.getX2())) {
                    segment.setX1(centralValue);
                    segment.setX2(centralValue);
                    issegmentChanged = true;
                }
                // checking for low and high cutt off values
                LithologyCutOffSegment segmnt = (LithologyCutOffSegment) segmentsMap.get(key);
                if (segmnt != null && Double.isNaN(segmnt.getLowGammaCutOff()) && Double.isNaN(segmnt.getHighGammaCutOff())) {
                    segmnt.setLowGammaCutOff(centralValue * lowGammaPercentage);
                    segmnt.setHighGammaCutOff(centralValue * highGammaPercentage);
                }

            }
            if (issegmentChanged) {
                _moduleMangerRef.saveCutoffEncapsulatorToHDF(cuttoffEncapsulator);
            }
            initCutoffs();
        }

    }

    /**
     * The hovered index is a position in dataset; the segment is looked up by that series' key.
     * The method returns on -1 or 100.
     */
    public void updateLithologyNew(int lowGamma, int highGamma) {
        int j = _getCurrentSegmentIndexNew();
        if (j == -1 || j == 100) {
            return;
        }
        xyLineAndShapeRenderer.setMoving(true);
        LithologyCutOffSegment segment = (LithologyCutOffSegment) cuttoffEncapsulator.getSegment((int) dataset.getSeries(j).getKey());
        segment.setLowGamma(lowGamma);
        segment.setHighGamma(highGamma);
    }

    /**
     * Builds the lithology with a fixed step, 0.5 or 0.1524 when the display unit is m, instead of
     * samplingRateMeter. It then refreshes the output panel in the active implementation's form.
     */
    public void createLithologyForView() {
        XYSeriesCollection collection = (XYSeriesCollection) getChart().getXYPlot().getDataset();
        XYSeries series = collection.getSeries(0);

        XYItemRenderer renderer = getChart().getXYPlot().getRenderer();
        String currentYUnit = null;
        String currentSeriesUnit = null;
        if (renderer instanceof DynamicUnitAndWellMDTVDRenderer) {
            DynamicUnitAndWellMDTVDRenderer renderer1 = (DynamicUnitAndWellMDTVDRenderer) renderer;
            currentYUnit = renderer1.getCurrentYUnit();
            currentSeriesUnit = renderer1.getCurrentSeriesUnit(0);
        }
        double samp = 0.5;
        if (currentYUnit != null && currentYUnit.equals("m")) {
            samp = 0.1524;
        }
        if (!_moduleMangerRef.isIsNewLithologyRendererImplementation()) {
            LithologyUtilities.getInstance().createLithologySegments(cuttoffEncapsulator, lithologyEncapsulator, series, samp, currentSeriesUnit, currentYUnit);
        } else {
            LithologyUtilities.getInstance().updateLithologyLog(cuttoffEncapsulator, _moduleMangerRef.getLithologySeries(), series, samp, currentSeriesUnit, currentYUnit);
            _moduleMangerRef.updateLithologySeriesOnCache();
        }

        if (_lithologyChartPanel != null) {
            if (!_moduleMangerRef.isIsNewLithologyRendererImplementation()) {
                _lithologyChartPanel.updateLithology(lithologyEncapsulator);
            } else {
                _lithologyChartPanel.updateLithologyNew();
            }
            _lithologyChartPanel.getChart().fireChartChanged();
        }

    }

    /**
     * Computes nothing. It copies the cached lithology series for this wellbore into the module's
     * series, with notification off during the copy so listeners get one event when it is turned
     * back on. It then refreshes the output panel.
     */
    public void createLithologyForView(H5File hdffile) {
        XYSeriesCollection collection = (XYSeriesCollection) getChart().getXYPlot().getDataset();
        collection.getSeries(0);

        XYItemRenderer renderer = getChart().getXYPlot().getRenderer();
        String currentYUnit = null;
        String currentSeriesUnit = null;
        if (renderer instanceof DynamicUnitAndWellMDTVDRenderer) {
            DynamicUnitAndWellMDTVDRenderer renderer1 = (DynamicUnitAndWellMDTVDRenderer) renderer;
            currentYUnit = renderer1.getCurrentYUnit();
            currentSeriesUnit = renderer1.getCurrentSeriesUnit(0);
        }
        double samp = 0.5;
        String projectName = PetraBytes_Manager.getInstance().getActiveProject().getProject_Properties().getProjectName();
        if (currentYUnit != null && currentYUnit.equals("m")) {
            samp = 0.1524;
        }
        DataSeries lithSeriesFromCache = PB_LithologyHandler.getInstance(_moduleMangerRef.getWellID(), _moduleMangerRef.getWellboreID()).
                getLithologySeries(projectName, _moduleMangerRef.getWellID(), _moduleMangerRef.getWellboreID());
        // Skipped when the cache returns the module's own series, since clearing that series first
        // would lose the items being copied.
        if (lithSeriesFromCache != null && lithSeriesFromCache != _moduleMangerRef.getLithologySeries()) {
            _moduleMangerRef.getLithologySeries().setNotify(false);
            _moduleMangerRef.getLithologySeries().clear();
            for (int i = 0; i < lithSeriesFromCache.getItemCount(); i++) {
                _moduleMangerRef.getLithologySeries().add(lithSeriesFromCache.getDataItem(i));
            }
            if (_moduleMangerRef.getLithologySeries() instanceof DataSeries) {
                DataSeries d = _moduleMangerRef.getLithologySeries();
                d.setXunits(lithSeriesFromCache.getXunits());
                d.setYunits(lithSeriesFromCache.getYunits());

            }
            _moduleMangerRef.getLithologySeries().setNotify(true);
        }
        if (_moduleMangerRef.isIsNewLithologyRendererImplementation()) {
            _moduleMangerRef.updateLithologySeriesOnCache();
        }

        if (_lithologyChartPanel != null) {
            if (!_moduleMangerRef.isIsNewLithologyRendererImplementation()) {
                _lithologyChartPanel.updateLithology(hdffile, lithologyEncapsulator);
            } else {
                _lithologyChartPanel.updateLithologyNew();

            }
            _lithologyChartPanel.getChart().fireChartChanged();
        }

    }

    /**
     * Main recompute. It reads the plot's first series as the gamma log and its renderer's units,
     * rebuilds the lithology from the cutoffs at samplingRateMeter, and regenerates the low and
     * high gamma series. It then saves and refreshes the output panel. It returns at once for an
     * empty plot or a model wellbore.
     */
    public void createAndUpdateLithology() {
        XYSeriesCollection collection = (XYSeriesCollection) getChart().getXYPlot().getDataset();
        boolean disableLithology = false;
        if (collection.getSeriesCount() == 0 || isModelWellbore) {
            return;
        }
        LithologyModuleSettings lithModuleSettings = PB_LithologyHandler.getInstance(_moduleMangerRef.getWellID(), _moduleMangerRef.getWellboreID()).getLithModuleSettings();
        if (lithModuleSettings != null) {
            if (!lithModuleSettings.isUseLithologyFromGamma()) {
                disableLithology = true;
            }
        }
        XYSeries series = collection.getSeries(0);
        XYItemRenderer renderer = getChart().getXYPlot().getRenderer();
        String currentYUnit = null;
        String currentSeriesUnit = null;
        if (renderer instanceof DynamicUnitAndWellMDTVDRenderer) {
            DynamicUnitAndWellMDTVDRenderer renderer1 = (DynamicUnitAndWellMDTVDRenderer) renderer;
            currentYUnit = renderer1.getCurrentYUnit();
            currentSeriesUnit = renderer1.getCurrentSeriesUnit(0);
        }
        if (!_moduleMangerRef.isIsNewLithologyRendererImplementation()) {
            LithologyUtilities.getInstance().createLithologySegments(cuttoffEncapsulator, lithologyEncapsulator, series, samplingRateMeter, currentSeriesUnit, currentYUnit);
        } else {
            // When lithology comes from an imported log, the lithology log is left alone, but the
            // low and high gamma series are still regenerated.
            if (!disableLithology) {
                LithologyUtilities.getInstance().updateLithologyLog(cuttoffEncapsulator, _moduleMangerRef.getLithologySeries(), series, samplingRateMeter, currentSeriesUnit, currentYUnit);
            }
            //generating low and high cutoff series values
            LithologyUtilities.getInstance().updateLithologyLowHighGammaCutOffSerieses(cuttoffEncapsulator, _moduleMangerRef.getLowGammaSeries(), _moduleMangerRef.getHighGammaSeries(), series, samplingRateMeter);
            _moduleMangerRef.updateLithologySeriesOnCache();
        }

        // Saving happens only when an output panel is linked.
        if (_lithologyChartPanel != null) {
            if (!_moduleMangerRef.isIsNewLithologyRendererImplementation()) {
                _moduleMangerRef.saveLithologyEncapsulatorToHDF(lithologyEncapsulator);
                _lithologyChartPanel.updateLithology(lithologyEncapsulator);
            } else {
                _moduleMangerRef.saveOrUpdateLithologyLogHDF();

                //saving Low And High Gamma cut off
                DataSeries lowGammaSeries = _moduleMangerRef.getLowGammaSeries();
                DataSeries highGammaSeries = _moduleMangerRef.getHighGammaSeries();
                LithologyUtilities.getInstance().saveOrUpdateGammaLowHighCutOffs(lowGammaSeries, highGammaSeries);
                _lithologyChartPanel.updateLithologyNew();
            }
            _lithologyChartPanel.getChart().fireChartChanged();
        }
        // When lithology comes from an imported log, the output panel is also fully updated.
        if (disableLithology && _lithologyChartPanel != null) {
            _lithologyChartPanel.update();
        }
        if (!_moduleMangerRef.isIsNewLithologyRendererImplementation()) {
            PB_LithologySegmentCache.getInstance(_moduleMangerRef.getWellID(), _moduleMangerRef.getWellboreID()).setLithologySegmentsMap(lithologyEncapsulator.getSegmentsMap());
        }

    }

    /**
     * Pads the message on the left with &nbsp; entities up to 40 characters. A 30-character
     * message gets 10; a message of 40 characters or more gets none.
     */
    private String getLabelMessage(String msg) {
        PrinonexProgressPanel progressPanel = PrinonexProgressPanel.getInstance();
        int length = msg.length();
        int spaceCount = 40 - length;
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < spaceCount; i++) {
            buffer.append("&nbsp;");
        }
        buffer.append(msg);
        return progressPanel.get_ProgressMessage(buffer.toString());
    }

    /**
     * Shows a determinate progress bar, then queues the rest with invokeLater so it runs after
     * this handler returns. The queued work notifies the module and repaints dependent plots with
     * the nct.notify.update property set to notifyall. It then resets the property to none and
     * finishes the bar.
     */
    private void _updateCalcs() {
        PrinonexProgressPanel progressPanel = PrinonexProgressPanel.getInstance();
        progressPanel.initProgressBarDeterminate(labelMessage, 10000, false, false);
        progressPanel.setProcessType("Calculation");
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                _moduleMangerRef.notifyDataChangeEvent();
                progressPanel.setLabelMessage("Updating tracks . . . Please Wait . . .");
                System.setProperty("nct.notify.update", "notifyall");
                updateOtherPlots();
                System.setProperty("nct.notify.update", "none");
                progressPanel.finish();
            }
        });
    }

    /**
     * Repaints each chart in the master panel's chart collection whose Resizable wrapper holds a
     * ComponentUpdatable ChartPanel of a listed class. The progress bar advances once per
     * component. Nothing happens when the panel has no grandparent.
     */
    private void updateOtherPlots() {
        PrinonexProgressPanel progressPanel = PrinonexProgressPanel.getInstance();
        if (getParent().getParent() != null) {
            Xkria_Log_Master_Panel master_Panel = ((Xkria_Log_Master_Panel) getParent().getParent().getParent().getParent().getParent());
            Component[] components = master_Panel.getChartCollectionPanel().getComponents();
            int length = components.length;
            progressPanel.setMaximumProgress(length);
            int progressCount = 1;
            for (Component c : components) {
                progressPanel.setProgress(progressCount);
                progressCount++;
                if (c instanceof Resizable) {
                    JComponent comp = ((Resizable) c).getComp();
                    if (comp instanceof ComponentUpdatable) {
                        ComponentUpdatable updatable = (ComponentUpdatable) comp;
                        Class<? extends ComponentUpdatable> aClass = updatable.getClass();
                        String className = aClass.getName();
                        for (int i = 0; i < _updatableListClassNames.size(); i++) {
                            String cname = _updatableListClassNames.get(i);
                            if (cname.equalsIgnoreCase(className)) {
                                if (comp instanceof ChartPanel) {
                                    ChartPanel cp = (ChartPanel) comp;
                                    cp.getChart().fireChartChanged();
                                }
                            }

                        }

                    }

                }

            }
        }

    }

    public void clearSelection() {
        mouseMarker.clearSelection();
    }

    /**
     * For each interval dataset drawn by a DynamicFormationRendererExt, rebuilds its first series
     * as one water band from the air gap down to air gap plus water depth, in the project depth
     * unit. With a water depth of 100 m and an air gap of 25 m, shown in metres, the band runs
     * from 25 to 125, centred at 75. A total of 0 leaves the series empty.
     */
    public void updateRenderer(ChartPanel cp) {
        XYPlot xyPlot = cp.getChart().getXYPlot();
        int datasetCount = xyPlot.getDatasetCount();
        for (int i = 0; i < datasetCount; i++) {
            if (xyPlot.getDataset(i) instanceof YIntervalSeriesCollection) {
                if (xyPlot.getRendererForDataset(xyPlot.getDataset(i)) instanceof DynamicFormationRendererExt) {
                    YIntervalSeriesCollection formationDataset = (YIntervalSeriesCollection) xyPlot.getDataset(i);
                    DynamicFormationRendererExt formationRenderer = (DynamicFormationRendererExt) xyPlot.getRendererForDataset(formationDataset);
                    YIntervalSeries formationIntervalSeries = formationDataset.getSeries(0);
                    double waterdepth = formationRenderer.getWaterdepth();
                    double airGap = formationRenderer.getAirGap();
                    String measuredDepthUnit = PetraBytes_Manager.getInstance().getActiveProject().getProjectSettings().getMeasuredDepthUnit();
                    formationRenderer.setCurrentYUnit(measuredDepthUnit);
                    waterdepth = UOMUtilities.getInstance().convertLength(waterdepth, "m", measuredDepthUnit);
                    airGap = UOMUtilities.getInstance().convertLength(airGap, "m", measuredDepthUnit);
                    waterdepth += airGap;
                    double y = airGap + (waterdepth - airGap) / 2;
                    boolean isWaterDepthPresent = false;
                    formationIntervalSeries.clear();
                    // The test uses the sum, so an air gap alone also adds a band, one of zero
                    // height.
                    if (waterdepth > 0) {
                        isWaterDepthPresent = true;
                        formationIntervalSeries.add(0d, y, airGap, waterdepth);
                    }
                    if (isWaterDepthPresent) {
                        BufferedImage waterImage = PrinonexUI_Utilities.getWaterImage();
                        formationRenderer.setRgbColors(new int[]{0});
                        formationRenderer.setLithImage(new BufferedImage[]{waterImage});
                    }

                }
            }
        }

    }

    /**
     * Tears the panel down. It empties the collections, segment sets, map and scratch list,
     * removes the event listeners and the gamma listener, then drops the module manager. Methods
     * that read the module manager must not run afterwards.
     */
    @Override
    public void clearData() {
        super.clearData();
        dataset.removeAllSeries();
        lowCutoffDataset.removeAllSeries();
        highCutoffDataset.removeAllSeries();
        if (lithologyEncapsulator != null) {
            lithologyEncapsulator.clear();
        }
        if (cuttoffEncapsulator != null) {
            cuttoffEncapsulator.clear();
        }
        map.clear();
        tempList.clear();
        Views_Utility.getInstance().clearEventListeners(this);
        if (_moduleMangerRef != null) {
            _moduleMangerRef.getGammaSeries().removeChangeListener(seriesChangeListener);
        }
        _moduleMangerRef = null;
    }

    /**
     * Valid when the gamma cutoff is at least one unit above the low cutoff and at most one unit
     * below the high cutoff. With cutoffs of 20 and 140, 20.5 fails and 21 passes.
     */
    private boolean _checkGammaAgainstLowHighCutoffs(double gammaCutoff, double lowGammaCutoff, double highGammaCutoff) {
        boolean isValid = true;
        if (gammaCutoff < (lowGammaCutoff + 1)) {
            isValid = false;
            return isValid;
        } else if (gammaCutoff > (highGammaCutoff - 1)) {
            isValid = false;
            return isValid;
        } else {
            return isValid;
        }

    }

    /**
     * Links the output panel that createAndUpdateLithology refreshes.
     */
    public void setLithologyChartPanel(LithologyChartPanel _lithologyChartPanel) {
        this._lithologyChartPanel = _lithologyChartPanel;
    }

    /**
     * Sets visibility on every log descriptor whose data ID equals the series' log ID; descriptors
     * without an ID are skipped.
     */
    public void updateLogProperties(DataSeries series, boolean show) {
        for (PB_LogDiscriptor pb_LogDiscriptor : getLogProperties()) {
            if (pb_LogDiscriptor.getDataID() != null && pb_LogDiscriptor.getDataID().equals(series.getLogID())) {
                pb_LogDiscriptor.setIsLogVisible(show);
            }
        }

    }
}
