// Stand-in for the host application's DataDescriptor.
package com.prinonex.petrabytes.ui.dataorg;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * Describes one node of a data browser template: its id, display name, kind, category and run.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class DataDescriptor {

    @XmlAttribute
    private String uid;
    @XmlAttribute
    private String name;
    @XmlAttribute(name = "attribute")
    private String atttribute;
    @XmlAttribute
    private String category;
    @XmlAttribute
    private String runName;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAtttribute(String atttribute) {
        this.atttribute = atttribute;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setRunName(String runName) {
        this.runName = runName;
    }

    /**
     * The display name.
     */
    @Override
    public String toString() {
        return name == null ? "" : name;
    }
}
