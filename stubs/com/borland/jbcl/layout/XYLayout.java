/* Stand-in for JBuilder's absolute layout manager (com.borland.jbcl.layout.XYLayout);
   written from this plug-in's callers. */
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

/**
 * Places each component at the x, y, width, height of its {@link XYConstraints}. A negative width
 * or height takes the component's preferred size; a negative x or y counts as 0. The container's
 * preferred size is setWidth/setHeight when given (greater than 0), otherwise the bounding box of
 * the components.
 */
public class XYLayout implements LayoutManager2, java.io.Serializable
{
    private static final long serialVersionUID = 1L;

    private final Map<Component, XYConstraints> m_constraints = new HashMap<Component, XYConstraints>();
    private int m_width;
    private int m_height;

    public XYLayout()
    {
    }

    public XYLayout(int width, int height)
    {
        m_width = width;
        m_height = height;
    }

    public int getWidth() { return m_width; }
    public int getHeight() { return m_height; }
    public void setWidth(int width) { m_width = width; }
    public void setHeight(int height) { m_height = height; }

    @Override
    public void addLayoutComponent(Component comp, Object constraints)
    {
        if (constraints == null)
            constraints = new XYConstraints();
        if (!(constraints instanceof XYConstraints))
            throw new IllegalArgumentException("XYLayout needs XYConstraints, got " + constraints);
        m_constraints.put(comp, ((XYConstraints) constraints).clone());
    }

    @Override
    public void addLayoutComponent(String name, Component comp)
    {
        addLayoutComponent(comp, null);
    }

    @Override
    public void removeLayoutComponent(Component comp)
    {
        m_constraints.remove(comp);
    }

    public XYConstraints getConstraints(Component comp)
    {
        XYConstraints c = m_constraints.get(comp);
        return c != null ? c.clone() : new XYConstraints();
    }

    @Override
    public void layoutContainer(Container parent)
    {
        synchronized (parent.getTreeLock())
        {
            Insets insets = parent.getInsets();
            for (Component comp : parent.getComponents())
            {
                if (!comp.isVisible())
                    continue;
                java.awt.Rectangle r = boundsOf(comp);
                comp.setBounds(insets.left + r.x, insets.top + r.y, r.width, r.height);
            }
        }
    }

    private java.awt.Rectangle boundsOf(Component comp)
    {
        XYConstraints c = m_constraints.get(comp);
        if (c == null)
            c = new XYConstraints();
        Dimension pref = comp.getPreferredSize();
        int width = c.getWidth() < 0 ? pref.width : c.getWidth();
        int height = c.getHeight() < 0 ? pref.height : c.getHeight();
        return new java.awt.Rectangle(Math.max(0, c.getX()), Math.max(0, c.getY()), width, height);
    }

    @Override
    public Dimension preferredLayoutSize(Container parent)
    {
        synchronized (parent.getTreeLock())
        {
            Insets insets = parent.getInsets();
            int width = 0;
            int height = 0;
            for (Component comp : parent.getComponents())
            {
                if (!comp.isVisible())
                    continue;
                java.awt.Rectangle r = boundsOf(comp);
                width = Math.max(width, r.x + r.width);
                height = Math.max(height, r.y + r.height);
            }
            if (m_width > 0)
                width = m_width;
            if (m_height > 0)
                height = m_height;
            return new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);
        }
    }

    @Override
    public Dimension minimumLayoutSize(Container parent)
    {
        return preferredLayoutSize(parent);
    }

    @Override
    public Dimension maximumLayoutSize(Container target)
    {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    @Override
    public float getLayoutAlignmentX(Container target) { return 0.5f; }

    @Override
    public float getLayoutAlignmentY(Container target) { return 0.5f; }

    @Override
    public void invalidateLayout(Container target)
    {
    }

    @Override
    public String toString()
    {
        return "XYLayout[width=" + m_width + ",height=" + m_height + "]";
    }
}
