// Stand-in for the host application's Well.
package com.prinonex.dataorg;

import java.util.List;

/**
 * A well with its formations in depth order.
 */
public class Well {

    private List<WellFormation> wellFormations;

    public List<WellFormation> getWellFormations() {
        return wellFormations;
    }

    public void setWellFormations(List<WellFormation> wellFormations) {
        this.wellFormations = wellFormations;
    }
}
