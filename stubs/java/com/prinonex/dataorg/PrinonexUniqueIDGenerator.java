// Stand-in for the host application's PrinonexUniqueIDGenerator.
package com.prinonex.dataorg;

import java.util.UUID;

/**
 * Gives IDs that are unique within and across sessions.
 */
public class PrinonexUniqueIDGenerator {

    public static String getUniqueID() {
        return UUID.randomUUID().toString();
    }
}
