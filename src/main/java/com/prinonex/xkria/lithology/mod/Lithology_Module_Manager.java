/*
 * Manages the lithology module for a single well and wellbore through one shared instance that
 * holds the gamma-ray cut-off segments, the lithology segments, a lithology series and the low and
 * high gamma cut-off series. Construction reuses or registers the low and high series in
 * PB_DataSeriesRegistry. When reference data is in use, it also loads lithology and cut-offs from
 * the project's HDF file and fills in missing cut-offs. Panel factories put the composite gamma
 * log and the cut-offs on charts, and the save methods write encapsulators and the lithology log
 * back through PB_Log_IO_Manager. calculate and notifyDataChangeEvent start downstream
 * recalculation.
 */
package com.prinonex.xkria.lithology.mod;

import com.prinonex.dataorg.DataSeries;
import com.prinonex.lithology.util.LithologyChartPanel;
import com.prinonex.lithology.util.LithologyInputChartPanel;
import com.prinonex.lithology.util.LithologyUtilities;
import com.prinonex.lithology.util.Lithology_Plot_Manager;
import com.prinonex.petrabytes.dataorg.PB_DataSeriesRegistry;
import com.prinonex.petrabytes.dataorg.PetraBytes_Manager;
import com.prinonex.petrabytes.dataorg.PetraBytes_Project;
import com.prinonex.petrabytes.io.PB_Data_Accessor;
import com.prinonex.petrabytes.io.PB_Log_IO_Manager;
import com.prinonex.petrabytes.io.util.PB_LithologyHandler;
import com.prinonex.petrabytes.io.util.WellInfoCacheRegistery;
import com.prinonex.unitsystem.UOM;
import com.prinonex.unitsystem.UOMRegistry;
import com.prinonex.witsml.extras.Well_Ext_Info;
import com.prinonex.xkria.data.encapsulators.IntervalSegment;
import com.prinonex.xkria.data.encapsulators.LithologyModuleSettings;
import com.prinonex.xkria.data.encapsulators.SegmentEncapsulator;
import com.prinonex.xkria.dataflow.control.mod.XKria_DataFlow_Control_Manager;
import com.prinonex.xkria.dataflow.control.mod.XKria_Module_Manageable;
import com.prinonex.xkria.dataflow.mod.DataFlowProvider;
import com.prinonex.xkria.dataflow.mod.DataFlow_Registry;
import com.prinonex.xkria.dataflow.mod.ModuleDescriptor;
import com.prinonex.xkria.dataflow.mod.ModuleDescriptorEncapsulator;
import com.prinonex.xkria.energy.lithlogy.util.LithologyCutOffSegment;
import com.prinonex.xkria.energy.lithlogy.util.LithologyEncapsulator_XML_IO;
import com.prinonex.xkria.pseudodensity.impl.mod.PseudoDensity_Module_Manager;
import com.prinonex.xkria.rockproperties.impl.mod.RockProperties_Module_Manager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import ncsa.hdf.object.h5.H5File;

import org.apache.xmlbeans.XmlException;
import org.jfree.chart.ChartPanel;
import org.jfree.data.xy.XYSeriesCollection;
import org.openide.util.Exceptions;
import org.witsml.schemas.x1Series.ObjLog;
import org.witsml.schemas.x1Series.ObjWell;

/**
 * One instance lives at a time and is reached only through getInstance, which replaces it when the
 * module UID, well or wellbore changes. The reset methods clear its caches and drop it.
 */
@SuppressWarnings("unchecked")
public class Lithology_Module_Manager implements XKria_Module_Manageable {

    /**
     * The current instance. getInstance replaces it without clearing the old one's caches; only
     * the reset methods call clearCache before dropping it.
     */
    private static Lithology_Module_Manager _singleton = null;
    /**
     * This module's UID in the data flow. getKey and _getCompositeSeries look up the module
     * descriptor by it, and calculate passes it to RockProperties_Module_Manager.getInstance.
     */
    private String _UID;
    /**
     * Held through a WeakReference, so this manager does not keep the control manager reachable on
     * its own. getInstance copies it onto a replacement instance.
     */
    private WeakReference<XKria_DataFlow_Control_Manager> controlManagerRef;
    /**
     * A container that is reused, not replaced. Both getCuttoffEncapsulator overloads clear and
     * refill this same object, so callers that already hold it see each reload.
     */
    private SegmentEncapsulator cuttoffEncapsulator;
    private SegmentEncapsulator lithologyEncapsulator;
    /**
     * Set in the constructor, either bare or filled from the lithology handler. clearCache checks
     * isGlobalSeries on it before clearing.
     */
    private DataSeries lithologySeries;
    /**
     * Used only as a converter in updateWaterDepth, which passes explicit source and target units.
     * Its own current unit is never set here.
     */
    private UOM lengthUnit = UOMRegistry.createUOM("length");
    /**
     * Both depths stay 0.0 until one of the updateWaterDepth overloads runs.
     */
    private double _airgapMeters = 0.0;
    private double _waterDepthMeters = 0.0;
    private String _wellID;
    private String _wellboreID;
    /**
     * Starts as an empty series from the constructor. The panel factories replace it with the
     * composite gamma log whenever one is found, so it may become a series that the registry
     * shares.
     */
    private DataSeries gammaSeries;
    /**
     * The low and high cut-off series are shared through PB_DataSeriesRegistry under the
     * xkria.lithology.low.gamma.cutoff and xkria.lithology.high.gamma.cutoff keys, so other
     * holders of those entries see these same objects.
     */
    private DataSeries lowGammaSeries;
    private DataSeries highGammaSeries;
    /**
     * The constructor puts rockproperties.ucs in this list, and clearCache empties it.
     */
    private final ArrayList<String> ppUpdateModuleList = new ArrayList<>();
    /**
     * The initial true never survives construction, because the constructor always overwrites it
     * from the lithology.new.impl system property.
     */
    private boolean isNewLithologyRendererImplementation = true;
    /**
     * The data-source key of the lithology special log in the HDF file. It is also the registry
     * key of the cached lithology series.
     */
    private final String LITHOLOGY_LOG_KEY = "lithologyLog.key";
    /**
     * Evaluates to xkria.compositor.gamma.output1. This is the registry key under which a well's
     * composite gamma log is cached and looked up; refreshGammaSeries and clearCache compare
     * gammaSeries against that entry by identity.
     */
    private final String inputGammaKey = "xkria.compositor." + "gamma".toLowerCase(Locale.UK) + ".output1";
    /**
     * Fractions of a segment's x1 used to fill in missing cut-offs in
     * updateLowHighGammaCutOffs_oldProjects. For x1 = 80 they give a low cut-off of 20 and a high
     * cut-off of 140.
     */
    private double lowGammaPercentage = 0.25;
    private double highGammaPercentage = 1.75;
    /**
     * The cached gamma input panel. The H5File and project overloads of createCutOffDisplayPanel
     * build it only while it is null, the active-project overload rebuilds it on every call, and
     * updateLithologyInputTracks swaps its first series.
     */
    private LithologyInputChartPanel cp;

    /**
     * Rereads the cut-offs of this manager's well from the active project's HDF file and copies
     * each segment, under its own map key, into the reused cuttoffEncapsulator. Because the field
     * is cleared first, a failed or empty read returns it empty rather than holding stale
     * segments.
     */
    public SegmentEncapsulator getCuttoffEncapsulator() {
        SegmentEncapsulator cuttoffsFromHDF = getCuttoffsFromHDF();
        cuttoffEncapsulator.clear();
        if (cuttoffsFromHDF != null) {
            Set<Integer> keySet = cuttoffsFromHDF.getSegmentsMap().keySet();
            for (int i : keySet) {
                cuttoffEncapsulator.add(cuttoffsFromHDF.getSegment(i), i);
            }
        }
        return cuttoffEncapsulator;
    }

