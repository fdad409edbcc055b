/*
 * Stacks a TestImageHeader above a scroll pane, all in a 319 by 1030 XYLayout. The scroll pane
 * wraps one TestImage in a panel sized to the image plus its two-pixel margin, and getTestImage
 * hands out that image so other code can reach it.
 */
package com.mc.device.discovery;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
 * Class : TestPanel
 *  The main panel for the test image display
 */

public class TestPanel extends JPanel {
	private static final int SCROLLBAR_WIDTH = 19;
	
	private JScrollPane m_testImageView;
	private TestImage   m_testImage;

	public TestPanel (int width, int height, CaptureControlPanel controlPanel) {
		XYLayout layout = new XYLayout ();
		layout.setWidth (319);
		layout.setHeight(1030);
		this.setLayout (layout);
		setBorder(BorderFactory.createLoweredBevelBorder());

		m_testImage = new TestImage (width, height, controlPanel);
		XYLayout imageLayout = new XYLayout();
		imageLayout.setWidth (width+2);
		imageLayout.setHeight(height+2);
		JPanel imagePanel = new JPanel();
		imagePanel.setLayout(imageLayout);
		imagePanel.add(m_testImage, new XYConstraints(0, 0, width+2, height+2));
		m_testImageView = new JScrollPane (imagePanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, 
			ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		m_testImageView.setBorder(null);
		// The header is widened by SCROLLBAR_WIDTH because the vertical scrollbar is always shown;
		// for width 300 it becomes 319, matching the layout width. The scroll pane starts at y 30,
		// right under the 30-high header.
		add (new TestImageHeader (width+SCROLLBAR_WIDTH), new XYConstraints (0, 0, -1, -1));
		add (m_testImageView, new XYConstraints (0, 30, -1, 750));
	} // TestPanel

	public TestImage getTestImage () {
		return m_testImage;
	} // getTestImage

} // TestPanel
