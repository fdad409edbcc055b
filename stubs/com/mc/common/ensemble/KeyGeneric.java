/* Stand-in for the lab device's key manager (com.mc.common.ensemble.KeyGeneric); written from this plug-in's
   callers (DeviceKeyPanel). The key map starts as the stand-in device's built-in keys; saveKeyMapToDB keeps a
   copy on the stand-in lab server (per device, for this session), and getKeyMap reads it back. sendKeyMap and
   sendString go to the device, which logs them (sendString as the key presses it makes). */
package com.mc.common.ensemble;

import com.mc.net.NetMessage;
import com.mc.netobjects.KeyMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class KeyGeneric
{
	/** The device's keys; the last three are side keys wired in hardware. */
	private static final String[] KEY_NAMES = {"Soft1", "Soft2", "Send", "End", "Up", "Down", "Left", "Right",
		"Select", "1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "0", "#", "Touch", "TouchAdjust",
		"Power", "VolumeUp", "VolumeDown"};
	private static final int HARDWARE_KEYS = 3;
	/** Letters on the digit keys, for the "Alpha" (multi-tap) mode of sendString. */
	private static final String[] ALPHA_KEYS = {" ", "", "abc", "def", "ghi", "jkl", "mno", "pqrs", "tuv", "wxyz"};

	private final DeviceIF m_deviceIF;

	KeyGeneric(DeviceIF deviceIF)
	{
		m_deviceIF = deviceIF;
	}

	/** A copy of the saved key map, or of the device's built-in one when none was saved. */
	public KeyMap[] getKeyMap()
	{
		KeyMap[] saved = m_deviceIF.getManager().getSavedKeyMap(m_deviceIF.getDevice().getID());
		return copy(saved != null ? saved : defaultKeyMap());
	}

	public void sendKeyMap(KeyMap[] keyMap)
	{
		m_deviceIF.sendMessage(new NetMessage("SetKeyMap").put("keys", Arrays.asList(copy(keyMap))));
	}

	public void saveKeyMapToDB(KeyMap[] keyMap)
	{
		if (keyMap == null)
			return;
		m_deviceIF.getManager().saveKeyMap(m_deviceIF.getDevice().getID(), copy(keyMap));
		com.mc.common.Log.info("Lab server (stand-in): saved key map of device " + m_deviceIF.getDevice().getID()
			+ ": " + Arrays.toString(keyMap));
	}

	/** Types text on the device: digits and * # directly, letters by multi-tap in "Alpha" mode. */
	public void sendString(String text, String keyMode, int pressMs, int releaseMs)
	{
		List<String> presses = new ArrayList<>();
		for (char c : (text == null ? "" : text).toCharArray())
		{
			String key = String.valueOf(c);
			if (Character.isDigit(c) || c == '*' || c == '#')
				presses.add(key);
			else if ("Alpha".equalsIgnoreCase(keyMode))
			{
				for (int digit = 0; digit < ALPHA_KEYS.length; digit++)
				{
					int at = ALPHA_KEYS[digit].indexOf(Character.toLowerCase(c));
					for (int tap = 0; at >= 0 && tap <= at; tap++)
						presses.add(String.valueOf(digit));
					if (at >= 0)
						break;
				}
			}
		}
		m_deviceIF.sendMessage(new NetMessage("SendString").put("text", text).put("keyMode", keyMode)
			.put("pressMs", pressMs).put("releaseMs", releaseMs).put("keyPresses", presses));
	}

	private static KeyMap[] defaultKeyMap()
	{
		KeyMap[] keyMap = new KeyMap[KEY_NAMES.length];
		for (int i = 0; i < KEY_NAMES.length; i++)
		{
			int buttonCode;
			if (KEY_NAMES[i].equals("Touch"))
				buttonCode = 64 | (64 << 8);   // top and bottom offsets 0 (biased by 64)
			else if (KEY_NAMES[i].equals("TouchAdjust"))
				buttonCode = 0;
			else
				buttonCode = (i % 15) + 1;     // bank 1 position, bank 2 empty
			keyMap[i] = new KeyMap(KEY_NAMES[i], buttonCode, i >= KEY_NAMES.length - HARDWARE_KEYS);
		}
		return keyMap;
	}

	private static KeyMap[] copy(KeyMap[] keyMap)
	{
		KeyMap[] result = new KeyMap[keyMap == null ? 0 : keyMap.length];
		for (int i = 0; i < result.length; i++)
			result[i] = keyMap[i].copy();
		return result;
	}
}
