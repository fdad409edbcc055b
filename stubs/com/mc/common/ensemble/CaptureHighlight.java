/* Stand-in for the lab library's capture highlight class (com.mc.common.ensemble.CaptureHighlight); written from this
   plug-in's callers (the highlight combo of CaptureControlPanel, the colours of CaptureImage). */
package com.mc.common.ensemble;

import java.awt.Color;

/**
 * A highlight class names up to four bus wires that the capture image draws in red, green, blue and magenta.
 */
public class CaptureHighlight {

	public static final String UNUSED = "unused";

	private final String m_name;
	private final String[] m_wireNames;

	private static final Color[] COLORS = { Color.red, new Color(0, 160, 0), Color.blue, Color.magenta };

	public CaptureHighlight(String name, String red, String green, String blue, String magenta) {
		m_name = name;
		m_wireNames = new String[] { red, green, blue, magenta };
	}

	public String getRedName() {
		return m_wireNames[0];
	}

	public String getGreenName() {
		return m_wireNames[1];
	}

	public String getBlueName() {
		return m_wireNames[2];
	}

	public String getMagentaName() {
		return m_wireNames[3];
	}

	/**
	 * The colour for a wire mapped to the given bus wire name, or null when this class does not highlight it.
	 */
	public Color getColor(String wireName) {
		if (wireName == null)
			return null;
		for (int i = 0; i < m_wireNames.length; i++) {
			if (!UNUSED.equals(m_wireNames[i]) && m_wireNames[i].equalsIgnoreCase(wireName))
				return COLORS[i];
		}
		return null;
	}

	/** The combo box shows the class name. */
	@Override
	public String toString() {
		return m_name;
	}
}
