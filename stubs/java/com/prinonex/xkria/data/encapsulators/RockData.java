// Stand-in for the host application's RockData.
package com.prinonex.xkria.data.encapsulators;

import com.prinonex.lithology.dataorg.RockType;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * One rock type: name, lithology code, group, properties, pattern image and the equation chosen
 * for each correlation (keyed by correlation UID).
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class RockData implements Cloneable {

    private String rockName;
    private int code;
    private String category;
    private String type;
    private String parentRockType;
    private boolean defaultType;
    private double bulkDensity = Double.NaN;
    private String densityUnit;
    private double matrixtt = Double.NaN;
    private String matrixttUnit;
    private double poissonRatio = Double.NaN;
    private String imagePath;
    private HashMap<String, ScientificEquation> selectedEquationsMap = new HashMap<>();
    private HashMap<String, ScientificEquation> userDefinedEquationsMap = new HashMap<>();
    private HashMap<String, ScientificEquationEncapsulator> importedEquationsMap = new HashMap<>();

    public RockData() {
    }

    /**
     * A default rock type of the module's library. Its group (type) is left blank: the rock-type tree
     * fills it in from the name.
     */
    public RockData(RockType rockType) {
        rockName = rockType.getName();
        code = rockType.getLithologyCode();
        category = rockType.getCategory();
        parentRockType = rockType.getName();
        defaultType = true;
        bulkDensity = rockType.getBulkDensity();
        densityUnit = rockType.getDensityUnit();
        matrixtt = rockType.getMatrixTT();
        matrixttUnit = rockType.getMatrixttUnit();
        poissonRatio = rockType.getPoissonRatio();
        imagePath = rockType.getImagePath();
    }

    public String getRockName() {
        return rockName;
    }

    public void setRockName(String rockName) {
        this.rockName = rockName;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getCategory() {
        return category;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getParentRockType() {
        return parentRockType;
    }

    public void setParentRockType(String parentRockType) {
        this.parentRockType = parentRockType;
    }

    public boolean isDefaultType() {
        return defaultType;
    }

    public void setDefaultType(boolean defaultType) {
        this.defaultType = defaultType;
    }

    public double getBulkDensity() {
        return bulkDensity;
    }

    public String getDensityUnit() {
        return densityUnit;
    }

    public double getMatrixtt() {
        return matrixtt;
    }

    public String getMatrixttUnit() {
        return matrixttUnit;
    }

    public double getPoissonRatio() {
        return poissonRatio;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * The live map of chosen equations by correlation UID.
     */
    public Map<String, ScientificEquation> getSelectedEquationsMap() {
        return selectedEquationsMap;
    }

    /**
     * Equations imported for this rock, by correlation UID.
     */
    public HashMap<String, ScientificEquationEncapsulator> getImportedEquationsMap() {
        return importedEquationsMap;
    }

    public ScientificEquation getEquationFromMap(String correlationUID) {
        return selectedEquationsMap.get(correlationUID);
    }

    public void putEquationToMap(String correlationUID, ScientificEquation se) {
        selectedEquationsMap.put(correlationUID, se);
    }

    public ScientificEquation getUserDefinedEquationFromMap(String correlationUID) {
        return userDefinedEquationsMap.get(correlationUID);
    }

    public void putUserDefinedEquationToMap(String correlationUID, ScientificEquation se) {
        userDefinedEquationsMap.put(correlationUID, se);
    }

    /**
     * A deep copy: the equation maps and their equations are copied too.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        RockData rd = (RockData) super.clone();
        rd.selectedEquationsMap = copy(selectedEquationsMap);
        rd.userDefinedEquationsMap = copy(userDefinedEquationsMap);
        rd.importedEquationsMap = new HashMap<>();
        for (Map.Entry<String, ScientificEquationEncapsulator> e : importedEquationsMap.entrySet()) {
            ScientificEquationEncapsulator enc = new ScientificEquationEncapsulator();
            for (ScientificEquation se : e.getValue().getScientificEquationList()) {
                enc.getScientificEquationList().add((ScientificEquation) se.clone());
            }
            rd.importedEquationsMap.put(e.getKey(), enc);
        }
        return rd;
    }

    private static HashMap<String, ScientificEquation> copy(HashMap<String, ScientificEquation> map)
            throws CloneNotSupportedException {
        HashMap<String, ScientificEquation> c = new HashMap<>();
        for (Map.Entry<String, ScientificEquation> e : map.entrySet()) {
            c.put(e.getKey(), e.getValue() == null ? null : (ScientificEquation) e.getValue().clone());
        }
        return c;
    }
}
