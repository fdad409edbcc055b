/*
 * Base of every peripheral capture event, holding a fixed timestamp and source peripheral;
 * construction throws IllegalArgumentException for a null source or a negative timestamp, so zero
 * is accepted.
 */
package com.mc.device.discovery.features.peripherals.models.capture.events;

import com.mc.obmodel.Peripheral;

public abstract class PeripheralCaptureEvent 
{
	protected final long m_timestamp;
	protected final Peripheral m_source;
	
	protected PeripheralCaptureEvent(long timestamp, Peripheral source)
	{
		if (source == null)
			throw new IllegalArgumentException("No source peripheral specified");
		if (timestamp < 0)
			throw new IllegalArgumentException("Invalid timestamp specified: " + timestamp);
		
		m_timestamp = timestamp;
		m_source = source;
	}
	
	public long getTimestamp()
	{
		return m_timestamp;
	}
	
	public Object getSource()
	{
		return m_source;
	}
}
