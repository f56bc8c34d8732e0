// Stand-in for the host application's PB_DataSeriesRegistry.
package com.prinonex.petrabytes.dataorg;

import com.prinonex.dataorg.DataSeries;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory cache of series shared between modules, keyed by data key, well and wellbore.
 */
public class PB_DataSeriesRegistry {

    private static PB_DataSeriesRegistry _instance;
    private final Map<String, DataSeries> cache = new HashMap<>();

    private PB_DataSeriesRegistry() {
    }

    public static PB_DataSeriesRegistry getInstance() {
        if (_instance == null) {
            _instance = new PB_DataSeriesRegistry();
        }
        return _instance;
    }

    /**
     * Whether modules share series through this registry (reference data). On unless the
     * system property petrabytes.reference.data is "false".
     */
    public static boolean useReferenceData() {
        return Boolean.parseBoolean(System.getProperty("petrabytes.reference.data", "true"));
    }

    public DataSeries getDataSeries(String key, String wellID, String wellboreID) {
        return cache.get(cacheKey(key, wellID, wellboreID));
    }

    /**
     * Caches the series; a null series removes the entry.
     */
    public void addDataSeriesTOCache(DataSeries series, String key, String wellID, String wellboreID) {
        if (series == null) {
            cache.remove(cacheKey(key, wellID, wellboreID));
        } else {
            cache.put(cacheKey(key, wellID, wellboreID), series);
        }
    }

    private static String cacheKey(String key, String wellID, String wellboreID) {
        return key + "|" + wellID + "|" + wellboreID;
    }
}
