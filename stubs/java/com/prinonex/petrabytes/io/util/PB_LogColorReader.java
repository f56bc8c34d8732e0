// Stand-in for the host application's PB_LogColorReader.
package com.prinonex.petrabytes.io.util;

import com.prinonex.dataorg.DataSeries;

import java.awt.Color;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Log curve colours by unit category, for tracks drawn on a dark background.
 */
public class PB_LogColorReader {

    private static PB_LogColorReader _instance;
    private final Map<String, Color> colors = new HashMap<>();

    private PB_LogColorReader() {
        colors.put("gamma", new Color(0, 220, 0));
        colors.put("density", new Color(255, 60, 60));
        colors.put("slowness", new Color(0, 200, 255));
        colors.put("velocity", new Color(0, 200, 255));
        colors.put("resistivity", new Color(255, 0, 255));
        colors.put("unitless", new Color(255, 255, 0));
        colors.put("porosity", new Color(0, 120, 255));
        colors.put("pressure", new Color(255, 160, 0));
        colors.put("ucs", new Color(255, 160, 0));
    }

    public static PB_LogColorReader getInstance() {
        if (_instance == null) {
            _instance = new PB_LogColorReader();
        }
        return _instance;
    }

    /**
     * Whether curves take the colour of their unit category. On unless the system property
     * petrabytes.log.color.by.category is "false".
     */
    public static boolean useUnitCategoryColor() {
        return Boolean.parseBoolean(System.getProperty("petrabytes.log.color.by.category", "true"));
    }

    /**
     * The colour of the series' x unit category; white for other categories.
     */
    public Color getColorForSeries(DataSeries series) {
        if (series != null && series.getXunits() != null && series.getXunits().getCategory() != null) {
            Color c = colors.get(series.getXunits().getCategory().toLowerCase(Locale.UK));
            if (c != null) {
                return c;
            }
        }
        return Color.WHITE;
    }
}
