// Stand-in for the host application's UOMUtilities.
package com.prinonex.unitsystem.util;

import com.prinonex.unitsystem.UOM;
import com.prinonex.unitsystem.UOMRegistry;

import java.util.Arrays;

/**
 * Unit helpers: length conversion and the test whether two unit categories hold the same kind
 * of quantity.
 */
public class UOMUtilities {

    private static UOMUtilities _instance;
    private final UOM length = UOMRegistry.createUOM("length");

    private UOMUtilities() {
    }

    public static UOMUtilities getInstance() {
        if (_instance == null) {
            _instance = new UOMUtilities();
        }
        return _instance;
    }

    public double convertLength(double value, String fromSymbol, String toSymbol) {
        return length.convert(value, fromSymbol, toSymbol);
    }

    /**
     * True when both categories are the same name, ignoring case, or share the same symbols
     * (for example "Measured Depth" and "length").
     */
    public boolean isMatchingUnitTypes(String logCategory, String selectedCategory) {
        if (logCategory == null || selectedCategory == null) {
            return false;
        }
        if (logCategory.trim().equalsIgnoreCase(selectedCategory.trim())) {
            return true;
        }
        String[] a = UOMRegistry.getUnitSymbols(logCategory);
        String[] b = UOMRegistry.getUnitSymbols(selectedCategory);
        return a.length > 0 && Arrays.equals(a, b);
    }
}
