// Stand-in for the host application's UnitCategory.
package com.prinonex.unitsystem;

/**
 * A named unit category and the unit symbol it is displayed in.
 */
public class UnitCategory {

    private final String unitString;

    UnitCategory(String unitString) {
        this.unitString = unitString;
    }

    public String getUnitString() {
        return unitString;
    }
}
