/* Stand-in for the device access library's model manager (com.mc.device.access.DeviceModelManager);
   written from this plug-in's callers. */
package com.mc.device.access;

import com.mc.common.Log;
import com.mc.common.ensemble.EnsembleManager;
import com.mc.device.access.models.DeviceModel;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps one DeviceModel per lab device (by device ID), created when first asked for, and loads
 * them: loadDevice blocks until the model is loaded, startLoadingDevice loads it on a background
 * thread and returns at once.
 */
public class DeviceModelManager
{
    private final DataAccess m_dataAccess;
    private final EnsembleManager m_ensembleManager;
    private final Map<Integer, DeviceModel> m_models = new HashMap<Integer, DeviceModel>();

    public DeviceModelManager(DataAccess dataAccess, EnsembleManager ensembleManager)
    {
        m_dataAccess = dataAccess;
        m_ensembleManager = ensembleManager;
    }

    /** The model of the device; null for a null device. */
    public DeviceModel getDevice(Device device)
    {
        if (device == null)
            return null;
        synchronized (m_models)
        {
            DeviceModel model = m_models.get(device.getID());
            if (model == null)
            {
                model = new DeviceModel(device, m_ensembleManager);
                m_models.put(device.getID(), model);
            }
            return model;
        }
    }

    /** The model of the device with this ID; null when the database has no such device. */
    public DeviceModel getDeviceForID(int deviceID)
    {
        return getDevice(m_dataAccess.findObject(Device.class, deviceID));
    }

    /** The models of all lab devices in the database. */
    public List<DeviceModel> getDevices()
    {
        List<DeviceModel> result = new ArrayList<DeviceModel>();
        for (Device device : m_dataAccess.getTrackingObjects(Device.class))
            result.add(getDevice(device));
        return result;
    }

    public void loadDevice(DeviceModel model)
    {
        model.load();
    }

    public void startLoadingDevice(final DeviceModel model)
    {
        if (model.isLoaded())
            return;
        Thread thread = new Thread(() -> {
            try
            {
                model.load();
            }
            catch (RuntimeException e)
            {
                Log.error("Unable to load device " + model, e);
            }
        }, "DeviceLoader-" + model.getID());
        thread.setDaemon(true);
        thread.start();
    }
}
