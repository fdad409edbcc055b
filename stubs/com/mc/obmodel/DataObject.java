/* Stand-in for the lab database's record base class (com.mc.obmodel); written from this plug-in's callers.
 * Values live in a field map; the typed getters/setters of the subclasses read and write it through
 * the owning DataAccess, which records changes for transactions and fires the listeners. */
package com.mc.obmodel;

import com.mc.obmodel.callback.IDataAdded;
import com.mc.obmodel.callback.IDataInterest;

import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class DataObject
{
    DataAccess m_dataAccess;
    int m_objectID;
    final Map<String, Object> m_values = new HashMap<String, Object>();
    final List<IDataInterest> m_interestListeners = new CopyOnWriteArrayList<IDataInterest>();
    final List<IDataAdded> m_addedListeners = new CopyOnWriteArrayList<IDataAdded>();

    public int getObjectID()
    {
        return m_objectID;
    }

    public DataAccess getDataAccess()
    {
        return m_dataAccess;
    }

    public void addListener(IDataInterest listener)
    {
        if (listener != null && !m_interestListeners.contains(listener))
            m_interestListeners.add(listener);
    }

    public void removeListener(IDataInterest listener)
    {
        m_interestListeners.remove(listener);
    }

    public void addListener(IDataAdded listener)
    {
        if (listener != null && !m_addedListeners.contains(listener))
            m_addedListeners.add(listener);
    }

    public void removeListener(IDataAdded listener)
    {
        m_addedListeners.remove(listener);
    }

    /** Removes this object (and the objects it owns) from the database; its listeners hear eventObjectDeleted. */
    public void delete()
    {
        m_dataAccess.delete(this);
    }

    /** Generic field access, also for other stand-ins that need to keep extra values. */
    public Object getValue(String field)
    {
        synchronized (m_values)
        {
            return m_values.get(field);
        }
    }

    public void setValue(String field, Object value)
    {
        if (m_dataAccess != null)
            m_dataAccess.change(this, field, value);
        else
            synchronized (m_values)
            {
                m_values.put(field, value);
            }
    }

    /** Name of the reference field that points at the owning object (null: not owned). */
    protected String getOwnerField()
    {
        return null;
    }

    public DataObject getOwner()
    {
        String field = getOwnerField();
        return field == null ? null : (DataObject) getValue(field);
    }

    // Typed reads of the field map (demo data arrives as text).
    protected String str(String field)
    {
        Object v = getValue(field);
        return v == null ? null : v.toString();
    }

    protected int num(String field)
    {
        Object v = getValue(field);
        if (v instanceof Number)
            return ((Number) v).intValue();
        return v == null ? 0 : (int) Double.parseDouble(v.toString().trim());
    }

    protected double dbl(String field)
    {
        Object v = getValue(field);
        if (v instanceof Number)
            return ((Number) v).doubleValue();
        return v == null ? 0.0 : Double.parseDouble(v.toString().trim());
    }

    protected boolean bool(String field)
    {
        Object v = getValue(field);
        if (v instanceof Boolean)
            return (Boolean) v;
        return v != null && (v.toString().trim().equalsIgnoreCase("true") || v.toString().trim().equals("1"));
    }

    protected Date date(String field)
    {
        Object v = getValue(field);
        if (v == null || v instanceof Date)
            return (Date) v;
        return Timestamp.valueOf(v.toString().trim());
    }

    /** byte[] values; text is read as hex digits. */
    protected byte[] bytes(String field)
    {
        Object v = getValue(field);
        if (v == null || v instanceof byte[])
            return (byte[]) v;
        String hex = v.toString().replaceAll("\\s", "");
        byte[] result = new byte[hex.length() / 2];
        for (int i = 0; i < result.length; i++)
            result[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return result;
    }

    @SuppressWarnings("unchecked")
    protected <T extends DataObject> T ref(String field)
    {
        return (T) getValue(field);
    }

    /** Creates a new object owned by this one (its ownerField points here). */
    protected <T extends DataObject> T newOwned(Class<T> cls, String ownerField)
    {
        return m_dataAccess.create(cls, ownerField, this);
    }

    /** All objects of cls whose field refers to this object, in ID order. */
    protected <T extends DataObject> T[] referrers(Class<T> cls, String field)
    {
        return m_dataAccess.referrers(cls, field, this);
    }

    /** Detached copy with the current values (used as the "old" object of a change event). */
    DataObject copy(Map<String, Object> values)
    {
        try
        {
            DataObject result = getClass().getDeclaredConstructor().newInstance();
            result.m_objectID = m_objectID;
            result.m_dataAccess = m_dataAccess;
            result.m_values.putAll(values);
            return result;
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException(e);
        }
    }

    Map<String, Object> snapshot()
    {
        synchronized (m_values)
        {
            return new HashMap<String, Object>(m_values);
        }
    }

    @Override
    public String toString()
    {
        if (getValue("name") != null)
            return str("name");
        if (getValue("wid") != null)
            return str("wid");
        return getClass().getSimpleName() + " " + m_objectID;
    }
}
