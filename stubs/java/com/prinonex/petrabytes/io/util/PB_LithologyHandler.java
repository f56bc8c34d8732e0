// Stand-in for the host application's PB_LithologyHandler.
package com.prinonex.petrabytes.io.util;

import com.prinonex.dataorg.DataSeries;
import com.prinonex.petrabytes.dataorg.PB_DataSeriesRegistry;
import com.prinonex.petrabytes.dataorg.PetraBytes_Manager;
import com.prinonex.petrabytes.dataorg.PetraBytes_Project;
import com.prinonex.petrabytes.io.PB_Data_Accessor;
import com.prinonex.petrabytes.io.PB_Log_IO_Manager;
import com.prinonex.xkria.data.encapsulators.LithologyModuleSettings;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;

import org.apache.xmlbeans.XmlException;
import org.witsml.schemas.x1Series.ObjLog;

/**
 * Per-wellbore cache of the lithology settings and the lithology log, loaded from the project
 * store on first use.
 */
public class PB_LithologyHandler {

    private static final String LITHOLOGY_LOG_KEY = "lithologyLog.key";
    private static final Map<String, PB_LithologyHandler> INSTANCES = new HashMap<>();

    private final String wellID;
    private final String wellboreID;
    private LithologyModuleSettings settings;
    private boolean settingsLoaded;
    private DataSeries lithologySeries;

    private PB_LithologyHandler(String wellID, String wellboreID) {
        this.wellID = wellID;
        this.wellboreID = wellboreID;
    }

    public static synchronized PB_LithologyHandler getInstance(String wellID, String wellboreID) {
        return INSTANCES.computeIfAbsent(wellID + "|" + wellboreID, k -> new PB_LithologyHandler(wellID, wellboreID));
    }

    /**
     * The wellbore's settings, null when none were ever stored.
     */
    public LithologyModuleSettings getLithModuleSettings() {
        if (!settingsLoaded) {
            PetraBytes_Project project = PetraBytes_Manager.getInstance().getActiveProject();
            if (project != null) {
                String xml = PB_Log_IO_Manager.getInstance(project.getProject_Properties().getHDFFilePath())
                        .getSpecialLogDataset(project.getProject_Properties().getProjectName(), wellID, wellboreID,
                                "Lithology_Module_Settings");
                settings = parseSettings(xml);
                settingsLoaded = true;
            }
        }
        return settings;
    }

    public void setLithModuleSettings(LithologyModuleSettings settings) {
        this.settings = settings;
        settingsLoaded = true;
    }

    /**
     * The wellbore's lithology log: the cached one, else the one shared in the series registry,
     * else the one stored in the project ("Special/lithology"); null when there is none yet.
     */
    public DataSeries getLithologySeries(String projectName, String wellID, String wellboreID) {
        if (lithologySeries != null) {
            return lithologySeries;
        }
        DataSeries shared = PB_DataSeriesRegistry.getInstance().getDataSeries(LITHOLOGY_LOG_KEY, wellID, wellboreID);
        if (shared != null) {
            lithologySeries = shared;
            return shared;
        }
        PetraBytes_Project project = PetraBytes_Manager.getInstance().getActiveProject();
        if (project == null) {
            return null;
        }
        String path = project.getProject_Properties().getHDFFilePath();
        String xml = PB_Log_IO_Manager.getInstance(path).getSpecialLogDataset(projectName, wellID, wellboreID,
                "lithology");
        if (xml == null) {
            return null;
        }
        try {
            DataSeries series = PB_Data_Accessor.getInstance(path).getSeriesFromObjLog("Lithology",
                    ObjLog.Factory.parse(xml));
            series.setLogID(LITHOLOGY_LOG_KEY);
            series.setGlobalSeries(true);
            lithologySeries = series;
            PB_DataSeriesRegistry.getInstance().addDataSeriesTOCache(series, LITHOLOGY_LOG_KEY, wellID, wellboreID);
            return series;
        } catch (XmlException ex) {
            ex.printStackTrace(System.out);
            return null;
        }
    }

    private static LithologyModuleSettings parseSettings(String xml) {
        if (xml == null) {
            return null;
        }
        try {
            XMLInputFactory factory = XMLInputFactory.newFactory();
            factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            Object o = JAXBContext.newInstance(LithologyModuleSettings.class).createUnmarshaller()
                    .unmarshal(factory.createXMLStreamReader(new StringReader(xml)));
            return o instanceof LithologyModuleSettings ? (LithologyModuleSettings) o : null;
        } catch (JAXBException | XMLStreamException ex) {
            ex.printStackTrace(System.out);
            return null;
        }
    }
}
