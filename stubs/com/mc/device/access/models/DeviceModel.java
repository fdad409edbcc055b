/* Stand-in for the device access library's device model (com.mc.device.access.models.DeviceModel);
   written from this plug-in's callers. */
package com.mc.device.access.models;

import com.mc.common.Log;
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.ensemble.EnsembleManager;
import com.mc.obmodel.Device;

/**
 * One lab device as the studio works with it: its database record and, once loaded, its remote
 * device interface from the lab server. Loading reads the device's collections from the database
 * and connects to the device (taking a short while, like the lab server); until then isLoaded() is
 * false and getDeviceIF() null.
 * There is one model per device (see DeviceModelManager), so it can serve as a map key.
 */
public class DeviceModel
{
    /** How long the stand-in takes to load a device (the lab server's latency), -Dmc.device.loadDelayMs, default 400. */
    private static final long s_loadDelayMs = Long.getLong("mc.device.loadDelayMs", 400);

    private final Device m_device;
    private final EnsembleManager m_ensembleManager;
    private volatile boolean m_loaded;
    private volatile DeviceIF m_deviceIF;

    public DeviceModel(Device device, EnsembleManager ensembleManager)
    {
        if (device == null)
            throw new IllegalArgumentException("No device specified");
        m_device = device;
        m_ensembleManager = ensembleManager;
    }

    public Device getDevice()
    {
        return m_device;
    }

    public int getID()
    {
        return m_device.getID();
    }

    public String getName()
    {
        return m_device.getName();
    }

    /** The device's number on the lab server; the stand-in server numbers devices by their database ID. */
    public int getMCD()
    {
        return m_device.getID();
    }

    public boolean isLoaded()
    {
        return m_loaded;
    }

    /** The remote device interface; null until the model is loaded. */
    public DeviceIF getDeviceIF()
    {
        return m_deviceIF;
    }

    /** Loads the device (once; later calls return at once). Blocks while loading. */
    public synchronized void load()
    {
        if (m_loaded)
            return;
        Log.info("Loading device model " + this + "...");
        try
        {
            Thread.sleep(s_loadDelayMs);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
        m_device.loadCollection();
        if (m_ensembleManager != null)
            m_deviceIF = m_ensembleManager.getDeviceInterface(m_device);
        m_loaded = true;
        Log.info("Device model " + this + " loaded");
    }

    @Override
    public String toString()
    {
        return m_device.getName() + " [" + m_device.getID() + "]";
    }
}
