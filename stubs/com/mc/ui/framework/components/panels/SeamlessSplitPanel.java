/* Stand-in for the maker's borderless split pane (com.mc.ui.framework.components.panels.SeamlessSplitPanel);
   written from this plug-in's callers. */
package com.mc.ui.framework.components.panels;

import javax.swing.BorderFactory;
import javax.swing.JSplitPane;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/** A split pane without borders and with a thin, flat divider; horizontal unless told. */
public class SeamlessSplitPanel extends JSplitPane
{
    private static final long serialVersionUID = 1L;

    public SeamlessSplitPanel()
    {
        this(JSplitPane.HORIZONTAL_SPLIT);
    }

    public SeamlessSplitPanel(int orientation)
    {
        super(orientation);
        setContinuousLayout(true);
        setBorder(null);
        setDividerSize(4);
        if (getUI() instanceof BasicSplitPaneUI)
        {
            BasicSplitPaneDivider divider = ((BasicSplitPaneUI) getUI()).getDivider();
            if (divider != null)
                divider.setBorder(BorderFactory.createEmptyBorder());
        }
    }
}
