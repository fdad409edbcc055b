/* Stand-in for the lab library's image callback (com.mc.common.event.callback); written from this plug-in's callers
   (TestImage implements it, CaptureIF.addImageListener takes it). */
package com.mc.common.event.callback;

import com.mc.common.ensemble.ImageWrapper;

/**
 * Receives the LCD images a lab device sends.
 */
public interface IImageEvent {

	/** The device sent an image; isLive is false for an image decoded from stored capture data. */
	void eventImageData(ImageWrapper iw, boolean isLive);

	/** True for listeners that only want virtual (rendered) images, not the LCD bus images. */
	boolean isVirtualImageListener();
}