    /**
     * Does the same refresh as the no-argument overload, but reads through the given open HDF
     * file, so the project's file-open flag is never touched.
     */
    public SegmentEncapsulator getCuttoffEncapsulator(final H5File hdfFile) {
        SegmentEncapsulator cuttoffsFromHDF = getCuttoffsFromHDF(hdfFile);
        cuttoffEncapsulator.clear();
        if (cuttoffsFromHDF != null) {
            Set<Integer> keySet = cuttoffsFromHDF.getSegmentsMap().keySet();
            for (int i : keySet) {
                cuttoffEncapsulator.add(cuttoffsFromHDF.getSegment(i), i);
            }
        }
        return cuttoffEncapsulator;
    }

    /**
     * Drops the instance only when it belongs to this well and wellbore. This comparison is
     * case-sensitive, whereas getInstance matches case-insensitively. The caches are cleared
     * before the reference is dropped, so shared registry series held by this instance are
     * emptied.
     */
    public static void reset(final String wellID, final String wellboreID) {
        if (_singleton != null) {
            if (_singleton._wellID.equals(wellID) && _singleton._wellboreID.equals(wellboreID)) {
                _singleton.clearCache();
                _singleton = null;
            }
        }
    }

    /**
     * Clears the current instance's caches if one exists and then drops it, so the next
     * getInstance call always constructs a fresh manager.
     */
    public static void reset() {
        if (_singleton != null) {
            _singleton.clearCache();
        }
        _singleton = null;
    }

    /**
     * @return the lithologyEncapsulator
     */
    public SegmentEncapsulator getLithologyEncapsulator() {
        return lithologyEncapsulator;
    }

    /**
     * @return the wellID
     */
    public String getWellID() {
        return _wellID;
    }

    public String getWellboreID() {
        return _wellboreID;
    }

    public DataSeries getGammaSeries() {
        return gammaSeries;
    }

    /**
     *
     * @param UID the value of _UID
     * @param wellID
     * @param wellboreID
     */
    private Lithology_Module_Manager(final String UID, final String wellID, final String wellboreID) {
        _UID = UID;
        _wellID = wellID;
        _wellboreID = wellboreID;
        // The encapsulators and gammaSeries must exist before setUnits runs at the end of the
        // constructor, because it assigns units to each of them.
        cuttoffEncapsulator = new SegmentEncapsulator();
        gammaSeries = new DataSeries("Gamma Ray Cut-off", false, true);
        lithologyEncapsulator = new SegmentEncapsulator();
        // These two unit objects, gamma in gapi along x and depth in m along y, are given to both
        // the low and the high cut-off series, whether they are reused or new.
        UOM depthUnit = UOMRegistry.createUOM("length");
        depthUnit.setCurrentUnitSymbol("m");
        UOM gammaUOM = UOMRegistry.createUOM("gamma");
        gammaUOM.setCurrentUnitSymbol("gapi");
        gammaUOM.setCategory("gamma");
        gammaUOM.setType("gamma");

        PB_DataSeriesRegistry instance = PB_DataSeriesRegistry.getInstance();

        // A registry series for this well is reused and its units are reset. Otherwise a new
        // series is created and registered, so later lookups under the same key return this object
        // and not a copy.
        DataSeries dataSeries = instance.getDataSeries("xkria.lithology.low.gamma.cutoff", wellID, wellboreID);
        if (dataSeries != null) {
            dataSeries.setXunits(gammaUOM);
            dataSeries.setYunits(depthUnit);
            lowGammaSeries = dataSeries;
        } else {
            lowGammaSeries = new DataSeries("Low_Gamma_Cutoff", gammaUOM, depthUnit, false, true);
            instance.addDataSeriesTOCache(lowGammaSeries, "xkria.lithology.low.gamma.cutoff", wellID, wellboreID);
        }
        dataSeries = instance.getDataSeries("xkria.lithology.high.gamma.cutoff", wellID, wellboreID);
        if (dataSeries != null) {
            dataSeries.setXunits(gammaUOM);
            dataSeries.setYunits(depthUnit);
            highGammaSeries = dataSeries;
        } else {
            highGammaSeries = new DataSeries("High_Gamma_Cutoff", gammaUOM, depthUnit, false, true);
            instance.addDataSeriesTOCache(highGammaSeries, "xkria.lithology.high.gamma.cutoff", wellID, wellboreID);
        }

        // The low and high series are set up above this step because initLithlogySeriesfromHDF
        // fills them from the cut-offs. In the other branch the lithology series stays empty and
        // is not marked global.
        if (PB_DataSeriesRegistry.useReferenceData()) {
            initLithlogySeriesfromHDF();
        } else {
            lithologySeries = new DataSeries("Lithology", false, true);
        }
        // Runs after lithologySeries exists in both branches. It replaces the lithology series
        // units with a fresh unknown x unit and a metre y unit, including any units copied from
        // the handler during loading.
        setUnits();
        ppUpdateModuleList.add("rockproperties.ucs");
        // The default is false, so the renderer flag ends up true only when the property equals
        // true in any letter case.
        String property = System.getProperty("lithology.new.impl", "false");
        if (property != null && property.equalsIgnoreCase("true")) {
            isNewLithologyRendererImplementation = true;
        } else {
            isNewLithologyRendererImplementation = false;
        }
    }

    /**
     * The cut-offs and gamma get a gamma x unit and the lithology data an unknown x unit. All of
     * them share one metre depth UOM object on y, so a change to that object affects all five.
     */
    private void setUnits() {
        UOM dataUnit = UOMRegistry.createUOM("gamma");
        UOM depthUnit = UOMRegistry.createUOM("length");
        depthUnit.setCurrentUnitSymbol("m");
        UOM unknownUnit = UOMRegistry.createUOM("unknown");
        cuttoffEncapsulator.setxUnits(dataUnit);
        cuttoffEncapsulator.setyUnits(depthUnit);
        lithologyEncapsulator.setxUnits(unknownUnit);
        lithologyEncapsulator.setyUnits(depthUnit);
        lithologySeries.setXunits(unknownUnit);
        lithologySeries.setYunits(depthUnit);
        gammaSeries.setYunits(depthUnit);
        gammaSeries.setXunits(dataUnit);
    }

    /**
     * Finds this module's descriptor by _UID in the well's data-flow encapsulator, then returns
     * the output data UID that DataFlow_Registry maps to key for that descriptor.
     */
    private String getKey(final String key) {
        // get modules list and Search for key name
        ModuleDescriptorEncapsulator dataFlowEncapsulator = DataFlowProvider.
                getInstance(_wellID, _wellboreID).getDataFlowEncapsulator();
        ModuleDescriptor moduleWithUID = dataFlowEncapsulator.getModuleWithUID(_UID);
        return DataFlow_Registry.getOutputDataUIDForKey(moduleWithUID, key);
    }

    /**
     * Serialises series to a WITSML ObjLog and writes it as a Special log for this manager's well
     * and wellbore. dataType is used as both names and datasourceUID as the source key. Missing x
     * or y units give null unit categories instead of failing, and hfdFilePath selects the IO
     * manager and the accessor.
     */
    public void addSeriesRockPropertySeriesToHDF(final String projectName, final String hfdFilePath,
            final String datasourceUID, final String dataType, final DataSeries series) {

        PB_Log_IO_Manager instance = PB_Log_IO_Manager.getInstance(hfdFilePath);
        PB_Data_Accessor accessor = PB_Data_Accessor.getInstance(hfdFilePath);
        ObjLog objLog = accessor._getObjLog(series);

        String xUnitCategory = null;
        UOM xunits = series.getXunits();
        if (xunits != null) {
            xUnitCategory = xunits.getCategory();
        }

        String yUnitCategory = null;
        UOM yunits = series.getYunits();
        if (yunits != null) {
            yUnitCategory = yunits.getCategory();
        }
        instance.updateSpecialLog(projectName, _wellID, _wellboreID, objLog.xmlText(), "Special",
                dataType, dataType, datasourceUID, "org.witsml.schemas.x1Series.ObjLogs",
                xUnitCategory, yUnitCategory);
    }

