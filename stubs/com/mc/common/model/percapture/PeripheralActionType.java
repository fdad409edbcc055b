/* Stand-in for the lab's peripheral action types (com.mc.common.model.percapture); written from this plug-in's
   callers (CreatePeripheral stores each constant's toString() in a PeripheralActionMap). */
package com.mc.common.model.percapture;

public enum PeripheralActionType
{
	TOUCH_DOWN, TOUCH_MOVE, TOUCH_UP,
	POINTER_MOVE, POINTER_CLICK,
	ORIENTATION_CHANGE, SHAKE,
	BUTTON_PRESS, BUTTON_RELEASE
}
