/*
 * Binds a list of rock types to an XML document whose root element is RocksData. Each entry is a
 * RockType element, and JAXB reads and writes the field directly.
 */
package com.prinonex.lithology.dataorg;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType (XmlAccessType.FIELD)
@XmlRootElement (name = "RocksData")
public class RockTypesEncapsulator {
    
    @XmlElement (name = "RockType", type = RockType.class)
    private List<RockType> rockTypeList = new ArrayList<>();

    public List<RockType> getRockList() {
        return rockTypeList;
    }

    public void setRockList(List<RockType> rockList) {
        this.rockTypeList = rockList;
    }
    
       // Stores the given list itself, so later changes made through either reference are seen by
       // both.
       public RockTypesEncapsulator(List<RockType> rlist) {
        this.rockTypeList = rlist;
    }

     public RockTypesEncapsulator() {
    }
    

}
