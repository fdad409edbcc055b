/* Stand-in helper for the lab network (com.mc.net.callback): the side that answers NetSession.sendSync.
   The stand-in lab server (EnsembleManager) implements it. */
package com.mc.net.callback;

import com.mc.net.NetMessage;
import com.mc.net.NetSession;

public interface INetRequestHandler
{
	/** Returns the answer to the request, or null when there is none. */
	NetMessage netRequest(NetSession session, NetMessage request);
}
