/* Stand-in for the maker's data manager of the studio context (com.mc.ui.framework.controllers);
   written from this plug-in's callers (DAStudioContext.getDataManager()). */
package com.mc.ui.framework.controllers;

import com.mc.obmodel.DataAccess;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Creates data operations on one lab DataAccess. Committed operations run one after another on a
 * single background thread, each in its own DataAccess transaction.
 */
public class DataManager
{
    private final DataAccess m_dataAccess;
    private final ExecutorService m_executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "DataManager");
        thread.setDaemon(true);
        return thread;
    });

    public DataManager(DataAccess dataAccess)
    {
        if (dataAccess == null)
            throw new IllegalArgumentException("No data access specified");
        m_dataAccess = dataAccess;
    }

    public DataAccess getDataAccess()
    {
        return m_dataAccess;
    }

    /** An operation that the caller fills with addDataUpdate and then commits. */
    public DataOperation createDataOperation(String name)
    {
        return new DataOperation(this, name);
    }

    /** An operation the studio would list in its undo history under presentationName (it has none). */
    public DataOperation createUndoableDataOperation(String presentationName, String debugName)
    {
        return new DataOperation(this, debugName);
    }

    void submit(Runnable task)
    {
        m_executor.execute(task);
    }
}
