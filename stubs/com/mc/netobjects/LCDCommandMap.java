/* Stand-in for the lab's LCD command mapping row (com.mc.netobjects); written from this plug-in's callers
   (DeviceCommandPanel). A list of these goes to the device through CaptureIF.setLcdCommandMapChooseDisplay. */
package com.mc.netobjects;

public class LCDCommandMap
{
	private String m_commandName;
	private int m_busCode;
	private int m_qualifierOneValue;
	private int m_qualifierTwoValue;

	public String getCommandName() { return m_commandName; }
	public void setCommandName(String commandName) { m_commandName = commandName; }
	public int getBusCode() { return m_busCode; }
	public void setBusCode(int busCode) { m_busCode = busCode; }
	public int getQualifierOneValue() { return m_qualifierOneValue; }
	public void setQualifierOneValue(int value) { m_qualifierOneValue = value; }
	public int getQualifierTwoValue() { return m_qualifierTwoValue; }
	public void setQualifierTwoValue(int value) { m_qualifierTwoValue = value; }

	@Override
	public String toString()
	{
		return m_commandName + "(bus=" + m_busCode + ", q1=" + m_qualifierOneValue + ", q2=" + m_qualifierTwoValue + ")";
	}
}
