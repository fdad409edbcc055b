/* Stand-in for the lab's key pattern row (com.mc.netobjects); written from this plug-in's callers (DeviceKeyPanel). */
package com.mc.netobjects;

public class KeyPattern
{
	private String m_keyModeID;
	private String m_keyVirtualID;
	private String m_pattern;

	public String getKeyModeID() { return m_keyModeID; }
	public void setKeyModeID(String keyModeID) { m_keyModeID = keyModeID; }
	public String getKeyVirtualID() { return m_keyVirtualID; }
	public void setKeyVirtualID(String keyVirtualID) { m_keyVirtualID = keyVirtualID; }
	public String getPattern() { return m_pattern; }
	public void setPattern(String pattern) { m_pattern = pattern; }

	@Override
	public String toString()
	{
		return m_keyModeID + "/" + m_keyVirtualID + "=" + m_pattern;
	}
}
