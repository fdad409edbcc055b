package com.mc.device.discovery;

import com.mc.common.ensemble.CaptureIF;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Scrolls the capture image. The zoom and crop handlers of the control panel ask it for the image rows at the top,
 * bottom or center of the view, and it scrolls the image so a zoom keeps its anchor row in place.
 */
public class CaptureDataPanel extends JPanel {

	/** With the 56-pixel header and the 200-pixel control panel this matches the 1030-pixel test panel. */
	private static final int VIEW_HEIGHT = 774;
	private static final int SCROLLBAR_WIDTH = 19;

	private CaptureImage m_captureImage;
	private JScrollPane m_scrollPane;

	public CaptureDataPanel(CaptureIF captureIF) {
		super(new BorderLayout());
		m_captureImage = new CaptureImage(captureIF);
		m_captureImage.setDataPanel(this);

		m_scrollPane = new JScrollPane(m_captureImage, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		m_scrollPane.setBorder(null);
		m_scrollPane.getVerticalScrollBar().setUnitIncrement(16);
		// Every scroll shows the new visible time range on the control panel.
		m_scrollPane.getViewport().addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				m_captureImage.viewChanged();
			}
		});
		setBorder(BorderFactory.createLoweredBevelBorder());
		add(m_scrollPane, BorderLayout.CENTER);
	}

	public CaptureImage getCaptureImage() {
		return m_captureImage;
	}

	@Override
	public Dimension getPreferredSize() {
		return new Dimension(CaptureImage.IMAGE_WIDTH + SCROLLBAR_WIDTH + 4, VIEW_HEIGHT);
	}

	/**
	 * The image row at the top, the bottom or the center of the view (top wins when several are set). Also called
	 * from the control panel's polling thread.
	 */
	public int getYOffset(boolean top, boolean bottom, boolean center) {
		Rectangle view = m_scrollPane.getViewport().getViewRect();
		if (top)
			return view.y;
		if (bottom)
			return view.y + Math.max(0, view.height - 1);
		return view.y + view.height / 2;
	}

	/** Scrolls so the image's anchor row is at the top, bottom or center of the view, as far as the image allows. */
	public void scrollImage(boolean top, boolean bottom, boolean center) {
		// The image may just have changed size; lay it out now so the new position is not clamped to the old size.
		m_captureImage.revalidate();
		m_scrollPane.validate();
		JViewport viewport = m_scrollPane.getViewport();
		int height = viewport.getExtentSize().height;
		int anchor = m_captureImage.getAnchorPixel();
		int y;
		if (top)
			y = anchor;
		else if (bottom)
			y = anchor - height + 1;
		else
			y = anchor - height / 2;
		y = Math.max(0, Math.min(y, m_captureImage.getHeight() - height));
		viewport.setViewPosition(new Point(0, y));
		m_captureImage.viewChanged();
	}
}
