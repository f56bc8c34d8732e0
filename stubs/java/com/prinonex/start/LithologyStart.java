// The start: does the host application's part (opens a project, starts the module, main window with menus).
package com.prinonex.start;

import com.prinonex.common.utils.PrinonexProgressPanel;
import com.prinonex.interfaces.DynamicWellTopComponent;
import com.prinonex.formationmapping.util.Create_CombinedRange_XY_Plot;
import com.prinonex.formationmapping.util.Formation_Map_Plot_Manager;
import com.prinonex.lithology.actions.LithologyModuleSettings_Action;
import com.prinonex.lithology.dataorg.RockType;
import com.prinonex.lithology.dataorg.RockTypesEncapsulator;
import com.prinonex.lithology.dialog.RockType_Definition_Dialog;
import com.prinonex.lithology.dialog.NewRocktypeCreationDialg;
import com.prinonex.lithology.dialog.compositorJDialog;
import com.prinonex.lithology.dialog.lithologyTypeselectionDialog;
import com.prinonex.lithology.panels.Lithology_Panel;
import com.prinonex.lithology.util.LithologyChartPanel;
import com.prinonex.lithology.util.LithologyInputChartPanel;
import com.prinonex.lithology.util.LithologyUtilities;
import com.prinonex.lithology.util.RockTypesRegistry;
import com.prinonex.lithology.util.RocktypeXMLIO;
import com.prinonex.petrabytes.dataorg.PetraBytes_Manager;
import com.prinonex.petrabytes.dataorg.PetraBytes_Project;
import com.prinonex.petrabytes.io.PB_WellBore_IO_Manager;
import com.prinonex.petrabytes.io.util.RockTypes_Cache;
import com.prinonex.xkria.energy.plots.mod.Xkria_Log_Master_Panel;
import com.prinonex.xkria.lithology.mod.Installer;
import com.prinonex.xkria.lithology.mod.Lithology_Module_Manager;
import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import org.witsml.schemas.x1Series.ObjWell;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.Plot;
import org.openide.util.actions.SystemAction;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public class LithologyStart {

    private final JFrame frame = (JFrame) WindowManager.getDefault().getMainWindow();
    private final Map<String, Runnable> items = new LinkedHashMap<>();
    private final PetraBytes_Project project = PetraBytes_Manager.getInstance().getActiveProject();
    private final WellLogView logView = new WellLogView();

    public static void main(String[] args) throws Exception {
        PetraBytes_Manager.getInstance().openProject(args.length > 0 ? args[0] : "stubs/sample-project");
        new Installer().restored();
        SwingUtilities.invokeAndWait(() -> new LithologyStart().show(args.length > 1 ? args[1] : null));
    }

    private void show(String openAtStart) {
        items.put("Gamma Ray + Lithology", () -> {
            LithologyChartPanel track = manager().createLithologyPanel_GammaRay();
            track.update();
            window("Gamma Ray + Lithology", track);
        });
        items.put("Calculate V-shale", () -> LithologyUtilities.getInstance().calculateVShale());
        items.put("Well Formation Lithology", () -> window("Well Formation Lithology", new Lithology_Panel()));
        items.put("Formation Map", () -> chart("Formation Map", new Formation_Map_Plot_Manager().getCombinedPlot()));
        items.put("Formation Map (Combined Range)",
                () -> chart("Formation Map (Combined Range)", new Create_CombinedRange_XY_Plot().getCombinedPlot()));
        items.put("Rock Type Selection", () -> {
            lithologyTypeselectionDialog dialog = new lithologyTypeselectionDialog(frame, true,
                    RockTypes_Cache.getInstance().getRockTypesFromCache(project.getProject_Properties().getProjectName(), true));
            dialog.setLocationRelativeTo(frame);
            dialog.setVisible(true);
            JOptionPane.showMessageDialog(frame, "Low gamma: " + dialog.getLowGamma() + " (code " + dialog.getLowGammaCode()
                    + ")\nHigh gamma: " + dialog.getHighGamma() + " (code " + dialog.getHighGammaCode() + ")");
        });
        items.put("Compositor Settings", () -> {
            compositorJDialog dialog = new compositorJDialog(frame, true);
            dialog.setLocationRelativeTo(frame);
            dialog.setVisible(true);
        });
        items.put("Rock Type Definition", () -> {
            RockType_Definition_Dialog dialog = new RockType_Definition_Dialog(frame, true);
            dialog.setSize(1100, 700);
            dialog.setLocationRelativeTo(frame);
            dialog.setVisible(true);
        });
        items.put("New Rock Type", () -> {
            NewRocktypeCreationDialg dialog = new NewRocktypeCreationDialg(frame, true);
            dialog.setLocationRelativeTo(frame);
            dialog.setVisible(true);
        });
        items.put("Rock-Type Library", () -> showRockTypes("Rock-Type Library", RockTypesRegistry.getInstance().getEncapsulator()));
        items.put("Save Rock-Type Library XML", () -> {
            File file = chooseFile(true);
            if (file != null) {
                RocktypeXMLIO.saveRocktypesXML(RockTypesRegistry.getInstance().getEncapsulator(), file.getPath());
            }
        });
        items.put("Load Rock-Type XML", () -> {
            File file = chooseFile(false);
            if (file != null) {
                try {
                    showRockTypes(file.getName(), RocktypeXMLIO.loadRocktypesXML(file.getPath()));
                } catch (Exception ex) {
                    JOptionPane.showMessageDialog(frame, ex.toString(), "Load Rock-Type XML", JOptionPane.ERROR_MESSAGE);
                }
            }
        });
        items.put("Generate Rock-Type XML from Images", () -> {
            File file = chooseFile(true);
            if (file != null) {
                RocktypeXMLIO.generateRocktypeXMLFromImages(file.getPath());
            }
        });

        JMenuBar bar = new JMenuBar();
        JMenu lithology = new JMenu("Lithology");
        JToolBar toolBar = new JToolBar();
        LithologyModuleSettings_Action settingsAction = SystemAction.get(LithologyModuleSettings_Action.class);
        settingsAction.setEnabled(true);
        lithology.add(settingsAction.getMenuPresenter());
        toolBar.add(settingsAction.getToolbarPresenter());
        for (Map.Entry<String, Runnable> item : items.entrySet()) {
            JMenuItem menuItem = new JMenuItem(item.getKey());
            menuItem.addActionListener(e -> item.getValue().run());
            lithology.add(menuItem);
        }
        bar.add(lithology);
        bar.add(wellMenu());
        frame.setJMenuBar(bar);
        frame.getContentPane().add(toolBar, BorderLayout.NORTH);
        frame.getContentPane().add(PrinonexProgressPanel.getInstance(), BorderLayout.SOUTH);
        frame.getContentPane().add(logView, BorderLayout.CENTER);
        // Opened before the window shows, so that the window system lists it among the open views.
        logView.open();
        String wellID = project.getActiveWell().getUid();
        logView.showWellbore(wellID, project.getActiveWellbore(wellID));
        frame.setTitle("Lithology module - " + project.getProject_Properties().getProjectDisplayName());
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setSize(1000, 750);
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
        items.put(settingsAction.getName(), settingsAction::performAction);
        if (openAtStart != null) {
            SwingUtilities.invokeLater(items.get(openAtStart));
        }
    }

    /**
     * One item per wellbore of each well: choosing it makes that well and wellbore active.
     */
    private JMenu wellMenu() {
        JMenu menu = new JMenu("Well");
        String folder = project.getProject_Properties().getHDFFilePath();
        for (ObjWell well : project.getWells().getWellArray()) {
            Map<String, String> wellbores = PB_WellBore_IO_Manager.getInstance(folder)
                    .getWellboreNodesListWithNameAndID(null, project.getProject_Properties().getProjectName(), well.getUid());
            for (Map.Entry<String, String> wellbore : wellbores.entrySet()) {
                JMenuItem item = new JMenuItem(well.getName() + " / " + wellbore.getValue());
                item.addActionListener(e -> {
                    project.setActiveWell(well);
                    project.setActiveWellbore(well.getUid(), wellbore.getKey());
                    logView.showWellbore(well.getUid(), wellbore.getKey());
                });
                menu.add(item);
            }
        }
        return menu;
    }

    private Lithology_Module_Manager manager() {
        return Lithology_Module_Manager.getInstance("xkria.lithology", logView.getWellId(), logView.getWellBoreId());
    }

    /**
     * The well's log view: the lithology module's tracks of one wellbore side by side.
     */
    private static final class WellLogView extends TopComponent implements DynamicWellTopComponent {

        private final Xkria_Log_Master_Panel masterPanel = new Xkria_Log_Master_Panel();
        private String wellID;
        private String wellboreID;

        WellLogView() {
            setName("Well Log View");
            setLayout(new BorderLayout());
            add(masterPanel);
        }

        /**
         * The cut-off input track of the wellbore, and the lithology output track it adds beside itself.
         */
        void showWellbore(String wellID, String wellboreID) {
            this.wellID = wellID;
            this.wellboreID = wellboreID;
            masterPanel.getChartCollectionPanel().removeAll();
            Lithology_Module_Manager manager = Lithology_Module_Manager.getInstance("xkria.lithology", wellID, wellboreID);
            LithologyInputChartPanel inputTrack = (LithologyInputChartPanel) manager.createCutOffDisplayPanel(manager);
            masterPanel.addCompositor(inputTrack);
            inputTrack.createLithologyChartPanel();
            masterPanel.revalidate();
            masterPanel.repaint();
        }

        @Override
        public int getPersistenceType() {
            return PERSISTENCE_NEVER;
        }

        @Override
        public String getWellId() {
            return wellID;
        }

        @Override
        public String getWellBoreId() {
            return wellboreID;
        }

        @Override
        public JPanel getCurrentPanel() {
            return masterPanel;
        }

        /**
         * Builds the tracks again from what the project holds now.
         */
        @Override
        public void update() {
            showWellbore(wellID, wellboreID);
        }
    }

    private void window(String title, Component content) {
        JDialog dialog = new JDialog(frame, title, false);
        dialog.getContentPane().add(content);
        dialog.pack();
        dialog.setLocationRelativeTo(frame);
        dialog.setVisible(true);
    }

    private void chart(String title, Plot plot) {
        window(title, new ChartPanel(new JFreeChart(title, JFreeChart.DEFAULT_TITLE_FONT, plot, false)));
    }

    private void showRockTypes(String title, RockTypesEncapsulator rocks) {
        DefaultTableModel model = new DefaultTableModel(
                new Object[]{"Name", "Code", "Category", "Bulk Density", "Matrix TT", "Poisson Ratio", "Image"}, 0) {
            @Override
            public Class<?> getColumnClass(int column) {
                return column == 6 ? ImageIcon.class : Object.class;
            }
        };
        for (RockType r : rocks.getRockList()) {
            java.awt.Image image = RockTypesRegistry.getInstance().getRockTypeImage(r.getLithologyCode());
            model.addRow(new Object[]{r.getName(), r.getLithologyCode(), r.getCategory(), r.getBulkDensity(),
                r.getMatrixTT(), r.getPoissonRatio(), image == null ? null : new ImageIcon(image)});
        }
        JTable table = new JTable(model);
        table.setRowHeight(34);
        window(title, new JScrollPane(table));
    }

    private File chooseFile(boolean save) {
        JFileChooser chooser = new JFileChooser(new File("."));
        int answer = save ? chooser.showSaveDialog(frame) : chooser.showOpenDialog(frame);
        return answer == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
    }
}
