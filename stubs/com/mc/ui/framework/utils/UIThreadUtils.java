/* Stand-in for the maker's UI thread helpers (com.mc.ui.framework.utils.UIThreadUtils);
   written from this plug-in's callers. */
package com.mc.ui.framework.utils;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public final class UIThreadUtils
{
    private UIThreadUtils()
    {
    }

    /** Runs now when on the UI thread, otherwise queues it there (does not wait). */
    public static void runInUIThread(Runnable runnable)
    {
        if (SwingUtilities.isEventDispatchThread())
            runnable.run();
        else
            SwingUtilities.invokeLater(runnable);
    }

    /** Queues a re-layout and repaint of the component on the UI thread. */
    public static void refreshLater(final Component component)
    {
        if (component == null)
            return;
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                if (component instanceof JComponent)
                    ((JComponent) component).revalidate();
                else
                    component.invalidate();
                component.repaint();
            }
        });
    }
}
