// Stand-in for the host application's ChartPanelCacheRegistry.
package com.prinonex.xkria.views.utils;

import com.prinonex.xkria.energy.plots.mod.Xkria_Log_Plot_Manager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jfree.chart.ChartPanel;

/**
 * Keeps the tracks built for each view of a wellbore, by track type, so a view can show a track
 * again instead of building it anew.
 */
public class ChartPanelCacheRegistry {

    private static ChartPanelCacheRegistry instance;

    private final Map<List<String>, ChartPanel> cache = new HashMap<>();

    private ChartPanelCacheRegistry() {
    }

    public static synchronized ChartPanelCacheRegistry getInstance() {
        if (instance == null) {
            instance = new ChartPanelCacheRegistry();
        }
        return instance;
    }

    /**
     * The cached track, or null. The plot manager is the one that would build the track; the
     * cache is shared by all managers.
     */
    public ChartPanel getChartPanelFromCacheRegistory(Xkria_Log_Plot_Manager manager, String project, String wellID,
            String wellboreID, String viewID, String type) {
        return cache.get(Arrays.asList(project, wellID, wellboreID, viewID, type));
    }

    public void addChartPanelToCache(String project, String wellID, String wellboreID, String viewID, String type,
            ChartPanel chartPanel) {
        cache.put(Arrays.asList(project, wellID, wellboreID, viewID, type), chartPanel);
    }
}
