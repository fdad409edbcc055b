/*
 * Represents one of the four fixed category folders under the peripheral root. The type given at
 * construction never changes and drives four parallel switches that pick the icon, tooltip, sort
 * priority and caption; the context menu is the only mutable state. A new enum constant needs a
 * case in every switch, or the default branch throws a RuntimeException when the tree asks for
 * that value.
 */
package com.mc.device.discovery.features.peripherals.views.tree;

import com.mc.device.discovery.DiscoveryUIDefines;

import javax.swing.Icon;
import javax.swing.JPopupMenu;

public class PeripheralTreeFolder extends PeripheralTreeNode {

    /** Supported folder types */
    public enum PeripheralTreeFolderType {
        /**
         * Declaration order here is not the priority order: getSortPriority ranks SETTINGS 1,
         * FUNCTIONS 2, MODES 3, CAPTURES 4.
         */
        SETTINGS, FUNCTIONS, MODES, CAPTURES;
    }

    /**
     * Creates a new folder (use one of the supported folder types for the {@link #m_folderType} value).
     * 
     * @param folderType
     *            is the type of folder this instance will represent. Cannot be <code>null</code>.
     */
    public PeripheralTreeFolder(final PeripheralTreeFolderType folderType) {
        // Rejecting null here keeps every switch below from failing on a null type.
        if (folderType == null) {
            throw new IllegalArgumentException("No folder type specified");
        }
        m_folderType = folderType;
    }

    /**
     * Assign a specified context menu to a folder.
     * 
     * @param contextMenu
     *            to configure folder for, may not be <code>null</code>.
     */
    public void setContextMenu(JPopupMenu contextMenu) {
        // No null check is made, and the builder only assigns a menu to the Captures folder, so
        // the other folders keep a null menu.
        m_contextMenu = contextMenu;
    }

    /*
     * (non-Javadoc)
     * @see com.mc.ui.framework.components.trees.TreeObject#getIcon16(boolean, boolean)
     */
    public Icon getIcon16(final boolean selected, final boolean expanded) {
        // Only expanded matters: true picks the open icon, false the closed one; selected is
        // ignored.
        switch (m_folderType) {
            case FUNCTIONS:
                return expanded ? DiscoveryUIDefines.s_peripheralFunctionsIconOpen16
                        : DiscoveryUIDefines.s_peripheralFunctionsIconClosed16;
            case SETTINGS:
                return expanded ? DiscoveryUIDefines.s_peripheralSettingsIconOpen16
                        : DiscoveryUIDefines.s_peripheralSettingsIconClosed16;
            case MODES:
                return expanded ? DiscoveryUIDefines.s_peripheralModesIconOpen16
                        : DiscoveryUIDefines.s_peripheralModesIconClosed16;
            case CAPTURES:
                return expanded ? DiscoveryUIDefines.s_peripheralCapturesFolderOpenIcon16
                        : DiscoveryUIDefines.s_peripheralCapturesFolderClosedIcon16;
            // Unreachable with the four current constants; reached only if a constant is added
            // without a case here.
            default:
                throw new RuntimeException("Programming error: unknown folder type: " + m_folderType);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.mc.ui.framework.components.trees.TreeObject#getTooltip()
     */
    public String getTooltip() {
        switch (m_folderType) {
            case FUNCTIONS:
                return "Configure peripheral function and their parameters";
            case SETTINGS:
                return "Change global peripheral settings";
            case MODES:
                return "Edit peripheral modes";
            case CAPTURES:
                return "View taken captures";
            default:
                throw new RuntimeException("Programming error: unknown folder type: " + m_folderType);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.mc.ui.framework.components.trees.TreeObject#getSortPriority()
     */
    public int getSortPriority() {
        // Fixed numbers per type, for example a Settings folder returns 1 and a Captures folder 4,
        // independent of the order in which the builder adds them.
        switch (m_folderType) {
            case FUNCTIONS:
                return 2;
            case SETTINGS:
                return 1;
            case MODES:
                return 3;
            case CAPTURES:
                return 4;
            default:
                throw new RuntimeException("Programming error: unknown folder type: " + m_folderType);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.mc.ui.framework.components.trees.TreeObject#getContextMenu()
     */
    @Override
    public JPopupMenu getContextMenu() {
        // Returns null until setContextMenu is called.
        return m_contextMenu;
    }

    /*
     * (non-Javadoc)
     * @see com.mc.ui.framework.components.trees.TreeObject#toString()
     */
    @Override
    public String toString() {
        // The displayed caption comes only from the type; there is no stored name.
        switch (m_folderType) {
            case FUNCTIONS:
                return "Functions";
            case SETTINGS:
                return "Settings";
            case MODES:
                return "Modes";
            case CAPTURES:
                return "Captures";
            default:
                throw new RuntimeException("Programming error: unknown folder type: " + m_folderType);
        }
    }

    // ---------------------------------------------------------------------------------------//
    // Members
    // ---------------------------------------------------------------------------------------//

    /** Folder context menu (optional) */
    private JPopupMenu m_contextMenu;

    /**
     * Final, so the icon, tooltip, priority and caption of a folder stay constant for its
     * lifetime.
     */
    protected final PeripheralTreeFolderType m_folderType;
}
