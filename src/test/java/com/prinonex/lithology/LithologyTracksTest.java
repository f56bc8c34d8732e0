/*
 * Lays out a wellbore's cut-off input track and its lithology output track in the log master panel
 * inside a 700 by 760 frame, then drives them with synthetic mouse events. Depth and gamma values
 * are turned into screen pixels through the chart's own axes and the data area of the last paint,
 * so every gesture is given in log units. Each test opens a fresh project copy and takes the
 * manager for W001/WB001. The checks read back what was stored: cut-offs from the HDF store, and
 * lithology codes from the "Lithology_Encapsulator" XML dataset. The frame is disposed after each
 * test that opened one.
 */
package com.prinonex.lithology;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prinonex.dataorg.DataSeries;
import com.prinonex.lithology.util.LithologyChartPanel;
import com.prinonex.lithology.util.LithologyInputChartPanel;
import com.prinonex.lithology.util.Lithology_Plot_Manager;
import com.prinonex.petrabytes.dataorg.PetraBytes_Manager;
import com.prinonex.petrabytes.dataorg.PetraBytes_Project;
import com.prinonex.petrabytes.io.PB_Log_IO_Manager;
import com.prinonex.petrabytes.io.util.PB_LithologyHandler;
import com.prinonex.petrabytes.io.util.RockTypes_Cache;
import com.prinonex.xkria.data.encapsulators.IntervalSegment;
import com.prinonex.xkria.data.encapsulators.LithologySegment;
import com.prinonex.xkria.data.encapsulators.RockData;
import com.prinonex.xkria.data.encapsulators.RockDataEncapsulator;
import com.prinonex.xkria.data.encapsulators.SegmentEncapsulator;
import com.prinonex.xkria.energy.lithlogy.util.LithologyCutOffSegment;
import com.prinonex.xkria.energy.lithlogy.util.LithologyEncapsulator_XML_IO;
import com.prinonex.xkria.energy.plots.mod.Xkria_Log_Master_Panel;
import com.prinonex.xkria.lithology.mod.Installer;
import com.prinonex.xkria.lithology.mod.Lithology_Module_Manager;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import ncsa.hdf.object.h5.H5File;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.data.xy.YIntervalSeriesCollection;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The input and output tracks of a wellbore, laid out in the log view as the application does, driven with the mouse.
 */
class LithologyTracksTest {

    @TempDir
    Path dir;
    /**
     * The frame and panels are set by openView on the event dispatch thread. frame stays null in
     * tests that never open the view, which closeView checks.
     */
    private JFrame frame;
    private Xkria_Log_Master_Panel masterPanel;
    private LithologyInputChartPanel input;
    private Lithology_Module_Manager manager;

    @BeforeAll
    static void startModule() {
        new Installer().restored();
    }

    @BeforeEach
    void openProject() throws Exception {
        SampleProject.openCopy(dir);
        manager = Lithology_Module_Manager.getInstance("xkria.lithology", "W001", "WB001");
    }

