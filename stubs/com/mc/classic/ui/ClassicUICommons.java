/* Stand-in for the classic UI library's shared services (com.mc.classic.ui.ClassicUICommons); written from
   this plug-in's callers. */
package com.mc.classic.ui;

import com.mc.classic.ui.deviceaccess.devicemodel.GlobalDeviceModelSupport;
import com.mc.device.access.DeviceAccessContext;
import com.mc.obmodel.DataAccess;
import com.mc.studio.MainFrame;

/**
 * Shared services of the classic UI over the studio's lab database. initialize(dataAccess,
 * mainFrame) sets them up (again, replacing earlier ones) together with the default
 * DeviceAccessContext; getInstance() gives them afterwards.
 */
public class ClassicUICommons
{
    private static volatile ClassicUICommons s_instance;

    private final DataAccess m_dataAccess;
    private final MainFrame m_mainFrame;
    private final GlobalDeviceModelSupport m_deviceModelSupport;

    private ClassicUICommons(DataAccess dataAccess, MainFrame mainFrame)
    {
        m_dataAccess = dataAccess;
        m_mainFrame = mainFrame;
        m_deviceModelSupport = new GlobalDeviceModelSupport();
    }

    public static synchronized void initialize(DataAccess dataAccess, MainFrame mainFrame)
    {
        if (dataAccess == null)
            throw new IllegalArgumentException("No data access specified");
        s_instance = new ClassicUICommons(dataAccess, mainFrame);
        DeviceAccessContext.setDefaultContext(new DeviceAccessContext(mainFrame, dataAccess));
    }

    /** Throws when initialize has not been called. */
    public static ClassicUICommons getInstance()
    {
        ClassicUICommons instance = s_instance;
        if (instance == null)
            throw new IllegalStateException("ClassicUICommons.initialize was not called");
        return instance;
    }

    public DataAccess getDataAccess()
    {
        return m_dataAccess;
    }

    public MainFrame getMainFrame()
    {
        return m_mainFrame;
    }

    public GlobalDeviceModelSupport getGlobalDeviceModelSupport()
    {
        return m_deviceModelSupport;
    }
}
