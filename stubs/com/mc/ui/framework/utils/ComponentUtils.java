/* Stand-in for the maker's component helpers (com.mc.ui.framework.utils.ComponentUtils);
   written from this plug-in's callers. */
package com.mc.ui.framework.utils;

import com.mc.common.util.ComponentSupportsCleanup;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JScrollPane;

public final class ComponentUtils
{
    private static final ThreadLocal<Set<Component>> s_cleaning = ThreadLocal.withInitial(
            () -> Collections.newSetFromMap(new IdentityHashMap<Component, Boolean>()));

    private ComponentUtils()
    {
    }

    public static void makeBold(Component component)
    {
        Font font = component.getFont();
        if (font != null)
            component.setFont(font.deriveFont(Font.BOLD));
    }

    /** Removes the border; for a scroll pane also its viewport border. */
    public static void removeBorder(JComponent component)
    {
        component.setBorder(BorderFactory.createEmptyBorder());
        if (component instanceof JScrollPane)
            ((JScrollPane) component).setViewportBorder(null);
    }

    /** Sets the background; for a scroll pane also its viewport and view. */
    public static void makeColored(Component component, Color color)
    {
        if (component == null)
            return;
        component.setBackground(color);
        if (component instanceof JScrollPane)
        {
            JScrollPane scrollPane = (JScrollPane) component;
            scrollPane.getViewport().setBackground(color);
            if (scrollPane.getViewport().getView() != null)
                scrollPane.getViewport().getView().setBackground(color);
        }
    }

    public static void makeWhite(Component component)
    {
        makeColored(component, Color.white);
    }

    /**
     * Calls cleanup() on the component and every component inside it that supports cleanup, once
     * each (a cleanup() that calls back here for itself is not re-entered).
     */
    public static void cleanup(Component component)
    {
        if (component == null)
            return;
        Set<Component> cleaning = s_cleaning.get();
        if (!cleaning.add(component))
            return;
        try
        {
            if (component instanceof Container)
                for (Component child : ((Container) component).getComponents())
                    cleanup(child);
            if (component instanceof ComponentSupportsCleanup)
                ((ComponentSupportsCleanup) component).cleanup();
        }
        finally
        {
            cleaning.remove(component);
        }
    }
}
