// Stand-in for the host application's ObjWellbore.
package org.witsml.schemas.x1Series;

/**
 * A wellbore of a well: its name.
 */
public class ObjWellbore {

    private final String name;

    public ObjWellbore(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
