package com.mc.device.discovery.features.peripherals.views.tree;

import com.mc.device.discovery.DiscoveryUIDefines;
import com.mc.device.discovery.features.peripherals.controllers.PeripheralCaptureController;
import com.mc.ui.framework.utils.ContextMenuUtils;

import java.awt.event.InputEvent;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/**
 * Tree node for one capture. Opening, the context menu and renaming are all handed to the
 * controller given at construction.
 */
public class PeripheralCaptureTreeNode extends PeripheralTreeNode {
    /**
     * Construct with a controller to respond to events.
     * 
     * @param controller
     *            is required and may not be <code>null</code>
     */
    public PeripheralCaptureTreeNode(final PeripheralCaptureController controller) {
        // The controller is checked once here, so the delegating methods below never test it for
        // null.
        if (controller == null) {
            throw new IllegalArgumentException("No controller specified");
        }
        m_controller = controller;
    }

    /**
     * Returns the controller
     * 
     * @return controller instance
     */
    public PeripheralCaptureController getController() {
        return this.m_controller;
    }

    /**
     * Sets the name of the capture
     * 
     * @param captureName
     *            is the name, may not be <code>null</code> or empty.
     */
    public void setCaptureName(final String captureName) {
        // toString returns this value, so it is the label shown in the tree. Until this is called,
        // toString returns null.
        m_caption = captureName;
    }

    /**
     * Set the tooltip for the node
     * 
     * @param tooltip
     *            may not be <code>null</code> or empty.
     */
    public void setCaptureTooltip(final String tooltip) {
        m_tooltip = tooltip;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.mc.device.discovery.features.peripherals.views.tree.PeripheralTreeNode#handleOpenRequsetd(java.awt.event.InputEvent
     * )
     */
    @Override
    public void handleOpenRequsetd(InputEvent event) {
        m_controller.handleOpenRequseted(event);
    }

    /*
     * (non-Javadoc)
     * @see com.mc.ui.framework.components.trees.TreeObject#getContextMenu()
     */
    @Override
    public JPopupMenu getContextMenu() {
        // The menu is rebuilt from the controller on every request, so it always reflects the
        // controller's current state.
        JMenu menu = m_controller.buildContextMenu();
        return ContextMenuUtils.toPopupMenu(menu);
    }

    /*
     * (non-Javadoc)
     * @see com.mc.ui.framework.components.trees.TreeObject#getIcon16(boolean, boolean)
     */
    public Icon getIcon16(final boolean selected, final boolean expanded) {
        return DiscoveryUIDefines.s_peripheralCaptureIcon16;
    }

    /*
     * (non-Javadoc)
     * @see com.mc.ui.framework.components.trees.TreeObject#getTooltip()
     */
    public String getTooltip() {
        return m_tooltip;
    }

    /*
     * (non-Javadoc)
     * @see com.mc.ui.framework.components.trees.TreeObject#toString()
     */
    @Override
    public String toString() {
        return m_caption;
    }

    /*
     * (non-Javadoc)
     * @see com.mc.ui.framework.components.trees.TreeObject#renameEvent(java.lang.String)
     */
    public void renameEvent(final String newName) {
        // The caption is not changed here. The new name goes to the controller together with this
        // node, so the label changes only if the controller calls setCaptureName.
        m_controller.handleCaptureNameChanged(newName, this);
    }

    /*
     * (non-Javadoc)
     * @see com.mc.ui.framework.components.trees.TreeObject#allowsRename()
     */
    public boolean allowsRename() {
        return true;
    }

    // ---------------------------------------------------------------------------------------//
    // Members
    // ---------------------------------------------------------------------------------------//

    private final PeripheralCaptureController m_controller;

    private String m_caption;

    private String m_tooltip;

}
