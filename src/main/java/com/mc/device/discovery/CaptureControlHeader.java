package com.mc.device.discovery;

import com.mc.common.ensemble.CaptureHighlight;
import com.mc.common.ensemble.CaptureIF;
import com.mc.common.ensemble.CaptureWire;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Header above the capture image: the name of each visible wire, written upwards above its column in the highlight
 * colour, and titles above the time and value columns. A column's tooltip tells its wire.
 */
public class CaptureControlHeader extends JComponent implements CaptureIF.CaptureListener {

	private static final int HEIGHT = 56;

	private CaptureImage m_captureImage;

	public CaptureControlHeader(CaptureIF captureIF, CaptureImage captureImage) {
		m_captureImage = captureImage;
		setFont(new Font("Dialog", Font.PLAIN, 10));
		setBorder(BorderFactory.createEtchedBorder());
		setToolTipText("");
		captureIF.addCaptureListener(this);
	}

	@Override
	public Dimension getPreferredSize() {
		return new Dimension(CaptureImage.IMAGE_WIDTH, HEIGHT);
	}

	@Override
	public Dimension getMaximumSize() {
		return new Dimension(Short.MAX_VALUE, HEIGHT);
	}

	/** Queued after the image, which registered first and reads the new wires on the event thread. */
	public void eventCapture() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				repaint();
			}
		});
	}

	/** The image passes the request on to the control panel. */
	public void eventDelayFireCapture() {
	}

	/** Mapped wires show their bus wire name, unmapped ones their source position. */
	private static String label(CaptureWire wire) {
		return wire.getWireVirtual() != null ? wire.getWireName() : "#" + wire.getSrcPosition();
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		FontMetrics metrics = g2.getFontMetrics();
		g2.setColor(Color.blue);
		g2.drawString("Time (s)", 6, HEIGHT - 6);
		g2.drawString("Value", m_captureImage.getColumnX(CaptureIF.NUM_WIRES) + 4, HEIGHT - 6);

		CaptureWire[] wires = m_captureImage.getVisibleWires();
		CaptureHighlight highlight = m_captureImage.getHighlight();
		g2.rotate(-Math.PI / 2);
		for (int c = 0; c < wires.length; c++) {
			Color color = (highlight != null) ? highlight.getColor(wires[c].getWireName()) : null;
			g2.setColor(color != null ? color : Color.black);
			// Rotated a quarter turn left, x runs up the header and y runs right.
			int x = m_captureImage.getColumnX(c) + (CaptureImage.COLUMN_WIDTH + metrics.getAscent()) / 2 - 1;
			g2.drawString(label(wires[c]), -(HEIGHT - 4), x);
		}
		g2.dispose();
	}

	@Override
	public String getToolTipText(MouseEvent e) {
		CaptureWire[] wires = m_captureImage.getVisibleWires();
		int column = (e.getX() - m_captureImage.getColumnX(0)) / CaptureImage.COLUMN_WIDTH;
		if (e.getX() < m_captureImage.getColumnX(0) || column >= wires.length)
			return null;
		CaptureWire wire = wires[column];
		return "Wire " + wire.getSrcPosition() + ": " + wire.getWireName() + ", order " + wire.getDisplayOrder();
	}
}