    /**
     * Builds a new instance when none exists, or when the UID, well or wellbore differs from the
     * current one, ignoring case. A replacement inherits the control manager reference. For
     * example, after getInstance("a","W1","B1"), a call with ("A","w1","b1") returns the same
     * object, while a call with ("a","W1","B2") constructs a new one.
     */
    public static Lithology_Module_Manager getInstance(final String UID, final String wellID,
            final String wellboreID) {
        if (_singleton == null) {
            _singleton = new Lithology_Module_Manager(UID, wellID, wellboreID);
        } else if (!(_singleton._UID.equalsIgnoreCase(UID)
                && _singleton._wellID.equalsIgnoreCase(wellID)
                && _singleton._wellboreID.equalsIgnoreCase(wellboreID))) {
            WeakReference<XKria_DataFlow_Control_Manager> controlManagerRef = null;
            if (_singleton != null) {
                controlManagerRef = _singleton.getControlManagerRef();
            }
            _singleton = new Lithology_Module_Manager(UID, wellID, wellboreID);
            _singleton.setControlManagerReference(controlManagerRef);
        }
        return _singleton;
    }

    public WeakReference<XKria_DataFlow_Control_Manager> getControlManagerRef() {
        return controlManagerRef;
    }

    public void setControlManagerReference(final WeakReference<XKria_DataFlow_Control_Manager> controlManagerRef) {
        this.controlManagerRef = controlManagerRef;
    }

    /**
     * Recomputes pseudodensity first and then UCS rock properties for this well and wellbore. Both
     * managers are fetched by fixed UIDs, not by _UID.
     */
    @Override
    public void notifyDataChangeEvent() {
        // recalculate pseudodensity
        PseudoDensity_Module_Manager pdInstance = PseudoDensity_Module_Manager.getInstance("xkria.pseudodensity",
                _wellID, _wellboreID);
        pdInstance.calculate();
        // recalculate rockproperties.ucs
        RockProperties_Module_Manager rpmInstance = RockProperties_Module_Manager.getInstance("rockproperties.ucs",
                _wellID, _wellboreID);
        rpmInstance.calculate();
    }

    /**
     * Builds the gamma cut-off panel once and returns the cached cp on later calls, even when
     * another file is passed. The cut-offs are read through instance, which may be a different
     * manager than this one. The active well's gamma log replaces gammaSeries when found, and
     * missing units get default gamma and length UOMs so the plot has both axes.
     */
    public ChartPanel createCutOffDisplayPanel(final H5File hdfFile, final Lithology_Module_Manager instance) {
        // get gamma series
        if (cp == null) {
            DataSeries compositeLog = getCompositeGammaLog(hdfFile);
            SegmentEncapsulator cuttoffsFromHDF = instance.getCuttoffEncapsulator(hdfFile);
            if (compositeLog != null) {
                gammaSeries = compositeLog;
            }
            if (gammaSeries.getXunits() == null) {
                UOM dataUnit = UOMRegistry.createUOM("gamma");
                gammaSeries.setXunits(dataUnit);
            }
            if (gammaSeries.getYunits() == null) {
                UOM depthUnit = UOMRegistry.createUOM("length");
                gammaSeries.setYunits(depthUnit);
            }
            // The panel receives a one-element list that holds the current gammaSeries object
            // itself.
            List<DataSeries> asList = Arrays.asList(gammaSeries);
            cp = Lithology_Plot_Manager.getInstance().getChartPanelForSeriesList(hdfFile,
                    instance, asList, null, true, 0, "gamma", cuttoffsFromHDF);
            cp.setType("gamma");
        }
        return cp;
    }

    /**
     * Always builds a new panel for the active project and this manager's well, and assigns it to
     * cp. It then tags the panel with the wellbore and well UID, skipping either one when it is
     * null.
     */
    public ChartPanel createCutOffDisplayPanel(final Lithology_Module_Manager instance) {
        // get gamma series
        PetraBytes_Project activeProject = PetraBytes_Manager.getInstance().getActiveProject();
        String projectName = activeProject.getProject_Properties().getProjectName();

        DataSeries compositeLog = getCompositeGammaLog(activeProject, _wellID, _wellboreID);
        SegmentEncapsulator cuttoffsFromHDF = instance.getCuttoffEncapsulator();
        if (compositeLog != null) {
            gammaSeries = compositeLog;
        }
        if (gammaSeries.getXunits() == null) {
            UOM dataUnit = UOMRegistry.createUOM("gamma");
            gammaSeries.setXunits(dataUnit);
        }
        if (gammaSeries.getYunits() == null) {
            UOM depthUnit = UOMRegistry.createUOM("length");
            gammaSeries.setYunits(depthUnit);
        }
        List<DataSeries> asList = Arrays.asList(gammaSeries);
        cp = Lithology_Plot_Manager.getInstance().getChartPanelForSeriesList(instance,
                asList, null, true, 0, "gamma", cuttoffsFromHDF);
        cp.setType("gamma");
        if (_wellboreID != null) {
            cp.setWellBore(_wellboreID);
        }
        if (_wellID != null) {
            cp.setWellUid(_wellID);
        }
        return cp;
    }

    /**
     * Builds cp only on the first call, using the given project, well and wellbore to find the
     * gamma log. Later calls return the cached panel whatever arguments they pass, and the
     * cut-offs come from instance for the active project.
     */
    public ChartPanel createCutOffDisplayPanel(final Lithology_Module_Manager instance,
            final PetraBytes_Project project, final String wellID, final String wellBoreID) {
        // get gamma series
        if (cp == null) {
            DataSeries compositeLog = getCompositeGammaLog(project, wellID, wellBoreID);
            SegmentEncapsulator cuttoffsFromHDF = instance.getCuttoffEncapsulator();
            if (compositeLog != null) {
                gammaSeries = compositeLog;
            }
            if (gammaSeries.getXunits() == null) {
                UOM dataUnit = UOMRegistry.createUOM("gamma");
                gammaSeries.setXunits(dataUnit);
            }
            if (gammaSeries.getYunits() == null) {
                UOM depthUnit = UOMRegistry.createUOM("length");
                gammaSeries.setYunits(depthUnit);
            }
            List<DataSeries> asList = Arrays.asList(gammaSeries);
            cp = Lithology_Plot_Manager.getInstance().getChartPanelForSeriesList(instance,
                    asList, null, true, 0, "gamma", cuttoffsFromHDF);
            cp.setType("gamma");
        }
        return cp;
    }

    /**
     * Replaces series 0 of cp's dataset with the series that _getCompositeSeries resolves, which
     * requires the plot's dataset to be an XYSeriesCollection. When no series resolves, the old
     * first series is still removed and the track is left empty. Nothing happens without an active
     * project or before cp is built.
     */
    private void updateLithologyInputTracks() {
        PetraBytes_Project activeProject = PetraBytes_Manager.getInstance().getActiveProject();
        if (activeProject != null) {
            DataSeries compositeLog = _getCompositeSeries();

            XYSeriesCollection dataset = null;
            if (cp != null) {
                dataset = (XYSeriesCollection) cp.getChart().getXYPlot().getDataset();
                // if dataset has series removed previous log [0]
                if (dataset.getSeriesCount() > 0) {
                    dataset.removeSeries(0);
                }
                if (compositeLog != null) {
                    dataset.addSeries(compositeLog);
                }
            }
        }
    }

