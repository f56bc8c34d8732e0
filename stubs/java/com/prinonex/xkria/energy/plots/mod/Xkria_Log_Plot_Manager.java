// Stand-in for the host application's Xkria_Log_Plot_Manager.
package com.prinonex.xkria.energy.plots.mod;

import com.prinonex.interfaces.DynamicWellTopComponent;
import com.prinonex.plot2.components.resizable.Resizable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Paint;
import java.text.DecimalFormat;

import javax.swing.JPanel;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.annotations.XYTitleAnnotation;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.title.TextTitle;
import org.jfree.ui.RectangleAnchor;
import org.openide.windows.TopComponent;

/**
 * Builds and adjusts the log tracks of the well views.
 */
public class Xkria_Log_Plot_Manager {

    private static Xkria_Log_Plot_Manager instance;

    private static final Color[] COLORS = {
        Color.RED, Color.GREEN, Color.CYAN, Color.YELLOW, Color.MAGENTA,
        Color.ORANGE, Color.PINK, Color.WHITE, new Color(128, 128, 255), new Color(160, 82, 45)
    };

    protected Xkria_Log_Plot_Manager() {
    }

    public static synchronized Xkria_Log_Plot_Manager getInstance() {
        if (instance == null) {
            instance = new Xkria_Log_Plot_Manager();
        }
        return instance;
    }

    /**
     * The colours given to the curves of a track, in order.
     */
    public Color[] getColors() {
        return COLORS.clone();
    }

    /**
     * Hides a track's domain axes and writes each one as a line of text at the top of the plot
     * instead. A null text, paint or an empty range (lower == upper) takes the axis' own label,
     * its curve's colour and its range. Lines start at the given row; a null text converts every
     * axis from axisIndex on, one row each.
     */
    public void convertAxisToAnnotation(ChartPanel chartPanel, String text, Paint paint, int axisIndex, int row,
            double lower, double upper) {
        XYPlot plot = chartPanel.getChart().getXYPlot();
        int last = text == null ? plot.getDomainAxisCount() - 1 : axisIndex;
        DecimalFormat format = new DecimalFormat("#.##");
        for (int i = axisIndex; i <= last; i++) {
            ValueAxis axis = plot.getDomainAxis(i);
            if (axis == null) {
                continue;
            }
            double low = lower == upper ? axis.getLowerBound() : lower;
            double high = lower == upper ? axis.getUpperBound() : upper;
            String label = text != null ? text : axis.getLabel();
            TextTitle title = new TextTitle((label == null ? "" : label) + "  " + format.format(low) + " - "
                    + format.format(high), new Font(Font.SANS_SERIF, Font.PLAIN, 10));
            title.setPaint(paint != null ? paint : _getAxisPaint(plot, i));
            title.setBackgroundPaint(new Color(0, 0, 0, 160));
            plot.addAnnotation(new XYTitleAnnotation(0.5, 0.01 + 0.05 * (row + i - axisIndex), title,
                    RectangleAnchor.TOP));
            axis.setVisible(false);
        }
    }

    /**
     * Shows a track's domain axes again and removes their text lines.
     */
    public void showDomainAxises(ChartPanel chartPanel) {
        XYPlot plot = chartPanel.getChart().getXYPlot();
        for (Object annotation : plot.getAnnotations()) {
            if (annotation instanceof XYTitleAnnotation) {
                plot.removeAnnotation((XYTitleAnnotation) annotation);
            }
        }
        for (int i = 0; i < plot.getDomainAxisCount(); i++) {
            if (plot.getDomainAxis(i) != null) {
                plot.getDomainAxis(i).setVisible(true);
            }
        }
    }

    /**
     * Keeps the data browser's check marks in step with the logs shown; this host has no data
     * browser, so there is nothing to update.
     */
    public void checkUncheckDatabrowserNodes() {
    }

    /**
     * Redraws the tracks of every open well view, so the refreshed composite gamma log is shown.
     */
    public void displayCompositeGamma() {
        for (TopComponent component : TopComponent.getRegistry().getOpened()) {
            if (component instanceof DynamicWellTopComponent) {
                JPanel panel = ((DynamicWellTopComponent) component).getCurrentPanel();
                if (panel instanceof Xkria_Log_Master_Panel) {
                    for (Component c : ((Xkria_Log_Master_Panel) panel).getChartCollectionPanel().getComponents()) {
                        if (c instanceof Resizable && ((Resizable) c).getComp() instanceof ChartPanel) {
                            ((ChartPanel) ((Resizable) c).getComp()).getChart().fireChartChanged();
                        }
                    }
                }
            }
        }
    }

    private Paint _getAxisPaint(XYPlot plot, int axisIndex) {
        for (int d = 0; d < plot.getDatasetCount(); d++) {
            if (plot.getDataset(d) != null && plot.getDomainAxisForDataset(d) == plot.getDomainAxis(axisIndex)) {
                XYItemRenderer renderer = plot.getRenderer(d);
                if (renderer != null && renderer.getSeriesPaint(0) != null) {
                    return renderer.getSeriesPaint(0);
                }
            }
        }
        return Color.WHITE;
    }
}
