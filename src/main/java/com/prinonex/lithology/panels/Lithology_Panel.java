/*
 * Shows a well's formations in an editable table and moves them to and from the Well_Lithology
 * model. Each row holds eight cells: a name, a rock type, four depths, a fill color and a rock
 * image. The Add and Remove buttons change rows directly. Picking a rock in the combo editor puts
 * the matching classpath image into the row's image cell. Import reads a file through
 * Lithology_JAXB and appends its formations as new rows. Export and getWell_lithology rebuild a
 * fresh Well_Lithology from the table through _updateLithology, so the table is the only copy
 * being edited.
 */
package com.prinonex.lithology.panels;

import com.prinonex.lithology.dataorg.Formation;
import com.prinonex.lithology.dataorg.Lithology_JAXB;
import com.prinonex.lithology.dataorg.RockType;
import com.prinonex.lithology.dataorg.Well_Lithology;
import com.prinonex.lithology.dataorg.Well_Manager;
import com.prinonex.lithology.util.ColorTableCellRenderer;
import com.prinonex.lithology.util.ReadLithologyImages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.xml.bind.JAXBException;

public class Lithology_Panel extends JPanel {

    /**
     * Scratch state written by ComboBoxListener and searchImage on each rock pick; it is
     * overwritten on every call.
     */
    String pathToImageSortBy;
    ImageIcon sortByIcon;

    URL imageUrl;

	JComboBox jcombo = new JComboBox();
	DefaultTableModel dtm;
	DefaultTableCellRenderer tableCellRenderer;
	DefaultListCellRenderer listRenderer;
	JLabel rockImageLabel;
	int cmboBoxCount = 1;
	JComboBox comboBox;
	String comboBoxItem[];
	String imagePath[];
	Well_Manager well_Manager;
	Well_Lithology well_lithology;
	Lithology_JAXB lithology_JAXB;
	 String rockTypes[];
	 
	int i = 0;
	/**
	 * Both maps are keyed by the view row that was selected when the combo fired. The first holds
	 * the combo index and the second holds the rock name.
	 */
	Map<Integer, Integer> rowRockIndexMap;// Public static map can also be made
	Map<Integer, String> rowRockNameMap; // Public static map can also be made
	
    public JTable getFormationsWellIntersectionsTable() {
        return formationsWellIntersectionsTable;
    }

