// Stand-in for the host application's RockData.
package com.prinonex.xkria.data.encapsulators;

import com.prinonex.lithology.dataorg.RockType;

import java.lang.reflect.Field;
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
    private boolean defaultImage = true;
    private String imageName;
    private String imageType;
    /** A custom image, encoded as text (see HDFImageHandlar). */
    private String imageBuffer;
    private String[] ucsEquations;
    /** The property tabs' equation, method and user-defined name, by property (UCS, Pseudo, ...). */
    private HashMap<String, ScientificEquation> propertyEquations = new HashMap<>();
    private HashMap<String, String> selectedMethods = new HashMap<>();
    private HashMap<String, String> userDefinedEqnNames = new HashMap<>();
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

    /**
     * Makes this rock type a deep copy of the given one.
     */
    public void copyRockData(RockData source) {
        try {
            RockData c = (RockData) source.clone();
            for (Field f : RockData.class.getDeclaredFields()) {
                f.set(this, f.get(c));
            }
        } catch (CloneNotSupportedException | IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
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

    public void setCategory(String category) {
        this.category = category;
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

    public void setBulkDensity(double bulkDensity) {
        this.bulkDensity = bulkDensity;
    }

    public String getDensityUnit() {
        return densityUnit;
    }

    public void setDensityUnit(String densityUnit) {
        this.densityUnit = densityUnit;
    }

    public double getMatrixtt() {
        return matrixtt;
    }

    public void setMatrixtt(double matrixtt) {
        this.matrixtt = matrixtt;
    }

    public String getMatrixttUnit() {
        return matrixttUnit;
    }

    public void setMatrixttUnit(String matrixttUnit) {
        this.matrixttUnit = matrixttUnit;
    }

    public double getPoissonRatio() {
        return poissonRatio;
    }

    public void setPoissonRatio(double poissonRatio) {
        this.poissonRatio = poissonRatio;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public boolean isDefaultImage() {
        return defaultImage;
    }

    public void setDefaultImage(boolean defaultImage) {
        this.defaultImage = defaultImage;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public void setImageBuffer(String imageBuffer) {
        this.imageBuffer = imageBuffer;
    }

    /**
     * The UCS methods offered for this rock type; null until set.
     */
    public String[] getUcsEquations() {
        return ucsEquations;
    }

    public void setUcsEquations(String[] ucsEquations) {
        this.ucsEquations = ucsEquations;
    }

    public String getUCSSelectedMethod() {
        return selectedMethods.get("UCS");
    }

    public void setUCSSelectedMethod(String method) {
        selectedMethods.put("UCS", method);
    }

    public ScientificEquation getUCSScientificEquation() {
        return propertyEquations.get("UCS");
    }

    public void setUCSScientificEquation(ScientificEquation se) {
        propertyEquations.put("UCS", se);
    }

    public String getUcsUserDefinedEqnName() {
        return userDefinedEqnNames.get("UCS");
    }

    public void setUcsUserDefinedEqnName(String name) {
        userDefinedEqnNames.put("UCS", name);
    }

    public String getFrictionSelectedMethod() {
        return selectedMethods.get("Friction");
    }

    public void setFrictionSelectedMethod(String method) {
        selectedMethods.put("Friction", method);
    }

    public ScientificEquation getFrictionScientificEquation() {
        return propertyEquations.get("Friction");
    }

    public void setFrictionScientificEquation(ScientificEquation se) {
        propertyEquations.put("Friction", se);
    }

    public String getFrictionUserDefinedEqnName() {
        return userDefinedEqnNames.get("Friction");
    }

    public void setFrictionUserDefinedEqnName(String name) {
        userDefinedEqnNames.put("Friction", name);
    }

    public String getPseudoSelectedMethod() {
        return selectedMethods.get("Pseudo");
    }

    public void setPseudoSelectedMethod(String method) {
        selectedMethods.put("Pseudo", method);
    }

    public ScientificEquation getPseudoScientificEquation() {
        return propertyEquations.get("Pseudo");
    }

    public void setPseudoScientificEquation(ScientificEquation se) {
        propertyEquations.put("Pseudo", se);
    }

    public String getPseudoUserDefinedEqnName() {
        return userDefinedEqnNames.get("Pseudo");
    }

    public void setPseudoUserDefinedEqnName(String name) {
        userDefinedEqnNames.put("Pseudo", name);
    }

    public String getSonicPorositySelectedMethod() {
        return selectedMethods.get("SonicPorosity");
    }

    public void setSonicPorositySelectedMethod(String method) {
        selectedMethods.put("SonicPorosity", method);
    }

    public ScientificEquation getSonicPorosityScientificEquation() {
        return propertyEquations.get("SonicPorosity");
    }

    public void setSonicPorosityScientificEquation(ScientificEquation se) {
        propertyEquations.put("SonicPorosity", se);
    }

    public String getSonicPorosityUserDefinedEqnName() {
        return userDefinedEqnNames.get("SonicPorosity");
    }

    public void setSonicPorosityUserDefinedEqnName(String name) {
        userDefinedEqnNames.put("SonicPorosity", name);
    }

    public String getDensityPorositySelectedMethod() {
        return selectedMethods.get("DensityPorosity");
    }

    public void setDensityPorositySelectedMethod(String method) {
        selectedMethods.put("DensityPorosity", method);
    }

    public ScientificEquation getDenistyPorosityScientificEquation() {
        return propertyEquations.get("DensityPorosity");
    }

    public void setDenistyPorosityScientificEquation(ScientificEquation se) {
        propertyEquations.put("DensityPorosity", se);
    }

    public String getDensityPorosityUserDefinedEqnName() {
        return userDefinedEqnNames.get("DensityPorosity");
    }

    public void setDensityPorosityUserDefinedEqnName(String name) {
        userDefinedEqnNames.put("DensityPorosity", name);
    }

    public String getYoungsModulusSelectedMethod() {
        return selectedMethods.get("YoungsModulus");
    }

    public void setYoungsModulusSelectedMethod(String method) {
        selectedMethods.put("YoungsModulus", method);
    }

    public ScientificEquation getYoungsModulusScientificEquation() {
        return propertyEquations.get("YoungsModulus");
    }

    public void setYoungsModulusScientificEquation(ScientificEquation se) {
        propertyEquations.put("YoungsModulus", se);
    }

    public String getYoungsModulusUserDefinedEqnName() {
        return userDefinedEqnNames.get("YoungsModulus");
    }

    public void setYoungsModulusUserDefinedEqnName(String name) {
        userDefinedEqnNames.put("YoungsModulus", name);
    }

    public String getVpToVsSelectedMethod() {
        return selectedMethods.get("VpToVs");
    }

    public void setVpToVsSelectedMethod(String method) {
        selectedMethods.put("VpToVs", method);
    }

    public ScientificEquation getVpToVSScientificEquation() {
        return propertyEquations.get("VpToVs");
    }

    public void setVpToVSScientificEquation(ScientificEquation se) {
        propertyEquations.put("VpToVs", se);
    }

    public String getVpToVsUserDefinedEqnName() {
        return userDefinedEqnNames.get("VpToVs");
    }

    public void setVpToVsUserDefinedEqnName(String name) {
        userDefinedEqnNames.put("VpToVs", name);
    }

    public String getResistivityPorositySelectedMethod() {
        return selectedMethods.get("ResistivityPorosity");
    }

    public void setResistivityPorositySelectedMethod(String method) {
        selectedMethods.put("ResistivityPorosity", method);
    }

    public ScientificEquation getResistivityPorosityScientificEquation() {
        return propertyEquations.get("ResistivityPorosity");
    }

    public void setResistivityPorosityScientificEquation(ScientificEquation se) {
        propertyEquations.put("ResistivityPorosity", se);
    }

    public String getResistivityPorosityUserDefinedEqnName() {
        return userDefinedEqnNames.get("ResistivityPorosity");
    }

    public void setResistivityPorosityUserDefinedEqnName(String name) {
        userDefinedEqnNames.put("ResistivityPorosity", name);
    }

    public String getDynamicPoissonSelectedMethod() {
        return selectedMethods.get("DynamicPoisson");
    }

    public void setDynamicPoissonSelectedMethod(String method) {
        selectedMethods.put("DynamicPoisson", method);
    }

    public ScientificEquation getDynamicPoissonScientificEquation() {
        return propertyEquations.get("DynamicPoisson");
    }

    public void setDynamicPoissonScientificEquation(ScientificEquation se) {
        propertyEquations.put("DynamicPoisson", se);
    }

    public String getDynamicPoissonUserDefinedEqnName() {
        return userDefinedEqnNames.get("DynamicPoisson");
    }

    public void setDynamicPoissonUserDefinedEqnName(String name) {
        userDefinedEqnNames.put("DynamicPoisson", name);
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

    public void setImportedEquationsMap(HashMap<String, ScientificEquationEncapsulator> importedEquationsMap) {
        this.importedEquationsMap = importedEquationsMap;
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
        rd.propertyEquations = copy(propertyEquations);
        rd.selectedMethods = new HashMap<>(selectedMethods);
        rd.userDefinedEqnNames = new HashMap<>(userDefinedEqnNames);
        rd.ucsEquations = ucsEquations == null ? null : ucsEquations.clone();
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
