/* Stand-in for the maker's data manager of the studio context (com.mc.ui.framework.controllers);
   written from this plug-in's callers (DAStudioContext.getDataManager()). */
package com.mc.ui.framework.controllers;

import com.mc.obmodel.DataAccess;

import java.util.ArrayList;
import java.util.List;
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
    private final List<String> m_undoHistory = new ArrayList<String>();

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
        return new DataOperation(this, name, null);
    }

    /**
     * An operation shown in the undo history under presentationName. It commits itself once the
     * current UI event is over, if the caller has not committed it before.
     */
    public DataOperation createUndoableDataOperation(String presentationName, String debugName)
    {
        return new DataOperation(this, debugName, presentationName == null ? "" : presentationName);
    }

    /** Presentation names of the committed undoable operations, oldest first. */
    public List<String> getUndoHistory()
    {
        synchronized (m_undoHistory)
        {
            return new ArrayList<String>(m_undoHistory);
        }
    }

    void submit(Runnable task)
    {
        m_executor.execute(task);
    }

    void recordUndoable(String presentationName)
    {
        synchronized (m_undoHistory)
        {
            m_undoHistory.add(presentationName);
        }
    }
}
