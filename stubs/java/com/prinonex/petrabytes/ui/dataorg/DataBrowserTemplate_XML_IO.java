// Stand-in for the host application's DataBrowserTemplate_XML_IO.
package com.prinonex.petrabytes.ui.dataorg;

import java.io.File;
import java.net.URL;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

/**
 * Reads and writes data browser templates as XML: a root &lt;node&gt; holding a &lt;descriptor&gt;
 * (attributes uid, name, attribute, category, runName) and nested &lt;node&gt; children.
 */
public final class DataBrowserTemplate_XML_IO {

    private DataBrowserTemplate_XML_IO() {
    }

    /**
     * The template at the URL, or null when it cannot be read.
     */
    public static DataBrowserXmlNode getDataBrowserXmlNode(URL url) {
        if (url == null) {
            return null;
        }
        try {
            JAXBContext context = JAXBContext.newInstance(DataBrowserXmlNode.class);
            return (DataBrowserXmlNode) context.createUnmarshaller().unmarshal(url);
        } catch (JAXBException ex) {
            ex.printStackTrace(System.out);
            return null;
        }
    }

    public static void saveDataBrowserXmlNode(File file, DataBrowserXmlNode node) {
        try {
            JAXBContext context = JAXBContext.newInstance(DataBrowserXmlNode.class);
            Marshaller marshaller = context.createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            marshaller.marshal(node, file);
        } catch (JAXBException ex) {
            ex.printStackTrace(System.out);
        }
    }
}
