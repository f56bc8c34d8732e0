/*
 * Table editor for a wellbore's gamma cut-off segments, created once and shown again for each use.
 * Before each showing, openProperties receives the segments, the module manager and the display
 * unit, and setCp supplies the chart panel. openProperties loads the wellbore's rock types, adds
 * one row per LithologyCutOffSegment and records each segment's key in rowKeys, so row i maps back
 * to its segment. OK ends any open edit, validates every row, writes the rows back and creates
 * segments for extra rows. It then saves through the manager, has the panel redraw and recompute,
 * and hides the dialog. Cancel and close only hide it, and the segments are untouched because
 * edits live only in the table model until OK.
 */
package com.prinonex.lithology.dialog;

import com.prinonex.common.utils.CopyPasteTable;
import com.prinonex.lithology.util.LithologyInputChartPanel;
import com.prinonex.petrabytes.dataorg.PetraBytes_Manager;
import com.prinonex.petrabytes.dataorg.PetraBytes_Project;
import com.prinonex.petrabytes.io.util.RockTypes_Cache;
import com.prinonex.unitsystem.UOM;
import com.prinonex.unitsystem.UOMRegistry;
import com.prinonex.xkria.data.encapsulators.IntervalSegment;
import com.prinonex.xkria.data.encapsulators.RockData;
import com.prinonex.xkria.data.encapsulators.RockDataEncapsulator;
import com.prinonex.xkria.data.encapsulators.SegmentEncapsulator;
import com.prinonex.xkria.energy.lithlogy.util.LithologyCutOffSegment;
import com.prinonex.xkria.lithology.mod.Lithology_Module_Manager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * Table of the gamma cut-off segments of a wellbore: name, top and bottom in the display depth
 * unit, gamma cut-off, low and high gamma cut-offs and the low and high gamma rock types. OK writes
 * the rows back into the segments (rows pasted below the last segment become new segments),
 * saves them and has the cut-off panel redraw them and recompute the lithology.
 */
public class SegmentSettingsDialiog extends javax.swing.JDialog {

    /**
     * The indices follow the header order set in openProperties. Validation loops from TOP_COLUMN
     * to HIGH_ROCK_COLUMN, so these numbers must stay contiguous.
     */
    private static final int NAME_COLUMN = 0;
    private static final int TOP_COLUMN = 1;
    private static final int BOTTOM_COLUMN = 2;
    private static final int CUTOFF_COLUMN = 3;
    private static final int LOW_CUTOFF_COLUMN = 4;
    private static final int HIGH_CUTOFF_COLUMN = 5;
    private static final int LOW_ROCK_COLUMN = 6;
    private static final int HIGH_ROCK_COLUMN = 7;
    /**
     * Segment keys run from 0 to 99; the cut-off panel reserves 100 for "no segment".
     */
    private static final int MAX_SEGMENT_KEYS = 100;

    /**
     * Null until openProperties runs; OK then only hides the dialog.
     */
    private SegmentEncapsulator cutoffs;
    private Lithology_Module_Manager mgr;
    private LithologyInputChartPanel cp;
    private String depthUnit;
    /**
     * Converts between metres, the stored unit, and depthUnit, the unit shown in the table.
     */
    private UOM lengthUnit;
    /**
     * Segment key of each table row, in row order. Rows past the end of this list are new.
     */
    private final List<Integer> rowKeys = new ArrayList<>();
    /**
     * Rock-type names of the wellbore by code, in the wellbore's order.
     */
    private final Map<Integer, String> rockNames = new LinkedHashMap<>();
    private DefaultTableModel tableModel;
    private CopyPasteTable segmentsJTable;
    private JComboBox<Integer> rockTypeJComboBox;
    private JButton okJButton;
    private JButton cancelJButton;

