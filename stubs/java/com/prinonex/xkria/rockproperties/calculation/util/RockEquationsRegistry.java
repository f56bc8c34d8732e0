// Stand-in for the host application's RockEquationsRegistry.
package com.prinonex.xkria.rockproperties.calculation.util;

import com.prinonex.xkria.data.encapsulators.ScientificEquationEncapsulator;

import java.util.HashMap;
import java.util.Map;

/**
 * The equation catalogues of the rock-type property tabs, by property key; each is the catalogue
 * of the matching correlation in RocksEquationsRegistry2.
 */
public class RockEquationsRegistry {

    private static RockEquationsRegistry _instance;
    private final Map<String, String> correlationUIDs = new HashMap<>();

    private RockEquationsRegistry() {
        correlationUIDs.put("UCS", "correlations.strength.properties.ucs");
        correlationUIDs.put("Internal_Friction", "correlations.strength.properties.internal.friction");
        correlationUIDs.put("Pseudo_Density", "correlations.other.correlations.density");
        correlationUIDs.put("Sonic_Porosity", "correlations.other.correlations.porosity.sonic");
        correlationUIDs.put("Density_Porosity", "correlations.other.correlations.porosity.density");
        correlationUIDs.put("Youngs_Modulus", "correlations.elastic.properties.dynamic.youngs.modulus");
        correlationUIDs.put("VpToVs", "correlations.other.correlations.shear.velocity");
        correlationUIDs.put("Resistivity_Porosity", "correlations.other.correlations.porosity.resistivity");
        correlationUIDs.put("Poisson_Ratio", "correlations.elastic.properties.dynamic.poisson.ratio");
    }

    public static RockEquationsRegistry getInstance() {
        if (_instance == null) {
            _instance = new RockEquationsRegistry();
        }
        return _instance;
    }

    /**
     * The catalogue of a property key; null for an unknown key.
     */
    public ScientificEquationEncapsulator getEquationEncapsulator(String key) {
        String uid = correlationUIDs.get(key);
        return uid == null ? null : RocksEquationsRegistry2.getInstance().getEquationEncapsulator(uid);
    }
}
