/*
 * Runs the module's settings action, manager and utilities against a fresh copy of the sample
 * project for each test, on well W001 and wellbore WB001 unless the test switches to W002/WB002.
 * The module is started once for the class, and each test reopens the project into its own
 * temporary directory. stored reads back a wellbore's special dataset as text: the settings tests
 * search it as a string, the log tests parse it into a WITSML log, and the refusal test expects
 * null when nothing was written. Dialogs opened by the action are answered through
 * SwingTestSupport.answerNextDialog with a callback that fills in and closes them.
 */
package com.prinonex.lithology;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prinonex.common.utils.PrinonexProgressPanel;
import com.prinonex.dataorg.DataSeries;
import com.prinonex.lithology.actions.LithologyModuleSettings_Action;
import com.prinonex.lithology.util.LithologyUtilities;
import com.prinonex.petrabytes.dataorg.PB_DataSeriesRegistry;
import com.prinonex.petrabytes.dataorg.PetraBytes_Project;
import com.prinonex.petrabytes.io.PB_Data_Accessor;
import com.prinonex.petrabytes.io.PB_Log_IO_Manager;
import com.prinonex.petrabytes.io.util.PB_LithologyHandler;
import com.prinonex.xkria.data.encapsulators.LithologyModuleSettings;
import com.prinonex.xkria.data.encapsulators.SegmentEncapsulator;
import com.prinonex.xkria.energy.lithlogy.util.LithologyCutOffSegment;
import com.prinonex.xkria.lithology.mod.Installer;
import com.prinonex.xkria.lithology.mod.Lithology_Module_Manager;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.openide.util.actions.SystemAction;
import org.witsml.schemas.x1Series.ObjLog;

/**
 * The module's calls on an open project: settings, cut-offs, lithology and V-shale logs, water depth.
 */
class LithologyModuleTest {

    /**
     * JUnit injects a new directory for each test, so no test sees files another test wrote.
     */
    @TempDir
    Path dir;
    PetraBytes_Project project;

    @BeforeAll
    static void startModule() {
        new Installer().restored();
    }

    @BeforeEach
    void open() throws Exception {
        project = SampleProject.openCopy(dir);
    }

    /**
     * The project name comes from the opened copy, so the read matches wherever the copy was
     * placed.
     */
    private String stored(String wellboreDataset) {
        return PB_Log_IO_Manager.getInstance(dir.toString()).getSpecialLogDataset(
                project.getProject_Properties().getProjectName(), "W001", "WB001", wellboreDataset);
    }

    @Test
    void settingsActionOpensTheDialogWhoseChoiceIsKeptForTheWellbore() throws Exception {
        LithologyModuleSettings_Action action = SystemAction.get(LithologyModuleSettings_Action.class);
        action.setEnabled(true);
        SwingTestSupport.answerNextDialog(action::performAction, dialog -> {
            // Choosing the facies log turns gamma-based lithology off. The 2.5 m sampling must
            // then appear both in the handler's settings and in the stored settings dataset.
            SwingTestSupport.find(dialog.getContentPane(), JRadioButton.class, "From facies log").setSelected(true);
            SwingTestSupport.find(dialog.getContentPane(), JTextField.class, null).setText("2.5");
            SwingTestSupport.find(dialog.getContentPane(), JButton.class, "OK").doClick();
        });
        LithologyModuleSettings settings = PB_LithologyHandler.getInstance("W001", "WB001").getLithModuleSettings();
        assertFalse(settings.isUseLithologyFromGamma());
        assertEquals(2.5, settings.getLithologySamplingRateMeter());
        assertTrue(stored("Lithology_Module_Settings").contains("2.5"));
    }

