// Stand-in for the host application's RocksEquationsRegistry2.
package com.prinonex.xkria.rockproperties.calculation.util;

import com.prinonex.xkria.data.encapsulators.ParameterItem;
import com.prinonex.xkria.data.encapsulators.ScientificEquation;
import com.prinonex.xkria.data.encapsulators.ScientificEquationEncapsulator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Published rock-property correlations, by correlation UID: for each, its output unit category,
 * its equations (form, inputs with units, output) and which equations suit which rock types.
 * "User Defined" is offered for every correlation.
 */
public class RocksEquationsRegistry2 {

    private static final String USER_DEFINED = "User Defined";
    private static RocksEquationsRegistry2 _instance;

    private final Map<String, ScientificEquationEncapsulator> encapsulators = new LinkedHashMap<>();
    private final Map<String, String> outputCategories = new LinkedHashMap<>();
    /** Per correlation: rock-name keyword to the equation names that suit it. */
    private final Map<String, Map<String, String[]>> methodsByRock = new LinkedHashMap<>();
    private final ArrayList<ParameterItem> allInputs = new ArrayList<>();
    /** Per correlation: output name, unit symbol and unit category. */
    private final Map<String, String[]> outputs = new LinkedHashMap<>();

    private RocksEquationsRegistry2() {
        input("DT", "slowness", "us/ft", "Log", "xkria.compositor.sonic.output1");
        input("DTS", "slowness", "us/ft", "Log", "xkria.compositor.shear_slowness.output1");
        input("RHOB", "density", "g/cm3", "Log", "xkria.compositor.density.output1");
        input("Vp", "velocity", "km/s", "Log", "xkria.compositor.vp.output1");
        input("Vs", "velocity", "km/s", "Log", "xkria.compositor.vs.output1");
        input("Rt", "resistivity", "ohm.m", "Log", "xkria.compositor.resistivity.output1");
        input("PHI", "unitless", "v/v", "Log", "xkria.compositor.porosity.output1");
        input("DTMatrix", "slowness", "us/ft", "Constant", null);
        input("DTFluid", "slowness", "us/ft", "Constant", null);
        input("DensMatrix", "density", "g/cm3", "Constant", null);
        input("DensFluid", "density", "g/cm3", "Constant", null);
        input("PR", "unitless", "unitless", "Constant", null);
        input("Rw", "resistivity", "ohm.m", "Constant", null);
        input("Sw", "unitless", "v/v", "Constant", null);
        input("a", "unitless", "unitless", "Constant", null);
        input("m", "unitless", "unitless", "Constant", null);
        input("n", "unitless", "unitless", "Constant", null);

        String uid = "correlations.strength.properties.ucs";
        correlation(uid, "UCS", "ucs", "MPa");
        equation(uid, "McNally (1987)", "1200*exp(-0.036*DT)", "DT");
        equation(uid, "Horsrud (2001)", "0.77*(304.8/DT)^2.93", "DT");
        equation(uid, "Lal (1999)", "10*(304.8/DT-1)", "DT");
        equation(uid, "Militzer and Stoll (1973)", "(7682/DT)^1.82/145", "DT");
        equation(uid, "Golubev and Rabinovich (1976)", "10^(2.44+109.14/DT)/145", "DT");
        rocks(uid, "sand", "McNally (1987)");
        rocks(uid, "shale", "Horsrud (2001)", "Lal (1999)");
        rocks(uid, "lime", "Militzer and Stoll (1973)", "Golubev and Rabinovich (1976)");
        rocks(uid, "dolo", "Militzer and Stoll (1973)", "Golubev and Rabinovich (1976)");

        uid = "correlations.strength.properties.internal.friction";
        correlation(uid, "Internal Friction", "angle", "deg");
        equation(uid, "Lal (1999)", "asin((Vp-1)/(Vp+1))*57.29578", "Vp");
        equation(uid, "Weingarten and Perkins (1995)", "57.8-105*PHI", "PHI");
        rocks(uid, "shale", "Lal (1999)");
        rocks(uid, "sand", "Weingarten and Perkins (1995)");

        uid = "correlations.elastic.properties.dynamic.youngs.modulus";
        correlation(uid, "Young's Modulus", "pressure", "GPa");
        equation(uid, "Dynamic (Vp, Vs, RHOB)", "RHOB*Vs^2*(3*Vp^2-4*Vs^2)/(Vp^2-Vs^2)", "RHOB", "Vp", "Vs");
        equation(uid, "Dynamic (DT, DTS, RHOB)",
                "RHOB*(304.8/DTS)^2*(3*(304.8/DT)^2-4*(304.8/DTS)^2)/((304.8/DT)^2-(304.8/DTS)^2)",
                "RHOB", "DT", "DTS");

        uid = "correlations.elastic.properties.dynamic.poisson.ratio";
        correlation(uid, "Poisson's Ratio", "unitless", "unitless");
        equation(uid, "Dynamic (Vp, Vs)", "(Vp^2-2*Vs^2)/(2*(Vp^2-Vs^2))", "Vp", "Vs");
        equation(uid, "Dynamic (DT, DTS)", "(DTS^2-2*DT^2)/(2*(DTS^2-DT^2))", "DT", "DTS");

        uid = "correlations.other.correlations.shear.velocity";
        correlation(uid, "Shear Velocity", "velocity", "km/s");
        equation(uid, "Castagna (1985)", "0.8621*Vp-1.1724", "Vp");
        equation(uid, "Han (1986)", "0.7936*Vp-0.7868", "Vp");
        equation(uid, "Brocher (2005)", "0.7858-1.2344*Vp+0.7949*Vp^2-0.1238*Vp^3+0.0064*Vp^4", "Vp");
        rocks(uid, "shale", "Castagna (1985)", "Brocher (2005)");
        rocks(uid, "sand", "Han (1986)", "Castagna (1985)");

        uid = "correlations.other.correlations.density";
        correlation(uid, "Density", "density", "g/cm3");
        equation(uid, "Gardner (1974)", "0.23*(1000000/DT)^0.25", "DT");
        equation(uid, "Gardner (1974), velocity", "1.741*Vp^0.25", "Vp");

        uid = "correlations.other.correlations.porosity.sonic";
        correlation(uid, "Porosity from Sonic", "unitless", "v/v");
        equation(uid, "Wyllie Time Average (1956)", "(DT-DTMatrix)/(DTFluid-DTMatrix)", "DT", "DTMatrix",
                "DTFluid");
        equation(uid, "Raymer-Hunt-Gardner (1980)", "0.625*(DT-DTMatrix)/DT", "DT", "DTMatrix");

        uid = "correlations.other.correlations.porosity.density";
        correlation(uid, "Porosity from Density", "unitless", "v/v");
        equation(uid, "Density Porosity", "(DensMatrix-RHOB)/(DensMatrix-DensFluid)", "DensMatrix", "RHOB",
                "DensFluid");

        uid = "correlations.other.correlations.porosity.resistivity";
        correlation(uid, "Porosity from Resistivity", "unitless", "v/v");
        equation(uid, "Archie (1942)", "(a*Rw/(Rt*Sw^n))^(1/m)", "a", "Rw", "Rt", "Sw", "n", "m");
    }