    @AfterEach
    void closeView() throws Exception {
        if (frame != null) {
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }

    /**
     * The input track is added to the master panel first and its output track is created after it,
     * so the chart collection is expected to hold two components. All of this runs on the event
     * dispatch thread.
     */
    private void openView() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            masterPanel = new Xkria_Log_Master_Panel();
            frame = new JFrame();
            frame.add(masterPanel);
            frame.setSize(700, 760);
            input = (LithologyInputChartPanel) manager.createCutOffDisplayPanel(manager);
            masterPanel.addCompositor(input);
            input.createLithologyChartPanel();
            frame.setVisible(true);
        });
        // getScreenDataArea comes from the last paint, so the x and y helpers only work after this
        // first paint.
        paint();
    }

    private void paint() throws Exception {
        SwingUtilities.invokeAndWait(() -> input.paintImmediately(0, 0, input.getWidth(), input.getHeight()));
    }

    /**
     * Depth is on the range axis and becomes a screen y, rounded to the nearest pixel.
     */
    private int y(double depth) {
        Rectangle2D area = input.getScreenDataArea();
        XYPlot plot = input.getChart().getXYPlot();
        return (int) Math.round(plot.getRangeAxis().valueToJava2D(depth, area, plot.getRangeAxisEdge()));
    }

    /**
     * Gamma is on the domain axis and becomes a screen x.
     */
    private int x(double gamma) {
        Rectangle2D area = input.getScreenDataArea();
        XYPlot plot = input.getChart().getXYPlot();
        return (int) Math.round(plot.getDomainAxis().valueToJava2D(gamma, area, plot.getDomainAxisEdge()));
    }

    private void mouse(int id, int x, int y, int button) throws Exception {
        // Only a left-button event carries the button-down mask. Moves pass NOBUTTON with no mask.
        int mask = button == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_DOWN_MASK : 0;
        // One click, and popupTrigger is false, so these events never open the popup menu.
        MouseEvent event = new MouseEvent(input, id, System.currentTimeMillis(), mask, x, y, 1, false, button);
        SwingUtilities.invokeAndWait(() -> input.dispatchEvent(event));
    }

    /** Hovers the point, so the track knows what lies under the pointer, then drags to the other point. */
    private void drag(int fromX, int fromY, int toX, int toY) throws Exception {
        mouse(MouseEvent.MOUSE_MOVED, fromX, fromY, MouseEvent.NOBUTTON);
        paint();
        mouse(MouseEvent.MOUSE_PRESSED, fromX, fromY, MouseEvent.BUTTON1);
        // Five drag events at 0, ¼, ½, ¾ and all of the way. From y 100 to 180 that gives 100,
        // 120, 140, 160 and 180, so the last drag lands exactly on the release point.
        for (int step = 0; step <= 4; step++) {
            mouse(MouseEvent.MOUSE_DRAGGED, fromX + (toX - fromX) * step / 4, fromY + (toY - fromY) * step / 4, MouseEvent.BUTTON1);
        }
        mouse(MouseEvent.MOUSE_RELEASED, toX, toY, MouseEvent.BUTTON1);
        paint();
    }

    private void drawSegment(double top, double bottom) throws Exception {
        // Gamma 40 is held constant, so the drag is a vertical stroke from the top depth to the
        // bottom depth.
        drag(x(40), y(top), x(40), y(bottom));
    }

    /**
     * The popup menu is searched by item text, and an AssertionError carrying that text is thrown
     * if the item is missing.
     */
    private JMenuItem menuItem(String text) {
        for (java.awt.Component c : input.getPopupMenu().getComponents()) {
            if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
                return (JMenuItem) c;
            }
        }
        throw new AssertionError(text);
    }

    private List<LithologyCutOffSegment> storedCutOffs() {
        List<LithologyCutOffSegment> result = new ArrayList<>();
        // A null result means nothing is stored, which gives an empty list.
        SegmentEncapsulator stored = manager.getCuttoffsFromHDF();
        if (stored != null) {
            for (IntervalSegment s : stored.getSegmentsMap().values()) {
                result.add((LithologyCutOffSegment) s);
            }
            // The list is sorted by top depth, so index 0 is the shallowest segment whatever its
            // key in the map.
            result.sort((a, b) -> Double.compare(a.getY1(), b.getY1()));
        }
        return result;
    }

    private Set<Integer> storedLithologyCodes() {
        // The stored lithology XML is parsed, and only the distinct rock codes are kept.
        String xml = PB_Log_IO_Manager.getInstance(dir.toString()).getSpecialLogDataset("SampleProject", "W001", "WB001",
                "Lithology_Encapsulator");
        Set<Integer> codes = new HashSet<>();
        for (IntervalSegment s : ((SegmentEncapsulator) LithologyEncapsulator_XML_IO.getObjectFromXml(xml)).getSegmentsMap().values()) {
            codes.add(((LithologySegment) s).getLithCode());
        }
        return codes;
    }

    @Test
    void inputTrackShowsTheGammaLogAndTheStoredCutOffs() throws Exception {
        // Two stored segments, 1550–1600 and 1650–1700 m. Dataset 0 of the plot is the 301-point
        // gamma log, and dataset 1 must have one series per segment.
        manager.saveCutoffEncapsulatorToHDF(LithologyComputationTest.cutOffs(
                LithologyComputationTest.cutOff(1550, 1600, 80, 3, 1), LithologyComputationTest.cutOff(1650, 1700, 80, 3, 1)));
        openView();
        XYPlot plot = input.getChart().getXYPlot();
        assertEquals(301, plot.getDataset(0).getItemCount(0));
        assertEquals(2, plot.getDataset(1).getSeriesCount());
        assertEquals(2, masterPanel.getChartCollectionPanel().getComponentCount());
    }

    @Test
    void aWellboreWithoutAGammaLogShowsAnEmptyInputTrack() throws Exception {
        // Wellbore W003/WB003 gets only copied property files and no logs. The project is reopened
        // so that the new well is found.
        Path wellbore = Files.createDirectories(dir.resolve("W003/WB003"));
        Files.copy(dir.resolve("W001/well.properties"), dir.resolve("W003/well.properties"));
        Files.copy(dir.resolve("W001/WB001/wellbore.properties"), wellbore.resolve("wellbore.properties"));
        PetraBytes_Project project = PetraBytes_Manager.getInstance().openProject(dir.toString());
        project.setActiveWell(project.getWell("W003"));
        project.setActiveWellbore("W003", "WB003");
        manager = Lithology_Module_Manager.getInstance("xkria.lithology", "W003", "WB003");
        openView();
        assertEquals(0, input.getChart().getXYPlot().getDataset(0).getItemCount(0));
    }

    @Test
    void segmentsDrawnWithTheMouseAreSavedAndGiveTheLithologyTrack() throws Exception {
        openView();
        // Two strokes must give two stored segments whose ends are within 1 m of the drawn depths.
        // The lithology must contain both rock codes, 1 and 3.
        drawSegment(1570, 1620);
        drawSegment(1680, 1720);
        List<LithologyCutOffSegment> cutOffs = storedCutOffs();
        assertEquals(2, cutOffs.size());
        assertEquals(1570, cutOffs.get(0).getY1(), 1);
        assertEquals(1720, cutOffs.get(1).getY2(), 1);
        assertEquals(Set.of(1, 3), storedLithologyCodes());
        LithologyChartPanel output = input.getCp();
        assertTrue(output.getChart().getXYPlot().getDataset().getItemCount(0) > 0);

        double cutOff = cutOffs.get(0).getX1();
        // Dragging the first segment's cut-off line at 1600 m out to gamma 110 must raise its
        // stored cut-off by more than 20.
        drag(x(cutOff), y(1600), x(110), y(1600));
        assertTrue(storedCutOffs().get(0).getX1() > cutOff + 20);
        assertEquals(Set.of(1, 3), storedLithologyCodes());

        LithologyCutOffSegment second = storedCutOffs().get(1);
        // The pointer first hovers on the second segment's cut-off line. Then a right press with
        // the popup trigger set opens the menu, whose item is looked up in the frame's layered
        // pane.
        mouse(MouseEvent.MOUSE_MOVED, x(second.getX1()), y(1700), MouseEvent.NOBUTTON);
        paint();
        MouseEvent rightClick = new MouseEvent(input, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0,
                x(second.getX1()), y(1700), 1, true, MouseEvent.BUTTON3);
        SwingUtilities.invokeAndWait(() -> input.dispatchEvent(rightClick));
        JMenuItem remove = SwingTestSupport.find(frame.getLayeredPane(), JMenuItem.class, "Remove Segment");
        // Removal asks for confirmation, and yes() answers it.
        SwingTestSupport.answerNextDialog(remove::doClick, yes());
        assertEquals(1, storedCutOffs().size());
        assertEquals(1570, storedCutOffs().get(0).getY1(), 1);

        // Clearing removes every cut-off and must leave no stored lithology codes.
        SwingTestSupport.answerNextDialog(menuItem("Clear Segments")::doClick, yes());
        assertEquals(0, storedCutOffs().size());
        assertTrue(storedLithologyCodes().isEmpty());
    }

    @Test
    void lowAndHighGammaGoToTheHoveredSegmentWhateverItsKey() throws Exception {
        // Keys 5 and 7 are used instead of positions. Setting x2 to 80 makes each cut-off line
        // vertical at 80, and hovering at 1690 m lands inside the lower segment.
        LithologyCutOffSegment upper = LithologyComputationTest.cutOff(1550, 1600, 80, 3, 1);
        LithologyCutOffSegment lower = LithologyComputationTest.cutOff(1650, 1700, 80, 3, 1);
        upper.setX2(80);
        lower.setX2(80);
        SegmentEncapsulator keyed = new SegmentEncapsulator();
        keyed.add(upper, 5);
        keyed.add(lower, 7);
        manager.saveCutoffEncapsulatorToHDF(keyed);
        openView();
        mouse(MouseEvent.MOUSE_MOVED, x(80), y(1690), MouseEvent.NOBUTTON);
        paint();
        SwingUtilities.invokeAndWait(() -> input.updateLithologyNew(4, 6));
        // Only the hovered segment, key 7, takes high-gamma code 6. Key 5 keeps its 1.
        assertEquals(6, ((LithologyCutOffSegment) input.getCuttoffEncapsulator().getSegment(7)).getHighGamma());
        assertEquals(1, ((LithologyCutOffSegment) input.getCuttoffEncapsulator().getSegment(5)).getHighGamma());
    }

    @Test
    void anInputTrackBuiltWithoutCutOffsStartsWithNone() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            JFreeChart chart = new JFreeChart(new XYPlot(new XYSeriesCollection(manager.getGammaSeries()), new NumberAxis(),
                    new NumberAxis(), new XYLineAndShapeRenderer()));
            // Passing null instead of stored cut-offs must still give an empty cut-off
            // encapsulator, not null.
            input = new LithologyInputChartPanel(manager, chart, "lithology.input", null, null, null);
        });
        assertEquals(0, input.getCuttoffEncapsulator().getSegmentsMap().size());
    }

    @Test
    void segmentPropertiesEditTheCutOffsAndRecomputeTheLithology() throws Exception {
        manager.saveCutoffEncapsulatorToHDF(LithologyComputationTest.cutOffs(LithologyComputationTest.cutOff(1570, 1620, 80, 3, 1)));
        openView();
        // A copy of Sandstone with code 15 is added to the cached project rocks. The rock combo in
        // the properties dialog must then list 15 items.
        RockDataEncapsulator projectRocks = RockTypes_Cache.getInstance().getRockTypesFromCache("SampleProject", true);
        RockData tightSand = (RockData) projectRocks.getRockDataForName("Sandstone").clone();
        tightSand.setRockName("Tight Sand");
        tightSand.setCode(15);
        projectRocks.addRockType(tightSand);
        SwingTestSupport.answerNextDialog(menuItem("Segment Properties")::doClick, dialog -> {
            JTable table = SwingTestSupport.find(dialog.getContentPane(), JTable.class, null);
            JComboBox<?> rocks = (JComboBox<?>) ((DefaultCellEditor) table.getColumnModel().getColumn(6).getCellEditor()).getComponent();
            assertEquals(15, rocks.getItemCount());
            assertEquals(1570.0, ((Number) table.getValueAt(0, 1)).doubleValue(), 1e-6);
            // Column 3 is the gamma cut-off and column 5 the high cut-off. At a cut-off of 150 the
            // whole segment is expected to take low-gamma code 3.
            table.setValueAt(150.0, 0, 3);
            table.setValueAt(160.0, 0, 5);
            SwingTestSupport.find(dialog.getContentPane(), JButton.class, "OK").doClick();
        });
        LithologyCutOffSegment edited = storedCutOffs().get(0);
        assertEquals(150, edited.getX1());
        assertEquals(160, edited.getHighGammaCutOff());
        assertEquals(Set.of(3), storedLithologyCodes());
    }

    @Test
    void changedSamplingIsKeptAndGivesWindowsOfThatSize() throws Exception {
        manager.saveCutoffEncapsulatorToHDF(LithologyComputationTest.cutOffs(LithologyComputationTest.cutOff(1570, 1620, 80, 3, 1)));
        openView();
        SwingTestSupport.answerNextDialog(menuItem("Change Sampling")::doClick, dialog -> {
            // A 5 m sampling must be kept in the wellbore settings. The 1570–1620 m segment is
            // expected to give 11 windows, none longer than 5 m; the 1e-9 allows for rounding.
            SwingTestSupport.find(dialog.getContentPane(), JTextField.class, null).setText("5");
            SwingTestSupport.find(dialog.getContentPane(), JButton.class, "OK").doClick();
        });
        assertEquals(5, PB_LithologyHandler.getInstance("W001", "WB001").getLithModuleSettings().getLithologySamplingRateMeter());
        String xml = PB_Log_IO_Manager.getInstance(dir.toString()).getSpecialLogDataset("SampleProject", "W001", "WB001",
                "Lithology_Encapsulator");
        SegmentEncapsulator lithology = (SegmentEncapsulator) LithologyEncapsulator_XML_IO.getObjectFromXml(xml);
        assertEquals(11, lithology.getSegmentsMap().size());
        for (IntervalSegment window : lithology.getSegmentsMap().values()) {
            assertTrue(window.getY2() - window.getY1() <= 5 + 1e-9);
        }
    }

    @Test
    void outputTracksShowTheStoredLithologyAndFollowItsChanges() throws Exception {
        manager.saveCutoffEncapsulatorToHDF(LithologyComputationTest.cutOffs(LithologyComputationTest.cutOff(1570, 1620, 80, 3, 1)));
        openView();
        // The lithology is recomputed and the output track rebuilt with true. Its point count must
        // then equal the number of stored lithology segments.
        SwingUtilities.invokeAndWait(input::createAndUpdateLithology);
        SwingUtilities.invokeAndWait(() -> input.createLithologyChartPanel(true));
        int before = input.getCp().getChart().getXYPlot().getDataset().getItemCount(0);
        assertEquals(manager.getLithologyEncapsulatorFromHDF().getSegmentsMap().size(), before);
        LithologyChartPanel[] tracks = new LithologyChartPanel[1];
        // The gamma ray lithology track must combine more than one dataset in its plot.
        SwingUtilities.invokeAndWait(() -> tracks[0] = manager.createLithologyPanel_GammaRay());
        XYPlot combined = tracks[0].getChart().getXYPlot();
        assertTrue(combined.getDatasetCount() > 1);

        // A new segment adds lithology, so both tracks are updated and the output track must show
        // more points than before.
        drawSegment(1680, 1720);
        SwingUtilities.invokeAndWait(() -> {
            input.getCp().update();
            tracks[0].update();
        });
        assertTrue(input.getCp().getChart().getXYPlot().getDataset().getItemCount(0) > before);
    }

    @Test
    void aTrackBuiltWithTheManagerOnTheIntervalRendererDrawsTheStoredLithology() throws Exception {
        // One 10 m window with code 3 is stored directly. The interval dataset's first start y
        // must then be its top, 1570.
        LithologySegment window = new LithologySegment();
        window.setY1(1570);
        window.setY2(1580);
        window.setLithCode(3);
        SegmentEncapsulator lithology = new SegmentEncapsulator();
        lithology.add(window, 0);
        manager.saveLithologyEncapsulatorToHDF(lithology);
        LithologyChartPanel[] track = new LithologyChartPanel[1];
        SwingUtilities.invokeAndWait(() -> {
            JFreeChart chart = Lithology_Plot_Manager.getInstance().createLithologyChartPanel(manager).getChart();
            track[0] = new LithologyChartPanel(manager, chart, manager.getLithologySeries());
            track[0].update();
        });
        assertEquals(1570, ((YIntervalSeriesCollection) track[0].getChart().getXYPlot().getDataset()).getStartYValue(0, 0));
    }

    @Test
    void aTrackBuiltThroughTheFileDrawsTheLithologyLogWithTheNewRenderer() throws Exception {
        // The property selects the other renderer path. It is cleared and the manager reset in
        // finally, so later tests use the default path.
        System.setProperty("lithology.new.impl", "true");
        try {
            Lithology_Module_Manager.reset();
            manager = Lithology_Module_Manager.getInstance("xkria.lithology", "W001", "WB001");
            LithologyChartPanel[] track = new LithologyChartPanel[1];
            SwingUtilities.invokeAndWait(() -> {
                track[0] = Lithology_Plot_Manager.getInstance().createLithologyChartPanel(null, manager);
                // The cast selects the overload that takes an H5File.
                track[0].update((H5File) null);
            });
            XYPlot plot = track[0].getChart().getXYPlot();
            assertEquals(manager.getLithologySeries(), ((XYSeriesCollection) plot.getDataset()).getSeries(0));
        } finally {
            System.clearProperty("lithology.new.impl");
            Lithology_Module_Manager.reset();
        }
    }

    @Test
    void aRangeDrawnInsideASegmentSplitsItAndOneOverItReplacesIt() throws Exception {
        openView();
        // A stroke inside 1570–1620 m splits it into 1570–1590, 1590–1600 and 1600–1620. A later
        // stroke from 1560 to 1630 covers all three and replaces them with one segment.
        drawSegment(1570, 1620);
        drawSegment(1590, 1600);
        List<LithologyCutOffSegment> cutOffs = storedCutOffs();
        assertEquals(3, cutOffs.size());
        assertEquals(1590, cutOffs.get(0).getY2(), 1);
        assertEquals(1590, cutOffs.get(1).getY1(), 1);
        assertEquals(1600, cutOffs.get(2).getY1(), 1);
        assertEquals(1620, cutOffs.get(2).getY2(), 1);

        drawSegment(1560, 1630);
        cutOffs = storedCutOffs();
        assertEquals(1, cutOffs.size());
        assertEquals(1560, cutOffs.get(0).getY1(), 1);
        assertEquals(1630, cutOffs.get(0).getY2(), 1);
    }

    /**
     * Confirmation dialogs are answered by clicking their Yes button.
     */
    private static java.util.function.Consumer<javax.swing.JDialog> yes() {
        return dialog -> SwingTestSupport.find(dialog.getContentPane(), JButton.class, "Yes").doClick();
    }
}