    /**
     * Links the new panel back to this manager and tags it with the lithology.output class and
     * type and with this manager's well and wellbore.
     */
    public LithologyChartPanel createLithologyChartPanel() {
        LithologyChartPanel cp = Lithology_Plot_Manager.getInstance().
                createLithologyChartPanel(this);

        cp.setModuleMangerRef(this);
        cp.setClassName("lithology.output");
        cp.setWellUid(_wellID);
        cp.setWellBore(_wellboreID);
        cp.setType("lithology.output");
        return cp;
    }

    /**
     * Loads the active well's composite gamma log into gammaSeries and gives it default units
     * where they are missing. It then builds a lithology panel over that log with an empty input
     * ID and registers the log's properties for this project, well and wellbore. The project name
     * is read from the active project, so one must be open.
     */
    public LithologyChartPanel createLithologyPanel_GammaRay() {
        // get gamma series
        PetraBytes_Project activeProject = PetraBytes_Manager.getInstance().getActiveProject();
        String projectName = activeProject.getProject_Properties().getProjectName();
        DataSeries compositeLog = getCompositeGammaLog(activeProject, _wellID, _wellboreID);
        if (compositeLog != null) {
            gammaSeries = compositeLog;
        }
        if (gammaSeries.getXunits() == null) {
            UOM dataUnit = UOMRegistry.createUOM("gamma");
            gammaSeries.setXunits(dataUnit);
        }
        if (gammaSeries.getYunits() == null) {
            UOM depthUnit = UOMRegistry.createUOM("length");
            gammaSeries.setYunits(depthUnit);
        }
        if (!isIsNewLithologyRendererImplementation()) {
            LithologyChartPanel cp = Lithology_Plot_Manager.getInstance().
                    createLithologyChartPanel_GammaRay(this, gammaSeries);
            cp.setModuleMangerRef(this);
            cp.setClassName("lithology.output");
            cp.setWellUid(this.getWellID());
            cp.setWellBore(this.getWellboreID());
            cp.putInputID("");
            // gammaSeries is set in the constructor and is replaced only by a non-null composite
            // log.
            if (gammaSeries != null) {
                cp.putLogProperties(projectName, _wellID, _wellboreID, gammaSeries.getLogID(), false);
            }
            return cp;
        } else {
            LithologyChartPanel cp = Lithology_Plot_Manager.getInstance().
                    createLithologyChartPanel_GammaRay(this, gammaSeries);
            cp.setModuleMangerRef(this);
            cp.setClassName("lithology.output");
            cp.setWellUid(this.getWellID());
            cp.setWellBore(this.getWellboreID());
            cp.putInputID("");
            if (gammaSeries != null) {
                cp.putLogProperties(projectName, _wellID, _wellboreID, gammaSeries.getLogID(), false);
            }
            return cp;
        }
    }

    /**
     * Serialises se to XML and stores it as the Lithology_Encapsulator special dataset of the
     * active well and that well's active wellbore, not of this manager's _wellID and _wellboreID.
     */
    public void saveLithologyEncapsulatorToHDF(final SegmentEncapsulator se) {
        String xmlstr = LithologyEncapsulator_XML_IO.getObjectInfoAsString(se);
        PetraBytes_Project activeProject = PetraBytes_Manager.getInstance().getActiveProject();
        String projectName = activeProject.getProject_Properties().getProjectName();
        String uid = activeProject.getActiveWell().getUid();
        String hfdFilePath = activeProject.getProject_Properties().getHDFFilePath();
        String wellboreName = activeProject.getActiveWellbore(uid);
        PB_Log_IO_Manager.getInstance(hfdFilePath).updateEncapsulators(projectName, uid, wellboreName,
                xmlstr, "Special", "Lithology_Encapsulator", "Lithology", "xkria.lithology",
                "xkria.lithology.output1");
    }

    /**
     * Stores se for the given well and wellbore. While the project's HDF file is open, the
     * existing handle is passed along; otherwise the IO manager works from the file path alone.
     */
    public void saveLithologyEncapsulatorToHDF(final SegmentEncapsulator se,
            final String wellID, final String wellBoreID) {
        String xmlstr = LithologyEncapsulator_XML_IO.getObjectInfoAsString(se);
        PetraBytes_Project activeProject = PetraBytes_Manager.getInstance().getActiveProject();
        String projectName = activeProject.getProject_Properties().getProjectName();
        String hfdFilePath = activeProject.getProject_Properties().getHDFFilePath();
        if (activeProject.isFileOpen() && activeProject.getHdfFile() != null) {
            PB_Log_IO_Manager.getInstance(hfdFilePath).updateEncapsulators(activeProject.getHdfFile(),
                    projectName, wellID, wellBoreID, xmlstr, "Special", "Lithology_Encapsulator",
                    "Lithology", "xkria.lithology", "xkria.lithology.output1");
        } else {
            PB_Log_IO_Manager.getInstance(hfdFilePath).updateEncapsulators(projectName, wellID,
                    wellBoreID, xmlstr, "Special", "Lithology_Encapsulator", "Lithology",
                    "xkria.lithology", "xkria.lithology.output1");
        }
    }

    /**
     * Writes lithologySeries as the lithology special log under LITHOLOGY_LOG_KEY. The write is
     * skipped only when module settings exist and say lithology is not derived from gamma; missing
     * settings count as enabled.
     */
    public void saveOrUpdateLithologyLogHDF() {
        LithologyModuleSettings lithModuleSettings = PB_LithologyHandler.getInstance(_wellID, _wellboreID).
                getLithModuleSettings();
        if (lithModuleSettings != null && !lithModuleSettings.isUseLithologyFromGamma()) {
            return;
        }
        PetraBytes_Project activeProject = PetraBytes_Manager.getInstance().getActiveProject();
        String projectName = activeProject.getProject_Properties().getProjectName();
        String hdfFilePath = activeProject.getProject_Properties().getHDFFilePath();
        PB_Log_IO_Manager logMannagerInstance = PB_Log_IO_Manager.getInstance(hdfFilePath);
        PB_Data_Accessor accessor = PB_Data_Accessor.getInstance(hdfFilePath);
        ObjLog objLog = accessor._getObjLog(lithologySeries);
        // A series without x or y units is still written, just with a null unit category for that
        // axis.
        String xUnitCategory = null;
        UOM xunits = lithologySeries.getXunits();
        if (xunits != null) {
            xUnitCategory = xunits.getCategory();
        }
        String yUnitCategory = null;
        UOM yunits = lithologySeries.getYunits();
        if (yunits != null) {
            yUnitCategory = yunits.getCategory();
        }
        logMannagerInstance.updateSpecialLog(projectName, _wellID, _wellboreID,
                objLog.xmlText(), "Special", "lithology", "lithology",
                LITHOLOGY_LOG_KEY, "org.witsml.schemas.x1Series.ObjLogs",
                xUnitCategory, yUnitCategory);
    }

    /**
     *
     * @param se
     */
    public void saveCutoffEncapsulatorToHDF(final SegmentEncapsulator se) {
        // Writes se as the Lithology_Cutoff_Encapsulator dataset with the xkria.cutoff and
        // xkria.lithology.input1 keys, for this manager's well and wellbore, always going through
        // the file path.
        String xmlstr = LithologyEncapsulator_XML_IO.getObjectInfoAsStringCutoff(se);
        PetraBytes_Project activeProject = PetraBytes_Manager.getInstance().getActiveProject();
        String projectName = activeProject.getProject_Properties().getProjectName();
        String hfdFilePath = activeProject.getProject_Properties().getHDFFilePath();
        PB_Log_IO_Manager.getInstance(hfdFilePath).updateEncapsulators(projectName, _wellID, _wellboreID,
                xmlstr, "Special", "Lithology_Cutoff_Encapsulator", "Cutoff", "xkria.cutoff",
                "xkria.lithology.input1");
    }

