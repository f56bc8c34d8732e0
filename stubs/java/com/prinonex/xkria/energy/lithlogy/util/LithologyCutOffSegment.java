// Stand-in for the host application's LithologyCutOffSegment.
package com.prinonex.xkria.energy.lithlogy.util;

import com.prinonex.lithology.dataorg.RockType;
import com.prinonex.lithology.dataorg.RockTypesEncapsulator;
import com.prinonex.lithology.util.RockTypesRegistry;
import com.prinonex.xkria.data.encapsulators.IntervalSegment;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * A gamma cut-off over a depth interval: X1 = X2 is the cut-off, below it the rock is the low
 * gamma rock type, at or above it the high gamma rock type (both lithology codes). The low and
 * high gamma cut-offs bound the V-shale scale (NaN when not set). A new segment takes the first
 * sandstone of the module's rock-type library as low gamma rock and the first shale as high.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class LithologyCutOffSegment extends IntervalSegment {

    private int lowGamma;
    private int highGamma;
    private double lowGammaCutOff = Double.NaN;
    private double highGammaCutOff = Double.NaN;
    private String segmentName;

    public LithologyCutOffSegment() {
        RockTypesEncapsulator library = RockTypesRegistry.getInstance().getEncapsulator();
        if (library != null && library.getRockList() != null && !library.getRockList().isEmpty()) {
            List<RockType> rocks = library.getRockList();
            lowGamma = codeOf(rocks, RockTypesRegistry.sandStoneCategory, rocks.get(0).getLithologyCode());
            highGamma = codeOf(rocks, RockTypesRegistry.shaleCategory, rocks.get(rocks.size() - 1).getLithologyCode());
        }
    }

    private static int codeOf(List<RockType> rocks, String category, int fallback) {
        for (RockType rock : rocks) {
            if (category.equalsIgnoreCase(rock.getCategory())) {
                return rock.getLithologyCode();
            }
        }
        return fallback;
    }

    public int getLowGamma() {
        return lowGamma;
    }

    public void setLowGamma(int lowGamma) {
        this.lowGamma = lowGamma;
    }

    public int getHighGamma() {
        return highGamma;
    }

    public void setHighGamma(int highGamma) {
        this.highGamma = highGamma;
    }

    public double getLowGammaCutOff() {
        return lowGammaCutOff;
    }

    public void setLowGammaCutOff(double lowGammaCutOff) {
        this.lowGammaCutOff = lowGammaCutOff;
    }

    public double getHighGammaCutOff() {
        return highGammaCutOff;
    }

    public void setHighGammaCutOff(double highGammaCutOff) {
        this.highGammaCutOff = highGammaCutOff;
    }

    public String getSegmentName() {
        return segmentName;
    }

    public void setSegmentName(String segmentName) {
        this.segmentName = segmentName;
    }
}
