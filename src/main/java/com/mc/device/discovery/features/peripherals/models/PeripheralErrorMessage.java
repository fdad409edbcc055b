/*
 * Defines peripheral-specific status messages whose codes carry a peripheral_ prefix, plus a
 * lookup that passes UNKNOWN_STATUS as its default.
 */
package com.mc.device.discovery.features.peripherals.models;

import com.mc.common.status.StatusMessage;

public class PeripheralErrorMessage extends StatusMessage{
	public static final PeripheralErrorMessage UNKNOWN_STATUS = new PeripheralErrorMessage("unknown");
	public static final PeripheralErrorMessage CAPTURE_ALREADY_STOPPED = new PeripheralErrorMessage("capture_already_stopped");
	public static final PeripheralErrorMessage CAPTURE_ALREADY_RUNNING = new PeripheralErrorMessage("capture_already_running");

	protected PeripheralErrorMessage(String messageCode){
		// For example, the code capture_already_running becomes
		// peripheral_capture_already_running.
		super("peripheral_" + messageCode);
	}

	public static PeripheralErrorMessage resolveMessage(String messageCode){
		// The cast relies on the base lookup returning an instance of the class it is given.
		return (PeripheralErrorMessage)resolveMessage(messageCode, PeripheralErrorMessage.class, UNKNOWN_STATUS);
	}
}
