// Stand-in for the host application's IntervalSegment.
package com.prinonex.xkria.data.encapsulators;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * A depth interval [Y1, Y2] with values X1, X2 (for a cut-off, the gamma cut-off).
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class IntervalSegment {

    private double x1 = Double.NaN;
    private double x2 = Double.NaN;
    private double y1 = Double.NaN;
    private double y2 = Double.NaN;

    public double getX1() {
        return x1;
    }

    public void setX1(double x1) {
        this.x1 = x1;
    }

    public double getX2() {
        return x2;
    }

    public void setX2(double x2) {
        this.x2 = x2;
    }

    public double getY1() {
        return y1;
    }

    public void setY1(double y1) {
        this.y1 = y1;
    }

    public double getY2() {
        return y2;
    }

    public void setY2(double y2) {
        this.y2 = y2;
    }
}
