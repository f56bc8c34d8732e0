// Stand-in for the host application's DataBrowserXmlNode.
package com.prinonex.petrabytes.ui.dataorg;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A node of a data browser template: its descriptor and its child nodes, in order.
 */
@XmlRootElement(name = "node")
@XmlAccessorType(XmlAccessType.FIELD)
public class DataBrowserXmlNode {

    @XmlElement
    private DataDescriptor descriptor;
    @XmlElement(name = "node")
    private List<DataBrowserXmlNode> childs = new ArrayList<>();

    public DataDescriptor getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(DataDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    /**
     * The child nodes; the list is live.
     */
    public List<DataBrowserXmlNode> getChilds() {
        return childs;
    }
}
