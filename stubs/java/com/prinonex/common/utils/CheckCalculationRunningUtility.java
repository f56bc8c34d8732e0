// Stand-in for the host application's CheckCalculationRunningUtility.
package com.prinonex.common.utils;

/**
 * Tells whether one of the application's calculations is running: they run under the application's progress bar.
 */
public class CheckCalculationRunningUtility {

    public static boolean checkUtility() {
        return PrinonexProgressPanel.getInstance().isRunning();
    }
}
