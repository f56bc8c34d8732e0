// Stand-in for the host application's UOM.
package com.prinonex.unitsystem;

/**
 * A unit of measure: its category (length, gamma, density ...), a type and the symbol currently
 * used. Conversions use the factors held by UOMRegistry.
 */
public class UOM {

    private String category;
    private String type;
    private String currentUnitSymbol;

    UOM(String category, String currentUnitSymbol) {
        this.category = category;
        this.type = category;
        this.currentUnitSymbol = currentUnitSymbol;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCurrentUnitSymbol() {
        return currentUnitSymbol;
    }

    public void setCurrentUnitSymbol(String currentUnitSymbol) {
        this.currentUnitSymbol = currentUnitSymbol;
    }

    /**
     * Converts a value between two symbols of one category. The symbols are looked up in this
     * unit's category first, then in every category. A missing or unknown symbol, or NaN, leaves
     * the value as it is.
     */
    public double convert(double value, String fromSymbol, String toSymbol) {
        if (Double.isNaN(value) || fromSymbol == null || toSymbol == null
                || fromSymbol.trim().equalsIgnoreCase(toSymbol.trim())) {
            return value;
        }
        String preferred = category != null ? category : type;
        double[] from = UOMRegistry.factorToBase(fromSymbol, toSymbol, preferred);
        if (from == null) {
            return value;
        }
        return value * from[0] / from[1];
    }
}