    /**
     *
     * @param se
     */
    public void saveCutoffEncapsulatorToHDF(final SegmentEncapsulator se,
            final String wellID, final String wellBoreID) {
        // Does the same cut-off write for an explicit well and wellbore, reusing the open HDF
        // handle when the project has one. initLithlogySeriesfromHDF calls this during
        // construction after filling in missing cut-offs.
        String xmlstr = LithologyEncapsulator_XML_IO.getObjectInfoAsStringCutoff(se);
        PetraBytes_Project activeProject = PetraBytes_Manager.getInstance().getActiveProject();
        String projectName = activeProject.getProject_Properties().getProjectName();
        String hfdFilePath = activeProject.getProject_Properties().getHDFFilePath();
        if (activeProject.isFileOpen() && activeProject.getHdfFile() != null) {
            PB_Log_IO_Manager.getInstance(hfdFilePath).updateEncapsulators(activeProject.getHdfFile(),
                    projectName, wellID, wellBoreID, xmlstr, "Special", "Lithology_Cutoff_Encapsulator",
                    "Cutoff", "xkria.cutoff", "xkria.lithology.input1");
        } else {
            PB_Log_IO_Manager.getInstance(hfdFilePath).updateEncapsulators(projectName, wellID, wellBoreID,
                    xmlstr, "Special", "Lithology_Cutoff_Encapsulator", "Cutoff", "xkria.cutoff",
                    "xkria.lithology.input1");
        }
    }

    /**
     * Reads the gamma compositor log for the active well and this manager's wellbore directly
     * through the accessor. The registry is not consulted and the result is not cached.
     */
    public DataSeries getUpdatedData() {
        PetraBytes_Project activeProject = PetraBytes_Manager.getInstance().getActiveProject();
        String hfdFilePath = activeProject.getProject_Properties().getHDFFilePath();
        String projectName = activeProject.getProject_Properties().getProjectName();
        String uid = activeProject.getActiveWell().getUid();
        DataSeries compositorLog = PB_Data_Accessor.getInstance(hfdFilePath).getCompositorLog(activeProject, uid,
                _wellboreID, "gamma");
        return compositorLog;
    }

