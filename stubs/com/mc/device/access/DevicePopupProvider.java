/* Stand-in for the device access library's popup hook (com.mc.device.access.DevicePopupProvider); written
   from this plug-in's callers. */
package com.mc.device.access;

import com.mc.device.access.controllers.DeviceController;

import javax.swing.JPopupMenu;

/**
 * Builds the context menu a DeviceListPane shows for a device (on a right click); null shows none.
 */
public interface DevicePopupProvider
{
    JPopupMenu getPopupMenu(DeviceController device);
}
