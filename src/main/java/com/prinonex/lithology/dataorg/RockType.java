/*
 * Describes one rock type: name, image path, integer code, category, type, Poisson ratio, matrix
 * value, bulk density and the unit strings for the last two. Each field is bound by JAXB as an XML
 * attribute. The class does no unit conversion or range checking, so values pass through exactly
 * as read or set.
 */
package com.prinonex.lithology.dataorg;

import javax.xml.bind.annotation.XmlAttribute;

public class RockType 
{
    /**
     * The XML attribute names are fixed by these annotations, not by the field names. Renaming a
     * field keeps the file format, but changing a name= value breaks existing files.
     */
    @XmlAttribute(name="Name")
    private String _name;
    
    @XmlAttribute(name="ImagePath")
    private String _imagePath;
    
    @XmlAttribute(name="Code")
    private int _lithologyCode;
    
    @XmlAttribute(name="Category")
    private String _category;
    
    
    /**
     * If an attribute is absent when reading, the numeric field keeps its default of 0 and the
     * string fields stay null.
     */
    @XmlAttribute(name="PoissonRatio")
    private double _poissonRatio;
    
    /**
     * The field name carries a unit suffix, but the unit actually read and written is the separate
     * MatrixttUnit string. getMatrixTT returns this raw number.
     */
    @XmlAttribute(name="Matrixtt")
    private double _matrixTT_usPft;
    
    @XmlAttribute(name="BulkDensity")
    private double _bulkDensity_kgPm3;
    
        /**
         * These unit strings are stored separately from the numbers, and nothing in this class
         * checks that they agree.
         */
        @XmlAttribute(name="MatrixttUnit")
    private String _matrixttUnit;

    @XmlAttribute(name="DensityUnit")
    private String _densityUnit;

    /**
     * JAXB creates instances through this no-argument constructor and then fills in the fields.
     */
    public RockType() {
        
    }

    public String getCategory() {
        return _category;
    }

    public String getMatrixttUnit() {
        return _matrixttUnit;
    }

    public void setMatrixttUnit(String matrixttUnit) {
        this._matrixttUnit = matrixttUnit;
    }

    public String getDensityUnit() {
        return _densityUnit;
    }

    public void setDensityUnit(String densityUnit) {
        this._densityUnit = densityUnit;
    }
    
    
    public void setCategory(String _category) {
        this._category = _category;
    }

    public int getLithologyCode() {
        return _lithologyCode;
    }

    public void setLithologyCode(int lithologyCode) {
        this._lithologyCode = lithologyCode;
    }
   
    public String getImagePath() {
        return _imagePath;
    }

    public void setImagePath(String imagePath) {
        this._imagePath = imagePath;
    }

    public String getName() {
        return _name;
    }

    public void setName(String _name) {
        this._name = _name;
    }

    public double getPoissonRatio() {
        return _poissonRatio;
    }

    public void setPoissonRatio(double _poissonRatio) {
        this._poissonRatio = _poissonRatio;
    }

    public double getMatrixTT() {
        return _matrixTT_usPft;
    }

    public void setMatrixTT(double _matrixTT_usPft) {
        this._matrixTT_usPft = _matrixTT_usPft;
    }

    public double getBulkDensity() {
        return _bulkDensity_kgPm3;
    }

    public void setBulkDensity(double _bulkDensity_kgPm3) {
        this._bulkDensity_kgPm3 = _bulkDensity_kgPm3;
    }


    public String getType() {
        return _type;
    }

    public void setType(String _type) {
        this._type = _type;
    }

    /**
     * Declared after the methods but bound like the other fields, as the Type attribute.
     */
    @XmlAttribute(name="Type")
    private String _type;
    
}
