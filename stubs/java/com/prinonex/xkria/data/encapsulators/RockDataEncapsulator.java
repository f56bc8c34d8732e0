// Stand-in for the host application's RockDataEncapsulator.
package com.prinonex.xkria.data.encapsulators;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A set of rock types (of the project or of a wellbore) with the rock type and correlation last
 * selected in it.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class RockDataEncapsulator implements Cloneable {

    private ArrayList<RockData> rockTypeList = new ArrayList<>();
    private String lastSelectedRockType;
    private String lastSelectedCorrelationUID;

    /**
     * The live list of rock types.
     */
    public List<RockData> getRockTypeList() {
        return rockTypeList;
    }

    public void addRockType(RockData rockData) {
        rockTypeList.add(rockData);
    }

    /**
     * The rock type with this name (trimmed, ignoring case); null when there is none.
     */
    public RockData getRockDataForName(String name) {
        if (name == null) {
            return null;
        }
        for (RockData rd : rockTypeList) {
            if (rd.getRockName() != null && rd.getRockName().trim().equalsIgnoreCase(name.trim())) {
                return rd;
            }
        }
        return null;
    }

    public boolean isRockTypeExist(String name) {
        return getRockDataForName(name) != null;
    }

    public String[] getAllRockTypeNames() {
        String[] names = new String[rockTypeList.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = rockTypeList.get(i).getRockName();
        }
        return names;
    }

    /**
     * A lithology code no rock type of the set uses: one above the largest.
     */
    public int generateNewLithCode() {
        int max = 0;
        for (RockData rd : rockTypeList) {
            max = Math.max(max, rd.getCode());
        }
        return max + 1;
    }

    public String getLastSelectedRockType() {
        return lastSelectedRockType;
    }

    public void setLastSelectedRockType(String lastSelectedRockType) {
        this.lastSelectedRockType = lastSelectedRockType;
    }

    public String getLastSelectedCorrelationUID() {
        return lastSelectedCorrelationUID;
    }

    public void setLastSelectedCorrelationUID(String lastSelectedCorrelationUID) {
        this.lastSelectedCorrelationUID = lastSelectedCorrelationUID;
    }

    /**
     * A deep copy of the same class: every rock type is copied.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        RockDataEncapsulator c = (RockDataEncapsulator) super.clone();
        c.rockTypeList = new ArrayList<>();
        for (RockData rd : rockTypeList) {
            c.rockTypeList.add((RockData) rd.clone());
        }
        return c;
    }
}
