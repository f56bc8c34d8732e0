// Stand-in for the host application's XKria_View_Manager.
package com.prinonex.xkria.views;

import com.prinonex.interfaces.DynamicWellTopComponent;

import org.openide.windows.TopComponent;

/**
 * Knows the well windows (views) that are open.
 */
public class XKria_View_Manager {

    private static XKria_View_Manager instance;

    private XKria_View_Manager() {
    }

    public static synchronized XKria_View_Manager getInstance() {
        if (instance == null) {
            instance = new XKria_View_Manager();
        }
        return instance;
    }

    /**
     * The id (window name) of the open well window that shows the wellbore, or null when none is
     * open.
     */
    public String getCurrentViewIDForWellbore(String wellID, String wellboreID) {
        for (TopComponent component : TopComponent.getRegistry().getOpened()) {
            if (component instanceof DynamicWellTopComponent) {
                DynamicWellTopComponent view = (DynamicWellTopComponent) component;
                if (view.getWellId() != null && view.getWellId().equalsIgnoreCase(wellID)
                        && view.getWellBoreId() != null && view.getWellBoreId().equalsIgnoreCase(wellboreID)) {
                    return component.getName();
                }
            }
        }
        return null;
    }
}
