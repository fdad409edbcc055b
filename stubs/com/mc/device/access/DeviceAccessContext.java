/* Stand-in for the device access library's context (com.mc.device.access.DeviceAccessContext); written
   from this plug-in's callers. */
package com.mc.device.access;

import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.models.DeviceModel;
import com.mc.obmodel.DataAccess;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The studio-wide device access state: the main window, its lab database, the device model manager
 * and one DeviceController per device model. The default context is set by
 * ClassicUICommons.initialize(dataAccess, mainFrame).
 */
public class DeviceAccessContext extends Context
{
    private static volatile DeviceAccessContext s_defaultContext;

    private final MainFrame m_mainFrame;
    private final DataAccess m_dataAccess;
    private final DeviceModelManager m_deviceManager;
    private final Map<DeviceModel, DeviceController> m_controllers = new HashMap<DeviceModel, DeviceController>();

    public DeviceAccessContext(MainFrame mainFrame, DataAccess dataAccess)
    {
        if (dataAccess == null)
            throw new IllegalArgumentException("No data access specified");
        m_mainFrame = mainFrame;
        m_dataAccess = dataAccess;
        m_deviceManager = new DeviceModelManager(dataAccess, mainFrame != null ? mainFrame.getEnsembleManager() : null);
    }

    /** The context set up by ClassicUICommons.initialize; throws when none has been set up. */
    public static DeviceAccessContext getDefaultContext()
    {
        DeviceAccessContext context = s_defaultContext;
        if (context == null)
            throw new IllegalStateException("No device access context: ClassicUICommons.initialize was not called");
        return context;
    }

    public static void setDefaultContext(DeviceAccessContext context)
    {
        s_defaultContext = context;
    }

    public MainFrame getMainFrame()
    {
        return m_mainFrame;
    }

    public DataAccess getDataAccess()
    {
        return m_dataAccess;
    }

    public DeviceModelManager getDeviceManager()
    {
        return m_deviceManager;
    }

    /** The controller of the model, created when first asked for; null for a null model. */
    public DeviceController getDevice(DeviceModel model)
    {
        if (model == null)
            return null;
        synchronized (m_controllers)
        {
            DeviceController controller = m_controllers.get(model);
            if (controller == null)
            {
                controller = new DeviceController(model, m_deviceManager);
                m_controllers.put(model, controller);
            }
            return controller;
        }
    }

    /** Same as getDevice(model). */
    public DeviceController retreiveController(DeviceModel model)
    {
        return getDevice(model);
    }

    /** The controllers of all lab devices in the database, in device ID order. */
    public List<DeviceController> getDeviceControllers()
    {
        List<DeviceController> result = new ArrayList<DeviceController>();
        for (DeviceModel model : m_deviceManager.getDevices())
            result.add(getDevice(model));
        return result;
    }
}
