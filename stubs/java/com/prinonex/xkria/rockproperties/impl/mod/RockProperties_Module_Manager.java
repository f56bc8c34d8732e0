// Stand-in for the host application's RockProperties_Module_Manager.
package com.prinonex.xkria.rockproperties.impl.mod;

/**
 * The host's rock-properties module for one well and wellbore.
 */
public class RockProperties_Module_Manager {

    private final String uid;
    private final String wellID;
    private final String wellboreID;

    private RockProperties_Module_Manager(final String uid, final String wellID, final String wellboreID) {
        this.uid = uid;
        this.wellID = wellID;
        this.wellboreID = wellboreID;
    }

    public static RockProperties_Module_Manager getInstance(final String uid, final String wellID,
            final String wellboreID) {
        return new RockProperties_Module_Manager(uid, wellID, wellboreID);
    }

    /**
     * The module itself is not part of this application; the recalculation is reported.
     */
    public void calculate() {
        System.out.println("Rock properties module (" + uid + ") recalculated for well " + wellID + ", wellbore " + wellboreID);
    }
}
