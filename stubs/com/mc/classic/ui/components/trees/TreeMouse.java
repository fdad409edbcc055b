/* Stand-in for the classic UI library's tree mouse handler (com.mc.classic.ui.components.trees.TreeMouse);
   written from this plug-in's callers. */
package com.mc.classic.ui.components.trees;

import com.mc.studio.MainFrame;
import com.mc.ui.framework.components.trees.TreeObject;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Context menus for a tree of TreeObjects: a right press on a node selects it and shows the
 * node's getContextMenu() (nothing when it has none). A press off the nodes does nothing.
 */
public class TreeMouse extends MouseAdapter
{
    private final JTree m_tree;
    private final MainFrame m_mainFrame;

    public TreeMouse(JTree tree, MainFrame mainFrame)
    {
        m_tree = tree;
        m_mainFrame = mainFrame;
    }

    public MainFrame getMainFrame()
    {
        return m_mainFrame;
    }

    @Override
    public void mousePressed(MouseEvent e)
    {
        if (!SwingUtilities.isRightMouseButton(e))
            return;
        TreePath path = m_tree.getPathForLocation(e.getX(), e.getY());
        if (path == null)
            return;
        m_tree.setSelectionPath(path);
        Object node = path.getLastPathComponent();
        Object userObject = (node instanceof DefaultMutableTreeNode) ? ((DefaultMutableTreeNode) node).getUserObject() : node;
        if (userObject instanceof TreeObject)
        {
            JPopupMenu menu = ((TreeObject) userObject).getContextMenu();
            if (menu != null)
                menu.show(m_tree, e.getX(), e.getY());
        }
    }
}
