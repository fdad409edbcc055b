/* Stand-in for the lab's virtual key map row (com.mc.netobjects); written from this plug-in's callers
   (DeviceKeyPanel): a virtual key code, its button code (bank bytes) and whether it is a hardware key. */
package com.mc.netobjects;

public class KeyMap
{
	private final String m_vKeyCode;
	private int m_buttonCode;
	private final boolean m_isHwKey;

	public KeyMap(String vKeyCode, int buttonCode, boolean isHwKey)
	{
		m_vKeyCode = vKeyCode;
		m_buttonCode = buttonCode;
		m_isHwKey = isHwKey;
	}

	public KeyMap copy()
	{
		return new KeyMap(m_vKeyCode, m_buttonCode, m_isHwKey);
	}

	public String getVKeyCode() { return m_vKeyCode; }
	public int getButtonCode() { return m_buttonCode; }
	public void setButtonCode(int buttonCode) { m_buttonCode = buttonCode; }
	public boolean getIsHwKey() { return m_isHwKey; }

	@Override
	public String toString()
	{
		return m_vKeyCode + "=0x" + Integer.toHexString(m_buttonCode) + (m_isHwKey ? "(hw)" : "");
	}
}
