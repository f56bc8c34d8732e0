/*
 * Builds a dialog with unit pickers, a settings label, a five-column segment table and a row of
 * buttons, all laid out with GroupLayout and given text from the resource bundle. The constructor
 * first runs initComponents, which creates every component and the table model, and then
 * _initialize, which installs a combo-box editor on table column 4. That order is required because
 * the column model holds five columns only after the model is set. In the table, only that method
 * column can be edited. main shows the dialog on its own, under the Nimbus look and feel when it
 * is installed.
 */
package com.prinonex.lithology.dialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * Every component field stays null until the constructor has run initComponents.
 */
public class compositorJDialog extends JDialog {

    /**
     * parent owns the dialog, and modal decides whether setVisible blocks input to other windows
     * until the dialog closes.
     */
    public compositorJDialog(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        _initialize();
    }

    /**
     * Every component is constructed first, because the layouts below refer to all of them; the
     * texts and models are set next, then the panels are nested from the inside out, and pack runs
     * last.
     */
    private void initComponents() {
        mainJPanel = new JPanel();
        unitsJPanel = new JPanel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jComboBox1 = new JComboBox<>();
        jComboBox2 = new JComboBox<>();
        jComboBox3 = new JComboBox<>();
        settingsJPanel = new JPanel();
        jLabel4 = new JLabel();
        nctSegmentJPanel = new JPanel();
        jScrollPane1 = new JScrollPane();
        nctSegmentJTable = new JTable();
        jPanel1 = new JPanel();
        removeJButton = new JButton();
        importJButton = new JButton();
        exportJButton = new JButton();
        okJButton = new JButton();
        cancelJButton = new JButton();
        jButton3 = new JButton();

        // Closing from the title bar disposes the dialog instead of only hiding it.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        // This border title is a literal string, while the other panel titles come from the
        // bundle.
        unitsJPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Units"));

        // Mnemonics.setLocalizedText treats an ampersand in the bundle text as the mnemonic marker
        // and shows the text without it.
        Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(compositorJDialog.class, "compositorJDialog.jLabel1.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel2, NbBundle.getMessage(compositorJDialog.class, "compositorJDialog.jLabel2.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel3, NbBundle.getMessage(compositorJDialog.class, "compositorJDialog.jLabel3.text")); // NOI18N

        // The distance combo offers two choices; the other two combos hold a single entry each, so
        // they always show the same unit.
        jComboBox1.setModel(new DefaultComboBoxModel<>(new String[]{"meters", "feets"}));

        jComboBox2.setModel(new DefaultComboBoxModel<>(new String[]{"us/ft"}));

        jComboBox3.setModel(new DefaultComboBoxModel<>(new String[]{"gm/m3"}));

        GroupLayout unitsJPanelLayout = new GroupLayout(unitsJPanel);
        unitsJPanel.setLayout(unitsJPanelLayout);
        // Horizontally: a column of labels, a fixed 52-pixel gap, then the combos in a
        // non-resizable parallel group, so each stretches to the group's width and all three line
        // up at the widest preferred width (jComboBox1 prefers 69 pixels).
        unitsJPanelLayout.setHorizontalGroup(
                unitsJPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(unitsJPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(unitsJPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(jLabel1)
                                        .addComponent(jLabel2)
                                        .addComponent(jLabel3))
                                .addGap(52, 52, 52)
                                .addGroup(unitsJPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                        .addComponent(jComboBox2, 0, -1, Short.MAX_VALUE)
                                        .addComponent(jComboBox1, 0, 69, Short.MAX_VALUE)
                                        .addComponent(jComboBox3, 0, -1, Short.MAX_VALUE))
                                .addContainerGap(54, Short.MAX_VALUE))
        );
        // Vertically, each label shares a row with its combo; the rows are separated by an
        // unrelated-size gap and then a fixed 17 pixels, and jLabel3 sits 1 pixel lower than its
        // combo.
        unitsJPanelLayout.setVerticalGroup(
                unitsJPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(unitsJPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(unitsJPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                        .addComponent(jComboBox1)
                                        .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(unitsJPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                        .addComponent(jComboBox2)
                                        .addComponent(jLabel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addGap(17, 17, 17)
                                .addGroup(unitsJPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                        .addComponent(jComboBox3, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                        .addGroup(unitsJPanelLayout.createSequentialGroup()
                                                .addGap(1, 1, 1)
                                                .addComponent(jLabel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        settingsJPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), NbBundle.getMessage(compositorJDialog.class, "compositorJDialog.settingsJPanel.border.title"))); // NOI18N

        Mnemonics.setLocalizedText(jLabel4, NbBundle.getMessage(compositorJDialog.class, "compositorJDialog.jLabel4.text")); // NOI18N

        GroupLayout settingsJPanelLayout = new GroupLayout(settingsJPanel);
        settingsJPanel.setLayout(settingsJPanelLayout);
        // A trailing gap of at least 110 pixels follows the label and grows to take any extra
        // width.
        settingsJPanelLayout.setHorizontalGroup(
                settingsJPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(settingsJPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jLabel4)
                                .addContainerGap(110, Short.MAX_VALUE))
        );
        settingsJPanelLayout.setVerticalGroup(
                settingsJPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(settingsJPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jLabel4)
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        nctSegmentJPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), NbBundle.getMessage(compositorJDialog.class, "compositorJDialog.nctSegmentJPanel.border.title"))); // NOI18N

        // The model starts with one row whose five cells are all null, so the table shows a single
        // blank row.
        nctSegmentJTable.setModel(new DefaultTableModel(
                new Object[][]{
                        {null, null, null, null, null}
                },
                new String[]{
                        "Title 1", "Start Value", "TVD(stop)", "Stop Value", "NCT Calc. Method"
                }
        ) {
            // JTable uses these classes to choose renderers, so the three Double columns are drawn
            // with the right-aligned number renderer.
            Class[] types = new Class[]{
                    Object.class, Double.class, Double.class, Double.class, String.class
            };
            // JTable starts an editor, including the combo on column 4, only in columns whose flag
            // is true. Only the method column is editable here.
            boolean[] canEdit = new boolean[]{
                    false, false, false, false, true
            };

            // types is indexed directly, which matches the model's five columns exactly.
            public Class getColumnClass(int columnIndex) {
                return types[columnIndex];
            }

            // The row is ignored, so the method cell is editable in every row and the other four
            // cells in none.
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit[columnIndex];
            }
        });

        // Putting the table in the viewport lets the scroll pane show the table header as its
        // column header.
        jScrollPane1.setViewportView(nctSegmentJTable);

        Mnemonics.setLocalizedText(removeJButton, NbBundle.getMessage(compositorJDialog.class, "compositorJDialog.removeJButton.text")); // NOI18N

        Mnemonics.setLocalizedText(importJButton, NbBundle.getMessage(compositorJDialog.class, "compositorJDialog.importJButton.text")); // NOI18N

        Mnemonics.setLocalizedText(exportJButton, NbBundle.getMessage(compositorJDialog.class, "compositorJDialog.exportJButton.text")); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // The three buttons are indented 85 pixels and separated by unrelated-size gaps.
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                .addGap(85, 85, 85)
                                .addComponent(removeJButton)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(importJButton)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(exportJButton)
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Baseline alignment keeps the text of the three buttons on one line.
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(removeJButton)
                                        .addComponent(importJButton)
                                        .addComponent(exportJButton))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout nctSegmentJPanelLayout = new GroupLayout(nctSegmentJPanel);
        nctSegmentJPanel.setLayout(nctSegmentJPanelLayout);
        // The scroll pane's minimum width is 0, so the table can shrink to nothing, and both
        // children stretch to the panel's width.
        nctSegmentJPanelLayout.setHorizontalGroup(
                nctSegmentJPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jScrollPane1, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                        .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        // The table area is held at 114 pixels high; the gap below it absorbs any extra height,
        // which keeps the button row near the bottom.
        nctSegmentJPanelLayout.setVerticalGroup(
                nctSegmentJPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(nctSegmentJPanelLayout.createSequentialGroup()
                                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 114, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(6, 6, 6))
        );

        Mnemonics.setLocalizedText(okJButton, NbBundle.getMessage(compositorJDialog.class, "compositorJDialog.okJButton.text")); // NOI18N

        Mnemonics.setLocalizedText(cancelJButton, NbBundle.getMessage(compositorJDialog.class, "compositorJDialog.cancelJButton.text")); // NOI18N

        Mnemonics.setLocalizedText(jButton3, NbBundle.getMessage(compositorJDialog.class, "compositorJDialog.jButton3.text")); // NOI18N

        GroupLayout mainJPanelLayout = new GroupLayout(mainJPanel);
        mainJPanel.setLayout(mainJPanelLayout);
        // Units keeps its preferred width and settings takes the rest of the top row; the segment
        // panel spans the full width; the three bottom buttons start 87 pixels in, at widths of
        // 71, 71 and 72.
        mainJPanelLayout.setHorizontalGroup(
                mainJPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(mainJPanelLayout.createSequentialGroup()
                                .addComponent(unitsJPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(settingsJPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addComponent(nctSegmentJPanel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(mainJPanelLayout.createSequentialGroup()
                                .addGap(87, 87, 87)
                                .addComponent(okJButton, GroupLayout.PREFERRED_SIZE, 71, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(cancelJButton, GroupLayout.PREFERRED_SIZE, 71, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(jButton3, GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // The units and settings panels share the height of the taller one, the segment panel
        // keeps its preferred height, and at least 16 pixels separate it from the bottom buttons.
        mainJPanelLayout.setVerticalGroup(
                mainJPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(mainJPanelLayout.createSequentialGroup()
                                .addGroup(mainJPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                        .addComponent(unitsJPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(settingsJPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(nctSegmentJPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 16, Short.MAX_VALUE)
                                .addGroup(mainJPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(okJButton)
                                        .addComponent(cancelJButton)
                                        .addComponent(jButton3)))
        );

        // The content pane holds only mainJPanel, with a container gap above it and a gap below
        // that can grow.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(mainJPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(mainJPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // pack sizes the dialog from the preferred sizes computed by the layouts, so it has to
        // follow every layout set above.
        pack();
    }

    /**
     * The look and feel is set before any component is created; components built earlier would
     * keep the previous look.
     */
    public static void main(String args[]) {
        try {
            // The loop stops at the first look and feel named Nimbus; if none is installed, the
            // default stays in place.
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            // Each failure is logged with a null message plus the exception, and the launch goes
            // on with the current look and feel.
            Logger.getLogger(compositorJDialog.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(compositorJDialog.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(compositorJDialog.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UnsupportedLookAndFeelException ex) {
            Logger.getLogger(compositorJDialog.class.getName()).log(Level.SEVERE, null, ex);
        }

        // The dialog is built and shown on the event dispatch thread, as Swing requires for
        // component work.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                // A new, never-shown JFrame serves as owner, and modal true makes setVisible block
                // until the dialog closes.
                compositorJDialog dialog = new compositorJDialog(new JFrame(), true);
                dialog.addWindowListener(new WindowAdapter() {
                    public void windowClosing(WindowEvent e) {
                        // This listener is added only by main, so closing ends the program only
                        // when the dialog is launched this way.
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }

    /**
     * Column 4 is the "NCT Calc. Method" column, the only editable one. getColumn(4) throws if the
     * model has fewer columns, so this must run after initComponents. Setting a new model on the
     * table later would rebuild the columns and drop this editor.
     */
    private void _initialize() {
        TableColumn comboCol1 = nctSegmentJTable.getColumnModel().getColumn(4);
        comboCol1.setCellEditor(new CustomComboBoxEditor());
    }

    /**
     * Created in initComponents; _initialize also reads nctSegmentJTable.
     */
    private JButton cancelJButton;
    private JButton exportJButton;
    private JButton importJButton;
    private JButton jButton3;
    private JComboBox jComboBox1;
    private JComboBox jComboBox2;
    private JComboBox jComboBox3;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JPanel mainJPanel;
    private JPanel nctSegmentJPanel;
    private JTable nctSegmentJTable;
    private JButton okJButton;
    private JButton removeJButton;
    private JPanel settingsJPanel;
    private JPanel unitsJPanel;

    /**
     * One instance serves every row of the method column, so all rows share a single combo and
     * item list.
     */
    private class CustomComboBoxEditor extends DefaultCellEditor {

        /**
         * Kept so the item list can be filled when the first edit starts.
         */
        private DefaultComboBoxModel model;

        /**
         * A plain JComboBox comes with a DefaultComboBoxModel, so the cast holds;
         * DefaultCellEditor built on a combo starts editing on a single click.
         */
        public CustomComboBoxEditor() {
            super(new JComboBox());
            model =  (DefaultComboBoxModel) ((JComboBox) getComponent()).getModel();
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value,
                boolean isSelected, int row, int column) {
            // Items are added, on the first edit only, before super is called, because super
            // selects the cell value in the combo. A non-editable JComboBox only selects a value
            // already in its list; otherwise the selection is left unchanged.
            if (model.getSize() == 0) {
                // After this first fill the size is 3, so later edits add no duplicates. The
                // chosen string becomes the cell value, because DefaultCellEditor returns the
                // combo's selected item.
                model.addElement("Ratio Mthod");
                model.addElement("Eaton Mthod");
                model.addElement("Equalent Depth Mthod");
            }
            // super selects the cell's current value in the combo and returns the combo as the
            // editor component.
            return super.getTableCellEditorComponent(table, value, isSelected, row,
                    column);
        }
    }

}
