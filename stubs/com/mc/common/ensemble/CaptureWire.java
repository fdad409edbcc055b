/* Stand-in for the lab library's capture wire (com.mc.common.ensemble.CaptureWire); written from this plug-in's
   callers (DevicePinPanel, CaptureImage, CaptureControlHeader). */
package com.mc.common.ensemble;

import com.mc.obmodel.WireVirtual;

import java.util.Comparator;

/**
 * One input of the capture hardware: its source bit position in each sample, the bus wire it is mapped to, its
 * display order (column, 0 is the leftmost) and whether it is shown.
 */
public class CaptureWire {

	private final int m_srcPosition;
	private int m_displayOrder;
	private boolean m_isVisible = true;
	private WireVirtual m_wireVirtual = null;

	public CaptureWire(int srcPosition, int displayOrder) {
		m_srcPosition = srcPosition;
		m_displayOrder = displayOrder;
	}

	/** The bit of each captured sample that carries this wire. */
	public int getSrcPosition() {
		return m_srcPosition;
	}

	public int getDisplayOrder() {
		return m_displayOrder;
	}

	public void setDisplayOrder(int displayOrder) {
		m_displayOrder = displayOrder;
	}

	public boolean getIsVisible() {
		return m_isVisible;
	}

	public void setIsVisible(boolean isVisible) {
		m_isVisible = isVisible;
	}

	public WireVirtual getWireVirtual() {
		return m_wireVirtual;
	}

	public void setWireVirtual(WireVirtual wireVirtual) {
		m_wireVirtual = wireVirtual;
	}

	/** The mapped bus wire's name, or "--" when the wire is not mapped. */
	public String getWireName() {
		return (m_wireVirtual != null) ? m_wireVirtual.getIDString() : "--";
	}

	@Override
	public String toString() {
		return "wire " + m_srcPosition + "=" + getWireName() + " order " + m_displayOrder + (m_isVisible ? "" : " hidden");
	}

	/** Orders wires by source position. */
	public static Comparator<CaptureWire> CaptureWireComparator() {
		return new Comparator<CaptureWire>() {
			@Override
			public int compare(CaptureWire a, CaptureWire b) {
				return Integer.compare(a.m_srcPosition, b.m_srcPosition);
			}
		};
	}

	/** Orders wires by display order (left to right). */
	public static Comparator<CaptureWire> DisplayOrderComparator() {
		return new Comparator<CaptureWire>() {
			@Override
			public int compare(CaptureWire a, CaptureWire b) {
				int c = Integer.compare(a.m_displayOrder, b.m_displayOrder);
				return (c != 0) ? c : Integer.compare(b.m_srcPosition, a.m_srcPosition);
			}
		};
	}
}
