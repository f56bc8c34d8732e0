// Stand-in for the host application's PB_LogListDialog.
package com.prinonex.petrabytes.ui.dialogs;

import com.prinonex.petrabytes.dataorg.PetraBytes_Manager;
import com.prinonex.petrabytes.dataorg.PetraBytes_Project;
import com.prinonex.petrabytes.io.PB_Log_IO_Manager;
import com.prinonex.petrabytes.io.PB_WellBore_IO_Manager;
import com.prinonex.xkria.data.encapsulators.LogDescriptorNode;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Arrays;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

import org.witsml.schemas.x1Series.ObjWell;

/**
 * Lets the user pick one log of the project: a tree of wells, their wellbores and the logs of
 * each wellbore (the log files in the wellbore's "Logs" folder of the project store).
 */
public class PB_LogListDialog extends JDialog {

    private final DefaultMutableTreeNode root = new DefaultMutableTreeNode("Logs");
    private final JTree tree = new JTree(new DefaultTreeModel(root));
    private LogDescriptorNode selectedNode;
    private boolean isCancel = true;

    public PB_LogListDialog(Frame parent, boolean modal) {
        super(parent, "Select Log", modal);
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    _accept();
                }
            }
        });
        JButton okButton = new JButton("OK");
        okButton.addActionListener(e -> _accept());
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);
        getContentPane().add(new JScrollPane(tree), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(250, 450);
    }

    /**
     * Reloads the wells, wellbores and logs of the active project.
     */
    public void updateTree() {
        root.removeAllChildren();
        PetraBytes_Project project = PetraBytes_Manager.getInstance().getActiveProject();
        if (project != null && project.getWells() != null) {
            String projectName = project.getProject_Properties().getProjectName();
            String folder = project.getProject_Properties().getHDFFilePath();
            PB_Log_IO_Manager logManager = PB_Log_IO_Manager.getInstance(folder);
            for (ObjWell well : project.getWells().getWellArray()) {
                DefaultMutableTreeNode wellNode = new DefaultMutableTreeNode(well.getName());
                Map<String, String> wellbores = PB_WellBore_IO_Manager.getInstance(folder)
                        .getWellboreNodesListWithNameAndID(project.getHdfFile(), projectName, well.getUid());
                for (Map.Entry<String, String> wellbore : wellbores.entrySet()) {
                    DefaultMutableTreeNode wellboreNode = new DefaultMutableTreeNode(wellbore.getValue());
                    File[] logs = new File(new File(new File(folder, well.getUid()), wellbore.getKey()), "Logs")
                            .listFiles((dir, name) -> name.endsWith(".xml"));
                    if (logs != null) {
                        Arrays.sort(logs);
                        for (File log : logs) {
                            String uid = log.getName().substring(0, log.getName().length() - ".xml".length());
                            String name = logManager.getLogNameForLogUID2(project.getHdfFile(), projectName,
                                    well.getUid(), wellbore.getKey(), uid);
                            LogDescriptorNode descriptor = new LogDescriptorNode();
                            descriptor.setLogUID(uid);
                            descriptor.setLogName(name == null ? uid : name);
                            descriptor.setWellID(well.getUid());
                            descriptor.setWellboreID(wellbore.getKey());
                            wellboreNode.add(new DefaultMutableTreeNode(descriptor));
                        }
                    }
                    wellNode.add(wellboreNode);
                }
                root.add(wellNode);
            }
        }
        ((DefaultTreeModel) tree.getModel()).reload();
        for (int i = 0; i < tree.getRowCount(); i++) {
            tree.expandRow(i);
        }
    }

    /**
     * The log picked with OK, or null.
     */
    public LogDescriptorNode getSelectedNode() {
        return selectedNode;
    }

    /**
     * True unless a log was picked with OK.
     */
    public boolean isIsCancel() {
        return isCancel;
    }

    private void _accept() {
        Object last = tree.getLastSelectedPathComponent();
        if (last instanceof DefaultMutableTreeNode
                && ((DefaultMutableTreeNode) last).getUserObject() instanceof LogDescriptorNode) {
            selectedNode = (LogDescriptorNode) ((DefaultMutableTreeNode) last).getUserObject();
            isCancel = false;
            dispose();
        }
    }
}
