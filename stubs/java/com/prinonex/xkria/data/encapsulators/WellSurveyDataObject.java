// Stand-in for the host application's WellSurveyDataObject.
package com.prinonex.xkria.data.encapsulators;

import com.prinonex.dataorg.WellPathEncapsulator;
import com.prinonex.petrabytes.dataorg.PetraBytes_Manager;
import com.prinonex.petrabytes.dataorg.PetraBytes_Project;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.witsml.schemas.x1Series.ObjWell;

/**
 * Well paths of the active project's wellbores, read from survey.csv in the wellbore folder
 * (lines "md,tvd" in metres, a header line allowed). A wellbore without a survey is vertical
 * and has no path.
 */
public class WellSurveyDataObject {

    private static WellSurveyDataObject _instance;

    private WellSurveyDataObject() {
    }

    public static WellSurveyDataObject getInstance() {
        if (_instance == null) {
            _instance = new WellSurveyDataObject();
        }
        return _instance;
    }

    /**
     * The path of the wellbore, null when it has no survey.
     */
    public WellPathEncapsulator getWellPathEncapsulator(String wellboreID) {
        PetraBytes_Project project = PetraBytes_Manager.getInstance().getActiveProject();
        if (project == null || wellboreID == null) {
            return null;
        }
        File root = new File(project.getProject_Properties().getHDFFilePath());
        for (ObjWell well : project.getWells().getWellArray()) {
            File survey = new File(new File(new File(root, well.getUid()), wellboreID), "survey.csv");
            if (survey.isFile()) {
                return read(survey);
            }
        }
        return null;
    }

    private static WellPathEncapsulator read(File survey) {
        List<double[]> stations = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(survey.toPath())) {
                String[] parts = line.trim().split("[,;\\s]+");
                if (parts.length < 2) {
                    continue;
                }
                try {
                    stations.add(new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])});
                } catch (NumberFormatException ex) {
                    // header or comment line
                }
            }
        } catch (IOException ex) {
            return null;
        }
        if (stations.isEmpty()) {
            return null;
        }
        double[] md = new double[stations.size()];
        double[] tvd = new double[stations.size()];
        for (int i = 0; i < md.length; i++) {
            md[i] = stations.get(i)[0];
            tvd[i] = stations.get(i)[1];
        }
        return new WellPathEncapsulator(md, tvd);
    }
}
