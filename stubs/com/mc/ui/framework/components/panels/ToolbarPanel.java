/* Stand-in for the maker's toolbar strip panel (com.mc.ui.framework.components.panels.ToolbarPanel);
   written from this plug-in's callers. */
package com.mc.ui.framework.components.panels;

import java.awt.Color;
import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/** A light toolbar strip with a line under it; children go in with the given layout. */
public class ToolbarPanel extends JPanel
{
    private static final long serialVersionUID = 1L;

    public static final Color TOOLBAR_BACKGROUND = new Color(245, 245, 245);

    public ToolbarPanel(LayoutManager layout)
    {
        super(layout);
        setBackground(TOOLBAR_BACKGROUND);
        setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.lightGray));
    }
}
