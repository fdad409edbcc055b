/*
 * Draws a buffered image one pixel in from the label's corner. It starts with a generated gray
 * gradient and switches to each image that arrives through eventImageData, which also tells the
 * control panel that an image can be uploaded.
 */
package com.mc.device.discovery;

import com.mc.common.ensemble.ImageWrapper;
import com.mc.common.event.callback.IImageEvent;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;

/**
 * Class : TestImage
 *  This class is used to display a given test image into the viewport
 */

public class TestImage extends JLabel implements IImageEvent
{
	private BufferedImage		m_imageBuf;					//the buffered image

	private int				m_width;					//width of the image
	private int				m_height;					//height of the image

	@SuppressWarnings("unused")
	private boolean m_displayLive = true;
	private CaptureControlPanel m_controlPanel = null;	

	public TestImage (int width, int height, CaptureControlPanel controlPanel) {
		m_width  = width;
		m_height = height;
		m_controlPanel = controlPanel;

		// The buffer has a two-pixel margin, but only the inner width by height area is filled,
		// starting at 0,0. For example, at 100 by 100, pixel (50,50) gets scale (0.5+0.5)/2 = 0.5
		// and color 127 in each channel.
		m_imageBuf = new BufferedImage(m_width + 2, m_height + 2, BufferedImage.TYPE_INT_RGB);
		for (int iX = 0; iX < width; iX++) {
			for (int iY = 0; iY < height; iY++) {
				float scale = (((float) iX/width) + ((float) iY/height)) / 2;
				int color = (int) (255.0 * scale);
				m_imageBuf.setRGB(iX, iY, (color<<16 | color<<8 | color));
			}
		}

		setSize(m_width + 2, m_height + 2);
	}//TestImage

	public void eventClearImage () {
	}

	//eventImageData
	public void eventImageData (ImageWrapper iw, boolean isLive) {
		m_controlPanel.setCanUploadImage();

		// The preferred size stays at the constructor's width and height plus two, whatever size
		// the new image has.
		m_imageBuf = iw.getBufferedImage();
		repaint();
	} // eventImageData

	
    @Override
	public void paint(Graphics gr) {
		gr.drawImage(m_imageBuf, 1, 1, this);
	} // paint


    @Override
	public Dimension getPreferredSize () {
		return new Dimension(m_width+2, m_height+2);
	}
    

	public boolean isVirtualImageListener() {
		return false;
	}


} // TestImage
