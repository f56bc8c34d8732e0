// Stand-in for the host application's UOMRegistry.
package com.prinonex.unitsystem;

import com.prinonex.petrabytes.dataorg.PetraBytes_Manager;
import com.prinonex.petrabytes.dataorg.PetraBytes_Project;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The unit categories the module uses, each with its symbols and the factor that turns a value
 * in that symbol into the category's base unit. The first symbol of a category is its default.
 */
public class UOMRegistry {

    private static final Map<String, Map<String, Double>> CATEGORIES = new LinkedHashMap<>();
    private static final Map<String, String> ALIASES = new LinkedHashMap<>();

    static {
        // length, base metre
        add("length", new Object[][]{{"m", 1.0}, {"ft", 0.3048}, {"cm", 0.01}, {"km", 1000.0},
            {"in", 0.0254}, {"ftUS", 1200.0 / 3937.0}});
        // gamma ray, API units
        add("gamma", new Object[][]{{"gAPI", 1.0}, {"API", 1.0}});
        // density, base kg/m3
        add("density", new Object[][]{{"g/cm3", 1000.0}, {"kg/m3", 1.0}, {"lbm/galUS", 119.826427},
            {"lbm/ft3", 16.0184634}, {"sg", 1000.0}});
        // slowness, base us/m
        add("slowness", new Object[][]{{"us/ft", 1.0 / 0.3048}, {"us/m", 1.0}});
        // velocity, base m/s
        add("velocity", new Object[][]{{"m/s", 1.0}, {"ft/s", 0.3048}, {"km/s", 1000.0}});
        // stress and strength, base Pa
        add("pressure", new Object[][]{{"psi", 6894.757293}, {"MPa", 1.0e6}, {"kPa", 1.0e3},
            {"bar", 1.0e5}, {"GPa", 1.0e9}, {"Mpsi", 6.894757293e9}});
        add("ucs", new Object[][]{{"psi", 6894.757293}, {"MPa", 1.0e6}, {"kPa", 1.0e3},
            {"bar", 1.0e5}});
        add("modulus", new Object[][]{{"GPa", 1.0e9}, {"Mpsi", 6.894757293e9}, {"MPa", 1.0e6},
            {"psi", 6894.757293}});
        // resistivity, base ohm.m
        add("resistivity", new Object[][]{{"ohm.m", 1.0}});
        // angle, base degree
        add("angle", new Object[][]{{"deg", 1.0}, {"rad", 180.0 / Math.PI}});
        // ratios, base fraction
        add("unitless", new Object[][]{{"unitless", 1.0}, {"fraction", 1.0}, {"v/v", 1.0},
            {"%", 0.01}});
        add("porosity", new Object[][]{{"v/v", 1.0}, {"fraction", 1.0}, {"%", 0.01}});
        add("unknown", new Object[][]{{"unknown", 1.0}});

        ALIASES.put("measured depth", "length");
        ALIASES.put("tvd", "length");
        ALIASES.put("depth", "length");
        ALIASES.put("gamma ray", "gamma");
        ALIASES.put("strength", "ucs");
    }

    private static void add(String category, Object[][] symbols) {
        Map<String, Double> map = new LinkedHashMap<>();
        for (Object[] s : symbols) {
            map.put((String) s[0], (Double) s[1]);
        }
        CATEGORIES.put(category, map);
    }

    private static Map<String, Double> categoryFor(String name) {
        if (name == null) {
            return null;
        }
        String key = name.trim().toLowerCase(Locale.UK);
        if (ALIASES.containsKey(key)) {
            key = ALIASES.get(key);
        }
        return CATEGORIES.get(key);
    }

    private static Double factorIn(Map<String, Double> map, String symbol) {
        if (map == null) {
            return null;
        }
        for (Map.Entry<String, Double> e : map.entrySet()) {
            if (e.getKey().equalsIgnoreCase(symbol.trim())) {
                return e.getValue();
            }
        }
        return null;
    }

    /**
     * The base factors {from, to} of two symbols of one category, the preferred category first;
     * null when no category knows both.
     */
    static double[] factorToBase(String fromSymbol, String toSymbol, String preferredCategory) {
        Map<String, Double> preferred = categoryFor(preferredCategory);
        Double f = factorIn(preferred, fromSymbol);
        Double t = factorIn(preferred, toSymbol);
        if (f != null && t != null) {
            return new double[]{f, t};
        }
        for (Map<String, Double> map : CATEGORIES.values()) {
            f = factorIn(map, fromSymbol);
            t = factorIn(map, toSymbol);
            if (f != null && t != null) {
                return new double[]{f, t};
            }
        }
        return null;
    }

    /**
     * The symbols of a category, its default first; an empty array for an unknown category.
     */
    public static String[] getUnitSymbols(String category) {
        Map<String, Double> map = categoryFor(category);
        if (map == null) {
            return new String[0];
        }
        return map.keySet().toArray(new String[0]);
    }

    /**
     * A new, independent unit of the named category in its default symbol. An unknown name gives
     * a unit of that name with the symbol "unknown".
     */
    public static UOM createUOM(String name) {
        Map<String, Double> map = categoryFor(name);
        String symbol = map == null ? "unknown" : map.keySet().iterator().next();
        return new UOM(name, symbol);
    }

    /**
     * The display unit of a category: depth categories follow the active project's measured
     * depth unit, the others their default symbol. Null for a category the registry does not
     * know.
     */
    public static UnitCategory getUnitCategoryForName(String name) {
        Map<String, Double> map = categoryFor(name);
        if (map == null) {
            return null;
        }
        String symbol = map.keySet().iterator().next();
        if (map == CATEGORIES.get("length")) {
            PetraBytes_Project project = PetraBytes_Manager.getInstance().getActiveProject();
            if (project != null && project.getProjectSettings().getMeasuredDepthUnit() != null) {
                symbol = project.getProjectSettings().getMeasuredDepthUnit();
            }
        }
        return new UnitCategory(symbol);
    }
}
