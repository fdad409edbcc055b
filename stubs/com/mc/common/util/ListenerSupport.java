/* Stand-in for the maker's listener list (com.mc.common.util.ListenerSupport); written from this
   plug-in's callers. */
package com.mc.common.util;

import com.mc.common.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A thread-safe list of listeners. fire() calls the operation once per listener, in the order they
 * were added; an exception from one listener is logged and does not stop the others.
 */
public class ListenerSupport<T>
{
    public interface FireOp<T>
    {
        void fire(T listener);
    }

    private final String m_name;
    private final List<T> m_listeners = new CopyOnWriteArrayList<T>();

    public ListenerSupport(String name)
    {
        m_name = name;
    }

    public void addListener(T listener)
    {
        if (listener == null)
            throw new IllegalArgumentException("No listener specified");
        if (!m_listeners.contains(listener))
            m_listeners.add(listener);
    }

    public void removeListener(T listener)
    {
        m_listeners.remove(listener);
    }

    public int size()
    {
        return m_listeners.size();
    }

    public void fire(FireOp<T> operation)
    {
        for (T listener : m_listeners)
        {
            try
            {
                operation.fire(listener);
            }
            catch (RuntimeException e)
            {
                Log.error("Unable to notify " + m_name + ": " + listener, e);
            }
        }
    }
}
