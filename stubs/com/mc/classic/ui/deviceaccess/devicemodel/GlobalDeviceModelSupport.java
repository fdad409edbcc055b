/* Stand-in for the classic UI library's device model registry (returned by
   ClassicUICommons.getGlobalDeviceModelSupport()); written from this plug-in's callers. */
package com.mc.classic.ui.deviceaccess.devicemodel;

import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.obmodel.Device;

import java.util.HashMap;
import java.util.Map;

/**
 * One LegacyDeviceModel per lab device (by device ID), created when first asked for.
 */
public class GlobalDeviceModelSupport
{
    private final Map<Integer, LegacyDeviceModel> m_models = new HashMap<Integer, LegacyDeviceModel>();

    /** The device's model; null for a null device. */
    public synchronized LegacyDeviceModel getDeviceModel(Device device)
    {
        if (device == null)
            return null;
        LegacyDeviceModel model = m_models.get(device.getID());
        if (model == null)
        {
            model = new LegacyDeviceModel(device);
            m_models.put(device.getID(), model);
        }
        return model;
    }
}
