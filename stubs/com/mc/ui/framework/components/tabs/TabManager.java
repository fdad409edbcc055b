/* Stand-in for the maker's tab manager (com.mc.ui.framework.components.tabs.TabManager); written
   from this plug-in's callers. */
package com.mc.ui.framework.components.tabs;

import com.mc.ui.framework.Context;
import com.mc.ui.framework.components.panels.SeamlessSplitPanel;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

/**
 * Tabs on the right of an optional left component (e.g. a tree), split by a divider whose position
 * is remembered under the manager's id. openTab adds a tab (or selects it when already open),
 * closeTab removes it. Both may be called from any thread; the work is done on the UI thread.
 */
public class TabManager
{
    private static final int DEFAULT_DIVIDER_LOCATION = 220;

    private final String m_id;
    private final Context m_context;
    private final JTabbedPane m_tabbedPane = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
    private final JSplitPane m_split = new SeamlessSplitPanel(JSplitPane.HORIZONTAL_SPLIT);
    private final JPanel m_tabbedPanel = new JPanel(new BorderLayout());

    public TabManager(String id, Context context)
    {
        m_id = id;
        m_context = context;
        m_tabbedPanel.add(m_tabbedPane, BorderLayout.CENTER);
    }

    public String getID()
    {
        return m_id;
    }

    /** Puts a component on the left of the tabs, with a divider between them. */
    public void setLeftComponent(Component component)
    {
        m_tabbedPanel.removeAll();
        if (component == null)
        {
            m_tabbedPanel.add(m_tabbedPane, BorderLayout.CENTER);
        }
        else
        {
            m_split.setLeftComponent(component);
            m_split.setRightComponent(m_tabbedPane);
            String key = m_id + ".divider";
            if (m_context != null)
            {
                m_split.setDividerLocation(m_context.getUIStateTracker().get(key, DEFAULT_DIVIDER_LOCATION));
                m_context.getUIStateTracker().trackSplitPane(m_split, key);
            }
            else
                m_split.setDividerLocation(DEFAULT_DIVIDER_LOCATION);
            m_tabbedPanel.add(m_split, BorderLayout.CENTER);
        }
        m_tabbedPanel.revalidate();
    }

    /** The component to place in a window: left component and tabs. */
    public JPanel getTabbedPanel()
    {
        return m_tabbedPanel;
    }

    public void openTab(final Tab tab)
    {
        if (tab == null)
            throw new IllegalArgumentException("No tab specified");
        UIThreadUtils.runInUIThread(new Runnable()
        {
            @Override
            public void run()
            {
                int index = m_tabbedPane.indexOfComponent(tab);
                if (index < 0)
                {
                    tab.ensureContentInitialized();
                    m_tabbedPane.addTab(tab.getCaption(), tab);
                    index = m_tabbedPane.indexOfComponent(tab);
                    m_tabbedPane.setTabComponentAt(index, tab.getTabComponent());
                    tab.setTabManager(TabManager.this);
                }
                m_tabbedPane.setSelectedIndex(index);
            }
        });
    }

    public void closeTab(final Tab tab)
    {
        if (tab == null)
            throw new IllegalArgumentException("No tab specified");
        UIThreadUtils.runInUIThread(new Runnable()
        {
            @Override
            public void run()
            {
                int index = m_tabbedPane.indexOfComponent(tab);
                if (index >= 0)
                    m_tabbedPane.removeTabAt(index);
                if (tab.getTabManager() == TabManager.this)
                    tab.setTabManager(null);
            }
        });
    }
}
