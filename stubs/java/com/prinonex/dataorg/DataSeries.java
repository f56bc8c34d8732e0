// Stand-in for the host application's DataSeries.
package com.prinonex.dataorg;

import com.prinonex.unitsystem.UOM;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.jfree.data.general.PB_SeriesChangeListener;
import org.jfree.data.general.SeriesChangeListener;
import org.jfree.data.xy.XYDataItem;
import org.jfree.data.xy.XYSeries;

/**
 * A well log series: x is the value, y the depth. It carries the units of both axes and the ID
 * of the log it holds.
 */
public class DataSeries extends XYSeries {

    private UOM xunits;
    private UOM yunits;
    private String logID;
    private boolean globalSeries;
    private boolean showAxis = true;
    private final List<SeriesChangeListener> pbListeners = new ArrayList<>();

    public DataSeries(Comparable key, boolean autoSort, boolean allowDuplicateXValues) {
        super(key, autoSort, allowDuplicateXValues);
    }

    public DataSeries(String key, UOM xunits, UOM yunits, boolean autoSort,
            boolean allowDuplicateXValues) {
        super(key, autoSort, allowDuplicateXValues);
        this.xunits = xunits;
        this.yunits = yunits;
    }

    public UOM getXunits() {
        return xunits;
    }

    public void setXunits(UOM xunits) {
        this.xunits = xunits;
    }

    public UOM getYunits() {
        return yunits;
    }

    public void setYunits(UOM yunits) {
        this.yunits = yunits;
    }

    public void clearUnits() {
        xunits = null;
        yunits = null;
    }

    /**
     * Removes the project's own listeners (PB_SeriesChangeListener) and keeps the others, such as
     * the chart datasets.
     */
    public void clearPBListener() {
        for (SeriesChangeListener l : new ArrayList<>(pbListeners)) {
            removeChangeListener(l);
        }
    }

    @Override
    public void addChangeListener(SeriesChangeListener listener) {
        super.addChangeListener(listener);
        if (listener instanceof PB_SeriesChangeListener && !pbListeners.contains(listener)) {
            pbListeners.add(listener);
        }
    }

    @Override
    public void removeChangeListener(SeriesChangeListener listener) {
        super.removeChangeListener(listener);
        pbListeners.remove(listener);
    }

    public boolean isGlobalSeries() {
        return globalSeries;
    }

    public void setGlobalSeries(boolean globalSeries) {
        this.globalSeries = globalSeries;
    }

    public String getLogID() {
        return logID;
    }

    public void setLogID(String logID) {
        this.logID = logID;
    }

    public void setShowAxis(boolean showAxis) {
        this.showAxis = showAxis;
    }

    /**
     * The smallest x value that is a number, NaN for an empty series.
     */
    public double getMinXValue() {
        double min = Double.NaN;
        for (int i = 0; i < getItemCount(); i++) {
            double x = getX(i).doubleValue();
            if (!Double.isNaN(x) && (Double.isNaN(min) || x < min)) {
                min = x;
            }
        }
        return min;
    }

    /**
     * The largest x value that is a number, NaN for an empty series.
     */
    public double getMaxXValue() {
        double max = Double.NaN;
        for (int i = 0; i < getItemCount(); i++) {
            double x = getX(i).doubleValue();
            if (!Double.isNaN(x) && (Double.isNaN(max) || x > max)) {
                max = x;
            }
        }
        return max;
    }

    /**
     * Orders the items by increasing depth (y); items of equal depth keep their order.
     */
    @SuppressWarnings("unchecked")
    public void sortY() {
        Collections.sort(data, new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                return Double.compare(((XYDataItem) o1).getYValue(), ((XYDataItem) o2).getYValue());
            }
        });
        fireSeriesChanged();
    }
}
