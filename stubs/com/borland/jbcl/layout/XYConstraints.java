/* Stand-in for JBuilder's absolute-position constraint (com.borland.jbcl.layout.XYConstraints);
   written from this plug-in's callers. */
package com.borland.jbcl.layout;

/**
 * Position and size of one component in an {@link XYLayout}: x, y, width, height in pixels.
 * A width or height of -1 (any negative value) means the component's preferred size.
 */
public class XYConstraints implements Cloneable, java.io.Serializable
{
    private static final long serialVersionUID = 1L;

    private int m_x;
    private int m_y;
    private int m_width;
    private int m_height;

    public XYConstraints()
    {
        this(0, 0, -1, -1);
    }

    public XYConstraints(int x, int y, int width, int height)
    {
        m_x = x;
        m_y = y;
        m_width = width;
        m_height = height;
    }

    public int getX() { return m_x; }
    public int getY() { return m_y; }
    public int getWidth() { return m_width; }
    public int getHeight() { return m_height; }

    public void setWidth(int width) { m_width = width; }
    public void setHeight(int height) { m_height = height; }

    @Override
    public XYConstraints clone()
    {
        return new XYConstraints(m_x, m_y, m_width, m_height);
    }

    @Override
    public String toString()
    {
        return "XYConstraints[" + m_x + "," + m_y + "," + m_width + "," + m_height + "]";
    }
}
