// Stand-in for the host application's Dynamic_Unit_Renderer_Provider.
package com.prinonex.xkria.energy.plots.util;

import com.prinonex.dataorg.DataSeries;
import com.prinonex.xkria.energy.plots.renderer.DynamicUnitAndWellMDTVDRenderer;
import com.prinonex.xkriaextensions.unitsutility.util.XKria_Unit_Conversion_Utility;

import ncsa.hdf.object.h5.H5File;

import org.jfree.data.xy.XYSeriesCollection;

/**
 * Makes the log-curve renderer for a dataset of one wellbore: depth in the project's measured
 * depth unit, each series in the display unit of its own unit category, survey loaded.
 */
public class Dynamic_Unit_Renderer_Provider {

    private static Dynamic_Unit_Renderer_Provider instance;

    private Dynamic_Unit_Renderer_Provider() {
    }

    public static synchronized Dynamic_Unit_Renderer_Provider getInstance() {
        if (instance == null) {
            instance = new Dynamic_Unit_Renderer_Provider();
        }
        return instance;
    }

    public DynamicUnitAndWellMDTVDRenderer getRenderer(XYSeriesCollection collection, String wellID, String wellboreID) {
        XKria_Unit_Conversion_Utility utility = XKria_Unit_Conversion_Utility.getInstance();
        DynamicUnitAndWellMDTVDRenderer renderer = new DynamicUnitAndWellMDTVDRenderer(true, false);
        renderer.setWellID(wellID);
        renderer.setWellboreID(wellboreID);
        renderer.setCurrentYUnit(utility.getMeasuredDepthUnit());
        if (collection != null) {
            for (int i = 0; i < collection.getSeriesCount(); i++) {
                if (collection.getSeries(i) instanceof DataSeries) {
                    DataSeries series = (DataSeries) collection.getSeries(i);
                    if (series.getXunits() != null) {
                        renderer.setCurrentSeriesUnit(i, utility.getCurrentXUnitSymbol(series.getXunits()));
                    }
                }
            }
        }
        renderer.updateSurvey();
        return renderer;
    }

    /**
     * The project store needs no open file handle; the renderer is made as without one.
     */
    public DynamicUnitAndWellMDTVDRenderer getRenderer(H5File hdfFile, XYSeriesCollection collection, String wellID, String wellboreID) {
        return getRenderer(collection, wellID, wellboreID);
    }
}