	/**
	 * The order matters: initComponents must build the table before its model is cast and before
	 * init() attaches editors and renderers to columns 1, 6 and 7.
	 */
	public Lithology_Panel() {
		initComponents();
		dtm = (DefaultTableModel) formationsWellIntersectionsTable.getModel();
		well_Manager = new Well_Manager();
		rowRockIndexMap = new TreeMap();
		rowRockNameMap = new TreeMap();
		init();
		IconTableCellRenderer itcr = new IconTableCellRenderer();
		// Column 7 holds the rock icons. The renderer casts each value there to ImageIcon, so that
		// column may only hold an ImageIcon or null.
		TableColumn column = formationsWellIntersectionsTable.getColumnModel()
				.getColumn(7);
		column.setCellRenderer(itcr);
		well_lithology = new Well_Lithology();
		lithology_JAXB = new Lithology_JAXB();
	}
	/**
	 * Runs after initComponents, so the row height of 40 set here replaces the 25 set there.
	 */
	public void init() {
		// These names fill the rock editor, and each name also becomes part of an image path
		// (images/<name>.png) when a rock is picked.
		rockTypes = ReadLithologyImages.readImageName();
		// One shared combo box edits column 1 in every row. Its listener works out which row is
		// affected from the table's current selection.
		comboBox = new JComboBox(rockTypes);
		TableColumn column = formationsWellIntersectionsTable.getColumnModel()
				.getColumn(1);
		TableCellEditor editor = new DefaultCellEditor(comboBox);
		column.setCellEditor(editor);
		TableColumn col = formationsWellIntersectionsTable.getColumnModel()
				.getColumn(6);
		ColorTableCellRenderer colorcellrenderer = new ColorTableCellRenderer();
		col.setCellRenderer(colorcellrenderer);
		// The check uses getSelectedColumn, which is a view index. It matches model column 6 only
		// because header reordering is turned off.
		formationsWellIntersectionsTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (formationsWellIntersectionsTable.getSelectedColumn() == 6) {
					showFillColorChooserDialog();
				}
			}
		});
		comboBox.addActionListener(new ComboBoxListener());
		formationsWellIntersectionsTable.setRowHeight(40);
		formationsWellIntersectionsTable.setGridColor(Color.gray);
		formationsWellIntersectionsTable.setShowGrid(true);
	}

	/**
	 * Stores the chosen color as an RGB int in column 6 of every selected row, not just the row
	 * that was clicked.
	 */
	private void showFillColorChooserDialog() { 
		String title = "Select Color";
		// With no row selected, no dialog opens. A cancelled dialog returns null and leaves every
		// cell unchanged.
		int selectedRow = formationsWellIntersectionsTable.getSelectedRow();
		if (selectedRow != -1) {

			Color color = JColorChooser.showDialog(Lithology_Panel.this, title,
					Color.gray);
			if (color != null) { // Necessary to allow user to cancel color
									// selection
				int[] selectedRows = formationsWellIntersectionsTable
						.getSelectedRows();
				for (int c = 0; c < selectedRows.length; c++) {
					formationsWellIntersectionsTable.setValueAt(
							color.getRGB(), selectedRows[c], 6);
				}
			}
		}
	}
	/**
	 * Rebuilds the model from the current table before returning it. A NumberFormatException from
	 * a blank or non-numeric depth cell reaches the caller.
	 */
	public Well_Lithology getWell_lithology() {
		_updateLithology();
		return well_lithology;
	}
	
	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">
	private void initComponents() {

		jFileChooser1 = new JFileChooser();
		jPanel1 = new JPanel();
		jScrollPane1 = new JScrollPane();
		formationsWellIntersectionsTable = new JTable();
		jPanel2 = new JPanel();
		addButton = new JButton();
		removeButton = new JButton();
		importButton = new JButton();
		exportButton = new JButton();

		setPreferredSize(new Dimension(725, 500));
		setLayout(new BorderLayout());

		jPanel1.setBorder(BorderFactory
				.createTitledBorder("Formations -Well Intersections"));
		jPanel1.setPreferredSize(new Dimension(471, 217));
		jPanel1.setLayout(new BorderLayout());

		// Every column index used in this class (0 to 7) depends on this header order. Adding or
		// moving a column means updating each getValueAt and setValueAt call and each renderer or
		// editor index.
		formationsWellIntersectionsTable
				.setModel(new javax.swing.table.DefaultTableModel(new Object[][] {

				}, new String[] { "Formation Name", "Rock Type", "Top MD(ft)",
						"Top TVD(ft)", "Bottom MD(ft)", "Bottom TVD(ft)",
						"Color", "Rock Image" }));
		formationsWellIntersectionsTable
				.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_ALL_COLUMNS);
		formationsWellIntersectionsTable.setRowHeight(25);
		// Reordering stays off because the click handler and renderers rely on fixed column
		// positions.
		formationsWellIntersectionsTable.getTableHeader().setReorderingAllowed(
				false);
		jScrollPane1.setViewportView(formationsWellIntersectionsTable);

		jPanel1.add(jScrollPane1, BorderLayout.CENTER);

		add(jPanel1, BorderLayout.CENTER);

		addButton.setIcon(new ImageIcon(getClass().getResource(
				"/com/prinonex/icon/add_obj.gif"))); // NOI18N
		addButton.setText("Add");
		addButton.setPreferredSize(new Dimension(75, 25));
		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				addButtonActionPerformed(evt);
			}
		});
		jPanel2.add(addButton);

		removeButton.setIcon(new ImageIcon(getClass().getResource(
				"/com/prinonex/icon/delete_obj.gif"))); // NOI18N
		removeButton.setText("Remove");
		removeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				removeButtonActionPerformed(evt);
			}
		});
		jPanel2.add(removeButton);

		importButton.setIcon(new ImageIcon(getClass().getResource(
				"/com/prinonex/icon/Import16.gif"))); // NOI18N
		importButton.setText("Import");
		importButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				importButtonActionPerformed(evt);
			}
		});
		jPanel2.add(importButton);

		exportButton.setIcon(new ImageIcon(getClass().getResource(
				"/com/prinonex/icon/Export16.gif"))); // NOI18N
		exportButton.setText("Export");
		exportButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				exportButtonActionPerformed(evt);
			}
		});
		jPanel2.add(exportButton);

		add(jPanel2, BorderLayout.SOUTH);
	}// </editor-fold>

	private void addButtonActionPerformed(ActionEvent evt) {
		_addRowButtonHandler();
	}

	/**
	 * The default name comes from the current row count. With 3 rows the new row is "Formation -
	 * 4", so removing rows can lead to duplicate names.
	 */
	private void _addRowButtonHandler() {
		int rowCount = formationsWellIntersectionsTable.getRowCount();
		int k = rowCount + 1;
		String fname = "Formation - " + k;
		Color c = Color.gray;
		// The rock cell starts empty (null), so _updateLithology skips the row until a rock is
		// chosen. The depth cells start as empty strings. Float.parseFloat rejects these, so they
		// must be filled once a rock is chosen.
		dtm.addRow(new Object[] { fname, null, "", "", "", "", c.getRGB(), rockImageLabel });
	}

	/**
	 * Starts from an empty Well_Lithology on every call, so earlier results are never merged in.
	 * Only rows with a rock chosen become formations, in table order. The color and image columns
	 * are not read.
	 */
	private void _updateLithology() throws NumberFormatException {
		well_lithology = new Well_Lithology();
		int rowCount = formationsWellIntersectionsTable.getRowCount();
		
		for (int c = 0; c < rowCount; c++) {
			Formation formation = new Formation();
			RockType rockType = new RockType();
			Object rockValue = formationsWellIntersectionsTable.getValueAt(c, 1);
			if(rockValue != null){
				// The path follows the rock name, so "Shale" becomes
				// "com/prinonex/lithology/images/Shale.png".
				rockType.setImagePath("com/prinonex/lithology/images/"
						+ rockValue.toString() + ".png");
				// Every rock gets the same lithology code. Only the name and image path differ
				// between rows.
				rockType.setLithologyCode(111);
				rockType.setName(rockValue.toString());
				// Depths pass through toString and Float.parseFloat. An imported Float such as
				// 1520.5 parses back to 1520.5, but an empty string from a new row throws here.
				formation.setFormationName(formationsWellIntersectionsTable.getValueAt(c, 0).toString());
				formation.setFormationTopMD(Float
						.parseFloat(formationsWellIntersectionsTable.getValueAt(c, 2)
								.toString()));
				formation.setFormationTopTVD(Float
						.parseFloat(formationsWellIntersectionsTable.getValueAt(c, 3)
								.toString()));
				formation.setFormationBottomMD(Float
						.parseFloat(formationsWellIntersectionsTable.getValueAt(c, 4)
								.toString()));
				formation.setFormationBottomTVD(Float
						.parseFloat(formationsWellIntersectionsTable.getValueAt(c, 5)
								.toString()));
				formation.setRockType(rockType);
				well_lithology.addFormation(formation);
            }
		}
	}

	/**
	 * Fires when the shared editor's selection changes. It maps the choice to the table's
	 * currently selected row.
	 */
	public class ComboBoxListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			JComboBox cb = (JComboBox) e.getSource();
			int rowIndex = formationsWellIntersectionsTable.getSelectedRow();
			rowRockIndexMap.put(rowIndex, comboBox.getSelectedIndex());
			System.out.println(rowRockIndexMap);
			String rockName = (String) cb.getSelectedItem();
			// If no row is selected or there is no item, the cell image stays as it is. The rock
			// index map is still updated before this check.
			if (rowIndex == -1 || rockName == null) {
				return;
			}
			rowRockNameMap.put(rowIndex, rockName);
			System.out.println("Path of Images are" + rowRockNameMap);
			// With rock "Shale" on row 2, the path is "com/prinonex/lithology/images/Shale.png"
			// and the icon goes into cell (2, 7).
			pathToImageSortBy = "com/prinonex/lithology/images/"
					+ rowRockNameMap.get(rowIndex) + ".png";
			ImageIcon selectedIcon = searchImage(pathToImageSortBy);
			if (selectedIcon == null)
				return;
			formationsWellIntersectionsTable.setValueAt(selectedIcon, rowIndex,
					7);
		}
	}
	
	 /**
	  * The path is resolved as a classpath resource. If building the icon throws, a dialog is
	  * shown and the method returns null.
	  */
	 public ImageIcon searchImage(String path) {
	        // ClassLoader.getResource takes a path without a leading slash, which is why the built
	        // paths start with "com/".
	        imageUrl = Lithology_Panel.class.getClassLoader().getResource(path);
	        try {
	            sortByIcon = new ImageIcon(imageUrl);
	        } catch (Exception e) {
	            sortByIcon = null;
	            JOptionPane.showMessageDialog(null, "Image not found");
	        }
	        return sortByIcon;
	    }

	/**
	 * Draws only the icon, with no text, on a white background whatever the selection state. A
	 * null value draws an empty cell.
	 */
	class IconTableCellRenderer extends DefaultTableCellRenderer {
		JLabel label = new JLabel();

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			setText(null);
			setBackground(Color.white);
			setIcon((ImageIcon) value);
			return this;
		}
	}

	/**
	 * getSelectedRows returns ascending indices, and each removal moves later rows up by one, so
	 * the c-th removal subtracts c. For example, with {1, 3} selected, row 1 is removed first,
	 * then the old row 3 is removed at index 2.
	 */
	private void removeButtonActionPerformed(ActionEvent evt) {
		int selectedRows[] = formationsWellIntersectionsTable.getSelectedRows();
		for (int c = 0; c < selectedRows.length; c++) {
			dtm.removeRow(selectedRows[c] - c);
		}
	}

	private void importButtonActionPerformed(ActionEvent evt) {
		// Cleared before the dialog opens, so a cancelled or failed import leaves well_lithology
		// null until the next rebuild.
		well_lithology = null;
		int returnval = jFileChooser1.showOpenDialog(this);
		if (returnval == JFileChooser.APPROVE_OPTION) {
			File file = jFileChooser1.getSelectedFile();
			String path = file.getAbsolutePath();

			try {
				well_lithology = lithology_JAXB.unmarshal(path);
			} catch (JAXBException ex) {
				Logger.getLogger(Lithology_Panel.class.getName()).log(
						Level.SEVERE, null, ex);
			}
			// Nothing to show when the file could not be read
			if (well_lithology == null) {
				return;
			}
			
			List<Formation> formationList = well_lithology.getFormationList();
			// Captured before any rows are added, so firstRow + c addresses the c-th imported
			// formation. For example, with 2 existing rows, formations land in rows 2, 3 and so
			// on.
			int firstRow = formationsWellIntersectionsTable.getRowCount();
			for (int c = 0; c < formationList.size(); c++) {
				// Adds a blank row, then fills that row, after the rows already in the table.
				_addRowButtonHandler();
				Formation formation = formationList.get(c);
				RockType rockType = formation.getRockType();
				
				// The file holds no color, so the row keeps the gray RGB int of an added row.
				Object colorValue = Color.gray.getRGB();
				// The stored path is a classpath resource, as when a rock is chosen.
				ImageIcon icon = searchImage(rockType.getImagePath());

				formationsWellIntersectionsTable.setValueAt(
						formation.getFormationName(), firstRow + c, 0);
				formationsWellIntersectionsTable.setValueAt(rockType.getName(),
						firstRow + c, 1);
				formationsWellIntersectionsTable.setValueAt(
						formation.getFormationTopMD(), firstRow + c, 2);
				formationsWellIntersectionsTable.setValueAt(
						formation.getFormationTopTVD(), firstRow + c, 3);
				formationsWellIntersectionsTable.setValueAt(
						formation.getFormationBottomMD(), firstRow + c, 4);
				formationsWellIntersectionsTable.setValueAt(
						formation.getFormationBottomTVD(), firstRow + c, 5);
				formationsWellIntersectionsTable.setValueAt(colorValue, firstRow + c, 6);
				formationsWellIntersectionsTable.setValueAt(icon, firstRow + c, 7);
			}
		}
	}

	/**
	 * A NumberFormatException from _updateLithology stops the export before marshal is called.
	 */
	private void exportButtonActionPerformed(ActionEvent evt) {
		_updateLithology();
		lithology_JAXB.marshal(well_lithology);
	}

	// Variables declaration - do not modify
    private JButton addButton;
    private JButton exportButton;
    private JTable formationsWellIntersectionsTable;
    private JButton importButton;
    private JFileChooser jFileChooser1;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    private JButton removeButton;
}
