/* Stand-in for the maker's context menu helpers (com.mc.ui.framework.utils.ContextMenuUtils);
   written from this plug-in's callers. */
package com.mc.ui.framework.utils;

import java.awt.Component;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

public final class ContextMenuUtils
{
    private ContextMenuUtils()
    {
    }

    /**
     * Moves the items of a menu (actions, separators, sub-menus) into a new popup menu, in order.
     * A null menu gives an empty popup. A popup without items does not show itself, so "no menu"
     * (null or empty) shows nothing.
     */
    public static JPopupMenu toPopupMenu(JMenu menu)
    {
        JPopupMenu result = new ItemsOnlyPopupMenu(menu == null ? null : menu.getText());
        if (menu == null)
            return result;
        // Adding a component to the popup removes it from the menu, so take a copy first.
        Component[] items = menu.getMenuComponents();
        for (Component item : items)
        {
            if (item instanceof JPopupMenu.Separator)
                result.addSeparator();
            else
                result.add(item);
        }
        return result;
    }

    /** A popup menu that stays hidden while it has no items. */
    private static class ItemsOnlyPopupMenu extends JPopupMenu
    {
        private static final long serialVersionUID = 1L;

        ItemsOnlyPopupMenu(String label)
        {
            super(label);
        }

        @Override
        public void show(Component invoker, int x, int y)
        {
            if (getComponentCount() > 0)
                super.show(invoker, x, y);
        }
    }
}
