package com.mc.device.discovery.features.peripherals.views.tree;

import com.mc.api.util.NameUtils;
import com.mc.classic.ui.components.trees.TreeMouse;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.discovery.features.peripherals.controllers.PeripheralController;
import com.mc.ui.framework.components.tabs.TabManager;
import com.mc.ui.framework.components.trees.TreeBase;
import com.mc.ui.framework.components.trees.TreeObject;
import com.mc.ui.framework.utils.ContextMenuUtils;

import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Tree for one peripheral: a root labelled with the peripheral's name, category folders below it,
 * and capture nodes under the Captures folder.
 */
public class PeripheralTree extends TreeBase {
    private static final long serialVersionUID = -386171844421186816L;

    /**
     * Creates the tree widget for managing captures for a selected peripheral.
     * 
     * @param peripheral
     *            the controller for the peripheral being configured.
     */
    public PeripheralTree(final PeripheralController peripheral) {
        super(new PeripheralRoot(), true);
        m_peripheral = peripheral;
        // The root user object is the PeripheralRoot passed to super above, so this cast always
        // holds.
        m_periphrealRoot = (PeripheralRoot)m_rootTreeNode.getUserObject();
        m_periphrealRoot.setPeripheralController(peripheral);
        m_periphrealRoot.setTree(this);
        setRootVisible(true);
        setShowsRootHandles(true);
        // The mouse and key handlers act on the single selected node, never on a group.
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

        MouseListener mouseListener = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // Handlers use the current selection, not the row under the pointer. A double
                // press of any button opens the selected node.
                final PeripheralTreeNode selectedTreeNode = getSelectedTreeNode();
                if (selectedTreeNode != null) {
                    if (e.getClickCount() == 2) {
                        openItem(selectedTreeNode, e);
                    } else {
                        int row = getRowForLocation(e.getX(), e.getY());
                        // getRowForLocation returns -1 off any row. When a node is selected, a
                        // right press shows a menu here only if it lands on empty space.
                        if (row < 0) {
                            if (e.getButton() == MouseEvent.BUTTON3) {
                                handleRightClick(e);
                            }
                        }
                    }
                } else {
                    // With nothing selected, or only the root selected, a right press anywhere
                    // shows the peripheral's default menu.
                    if (e.getButton() == MouseEvent.BUTTON3) {
                        handleRightClick(e);
                    }
                }
            }
        };
        addMouseListener(mouseListener);
        addMouseListener(new TreeMouse(this, DeviceAccessContext.getDefaultContext().getMainFrame()));

        KeyListener keyListener = new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                final PeripheralTreeNode selectedTreeNode = getSelectedTreeNode();
                if (selectedTreeNode != null) {
                    // Only Enter and Delete are handled, and only while a node is selected. All
                    // other keys are ignored.
                    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                        openItem(selectedTreeNode, e);
                    } else {
                        if (e.getKeyCode() == KeyEvent.VK_DELETE) {
                            removeSelectedItems(e);
                        }
                    }
                }
            }
        };
        addKeyListener(keyListener);

        // The builder only records the tree. initailizeTree must run before addNode or
        // setCapturesFolderMenu, because the folder fields stay null until then.
        m_treeBuilder = new PeripheralTreeBuilder(this);
    }

    /**
     * Adds a device peripheral node into the tree.
     * 
     * @param treeNode
     *            may not be <code>null</code>.
     */
    public void addNode(final PeripheralTreeNode treeNode) {
        // Only PeripheralCaptureTreeNode is accepted. Any other type makes the builder throw a
        // RuntimeException.
        m_treeBuilder.addNode(treeNode);
    }

    /**
     * Remove the given tree node from the tree.
     * 
     * @param treeNode
     *            to remove, may not be <code>null</code>.
     */
    public void removeNode(final PeripheralTreeNode treeNode) {
        m_treeBuilder.removeNode(treeNode);
    }

    /**
     * Sets the menu to use for the captures folder context menu.
     * 
     * @param menu
     *            may not be <code>null</code>.
     */
    public void setCapturesFolderMenu(JMenu menu) {
        m_treeBuilder.setCapturesFolderMenu(ContextMenuUtils.toPopupMenu(menu));
    }

    /**
     * Initialize the tree for use.
     */
    public void initailizeTree() {
        m_treeBuilder.initializeTree();
    }

    /**
     * @return the {@link TreeObject} that is currently selected (or <code>null</code> if nothing is selected).
     */
    public TreeObject getSelectedNode() {
        TreePath selectedPath = getSelectionPath();
        if (selectedPath != null) {
            // Assumes every node in this tree's model is a DefaultMutableTreeNode.
            DefaultMutableTreeNode selNode = (DefaultMutableTreeNode)selectedPath.getLastPathComponent();
            if (selNode != null) {
                if (selNode.getUserObject() instanceof TreeObject) {
                    return (TreeObject)selNode.getUserObject();
                }
            }
        }
        return null;
    }

    /**
     * @return the active tree node or <code>null</code> if nothing is selected or the node is not a tree node.
     */
    public PeripheralTreeNode getSelectedTreeNode() {
        final TreeObject selectedObject = getSelectedNode();
        if (selectedObject != null) {
            // PeripheralRoot is not a PeripheralTreeNode, so selecting the root yields null here.
            if (selectedObject instanceof PeripheralTreeNode) {
                return (PeripheralTreeNode)selectedObject;
            }
        }
        return null;
    }

    /**
     * Sets the tab manager
     * 
     * @param tabManager
     *            may not be <code>null</code>.
     */
    public void setTabManager(final TabManager tabManager) {
        if (tabManager == null) {
            throw new IllegalArgumentException("No tab manager specified");
        }
        m_tabManager = tabManager;
    }

    /**
     * @return the tab manager
     */
    public TabManager getTabManager() {
        // Throws instead of returning null. Nodes reach this through getParentTabManager.
        if (m_tabManager == null) {
            throw new IllegalStateException("Tab manager has not been set");
        }
        return m_tabManager;
    }

    // ---------------------------------------------------------------------------------------//
    // Protected methods
    // ---------------------------------------------------------------------------------------//

    /**
     * @return the root tree node
     */
    TreeObject getRootNode() {
        return m_periphrealRoot;
    }

    /**
     * Return <code>true</code> if <code>folderPath</code> is under <code>parentToCheck</code>.
     * 
     * @param folderPath
     *            to check has a parent path folder
     * @param parentToCheck
     *            is the node to check is a parent in the path
     * @return <code>true</code> if <code>folderPath</code> is under <code>parentToCheck</code>.
     */
    protected boolean isUnder(final String folderPath, final String parentToCheck) {
        String normalizedPath = NameUtils.getNormalizedPath(folderPath);
        String parentPath = NameUtils.getNormalizedPath(parentToCheck);
        // This is a plain prefix test on the normalized strings, so a path also counts as under
        // itself.
        return normalizedPath.startsWith(parentPath);
    }

    // ---------------------------------------------------------------------------------------//
    // Private method
    // ---------------------------------------------------------------------------------------//

    private void openItem(final PeripheralTreeNode treeNode, final InputEvent e) {
        treeNode.handleOpenRequsetd(e);
    }

    private void removeSelectedItems(final KeyEvent e) {
        final PeripheralTreeNode treeNode = getSelectedTreeNode();
        if (treeNode != null) {
            // The peripheral controller decides what removal means and receives the key event.
            m_peripheral.removeItem(treeNode, e);
        }
    }

    private void handleRightClick(final MouseEvent event) {
        JMenu menu;

        final PeripheralTreeNode selectedTreeNode = getSelectedTreeNode();
        if (selectedTreeNode == null) {
            menu = m_peripheral.buildDefaultMenu();
        } else {
            menu = m_peripheral.buildMenu(selectedTreeNode);
        }
        JPopupMenu popupMenu = ContextMenuUtils.toPopupMenu(menu);
        // Coordinates are relative to this tree, so the popup appears at the press point.
        popupMenu.show(this, event.getX(), event.getY());
    }

    // ---------------------------------------------------------------------------------------//
    // Members
    // ---------------------------------------------------------------------------------------//

    protected final PeripheralController m_peripheral;

    private final PeripheralTreeBuilder m_treeBuilder;

    protected final PeripheralRoot m_periphrealRoot;

    private TabManager m_tabManager;

    // ---------------------------------------------------------------------------------------//
    // Support classes
    // ---------------------------------------------------------------------------------------//

    /*
     * A tree node to manage the root of the peripheral.
     */
    private static class PeripheralRoot extends TreeObject {

        public PeripheralRoot() {
            super(false);
        }

        public void setPeripheralController(final PeripheralController controller) {
            m_controller = controller;
        }

        /*
         * (non-Javadoc)
         * @see com.mc.ui.framework.components.trees.TreeObject#getIcon16(boolean, boolean)
         */
        public Icon getIcon16(final boolean selected, final boolean expanded) {
            // Throws NullPointerException if no controller is set, unlike toString, which falls
            // back to "Unknown".
            return m_controller.getIcon16();
        }

        /*
         * (non-Javadoc)
         * @see com.mc.ui.framework.components.trees.TreeObject#toString()
         */
        @Override
        public String toString() {
            return m_controller != null ? m_controller.getName() : "Unknown";
        }

        // Members

        private PeripheralController m_controller;
    }
}
