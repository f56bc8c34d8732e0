// Stand-in for the host application's PB_ProjectRocktypesCache.
package com.prinonex.petrabytes.io.util;

import com.prinonex.xkria.data.encapsulators.ProjectRockTypesEncapsulator;

import java.util.HashMap;
import java.util.Map;

/**
 * A project's rock types: the very list RockTypes_Cache holds for the project.
 */
public class PB_ProjectRocktypesCache {

    private static final Map<String, PB_ProjectRocktypesCache> INSTANCES = new HashMap<>();
    private final String projectName;

    private PB_ProjectRocktypesCache(String projectName) {
        this.projectName = projectName;
    }

    public static synchronized PB_ProjectRocktypesCache getInstance(String projectName) {
        return INSTANCES.computeIfAbsent(projectName, PB_ProjectRocktypesCache::new);
    }

    public ProjectRockTypesEncapsulator getProjectRockTypes() {
        return (ProjectRockTypesEncapsulator) RockTypes_Cache.getInstance().getRockTypesFromCache(projectName, true);
    }

    public void setProjectRockTypes(ProjectRockTypesEncapsulator rockTypes) {
        RockTypes_Cache.getInstance().setProjectRockTypeInCache(projectName, rockTypes);
    }
}
