/* Stand-in helper for the lab's network objects (com.mc.netobjects): each object keeps its values in a
   NetMessage, and send(...) hands that message to the stand-in device, which logs and applies it. */
package com.mc.netobjects;

import com.mc.common.ensemble.CaptureIF;
import com.mc.common.ensemble.DeviceIF;
import com.mc.net.NetMessage;

public abstract class NetObject
{
	protected final NetMessage m_message;

	protected NetObject(String name)
	{
		m_message = new NetMessage(name);
	}

	protected NetObject(NetMessage message)
	{
		m_message = message;
	}

	public NetMessage getMessage()
	{
		return m_message;
	}

	public void send(DeviceIF deviceIF)
	{
		deviceIF.sendMessage(m_message);
	}

	public void send(CaptureIF captureIF)
	{
		send(captureIF.getDeviceIF());
	}

	@Override
	public String toString()
	{
		return m_message.toString();
	}
}
