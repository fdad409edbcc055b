/* Stand-in for the maker's object list (com.mc.common.Objectvector); written from this plug-in's callers. */
package com.mc.common;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A growable list of objects with the old Vector-style method names.
 */
public class Objectvector implements Iterable<Object>
{
    private final List<Object> m_elements = new ArrayList<Object>();

    public synchronized void addElement(Object element)
    {
        m_elements.add(element);
    }

    public synchronized Object elementAt(int index)
    {
        return m_elements.get(index);
    }

    public synchronized void removeAt(int index)
    {
        m_elements.remove(index);
    }

    public synchronized int size()
    {
        return m_elements.size();
    }

    /** Removes all elements. */
    public synchronized void reset()
    {
        m_elements.clear();
    }

    public synchronized Object[] values()
    {
        return m_elements.toArray();
    }

    @Override
    public synchronized Iterator<Object> iterator()
    {
        return new ArrayList<Object>(m_elements).iterator();
    }

    @Override
    public synchronized String toString()
    {
        return m_elements.toString();
    }
}