    public static RocksEquationsRegistry2 getInstance() {
        if (_instance == null) {
            _instance = new RocksEquationsRegistry2();
        }
        return _instance;
    }

    /**
     * Every input an equation may use, with its unit and source (logs carry their log UID).
     */
    public ArrayList<ParameterItem> getAllPossibleInputsList() {
        return allInputs;
    }

    /**
     * The unit category of the correlation's output; null for an unknown UID.
     */
    public String getDefaultUnitCategory(String correlationUID) {
        return outputCategories.get(correlationUID);
    }

    /**
     * The correlation's equations; null for an unknown UID.
     */
    public ScientificEquationEncapsulator getEquationEncapsulator(String correlationUID) {
        return encapsulators.get(correlationUID);
    }

    /**
     * The equation names that suit a rock type (matched by keywords in its name), "User Defined"
     * last. A rock type no keyword matches gets every equation; an unknown UID gets null.
     */
    public String[] getPossibleMethods(String rockTypeName, String correlationUID) {
        ScientificEquationEncapsulator enc = encapsulators.get(correlationUID);
        if (enc == null) {
            return null;
        }
        List<String> names = new ArrayList<>();
        String rock = rockTypeName == null ? "" : rockTypeName.toLowerCase(Locale.UK);
        Map<String, String[]> byRock = methodsByRock.get(correlationUID);
        if (byRock != null) {
            for (Map.Entry<String, String[]> e : byRock.entrySet()) {
                if (rock.contains(e.getKey())) {
                    for (String name : e.getValue()) {
                        if (!names.contains(name)) {
                            names.add(name);
                        }
                    }
                }
            }
        }
        if (names.isEmpty()) {
            for (ScientificEquation se : enc.getScientificEquationList()) {
                names.add(se.getEquationName());
            }
        }
        names.add(USER_DEFINED);
        return names.toArray(new String[0]);
    }

    private void input(String name, String category, String symbol, String sourceType, String logID) {
        ParameterItem item = new ParameterItem(name, symbol, category);
        item.setSourceType(sourceType);
        item.setLogID(logID);
        allInputs.add(item);
    }

    private void correlation(String uid, String outputName, String category, String symbol) {
        encapsulators.put(uid, new ScientificEquationEncapsulator());
        outputCategories.put(uid, category);
        outputs.put(uid, new String[]{outputName, symbol, category});
    }

    private void equation(String uid, String name, String form, String... inputNames) {
        ScientificEquation se = new ScientificEquation();
        se.setEquationName(name);
        se.setEquationForm(form);
        se.setIsUserDefinedEquation(false);
        String[] out = outputs.get(uid);
        se.setOutputItem(new ParameterItem(out[0], out[1], out[2]));
        ParameterItem[] items = new ParameterItem[inputNames.length];
        for (int i = 0; i < inputNames.length; i++) {
            for (ParameterItem known : allInputs) {
                if (known.getParameter().equals(inputNames[i])) {
                    ParameterItem item = new ParameterItem(known.getParameter(), known.getParameterUnitSymbol(),
                            known.getParameterUnitCategory());
                    item.setSourceType(known.getSourceType());
                    item.setLogID(known.getLogID());
                    items[i] = item;
                }
            }
        }
        se.setInputItem(items);
        encapsulators.get(uid).getScientificEquationList().add(se);
    }

    private void rocks(String uid, String rockKeyword, String... methodNames) {
        methodsByRock.computeIfAbsent(uid, k -> new LinkedHashMap<>()).put(rockKeyword, methodNames);
    }
}
