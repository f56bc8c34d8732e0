// Stand-in for the host application's LineMovementRenderer.
package com.prinonex.xkria.energy.plots.mod;

import com.prinonex.xkria.energy.plots.renderer.DynamicUnitAndWellMDTVDRenderer;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CrosshairState;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRendererState;
import org.jfree.data.xy.XYDataset;

/**
 * Draws vertical cut-off lines (two points per series, depth in metres) that the user can pick and
 * drag. The renderer remembers where it drew each line; after setMovePoint the current index is
 * the series whose line lies under that point, or 100 when there is none.
 */
public class LineMovementRenderer extends DynamicUnitAndWellMDTVDRenderer {

    /** Index meaning that no line is under the pointer. */
    private static final int NONE = 100;
    /** How close, in pixels, the pointer must be to a line to pick it. */
    private static final double PICK_DISTANCE = 4.0;

    private int currentIndex = NONE;
    private boolean moving;
    private boolean highlighted;
    private boolean currentDtataset;
    private double startYY = Double.NaN;
    private double endYY = Double.NaN;
    /** Per series: minimum x, maximum x, minimum y, maximum y of the drawn line, in Java2D space. */
    private final transient Map<Integer, double[]> drawnLines = new HashMap<>();
    private transient XYDataset drawnDataset;

    public LineMovementRenderer(boolean lines, boolean shapes) {
        super(lines, shapes);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    /**
     * Picks the line under the point (Java2D coordinates of the chart). While a line is being
     * moved the pick is kept.
     */
    public void setMovePoint(Point2D point) {
        if (moving && currentIndex != NONE) {
            return;
        }
        currentIndex = NONE;
        for (Map.Entry<Integer, double[]> entry : drawnLines.entrySet()) {
            double[] line = entry.getValue();
            boolean nearX = point.getX() >= line[0] - PICK_DISTANCE && point.getX() <= line[1] + PICK_DISTANCE;
            boolean withinY = point.getY() >= line[2] - PICK_DISTANCE && point.getY() <= line[3] + PICK_DISTANCE;
            if (nearX && withinY) {
                currentIndex = entry.getKey();
                if (drawnDataset != null && currentIndex < drawnDataset.getSeriesCount()
                        && drawnDataset.getItemCount(currentIndex) > 1) {
                    startYY = drawnDataset.getYValue(currentIndex, 0);
                    endYY = drawnDataset.getYValue(currentIndex, drawnDataset.getItemCount(currentIndex) - 1);
                }
                break;
            }
        }
        setHighlighted(currentIndex != NONE);
    }

    public void setMoving(boolean moving) {
        this.moving = moving;
    }

    public void setHighlighted(boolean highlighted) {
        if (this.highlighted != highlighted) {
            this.highlighted = highlighted;
            fireChangeEvent();
        }
    }

    public void setCurrentDtataset(boolean currentDtataset) {
        this.currentDtataset = currentDtataset;
    }

    public boolean isCurrentDtataset() {
        return currentDtataset;
    }

    /** Start depth (metres) of the picked line. */
    public double getStartYY() {
        return startYY;
    }

    /** End depth (metres) of the picked line. */
    public double getEndYY() {
        return endYY;
    }

    @Override
    public XYItemRendererState initialise(Graphics2D g2, Rectangle2D dataArea, XYPlot plot, XYDataset dataset,
            PlotRenderingInfo info) {
        drawnLines.clear();
        drawnDataset = dataset;
        return super.initialise(g2, dataArea, plot, dataset, info);
    }

    @Override
    public void drawItem(Graphics2D g2, XYItemRendererState state, Rectangle2D dataArea, PlotRenderingInfo info,
            XYPlot plot, ValueAxis domainAxis, ValueAxis rangeAxis, XYDataset dataset, int series, int item,
            CrosshairState crosshairState, int pass) {
        super.drawItem(g2, state, dataArea, info, plot, domainAxis, rangeAxis, dataset, series, item,
                crosshairState, pass);
        if (pass != 0) {
            return;
        }
        XYDataset display = toDisplay(dataset);
        double x = domainAxis.valueToJava2D(display.getXValue(series, item), dataArea, plot.getDomainAxisEdge());
        double y = rangeAxis.valueToJava2D(display.getYValue(series, item), dataArea, plot.getRangeAxisEdge());
        if (Double.isNaN(x) || Double.isNaN(y)) {
            return;
        }
        double[] line = drawnLines.get(series);
        if (line == null) {
            drawnLines.put(series, new double[]{x, x, y, y});
        } else {
            line[0] = Math.min(line[0], x);
            line[1] = Math.max(line[1], x);
            line[2] = Math.min(line[2], y);
            line[3] = Math.max(line[3], y);
        }
    }

    /**
     * The picked line is drawn thicker while highlighted.
     */
    @Override
    public Stroke getItemStroke(int row, int column) {
        Stroke stroke = super.getItemStroke(row, column);
        if (highlighted && row == currentIndex && stroke instanceof BasicStroke) {
            BasicStroke basic = (BasicStroke) stroke;
            return new BasicStroke(basic.getLineWidth() * 2f, basic.getEndCap(), basic.getLineJoin(),
                    basic.getMiterLimit(), basic.getDashArray(), basic.getDashPhase());
        }
        return stroke;
    }
}
