/* Stand-in for the studio's panel selector (com.mc.studio.views.sidebar.panels); written from this
   plug-in's callers. */
package com.mc.studio.views.sidebar.panels;

import com.mc.common.Log;
import com.mc.common.util.ComponentSupportsCleanup;

import java.awt.CardLayout;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

/**
 * Shows one of several panels, like a card layout, keeping one panel per string key.
 * selectPanel(key) creates the panel through createPanel the first time a key is asked for and
 * keeps it; it then tells the panel shown before that it is hidden (panelInvisible), shows the new
 * one and tells it that it is visible (panelVisible). Selecting runs on the Swing thread; a call
 * from another thread waits for it there.
 */
public abstract class PanelSelect extends PanelChild
{
    private static final long serialVersionUID = 1L;

    private final Map<String, PanelParent> m_panels = new LinkedHashMap<String, PanelParent>();
    private PanelParent m_selectedPanel;
    private String m_selectedKey;

    public PanelSelect(PanelParent parentPanel)
    {
        super(parentPanel, new CardLayout());
    }

    /** Builds the panel for a key not seen before; null when there is none for the key. */
    public abstract PanelParent createPanel(String key);

    public PanelParent selectPanel(final String key)
    {
        if (!SwingUtilities.isEventDispatchThread())
        {
            final AtomicReference<PanelParent> result = new AtomicReference<PanelParent>();
            try
            {
                SwingUtilities.invokeAndWait(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        result.set(selectPanel(key));
                    }
                });
            }
            catch (InvocationTargetException e)
            {
                if (e.getCause() instanceof RuntimeException)
                    throw (RuntimeException) e.getCause();
                throw new RuntimeException(e.getCause());
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
            }
            return result.get();
        }

        PanelParent panel = m_panels.get(key);
        if (panel == null)
        {
            panel = createPanel(key);
            if (panel == null)
                return null;
            addPanel(key, panel);
        }

        if (panel != m_selectedPanel)
        {
            if (m_selectedPanel != null)
                notifyVisible(m_selectedPanel, false);
            m_selectedPanel = panel;
            m_selectedKey = key;
            ((CardLayout) getLayout()).show(this, key);
            notifyVisible(panel, true);
        }
        revalidate();
        repaint();
        return panel;
    }

    /** Keeps a panel under a key without showing it; a panel already kept under the key is replaced. */
    public void addPanel(String key, PanelParent panel)
    {
        if (m_panels.containsKey(key))
            removePanel(key);
        if (panel.getParentPanel() == null)
            panel.setParentPanel(m_parentPanel);
        if (panel.getPanelSelect() == null)
            panel.setPanelSelect(this);
        if (panel.getID() == null)
            panel.setID(key);
        m_panels.put(key, panel);
        add(panel, key);
    }

    /** Removes the panel kept under the key (hiding it first if shown) and lets it clean up. */
    public void removePanel(String key)
    {
        PanelParent panel = m_panels.remove(key);
        if (panel == null)
            return;
        if (panel == m_selectedPanel)
        {
            notifyVisible(panel, false);
            m_selectedPanel = null;
            m_selectedKey = null;
        }
        remove(panel);
        if (panel instanceof ComponentSupportsCleanup)
            ((ComponentSupportsCleanup) panel).cleanup();
        revalidate();
        repaint();
    }

    public PanelParent getSelectedPanel()
    {
        return m_selectedPanel;
    }

    public String getSelectedKey()
    {
        return m_selectedKey;
    }

    @Override
    public void panelVisible()
    {
        if (m_selectedPanel != null)
            notifyVisible(m_selectedPanel, true);
    }

    @Override
    public void panelInvisible()
    {
        if (m_selectedPanel != null)
            notifyVisible(m_selectedPanel, false);
    }

    /**
     * A failure in a panel's visibility handler is logged and does not stop the selection, so a
     * panel that could not set itself up (e.g. one showing only an error label) can still be shown.
     */
    private static void notifyVisible(PanelParent panel, boolean visible)
    {
        try
        {
            if (visible)
                panel.panelVisible();
            else
                panel.panelInvisible();
        }
        catch (RuntimeException e)
        {
            Log.error("Panel " + panel.getID() + (visible ? " panelVisible" : " panelInvisible") + " failed: " + e);
        }
    }
}
