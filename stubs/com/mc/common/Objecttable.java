/* Stand-in for the maker's object table (com.mc.common.Objecttable); written from this plug-in's callers. */
package com.mc.common;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * A table of objects keyed by their ID: put(Object[]) stores each object under the value of its
 * public getID() method (an object without one is stored under itself), and get(key) finds it again.
 * The caller stores lab database objects and looks them up with the ID kept elsewhere.
 */
public class Objecttable
{
    private final Map<Object, Object> m_table = new HashMap<Object, Object>();

    public synchronized void put(Object[] values)
    {
        for (Object value : values)
            if (value != null)
                m_table.put(keyOf(value), value);
    }

    public synchronized void put(Object key, Object value)
    {
        m_table.put(key, value);
    }

    /** Returns null for an unknown key. */
    public synchronized Object get(Object key)
    {
        return m_table.get(key);
    }

    public synchronized int size()
    {
        return m_table.size();
    }

    private static Object keyOf(Object value)
    {
        try
        {
            Method getID = value.getClass().getMethod("getID");
            Object key = getID.invoke(value);
            return key != null ? key : value;
        }
        catch (ReflectiveOperationException e)
        {
            return value;
        }
    }
}
