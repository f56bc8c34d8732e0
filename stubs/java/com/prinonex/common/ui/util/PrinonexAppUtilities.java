// Stand-in for the host application's PrinonexAppUtilities.
package com.prinonex.common.ui.util;

import java.util.prefs.Preferences;

/**
 * Application preferences that persist between sessions (the user's preference store).
 */
public final class PrinonexAppUtilities {

    private static final Preferences PREFERENCES = Preferences.userNodeForPackage(PrinonexAppUtilities.class);

    private PrinonexAppUtilities() {
    }

    /**
     * The stored value, or null when it was never set.
     */
    public static String getProperty(String key) {
        return PREFERENCES.get(key, null);
    }

    public static void setProperty(String key, String value) {
        if (value == null) {
            PREFERENCES.remove(key);
        } else {
            PREFERENCES.put(key, value);
        }
    }
}
