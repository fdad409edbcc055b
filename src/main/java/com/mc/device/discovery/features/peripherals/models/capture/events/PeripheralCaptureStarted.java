/*
 * Marks the start of a capture on a peripheral, always stamped with timestamp zero.
 */
package com.mc.device.discovery.features.peripherals.models.capture.events;

import com.mc.obmodel.Peripheral;

public class PeripheralCaptureStarted extends PeripheralCaptureEvent
{
	public PeripheralCaptureStarted(Peripheral source)
	{
		super(0, source);
	}
}
