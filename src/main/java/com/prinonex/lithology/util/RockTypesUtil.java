/*
 * Copies rock-type correlation data between the project-level set and the per-wellbore sets held
 * in RockTypes_Cache, writing each result to the project's HDF file and then to the cache.
 * Wellbores are found by walking the well and wellbore nodes of the active project's HDF file.
 * Wellbore sets are looked up in the cache under the key "project,well,wellbore". Project-level
 * changes are made on a clone of the cached project set, and wellbore results are new
 * WellboreRockTypesEncapsulator objects. Rock types are matched by name, ignoring case.
 */
package com.prinonex.lithology.util;

import com.prinonex.lithology.panels.RockTypeCorrelationMasterPanel;
import com.prinonex.petrabytes.dataorg.PetraBytes_Manager;
import com.prinonex.petrabytes.dataorg.PetraBytes_Project;
import com.prinonex.petrabytes.io.PB_WellBore_IO_Manager;
import com.prinonex.petrabytes.io.PB_Well_IO_Manager;
import com.prinonex.petrabytes.io.util.RockTypes_Cache;
import com.prinonex.xkria.data.encapsulators.ProjectRockTypesEncapsulator;
import com.prinonex.xkria.data.encapsulators.RockData;
import com.prinonex.xkria.data.encapsulators.RockDataEncapsulator;
import com.prinonex.xkria.data.encapsulators.WellboreRockTypesEncapsulator;

import java.util.ArrayList;
import java.util.List;

import org.openide.util.Exceptions;

public class RockTypesUtil {

    /**
     * Gives every wellbore named in wellboreList (compared ignoring case) a fresh set holding
     * clones of all rock types in currentRockDataEncapsulator, replacing whatever set it had;
     * names in the list that are not in the HDF file are never reached.
     */
    public static void copyEquationsToWellbores(ArrayList<String> wellboreList, RockDataEncapsulator currentRockDataEncapsulator, RockTypeCorrelationMasterPanel correlationMasterPanel) {

        if (currentRockDataEncapsulator == null) {
            return;
        }
        PetraBytes_Project activeProject = PetraBytes_Manager.getInstance().getActiveProject();
        String hdfFilePath = activeProject.getProject_Properties().getHDFFilePath();
        String projectName = activeProject.getProject_Properties().getProjectName();
        final boolean fileOpen = activeProject.isFileOpen();

        // Marks the project file as open if it was not; the flag is not restored afterwards.
        if (!fileOpen) {
            activeProject.setFileOpen(true);
        }
        // Called before getCurrentRockData so that the panel's equation is saved before the
        // panel's state is read.
        correlationMasterPanel.saveCurrentEquation();
        RockData currentRockData = correlationMasterPanel.getCurrentRockData();

        // With no rock selected in the panel, the encapsulator keeps its earlier last-selected
        // values, and those are the values copied below.
        if (currentRockData != null) {
            currentRockDataEncapsulator.setLastSelectedRockType(currentRockData.getRockName());
            currentRockDataEncapsulator.setLastSelectedCorrelationUID(correlationMasterPanel.getCurrentCorrlationUID());
        }

        List<String> wellNodesList = PB_Well_IO_Manager.getInstance(hdfFilePath).getWellNodesList(activeProject.getHdfFile(), projectName);

        for (String wellID : wellNodesList) {

            List<String> wellboreNodesList = PB_WellBore_IO_Manager.getInstance(hdfFilePath).getWellboreNodesList(activeProject.getHdfFile(), projectName, wellID);

            for (String wellboreID : wellboreNodesList) {
                if (!checkWellboreExists(wellboreID, wellboreList)) {
                    continue;
                }
                WellboreRockTypesEncapsulator wb = new WellboreRockTypesEncapsulator();
                wb.setWellID(wellID);
                wb.setWellboreID(wellboreID);
                wb.setLastSelectedCorrelationUID(currentRockDataEncapsulator.getLastSelectedCorrelationUID());
                wb.setLastSelectedRockType(currentRockDataEncapsulator.getLastSelectedRockType());


                List<RockData> rockTypeList = currentRockDataEncapsulator.getRockTypeList();
                for (int i = 0; i < rockTypeList.size(); i++) {
                    RockData rockTypeItem = rockTypeList.get(i);
                    try {
                        // Each wellbore gets its own clone of the item; an item that cannot be
                        // cloned is logged and left out of this wellbore's set.
                        RockData rd = (RockData) rockTypeItem.clone();
                        
                        wb.getRockTypeList().add(rd);
                    } catch (CloneNotSupportedException ex) {
                        Exceptions.printStackTrace(ex);
                    }
                }
                // Written to HDF first, then placed in the cache under the same project, well and
                // wellbore.
                RockTypes_Cache.getInstance().saveWellboreRockTypesToHDF(wellID, wellboreID, wb);
                RockTypes_Cache.getInstance().setWellboreRockTypeInCache(projectName, wellID, wellboreID, wb);
            }
        }
    }

