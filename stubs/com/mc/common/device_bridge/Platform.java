/* Stand-in for the lab's device platform kinds (com.mc.common.device_bridge); written from this plug-in's
   callers (DeviceKeyPanel). A device's platform per component is read from its hardware configuration text,
   a line like "platform.key=SOFTWARE" or "platform.touch=EXPRESS_TRAY"; without one it is HARDWARE. */
package com.mc.common.device_bridge;

import com.mc.obmodel.Device;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public enum Platform
{
	HARDWARE, EXPRESS_TRAY, SOFTWARE;

	public static Platform getDevicePlatform(Device device, PlatformComponentType component)
	{
		String configuration = (device == null) ? null : device.getHardwareConfiguration();
		if (configuration != null)
		{
			Pattern pattern = Pattern.compile("platform\\." + component.name().toLowerCase(Locale.ROOT)
				+ "\\s*=\\s*([A-Za-z_]+)", Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(configuration);
			if (matcher.find())
			{
				for (Platform platform : values())
					if (platform.name().equalsIgnoreCase(matcher.group(1)))
						return platform;
			}
		}
		return HARDWARE;
	}
}
