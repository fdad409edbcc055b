/* Stand-in for the lab library's image holder (com.mc.common.ensemble.ImageWrapper); written from this plug-in's
   callers (TestImage reads getBufferedImage). */
package com.mc.common.ensemble;

import java.awt.image.BufferedImage;

/**
 * One image sent by a lab device.
 */
public class ImageWrapper {

	private final BufferedImage m_image;

	public ImageWrapper(BufferedImage image) {
		m_image = image;
	}

	public BufferedImage getBufferedImage() {
		return m_image;
	}
}
