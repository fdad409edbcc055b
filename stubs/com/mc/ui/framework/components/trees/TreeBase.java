/* Stand-in for the maker's tree base (com.mc.ui.framework.components.trees.TreeBase); written from
   this plug-in's callers. */
package com.mc.ui.framework.components.trees;

import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * A JTree of TreeObject items. Shows each item's label, icon (getIcon16) and tooltip; items that
 * allow it can be renamed in place (the typed text goes to the item's renameEvent, the item stays).
 * Selecting an item calls primarySelectionEvent. When built with sorted = true, children are kept
 * in order of their sort priority (equal priorities in order of addition).
 */
public class TreeBase extends JTree
{
    private static final long serialVersionUID = 1L;

    protected final DefaultMutableTreeNode m_rootTreeNode;
    protected final DefaultTreeModel m_treeModel;
    private final boolean m_sorted;
    private final List<TreePath> m_savedExpandedPaths = new ArrayList<TreePath>();

    public TreeBase(TreeObject root, boolean sorted)
    {
        m_sorted = sorted;
        m_rootTreeNode = new DefaultMutableTreeNode(root);
        m_treeModel = new DefaultTreeModel(m_rootTreeNode)
        {
            private static final long serialVersionUID = 1L;

            @Override
            public void valueForPathChanged(TreePath path, Object newValue)
            {
                // Renaming: the item decides; the node keeps its item.
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
                if (node.getUserObject() instanceof TreeObject && newValue != null)
                    ((TreeObject) node.getUserObject()).renameEvent(newValue.toString());
                nodeChanged(node);
            }
        };
        setModel(m_treeModel);
        setEditable(true);
        setInvokesStopCellEditing(true);
        setCellRenderer(new TreeObjectRenderer());
        ToolTipManager.sharedInstance().registerComponent(this);
        if (root != null)
        {
            root.m_activeTreeNode = m_rootTreeNode;
            root.setTree(this);
        }
        addTreeSelectionListener(new TreeSelectionListener()
        {
            @Override
            public void valueChanged(TreeSelectionEvent e)
            {
                TreePath path = getSelectionPath();
                if (path == null)
                    return;
                Object userObject = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
                if (userObject instanceof TreeObject)
                    primarySelectionEvent((TreeObject) userObject);
            }
        });
    }

    /** Called when an item becomes the selected one. */
    public void primarySelectionEvent(TreeObject selectedObject)
    {
    }

    public DefaultTreeModel getTreeModel()
    {
        return m_treeModel;
    }

    public DefaultMutableTreeNode getRootTreeNode()
    {
        return m_rootTreeNode;
    }

    @Override
    public boolean isPathEditable(TreePath path)
    {
        Object node = path.getLastPathComponent();
        return node instanceof DefaultMutableTreeNode
                && ((DefaultMutableTreeNode) node).getUserObject() instanceof TreeObject
                && ((TreeObject) ((DefaultMutableTreeNode) node).getUserObject()).allowsRename();
    }

    @Override
    public String getToolTipText(java.awt.event.MouseEvent event)
    {
        TreePath path = getPathForLocation(event.getX(), event.getY());
        if (path != null)
        {
            Object userObject = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
            if (userObject instanceof TreeObject)
                return ((TreeObject) userObject).getTooltip();
        }
        return null;
    }

    /** The node whose item equals the given one (TreeObject.equals), or null. */
    public DefaultMutableTreeNode findNode(TreeObject treeObject)
    {
        Enumeration<TreeNode> nodes = m_rootTreeNode.breadthFirstEnumeration();
        while (nodes.hasMoreElements())
        {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
            if (treeObject.equals(node.getUserObject()))
                return node;
        }
        return null;
    }

    /** The node holding exactly this item, or null. */
    public DefaultMutableTreeNode findNodeForUserObject(Object userObject)
    {
        Enumeration<TreeNode> nodes = m_rootTreeNode.breadthFirstEnumeration();
        while (nodes.hasMoreElements())
        {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
            if (node.getUserObject() == userObject)
                return node;
        }
        return null;
    }

    /**
     * Adds the node under the parent (in sort order for a sorted tree). With notify, the tree is
     * told at once; without, the caller reloads the model later.
     */
    public void addNode(DefaultMutableTreeNode parent, DefaultMutableTreeNode newNode, boolean notify)
    {
        int index = sortedIndex(parent, newNode);
        parent.insert(newNode, index);
        if (newNode.getUserObject() instanceof TreeObject)
            ((TreeObject) newNode.getUserObject()).m_activeTreeNode = newNode;
        if (notify)
            m_treeModel.nodesWereInserted(parent, new int[] { index });
    }

    /** Inserts the node and tells the tree; call on the UI thread. Expands the parent. */
    void insertSorted(DefaultMutableTreeNode parent, DefaultMutableTreeNode newNode)
    {
        if (parent.getRoot() != m_rootTreeNode)
            return; // the parent was removed before this ran
        m_treeModel.insertNodeInto(newNode, parent, sortedIndex(parent, newNode));
        expandPath(new TreePath(parent.getPath()));
    }

    private int sortedIndex(DefaultMutableTreeNode parent, DefaultMutableTreeNode newNode)
    {
        if (!m_sorted || !(newNode.getUserObject() instanceof TreeObject))
            return parent.getChildCount();
        int priority = ((TreeObject) newNode.getUserObject()).getSortPriority();
        int index = parent.getChildCount();
        while (index > 0)
        {
            Object previous = ((DefaultMutableTreeNode) parent.getChildAt(index - 1)).getUserObject();
            if (!(previous instanceof TreeObject) || ((TreeObject) previous).getSortPriority() <= priority)
                break;
            index--;
        }
        return index;
    }

    /** Remembers which nodes under the given one are expanded. */
    public void saveTreeState(DefaultMutableTreeNode node)
    {
        m_savedExpandedPaths.clear();
        Enumeration<TreePath> expanded = getExpandedDescendants(new TreePath(node.getPath()));
        if (expanded != null)
            while (expanded.hasMoreElements())
                m_savedExpandedPaths.add(expanded.nextElement());
    }

    /** Expands again the nodes remembered by saveTreeState (and the given node itself). */
    public void restoreTreeState(DefaultMutableTreeNode node)
    {
        expandPath(new TreePath(node.getPath()));
        for (TreePath path : m_savedExpandedPaths)
            expandPath(path);
    }

    /** Re-reads the whole model, keeping expanded nodes expanded. */
    public void reloadTree()
    {
        UIThreadUtils.runInUIThread(new Runnable()
        {
            @Override
            public void run()
            {
                saveTreeState(m_rootTreeNode);
                m_treeModel.reload(m_rootTreeNode);
                restoreTreeState(m_rootTreeNode);
            }
        });
    }

    /** A horizontal split with the (tree) component on the left and the editor on the right. */
    public static JSplitPane buildTreeSplit(Component left, Component right)
    {
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, right);
        split.setContinuousLayout(true);
        split.setOneTouchExpandable(true);
        split.setResizeWeight(0.0);
        if (left != null)
            left.setMinimumSize(new Dimension(100, 0));
        return split;
    }

    private static class TreeObjectRenderer extends DefaultTreeCellRenderer
    {
        private static final long serialVersionUID = 1L;

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                boolean leaf, int row, boolean hasFocus)
        {
            super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
            Object userObject = value instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) value).getUserObject() : null;
            if (userObject instanceof TreeObject)
            {
                Icon icon = null;
                try
                {
                    icon = ((TreeObject) userObject).getIcon16(selected, expanded);
                }
                catch (RuntimeException e)
                {
                    // An item that is not set up yet (e.g. while a subclass constructor runs) has no icon.
                }
                if (icon != null)
                    setIcon(icon);
            }
            return this;
        }
    }
}
