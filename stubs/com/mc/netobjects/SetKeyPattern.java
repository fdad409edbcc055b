/* Stand-in for the lab's "set key patterns" message (com.mc.netobjects); written from this plug-in's callers
   (DeviceKeyPanel.getKeyPattern): growKeyPattern appends an empty pattern, getKeyPattern returns them all. */
package com.mc.netobjects;

import java.util.ArrayList;
import java.util.List;

public class SetKeyPattern extends NetObject
{
	public static final String NAME = "SetKeyPattern";

	private final List<KeyPattern> m_patterns = new ArrayList<>();

	public SetKeyPattern()
	{
		super(NAME);
		m_message.put("patterns", m_patterns);
	}

	public KeyPattern growKeyPattern()
	{
		KeyPattern pattern = new KeyPattern();
		m_patterns.add(pattern);
		return pattern;
	}

	public KeyPattern[] getKeyPattern()
	{
		return m_patterns.toArray(new KeyPattern[0]);
	}
}
