// Stand-in for the host application's PB_Log_IO_Manager.
package com.prinonex.petrabytes.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ncsa.hdf.object.h5.H5File;

/**
 * Reads and writes the datasets of a wellbore in the project folder. A dataset is a text file
 * &lt;well&gt;/&lt;wellbore&gt;/&lt;group&gt;/&lt;name&gt;.xml with its attributes in
 * &lt;name&gt;.properties beside it. Composite logs are Composite/&lt;type&gt;.xml, other logs
 * Logs/&lt;uid&gt;.xml. The H5File arguments are ignored.
 */
public class PB_Log_IO_Manager {

    private static final Map<String, PB_Log_IO_Manager> INSTANCES = new HashMap<>();
    private static final Pattern LOG_UID = Pattern.compile("<(?:\\w+:)?log\\b[^>]*\\buid=\"([^\"]*)\"");
    private static final Pattern LOG_NAME = Pattern.compile("<(?:\\w+:)?name>([^<]*)</(?:\\w+:)?name>");
    private static final String[] LOG_GROUPS = {"Logs", "Composite", "Special"};

    private final File root;

    private PB_Log_IO_Manager(File root) {
        this.root = root;
    }

    public static synchronized PB_Log_IO_Manager getInstance(String hdfPath) {
        return INSTANCES.computeIfAbsent(new File(hdfPath).getAbsolutePath(),
                p -> new PB_Log_IO_Manager(new File(p)));
    }

    public void updateEncapsulators(H5File hdfFile, String projectName, String wellID, String wellboreID,
            String xml, String group, String dataset, String type, String moduleUID, String dataUID) {
        updateEncapsulators(projectName, wellID, wellboreID, xml, group, dataset, type, moduleUID, dataUID);
    }

    /**
     * Writes (or replaces) an encapsulator dataset with its type, module and data UID.
     */
    public void updateEncapsulators(String projectName, String wellID, String wellboreID, String xml,
            String group, String dataset, String type, String moduleUID, String dataUID) {
        Properties attributes = new Properties();
        put(attributes, "type", type);
        put(attributes, "moduleUID", moduleUID);
        put(attributes, "dataUID", dataUID);
        write(wellID, wellboreID, group, dataset, xml, attributes);
    }

    /**
     * Writes (or replaces) a log dataset with its log name, data UID, class and unit categories.
     */
    public void updateSpecialLog(String projectName, String wellID, String wellboreID, String xml,
            String group, String name, String logName, String dataUID, String className,
            String xUnitCategory, String yUnitCategory) {
        Properties attributes = new Properties();
        put(attributes, "logName", logName);
        put(attributes, "dataUID", dataUID);
        put(attributes, "className", className);
        put(attributes, "xUnitCategory", xUnitCategory);
        put(attributes, "yUnitCategory", yUnitCategory);
        write(wellID, wellboreID, group, name, xml, attributes);
    }

    public String getSpecialLogDataset(H5File hdfFile, String projectName, String wellID, String wellboreID,
            String dataset) {
        return getSpecialLogDataset(projectName, wellID, wellboreID, dataset);
    }

    /**
     * The text of a dataset of the "Special" group, null when it was never written.
     */
    public String getSpecialLogDataset(String projectName, String wellID, String wellboreID, String dataset) {
        return read(new File(groupDir(wellID, wellboreID, "Special"), dataset + ".xml"));
    }

    /**
     * The composite log XML of a type (for example "gamma"), null when the wellbore has none.
     */
    public String getCompositeLogDataset(H5File hdfFile, String projectName, String wellID, String wellboreID,
            String type) {
        return read(new File(groupDir(wellID, wellboreID, "Composite"), type + ".xml"));
    }

    public String getlogDatasetForUID(H5File hdfFile, String projectName, String wellID, String wellboreID,
            String logUID) {
        return getlogDatasetForUID(projectName, wellID, wellboreID, logUID);
    }

    /**
     * The log XML whose UID (file name, data UID attribute or log uid) is logUID; null when the
     * wellbore has no such log.
     */
    public String getlogDatasetForUID(String projectName, String wellID, String wellboreID, String logUID) {
        File file = findLog(wellID, wellboreID, logUID);
        return file == null ? null : read(file);
    }

    /**
     * The name of the log with this UID, null when there is no such log.
     */
    public String getLogNameForLogUID2(H5File hdfFile, String projectName, String wellID, String wellboreID,
            String logUID) {
        File file = findLog(wellID, wellboreID, logUID);
        if (file == null) {
            return null;
        }
        String logName = readAttributes(file).getProperty("logName");
        if (logName != null) {
            return logName;
        }
        String xml = read(file);
        Matcher m = xml == null ? null : LOG_NAME.matcher(xml);
        return m != null && m.find() ? m.group(1).trim() : null;
    }

    private File findLog(String wellID, String wellboreID, String logUID) {
        if (logUID == null) {
            return null;
        }
        File direct = new File(groupDir(wellID, wellboreID, "Logs"), logUID + ".xml");
        if (direct.isFile()) {
            return direct;
        }
        for (String group : LOG_GROUPS) {
            File[] files = groupDir(wellID, wellboreID, group).listFiles((d, n) -> n.endsWith(".xml"));
            if (files == null) {
                continue;
            }
            Arrays.sort(files);
            for (File f : files) {
                if (logUID.equals(readAttributes(f).getProperty("dataUID"))) {
                    return f;
                }
                String xml = read(f);
                Matcher m = xml == null ? null : LOG_UID.matcher(xml);
                if (m != null && m.find() && logUID.equals(m.group(1))) {
                    return f;
                }
            }
        }
        return null;
    }

    private File groupDir(String wellID, String wellboreID, String group) {
        return new File(new File(new File(root, String.valueOf(wellID)), String.valueOf(wellboreID)), group);
    }

    private void write(String wellID, String wellboreID, String group, String name, String xml,
            Properties attributes) {
        File dir = groupDir(wellID, wellboreID, group);
        try {
            Files.createDirectories(dir.toPath());
            File target = new File(dir, name + ".xml");
            File tmp = new File(dir, name + ".xml.tmp");
            Files.write(tmp.toPath(), (xml == null ? "" : xml).getBytes(StandardCharsets.UTF_8));
            Files.move(tmp.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            try (OutputStream out = Files.newOutputStream(new File(dir, name + ".properties").toPath())) {
                attributes.store(out, null);
            }
        } catch (IOException ex) {
            throw new IllegalStateException("Cannot write dataset " + name + " in " + dir, ex);
        }
    }

    private static String read(File file) {
        if (!file.isFile()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException ex) {
            return null;
        }
    }

    private static Properties readAttributes(File xmlFile) {
        Properties p = new Properties();
        String name = xmlFile.getName().replaceFirst("\\.xml$", ".properties");
        File file = new File(xmlFile.getParentFile(), name);
        if (file.isFile()) {
            try (InputStream in = Files.newInputStream(file.toPath())) {
                p.load(in);
            } catch (IOException ex) {
                // unreadable attributes read as none
            }
        }
        return p;
    }

    private static void put(Properties p, String key, String value) {
        if (value != null) {
            p.setProperty(key, value);
        }
    }
}
