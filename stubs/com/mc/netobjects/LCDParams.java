/* Stand-in for the lab's LCD parameter message (com.mc.netobjects); written from this plug-in's callers
   (DeviceConfigurePanel.sendData, which hands it to CaptureIF.setLcdParams). */
package com.mc.netobjects;

public class LCDParams extends NetObject
{
	public static final String NAME = "LCDParams";

	public LCDParams()
	{
		super(NAME);
	}

	public void setLcdClassID(int lcdClassID) { m_message.put("lcdClassID", lcdClassID); }
	public void setDisplayWidth(int value) { m_message.put("displayWidth", value); }
	public void setDisplayHeight(int value) { m_message.put("displayHeight", value); }
	public void setXSkipBefore(int value) { m_message.put("xSkipBefore", value); }
	public void setXSkipAfter(int value) { m_message.put("xSkipAfter", value); }
	public void setYSkipBefore(int value) { m_message.put("ySkipBefore", value); }
	public void setYSkipAfter(int value) { m_message.put("ySkipAfter", value); }
	public void setPixelDepth(int value) { m_message.put("pixelDepth", value); }
	public void setBusWidth(int value) { m_message.put("busWidth", value); }
	public void setColorLayout(String value) { m_message.put("colorLayout", value); }
	public void setIsBusSwapped(boolean value) { m_message.put("busSwapped", value); }
	public void setIsColorLut(boolean value) { m_message.put("colorLut", value); }

	public int getDisplayWidth() { return m_message.getInt("displayWidth"); }
	public int getDisplayHeight() { return m_message.getInt("displayHeight"); }
	public int getBusWidth() { return m_message.getInt("busWidth"); }
	public int getPixelDepth() { return m_message.getInt("pixelDepth"); }
	public boolean getIsBusSwapped() { return m_message.getBoolean("busSwapped"); }
}
