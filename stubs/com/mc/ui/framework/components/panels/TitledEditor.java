/* Stand-in for the maker's titled editor frame (com.mc.ui.framework.components.panels.TitledEditor);
   written from this plug-in's callers. */
package com.mc.ui.framework.components.panels;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** A title bar (icon and bold title) above a content panel. */
public class TitledEditor extends JPanel
{
    private static final long serialVersionUID = 1L;

    private final JLabel m_titleLabel = new JLabel();
    private JComponent m_contentPanel;

    public TitledEditor()
    {
        super(new BorderLayout());
        m_titleLabel.setFont(m_titleLabel.getFont().deriveFont(Font.BOLD, m_titleLabel.getFont().getSize2D() + 3f));
        m_titleLabel.setIconTextGap(8);
        JPanel titlePanel = new JPanel(new BorderLayout());
        titlePanel.setBackground(Color.white);
        titlePanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(0, 0, 1, 0, Color.lightGray),
                BorderFactory.createEmptyBorder(6, 8, 6, 8)));
        titlePanel.add(m_titleLabel, BorderLayout.CENTER);
        add(titlePanel, BorderLayout.NORTH);
    }

    public void setTitle(String title)
    {
        m_titleLabel.setText(title);
    }

    public String getTitle()
    {
        return m_titleLabel.getText();
    }

    public void setTitleIcon(Icon icon)
    {
        m_titleLabel.setIcon(icon);
    }

    public void setContentPanel(JComponent contentPanel)
    {
        if (m_contentPanel != null)
            remove(m_contentPanel);
        m_contentPanel = contentPanel;
        if (contentPanel != null)
            add(contentPanel, BorderLayout.CENTER);
        revalidate();
        repaint();
    }
}
