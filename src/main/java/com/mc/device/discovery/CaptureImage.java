package com.mc.device.discovery;

import com.mc.common.ensemble.CaptureBuffer;
import com.mc.common.ensemble.CaptureHighlight;
import com.mc.common.ensemble.CaptureIF;
import com.mc.common.ensemble.CaptureWire;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Logic-analyzer style drawing of the captured samples: one column per visible wire, in display order, with time
 * running down the page. A zoom of pixelZoom:sampleZoom gives each sample pixelZoom rows, or merges sampleZoom
 * samples into one row. A long capture is shown a page at a time (PAGE_PIXELS rows plus an overlap above and below);
 * the pan bar of the control panel moves through the pages in half-page steps.
 */
public class CaptureImage extends JComponent implements CaptureIF.CaptureListener {

	public static final int TIME_WIDTH = 70;
	public static final int COLUMN_WIDTH = 12;
	public static final int VALUE_WIDTH = 86;
	public static final int IMAGE_WIDTH = TIME_WIDTH + CaptureIF.NUM_WIRES * COLUMN_WIDTH + VALUE_WIDTH;

	/** Rows of one page; the image also shows a quarter page before and after it. */
	private static final int PAGE_PIXELS = 16384;
	private static final int TIME_LABEL_STEP = 64;
	private static final Color LOW_HIGH_COLOR = Color.darkGray;
	private static final Color GRID_COLOR = new Color(230, 230, 230);

	private final CaptureIF m_captureIF;
	private final CaptureBuffer m_captureBuffer;
	private CaptureControlPanel m_controlPanel = null;
	private CaptureDataPanel m_dataPanel = null;

	private volatile int m_pixelZoom = 1;
	private volatile int m_sampleZoom = 1;
	/** Pan position in half pages. */
	private volatile int m_panHalfPages = 0;
	/** Sample shown at pixel row 0, and the number of samples the image shows. */
	private volatile long m_firstSample = 0;
	private volatile long m_shownSamples = 0;
	private volatile int m_sampleCount = 0;
	private volatile int m_anchorPixel = 0;
	private volatile CaptureWire[] m_wires;
	/** While Freeze is down: the samples and their times as they were when it went down; null otherwise. */
	private volatile int[] m_frozenSamples = null;
	private volatile double[] m_frozenSeconds = null;

	public CaptureImage(CaptureIF captureIF) {
		m_captureIF = captureIF;
		m_captureBuffer = captureIF.getCaptureBuffer();
		m_wires = captureIF.getVisibleWires();
		setOpaque(true);
		setBackground(Color.white);
		setFont(new Font("Dialog", Font.PLAIN, 10));
		captureIF.addCaptureListener(this);
		updateGeometry();
	}

	/***************************************************************************************
	 * Links
	 **************************************************************************************/
	public void setControlPanel(CaptureControlPanel controlPanel) {
		m_controlPanel = controlPanel;
	}

	void setDataPanel(CaptureDataPanel dataPanel) {
		m_dataPanel = dataPanel;
	}

	/** The visible wires, left to right, as last drawn. */
	public CaptureWire[] getVisibleWires() {
		return m_wires;
	}

	public int getColumnX(int column) {
		return TIME_WIDTH + column * COLUMN_WIDTH;
	}

	public CaptureHighlight getHighlight() {
		return m_captureBuffer.getSelectedHighlight();
	}

	/** Pixel row the last zoom or pan wants to keep in place. */
	public int getAnchorPixel() {
		return m_anchorPixel;
	}

	/**
	 * Freeze down: the image, header and times keep the capture they show and capture events are left alone; up:
	 * they show the buffer's current capture at once.
	 */
	public void setFrozen(boolean frozen) {
		if (!frozen) {
			m_frozenSamples = null;
			m_frozenSeconds = null;
			eventCapture();
			return;
		}
		int count = m_sampleCount;
		int[] samples = new int[count];
		double[] seconds = new double[count];
		m_captureBuffer.getGroupStates(0, 1, count, samples, new int[count]);
		for (int i = 0; i < count; i++)
			seconds[i] = m_captureBuffer.getSampleSeconds(i);
		m_frozenSeconds = seconds;
		m_frozenSamples = samples;
	}

	/** The buffer's getGroupStates, or the same over the frozen samples. */
	private int groupStates(long first, int groupSize, int groups, int[] or, int[] and) {
		int[] frozen = m_frozenSamples;
		if (frozen == null)
			return m_captureBuffer.getGroupStates(first, groupSize, groups, or, and);
		int filled = 0;
		for (long start = first; filled < groups && start >= 0 && start < frozen.length; start += groupSize, filled++) {
			or[filled] = 0;
			and[filled] = -1;
			for (int i = (int) start; i < Math.min(frozen.length, start + groupSize); i++) {
				or[filled] |= frozen[i];
				and[filled] &= frozen[i];
			}
		}
		return filled;
	}

