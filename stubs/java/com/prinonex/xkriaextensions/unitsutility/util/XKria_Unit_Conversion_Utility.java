// Stand-in for the host application's XKria_Unit_Conversion_Utility.
package com.prinonex.xkriaextensions.unitsutility.util;

import com.prinonex.petrabytes.dataorg.PetraBytes_Manager;
import com.prinonex.petrabytes.dataorg.PetraBytes_Project;
import com.prinonex.unitsystem.UOM;
import com.prinonex.unitsystem.UOMRegistry;
import com.prinonex.unitsystem.UnitCategory;

/**
 * Display units: the project's measured depth unit, the symbol a unit is shown in, and the
 * symbols offered for a unit category.
 */
public class XKria_Unit_Conversion_Utility {

    private static XKria_Unit_Conversion_Utility _instance;

    private XKria_Unit_Conversion_Utility() {
    }

    public static XKria_Unit_Conversion_Utility getInstance() {
        if (_instance == null) {
            _instance = new XKria_Unit_Conversion_Utility();
        }
        return _instance;
    }

    /**
     * The active project's measured depth unit, "m" without a project.
     */
    public String getMeasuredDepthUnit() {
        PetraBytes_Project project = PetraBytes_Manager.getInstance().getActiveProject();
        if (project != null && project.getProjectSettings().getMeasuredDepthUnit() != null) {
            return project.getProjectSettings().getMeasuredDepthUnit();
        }
        return "m";
    }

    /**
     * The symbol a unit is displayed in: the display unit of its category, or its own symbol
     * when the category is unknown. Null for a null unit.
     */
    public String getCurrentXUnitSymbol(UOM uom) {
        if (uom == null) {
            return null;
        }
        UnitCategory category = UOMRegistry.getUnitCategoryForName(uom.getCategory());
        if (category != null && uom.getCurrentUnitSymbol() == null) {
            return category.getUnitString();
        }
        return uom.getCurrentUnitSymbol();
    }

    /**
     * The symbols offered for a category, its default first. An unknown category offers its own
     * name as the only choice, so a list is never empty.
     */
    public String[] getDisplayUnitOptions(String unitCategory) {
        String[] symbols = UOMRegistry.getUnitSymbols(unitCategory);
        if (symbols.length == 0) {
            return new String[]{unitCategory == null ? "unknown" : unitCategory};
        }
        return symbols;
    }
}
