/* Stand-in for the lab's generic device command (com.mc.netobjects); written from this plug-in's callers
   (DiscoverButtonPanel test functions). */
package com.mc.netobjects;

public class SendCommand extends NetObject
{
	public static final String NAME = "SendCommand";

	public SendCommand()
	{
		super(NAME);
	}

	public void setCode(int code)
	{
		m_message.put("code", code);
	}

	public void setParam1(int param1)
	{
		m_message.put("param1", param1);
	}
}