	/** The buffer's getSampleSeconds, or the frozen time of the sample (indexes past the end give the last one's). */
	private double sampleSeconds(int index) {
		double[] frozen = m_frozenSeconds;
		if (frozen == null)
			return m_captureBuffer.getSampleSeconds(index);
		return frozen.length == 0 ? 0 : frozen[Math.max(0, Math.min(index, frozen.length - 1))];
	}

	/** sampleSeconds in hundredths, as the control panel shows them. */
	private int sampleTime(int index) {
		return (int) (sampleSeconds(index) * 100);
	}

	/***************************************************************************************
	 * Zoom and pan
	 **************************************************************************************/
	private long pageSamples() {
		return Math.max(1, (long) PAGE_PIXELS * m_sampleZoom / m_pixelZoom);
	}

	private int numPages() {
		return (int) Math.max(1, (m_sampleCount + pageSamples() - 1) / pageSamples());
	}

	/** Works out the samples shown from the pan position and the zoom. */
	private void updateGeometry() {
		long page = pageSamples();
		m_panHalfPages = Math.max(0, Math.min(m_panHalfPages, 2 * numPages() - 2));
		long nominal = m_panHalfPages * page / 2;
		long first = Math.max(0, nominal - page / 4);
		long last = Math.min(m_sampleCount, nominal + page + page / 4);
		m_firstSample = first;
		m_shownSamples = Math.max(0, last - first);
	}

	/** The sample drawn at pixel row y. */
	public int pixelToSample(int y) {
		long sample = m_firstSample + (long) y * m_sampleZoom / m_pixelZoom;
		return (int) Math.min(Integer.MAX_VALUE, sample);
	}

	public int sampleToPixel(long sample) {
		long pixel = (sample - m_firstSample) * m_pixelZoom / m_sampleZoom;
		return (int) Math.max(0, Math.min(Integer.MAX_VALUE, pixel));
	}

	/**
	 * Sets the zoom. The sample at yOffset (at the old zoom) becomes the anchor: the page holding it is shown and
	 * getAnchorPixel gives its new row, for the data panel to put at the top, bottom or center of the view.
	 */
	public void setZoomFactor(int pixelZoom, int sampleZoom, int yOffset, boolean top, boolean bottom, boolean center) {
		long anchor = pixelToSample(yOffset);
		m_pixelZoom = Math.max(1, pixelZoom);
		m_sampleZoom = Math.max(1, sampleZoom);
		m_panHalfPages = (int) (2 * (anchor / pageSamples()));
		updateGeometry();
		m_anchorPixel = sampleToPixel(anchor);
		revalidate();
		repaint();
		updateControls();
	}

	/**
	 * Pans to half page `value` of the pan bar; the view moves by the same number of samples, so the row at yOffset
	 * is kept.
	 */
	public void setPanFactor(int value, int max, int yOffset) {
		long top = pixelToSample(yOffset);
		int oldHalfPages = m_panHalfPages;
		m_panHalfPages = Math.max(0, Math.min(value, max));
		updateGeometry();
		long newTop = top + (m_panHalfPages - oldHalfPages) * pageSamples() / 2;
		m_anchorPixel = sampleToPixel(Math.max(m_firstSample, newTop));
		revalidate();
		repaint();
		if (m_dataPanel != null)
			m_dataPanel.scrollImage(true, false, false);
		// The pan bar is left where the user put it; only the times follow.
		updateRanges();
	}

	@Override
	public Dimension getPreferredSize() {
		long rows = (m_shownSamples * m_pixelZoom + m_sampleZoom - 1) / m_sampleZoom;
		return new Dimension(IMAGE_WIDTH, (int) Math.max(1, rows));
	}