    @Test
    void settingsRefuseASamplingThatIsNotAPositiveNumber() throws Exception {
        LithologyModuleSettings_Action action = SystemAction.get(LithologyModuleSettings_Action.class);
        JDialog[] settingsDialog = new JDialog[1];
        SwingTestSupport.answerNextDialog(action::performAction, dialog -> {
            settingsDialog[0] = dialog;
            // Zero is not a positive sampling, so clicking OK is expected to raise a further
            // dialog. The extra thread is started before the click, so it is already waiting for
            // that dialog and disposes it.
            SwingTestSupport.find(dialog.getContentPane(), JTextField.class, null).setText("0");
            new Thread(() -> {
                try {
                    SwingTestSupport.answerNextDialog(() -> { }, JDialog::dispose);
                } catch (Exception ex) {
                    throw new IllegalStateException(ex);
                }
            }).start();
            SwingTestSupport.find(dialog.getContentPane(), JButton.class, "OK").doClick();
            dialog.dispose();
        });
        // The refused value must leave no settings dataset stored for the wellbore.
        assertEquals(null, stored("Lithology_Module_Settings"));
    }

    @Test
    void toolbarButtonShowsForOneProductAndNotTheOther() {
        LithologyModuleSettings_Action action = SystemAction.get(LithologyModuleSettings_Action.class);
        // The toolbar button's visibility depends on this system property. It is cleared at the
        // end so later tests run without it.
        System.setProperty("prinonex.product", "GEOSmart");
        assertTrue(action.getToolbarPresenter().isVisible());
        System.setProperty("prinonex.product", "PetraView");
        assertFalse(action.getToolbarPresenter().isVisible());
        System.clearProperty("prinonex.product");
    }

    @Test
    void whileACalculationRunsTheActionOnlySaysSo() throws Exception {
        // A determinate progress bar marks a calculation as running. The action is then expected
        // to show only a dialog titled "Calculation is Running". finally ends the progress, so
        // later tests do not see a running calculation.
        PrinonexProgressPanel.getInstance().initProgressBarDeterminate("Calculating", 10, false, false);
        String[] shown = new String[1];
        try {
            SwingTestSupport.answerNextDialog(SystemAction.get(LithologyModuleSettings_Action.class)::performAction, dialog -> {
                shown[0] = dialog.getTitle();
                dialog.dispose();
            });
        } finally {
            PrinonexProgressPanel.getInstance().finish();
        }
        assertEquals("Calculation is Running", shown[0]);
    }

    @Test
    void cutOffsSavedForAWellboreGiveItsLithologyAndVShaleLogs() throws Exception {
        Lithology_Module_Manager manager = Lithology_Module_Manager.getInstance("xkria.lithology", "W001", "WB001");
        // One segment from 1550 to 1650 m with cut-off 85 and explicit low and high cut-offs of 45
        // and 110. Rock code 3 is the low-gamma rock and 1 the high-gamma rock.
        LithologyCutOffSegment drawn = LithologyComputationTest.cutOff(1550, 1650, 85, 3, 1);
        drawn.setLowGammaCutOff(45);
        drawn.setHighGammaCutOff(110);
        SegmentEncapsulator cutOffs = LithologyComputationTest.cutOffs(drawn);
        manager.saveCutoffEncapsulatorToHDF(cutOffs);
        // After reset, getInstance returns a new manager, so the cut-offs below are read back from
        // what was saved and not from the earlier instance.
        Lithology_Module_Manager.reset();
        manager = Lithology_Module_Manager.getInstance("xkria.lithology", "W001", "WB001");
        SegmentEncapsulator readBack = manager.getCuttoffsFromHDF();
        LithologyCutOffSegment segment = (LithologyCutOffSegment) readBack.getSegment(0);
        assertEquals(1550, segment.getY1());
        assertEquals(85, segment.getX1());
        assertEquals(1, segment.getHighGamma());

        DataSeries gamma = manager.getCompositeGammaLog();
        // The lithology is computed at 0.5 m sampling into the manager's own lithology series,
        // which saveOrUpdateLithologyLogHDF then writes.
        LithologyUtilities.getInstance().updateLithologyLog(readBack, manager.getLithologySeries(), gamma, 0.5, "gAPI", "m");
        manager.saveOrUpdateLithologyLogHDF();
        DataSeries lithology = PB_Data_Accessor.getInstance(dir.toString()).getSeriesFromObjLog("Lithology",
                ObjLog.Factory.parse(stored("lithology")));
        assertTrue(lithology.getItemCount() > 100);
        for (int i = 0; i < lithology.getItemCount(); i++) {
            int code = lithology.getX(i).intValue();
            assertTrue(code == 1 || code == 3);
            // Every depth must lie within the segment. The extra half metre allows the last sample
            // to end one sampling step past the bottom.
            assertTrue(lithology.getY(i).doubleValue() >= 1550 && lithology.getY(i).doubleValue() <= 1650 + 0.5);
        }

        // The V-shale log is computed without arguments and then read back from the wellbore's
        // stored vshale dataset.
        LithologyUtilities.getInstance().calculateVShale();
        DataSeries vshale = PB_Data_Accessor.getInstance(dir.toString()).getSeriesFromObjLog("vshale",
                ObjLog.Factory.parse(stored("vshale")));
        assertTrue(vshale.getItemCount() > 100);
        boolean clean = false;
        boolean shale = false;
        boolean between = false;
        // Every value must lie within 0 to 1, and fully clean (0), fully shale (1) and in-between
        // values must each occur at least once.
        for (int i = 0; i < vshale.getItemCount(); i++) {
            double v = vshale.getX(i).doubleValue();
            assertTrue(v >= 0 && v <= 1);
            clean |= v == 0;
            shale |= v == 1;
            between |= v > 0 && v < 1;
        }
        assertTrue(clean && shale && between);
    }

