/* Stand-in for the maker's collection helpers (com.mc.common.util.CollectionUtils); written from this
   plug-in's callers. */
package com.mc.common.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Collection operations done while holding the collection's (or map's) own monitor, so that they
 * agree with code that synchronizes on the same object.
 */
public final class CollectionUtils
{
    private CollectionUtils()
    {
    }

    public static <T> void addSyncronous(Collection<T> collection, T element)
    {
        synchronized (collection)
        {
            collection.add(element);
        }
    }

    public static boolean removeSyncronous(Collection<?> collection, Object element)
    {
        synchronized (collection)
        {
            return collection.remove(element);
        }
    }

    /** A copy of the collection, taken under its lock. */
    public static <T> List<T> copySyncronous(Collection<T> collection)
    {
        synchronized (collection)
        {
            return new ArrayList<T>(collection);
        }
    }

    /** A copy of the map's values, taken under the map's lock. */
    public static <K, V> List<V> copyValuesSyncronous(Map<K, V> map)
    {
        synchronized (map)
        {
            return new ArrayList<V>(map.values());
        }
    }
}
