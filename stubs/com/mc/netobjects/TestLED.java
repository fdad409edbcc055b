/* Stand-in for the lab's LED test command (com.mc.netobjects); written from this plug-in's callers. */
package com.mc.netobjects;

public class TestLED extends NetObject
{
	public static final String NAME = "TestLED";

	public TestLED()
	{
		super(NAME);
	}

	public void setLEDOn(boolean on)
	{
		m_message.put("ledOn", on);
	}
}
