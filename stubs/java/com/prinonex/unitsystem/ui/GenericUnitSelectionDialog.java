// Stand-in for the host application's GenericUnitSelectionDialog.
package com.prinonex.unitsystem.ui;

import com.prinonex.unitsystem.UOM;
import com.prinonex.unitsystem.UOMRegistry;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Lets the user pick a unit: a unit category, then one of its symbols.
 */
public class GenericUnitSelectionDialog extends JDialog {

    private static final String[] CATEGORIES = {
        "length", "gamma", "density", "slowness", "velocity", "pressure", "ucs", "modulus",
        "resistivity", "angle", "porosity", "unitless", "unknown"
    };

    private final JList<String> categoryList = new JList<>(CATEGORIES);
    private final DefaultListModel<String> unitModel = new DefaultListModel<>();
    private final JList<String> unitList = new JList<>(unitModel);
    private boolean canceled = true;
    private UOM uom;

    /**
     * @param acceptOnDoubleClick when true a double click on a unit picks it and closes the dialog
     */
    public GenericUnitSelectionDialog(Frame parent, boolean modal, boolean acceptOnDoubleClick) {
        super(parent, "Select Unit", modal);
        categoryList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        unitList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        categoryList.addListSelectionListener(e -> _fillUnits());
        if (acceptOnDoubleClick) {
            unitList.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() == 2) {
                        _accept();
                    }
                }
            });
        }
        JScrollPane categories = new JScrollPane(categoryList);
        categories.setBorder(BorderFactory.createTitledBorder("Category"));
        JScrollPane units = new JScrollPane(unitList);
        units.setBorder(BorderFactory.createTitledBorder("Unit"));
        JPanel lists = new JPanel(new GridLayout(1, 2, 6, 0));
        lists.add(categories);
        lists.add(units);

        JButton okButton = new JButton("OK");
        okButton.addActionListener(e -> _accept());
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);

        getContentPane().add(lists, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        categoryList.setSelectedIndex(0);
        pack();
    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * The unit picked, in its category and with the chosen symbol; null when cancelled.
     */
    public UOM getUom() {
        return uom;
    }

    private void _fillUnits() {
        unitModel.clear();
        String category = categoryList.getSelectedValue();
        if (category != null) {
            for (String symbol : UOMRegistry.getUnitSymbols(category)) {
                unitModel.addElement(symbol);
            }
            unitList.setSelectedIndex(0);
        }
    }

    private void _accept() {
        String category = categoryList.getSelectedValue();
        String symbol = unitList.getSelectedValue();
        if (category == null || symbol == null) {
            return;
        }
        uom = UOMRegistry.createUOM(category);
        uom.setCategory(category);
        uom.setCurrentUnitSymbol(symbol);
        canceled = false;
        dispose();
    }
}
