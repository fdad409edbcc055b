/* Stand-in for the maker's grouped data change (com.mc.ui.framework.controllers.DataOperation);
   written from this plug-in's callers. */
package com.mc.ui.framework.controllers;

import com.mc.common.Log;
import com.mc.obmodel.DataAccess;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Groups data updates (Runnables that change lab database objects) into one transaction on the
 * DataAccess: commit() runs them on the data manager's thread between beginTransaction(name) and
 * commit(); if one throws, the transaction is rolled back. waitUntilCommitted() blocks until that
 * has happened.
 */
public class DataOperation
{
    private final DataManager m_manager;
    private final String m_name;
    private final List<Runnable> m_updates = new ArrayList<Runnable>();
    private final CountDownLatch m_done = new CountDownLatch(1);
    private boolean m_committed = false;

    DataOperation(DataManager manager, String name)
    {
        m_manager = manager;
        m_name = name == null ? "data operation" : name;
    }

    public synchronized void addDataUpdate(Runnable update)
    {
        if (update == null)
            throw new IllegalArgumentException("No data update specified");
        if (m_committed)
            throw new IllegalStateException("Data operation \"" + m_name + "\" is already committed");
        m_updates.add(update);
    }

    /** Runs the updates in one transaction, in the background. A second call does nothing. */
    public void commit()
    {
        final List<Runnable> updates;
        synchronized (this)
        {
            if (m_committed)
                return;
            m_committed = true;
            updates = new ArrayList<Runnable>(m_updates);
        }
        m_manager.submit(new Runnable()
        {
            @Override
            public void run()
            {
                runTransaction(updates);
            }
        });
    }

    private void runTransaction(List<Runnable> updates)
    {
        DataAccess dataAccess = m_manager.getDataAccess();
        try
        {
            dataAccess.beginTransaction(m_name);
            try
            {
                for (Runnable update : updates)
                    update.run();
                dataAccess.commit();
            }
            catch (Throwable t)
            {
                Log.error("Data operation \"" + m_name + "\" failed, rolling back", t);
                dataAccess.rollback();
            }
        }
        catch (Throwable t)
        {
            Log.error("Data operation \"" + m_name + "\" could not run", t);
        }
        finally
        {
            m_done.countDown();
        }
    }

    /** Blocks until the committed updates have run (or failed and been rolled back). */
    public void waitUntilCommitted()
    {
        synchronized (this)
        {
            if (!m_committed)
                throw new IllegalStateException("Data operation \"" + m_name + "\" has not been committed");
        }
        try
        {
            m_done.await();
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
    }
}
