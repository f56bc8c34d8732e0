// Stand-in for the host application's PBIdentifiableNode.
package com.prinonex.petrabytes.ui.util;

import com.prinonex.petrabytes.ui.dataorg.DataDescriptor;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A tree node with an id and a type of its own, apart from the label it shows. A node made from a
 * data descriptor shows the descriptor's name and takes its uid as id.
 */
public class PBIdentifiableNode extends DefaultMutableTreeNode {

    private String id;
    private String type;

    public PBIdentifiableNode(Object label) {
        super(label);
        if (label instanceof DataDescriptor) {
            id = ((DataDescriptor) label).getUid();
        }
    }

    public PBIdentifiableNode(Object label, String id, String type) {
        super(label);
        this.id = id;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
