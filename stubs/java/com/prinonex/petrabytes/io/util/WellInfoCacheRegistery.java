// Stand-in for the host application's WellInfoCacheRegistery.
package com.prinonex.petrabytes.io.util;

import com.prinonex.petrabytes.dataorg.PetraBytes_Manager;
import com.prinonex.petrabytes.dataorg.PetraBytes_Project;
import com.prinonex.unitsystem.UOM;
import com.prinonex.unitsystem.UOMRegistry;
import com.prinonex.witsml.extras.Well_Ext_Info;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Properties;

/**
 * The extra information of the active project's wells, read from well.properties: air gap and
 * water depth (airGap, airGapUnit, waterDepth, waterDepthUnit) and sea-water density
 * (waterDensity, waterDensityUnit). The air gap is given in the water depth unit.
 */
public class WellInfoCacheRegistery {

    private static WellInfoCacheRegistery _instance;

    private WellInfoCacheRegistery() {
    }

    public static WellInfoCacheRegistery getInstance() {
        if (_instance == null) {
            _instance = new WellInfoCacheRegistery();
        }
        return _instance;
    }

    /**
     * The well's information, null for a well the active project does not have.
     */
    public Well_Ext_Info getWellExtInfo(String wellUid) {
        PetraBytes_Project project = PetraBytes_Manager.getInstance().getActiveProject();
        if (project == null || wellUid == null) {
            return null;
        }
        File file = new File(new File(project.getProject_Properties().getHDFFilePath(), wellUid), "well.properties");
        if (!file.isFile()) {
            return null;
        }
        Properties p = new Properties();
        try (InputStream in = Files.newInputStream(file.toPath())) {
            p.load(in);
        } catch (IOException ex) {
            return null;
        }
        String waterDepthUnit = p.getProperty("waterDepthUnit", "m");
        String airGap = p.getProperty("airGap");
        String airGapUnit = p.getProperty("airGapUnit", waterDepthUnit);
        if (airGap != null && !airGapUnit.equalsIgnoreCase(waterDepthUnit)) {
            try {
                UOM length = UOMRegistry.createUOM("length");
                airGap = String.valueOf(length.convert(Double.parseDouble(airGap), airGapUnit, waterDepthUnit));
            } catch (NumberFormatException ex) {
                // left as written
            }
        }
        return new Well_Ext_Info(airGap, p.getProperty("waterDepth"), waterDepthUnit,
                p.getProperty("waterDensity"), p.getProperty("waterDensityUnit", "g/cm3"));
    }
}
