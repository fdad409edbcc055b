/* Stand-in for the lab's device configuration message (com.mc.netobjects); written from this plug-in's callers
   (DiscoverButtonPanel.sendData). */
package com.mc.netobjects;

public class SetDeviceConfiguration extends NetObject
{
	public static final String NAME = "SetDeviceConfiguration";

	public SetDeviceConfiguration()
	{
		super(NAME);
	}

	public void setBatteryVoltage(double volts)
	{
		m_message.put("batteryVoltage", volts);
	}

	public void setLowBatteryVoltage(double volts)
	{
		m_message.put("lowBatteryVoltage", volts);
	}

	public void setPowerDetectVoltage(double volts)
	{
		m_message.put("powerDetectVoltage", volts);
	}

	public void setBacklightDetectVoltage(double volts)
	{
		m_message.put("backlightDetectVoltage", volts);
	}

	public void setHardwareConfiguration(String configuration)
	{
		m_message.put("hardwareConfiguration", configuration);
	}
}
