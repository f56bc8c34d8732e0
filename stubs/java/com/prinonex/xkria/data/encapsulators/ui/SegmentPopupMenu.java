// Stand-in for the host application's SegmentPopupMenu.
package com.prinonex.xkria.data.encapsulators.ui;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * The context menu of an interval segment on a track: edit it or remove it. The track overrides
 * the handlers to act on the segment under the pointer.
 */
public class SegmentPopupMenu extends JPopupMenu {

    public SegmentPopupMenu() {
        JMenuItem editItem = new JMenuItem("Edit Segment");
        editItem.addActionListener(e -> handleEditSegMenuItem());
        add(editItem);
        JMenuItem removeItem = new JMenuItem("Remove Segment");
        removeItem.addActionListener(e -> handleRemoveSegMenuItem());
        add(removeItem);
    }

    /**
     * Remove chosen.
     */
    protected void handleRemoveSegMenuItem() {
    }

    /**
     * Edit chosen.
     */
    protected void handleEditSegMenuItem() {
    }
}
