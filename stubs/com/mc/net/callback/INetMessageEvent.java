/* Stand-in for the lab network's message callback (com.mc.net.callback); written from this plug-in's callers. */
package com.mc.net.callback;

import com.mc.net.NetMessage;
import com.mc.net.NetSession;

public interface INetMessageEvent
{
	void netMessageCompleteEvent(NetSession netSession, NetMessage newMessage);
}
