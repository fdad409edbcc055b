/* Stand-in for the lab database connection (com.mc.obmodel.DataAccess); written from this plug-in's callers.
 * An in-memory store of DataObjects, filled from a small text file (see loadDemo and stubs/demo-data.txt).
 * Changes made inside beginTransaction/commit (or lockData/unLockData) are announced at the outer commit
 * and undone by rollback; changes outside a transaction are announced at once. */
package com.mc.obmodel;

import com.mc.common.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Array;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DataAccess
{
    private final Object m_lock = new Object();
    private final Map<Class<?>, TreeMap<Integer, DataObject>> m_objects = new HashMap<Class<?>, TreeMap<Integer, DataObject>>();
    private final GlobalData m_globalData = new GlobalData(this);
    private final DataNetwork m_dataNetwork = new DataNetwork();

    // Open transaction: values before the first change, objects added and deleted since it began.
    private int m_transactionDepth = 0;
    private String m_transactionName = null;
    private final Map<DataObject, Map<String, Object>> m_changed = new LinkedHashMap<DataObject, Map<String, Object>>();
    private final List<DataObject> m_added = new ArrayList<DataObject>();
    private final List<DataObject> m_deleted = new ArrayList<DataObject>();

    /** Reads the classpath resource "/demo-data.txt". */
    public static DataAccess loadDemo()
    {
        InputStream in = DataAccess.class.getResourceAsStream("/demo-data.txt");
        if (in == null)
            throw new IllegalStateException("demo-data.txt not found on the classpath");
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8))
        {
            DataAccess result = new DataAccess();
            result.load(reader);
            return result;
        }
        catch (IOException e)
        {
            throw new IllegalStateException("Unable to read demo-data.txt", e);
        }
    }

    /**
     * Lines "Class | id=N | field=value | ...": Class is a simple name in com.mc.obmodel; a value
     * "@Class:N" refers to another object; '#' starts a comment line.
     */
    public void load(Reader reader) throws IOException
    {
        BufferedReader in = new BufferedReader(reader);
        List<DataObject> loaded = new ArrayList<DataObject>();
        String line;
        int lineNo = 0;
        while ((line = in.readLine()) != null)
        {
            lineNo++;
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#"))
                continue;
            String[] parts = line.split("\\|");
            try
            {
                DataObject obj = (DataObject) Class.forName("com.mc.obmodel." + parts[0].trim()).getDeclaredConstructor().newInstance();
                for (int i = 1; i < parts.length; i++)
                {
                    int eq = parts[i].indexOf('=');
                    String key = parts[i].substring(0, eq).trim();
                    String value = parts[i].substring(eq + 1).trim();
                    if (key.equals("id"))
                        obj.m_objectID = Integer.parseInt(value);
                    else
                        obj.m_values.put(key, value);
                }
                insert(obj);
                loaded.add(obj);
            }
            catch (ReflectiveOperationException | RuntimeException e)
            {
                throw new IOException("demo data line " + lineNo + ": " + line, e);
            }
        }
        // Second pass: resolve "@Class:N" references.
        for (DataObject obj : loaded)
        {
            for (Map.Entry<String, Object> entry : obj.m_values.entrySet())
            {
                String value = entry.getValue().toString();
                if (value.startsWith("@"))
                {
                    String[] target = value.substring(1).split(":");
                    DataObject ref = findObject(classFor(target[0]), Integer.parseInt(target[1]));
                    if (ref == null)
                        throw new IOException("demo data: unresolved reference " + value);
                    entry.setValue(ref);
                }
            }
        }
        Log.info("DataAccess: loaded " + loaded.size() + " objects");
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends DataObject> classFor(String simpleName) throws IOException
    {
        try
        {
            return (Class<? extends DataObject>) Class.forName("com.mc.obmodel." + simpleName);
        }
        catch (ClassNotFoundException e)
        {
            throw new IOException("demo data: unknown class " + simpleName, e);
        }
    }

    private void insert(DataObject obj)
    {
        synchronized (m_lock)
        {
            TreeMap<Integer, DataObject> table = m_objects.computeIfAbsent(obj.getClass(), c -> new TreeMap<Integer, DataObject>());
            if (obj.m_objectID <= 0)
                obj.m_objectID = table.isEmpty() ? 1 : table.lastKey() + 1;
            obj.m_dataAccess = this;
            table.put(obj.m_objectID, obj);
        }
    }

    // ------------------------------------------------------------------ queries

    public <T extends DataObject> T findObject(Class<T> cls, int id)
    {
        synchronized (m_lock)
        {
            TreeMap<Integer, DataObject> table = m_objects.get(cls);
            return table == null ? null : cls.cast(table.get(id));
        }
    }

    /** All objects of the class in ID order, as an array of that class. */
    public <T extends DataObject> T[] getTrackingObjects(Class<T> cls)
    {
        return select(cls, null, null);
    }

    <T extends DataObject> T[] referrers(Class<T> cls, String field, DataObject target)
    {
        return select(cls, field, target);
    }

    @SuppressWarnings("unchecked")
    private <T extends DataObject> T[] select(Class<T> cls, String field, DataObject target)
    {
        List<T> result = new ArrayList<T>();
        synchronized (m_lock)
        {
            TreeMap<Integer, DataObject> table = m_objects.get(cls);
            if (table != null)
                for (DataObject obj : table.values())
                    if (field == null || obj.getValue(field) == target)
                        result.add(cls.cast(obj));
        }
        return result.toArray((T[]) Array.newInstance(cls, result.size()));
    }

    public GlobalData getGlobalData()
    {
        return m_globalData;
    }

    public DataNetwork getDataNetwork()
    {
        return m_dataNetwork;
    }

    /** The logged-in user: the Muser marked current=true, else the first one. */
    public Muser getMuser()
    {
        Muser[] users = getTrackingObjects(Muser.class);
        for (Muser user : users)
            if (user.bool("current"))
                return user;
        return users.length > 0 ? users[0] : null;
    }

    // ------------------------------------------------------------------ changes

    /** Creates and stores a new object; ownerField (may be null) is set to owner. */
    public <T extends DataObject> T create(Class<T> cls, String ownerField, DataObject owner)
    {
        T obj;
        try
        {
            obj = cls.getDeclaredConstructor().newInstance();
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalArgumentException("Cannot create " + cls, e);
        }
        if (ownerField != null)
            obj.m_values.put(ownerField, owner);
        List<Runnable> events = new ArrayList<Runnable>();
        synchronized (m_lock)
        {
            insert(obj);
            if (m_transactionDepth > 0)
                m_added.add(obj);
            else
                events.add(addedEvent(obj));
        }
        fire(events);
        return obj;
    }

    void change(DataObject obj, String field, Object value)
    {
        List<Runnable> events = new ArrayList<Runnable>();
        synchronized (m_lock)
        {
            Map<String, Object> before = obj.snapshot();
            synchronized (obj.m_values)
            {
                obj.m_values.put(field, value);
            }
            if (m_transactionDepth > 0)
            {
                if (!m_added.contains(obj) && !m_changed.containsKey(obj))
                    m_changed.put(obj, before);
            }
            else if (isStored(obj))
                events.add(changeEvent(obj, before));
        }
        fire(events);
    }

    void delete(DataObject obj)
    {
        List<Runnable> events = new ArrayList<Runnable>();
        synchronized (m_lock)
        {
            deleteLocked(obj, events);
        }
        fire(events);
    }

    private void deleteLocked(DataObject obj, List<Runnable> events)
    {
        TreeMap<Integer, DataObject> table = m_objects.get(obj.getClass());
        if (table == null || table.get(obj.m_objectID) != obj)
            return;
        // Owned objects go first (a peripheral's captures, modes, ...).
        for (TreeMap<Integer, DataObject> other : new ArrayList<TreeMap<Integer, DataObject>>(m_objects.values()))
            for (DataObject child : new ArrayList<DataObject>(other.values()))
                if (child.getOwner() == obj)
                    deleteLocked(child, events);
        table.remove(obj.m_objectID);
        if (m_transactionDepth > 0)
        {
            if (!m_added.remove(obj))
                m_deleted.add(obj);
        }
        else
            events.add(deletedEvent(obj));
    }

    private boolean isStored(DataObject obj)
    {
        TreeMap<Integer, DataObject> table = m_objects.get(obj.getClass());
        return table != null && table.get(obj.m_objectID) == obj;
    }

    // ------------------------------------------------------------------ transactions

    public void beginTransaction(String name)
    {
        synchronized (m_lock)
        {
            if (m_transactionDepth++ == 0)
                m_transactionName = name;
        }
    }

    /** Ends the innermost transaction; the outermost commit announces all its changes. */
    public void commit()
    {
        List<Runnable> events = new ArrayList<Runnable>();
        synchronized (m_lock)
        {
            if (m_transactionDepth == 0 || --m_transactionDepth > 0)
                return;
            for (DataObject obj : m_added)
                events.add(addedEvent(obj));
            for (Map.Entry<DataObject, Map<String, Object>> entry : m_changed.entrySet())
                if (isStored(entry.getKey()))
                    events.add(changeEvent(entry.getKey(), entry.getValue()));
            for (DataObject obj : m_deleted)
                events.add(deletedEvent(obj));
            Log.info("DataAccess: commit \"" + m_transactionName + "\": " + m_added.size() + " added, "
                    + m_changed.size() + " changed, " + m_deleted.size() + " deleted");
            clearTransaction();
        }
        fire(events);
    }

    /** Undoes everything since the outermost beginTransaction; nothing is announced. */
    public void rollback()
    {
        synchronized (m_lock)
        {
            if (m_transactionDepth == 0)
                return;
            for (DataObject obj : m_added)
                m_objects.get(obj.getClass()).remove(obj.m_objectID);
            for (Map.Entry<DataObject, Map<String, Object>> entry : m_changed.entrySet())
                synchronized (entry.getKey().m_values)
                {
                    entry.getKey().m_values.clear();
                    entry.getKey().m_values.putAll(entry.getValue());
                }
            for (DataObject obj : m_deleted)
                insert(obj);
            Log.info("DataAccess: rollback \"" + m_transactionName + "\"");
            clearTransaction();
        }
    }

    private void clearTransaction()
    {
        m_transactionDepth = 0;
        m_transactionName = null;
        m_added.clear();
        m_changed.clear();
        m_deleted.clear();
    }

    /** Starts a transaction for a group of saves. */
    public void lockData()
    {
        beginTransaction("lockData");
    }

    /** Ends the lockData transaction: save commits it, otherwise it is rolled back; stayLocked starts a new one. */
    public void unLockData(boolean save, boolean stayLocked)
    {
        if (save)
            commit();
        else
            rollback();
        if (stayLocked)
            lockData();
    }

    // ------------------------------------------------------------------ events (run outside the lock)

    private static Runnable addedEvent(final DataObject obj)
    {
        return () -> {
            DataObject owner = obj.getOwner();
            if (owner != null)
                for (com.mc.obmodel.callback.IDataAdded listener : owner.m_addedListeners)
                    listener.eventObjectAdded(obj);
        };
    }

    private static Runnable changeEvent(final DataObject obj, Map<String, Object> before)
    {
        final DataObject old = obj.copy(before);
        return () -> {
            for (com.mc.obmodel.callback.IDataInterest listener : obj.m_interestListeners)
                listener.eventObjectDataChange(old, obj);
        };
    }

    private static Runnable deletedEvent(final DataObject obj)
    {
        final DataObject owner = obj.getOwner();
        return () -> {
            for (com.mc.obmodel.callback.IDataInterest listener : obj.m_interestListeners)
                listener.eventObjectDeleted(obj);
            if (owner != null)
                for (com.mc.obmodel.callback.IDataInterest listener : owner.m_interestListeners)
                    listener.eventObjectDeleted(obj);
        };
    }

    private static void fire(List<Runnable> events)
    {
        for (Runnable event : events)
            event.run();
    }
}
