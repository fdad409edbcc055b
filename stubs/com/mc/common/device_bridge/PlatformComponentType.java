/* Stand-in for the lab's device component kinds (com.mc.common.device_bridge); written from this plug-in's
   callers (DeviceKeyPanel). */
package com.mc.common.device_bridge;

public enum PlatformComponentType
{
	KEY, TOUCH
}
