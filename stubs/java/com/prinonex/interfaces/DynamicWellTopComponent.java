// Stand-in for the host application's DynamicWellTopComponent.
package com.prinonex.interfaces;

import javax.swing.JPanel;

/**
 * Implemented by the well window: it shows one wellbore of one well, and its current panel is the
 * log view (or another view) of that wellbore.
 */
public interface DynamicWellTopComponent {

    String getWellId();

    String getWellBoreId();

    JPanel getCurrentPanel();

    /**
     * Redraws the view.
     */
    void update();
}
