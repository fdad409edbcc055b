/* Stand-in for the maker's card layout (com.mc.ui.framework.deprecated.FlexibleCardLayout);
   written from this plug-in's callers. */
package com.mc.ui.framework.deprecated;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

/**
 * A CardLayout whose preferred and minimum sizes are those of the card shown, not of the largest
 * card, so a container sized to it fits each card in turn.
 */
public class FlexibleCardLayout extends CardLayout
{
    private static final long serialVersionUID = 1L;

    public FlexibleCardLayout()
    {
        super();
    }

    public FlexibleCardLayout(int hgap, int vgap)
    {
        super(hgap, vgap);
    }

    @Override
    public Dimension preferredLayoutSize(Container parent)
    {
        Component visible = visibleCard(parent);
        return visible == null ? super.preferredLayoutSize(parent) : withInsets(parent, visible.getPreferredSize());
    }

    @Override
    public Dimension minimumLayoutSize(Container parent)
    {
        Component visible = visibleCard(parent);
        return visible == null ? super.minimumLayoutSize(parent) : withInsets(parent, visible.getMinimumSize());
    }

    @Override
    public void show(Container parent, String name)
    {
        super.show(parent, name);
        parent.invalidate();
        if (parent.getParent() != null)
            parent.getParent().validate();
    }

    private Component visibleCard(Container parent)
    {
        synchronized (parent.getTreeLock())
        {
            for (Component component : parent.getComponents())
                if (component.isVisible())
                    return component;
        }
        return null;
    }

    private Dimension withInsets(Container parent, Dimension size)
    {
        Insets insets = parent.getInsets();
        return new Dimension(size.width + insets.left + insets.right + getHgap() * 2,
                size.height + insets.top + insets.bottom + getVgap() * 2);
    }
}
