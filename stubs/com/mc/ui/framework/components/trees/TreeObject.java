/* Stand-in for the maker's tree item (com.mc.ui.framework.components.trees.TreeObject); written
   from this plug-in's callers. */
package com.mc.ui.framework.components.trees;

import com.mc.ui.framework.utils.UIThreadUtils;

import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * The user object of one node of a TreeBase. It knows the tree it is in (m_activeTree) and its
 * Swing node (m_activeTreeNode), supplies label (toString), icon, tooltip, context menu and sort
 * priority, and can be renamed in place when allowsRename() is true (the new text goes to
 * renameEvent). Changes to the tree model are carried out on the UI thread.
 */
public class TreeObject
{
    protected TreeBase m_activeTree;
    protected DefaultMutableTreeNode m_activeTreeNode;

    /** @param draggable whether the item may be dragged (kept for callers; no drag support here) */
    public TreeObject(boolean draggable)
    {
    }

    public Icon getIcon16(boolean selected, boolean expanded)
    {
        return null;
    }

    public String getTooltip()
    {
        return null;
    }

    /** Children of a node are ordered by this (ascending) in trees that sort. */
    public int getSortPriority()
    {
        return 0;
    }

    public JPopupMenu getContextMenu()
    {
        return null;
    }

    public boolean allowsRename()
    {
        return false;
    }

    /** Called with the text typed when the item was renamed in the tree. */
    public void renameEvent(String newName)
    {
    }

    public DefaultMutableTreeNode getTreeNode()
    {
        return m_activeTreeNode;
    }

    /**
     * Records the tree this item is in. If the item's node is not known yet, it is looked up in
     * the tree by user object.
     */
    public void setTree(TreeBase activeTree)
    {
        m_activeTree = activeTree;
        if (activeTree != null && m_activeTreeNode == null)
            m_activeTreeNode = activeTree.findNodeForUserObject(this);
    }

    /**
     * Adds the child item under this item's node and tells the child its tree. Needs this item to
     * be in a tree; an item already under this node is not added twice.
     */
    public void addChildToTree(TreeObject child)
    {
        if (child == null)
            throw new IllegalArgumentException("No child specified");
        final TreeBase tree = m_activeTree;
        final DefaultMutableTreeNode parentNode = m_activeTreeNode;
        if (tree == null || parentNode == null)
            throw new IllegalStateException("Item \"" + this + "\" is not in a tree");
        if (child.m_activeTreeNode != null && child.m_activeTree == tree && child.m_pendingParent == parentNode)
            return;

        final DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(child);
        child.m_activeTreeNode = childNode;
        child.m_pendingParent = parentNode;
        UIThreadUtils.runInUIThread(new Runnable()
        {
            @Override
            public void run()
            {
                tree.insertSorted(parentNode, childNode);
            }
        });
        child.setTree(tree);
    }

    /** The node this item was last added under (set at once, even before the UI thread inserts it). */
    private DefaultMutableTreeNode m_pendingParent;

    /** Removes this item's node from its tree. */
    public void removeFromTree()
    {
        final TreeBase tree = m_activeTree;
        final DefaultMutableTreeNode node = m_activeTreeNode;
        m_activeTree = null;
        m_activeTreeNode = null;
        m_pendingParent = null;
        if (tree == null || node == null)
            return;
        UIThreadUtils.runInUIThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (node.getParent() != null)
                    tree.getTreeModel().removeNodeFromParent(node);
            }
        });
    }

    /** Redraws this item's node (label, icon). */
    public void updateTreeNode()
    {
        final TreeBase tree = m_activeTree;
        final DefaultMutableTreeNode node = m_activeTreeNode;
        if (tree == null || node == null)
            return;
        UIThreadUtils.runInUIThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (node.getParent() != null || node == tree.getTreeModel().getRoot())
                    tree.getTreeModel().nodeChanged(node);
            }
        });
    }

    /** Shows this item, selects it and starts editing its label in the tree. */
    public void renameInTree()
    {
        final TreeBase tree = m_activeTree;
        final DefaultMutableTreeNode node = m_activeTreeNode;
        if (tree == null || node == null || !allowsRename())
            return;
        UIThreadUtils.runInUIThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (node.getParent() == null)
                    return;
                TreePath path = new TreePath(node.getPath());
                tree.makeVisible(path);
                tree.scrollPathToVisible(path);
                tree.setSelectionPath(path);
                tree.startEditingAtPath(path);
            }
        });
    }
}
