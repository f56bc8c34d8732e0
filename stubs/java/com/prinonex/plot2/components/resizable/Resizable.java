// Stand-in for the host application's Resizable.
package com.prinonex.plot2.components.resizable;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Holds one track of the log view; dragging its right edge changes the track's width.
 */
public class Resizable extends JPanel {

    private static final int MIN_WIDTH = 40;

    private final JComponent comp;

    public Resizable(JComponent comp, int width) {
        super(new BorderLayout());
        this.comp = comp;
        add(comp, BorderLayout.CENTER);
        JPanel handle = new JPanel();
        handle.setPreferredSize(new Dimension(5, 0));
        handle.setBorder(BorderFactory.createEtchedBorder());
        handle.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
        MouseAdapter dragger = new MouseAdapter() {
            @Override
            public void mouseDragged(MouseEvent e) {
                int width = Math.max(MIN_WIDTH, getWidth() + e.getX());
                setPreferredSize(new Dimension(width, getHeight()));
                setMaximumSize(new Dimension(width, Integer.MAX_VALUE));
                revalidate();
            }
        };
        handle.addMouseMotionListener(dragger);
        add(handle, BorderLayout.EAST);
        setPreferredSize(new Dimension(width, 400));
        setMaximumSize(new Dimension(width, Integer.MAX_VALUE));
    }

    public JComponent getComp() {
        return comp;
    }
}
