/* Stand-in for the studio's sidebar panel base (com.mc.studio.views.sidebar.panels); written from this
   plug-in's callers. */
package com.mc.studio.views.sidebar.panels;

import com.mc.obmodel.DataAccess;
import com.mc.studio.MainFrame;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * A panel inside a parent panel. It takes the studio's main window from its parent, and through it
 * the lab database. panelVisible/panelInvisible are called when the panel is shown or hidden.
 */
public class PanelChild extends JPanel
{
    private static final long serialVersionUID = 1L;

    protected PanelParent m_parentPanel;
    protected MainFrame m_mainFrame;

    public PanelChild(PanelParent parentPanel)
    {
        super();
        setParentPanel(parentPanel);
    }

    public PanelChild(PanelParent parentPanel, LayoutManager layout)
    {
        super(layout);
        setParentPanel(parentPanel);
    }

    /** Sets the parent, and the main window from it when this panel has none yet. */
    public void setParentPanel(PanelParent parentPanel)
    {
        m_parentPanel = parentPanel;
        if (m_mainFrame == null && parentPanel != null)
            m_mainFrame = parentPanel.getMainFrame();
    }

    public PanelParent getParentPanel()
    {
        return m_parentPanel;
    }

    public MainFrame getMainFrame()
    {
        return m_mainFrame;
    }

    /** The main window's lab database, or null without a main window. */
    public DataAccess getDataAccess()
    {
        return (m_mainFrame != null) ? m_mainFrame.getDataAccess() : null;
    }

    /** The integer in the text (decimal, blanks ignored); 0 for null or unreadable text. */
    protected int intValue(String text)
    {
        if (text == null)
            return 0;
        try
        {
            return Integer.parseInt(text.trim());
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }

    /** Called when this panel is shown. */
    public void panelVisible()
    {
    }

    /** Called when this panel is hidden. */
    public void panelInvisible()
    {
    }
}
