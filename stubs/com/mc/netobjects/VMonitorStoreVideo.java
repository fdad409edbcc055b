/* Stand-in for the lab's "store video" device command (com.mc.netobjects); written from this plug-in's callers
   (DiscoverButtonPanel upload test). The stand-in device records blocks blockFirst..blockLast and stores them
   on the stand-in lab server, where VMonitorVideoBlockDownload reads them back. */
package com.mc.netobjects;

public class VMonitorStoreVideo extends NetObject
{
	public static final String NAME = "VMonitorStoreVideo";

	public VMonitorStoreVideo()
	{
		super(NAME);
	}

	public void setVideoResultID(int id) { m_message.put("videoResultID", id); }
	public void setFramesPerSecond(int fps) { m_message.put("framesPerSecond", fps); }
	public void setSecondsToStore(int seconds) { m_message.put("secondsToStore", seconds); }
	public void setIncludeAudio(boolean includeAudio) { m_message.put("includeAudio", includeAudio); }
	public void setBlockFirst(int blockID) { m_message.put("blockFirst", blockID); }
	public void setBlockLast(int blockID) { m_message.put("blockLast", blockID); }
}