    public SegmentSettingsDialiog(JFrame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    private void initComponents() {
        // Hiding instead of disposing keeps the instance for the next openProperties call.
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        setTitle("Segment Properties");
        setPreferredSize(new Dimension(860, 320));

        // Every column except the name is typed Object, so numbers from loading, Integer codes
        // from the combo box and text from a paste all fit; _toDouble reads each of them.
        tableModel = new DefaultTableModel(0, 8) {
            @Override
            public Class<?> getColumnClass(int columnIndex) {
                if (columnIndex == NAME_COLUMN) {
                    return String.class;
                }
                return Object.class;
            }
        };
        segmentsJTable = new CopyPasteTable();
        segmentsJTable.setModel(tableModel);
        segmentsJTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        segmentsJTable.setCellSelectionEnabled(true);
        segmentsJTable.getTableHeader().setReorderingAllowed(false);
        new SegmentSettingsCopyPasteExcelAdapter(segmentsJTable);

        rockTypeJComboBox = new JComboBox<>();
        // The combo box holds Integer codes; this renderer shows each one with its rock-type name
        // in the drop-down list.
        rockTypeJComboBox.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index,
                    boolean isSelected, boolean cellHasFocus) {
                return super.getListCellRendererComponent(list, _rockTypeText(value), index, isSelected,
                        cellHasFocus);
            }
        });

        JScrollPane jScrollPane1 = new JScrollPane(segmentsJTable);
        JPanel tablePanel = new JPanel(new BorderLayout());
        tablePanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
        tablePanel.add(jScrollPane1, BorderLayout.CENTER);
        tablePanel.add(new JLabel("Rows pasted from a spreadsheet (Ctrl+V) below the last segment are added as new segments."),
                BorderLayout.PAGE_END);
        getContentPane().add(tablePanel, BorderLayout.CENTER);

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
                _stopEditing();
                setVisible(false);
            }
        });
        buttonPanel.add(cancelJButton);
        getContentPane().add(buttonPanel, BorderLayout.PAGE_END);

        pack();
    }

    /**
     * Fills the table from the segments. Depths are stored in metres and shown in depthUnit, the
     * display unit of measured depth.
     */
    public void openProperties(SegmentEncapsulator cutoffs, Lithology_Module_Manager mgr, String depthUnit) {
        this.cutoffs = cutoffs;
        this.mgr = mgr;
        this.depthUnit = depthUnit;
        // Falls back to a generic length unit when the segments carry none.
        lengthUnit = cutoffs.getyUnits() != null ? cutoffs.getyUnits() : UOMRegistry.createUOM("length");
        // Reads the well and wellbore IDs from mgr, so mgr must be non-null whenever a project is
        // active. This must also run before _initRockTypeColumns, which reads rockNames.
        _loadRockTypes();
        // Commits any edit still open from an earlier showing, so it lands in the old rows, which
        // are cleared below.
        _stopEditing();
        // Replacing the identifiers changes the table structure, which rebuilds the table's
        // columns. The rock-type renderer and editor are therefore attached again at the end.
        tableModel.setColumnIdentifiers(new Object[]{"Name", "Top (" + depthUnit + ")", "Bottom (" + depthUnit + ")",
            "Gamma Cutoff", "Low Gamma Cutoff", "High Gamma Cutoff", "Low Gamma Rock Type", "High Gamma Rock Type"});
        tableModel.setRowCount(0);
        rowKeys.clear();
        // The map's iteration order decides both the row order and the order of rowKeys.
        for (Map.Entry<Integer, IntervalSegment> entry : cutoffs.getSegmentsMap().entrySet()) {
            // Segments of other types get no row and no key, so OK leaves them as they are.
            if (!(entry.getValue() instanceof LithologyCutOffSegment)) {
                continue;
            }
            LithologyCutOffSegment segment = (LithologyCutOffSegment) entry.getValue();
            rowKeys.add(entry.getKey());
            // Depths are converted for display. For example, a Y1 of 1000 m shown in feet reads
            // about 3280.84. NaN values become empty cells through _cell, and an empty cell fails
            // validation.
            tableModel.addRow(new Object[]{segment.getSegmentName(),
                _cell(lengthUnit.convert(segment.getY1(), "m", depthUnit)),
                _cell(lengthUnit.convert(segment.getY2(), "m", depthUnit)),
                _cell(segment.getX1()), _cell(segment.getLowGammaCutOff()), _cell(segment.getHighGammaCutOff()),
                segment.getLowGamma(), segment.getHighGamma()});
        }
        _initRockTypeColumns();
    }

    /**
     * The panel that shows the segments; it redraws them and recomputes the lithology after OK.
     */
    public void setCp(LithologyInputChartPanel cp) {
        this.cp = cp;
    }

    /**
     * The wellbore's rock types, which name the codes in the rock-type columns and fill their
     * choice lists.
     */
    private void _loadRockTypes() {
        rockNames.clear();
        PetraBytes_Project activeProject = PetraBytes_Manager.getInstance().getActiveProject();
        if (activeProject == null) {
            return;
        }
        String projectName = activeProject.getProject_Properties().getProjectName();
        RockDataEncapsulator rockTypes = RockTypes_Cache.getInstance().getWellboreRockTypesFromCache(projectName,
                mgr.getWellID(), mgr.getWellboreID());
        if (rockTypes != null) {
            for (RockData rockData : rockTypes.getRockTypeList()) {
                // A duplicate code replaces the earlier name but keeps the first code's position.
                rockNames.put(rockData.getCode(), rockData.getRockName());
            }
        }
    }

    private void _initRockTypeColumns() {
        // The list is emptied first, so codes from a previously opened wellbore do not remain.
        rockTypeJComboBox.removeAllItems();
        for (Integer code : rockNames.keySet()) {
            rockTypeJComboBox.addItem(code);
        }
        // One renderer and one combo box serve both rock-type columns; only one cell can be edited
        // at a time.
        DefaultTableCellRenderer rockTypeRenderer = new DefaultTableCellRenderer() {
            @Override
            protected void setValue(Object value) {
                super.setValue(_rockTypeText(value));
            }
        };
        for (int column : new int[]{LOW_ROCK_COLUMN, HIGH_ROCK_COLUMN}) {
            segmentsJTable.getColumnModel().getColumn(column).setCellRenderer(rockTypeRenderer);
            segmentsJTable.getColumnModel().getColumn(column).setCellEditor(new DefaultCellEditor(rockTypeJComboBox));
        }
    }

    /**
     * A code is shown with its rock-type name when the wellbore has one. Pasted codes arrive as
     * decimals and are shown as whole numbers.
     */
    private String _rockTypeText(Object value) {
        // For example, a pasted "3.0" or the Integer 3 becomes 3 and is shown as "name (3)", while
        // 3.7 is truncated to 3.
        double code = _toDouble(value);
        if (Double.isNaN(code)) {
            // Text that is not a number is shown unchanged, and an empty cell shows nothing.
            return value == null ? "" : value.toString();
        }
        String name = rockNames.get((int) code);
        return name == null ? String.valueOf((int) code) : name + " (" + (int) code + ")";
    }

    private static Object _cell(double value) {
        // NaN becomes null, so the cell is blank instead of showing "NaN".
        return Double.isNaN(value) ? null : value;
    }

    /**
     * Cells hold numbers from the table, or text after a paste; anything else is NaN.
     */
    private static double _toDouble(Object value) {
        // Covers both the Double values set by openProperties and the Integer codes chosen in the
        // combo box.
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value != null) {
            try {
                return Double.parseDouble(value.toString().trim());
            } catch (NumberFormatException ex) {
                return Double.NaN;
            }
        }
        return Double.NaN;
    }

    private void _stopEditing() {
        if (segmentsJTable.isEditing()) {
            // Committing the edit puts the editor's value into the model before it is read or
            // discarded.
            segmentsJTable.getCellEditor().stopCellEditing();
        }
    }

    private void okJButtonActionPerformed() {
        _stopEditing();
        // openProperties has not been called, so there is nothing to write.
        if (cutoffs == null) {
            setVisible(false);
            return;
        }
        String error = _validateRows();
        if (error != null) {
            JOptionPane.showMessageDialog(this, error, "Segment Properties", JOptionPane.WARNING_MESSAGE);
            return;
        }
        // Runs only after every row has passed, so bad input never leaves the segments half
        // updated.
        _writeRows();
        if (mgr != null) {
            // The segments are saved before the panel re-reads them and recomputes the lithology.
            mgr.saveCutoffEncapsulatorToHDF(cutoffs);
        }
        if (cp != null) {
            cp.initCutoffs();
            cp.createAndUpdateLithology();
        }
        setVisible(false);
    }

    /**
     * Every row needs all seven numbers, top above bottom, the gamma cut-off between the low and
     * high cut-offs, and no overlap with another row. Returns the first problem, or null.
     */
    private String _validateRows() {
        int rowCount = tableModel.getRowCount();
        // More than 100 rows would need a key beyond 99, and 100 is reserved for "no segment".
        if (rowCount > MAX_SEGMENT_KEYS) {
            return "At most " + MAX_SEGMENT_KEYS + " segments are allowed";
        }
        for (int row = 0; row < rowCount; row++) {
            // The name column is not checked, so a segment may have an empty name.
            for (int column = TOP_COLUMN; column <= HIGH_ROCK_COLUMN; column++) {
                if (Double.isNaN(_toDouble(tableModel.getValueAt(row, column)))) {
                    return "Row " + (row + 1) + ": " + tableModel.getColumnName(column) + " must be a number";
                }
            }
            double top = _value(row, TOP_COLUMN);
            double bottom = _value(row, BOTTOM_COLUMN);
            // Depth grows downward. For example, a top of 1200 and a bottom of 1100 is refused,
            // and equal values are refused too.
            if (top >= bottom) {
                return "Row " + (row + 1) + ": the top must be above the bottom";
            }
            double cutoff = _value(row, CUTOFF_COLUMN);
            // The bounds are strict. With low 40 and high 90, a cut-off of 60 passes, while 40 or
            // 90 fails.
            if (cutoff <= _value(row, LOW_CUTOFF_COLUMN) || cutoff >= _value(row, HIGH_CUTOFF_COLUMN)) {
                return "Row " + (row + 1) + ": the gamma cutoff must lie between the low and high gamma cutoffs";
            }
            // Each row is compared only with the rows above it, so each pair is checked once.
            // Intervals that only touch are allowed: 100–200 and 200–300 pass, but 150–300
            // overlaps 100–200.
            for (int other = 0; other < row; other++) {
                if (top < _value(other, BOTTOM_COLUMN) && _value(other, TOP_COLUMN) < bottom) {
                    return "Rows " + (other + 1) + " and " + (row + 1) + " overlap";
                }
            }
        }
        return null;
    }

    private double _value(int row, int column) {
        return _toDouble(tableModel.getValueAt(row, column));
    }

    /**
     * Writes each row into its segment, depths back in metres. A row without a segment gets a new
     * one under the smallest free key.
     */
    private void _writeRows() {
        for (int row = 0; row < tableModel.getRowCount(); row++) {
            LithologyCutOffSegment segment;
            // Rows that existed at open map to their keys; rows past rowKeys came from a paste.
            if (row < rowKeys.size()) {
                segment = (LithologyCutOffSegment) cutoffs.getSegment(rowKeys.get(row));
            } else {
                segment = new LithologyCutOffSegment();
                // Searches upward from 0 for the smallest free key. For example, with keys 0, 1
                // and 3 taken, the new segment gets 2.
                int key = 0;
                while (cutoffs.getSegmentsMap().containsKey(key)) {
                    key++;
                }
                cutoffs.add(segment, key);
                // Recording the key means a second OK updates this segment instead of creating
                // another one.
                rowKeys.add(key);
            }
            Object name = tableModel.getValueAt(row, NAME_COLUMN);
            segment.setSegmentName(name == null ? null : name.toString());
            // Converts back from the display unit to metres, the reverse of openProperties.
            segment.setY1(lengthUnit.convert(_value(row, TOP_COLUMN), depthUnit, "m"));
            segment.setY2(lengthUnit.convert(_value(row, BOTTOM_COLUMN), depthUnit, "m"));
            // Both ends take the same cut-off value, and loading reads only X1.
            segment.setX1(_value(row, CUTOFF_COLUMN));
            segment.setX2(_value(row, CUTOFF_COLUMN));
            segment.setLowGammaCutOff(_value(row, LOW_CUTOFF_COLUMN));
            segment.setHighGammaCutOff(_value(row, HIGH_CUTOFF_COLUMN));
            // The cast truncates toward zero, so 3.9 is stored as 3, the same code _rockTypeText
            // shows.
            segment.setLowGamma((int) _value(row, LOW_ROCK_COLUMN));
            segment.setHighGamma((int) _value(row, HIGH_ROCK_COLUMN));
        }
    }
}