	/***************************************************************************************
	 * Capture events
	 **************************************************************************************/
	@Override
	public void eventCapture() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (m_frozenSamples != null)
					return;
				m_sampleCount = m_captureBuffer.getSampleCount();
				m_wires = m_captureIF.getVisibleWires();
				updateGeometry();
				revalidate();
				repaint();
				updateControls();
			}
		});
	}

	/** Deferred to the control panel's poller, which fires the capture event. */
	@Override
	public void eventDelayFireCapture() {
		if (m_controlPanel != null)
			m_controlPanel.eventDelayFireCapture();
		else
			eventCapture();
	}

	/** Pan range, available and visible times on the control panel. */
	private void updateControls() {
		if (m_controlPanel != null) {
			m_controlPanel.setPanRange(m_panHalfPages / 2, numPages());
			// setPanRange puts the bar on a whole page; an odd half page is set here (its pan event keeps the view).
			m_controlPanel.m_scrollPan.setValue(m_panHalfPages);
		}
		updateRanges();
	}

	private void updateRanges() {
		if (m_controlPanel == null)
			return;
		m_controlPanel.setDataRanges(sampleTime(0), sampleTime(Math.max(0, m_sampleCount - 1)));
		viewChanged();
	}

	/** The data panel's view moved: show the times at its top and bottom. */
	void viewChanged() {
		if (m_controlPanel == null || m_dataPanel == null)
			return;
		int top = pixelToSample(m_dataPanel.getYOffset(true, false, false));
		int bottom = pixelToSample(m_dataPanel.getYOffset(false, true, false));
		m_controlPanel.setVisibleRanges(sampleTime(top), sampleTime(bottom));
	}

	/***************************************************************************************
	 * Drawing
	 **************************************************************************************/
	@Override
	protected void paintComponent(Graphics g) {
		Rectangle clip = g.getClipBounds();
		if (clip == null)
			clip = new Rectangle(0, 0, getWidth(), getHeight());
		g.setColor(getBackground());
		g.fillRect(clip.x, clip.y, clip.width, clip.height);
		CaptureWire[] wires = m_wires;
		g.setColor(GRID_COLOR);
		for (int c = 0; c <= wires.length; c++)
			g.drawLine(getColumnX(c), clip.y, getColumnX(c), clip.y + clip.height);
		if (m_shownSamples == 0) {
			g.setColor(Color.gray);
			g.drawString("No capture data", TIME_WIDTH + 8, 16);
			return;
		}

		int rowHeight = m_pixelZoom;
		int groupSize = m_sampleZoom;
		int firstRow = clip.y / rowHeight;
		int rows = (clip.y + clip.height) / rowHeight + 1 - firstRow;
		int[] or = new int[rows];
		int[] and = new int[rows];
		int filled = groupStates(m_firstSample + (long) firstRow * groupSize, groupSize, rows, or, and);
		filled = (int) Math.min(filled, (m_shownSamples + groupSize - 1) / groupSize - firstRow);

		CaptureHighlight highlight = getHighlight();
		Color[] colors = new Color[wires.length];
		for (int c = 0; c < wires.length; c++) {
			Color color = (highlight != null) ? highlight.getColor(wires[c].getWireName()) : null;
			colors[c] = (color != null) ? color : LOW_HIGH_COLOR;
		}
		boolean showValues = rowHeight >= 11 && groupSize == 1;
		int valueX = getColumnX(CaptureIF.NUM_WIRES) + 4;
		for (int r = 0; r < filled; r++) {
			int y = (firstRow + r) * rowHeight;
			long value = 0;
			for (int c = 0; c < wires.length; c++) {
				int bit = wires[c].getSrcPosition();
				boolean high = ((and[r] >>> bit) & 1) != 0;
				boolean low = ((or[r] >>> bit) & 1) == 0;
				int x = getColumnX(c);
				g.setColor(colors[c]);
				if (high)
					g.fillRect(x + 4, y, COLUMN_WIDTH - 6, rowHeight);
				else if (low)
					g.fillRect(x + 3, y, 1, rowHeight);
				else {
					g.setColor(mix(colors[c]));
					g.fillRect(x + 2, y, COLUMN_WIDTH - 4, rowHeight);
				}
				value = (value << 1) | (high ? 1 : 0);
			}
			if (showValues) {
				g.setColor(Color.black);
				g.drawString(m_captureBuffer.formatValue(value, wires.length), valueX, y + rowHeight - 2);
			}
		}

		// Time of the sample at every TIME_LABEL_STEP rows.
		g.setColor(Color.black);
		int lastRow = (int) ((m_shownSamples * m_pixelZoom + m_sampleZoom - 1) / m_sampleZoom);
		for (int y = (clip.y / TIME_LABEL_STEP) * TIME_LABEL_STEP; y < clip.y + clip.height + TIME_LABEL_STEP; y += TIME_LABEL_STEP) {
			if (y >= lastRow)
				break;
			g.drawLine(0, y, 6, y);
			g.drawString(String.format("%.6f", sampleSeconds(pixelToSample(y))), 8, y + 10);
		}
	}

	private static Color mix(Color color) {
		return new Color((color.getRed() + 255) / 2, (color.getGreen() + 255) / 2, (color.getBlue() + 255) / 2);
	}
}
