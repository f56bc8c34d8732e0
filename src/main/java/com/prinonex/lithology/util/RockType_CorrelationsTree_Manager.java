/*
 * Converts in both directions between a Swing tree of correlation types and the DataBrowserXmlNode
 * hierarchy used for the XML template. createDBHierarchyFromTree starts from a fixed root
 * descriptor and walks the tree depth-first, giving every tree node an XML node named after its
 * user object. saveDBHierarchyXML writes such a hierarchy to the user's home folder. In the other
 * direction, getCorrelationsXMLNode reads the bundled template from the class path, and
 * loadCorrelationTree rebuilds the model's nodes from it as PBIdentifiableNode objects carrying
 * the XML descriptors.
 */
package com.prinonex.lithology.util;

import com.prinonex.petrabytes.ui.dataorg.DataBrowserTemplate_XML_IO;
import com.prinonex.petrabytes.ui.dataorg.DataBrowserXmlNode;
import com.prinonex.petrabytes.ui.dataorg.DataDescriptor;
import com.prinonex.petrabytes.ui.util.PBIdentifiableNode;

import java.io.File;
import java.net.URL;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class RockType_CorrelationsTree_Manager {

    private static final String CORRELATIONS_XML_PATH = "com/prinonex/lithology/resources/correlations_template.xml";

    public static DataBrowserXmlNode createDBHierarchyFromTree(DefaultTreeModel model) {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
        DataBrowserXmlNode rootXmlNode = new DataBrowserXmlNode();
        DataDescriptor rootDesc = new DataDescriptor();
        rootDesc.setUid("correlation_type");
        rootDesc.setAtttribute("root");
        rootDesc.setCategory("");
        rootDesc.setRunName(null);
        rootXmlNode.setDescriptor(rootDesc);
        _recursevilyCreateTemplate(root, rootXmlNode);
        return rootXmlNode;

    }

    /**
     * Adds one XML node per child of root, in the children's order, and recurses into each one so
     * the XML mirrors the tree's shape; every descriptor below the root gets the same fixed uid
     * and type strings.
     */
    private static void _recursevilyCreateTemplate(DefaultMutableTreeNode root, DataBrowserXmlNode rootXmlNode) {

        final Enumeration children = root.children();
        while (children.hasMoreElements()) {
            final DefaultMutableTreeNode nextNode = (DefaultMutableTreeNode) children.nextElement();
            DataBrowserXmlNode nextXmlNode = new DataBrowserXmlNode();
            try {
                DataDescriptor desc = new DataDescriptor();
                // A child whose user object is null fails here, before it is added, so that child
                // and its whole subtree are left out while the catch below lets its siblings
                // continue.
                desc.setName(nextNode.getUserObject().toString());
                desc.setUid("set uid here");
                desc.setAtttribute("set type here");
                desc.setCategory(" ");
                desc.setRunName(null);
                nextXmlNode.setDescriptor(desc);
                // The node is attached before the recursion, so a failure deeper down still leaves
                // this node and any descendants already added.
                rootXmlNode.getChilds().add(nextXmlNode);
                _recursevilyCreateTemplate(nextNode, nextXmlNode);
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

    /**
     * Writes Correlations.xml into the user's home folder.
     */
    public static void saveDBHierarchyXML(DataBrowserXmlNode rootXmlNode) {
        File file = new File(System.getProperty("user.home"), "Correlations.xml");
        DataBrowserTemplate_XML_IO.saveDataBrowserXmlNode(file, rootXmlNode);

    }

    public static DataBrowserXmlNode getCorrelationsXMLNode() {
        URL url = RockType_CorrelationsTree_Manager.class.getClassLoader().getResource(CORRELATIONS_XML_PATH);
        return DataBrowserTemplate_XML_IO.getDataBrowserXmlNode(url);
    }

    /**
     * Replaces the model's root, so the tree it held before is dropped. The model is reloaded once
     * the children are in, so a tree showing it sees them.
     */
    public static void loadCorrelationTree(DefaultTreeModel model, DataBrowserXmlNode rootNode) {
        PBIdentifiableNode root = new PBIdentifiableNode(rootNode.getDescriptor());
        model.setRoot(root);
        _recursevilyInitTree(root, rootNode);
        model.reload();

    }

    /**
     * Depth-first copy of the XML children onto root, keeping their order; each tree node is built
     * from the descriptor that getDescriptor returns for its XML node.
     */
    private static void _recursevilyInitTree(PBIdentifiableNode root, DataBrowserXmlNode rootXmlNode) {
        final List<DataBrowserXmlNode> childs = rootXmlNode.getChilds();
        for (final DataBrowserXmlNode xmlNode : childs) {
            final DataDescriptor descriptor = xmlNode.getDescriptor();
            final PBIdentifiableNode pbDatabrowserDataNode = new PBIdentifiableNode(descriptor);
            root.add(pbDatabrowserDataNode);
            _recursevilyInitTree(pbDatabrowserDataNode, xmlNode);

        }
    }
}
