/*
 * Lets the user edit the lithology settings of the wellbore that is active when the dialog opens.
 * The constructor builds the form, then reads the active project's active well and wellbore. It
 * fills the controls from that wellbore's stored settings, or disables them when there is no
 * active wellbore. The wellID and wellboreID captured at load are the keys OK later uses for both
 * the handler lookup and the project write. OK validates the step, updates or creates the settings
 * object, writes it through the wellbore IO manager, then hands it to the handler and disposes the
 * dialog. Cancel and closing the window dispose without writing anything.
 */
package com.prinonex.lithology.dialog;

import com.prinonex.petrabytes.dataorg.PetraBytes_Manager;
import com.prinonex.petrabytes.dataorg.PetraBytes_Project;
import com.prinonex.petrabytes.io.PB_WellBore_IO_Manager;
import com.prinonex.petrabytes.io.util.PB_LithologyHandler;
import com.prinonex.xkria.data.encapsulators.LithologyModuleSettings;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.witsml.schemas.x1Series.ObjWell;

/**
 * Edits the lithology module settings of the active wellbore: whether the lithology is computed
 * from the gamma-ray cut-offs or taken from a facies log, and the sampling step in metres. OK
 * stores them in the project and in the wellbore's lithology handler, where the module reads them.
 */
public class LithologyModuleSettings_Dialog extends javax.swing.JDialog {

    /**
     * Step shown when the stored settings hold none; the cut-off panel uses the same default.
     */
    private static final double DEFAULT_SAMPLING_METERS = 0.5;

    /**
     * Set only by _loadSettings when a well is active; while either ID is null the OK button is
     * disabled.
     */
    private String wellID;
    private String wellboreID;
    private JLabel wellboreJLabel;
    private JRadioButton gammaJRadioButton;
    private JRadioButton faciesJRadioButton;
    private JTextField samplingJTextField;
    private JButton okJButton;
    private JButton cancelJButton;

    public LithologyModuleSettings_Dialog(JFrame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // Must follow initComponents, because it writes into the label, radio buttons and field
        // built there.
        _loadSettings();
    }

