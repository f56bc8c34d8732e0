// Stand-in for the host application's GenericChartPanel.
package com.prinonex.xkria.energy.plots.mod;

import com.prinonex.data.PB_LogDiscriptor;
import com.prinonex.dataorg.WellAttributes;
import com.prinonex.plot2.components.resizable.Resizable;
import com.prinonex.ui.util.GenericChartDisplaySetting;
import com.prinonex.xkria.energy.plots.renderer.DynamicUnitAndWellMDTVDRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.Range;

/**
 * One track of the well log view: a chart of logs against depth, with the logs it shows, its
 * well and wellbore, its depth datum and rendering mode, and the handlers of the track menu.
 */
public class GenericChartPanel extends ChartPanel {

    /** Datum values: depth below the rig floor, below sea level (1 and 2), below the seabed. */
    private static final int SEABED_DATUM = 3;
    /** Screen pixels per metre, for the depth scales of the track menu. */
    private static final double PIXELS_PER_METRE = Toolkit.getDefaultToolkit().getScreenResolution() / 0.0254;
    private static final int DEPTH_TRACK_WIDTH = 90;

    private String className;
    private String wellUid;
    private String wellBore;
    private String type;
    private final List<String> inputIDs = new ArrayList<>();
    private final List<PB_LogDiscriptor> logProperties = new ArrayList<>();
    private int datum;
    private final int mode;

    public GenericChartPanel(JFreeChart chart) {
        super(chart);
        mode = GenericChartDisplaySetting.getInstance().getRenderingMode();
    }

    public void setClassName(String className) {
        this.className = className;
        setName(className);
    }

    public void setWellUid(String wellUid) {
        this.wellUid = wellUid;
    }

    public void setWellBore(String wellBore) {
        this.wellBore = wellBore;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Adds the id of a dataset this track takes as input.
     */
    public void putInputID(String inputID) {
        inputIDs.add(inputID);
    }

    /**
     * Records that the track shows the log of the given id.
     */
    public void putLogProperties(String project, String wellID, String wellboreID, String logID, boolean visible) {
        logProperties.add(new PB_LogDiscriptor(project, wellID, wellboreID, logID, visible));
    }

    public Iterable<PB_LogDiscriptor> getLogProperties() {
        return logProperties;
    }

    /**
     * 0: depth below the rig floor; 1 and 2: below sea level; 3: below the seabed.
     */
    public int getDatum() {
        return datum;
    }

    public int getMode() {
        return mode;
    }

    public boolean isTvdMode() {
        return mode == WellAttributes.TVD_MODE;
    }

    /**
     * Empties the track before it is discarded.
     */
    public void clearData() {
        logProperties.clear();
        inputIDs.clear();
    }

    /**
     * Shows or hides the legend of the track's curves.
     */
    protected void showLegend(boolean show) {
        if (getChart().getLegend() != null) {
            getChart().getLegend().setVisible(show);
        }
    }

    /**
     * Shows the depth at a scale such as "1:500" from the top of the current depth range;
     * "Fit" shows all the data.
     */
    public void depthScaleMenuActionPer(String scale) {
        ValueAxis depthAxis = getChart().getXYPlot().getRangeAxis();
        if (depthAxis == null) {
            return;
        }
        if (!scale.contains(":")) {
            depthAxis.setAutoRange(true);
            return;
        }
        double ratio = Double.parseDouble(scale.substring(scale.indexOf(':') + 1).trim());
        double heightPixels = getScreenDataArea().getHeight();
        if (heightPixels <= 0) {
            heightPixels = getHeight();
        }
        double span = heightPixels / PIXELS_PER_METRE * ratio;
        double top = depthAxis.getLowerBound();
        depthAxis.setRange(new Range(top, top + span));
    }

    /**
     * Adds an empty track of the given kind to the right of the view, on the same depth axis.
     */
    public void addNewTrackHandler(String trackType) {
        Xkria_Log_Master_Panel master = _getMasterPanel();
        if (master == null) {
            return;
        }
        XYPlot plot = new XYPlot(null, new NumberAxis(trackType), _copyDepthAxis(), null);
        plot.setBackgroundPaint(Color.BLACK);
        JFreeChart chart = new JFreeChart(trackType, JFreeChart.DEFAULT_TITLE_FONT, plot, false);
        GenericChartPanel track = new GenericChartPanel(chart);
        track.setType(trackType);
        track.setWellUid(wellUid);
        track.setWellBore(wellBore);
        master.addCompositor(track);
    }

    /**
     * Asks for the track's width in pixels.
     */
    public void showMasterPanelSettingDialog() {
        Resizable holder = (Resizable) SwingUtilities.getAncestorOfClass(Resizable.class, this);
        if (holder == null) {
            return;
        }
        String title = "Track " + (type == null ? "" : type) + (wellBore == null ? "" : " (" + wellBore + ")");
        String answer = JOptionPane.showInputDialog(this, "Track width (pixels):", title, JOptionPane.PLAIN_MESSAGE);
        if (answer == null) {
            return;
        }
        try {
            int width = Integer.parseInt(answer.trim());
            if (width > 0) {
                holder.setPreferredSize(new Dimension(width, holder.getHeight()));
                holder.setMaximumSize(new Dimension(width, Integer.MAX_VALUE));
                holder.revalidate();
            }
        } catch (NumberFormatException ex) {
            JOptionPane.showMessageDialog(this, "Not a width: " + answer, title, JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Changes the depth datum of the track and redraws its curves from it.
     */
    public void handledDepthDataMenuAction(int datum) {
        if (datum < 0 || datum > SEABED_DATUM) {
            return;
        }
        this.datum = datum;
        XYPlot plot = getChart().getXYPlot();
        for (int i = 0; i < plot.getRendererCount(); i++) {
            XYItemRenderer renderer = plot.getRenderer(i);
            if (renderer instanceof DynamicUnitAndWellMDTVDRenderer) {
                ((DynamicUnitAndWellMDTVDRenderer) renderer).setDatum(datum);
            }
        }
        if (plot.getRangeAxis() != null) {
            plot.getRangeAxis().setAutoRange(true);
        }
    }

    /**
     * Adds a narrow track that shows only the depth scale, next to the view's tracks.
     */
    public void addDepthPanel() {
        Xkria_Log_Master_Panel master = _getMasterPanel();
        if (master == null) {
            return;
        }
        NumberAxis hidden = new NumberAxis();
        hidden.setVisible(false);
        XYPlot plot = new XYPlot(null, hidden, _copyDepthAxis(), null);
        JFreeChart chart = new JFreeChart(null, JFreeChart.DEFAULT_TITLE_FONT, plot, false);
        GenericChartPanel depthTrack = new GenericChartPanel(chart);
        depthTrack.setType("depth");
        depthTrack.setPreferredSize(new Dimension(DEPTH_TRACK_WIDTH, getHeight()));
        master.addCompositor(depthTrack);
    }

    /**
     * A depth axis like this track's, on the same depth range.
     */
    private NumberAxis _copyDepthAxis() {
        ValueAxis depthAxis = getChart().getXYPlot().getRangeAxis();
        NumberAxis copy = new NumberAxis(depthAxis == null ? "Depth" : depthAxis.getLabel());
        copy.setInverted(true);
        if (depthAxis != null) {
            copy.setRange(depthAxis.getRange());
        }
        return copy;
    }

    private Xkria_Log_Master_Panel _getMasterPanel() {
        return (Xkria_Log_Master_Panel) SwingUtilities.getAncestorOfClass(Xkria_Log_Master_Panel.class, this);
    }
}
