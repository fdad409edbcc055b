/* Stand-in for the maker's tab header (com.mc.ui.framework.components.tabs); written from this
   plug-in's callers (SingleViewTab's m_tabComponent.setCaption/setTooltip). */
package com.mc.ui.framework.components.tabs;

import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** Header of one tab: icon and caption, and a close button when the tab can be closed. */
public class TabComponent extends JPanel
{
    private static final long serialVersionUID = 1L;

    private final Tab m_tab;
    private final JLabel m_label;

    TabComponent(Tab tab, Icon icon, String caption, String tooltip, boolean closable)
    {
        super(new FlowLayout(FlowLayout.LEFT, 4, 0));
        m_tab = tab;
        setOpaque(false);
        m_label = new JLabel(caption, icon, JLabel.LEFT);
        add(m_label);
        if (closable)
        {
            JButton closeButton = new JButton("x");
            closeButton.setMargin(new Insets(0, 3, 0, 3));
            closeButton.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
            closeButton.setContentAreaFilled(false);
            closeButton.setFocusable(false);
            closeButton.setToolTipText("Close");
            closeButton.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    TabManager tabManager = m_tab.getTabManager();
                    if (tabManager != null)
                        tabManager.closeTab(m_tab);
                }
            });
            add(closeButton);
        }
        setTooltip(tooltip);
    }

    public void setCaption(String caption)
    {
        m_label.setText(caption);
        revalidate();
        repaint();
    }

    public String getCaption()
    {
        return m_label.getText();
    }

    public void setTooltip(String tooltip)
    {
        m_label.setToolTipText(tooltip == null || tooltip.isEmpty() ? null : tooltip);
    }

    public void setIcon(Icon icon)
    {
        m_label.setIcon(icon);
    }
}
