// Stand-in for the host application's RockTypes_Cache.
package com.prinonex.petrabytes.io.util;

import com.prinonex.lithology.dataorg.RockType;
import com.prinonex.lithology.dataorg.RockTypesEncapsulator;
import com.prinonex.lithology.util.RockTypesRegistry;
import com.prinonex.petrabytes.dataorg.PetraBytes_Manager;
import com.prinonex.petrabytes.dataorg.PetraBytes_Project;
import com.prinonex.petrabytes.io.PB_Log_IO_Manager;
import com.prinonex.petrabytes.io.PB_Project_IO_Manager;
import com.prinonex.xkria.data.encapsulators.ProjectRockTypesEncapsulator;
import com.prinonex.xkria.data.encapsulators.RockData;
import com.prinonex.xkria.data.encapsulators.RockDataEncapsulator;
import com.prinonex.xkria.data.encapsulators.WellboreRockTypesEncapsulator;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;

/**
 * The rock types of the project (key: project name) and of each wellbore (key:
 * "project,wellID,wellboreID"), held in memory and kept in the project store: the project's in
 * rocktypes.xml of the project folder, a wellbore's as the dataset Special/RockTypes. A project
 * without stored rock types starts from the module's rock-type library, each a default type; a
 * wellbore without stored rock types gets a copy of the project's current ones, not kept, until
 * its own are set.
 */
public class RockTypes_Cache {

    private static RockTypes_Cache _instance;
    private final Map<String, RockDataEncapsulator> cache = new HashMap<>();
    private PetraBytes_Project cachedProject;

    private RockTypes_Cache() {
    }

    public static RockTypes_Cache getInstance() {
        if (_instance == null) {
            _instance = new RockTypes_Cache();
        }
        return _instance;
    }

    /**
     * The cached set for the key, loaded or created on first use; null without an open project
     * or for a malformed wellbore key.
     */
    public RockDataEncapsulator getRockTypesFromCache(String key, boolean isProject) {
        _forActiveProject();
        RockDataEncapsulator cached = cache.get(key);
        if (cached != null) {
            return cached;
        }
        PetraBytes_Project project = PetraBytes_Manager.getInstance().getActiveProject();
        if (project == null) {
            return null;
        }
        String root = project.getProject_Properties().getHDFFilePath();
        if (isProject) {
            ProjectRockTypesEncapsulator rocks = new ProjectRockTypesEncapsulator();
            File file = new File(root, "rocktypes.xml");
            RockDataEncapsulator stored = file.isFile() ? parse(read(file)) : null;
            if (stored != null) {
                copyInto(stored, rocks);
            } else {
                fromLibrary(rocks);
            }
            cache.put(key, rocks);
            return rocks;
        }
        String[] parts = key.split(",", 3);
        if (parts.length < 3) {
            return null;
        }
        WellboreRockTypesEncapsulator rocks = new WellboreRockTypesEncapsulator();
        rocks.setWellID(parts[1]);
        rocks.setWellboreID(parts[2]);
        RockDataEncapsulator stored = parse(PB_Log_IO_Manager.getInstance(root)
                .getSpecialLogDataset(parts[0], parts[1], parts[2], "RockTypes"));
        boolean ownRockTypes = stored != null;
        if (!ownRockTypes) {
            stored = getRockTypesFromCache(parts[0], true);
        }
        copyInto(stored, rocks);
        if (ownRockTypes) {
            cache.put(key, rocks);
        }
        return rocks;
    }

    public RockDataEncapsulator getWellboreRockTypesFromCache(String projectName, String wellID, String wellboreID) {
        return getRockTypesFromCache(projectName + "," + wellID + "," + wellboreID, false);
    }

    public void setProjectRockTypeInCache(String projectName, ProjectRockTypesEncapsulator rocks) {
        _forActiveProject();
        cache.put(projectName, rocks);
    }

    public void setWellboreRockTypeInCache(String projectName, String wellID, String wellboreID,
            WellboreRockTypesEncapsulator rocks) {
        _forActiveProject();
        cache.put(projectName + "," + wellID + "," + wellboreID, rocks);
    }

    /**
     * The cache holds the open project's rock types only: once another project is opened (or the
     * same one again, as after a restart), they are read anew from its store.
     */
    private void _forActiveProject() {
        PetraBytes_Project project = PetraBytes_Manager.getInstance().getActiveProject();
        if (project != cachedProject) {
            cache.clear();
            cachedProject = project;
        }
    }

    /**
     * Writes the project's rock types to rocktypes.xml in the project folder.
     */
    public void saveProjectRockTypesToHDF(String projectName, RockDataEncapsulator rocks) {
        PetraBytes_Project project = PetraBytes_Manager.getInstance().getActiveProject();
        PB_Project_IO_Manager.getInstance(project.getProject_Properties().getHDFFilePath())
                .setProjectsRockTypes(projectName, toXml(rocks));
    }

    /**
     * Writes a wellbore's rock types as its dataset Special/RockTypes.
     */
    public void saveWellboreRockTypesToHDF(String wellID, String wellboreID, RockDataEncapsulator rocks) {
        PetraBytes_Project project = PetraBytes_Manager.getInstance().getActiveProject();
        PB_Log_IO_Manager.getInstance(project.getProject_Properties().getHDFFilePath()).updateEncapsulators(
                project.getProject_Properties().getProjectName(), wellID, wellboreID, toXml(rocks), "Special",
                "RockTypes", "RockTypes", "xkria.lithology", "xkria.lithology.rocktypes");
    }

    private static void fromLibrary(RockDataEncapsulator rocks) {
        RockTypesRegistry registry = RockTypesRegistry.getInstance();
        if (registry.getEncapsulator() == null) {
            registry.initialize();
        }
        RockTypesEncapsulator library = registry.getEncapsulator();
        if (library != null && library.getRockList() != null) {
            for (RockType rockType : library.getRockList()) {
                rocks.addRockType(new RockData(rockType));
            }
        }
    }

    private static void copyInto(RockDataEncapsulator from, RockDataEncapsulator to) {
        try {
            RockDataEncapsulator copy = (RockDataEncapsulator) from.clone();
            to.getRockTypeList().addAll(copy.getRockTypeList());
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
        to.setLastSelectedRockType(from.getLastSelectedRockType());
        to.setLastSelectedCorrelationUID(from.getLastSelectedCorrelationUID());
    }

    private static String toXml(RockDataEncapsulator rocks) {
        RockDataEncapsulator plain = new RockDataEncapsulator();
        copyInto(rocks, plain);
        try {
            Marshaller marshaller = JAXBContext.newInstance(RockDataEncapsulator.class).createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            StringWriter writer = new StringWriter();
            marshaller.marshal(plain, writer);
            return writer.toString();
        } catch (JAXBException ex) {
            throw new IllegalStateException("Cannot write rock types as XML", ex);
        }
    }

    private static RockDataEncapsulator parse(String xml) {
        if (xml == null) {
            return null;
        }
        try {
            XMLInputFactory factory = XMLInputFactory.newFactory();
            factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            Object o = JAXBContext.newInstance(RockDataEncapsulator.class, ProjectRockTypesEncapsulator.class)
                    .createUnmarshaller()
                    .unmarshal(factory.createXMLStreamReader(new StringReader(xml)));
            return o instanceof RockDataEncapsulator ? (RockDataEncapsulator) o : null;
        } catch (JAXBException | XMLStreamException ex) {
            ex.printStackTrace(System.out);
            return null;
        }
    }

    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException ex) {
            return null;
        }
    }
}
