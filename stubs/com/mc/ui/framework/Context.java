/* Stand-in for the maker's UI framework context (com.mc.ui.framework.Context);
   written from this plug-in's callers. */
package com.mc.ui.framework;

import com.mc.ui.framework.controllers.Controller;

/**
 * Shared state of one editor: the UI state tracker that remembers divider positions.
 */
public class Context
{
    /** One tracker per run, so a divider moved in one editor is remembered by the next. */
    private static final UIStateTracker s_uiStateTracker = new UIStateTracker();

    public Context()
    {
    }

    public UIStateTracker getUIStateTracker()
    {
        return s_uiStateTracker;
    }

    /** Nothing in this plug-in listens for loaded controllers; the call only checks its argument. */
    public void fireControllerLoaded(Controller controller)
    {
        if (controller == null)
            throw new IllegalArgumentException("No controller specified");
    }

    /** Nothing in this plug-in listens for unloaded controllers; the call only checks its argument. */
    public void fireControllerUnloaded(Controller controller)
    {
        if (controller == null)
            throw new IllegalArgumentException("No controller specified");
    }
}
