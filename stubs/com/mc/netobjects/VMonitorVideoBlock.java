/* Stand-in for the lab server's video block answer (com.mc.netobjects); written from this plug-in's callers
   (DiscoverButtonPanel download test). factory gives null unless the message is a video block. */
package com.mc.netobjects;

import com.mc.net.NetMessage;

public class VMonitorVideoBlock extends NetObject
{
	public static final String NAME = "VMonitorVideoBlock";

	public VMonitorVideoBlock(int blockID, int videoResultID, byte[] data)
	{
		super(NAME);
		m_message.put("blockID", blockID).put("videoResultID", videoResultID).put("data", data);
	}

	private VMonitorVideoBlock(NetMessage message)
	{
		super(message);
	}

	public static VMonitorVideoBlock factory(NetMessage message)
	{
		return (message != null && NAME.equals(message.getName())) ? new VMonitorVideoBlock(message) : null;
	}

	public int getBlockID() { return m_message.getInt("blockID"); }
	public byte[] getData() { return (byte[]) m_message.get("data"); }
}
