package com.mc.device.discovery.features.peripherals.views.tree;

import com.mc.common.resource.Messages;
import com.mc.common.util.CollectionUtils;
import com.mc.ui.framework.components.tabs.TabManager;
import com.mc.ui.framework.components.trees.TreeBase;
import com.mc.ui.framework.components.trees.TreeObject;

import java.awt.event.InputEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * Base node that keeps its own child list. Children can be added before the node is in a tree and
 * are attached when setTree runs.
 */
public class PeripheralTreeNode extends TreeObject {
    public PeripheralTreeNode() {
        super(false);
    }

    /*
     * (non-Javadoc)
     * @see com.mc.ui.framework.components.trees.TreeObject#toString()
     */
    @Override
    public String toString() {
        // Label used by subclasses that do not override toString.
        return Messages.MSG_COMPONENT_UNKNOWN_8;
    }

    /**
     * Adds the given tree node to the set of children for this node.
     * 
     * @param treeNode
     *            may not be <code>null</code>.
     */
    public void addChildNode(final PeripheralTreeNode treeNode) {
        if (treeNode == null) {
            throw new IllegalArgumentException("No tree node specified");
        }
        // The child is always recorded. It is attached to the Swing tree only if this node is
        // already in one; otherwise setTree attaches it later.
        CollectionUtils.addSyncronous(m_childNodes, treeNode);
        if (m_activeTree != null) {
            super.addChildToTree(treeNode);
        }
    }

    /**
     * Returns the list of child nodes attached to this node.
     * 
     * @return may be empty.
     */
    public Collection<PeripheralTreeNode> getChildNodes() {
        // Returns a copy, so callers can iterate while other threads add or remove children.
        return CollectionUtils.copySyncronous(m_childNodes);
    }

    /**
     * Handles an open request (eg double click ot enter key press).
     * 
     * @param event
     *            is the input event.
     */
    public void handleOpenRequsetd(final InputEvent event) {
        // Nothing
    }

    /**
     * Removes all the child nodes from this item.
     */
    public void removeChildNodes() {
        Collection<PeripheralTreeNode> nodesToRemove;
        // Snapshot and clear under the lock, then detach outside it. removeFromTree calls back
        // into handleChildRemoved on this node, which would otherwise change m_childNodes while
        // the loop iterates it.
        synchronized (m_childNodes) {
            nodesToRemove = new ArrayList<PeripheralTreeNode>(m_childNodes.size());
            nodesToRemove.addAll(m_childNodes);
            m_childNodes.clear();
        }
        for (PeripheralTreeNode childNode: nodesToRemove) {
            childNode.removeFromTree();
        }
    }

    /**
     * @return the tab manager of the tree this node has been added to.
     */
    public TabManager getParentTabManager() {
        // Only nodes inside a PeripheralTree have a tab manager. Any other case throws
        // IllegalStateException.
        if (m_activeTree != null) {
            if (m_activeTree instanceof PeripheralTree) {
                return ((PeripheralTree)m_activeTree).getTabManager();
            }
        }
        throw new IllegalStateException("This node has not been added to a tree yet");
    }

    // ---------------------------------------------------------------------------------------//
    // Overrides
    // ---------------------------------------------------------------------------------------//

    /*
     * (non-Javadoc)
     * @see com.mc.ui.framework.components.trees.TreeObject#updateTreeNode()
     */
    @Override
    public void updateTreeNode() {
        // Deferred to the Swing event thread, so this may be called from any thread. The tree is
        // read when the task runs, so a node removed in the meantime skips nodeChanged.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                PeripheralTreeNode.super.updateTreeNode();
                if (m_activeTree != null) {
                    // Assumes the tree's model is a DefaultTreeModel.
                    DefaultTreeModel treeModel = (DefaultTreeModel)m_activeTree.getModel();
                    if (treeModel != null) {
                        treeModel.nodeChanged(m_activeTreeNode);
                    }
                }
            }
        });
    }

    /*
     * (non-Javadoc)
     * @see com.mc.ui.framework.components.trees.TreeObject#removeFromTree()
     */
    @Override
    public void removeFromTree() {
        if (m_activeTree != null) {
            TreeNode treeNode = this.getTreeNode();
            // While the node is in a tree, its parent is assumed to exist and to be a
            // DefaultMutableTreeNode.
            DefaultMutableTreeNode parentTreeNode = (DefaultMutableTreeNode)treeNode.getParent();
            // The parent's own list is updated first, so a later setTree on the parent does not
            // re-attach this node.
            if (parentTreeNode.getUserObject() instanceof PeripheralTreeNode) {
                PeripheralTreeNode parentNode = (PeripheralTreeNode)parentTreeNode.getUserObject();
                parentNode.handleChildRemoved(this);
            }
        }
        // Runs whether or not this node was in a tree.
        super.removeFromTree();
    }

    /*
     * (non-Javadoc)
     * @see com.mc.ui.framework.components.trees.TreeObject#setTree(com.mc.ui.framework.components.trees.TreeBase)
     */
    @Override
    public void setTree(final TreeBase activeTree) {
        // The tree is set first so that the children below attach to the new tree.
        super.setTree(activeTree);
        // setTree(null) leaves the recorded children untouched.
        if (activeTree != null) {
            for (PeripheralTreeNode childNode: this.getChildNodes()) {
                super.addChildToTree(childNode);
            }
        }
    }

    // ---------------------------------------------------------------------------------------//
    // Private / Protected methods
    // ---------------------------------------------------------------------------------------//

    void handleChildRemoved(final PeripheralTreeNode child) {
        CollectionUtils.removeSyncronous(m_childNodes, child);
    }

    /** The set of child nodes managed in a synchronous manner */
    protected List<PeripheralTreeNode> m_childNodes = new ArrayList<PeripheralTreeNode>();
}