    /**
     * Replaces the project's rock-type list with clones of the list stored for the named wellbore;
     * for example, well "W1" and wellbore "B2" in project "P1" are read from the cache key
     * "P1,W1,B2". Both the project set and that wellbore set must already be in the cache, since
     * their lists are used without a null check.
     */
    public static void saveProfileAsProject(String selectedWellName, String selectedWellboreName) {

        PetraBytes_Project activeProject = PetraBytes_Manager.getInstance().getActiveProject();
        String projectName = activeProject.getProject_Properties().getProjectName();
        String hdfFilePath = activeProject.getProject_Properties().getHDFFilePath();
        RockDataEncapsulator currentRockDataEncapsulator = null;
        RockDataEncapsulator projectRockDataEncapsulator = null;

        RockDataEncapsulator projectRockTypesFromCache = RockTypes_Cache.getInstance().getRockTypesFromCache(projectName, true);
        if (projectRockTypesFromCache != null) {
            try {
                projectRockDataEncapsulator = (RockDataEncapsulator) projectRockTypesFromCache.clone();
            } catch (CloneNotSupportedException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        String wellID = activeProject.getWell_IDForWellName(selectedWellName);
        String wellboreID = PB_WellBore_IO_Manager.getInstance(hdfFilePath).getWellboreIDForWellboreName(activeProject.getHdfFile(), projectName, wellID, selectedWellboreName);
        String wellboreRockTypesID = projectName + "," + wellID + "," + wellboreID;

        currentRockDataEncapsulator = RockTypes_Cache.getInstance().getRockTypesFromCache(wellboreRockTypesID, false);


        List<RockData> rockTypeList = currentRockDataEncapsulator.getRockTypeList();
        // Rock types held only by the project set are dropped, because the list is emptied before
        // the wellbore's entries are copied in.
        projectRockDataEncapsulator.getRockTypeList().clear();
        for (int i = 0; i < rockTypeList.size(); i++) {
            RockData rockTypeItem = rockTypeList.get(i);
            try {
                RockData rd = (RockData) rockTypeItem.clone();

                projectRockDataEncapsulator.getRockTypeList().add(rd);
            } catch (CloneNotSupportedException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        RockTypes_Cache.getInstance().saveProjectRockTypesToHDF(projectName, projectRockDataEncapsulator);

        // The cast needs the clone to be a ProjectRockTypesEncapsulator at run time, which holds
        // when the cached project set is one.
        RockTypes_Cache.getInstance().setProjectRockTypeInCache(projectName, (ProjectRockTypesEncapsulator) projectRockDataEncapsulator);
    }

    /**
     * Linear scan with equalsIgnoreCase, so "WB-01" matches "wb-01"; an empty list matches
     * nothing.
     */
    private static boolean checkWellboreExists(String wellboreID, ArrayList<String> wellboreList) {
        for (int i = 0; i < wellboreList.size(); i++) {
            if (wellboreID.equalsIgnoreCase(wellboreList.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes the selected rock type into the project set. A cached rock whose name equals
     * getLastSelectedRockType (ignoring case) is replaced by the current data, the other rocks are
     * cloned, and if none matched the current data is appended. With [Shale, Sand] and "sand"
     * selected the result is [Shale clone, current Sand]; with "Dolomite" selected it is [Shale
     * clone, Sand clone, Dolomite]. Returns false on a clone failure before anything is saved, and
     * true after the HDF and cache writes.
     */
    public static boolean saveRockTypeToProject(RockDataEncapsulator currentRockDataEncapsulator) {

        PetraBytes_Project activeProject = PetraBytes_Manager.getInstance().getActiveProject();
        String projectName = activeProject.getProject_Properties().getProjectName();
        RockDataEncapsulator projectRockDataEncapsulator = null;

        RockDataEncapsulator projectRockTypesFromCache = RockTypes_Cache.getInstance().getRockTypesFromCache(projectName, true);
        if (projectRockTypesFromCache != null) {
            try {
                projectRockDataEncapsulator = (RockDataEncapsulator) projectRockTypesFromCache.clone();
            } catch (CloneNotSupportedException ex) {
                Exceptions.printStackTrace(ex);
                return false;
            }
        }
        projectRockDataEncapsulator.getRockTypeList().clear();
        boolean rockTypeExists = false;
        // The loop reads the cached original's list, not the cleared clone's.
        List<RockData> rockTypeList = projectRockTypesFromCache.getRockTypeList();
        for (int i = 0; i < rockTypeList.size(); i++) {
            RockData rockTypeItem = rockTypeList.get(i);
            try {

                if (rockTypeItem.getRockName().equalsIgnoreCase(currentRockDataEncapsulator.getLastSelectedRockType())) {
                    // The selected rock's data is added as getRockDataForName returns it, without
                    // a clone.
                    RockData rockData = currentRockDataEncapsulator.getRockDataForName(currentRockDataEncapsulator.getLastSelectedRockType());

                    projectRockDataEncapsulator.getRockTypeList().add(rockData);
                    rockTypeExists = true;
                } else {
                    RockData rd = (RockData) rockTypeItem.clone();
                    projectRockDataEncapsulator.getRockTypeList().add(rd);
                }
            } catch (CloneNotSupportedException ex) {
                Exceptions.printStackTrace(ex);
                return false;
            }
        }

        if (!rockTypeExists) {
            RockData rockData = currentRockDataEncapsulator.getRockDataForName(currentRockDataEncapsulator.getLastSelectedRockType());
            projectRockDataEncapsulator.getRockTypeList().add(rockData);
        }
        RockTypes_Cache.getInstance().saveProjectRockTypesToHDF(projectName, projectRockDataEncapsulator);
        RockTypes_Cache.getInstance().setProjectRockTypeInCache(projectName, (ProjectRockTypesEncapsulator) projectRockDataEncapsulator);
        return true;
    }

    /**
     * Applies the selected rock type to every wellbore of every well in the project, merging it
     * into each wellbore's cached set the same way saveRockTypeToProject merges it into the
     * project set. Returns one line per wellbore saying whether the rock was updated or added, or
     * an empty string when the project has no wellbores.
     */
    public static String saveRockTypeToWell(RockDataEncapsulator currentRockDataEncapsulator) {

        PetraBytes_Project activeProject = PetraBytes_Manager.getInstance().getActiveProject();
        String hdfFilePath = activeProject.getProject_Properties().getHDFFilePath();
        String projectName = activeProject.getProject_Properties().getProjectName();
        String wellboreRockTypesID = null;
        RockDataEncapsulator wellboreRockDataEncapsulator = null;
        String completeWellBoreMessage = "";
        String rockMessage = "";

        List<String> wellNodesList = PB_Well_IO_Manager.getInstance(hdfFilePath).getWellNodesList(activeProject.getHdfFile(), projectName);

        for (String wellID : wellNodesList) {
            String wellName = PB_Well_IO_Manager.getInstance(hdfFilePath).getWellName(projectName, wellID);
            List<String> wellboreNodesList = PB_WellBore_IO_Manager.getInstance(hdfFilePath).getWellboreNodesList(activeProject.getHdfFile(), projectName, wellID);
            rockMessage = currentRockDataEncapsulator.getLastSelectedRockType() + " has been ";
            for (String wellboreID : wellboreNodesList) {

                boolean rockTypeExists = false;
                String wellBoreName = PB_WellBore_IO_Manager.getInstance(hdfFilePath).getWellboreNameForWellboreID(projectName, wellID, activeProject.getHdfFile(), wellboreID);
                wellboreRockTypesID = projectName + "," + wellID + "," + wellboreID;
                // Each wellbore's set must already be in the cache, since its list is used
                // directly.
                wellboreRockDataEncapsulator = RockTypes_Cache.getInstance().getRockTypesFromCache(wellboreRockTypesID, false);
                WellboreRockTypesEncapsulator wb = new WellboreRockTypesEncapsulator();
                wb.setWellID(wellID);
                wb.setWellboreID(wellboreID);
                wb.setLastSelectedCorrelationUID(currentRockDataEncapsulator.getLastSelectedCorrelationUID());
                wb.setLastSelectedRockType(currentRockDataEncapsulator.getLastSelectedRockType());

                List<RockData> rockTypeList = wellboreRockDataEncapsulator.getRockTypeList();
                for (int i = 0; i < rockTypeList.size(); i++) {
                    RockData rockTypeItem = rockTypeList.get(i);
                    try {
                        System.out.println("Rock Name:" + rockTypeItem.getRockName());
                        if (rockTypeItem.getRockName().equalsIgnoreCase(currentRockDataEncapsulator.getLastSelectedRockType())) {
                            rockTypeExists = true;
                            RockData rockData = currentRockDataEncapsulator.getRockDataForName(currentRockDataEncapsulator.getLastSelectedRockType());
                            wb.getRockTypeList().add(rockData);
                            // Adds a line such as "\n updated to WellA(WB1)"; if two cached rocks
                            // match the selected name, that wellbore gets two update lines and two
                            // entries of the current data.
                            completeWellBoreMessage += "\n updated to " + wellName + "(" + wellBoreName + ")";

                        } else {
                            RockData rd = (RockData) rockTypeItem.clone();
                            wb.getRockTypeList().add(rd);
                        }
                    } catch (CloneNotSupportedException ex) {
                        // Unlike saveRockTypeToProject, a clone failure here only drops that item,
                        // and the wellbore is still saved.
                        Exceptions.printStackTrace(ex);
                    }
                }
                if (!rockTypeExists) {
                    RockData rockData = currentRockDataEncapsulator.getRockDataForName(currentRockDataEncapsulator.getLastSelectedRockType());
                    wb.getRockTypeList().add(rockData);
                    completeWellBoreMessage += "\n added to " + wellName + "(" + wellBoreName + ")";

                }

                // The new set replaces the wellbore's previous one, first in the HDF file and then
                // in the cache.
                RockTypes_Cache.getInstance().saveWellboreRockTypesToHDF(wellID, wellboreID, wb);
                RockTypes_Cache.getInstance().setWellboreRockTypeInCache(projectName, wellID, wellboreID, wb);
            }
        }
        return completeWellBoreMessage;
    }
}
