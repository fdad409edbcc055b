/* Stand-in for the lab server's "device data complete" message (com.mc.netobjects); written from this plug-in's
   callers (DeviceTreePanel). The stand-in lab server (EnsembleManager) posts it on the data network when a
   device's data has been loaded and its interface is up. */
package com.mc.netobjects;

import com.mc.net.NetMessage;

public class DeviceDataComplete extends NetObject
{
	public static final String NAME = "DeviceDataComplete";

	public DeviceDataComplete(int deviceID)
	{
		super(NAME);
		m_message.put("deviceID", deviceID);
	}

	private DeviceDataComplete(NetMessage message)
	{
		super(message);
	}

	public int getDeviceID()
	{
		return m_message.getInt("deviceID");
	}

	/** The message as a DeviceDataComplete, or null for any other message. */
	public static DeviceDataComplete factory(NetMessage message)
	{
		return (message != null && NAME.equals(message.getName())) ? new DeviceDataComplete(message) : null;
	}
}
