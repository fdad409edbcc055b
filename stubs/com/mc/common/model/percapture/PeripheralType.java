/* Stand-in for the lab's peripheral types (com.mc.common.model.percapture); written from this plug-in's callers.
   Exactly the four types the plug-in has icons and labels for; the names are what Peripheral.getType() stores. */
package com.mc.common.model.percapture;

public enum PeripheralType
{
	TOUCHSCREEN, TRACKPAD, ACCELEROMETER, BUTTONS;

	/** The action types a peripheral of this type can be mapped to. */
	public static PeripheralActionType[] getSupportedActionTypes(PeripheralType type)
	{
		switch (type)
		{
			case TOUCHSCREEN:
				return new PeripheralActionType[] {PeripheralActionType.TOUCH_DOWN, PeripheralActionType.TOUCH_MOVE,
					PeripheralActionType.TOUCH_UP};
			case TRACKPAD:
				return new PeripheralActionType[] {PeripheralActionType.POINTER_MOVE, PeripheralActionType.POINTER_CLICK};
			case ACCELEROMETER:
				return new PeripheralActionType[] {PeripheralActionType.ORIENTATION_CHANGE, PeripheralActionType.SHAKE};
			case BUTTONS:
				return new PeripheralActionType[] {PeripheralActionType.BUTTON_PRESS, PeripheralActionType.BUTTON_RELEASE};
			default:
				return new PeripheralActionType[0];
		}
	}
}
