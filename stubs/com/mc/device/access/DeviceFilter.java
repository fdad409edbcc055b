/* Stand-in for the device access library's list filter (com.mc.device.access.DeviceFilter); written from
   this plug-in's callers. */
package com.mc.device.access;

import com.mc.device.access.controllers.DeviceController;

/**
 * Decides whether a device is shown in a DeviceListPane. The pane asks its filters again at each
 * refresh, and shows a device only when every filter accepts it.
 */
public interface DeviceFilter
{
    boolean accept(DeviceController device);
}