    /**
     * Reloads the composite gamma log of the active well and its active wellbore from the HDF file
     * into the existing gammaSeries object, so panels and listeners keep their reference.
     */
    public void refreshGammaSeries() {
        PetraBytes_Project activeProject = PetraBytes_Manager.getInstance().getActiveProject();
        String hfdFilePath = activeProject.getProject_Properties().getHDFFilePath();
        String projectName = activeProject.getProject_Properties().getProjectName();
        String uid = activeProject.getActiveWell().getUid();
        String wellboreName = activeProject.getActiveWellbore(uid);
        PB_Log_IO_Manager log_IO_Manager = PB_Log_IO_Manager.getInstance(hfdFilePath);
        boolean fileOpen = activeProject.isFileOpen();

        DataSeries dataSeries = PB_DataSeriesRegistry.getInstance().getDataSeries(inputGammaKey, uid, wellboreName);
        // Nothing is read when gammaSeries is the very object the registry holds under
        // inputGammaKey for that well. Any other case, including no registry entry, triggers the
        // reload.
        if (dataSeries == null || dataSeries != gammaSeries) {
            // The file-open flag is forced on only for the read and restored afterwards, so a
            // project that was closed stays closed.
            if (!fileOpen) {
                activeProject.setFileOpen(true);
            }
            String logDataset = log_IO_Manager.getCompositeLogDataset(activeProject.getHdfFile(),
                    projectName, uid, wellboreName, "gamma");
            // Notification is off while the series is emptied and refilled, so listeners do not
            // see the empty intermediate state. When the dataset is missing or fails to parse, the
            // series stays empty.
            gammaSeries.setNotify(false);
            gammaSeries.clear();
            ObjLog log;
            if (logDataset != null) {
                try {
                    log = ObjLog.Factory.parse(logDataset);
                    PB_Data_Accessor.getInstance(hfdFilePath).getSeriesFromObjLog(gammaSeries, log);
                } catch (XmlException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
            if (!fileOpen) {
                activeProject.setFileOpen(false);
            }
            // Re-enabling notification lets listeners pick up the refilled contents after the bulk
            // update.
            gammaSeries.setNotify(true);
        }
    }

    /**
     * Reads the Lithology_Cutoff_Encapsulator XML for this manager's well and wellbore through the
     * project's HDF handle and parses it into a segment encapsulator. The file-open flag is forced
     * on for the read and restored afterwards. Returns null when no project is active.
     */
    public SegmentEncapsulator getCuttoffsFromHDF() {
        PetraBytes_Project activeProject = PetraBytes_Manager.getInstance().getActiveProject();
        if (activeProject != null) {
            String hfdFilePath = activeProject.getProject_Properties().getHDFFilePath();
            String projectName = activeProject.getProject_Properties().getProjectName();
            boolean fileOpen = activeProject.isFileOpen();
            if (!fileOpen) {
                activeProject.setFileOpen(true);
            }
            PB_Log_IO_Manager instance = PB_Log_IO_Manager.getInstance(hfdFilePath);
            String cutoffXML = instance.getSpecialLogDataset(activeProject.getHdfFile(), projectName, _wellID, _wellboreID,
                    "Lithology_Cutoff_Encapsulator");
            SegmentEncapsulator encapsulator = (SegmentEncapsulator) LithologyEncapsulator_XML_IO.getObjectFromXmlCutoff(cutoffXML);
            if (!fileOpen) {
                activeProject.setFileOpen(false);
            }
            return encapsulator;
        }
        return null;
    }

    /**
     * Does the same read through the given HDF file. The file-open flag is not touched, so the
     * caller keeps hdfFile usable.
     */
    public SegmentEncapsulator getCuttoffsFromHDF(final H5File hdfFile) {
        PetraBytes_Project activeProject = PetraBytes_Manager.getInstance().getActiveProject();
        if (activeProject != null) {
            String hfdFilePath = activeProject.getProject_Properties().getHDFFilePath();

            String projectName = activeProject.getProject_Properties().getProjectName();

            PB_Log_IO_Manager instance = PB_Log_IO_Manager.getInstance(hfdFilePath);
            String cutoffXML = instance.getSpecialLogDataset(hdfFile, projectName, _wellID, _wellboreID,
                    "Lithology_Cutoff_Encapsulator");
            SegmentEncapsulator encapsulator = (SegmentEncapsulator) LithologyEncapsulator_XML_IO.getObjectFromXmlCutoff(cutoffXML);
            return encapsulator;
        }
        return null;
    }

    /*
     * The following method fills low/high gamma cut offs for older projects
     * which have reported NaN for the respective attributes.
     */
    public boolean updateLowHighGammaCutOffs_oldProjects(final SegmentEncapsulator encapsulator) {
        // Fills in missing low and high cut-offs, segment by segment, as fractions of each
        // segment's x1. Returns true when any value was set, so the caller knows whether to save.
        double lowGammaCutOff = 0.0d, highGammaCutOff = 0.0d, x1;
        boolean isUpdated = false;
        if (encapsulator != null) {
            Map<Integer, IntervalSegment> segmentsMap = encapsulator.getSegmentsMap();
            int size = segmentsMap.size();
            IntervalSegment interval;
            LithologyCutOffSegment segment;
            // Keys are probed from 0 through size, so a map keyed without gaps, whether it starts
            // at 0 or at 1, is fully visited. Missing keys and segments of other types are
            // skipped.
            for (int i = 0; i <= size; i++) {
                interval = segmentsMap.get(i);
                if (interval != null && interval instanceof LithologyCutOffSegment) {
                    segment = (LithologyCutOffSegment) interval;
                    x1 = segment.getX1();
                    lowGammaCutOff = segment.getLowGammaCutOff();
                    highGammaCutOff = segment.getHighGammaCutOff();
                    // Double.equals treats NaN as equal to NaN, unlike ==, so this comparison does
                    // detect a missing value. The high cut-off is filled only alongside a missing
                    // low one. For example, x1 = 80 with both cut-offs NaN gives 20 and 140.
                    if (Double.valueOf(lowGammaCutOff).equals(Double.NaN)) {
                        segment.setLowGammaCutOff(x1 * lowGammaPercentage);
                        isUpdated = true;
                        if (Double.valueOf(highGammaCutOff).equals(Double.NaN)) {
                            segment.setHighGammaCutOff(x1 * highGammaPercentage);
                            isUpdated = true;
                        }
                    } else {// stop at the first segment that already has a low gamma cut-off
                        return isUpdated;
                    }
                }
            }
        }
        return isUpdated;
    }

    /**
     * Reads the cut-off dataset of any well and wellbore in the active project through the file
     * path alone, without touching the file-open flag. Returns null when no project is active.
     */
    public SegmentEncapsulator getCuttoffsFromHDF(final String wellID, final String wellBoreID) {
        PetraBytes_Project activeProject = PetraBytes_Manager.getInstance().getActiveProject();
        if (activeProject != null) {
            String hfdFilePath = activeProject.getProject_Properties().getHDFFilePath();
            String projectName = activeProject.getProject_Properties().getProjectName();
            PB_Log_IO_Manager instance = PB_Log_IO_Manager.getInstance(hfdFilePath);
            String cutoffXML = instance.getSpecialLogDataset(projectName, wellID, wellBoreID,
                    "Lithology_Cutoff_Encapsulator");
            SegmentEncapsulator encapsulator = (SegmentEncapsulator) LithologyEncapsulator_XML_IO.getObjectFromXmlCutoff(cutoffXML);
            return encapsulator;
        }
        return null;
    }

    /**
     * Does the same path-based cut-off read against an explicit project instead of the active one.
     * Returns null when project is null.
     */
    private SegmentEncapsulator getCuttoffsFromHDF(final PetraBytes_Project project,
            final String wellID, final String wellBoreID) {
        if (project != null) {
            String hfdFilePath = project.getProject_Properties().getHDFFilePath();
            String projectName = project.getProject_Properties().getProjectName();
            PB_Log_IO_Manager instance = PB_Log_IO_Manager.getInstance(hfdFilePath);
            String cutoffXML = instance.getSpecialLogDataset(projectName, wellID, wellBoreID,
                    "Lithology_Cutoff_Encapsulator");
            SegmentEncapsulator encapsulator = (SegmentEncapsulator) LithologyEncapsulator_XML_IO.getObjectFromXmlCutoff(cutoffXML);
            return encapsulator;
        }
        return null;
    }

    /**
     *
     * @param hdfFile
     * @return
     */
    public SegmentEncapsulator getLithologyEncapsulatorFromHDF(final H5File hdfFile) {
        // Reads the Lithology_Encapsulator XML for this manager's well and wellbore through the
        // given HDF file and parses it. Returns null when no project is active.
        PetraBytes_Project activeProject = PetraBytes_Manager.getInstance().getActiveProject();
        if (activeProject != null) {
            ObjWell activeWell = activeProject.getActiveWell();
            String hfdFilePath = activeProject.getProject_Properties().getHDFFilePath();
            String projectName = activeProject.getProject_Properties().getProjectName();
            PB_Log_IO_Manager instance = PB_Log_IO_Manager.getInstance(hfdFilePath);
            String lithXML = instance.getSpecialLogDataset(hdfFile, projectName, _wellID, _wellboreID,
                    "Lithology_Encapsulator");
            SegmentEncapsulator encapsulator = (SegmentEncapsulator) LithologyEncapsulator_XML_IO.getObjectFromXml(lithXML);
            return encapsulator;
        }
        return null;
    }

    /**
     *
     * @return the instance of SegmentEncapsulator
     */
    public SegmentEncapsulator getLithologyEncapsulatorFromHDF() {
        // Reads the same dataset through the project's own HDF handle. The file-open flag is
        // forced on for the read and restored before the XML is parsed, so parsing does not depend
        // on the file.
        PetraBytes_Project activeProject = PetraBytes_Manager.getInstance().getActiveProject();
        if (activeProject != null) {
            ObjWell activeWell = activeProject.getActiveWell();
            String hfdFilePath = activeProject.getProject_Properties().getHDFFilePath();
            String projectName = activeProject.getProject_Properties().getProjectName();
            boolean fileOpen = activeProject.isFileOpen();
            if (!fileOpen) {
                activeProject.setFileOpen(true);
            }
            PB_Log_IO_Manager instance = PB_Log_IO_Manager.getInstance(hfdFilePath);
            String lithXML = instance.getSpecialLogDataset(activeProject.getHdfFile(), projectName, _wellID, _wellboreID,
                    "Lithology_Encapsulator");
            if (!fileOpen) {
                activeProject.setFileOpen(false);
            }
            SegmentEncapsulator encapsulator = (SegmentEncapsulator) LithologyEncapsulator_XML_IO.getObjectFromXml(lithXML);
            return encapsulator;
        }
        return null;
    }

    /**
     * Creates the lithology series and fills it from the lithology handler. It then reloads the
     * cut-offs, fills in missing low and high values, and derives the low and high series from the
     * cut-offs and the composite gamma log. Both are saved back only when something was filled. It
     * relies on cuttoffEncapsulator and the low and high series already existing, which the
     * constructor ensures.
     */
    private void initLithlogySeriesfromHDF() {
        lithologySeries = new DataSeries("Lithology", false, true);
        UOM lenth = UOMRegistry.createUOM("length");
        lenth.setCategory("Measured Depth");
        lenth.setCurrentUnitSymbol("m");
        lithologySeries.setYunits(lenth);
        UOM xUOM = UOMRegistry.createUOM("unknown");
        xUOM.setCurrentUnitSymbol("unknown");
        lithologySeries.setXunits(xUOM);
        // Marking the series global makes clearCache's isGlobalSeries check treat it as shared.
        lithologySeries.setGlobalSeries(true);
        updateLithologySeriesFromHDF();
        // check if high/low gamma cut offs are present; if not, they are to be provided
        //  based on the percentages defined above
        boolean isCutOffs_Updated = false;
        // This local points at the same object as the field, because getCuttoffEncapsulator
        // refills and returns the field itself.
        SegmentEncapsulator cuttoffEncapsulator = getCuttoffEncapsulator();
        isCutOffs_Updated = updateLowHighGammaCutOffs_oldProjects(cuttoffEncapsulator);
        DataSeries gammaCompositeLog = getCompositeGammaLog();
        LithologyUtilities.getInstance().updateLithologyLowHighGammaCutOffSerieses(cuttoffEncapsulator,
                lowGammaSeries, highGammaSeries, gammaCompositeLog, 0.5);
        if (isCutOffs_Updated) {
            // store the cut offs in hdf5 in case of their updation
            saveCutoffEncapsulatorToHDF(cuttoffEncapsulator, _wellID, _wellboreID);
            // save the low/high gamma cut-off series
            LithologyUtilities.getInstance().saveOrUpdateGammaLowHighCutOffs(lowGammaSeries, highGammaSeries);
        }
    }

    /**
     * Reads the lithology of the active well and wellbore, which the local activeWellID selects, not
     * this manager's field. Items are copied into the existing series so references to it stay
     * valid. When the handler returns this same object, nothing is copied. When it returns null,
     * the series is left empty with its units unchanged.
     */
    public void updateLithologySeriesFromHDF() {
        PetraBytes_Project activeProject = PetraBytes_Manager.getInstance().getActiveProject();
        String projectName = activeProject.
                getProject_Properties().getProjectName();
        String activeWellID = activeProject.getActiveWell().getUid();
        String activeWellbore = activeProject.getActiveWellbore(activeWellID);
        DataSeries cachedLithologySeries = PB_LithologyHandler.getInstance(activeWellID,
                activeWellbore).
                getLithologySeries(projectName, activeWellID, activeWellbore);
        // Notification is switched off before the identity check and switched back on at both
        // exits, so it is never left disabled.
        lithologySeries.setNotify(false);
        if (lithologySeries == cachedLithologySeries) {
            lithologySeries.setNotify(true);
            return;
        }
        lithologySeries.clear();
        if (cachedLithologySeries != null) {
            for (int i = 0; i < cachedLithologySeries.getItemCount(); i++) {
                lithologySeries.add(cachedLithologySeries.getDataItem(i));
            }
            lithologySeries.setYunits(cachedLithologySeries.getYunits());
            lithologySeries.setXunits(cachedLithologySeries.getXunits());
        }
        lithologySeries.setNotify(true);
    }

    /**
     * Returns the active well's composite gamma log. When reference data is in use, it first looks
     * in the registry under inputGammaKey. On a miss, or without reference data, it reads through
     * the given HDF file and, with reference data, caches the result under that key so later calls
     * return the same object.
     */
    public DataSeries getCompositeGammaLog(final H5File hdfFile) {
        DataSeries compositeGammaLog = null;
        PetraBytes_Project activeProject = PetraBytes_Manager.getInstance().getActiveProject();
        if (activeProject != null) {
            ObjWell activeWell = activeProject.getActiveWell();
            String uid = activeWell.getUid();
            String hfdFilePath = activeProject.getProject_Properties().getHDFFilePath();
            String projectName = activeProject.getProject_Properties().getProjectName();
            String activeWellbore = activeProject.getActiveWellbore(uid);

            if (PB_DataSeriesRegistry.useReferenceData()) {
                compositeGammaLog = PB_DataSeriesRegistry.getInstance().getDataSeries(
                        inputGammaKey, uid, activeWellbore);
            }
            if (compositeGammaLog == null) {
                compositeGammaLog = PB_Data_Accessor.getInstance(hfdFilePath).getCompositorLog(hdfFile,
                        activeProject, uid, activeWellbore, "gamma");
                if (PB_DataSeriesRegistry.useReferenceData()) {
                    PB_DataSeriesRegistry.getInstance().addDataSeriesTOCache(
                            compositeGammaLog, inputGammaKey, uid, activeWellbore);
                }
            }
        }
        return compositeGammaLog;
    }

    /**
     * Follows the same registry-then-file lookup for the active well, but reads through the
     * project's file path instead of an open HDF handle. initLithlogySeriesfromHDF uses it to
     * derive the low and high cut-off series.
     */
    public DataSeries getCompositeGammaLog() {
        DataSeries compositeGammaLog = null;

        PetraBytes_Project activeProject = PetraBytes_Manager.getInstance().getActiveProject();
        if (activeProject != null) {
            ObjWell activeWell = activeProject.getActiveWell();
            String uid = activeWell.getUid();
            String hfdFilePath = activeProject.getProject_Properties().getHDFFilePath();
            String projectName = activeProject.getProject_Properties().getProjectName();
            String activeWellbore = activeProject.getActiveWellbore(uid);

            if (PB_DataSeriesRegistry.useReferenceData()) {
                compositeGammaLog = PB_DataSeriesRegistry.getInstance().getDataSeries(
                        inputGammaKey, uid, activeWellbore);
            }
            if (compositeGammaLog == null) {
                compositeGammaLog = PB_Data_Accessor.getInstance(hfdFilePath).getCompositorLog(
                        activeProject, uid, activeWellbore, "gamma");
                if (PB_DataSeriesRegistry.useReferenceData()) {
                    PB_DataSeriesRegistry.getInstance().addDataSeriesTOCache(
                            compositeGammaLog, inputGammaKey, uid, activeWellbore);
                }
            }
        }
        return compositeGammaLog;
    }

    /**
     * Follows the same lookup for an explicit project, well and wellbore. The panel factories use
     * it, so the registry entry for that well is filled as a side effect when reference data is in
     * use.
     */
    private DataSeries getCompositeGammaLog(final PetraBytes_Project project,
            final String wellID, final String wellBoreID) {
        DataSeries compositeGammaLog = null;

        if (project != null) {
            String hfdFilePath = project.getProject_Properties().getHDFFilePath();
            String projectName = project.getProject_Properties().getProjectName();

            if (PB_DataSeriesRegistry.useReferenceData()) {
                compositeGammaLog = PB_DataSeriesRegistry.getInstance().getDataSeries(
                        inputGammaKey, wellID, wellBoreID);
            }
            if (compositeGammaLog == null) {
                compositeGammaLog = PB_Data_Accessor.getInstance(hfdFilePath).
                        getCompositorLog(project, wellID, wellBoreID,
                                "gamma");
                if (PB_DataSeriesRegistry.useReferenceData()) {
                    PB_DataSeriesRegistry.getInstance().addDataSeriesTOCache(
                            compositeGammaLog, inputGammaKey, wellID, wellBoreID);
                }
            }
        }
        return compositeGammaLog;
    }

    /**
     * Refreshes the gamma input track first, then recalculates rock properties through the manager
     * fetched by this module's own _UID, this well and this wellbore.
     */
    public void calculate() {
        updateLithologyInputTracks();
        RockProperties_Module_Manager rockPropertiesinstance = RockProperties_Module_Manager.getInstance(_UID,
                _wellID, _wellboreID);
        rockPropertiesinstance.calculate();
    }

    /**
     * Resolves the series connected to this module's Input0 in the data flow. It tries the
     * registry first when reference data is in use, then the log dataset stored under that UID
     * parsed as an overburden series, and finally the compositor log fetched by inputGammaKey. A
     * malformed log yields null after printing the error.
     */
    private DataSeries _getCompositeSeries() {
        DataSeries compositorLog = null;

        PetraBytes_Project project = PetraBytes_Manager.getInstance().getActiveProject();

        if (project != null) {
            String hfdFilePath = project.getProject_Properties().getHDFFilePath();
            String projectName = project.getProject_Properties().getProjectName();

            PB_Data_Accessor accessor = PB_Data_Accessor.getInstance(hfdFilePath);
            PB_Log_IO_Manager instance = PB_Log_IO_Manager.getInstance(hfdFilePath);

            // get modules list and find PP key
            ModuleDescriptorEncapsulator dataFlowEncapsulator = DataFlowProvider.
                    getInstance(_wellID, _wellboreID).getDataFlowEncapsulator();

            ModuleDescriptor moduleWithUID = dataFlowEncapsulator.getModuleWithUID(_UID);
            String ppKey = DataFlow_Registry.getInputDataUIDForKey(moduleWithUID, "Input0");
            if (PB_DataSeriesRegistry.useReferenceData()) {
                compositorLog = PB_DataSeriesRegistry.getInstance().getDataSeries(
                        ppKey, _wellID, _wellboreID);
            }
            if (compositorLog == null) {
                String compositXML = instance.getlogDatasetForUID(projectName, _wellID, _wellboreID, ppKey);
                if (compositXML != null) {
                    ObjLog pplog;
                    try {
                        pplog = ObjLog.Factory.parse(compositXML);
                        compositorLog = accessor.getSeriesFromObjLog("overburden", pplog);
                    } catch (XmlException ex) {
                        ex.printStackTrace(System.out);
                    }
                } else {
                    compositorLog = accessor.getCompositorLog(project, _wellID, _wellboreID,
                            inputGammaKey.toLowerCase(Locale.UK));
                }
            }
        }
        return compositorLog;
    }

    public double getAirgapMeters() {
        return _airgapMeters;
    }

    public double getWaterDepthMeters() {
        return _waterDepthMeters;
    }

    /**
     * Parses the active well's air gap and water depth text and converts each to metres with
     * lengthUnit, using the well's water-depth unit as the source for both. A missing or
     * unparseable air gap becomes 0.0 before conversion, while a bad water depth is set straight
     * to 0.0. For example, an air gap of x converts 0.0, and a null water depth stores 0.0.
     */
    public void updateWaterDepth() {
        PetraBytes_Project activeProject = PetraBytes_Manager.getInstance().getActiveProject();
        String welluid = activeProject.getActiveWell().getUid();
        Well_Ext_Info well_Info = WellInfoCacheRegistery.getInstance().getWellExtInfo(welluid);
        String depthText = well_Info.getAirGap();
        String depthUnit = well_Info.getWaterDepthUnit();
        double airgap = 0.0;
        if (depthText != null) {
            try {
                airgap = Double.parseDouble(depthText);
            } catch (NumberFormatException ex) {
                // do-nothing; default value 0.0 will be used
            }
        }
        _airgapMeters = lengthUnit.convert(airgap, depthUnit, "m");

        depthText = well_Info.getWaterDepth();
        if (depthText != null) {
            try {
                double temp = Double.parseDouble(depthText);
                _waterDepthMeters = lengthUnit.convert(temp, depthUnit, "m");
            } catch (NumberFormatException ex) {
                _waterDepthMeters = 0.0;
            }
        } else {
            _waterDepthMeters = 0.0;
        }
    }

    /**
     * Computes the air gap and water depth from the cached well info of the active well, in the
     * same way as the no-argument overload.
     */
    public void updateWaterDepth(final H5File hdffile) {
        PetraBytes_Project activeProject = PetraBytes_Manager.getInstance().getActiveProject();
        String welluid = activeProject.getActiveWell().getUid();
        Well_Ext_Info well_Info = WellInfoCacheRegistery.getInstance().getWellExtInfo(welluid);
        String depthText = well_Info.getAirGap();
        String depthUnit = well_Info.getWaterDepthUnit();
        double airgap = 0.0;
        if (depthText != null) {
            try {
                airgap = Double.parseDouble(depthText);
            } catch (NumberFormatException ex) {
                // do-nothing; default value 0.0 will be used
            }
        }
        _airgapMeters = lengthUnit.convert(airgap, depthUnit, "m");

        depthText = well_Info.getWaterDepth();
        if (depthText != null) {
            try {
                double temp = Double.parseDouble(depthText);
                _waterDepthMeters = lengthUnit.convert(temp, depthUnit, "m");
            } catch (NumberFormatException ex) {
                _waterDepthMeters = 0.0;
            }
        } else {
            _waterDepthMeters = 0.0;
        }
    }

    /**
     * Listeners are removed before gammaSeries is cleared, unless it is the composite gamma log
     * the registry shares, which is left intact for its other holders. The low/high series may be
     * shared through the registry, so clearing them empties them for every holder.
     */
    public void clearCache() {
        if (gammaSeries != PB_DataSeriesRegistry.getInstance().getDataSeries(inputGammaKey, _wellID, _wellboreID)) {
            gammaSeries.setNotify(false);
            gammaSeries.clearPBListener();
            gammaSeries.clear();
            gammaSeries.clearUnits();
        }
        // The encapsulators are emptied in place, so panels and callers holding them see them
        // empty.
        cuttoffEncapsulator.clear();
        lithologyEncapsulator.clear();
        ppUpdateModuleList.clear();
        gammaSeries.setNotify(true);
        // Applies only to a series that is not marked global, but the unconditional clear a few
        // lines below empties the lithology series in every case.
        if (!lithologySeries.isGlobalSeries()) {
            lithologySeries.clear();
            lithologySeries.clearUnits();
        }
        ppUpdateModuleList.clear();
        lithologySeries.clear();
        // These registry-shared series are cleared in place, so every holder of the cut-off
        // entries for this well sees them empty.
        lowGammaSeries.clear();
        highGammaSeries.clear();
    }

    /**
     * @return the lithologySeries
     */
    public DataSeries getLithologySeries() {
        return lithologySeries;
    }

    /**
     * @return the lowGammaSeries
     */
    public DataSeries getLowGammaSeries() {
        return lowGammaSeries;
    }

    /**
     * @return the highGammaSeries
     */
    public DataSeries getHighGammaSeries() {
        return highGammaSeries;
    }

    public boolean isIsNewLithologyRendererImplementation() {
        return isNewLithologyRendererImplementation;
    }

    /**
     * Pushes lithologySeries into the lithology handler's cached series, then registers it under
     * LITHOLOGY_LOG_KEY together with the low and high cut-off series under their keys. It uses
     * the same settings gate as saveOrUpdateLithologyLogHDF, so nothing is cached when lithology
     * is not taken from gamma.
     */
    public void updateLithologySeriesOnCache() {
        LithologyModuleSettings lithModuleSettings = PB_LithologyHandler.getInstance(_wellID, _wellboreID).
                getLithModuleSettings();
        if (lithModuleSettings != null && !lithModuleSettings.isUseLithologyFromGamma()) {
            return;
        }
        // copy the lithology series into the cached series and cache it
        PetraBytes_Project activeProject = PetraBytes_Manager.getInstance().getActiveProject();
        String projectName = activeProject.getProject_Properties().getProjectName();
        DataSeries cachedLithologySeries = PB_LithologyHandler.getInstance(_wellID, _wellboreID).
                getLithologySeries(projectName, _wellID, _wellboreID);
        // Copying into the handler's object keeps its identity, so its holders see the new points.
        // Notification is suspended during the copy and units are carried over afterwards.
        if (cachedLithologySeries != null && lithologySeries != null) {
            cachedLithologySeries.setNotify(false);
            cachedLithologySeries.clear();
            for (int i = 0; i < lithologySeries.getItemCount(); i++) {
                cachedLithologySeries.add(lithologySeries.getDataItem(i));
            }
            cachedLithologySeries.setYunits(lithologySeries.getYunits());
            cachedLithologySeries.setXunits(lithologySeries.getXunits());
            cachedLithologySeries.setNotify(true);
        }
        // When the handler has no series, a new one with this manager's points is registered
        // under the lithology log key.
        if (cachedLithologySeries == null) {
            cachedLithologySeries = new DataSeries("Lithology", false, true);
            UOM lenthUOM = UOMRegistry.createUOM("length");
            lenthUOM.setCurrentUnitSymbol("m");
            cachedLithologySeries.setYunits(lenthUOM);
            UOM xUOM = UOMRegistry.createUOM("unknown");
            xUOM.setCurrentUnitSymbol("unknown");
            cachedLithologySeries.setXunits(xUOM);
            cachedLithologySeries.setGlobalSeries(true);
            cachedLithologySeries.setLogID(LITHOLOGY_LOG_KEY);
            for (int i = 0; lithologySeries != null && i < lithologySeries.getItemCount(); i++) {
                cachedLithologySeries.add(lithologySeries.getDataItem(i));
            }
        }
        // Registration runs in both branches, so the registry entry ends up pointing at either the
        // handler's series or the newly built one.
        PB_DataSeriesRegistry.getInstance().addDataSeriesTOCache(cachedLithologySeries, LITHOLOGY_LOG_KEY,
                _wellID, _wellboreID);
        // cache gamma cutoffs
        PB_DataSeriesRegistry.getInstance().addDataSeriesTOCache(lowGammaSeries,
                "xkria.lithology.low.gamma.cutoff", _wellID, _wellboreID);
        PB_DataSeriesRegistry.getInstance().addDataSeriesTOCache(highGammaSeries,
                "xkria.lithology.high.gamma.cutoff", _wellID, _wellboreID);
    }
}
