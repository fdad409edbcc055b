/*
 * Creates the fixed folder layout under the peripheral tree's root and routes nodes into it.
 * PeripheralTree builds one in its constructor and forwards initailizeTree, addNode and
 * setCapturesFolderMenu here. initializeTree must run first, because the other two dereference the
 * captures folder field, which stays null until then.
 */
package com.mc.device.discovery.features.peripherals.views.tree;

import com.mc.ui.framework.components.trees.TreeObject;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

class PeripheralTreeBuilder {

    PeripheralTreeBuilder(final PeripheralTree tree) {
        m_tree = tree;
    }

    void initializeTree() {
        // The root is the PeripheralRoot object that the tree created as its own user object.
        TreeObject rootObject = m_tree.getRootNode();

        m_functionsFolderNode = new PeripheralTreeFolder(PeripheralTreeFolder.PeripheralTreeFolderType.FUNCTIONS);
        rootObject.addChildToTree(m_functionsFolderNode);

        m_settingsFolderNode = new PeripheralTreeFolder(PeripheralTreeFolder.PeripheralTreeFolderType.SETTINGS);
        rootObject.addChildToTree(m_settingsFolderNode);

        m_modesFolderNode = new PeripheralTreeFolder(PeripheralTreeFolder.PeripheralTreeFolderType.MODES);
        rootObject.addChildToTree(m_modesFolderNode);

        m_capturesFolderNode = new PeripheralTreeFolder(PeripheralTreeFolder.PeripheralTreeFolderType.CAPTURES);
        rootObject.addChildToTree(m_capturesFolderNode);
    }

    void setCapturesFolderMenu(JPopupMenu menu) {
        m_capturesFolderNode.setContextMenu(menu);
    }

    /** Add a node to the tree based on the type of node. */
    void addNode(final PeripheralTreeNode treeNode) {
        // Only capture nodes are accepted, and they always land in the Captures folder; a null
        // node fails the instanceof test and then throws NullPointerException at getClass.
        if (treeNode instanceof PeripheralCaptureTreeNode) {
            // addChildNode records the child and shows it only if the folder is already attached
            // to a tree; otherwise setTree adds it later.
            m_capturesFolderNode.addChildNode(treeNode);
        } else {
            throw new RuntimeException("Programming error: unkown node type: " + treeNode.getClass());
        }
    }

    void removeNode(final PeripheralTreeNode treeNode) {
        // TODO implement remove node
    }

    private JMenu buildCapturesFolderMenu() {
        return null;
    }

    // ---------------------------------------------------------------------------------------//
    // Members
    // ---------------------------------------------------------------------------------------//

    private final PeripheralTree m_tree;

    private PeripheralTreeFolder m_functionsFolderNode;
    private PeripheralTreeFolder m_settingsFolderNode;
    private PeripheralTreeFolder m_modesFolderNode;
    private PeripheralTreeFolder m_capturesFolderNode;
}
