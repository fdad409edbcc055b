/*
 * Marks the end of a capture; the base class rejects a negative timestamp or a null source.
 */
package com.mc.device.discovery.features.peripherals.models.capture.events;

import com.mc.obmodel.Peripheral;

public class PeripheralCaptureStopped extends PeripheralCaptureEvent
{
	public PeripheralCaptureStopped(long timestamp, Peripheral source)
	{
		super(timestamp, source);
	}
}
