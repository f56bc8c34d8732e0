// Stand-in for the host application's WellPathEncapsulator.
package com.prinonex.dataorg;

/**
 * A wellbore's path as stations of measured depth and true vertical depth, with linear
 * interpolation between stations.
 */
public class WellPathEncapsulator {

    private final double[] md;
    private final double[] tvd;

    /**
     * Stations ordered by increasing measured depth.
     */
    public WellPathEncapsulator(double[] md, double[] tvd) {
        this.md = md.clone();
        this.tvd = tvd.clone();
    }

    /**
     * The TVD at a measured depth; NaN outside the path.
     */
    public double getTVD(double mdValue) {
        for (int i = 1; i < md.length; i++) {
            if (mdValue >= md[i - 1] && mdValue <= md[i]) {
                return interpolate(mdValue, md[i - 1], md[i], tvd[i - 1], tvd[i]);
            }
        }
        return md.length == 1 && mdValue == md[0] ? tvd[0] : Double.NaN;
    }

    /**
     * The first measured depth that reaches a TVD; NaN when the path never reaches it.
     */
    public double getMD(double tvdValue) {
        for (int i = 1; i < tvd.length; i++) {
            double lo = Math.min(tvd[i - 1], tvd[i]);
            double hi = Math.max(tvd[i - 1], tvd[i]);
            if (tvdValue >= lo && tvdValue <= hi) {
                if (hi == lo) {
                    return md[i - 1];
                }
                return interpolate(tvdValue, tvd[i - 1], tvd[i], md[i - 1], md[i]);
            }
        }
        return tvd.length == 1 && tvdValue == tvd[0] ? md[0] : Double.NaN;
    }

    /**
     * The deepest TVD of the path, where it turns horizontal or ends.
     */
    public double getHorizontalTVDStart() {
        double max = Double.NaN;
        for (double t : tvd) {
            if (Double.isNaN(max) || t > max) {
                max = t;
            }
        }
        return max;
    }

    public double getLastMD() {
        return md.length == 0 ? Double.NaN : md[md.length - 1];
    }

    private static double interpolate(double v, double v0, double v1, double r0, double r1) {
        if (v1 == v0) {
            return r0;
        }
        return r0 + (v - v0) * (r1 - r0) / (v1 - v0);
    }
}
