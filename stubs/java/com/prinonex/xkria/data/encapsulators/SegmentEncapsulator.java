// Stand-in for the host application's SegmentEncapsulator.
package com.prinonex.xkria.data.encapsulators;

import com.prinonex.unitsystem.UOM;
import com.prinonex.unitsystem.UOMRegistry;

import java.util.Map;
import java.util.TreeMap;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Interval segments keyed by an integer, in key order, with the units of their values (x) and
 * depths (y).
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class SegmentEncapsulator {

    private TreeMap<Integer, IntervalSegment> segmentsMap = new TreeMap<>();
    @XmlJavaTypeAdapter(UnitAdapter.class)
    private UOM xUnits;
    @XmlJavaTypeAdapter(UnitAdapter.class)
    private UOM yUnits;

    /**
     * The live map of segments by key.
     */
    public Map<Integer, IntervalSegment> getSegmentsMap() {
        return segmentsMap;
    }

    public IntervalSegment getSegment(int key) {
        return segmentsMap.get(key);
    }

    /**
     * Adds the segment under the key, replacing any segment held there.
     */
    public void add(IntervalSegment segment, int key) {
        segmentsMap.put(key, segment);
    }

    public void remove(int key) {
        segmentsMap.remove(key);
    }

    public void clear() {
        segmentsMap.clear();
    }

    public UOM getxUnits() {
        return xUnits;
    }

    public void setxUnits(UOM xUnits) {
        this.xUnits = xUnits;
    }

    public UOM getyUnits() {
        return yUnits;
    }

    public void setyUnits(UOM yUnits) {
        this.yUnits = yUnits;
    }

    /**
     * Writes a unit as "category|symbol" in XML.
     */
    static class UnitAdapter extends XmlAdapter<String, UOM> {

        @Override
        public UOM unmarshal(String value) {
            String[] parts = value.split("\\|", 2);
            UOM uom = UOMRegistry.createUOM(parts[0]);
            if (parts.length > 1 && !parts[1].isEmpty()) {
                uom.setCurrentUnitSymbol(parts[1]);
            }
            return uom;
        }

        @Override
        public String marshal(UOM uom) {
            String symbol = uom.getCurrentUnitSymbol() == null ? "" : uom.getCurrentUnitSymbol();
            return uom.getCategory() + "|" + symbol;
        }
    }
}
