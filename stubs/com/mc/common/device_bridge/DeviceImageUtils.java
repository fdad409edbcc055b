/* Stand-in for the lab's device image helpers (com.mc.common.device_bridge); written from this plug-in's
   callers (DeviceDisplayPanel): the LCD image size is the device's (primary) LCD display size. */
package com.mc.common.device_bridge;

import com.mc.obmodel.Device;
import com.mc.obmodel.Lcd;

import java.awt.Dimension;

public class DeviceImageUtils
{
	/** Used when the device has no LCD record or the LCD has no size yet. */
	public static final Dimension DEFAULT_LCD_SIZE = new Dimension(240, 320);

	public static Dimension getLcdImageSize(Device device)
	{
		Lcd lcd = (device == null) ? null : device.getLcd();
		if (lcd == null || lcd.getDisplayWidth() <= 0 || lcd.getDisplayHeight() <= 0)
			return new Dimension(DEFAULT_LCD_SIZE);
		return new Dimension(lcd.getDisplayWidth(), lcd.getDisplayHeight());
	}
}
