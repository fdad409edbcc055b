/*
 * Capture event that carries an error message for a peripheral; the message is stored as passed
 * and not checked, while the base class validates the timestamp and source.
 */
package com.mc.device.discovery.features.peripherals.models.capture.events;

import com.mc.obmodel.Peripheral;

public class PeripheralCaptureErrorOccured extends PeripheralCaptureEvent
{
	protected final String m_message;
	
	public PeripheralCaptureErrorOccured(String message, long timestamp, Peripheral source)
	{
		super(timestamp, source);
		
		m_message = message;
	}
	
	public String getErrorMessage()
	{
		return m_message;
	}
}
