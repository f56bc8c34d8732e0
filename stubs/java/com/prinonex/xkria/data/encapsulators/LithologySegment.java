// Stand-in for the host application's LithologySegment.
package com.prinonex.xkria.data.encapsulators;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * A depth interval of one rock type, given by its lithology code.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class LithologySegment extends IntervalSegment {

    private int lithCode;

    public int getLithCode() {
        return lithCode;
    }

    public void setLithCode(int lithCode) {
        this.lithCode = lithCode;
    }
}
