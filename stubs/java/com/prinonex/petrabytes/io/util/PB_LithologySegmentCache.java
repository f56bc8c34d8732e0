// Stand-in for the host application's PB_LithologySegmentCache.
package com.prinonex.petrabytes.io.util;

import com.prinonex.xkria.data.encapsulators.IntervalSegment;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Per-wellbore cache of the last computed lithology segments, for other modules to read.
 */
public class PB_LithologySegmentCache {

    private static final Map<String, PB_LithologySegmentCache> INSTANCES = new HashMap<>();
    private final Map<Integer, IntervalSegment> segments = new TreeMap<>();

    private PB_LithologySegmentCache() {
    }

    public static synchronized PB_LithologySegmentCache getInstance(String wellID, String wellboreID) {
        return INSTANCES.computeIfAbsent(wellID + "|" + wellboreID, k -> new PB_LithologySegmentCache());
    }

    /**
     * Replaces the cached segments with a copy of the map's entries.
     */
    public void setLithologySegmentsMap(Map<Integer, IntervalSegment> map) {
        segments.clear();
        if (map != null) {
            segments.putAll(map);
        }
    }
}
