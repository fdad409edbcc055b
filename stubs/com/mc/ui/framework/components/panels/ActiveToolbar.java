/* Stand-in for the maker's toolbar with a busy state (com.mc.ui.framework.components.panels.ActiveToolbar);
   written from this plug-in's callers. */
package com.mc.ui.framework.components.panels;

import com.mc.ui.framework.components.labels.TinyBusyLabel;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * A toolbar with two faces. Idle, it shows the toolbar components (addToolbarComponent). Busy, it
 * shows a spinning busy label with the busy text, followed by the active components
 * (addActiveComponent), e.g. a Stop button. setBusy may be called from any thread.
 */
public class ActiveToolbar extends JPanel
{
    private static final long serialVersionUID = 1L;
    private static final String CARD_TOOLBAR = "toolbar";
    private static final String CARD_ACTIVE = "active";

    private final CardLayout m_cards = new CardLayout();
    private final JPanel m_toolbarPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    private final JPanel m_activePanel = new JPanel(new BorderLayout());
    private final JPanel m_activeComponentsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
    private final TinyBusyLabel m_busyLabel = new TinyBusyLabel();
    private boolean m_busy = false;

    public ActiveToolbar()
    {
        setLayout(m_cards);
        setBackground(ToolbarPanel.TOOLBAR_BACKGROUND);
        for (JPanel panel : new JPanel[] { m_toolbarPanel, m_activePanel, m_activeComponentsPanel })
            panel.setOpaque(false);
        m_busyLabel.setForeground(Color.darkGray);
        m_activePanel.add(m_busyLabel, BorderLayout.WEST);
        m_activePanel.add(m_activeComponentsPanel, BorderLayout.CENTER);
        add(m_toolbarPanel, CARD_TOOLBAR);
        add(m_activePanel, CARD_ACTIVE);
        m_cards.show(this, CARD_TOOLBAR);
    }

    public void setToolbarLayout(LayoutManager layout)
    {
        m_toolbarPanel.setLayout(layout);
    }

    public void addToolbarComponent(Component component, Object constraints)
    {
        m_toolbarPanel.add(component, constraints);
    }

    public void setActiveToolbarLayout(LayoutManager layout)
    {
        m_activeComponentsPanel.setLayout(layout);
    }

    public void addActiveComponent(Component component, Object constraints)
    {
        m_activeComponentsPanel.add(component, constraints);
    }

    public void setBusyLabel(final String text)
    {
        UIThreadUtils.runInUIThread(new Runnable()
        {
            @Override
            public void run()
            {
                m_busyLabel.setText(text);
            }
        });
    }

    public boolean isBusy()
    {
        return m_busy;
    }

    public void setBusy(final boolean busy)
    {
        m_busy = busy;
        UIThreadUtils.runInUIThread(new Runnable()
        {
            @Override
            public void run()
            {
                m_busyLabel.setBusy(busy);
                m_cards.show(ActiveToolbar.this, busy ? CARD_ACTIVE : CARD_TOOLBAR);
                revalidate();
                repaint();
            }
        });
    }
}
