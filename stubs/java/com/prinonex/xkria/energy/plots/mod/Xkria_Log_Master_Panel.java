// Stand-in for the host application's Xkria_Log_Master_Panel.
package com.prinonex.xkria.energy.plots.mod;

import com.prinonex.interfaces.ComponentUpdatable;
import com.prinonex.plot2.components.resizable.Resizable;
import com.prinonex.xkria.data.encapsulators.SegmentEncapsulator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.Scrollable;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.Range;

/**
 * The well log view: tracks side by side, each in a Resizable, in a panel scrolled sideways.
 * A track's parents up to this panel are its Resizable, the track collection, the scroll viewport
 * and the scroll pane.
 */
public class Xkria_Log_Master_Panel extends JPanel {

    private static final int TRACK_WIDTH = 260;

    private final TrackCollectionPanel chartCollectionPanel = new TrackCollectionPanel();

    public Xkria_Log_Master_Panel() {
        super(new BorderLayout());
        chartCollectionPanel.setLayout(new BoxLayout(chartCollectionPanel, BoxLayout.X_AXIS));
        add(new JScrollPane(chartCollectionPanel, JScrollPane.VERTICAL_SCROLLBAR_NEVER,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED), BorderLayout.CENTER);
    }

    public Container getChartCollectionPanel() {
        return chartCollectionPanel;
    }

    /**
     * Adds a track at the right of the view, brought up to date from the project, on the view's
     * depth range.
     */
    public void addCompositor(ChartPanel chartPanel) {
        if (chartPanel instanceof ComponentUpdatable) {
            ((ComponentUpdatable) chartPanel).update();
        }
        chartCollectionPanel.add(new Resizable(chartPanel, TRACK_WIDTH));
        chartCollectionPanel.revalidate();
        chartCollectionPanel.repaint();
        updateDepthRange();
    }

    /**
     * Puts every track on the depth range that covers the data of all tracks.
     */
    public void updateDepthRange() {
        Range all = null;
        for (XYPlot plot : _getPlots()) {
            if (plot.getRangeAxis() != null) {
                all = Range.combine(all, plot.getDataRange(plot.getRangeAxis()));
            }
        }
        if (all == null || all.getLength() <= 0) {
            return;
        }
        for (XYPlot plot : _getPlots()) {
            if (plot.getRangeAxis() != null) {
                plot.getRangeAxis().setRange(all);
            }
        }
    }

    /**
     * The lithology of the wellbore changed (null: reload it from the project); every track is
     * redrawn so the lithology shown in the view is the new one.
     */
    public void updateLithologyOnWellDesign(SegmentEncapsulator lithologyEncapsulator) {
        for (Component component : chartCollectionPanel.getComponents()) {
            if (component instanceof Resizable && ((Resizable) component).getComp() instanceof ChartPanel) {
                ChartPanel track = (ChartPanel) ((Resizable) component).getComp();
                track.getChart().fireChartChanged();
            }
        }
    }

    private java.util.List<XYPlot> _getPlots() {
        java.util.List<XYPlot> plots = new java.util.ArrayList<>();
        for (Component component : chartCollectionPanel.getComponents()) {
            if (component instanceof Resizable) {
                JComponent comp = ((Resizable) component).getComp();
                if (comp instanceof ChartPanel) {
                    Plot plot = ((ChartPanel) comp).getChart().getPlot();
                    if (plot instanceof XYPlot) {
                        plots.add((XYPlot) plot);
                    }
                }
            }
        }
        return plots;
    }

    /**
     * The track collection follows the height of the view; only the width scrolls.
     */
    private static final class TrackCollectionPanel extends JPanel implements Scrollable {

        @Override
        public Dimension getPreferredScrollableViewportSize() {
            return getPreferredSize();
        }

        @Override
        public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
            return 20;
        }

        @Override
        public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
            return TRACK_WIDTH;
        }

        @Override
        public boolean getScrollableTracksViewportWidth() {
            return false;
        }

        @Override
        public boolean getScrollableTracksViewportHeight() {
            return true;
        }
    }
}
