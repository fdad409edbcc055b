/* Stand-in for the lab's video block download request (com.mc.netobjects); written from this plug-in's callers
   (DiscoverButtonPanel download test). sendSync asks the lab server on the given session and returns its answer. */
package com.mc.netobjects;

import com.mc.net.NetMessage;
import com.mc.net.NetSession;

public class VMonitorVideoBlockDownload extends NetObject
{
	public static final String NAME = "VMonitorVideoBlockDownload";

	public VMonitorVideoBlockDownload()
	{
		super(NAME);
	}

	public void setBlockID(int blockID)
	{
		m_message.put("blockID", blockID);
	}

	public NetMessage sendSync(NetSession session)
	{
		return session.sendSync(m_message);
	}
}
