/* Stand-in for the lab's "generate test image" device command (com.mc.netobjects); written from this plug-in's
   callers (DiscoverButtonPanel). The stand-in device answers with a TestImage message to its listeners. */
package com.mc.netobjects;

public class GenTestImage extends NetObject
{
	public static final String NAME = "GenTestImage";

	public GenTestImage()
	{
		super(NAME);
	}

	public void setLUTTest(boolean lutTest)
	{
		m_message.put("lutTest", lutTest);
	}

	public void setScrambleData(boolean scramble)
	{
		m_message.put("scrambleData", scramble);
	}
}
