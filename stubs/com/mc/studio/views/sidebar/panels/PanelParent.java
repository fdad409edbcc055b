/* Stand-in for the studio's sidebar parent panel (com.mc.studio.views.sidebar.panels); written from this
   plug-in's callers. */
package com.mc.studio.views.sidebar.panels;

import com.mc.studio.MainFrame;

import java.awt.BorderLayout;
import java.awt.LayoutManager;

/**
 * A panel that holds child panels. One kept by a PanelSelect carries the key it is kept under
 * (its ID) and the PanelSelect itself.
 */
public class PanelParent extends PanelChild
{
    private static final long serialVersionUID = 1L;

    protected PanelSelect m_panelSelect;
    protected String m_ID;

    /** The root panel of a main window (border layout). */
    public PanelParent(MainFrame mainFrame)
    {
        super(null, new BorderLayout());
        m_mainFrame = mainFrame;
    }

    public PanelParent(PanelParent parentPanel, LayoutManager layout)
    {
        super(parentPanel, layout);
    }

    public PanelParent(PanelParent parentPanel, PanelSelect panelSelect, String id)
    {
        super(parentPanel);
        m_panelSelect = panelSelect;
        m_ID = id;
        if (m_mainFrame == null && panelSelect != null)
            m_mainFrame = panelSelect.getMainFrame();
    }

    public String getID()
    {
        return m_ID;
    }

    public void setID(String id)
    {
        m_ID = id;
    }

    public PanelSelect getPanelSelect()
    {
        return m_panelSelect;
    }

    public void setPanelSelect(PanelSelect panelSelect)
    {
        m_panelSelect = panelSelect;
    }
}
