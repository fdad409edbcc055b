/*
 * Checked exception that carries a PeripheralErrorMessage; the message's status code becomes the
 * exception text, and getErrorMessage returns the message object.
 */
package com.mc.device.discovery.features.peripherals.models.capture;

import com.mc.device.discovery.features.peripherals.models.PeripheralErrorMessage;

public class PeripheralCaptureException extends Exception{
	private static final long serialVersionUID = -4181461716004066817L;
	private final PeripheralErrorMessage m_message;

	public PeripheralCaptureException(PeripheralErrorMessage message){
		super(message.getStatusCode());
		m_message = message;
	}

	public PeripheralErrorMessage getErrorMessage(){
		return m_message;
	}
}
