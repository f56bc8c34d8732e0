/*
 * Draws a JTable cell as a small colour swatch: each render call parses the cell value's text as a
 * packed RGB int into the shared colour field and returns this one component, which paint fills.
 */
package com.prinonex.lithology.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class ColorTableCellRenderer extends JComponent implements TableCellRenderer {

	private Color _color = Color.gray;

	public ColorTableCellRenderer() {
		setToolTipText("Click to change color");
	}

	public ColorTableCellRenderer(String toolTip) {
		setToolTipText(toolTip);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int rowIndex, int vColIndex) {
		// cell value holds the packed RGB colour
		int rgb=Integer.parseInt(value.toString());
		_color=new Color(rgb);
		return this;
	}

	@Override
	public void paint(Graphics g) {
		g.setColor(_color);
		// Starts 5 pixels left of and above the centre; a 40 by 20 cell gets a swatch from x 15 to
		// 30 and y 5 to 15.
		g.fillRect(this.getWidth() / 2 - 5, getHeight() / 2 - 5, 15, 10);
	}

}
