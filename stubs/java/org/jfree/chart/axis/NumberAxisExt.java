// Stand-in for the host application's NumberAxisExt, a JFreeChart number axis.
package org.jfree.chart.axis;

public class NumberAxisExt extends NumberAxis {

    public NumberAxisExt() {
        super();
    }

    public NumberAxisExt(String label) {
        super(label);
    }
}
