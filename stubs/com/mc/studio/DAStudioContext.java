/* Stand-in for the studio's framework context (com.mc.studio.DAStudioContext); written from this
   plug-in's callers. */
package com.mc.studio;

import com.mc.obmodel.DataAccess;
import com.mc.ui.framework.Context;
import com.mc.ui.framework.controllers.DataManager;

/**
 * The framework context of an editor inside the studio: gives the main frame, its lab database
 * (DataAccess) and a data manager that runs data operations on that database.
 */
public class DAStudioContext extends Context
{
    private final MainFrame m_mainFrame;
    private DataManager m_dataManager;

    public DAStudioContext(MainFrame mainFrame)
    {
        if (mainFrame == null)
            throw new IllegalArgumentException("No main frame specified");
        m_mainFrame = mainFrame;
    }

    public MainFrame getMainFrame()
    {
        return m_mainFrame;
    }

    public DataAccess getDataAccess()
    {
        return m_mainFrame.getDataAccess();
    }

    /** Created on first use, on the main frame's DataAccess. */
    public synchronized DataManager getDataManager()
    {
        if (m_dataManager == null)
            m_dataManager = new DataManager(getDataAccess());
        return m_dataManager;
    }
}
