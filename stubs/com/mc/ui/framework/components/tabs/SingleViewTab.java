/* Stand-in for the maker's one-view tab (com.mc.ui.framework.components.tabs.SingleViewTab);
   written from this plug-in's callers. */
package com.mc.ui.framework.components.tabs;

import javax.swing.Icon;

/** A tab that is its own single view: opening it again only selects it. */
public abstract class SingleViewTab extends Tab
{
    private static final long serialVersionUID = 1L;

    protected SingleViewTab(Icon icon, String caption, String tooltip, boolean closable)
    {
        super(icon, caption, tooltip, closable);
    }
}
