// Stand-in for the host application's PB_Data_Accessor.
package com.prinonex.petrabytes.io;

import com.prinonex.dataorg.DataSeries;
import com.prinonex.petrabytes.dataorg.PetraBytes_Project;
import com.prinonex.unitsystem.UOM;
import com.prinonex.unitsystem.UOMRegistry;

import java.io.File;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import ncsa.hdf.object.h5.H5File;

import org.apache.xmlbeans.XmlException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.witsml.schemas.x1Series.ObjLog;

/**
 * Turns log series into WITSML log XML and back. A log has two curves: the depth index first,
 * then the value; each curve gives its unit and, in curveDescription, its unit category. Data
 * rows are "depth,value".
 */
public class PB_Data_Accessor {

    private static final Map<String, PB_Data_Accessor> INSTANCES = new HashMap<>();
    private static final String NS = "http://www.witsml.org/schemas/1series";

    private final String hdfPath;

    private PB_Data_Accessor(String hdfPath) {
        this.hdfPath = hdfPath;
    }

    public static synchronized PB_Data_Accessor getInstance(String hdfPath) {
        return INSTANCES.computeIfAbsent(new File(hdfPath).getAbsolutePath(), PB_Data_Accessor::new);
    }

    /**
     * The series as a WITSML log; its UID is the series' log ID (the key when it has none).
     */
    public ObjLog _getObjLog(DataSeries series) {
        String name = String.valueOf(series.getKey());
        String uid = series.getLogID() != null ? series.getLogID() : name;
        UOM x = series.getXunits();
        UOM y = series.getYunits();
        String xUnit = x != null && x.getCurrentUnitSymbol() != null ? x.getCurrentUnitSymbol() : "unknown";
        String xCategory = x != null && x.getCategory() != null ? x.getCategory() : "unknown";
        String yUnit = y != null && y.getCurrentUnitSymbol() != null ? y.getCurrentUnitSymbol() : "m";
        String yCategory = y != null && y.getCategory() != null ? y.getCategory() : "length";
        String mnemonic = name.replaceAll("[^A-Za-z0-9_]", "_");

        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sb.append("<log xmlns=\"").append(NS).append("\" uid=\"").append(escape(uid)).append("\">\n");
        sb.append("  <name>").append(escape(name)).append("</name>\n");
        sb.append("  <indexType>measured depth</indexType>\n");
        curve(sb, "DEPT", yUnit, yCategory);
        curve(sb, mnemonic, xUnit, xCategory);
        sb.append("  <logData>\n");
        sb.append("    <mnemonicList>DEPT,").append(escape(mnemonic)).append("</mnemonicList>\n");
        sb.append("    <unitList>").append(escape(yUnit)).append(',').append(escape(xUnit)).append("</unitList>\n");
        for (int i = 0; i < series.getItemCount(); i++) {
            sb.append("    <data>").append(series.getY(i).doubleValue()).append(',')
                    .append(series.getX(i).doubleValue()).append("</data>\n");
        }
        sb.append("  </logData>\n");
        sb.append("</log>\n");
        try {
            return ObjLog.Factory.parse(sb.toString());
        } catch (XmlException ex) {
            throw new IllegalStateException("Cannot build log XML for " + name, ex);
        }
    }

    public DataSeries getCompositorLog(H5File hdfFile, PetraBytes_Project project, String wellID,
            String wellboreID, String logType) {
        return getCompositorLog(project, wellID, wellboreID, logType);
    }

    /**
     * The wellbore's composite log of a type ("gamma"): an empty series when the wellbore has no
     * such log, null when it does not parse.
     */
    public DataSeries getCompositorLog(PetraBytes_Project project, String wellID, String wellboreID,
            String logType) {
        String projectName = project == null ? null : project.getProject_Properties().getProjectName();
        String xml = PB_Log_IO_Manager.getInstance(hdfPath).getCompositeLogDataset(null, projectName, wellID,
                wellboreID, logType);
        if (xml == null) {
            return new DataSeries(logType, false, true);
        }
        try {
            ObjLog log = ObjLog.Factory.parse(xml);
            return getSeriesFromObjLog(log.getName() != null ? log.getName() : logType, log);
        } catch (XmlException ex) {
            ex.printStackTrace(System.out);
            return null;
        }
    }

    /**
     * A new series named name with the log's data, units and UID.
     */
    public DataSeries getSeriesFromObjLog(String name, ObjLog log) {
        DataSeries series = new DataSeries(name, false, true);
        getSeriesFromObjLog(series, log);
        return series;
    }

    /**
     * Replaces the target's items with the log's data (x = value, y = depth) and sets its units
     * and log ID.
     */
    public void getSeriesFromObjLog(DataSeries target, ObjLog log) {
        Element root = parse(log.xmlText());
        NodeList curves = root.getElementsByTagNameNS("*", "logCurveInfo");
        if (curves.getLength() >= 2) {
            target.setYunits(unit((Element) curves.item(0)));
            target.setXunits(unit((Element) curves.item(1)));
        }
        String uid = root.getAttribute("uid");
        if (!uid.isEmpty()) {
            target.setLogID(uid);
        }
        boolean notify = target.getNotify();
        target.setNotify(false);
        target.clear();
        NodeList rows = root.getElementsByTagNameNS("*", "data");
        for (int i = 0; i < rows.getLength(); i++) {
            String[] parts = rows.item(i).getTextContent().trim().split(",");
            if (parts.length >= 2) {
                target.add(Double.parseDouble(parts[1].trim()), Double.parseDouble(parts[0].trim()), false);
            }
        }
        target.setNotify(notify);
    }

    private static UOM unit(Element curve) {
        String symbol = text(curve, "unit");
        String category = text(curve, "curveDescription");
        UOM uom = UOMRegistry.createUOM(category != null ? category : "unknown");
        if (symbol != null) {
            uom.setCurrentUnitSymbol(symbol);
        }
        return uom;
    }

    private static String text(Element parent, String tag) {
        NodeList list = parent.getElementsByTagNameNS("*", tag);
        return list.getLength() == 0 ? null : list.item(0).getTextContent().trim();
    }

    private static Element parse(String xml) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
            return doc.getDocumentElement();
        } catch (Exception ex) {
            throw new IllegalArgumentException("Log XML does not parse", ex);
        }
    }

    private static void curve(StringBuilder sb, String mnemonic, String unit, String category) {
        sb.append("  <logCurveInfo uid=\"").append(escape(mnemonic)).append("\">\n");
        sb.append("    <mnemonic>").append(escape(mnemonic)).append("</mnemonic>\n");
        sb.append("    <unit>").append(escape(unit)).append("</unit>\n");
        sb.append("    <curveDescription>").append(escape(category)).append("</curveDescription>\n");
        sb.append("  </logCurveInfo>\n");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
