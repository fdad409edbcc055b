/* Stand-in for a lab network session (com.mc.net); written from this plug-in's callers.
   In memory, no network: posted messages go to the registered listeners, and sendSync is answered
   by the request handler (the stand-in lab server, EnsembleManager) when one is set. */
package com.mc.net;

import com.mc.common.Log;
import com.mc.net.callback.INetMessageEvent;
import com.mc.net.callback.INetRequestHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.swing.SwingUtilities;

public class NetSession
{
	private final List<INetMessageEvent> m_queuedListeners = new CopyOnWriteArrayList<>();
	private final List<INetMessageEvent> m_directListeners = new CopyOnWriteArrayList<>();
	private volatile INetRequestHandler m_requestHandler;

	/** Listeners added here get each posted message later, on the Swing event thread. */
	public void addQueuedMessageListener(INetMessageEvent listener)
	{
		if (listener != null && !m_queuedListeners.contains(listener))
			m_queuedListeners.add(listener);
	}

	/** Listeners added here get each posted message at once, on the posting thread. */
	public void addMessageListener(INetMessageEvent listener)
	{
		if (listener != null && !m_directListeners.contains(listener))
			m_directListeners.add(listener);
	}

	public void removeMessageListener(INetMessageEvent listener)
	{
		m_directListeners.remove(listener);
	}

	public int getMessageListenerCount()
	{
		return m_directListeners.size();
	}

	/** Delivers a message that arrived on this session to all listeners. */
	public void postMessage(final NetMessage message)
	{
		for (INetMessageEvent listener : m_directListeners)
		{
			try
			{
				listener.netMessageCompleteEvent(this, message);
			}
			catch (RuntimeException e)
			{
				Log.error("NetSession: listener failed on " + message.getName(), e);
			}
		}
		if (!m_queuedListeners.isEmpty())
		{
			SwingUtilities.invokeLater(() -> {
				for (INetMessageEvent listener : m_queuedListeners)
					listener.netMessageCompleteEvent(NetSession.this, message);
			});
		}
	}

	public void setRequestHandler(INetRequestHandler handler)
	{
		m_requestHandler = handler;
	}

	/** Sends a request and waits for its answer; null when nothing answers. */
	public NetMessage sendSync(NetMessage request)
	{
		Log.info("NetSession sendSync: " + request);
		INetRequestHandler handler = m_requestHandler;
		NetMessage answer = (handler == null) ? null : handler.netRequest(this, request);
		Log.info("NetSession answer: " + (answer == null ? "none" : answer.toString()));
		return answer;
	}
}