    @Test
    void resetKeepsTheSharedGammaLogAndCachingKeepsTheLithologyPoints() throws Exception {
        Lithology_Module_Manager manager = Lithology_Module_Manager.getInstance("xkria.lithology", "W001", "WB001");
        // The panel is built on the event dispatch thread. The gamma series it loads is held by
        // the test across the reset and must still have its 301 points.
        SwingUtilities.invokeAndWait(manager::createLithologyPanel_GammaRay);
        DataSeries gamma = manager.getGammaSeries();
        Lithology_Module_Manager.reset();
        assertEquals(301, gamma.getItemCount());

        // The active well and wellbore are switched to W002/WB002 before the manager for that
        // wellbore is fetched.
        project.setActiveWell(project.getWells().getWellArray()[1]);
        project.setActiveWellbore("W002", "WB002");
        manager = Lithology_Module_Manager.getInstance("xkria.lithology", "W002", "WB002");
        manager.getLithologySeries().add(3, 1500);
        manager.getLithologySeries().add(3, 1510);
        // The two added points must be found in the shared registry under the lithology key for
        // W002/WB002.
        manager.updateLithologySeriesOnCache();
        assertEquals(2, PB_DataSeriesRegistry.getInstance().getDataSeries("lithologyLog.key", "W002", "WB002").getItemCount());
    }

    @Test
    void dataChangeNotifiesTheDownstreamModules() {
        // notifyDataChangeEvent's output is captured from System.out, and the original stream is
        // restored in finally even if the call throws.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            Lithology_Module_Manager.getInstance("xkria.lithology", "W001", "WB001").notifyDataChangeEvent();
        } finally {
            System.setOut(out);
        }
        // The captured text must name both downstream modules.
        assertTrue(printed.toString().contains("xkria.pseudodensity"));
        assertTrue(printed.toString().contains("rockproperties.ucs"));
    }

    @Test
    void airGapAndWaterDepthAreTakenInMetres() {
        project.setActiveWell(project.getWells().getWellArray()[1]);
        project.setActiveWellbore("W002", "WB002");
        Lithology_Module_Manager manager = Lithology_Module_Manager.getInstance("xkria.lithology", "W002", "WB002");
        manager.updateWaterDepth();
        // Well W002's air gap of 82 and water depth of 350 are expected to be read in feet and
        // converted: 82 × 0.3048 = 24.9936 m and 350 × 0.3048 = 106.68 m.
        assertEquals(82 * 0.3048, manager.getAirgapMeters(), 1e-9);
        assertEquals(350 * 0.3048, manager.getWaterDepthMeters(), 1e-9);
    }
}
