// Stand-in for the host application's ObjWell.
package org.witsml.schemas.x1Series;

/**
 * A well of the project: its UID and name.
 */
public class ObjWell {

    private final String uid;
    private final String name;

    public ObjWell(String uid, String name) {
        this.uid = uid;
        this.name = name;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }
}