    private void initComponents() {
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Lithology Module Settings");

        JPanel mainPanel = new JPanel(new BorderLayout(0, 5));
        mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));

        wellboreJLabel = new JLabel();
        mainPanel.add(wellboreJLabel, BorderLayout.PAGE_START);

        JPanel sourcePanel = new JPanel(new GridLayout(2, 1));
        sourcePanel.setBorder(BorderFactory.createTitledBorder("Lithology"));
        gammaJRadioButton = new JRadioButton("From gamma ray cut-offs");
        faciesJRadioButton = new JRadioButton("From facies log");
        ButtonGroup sourceGroup = new ButtonGroup();
        sourceGroup.add(gammaJRadioButton);
        sourceGroup.add(faciesJRadioButton);
        sourcePanel.add(gammaJRadioButton);
        sourcePanel.add(faciesJRadioButton);
        mainPanel.add(sourcePanel, BorderLayout.CENTER);

        JPanel samplingPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        samplingPanel.setBorder(BorderFactory.createTitledBorder("Sampling"));
        samplingPanel.add(new JLabel("Sampling (m):"));
        samplingJTextField = new JTextField(10);
        samplingPanel.add(samplingJTextField);
        mainPanel.add(samplingPanel, BorderLayout.PAGE_END);

        getContentPane().add(mainPanel, BorderLayout.CENTER);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        okJButton = new JButton("OK");
        okJButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                okJButtonActionPerformed();
            }
        });
        buttonPanel.add(okJButton);
        cancelJButton = new JButton("Cancel");
        cancelJButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });
        buttonPanel.add(cancelJButton);
        getContentPane().add(buttonPanel, BorderLayout.PAGE_END);
        // Enter in the sampling field presses OK.
        getRootPane().setDefaultButton(okJButton);

        pack();
    }

    /**
     * Shows the active wellbore's settings. Missing settings mean lithology from gamma with the
     * default step. Without an active well the controls stay disabled.
     */
    private void _loadSettings() {
        PetraBytes_Project activeProject = PetraBytes_Manager.getInstance().getActiveProject();
        ObjWell activeWell = activeProject == null ? null : activeProject.getActiveWell();
        if (activeWell != null) {
            wellID = activeWell.getUid();
            // The project keeps one active wellbore per well, looked up by the well's uid.
            wellboreID = activeProject.getActiveWellbore(wellID);
        }
        // Covers no active project, no active well, and a well with no active wellbore.
        if (wellID == null || wellboreID == null) {
            wellboreJLabel.setText("No active wellbore");
            gammaJRadioButton.setEnabled(false);
            faciesJRadioButton.setEnabled(false);
            samplingJTextField.setEnabled(false);
            okJButton.setEnabled(false);
            return;
        }
        wellboreJLabel.setText("Well: " + activeWell.getName() + "    Wellbore: " + wellboreID);
        LithologyModuleSettings settings = PB_LithologyHandler.getInstance(wellID, wellboreID).getLithModuleSettings();
        // Absent settings select gamma. For example, null settings select the gamma button and a
        // step of 0.5.
        boolean fromGamma = settings == null || settings.isUseLithologyFromGamma();
        // NaN stands for an unset step, both in stored settings and when there are none; either
        // way the default is shown.
        double sampling = settings == null ? Double.NaN : settings.getLithologySamplingRateMeter();
        if (Double.isNaN(sampling)) {
            sampling = DEFAULT_SAMPLING_METERS;
        }
        gammaJRadioButton.setSelected(fromGamma);
        faciesJRadioButton.setSelected(!fromGamma);
        samplingJTextField.setText(String.valueOf(sampling));
    }

    /**
     * Refuses a step that is not a number greater than zero. Otherwise the settings are written to
     * the project, through the open file when there is one, and handed to the lithology handler.
     */
    private void okJButtonActionPerformed() {
        double sampling;
        try {
            sampling = Double.parseDouble(samplingJTextField.getText().trim());
        } catch (NumberFormatException ex) {
            sampling = Double.NaN;
        }
        // NaN fails sampling > 0, so text that does not parse is refused here. For example "abc",
        // "0", "-1" and "Infinity" are refused, while "0.25" passes.
        if (!(sampling > 0) || Double.isInfinite(sampling)) {
            JOptionPane.showMessageDialog(this, "Sampling must be a number greater than 0", "Sampling",
                    JOptionPane.WARNING_MESSAGE);
            return;
        }
        PB_LithologyHandler handler = PB_LithologyHandler.getInstance(wellID, wellboreID);
        // An existing settings object is updated rather than replaced, so any fields this dialog
        // does not show keep their values.
        LithologyModuleSettings settings = handler.getLithModuleSettings();
        if (settings == null) {
            settings = new LithologyModuleSettings();
        }
        settings.setUseLithologyFromGamma(gammaJRadioButton.isSelected());
        settings.setLithologySamplingRateMeter(sampling);

        // The project is read again here rather than kept from _loadSettings.
        PetraBytes_Project activeProject = PetraBytes_Manager.getInstance().getActiveProject();
        String hdfFilePath = activeProject.getProject_Properties().getHDFFilePath();
        String projectName = activeProject.getProject_Properties().getProjectName();
        PB_WellBore_IO_Manager instance = PB_WellBore_IO_Manager.getInstance(hdfFilePath);
        // With an open HDF file handle, the write goes through that handle; otherwise the overload
        // that takes only the project name is used.
        if (activeProject.isFileOpen() && activeProject.getHdfFile() != null) {
            instance.updateLithologySettings(activeProject.getHdfFile(), projectName, wellID, wellboreID, settings);
        } else {
            instance.updateLithologySettings(projectName, wellID, wellboreID, settings);
        }
        // The handler receives the settings only after the project write returns, so the module
        // reads what was stored.
        handler.setLithModuleSettings(settings);
        dispose();
    }
}
