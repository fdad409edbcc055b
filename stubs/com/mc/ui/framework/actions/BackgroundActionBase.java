/* Stand-in for the maker's background action base (com.mc.ui.framework.actions.BackgroundActionBase);
   written from this plug-in's callers. */
package com.mc.ui.framework.actions;

import com.mc.common.Log;
import com.mc.ui.framework.Context;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.SwingUtilities;

/**
 * A Swing action whose work (execute) runs on a background thread, never on the UI thread.
 * Choosing it in a menu or calling runInBackground() starts it. While it runs, and if isShowBusy()
 * is true (the default), the active window shows the wait cursor. An exception from execute is
 * logged. The undo presentation name is the action's name without a trailing "...".
 */
public abstract class BackgroundActionBase extends AbstractAction
{
    private static final long serialVersionUID = 1L;

    private static final AtomicInteger s_threadCount = new AtomicInteger();
    private static final ExecutorService s_executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "BackgroundAction-" + s_threadCount.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    });

    private final Context m_baseContext;

    protected BackgroundActionBase(String name, Context context)
    {
        super(name);
        m_baseContext = context;
    }

    protected BackgroundActionBase(String name, Icon icon, Context context)
    {
        super(name, icon);
        m_baseContext = context;
    }

    /** The work of the action; runs on a background thread. */
    protected abstract void execute(ActionEvent event) throws Exception;

    /** Whether the wait cursor shows while the action runs. */
    protected boolean isShowBusy()
    {
        return true;
    }

    public Context getContext()
    {
        return m_baseContext;
    }

    public String getName()
    {
        return (String) getValue(NAME);
    }

    public String getUndoPresentationName()
    {
        String name = getName();
        if (name == null)
            return "";
        name = name.trim();
        while (name.endsWith("."))
            name = name.substring(0, name.length() - 1);
        return name.trim();
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        runInBackground(event);
    }

    public void runInBackground()
    {
        runInBackground(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getName()));
    }

    public void runInBackground(final ActionEvent event)
    {
        final Component busyComponent = isShowBusy() ? KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow() : null;
        setBusyCursor(busyComponent, true);
        s_executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    execute(event);
                }
                catch (Throwable t)
                {
                    Log.error("Action \"" + getName() + "\" failed", t);
                }
                finally
                {
                    setBusyCursor(busyComponent, false);
                }
            }
        });
    }

    private static void setBusyCursor(final Component component, final boolean busy)
    {
        if (component == null)
            return;
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                component.setCursor(busy ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : null);
            }
        });
    }
}
