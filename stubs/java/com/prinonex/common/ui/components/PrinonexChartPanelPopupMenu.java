// Stand-in for the host application's PrinonexChartPanelPopupMenu.
package com.prinonex.common.ui.components;

import com.prinonex.plot2.components.resizable.Resizable;

import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYDataset;

/**
 * The context menu of a log track: remove the track, depth scale, new track, depth track, depth
 * datum, track settings, axes as text, show data and smart rendering. The track panel overrides
 * the handlers to act on itself.
 */
public class PrinonexChartPanelPopupMenu extends JPopupMenu {

    private static final String[] DEPTH_SCALES = {"1:200", "1:500", "1:1000", "1:2000", "Fit"};
    private static final String[] DATUM_NAMES = {"Rig Floor", "Mean Sea Level", "Seabed"};
    private static final int[] DATUMS = {0, 1, 3};

    private final ChartPanel chartPanel;
    private final JMenuItem overlayMenuItem;
    private final JMenuItem showDataMenuItem;
    private final JCheckBoxMenuItem smartRenderingMenuItem;

    public PrinonexChartPanelPopupMenu(ChartPanel chartPanel) {
        this.chartPanel = chartPanel;

        JMenuItem removeItem = new JMenuItem("Remove Track");
        removeItem.addActionListener(e -> _removeMenuItemHandler());
        add(removeItem);

        JMenu scaleMenu = new JMenu("Depth Scale");
        for (String scale : DEPTH_SCALES) {
            JMenuItem item = new JMenuItem(scale);
            item.addActionListener(e -> depthScaleMenuAction(scale));
            scaleMenu.add(item);
        }
        add(scaleMenu);

        JMenu newTrackMenu = new JMenu("New Track");
        JMenuItem logTrackItem = new JMenuItem("Log Track");
        logTrackItem.addActionListener(e -> newTrackMenuHandlar("Log Track"));
        newTrackMenu.add(logTrackItem);
        add(newTrackMenu);

        JMenuItem depthTrackItem = new JMenuItem("Add Depth Track");
        depthTrackItem.addActionListener(e -> handledAddDepthPanel());
        add(depthTrackItem);

        JMenu datumMenu = new JMenu("Depth Datum");
        ButtonGroup datumGroup = new ButtonGroup();
        for (int i = 0; i < DATUMS.length; i++) {
            int datum = DATUMS[i];
            JRadioButtonMenuItem item = new JRadioButtonMenuItem(DATUM_NAMES[i], datum == 0);
            item.addActionListener(e -> depthDataMenuAction(datum));
            datumGroup.add(item);
            datumMenu.add(item);
        }
        add(datumMenu);

        JMenuItem settingsItem = new JMenuItem("Track Settings...");
        settingsItem.addActionListener(e -> handledMasterPanelSettings());
        add(settingsItem);

        JCheckBoxMenuItem annotationItem = new JCheckBoxMenuItem("Axes as Text");
        annotationItem.addActionListener(e -> convertDomainAxisToAnnotations(annotationItem.isSelected()));
        add(annotationItem);

        overlayMenuItem = new JMenuItem("Overlay Curves");
        add(overlayMenuItem);

        showDataMenuItem = new JMenuItem("Show Data");
        showDataMenuItem.addActionListener(e -> _showData());
        add(showDataMenuItem);

        smartRenderingMenuItem = new JCheckBoxMenuItem("Smart Rendering");
        smartRenderingMenuItem.addActionListener(e -> chartPanel.getChart().setAntiAlias(!smartRenderingMenuItem.isSelected()));
        add(smartRenderingMenuItem);
        addSeparator();
    }

    /**
     * Takes the track out of the log view.
     */
    protected void _removeMenuItemHandler() {
        Resizable holder = (Resizable) SwingUtilities.getAncestorOfClass(Resizable.class, chartPanel);
        if (holder != null && holder.getParent() != null) {
            Container parent = holder.getParent();
            parent.remove(holder);
            parent.revalidate();
            parent.repaint();
        }
    }

    /**
     * Depth scale chosen; the track applies it.
     */
    protected void depthScaleMenuAction(String scale) {
    }

    /**
     * New track of a kind chosen; the track adds it to its view.
     */
    protected void newTrackMenuHandlar(String trackType) {
    }

    /**
     * Track settings chosen; the track shows them.
     */
    public void handledMasterPanelSettings() {
    }

    /**
     * Depth datum chosen; the track applies it.
     */
    protected void depthDataMenuAction(int datum) {
    }

    /**
     * Depth track chosen; the track adds it to its view.
     */
    protected void handledAddDepthPanel() {
    }

    /**
     * Axes as text switched; the track shows its axes either way.
     */
    public void convertDomainAxisToAnnotations(boolean isSelected) {
    }

    public void setOverlayVisible(boolean visible) {
        overlayMenuItem.setVisible(visible);
    }

    public void setShowDataVisible(boolean visible) {
        showDataMenuItem.setVisible(visible);
    }

    /**
     * Offers smart rendering (drawing without anti-aliasing, faster for dense logs) or not; when
     * it is not offered the track is drawn normally.
     */
    public void enableSmartRendering(boolean enable) {
        smartRenderingMenuItem.setEnabled(enable);
        if (!enable && smartRenderingMenuItem.isSelected()) {
            smartRenderingMenuItem.setSelected(false);
            chartPanel.getChart().setAntiAlias(true);
        }
    }

    /**
     * Lists the points of the track's curves (value and depth as stored) in a table.
     */
    private void _showData() {
        XYPlot plot = chartPanel.getChart().getXYPlot();
        DefaultTableModel model = new DefaultTableModel(new Object[]{"Curve", "Value", "Depth"}, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        List<XYDataset> datasets = new ArrayList<>();
        for (int i = 0; i < plot.getDatasetCount(); i++) {
            if (plot.getDataset(i) != null) {
                datasets.add(plot.getDataset(i));
            }
        }
        for (XYDataset dataset : datasets) {
            for (int s = 0; s < dataset.getSeriesCount(); s++) {
                for (int i = 0; i < dataset.getItemCount(s); i++) {
                    model.addRow(new Object[]{dataset.getSeriesKey(s), dataset.getXValue(s, i), dataset.getYValue(s, i)});
                }
            }
        }
        JDialog dialog = new JDialog(SwingUtilities.getWindowAncestor(chartPanel), "Track Data");
        dialog.add(new JScrollPane(new JTable(model)));
        dialog.setSize(360, 480);
        dialog.setLocationRelativeTo(chartPanel);
        dialog.setVisible(true);
    }
}
