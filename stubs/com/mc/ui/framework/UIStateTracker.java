/* Stand-in for the maker's UI state tracker of the framework context (com.mc.ui.framework);
   written from this plug-in's callers (Context.getUIStateTracker()). */
package com.mc.ui.framework;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JSplitPane;

/**
 * Remembers integer UI state (divider positions) by key for the life of the program.
 * trackSplitPane stores the split's divider location under the key each time it moves.
 */
public class UIStateTracker
{
    private final Map<String, Integer> m_values = new HashMap<String, Integer>();

    public synchronized int get(String key, int defaultValue)
    {
        Integer value = m_values.get(key);
        return value != null ? value : defaultValue;
    }

    public synchronized void put(String key, int value)
    {
        m_values.put(key, value);
    }

    public synchronized boolean contains(String key)
    {
        return m_values.containsKey(key);
    }

    public void trackSplitPane(final JSplitPane splitPane, final String key)
    {
        if (splitPane == null || key == null)
            throw new IllegalArgumentException("No split pane or key specified");

        splitPane.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, new PropertyChangeListener()
        {
            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                int location = splitPane.getDividerLocation();
                // A split that is not laid out yet reports -1 or 0; those are not worth keeping.
                if (location > 0 && splitPane.isShowing())
                    put(key, location);
            }
        });
    }
}
