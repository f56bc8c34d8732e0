/*
 * Holds one formation's name, its top and bottom depths in two depth systems, and its rock type.
 * It has no JAXB annotations, so JAXB maps it through its public getter and setter pairs when a
 * Well_Lithology is marshalled. The setters store values as given, with no cross-checks between
 * fields.
 */
package com.prinonex.lithology.dataorg;

public class Formation 
{
	private String _formationName;
	/**
	 * Each depth system has a top and bottom pair: MD in these two fields and TVD in the next two.
	 * Unset depths stay 0.0f.
	 */
	private float _formationTopMD;
	private float _formationBottomMD;
        private float _formationTopTVD;
	private float _formationBottomTVD;
        /**
         * Stays null until setRockType is called.
         */
        private RockType _rockType;

        public Formation() {
        }
        
        public String getFormationName() {
            return _formationName;
        }

        public void setFormationName(String formationName) {
            this._formationName = formationName;
        }

        public float getFormationTopMD() {
            return _formationTopMD;
        }

        public void setFormationTopMD(float formationTopMD) {
            this._formationTopMD = formationTopMD;
        }

        public float getFormationBottomMD() {
            return _formationBottomMD;
        }

        public void setFormationBottomMD(float formationBottomMD) {
            this._formationBottomMD = formationBottomMD;
        }

        public float getFormationTopTVD() {
            return _formationTopTVD;
        }

        public void setFormationTopTVD(float formationTopTVD) {
            this._formationTopTVD = formationTopTVD;
        }

        public float getFormationBottomTVD() {
            return _formationBottomTVD;
        }
        
        public void setFormationBottomTVD(float formationBottomTVD) {
            this._formationBottomTVD = formationBottomTVD;
        }

        public RockType getRockType() {
            return _rockType;
        }

        public void setRockType(RockType rockType) {
            this._rockType = rockType;
        }

    
    

}
