/*
 * Holds a single category string, with no XML mapping or other state.
 */
package com.prinonex.lithology.dataorg;

public class RockClassification 
{
    private String _category;
    
    public String getCategory() 
    {
        return _category;
    }

    public void setCategory(String _category) 
    {
        this._category = _category;
    }
    
}
