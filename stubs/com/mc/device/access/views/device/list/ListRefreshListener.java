/* Stand-in for the device access library's refresh listener
   (com.mc.device.access.views.device.list.ListRefreshListener); written from this plug-in's callers. */
package com.mc.device.access.views.device.list;

/**
 * Told when a DeviceListPane starts (true) and ends (false) refreshing its list. It may be called
 * from a thread other than the Swing thread.
 */
public interface ListRefreshListener
{
    void listRefreshStateChanged(boolean isRefreshing);
}
