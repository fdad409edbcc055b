/* Stand-in for the maker's tab base (com.mc.ui.framework.components.tabs.Tab); written from this
   plug-in's callers. */
package com.mc.ui.framework.components.tabs;

import javax.swing.Icon;
import javax.swing.JPanel;

/**
 * A view shown as one tab of a TabManager. Its content is built by initTabContent() the first time
 * the tab is opened. m_tabComponent is the tab's header (caption, tooltip, close button).
 */
public abstract class Tab extends JPanel
{
    private static final long serialVersionUID = 1L;

    protected Icon m_icon;
    protected String m_caption;
    protected String m_tooltip;
    protected final boolean m_closable;
    protected final TabComponent m_tabComponent;

    private volatile TabManager m_tabManager;
    private boolean m_contentInitialized = false;

    protected Tab(Icon icon, String caption, String tooltip, boolean closable)
    {
        m_icon = icon;
        m_caption = caption;
        m_tooltip = tooltip;
        m_closable = closable;
        m_tabComponent = new TabComponent(this, icon, caption, tooltip, closable);
    }

    /** Builds the tab's content; called once, on the UI thread, when the tab is first opened. */
    protected abstract void initTabContent();

    public String getCaption()
    {
        return m_caption;
    }

    public String getTooltip()
    {
        return m_tooltip;
    }

    public TabComponent getTabComponent()
    {
        return m_tabComponent;
    }

    /** The manager showing this tab, or null while it is not open. */
    public TabManager getTabManager()
    {
        return m_tabManager;
    }

    void setTabManager(TabManager tabManager)
    {
        m_tabManager = tabManager;
    }

    void ensureContentInitialized()
    {
        if (!m_contentInitialized)
        {
            m_contentInitialized = true;
            initTabContent();
        }
    }
}
