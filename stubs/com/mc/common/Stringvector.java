/* Stand-in for the maker's string list (com.mc.common.Stringvector); written from this plug-in's callers. */
package com.mc.common;

import java.util.ArrayList;
import java.util.List;

/**
 * A growable list of strings; values() gives them as an array in insertion order.
 */
public class Stringvector
{
    private final List<String> m_elements = new ArrayList<String>();

    public synchronized void addElement(String element)
    {
        m_elements.add(element);
    }

    public synchronized int size()
    {
        return m_elements.size();
    }

    public synchronized String[] values()
    {
        return m_elements.toArray(new String[0]);
    }
}
