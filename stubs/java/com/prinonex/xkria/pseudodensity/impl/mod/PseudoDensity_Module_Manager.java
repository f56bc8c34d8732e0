// Stand-in for the host application's PseudoDensity_Module_Manager.
package com.prinonex.xkria.pseudodensity.impl.mod;

/**
 * The host's pseudo-density module for one well and wellbore.
 */
public class PseudoDensity_Module_Manager {

    private final String uid;
    private final String wellID;
    private final String wellboreID;

    private PseudoDensity_Module_Manager(final String uid, final String wellID, final String wellboreID) {
        this.uid = uid;
        this.wellID = wellID;
        this.wellboreID = wellboreID;
    }

    public static PseudoDensity_Module_Manager getInstance(final String uid, final String wellID,
            final String wellboreID) {
        return new PseudoDensity_Module_Manager(uid, wellID, wellboreID);
    }

    /**
     * The module itself is not part of this application; the recalculation is reported.
     */
    public void calculate() {
        System.out.println("Pseudo density module (" + uid + ") recalculated for well " + wellID + ", wellbore " + wellboreID);
    }
}
