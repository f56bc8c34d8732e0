// Stand-in for the host application's ObjWells.
package org.witsml.schemas.x1Series;

/**
 * The wells container of a project.
 */
public class ObjWells {

    private final ObjWell[] wells;

    public ObjWells(ObjWell[] wells) {
        this.wells = wells.clone();
    }

    public ObjWell[] getWellArray() {
        return wells.clone();
    }
}
