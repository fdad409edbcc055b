/*
 * Stops data capture for the device that the capture's peripheral belongs to, through the capture
 * manager for that device. A null controller is rejected at construction.
 */
package com.mc.device.discovery.features.peripherals.actions;

import com.mc.device.discovery.DiscoveryActionBase;
import com.mc.device.discovery.DiscoveryContext;
import com.mc.device.discovery.features.peripherals.controllers.PeripheralCaptureController;
import com.mc.device.discovery.features.peripherals.models.capture.PeripheralCaptureManager;

import java.awt.event.ActionEvent;

public class StopCapturePeripheralData extends DiscoveryActionBase {

	// Class Constants
	private static final long serialVersionUID = 1L;
	
	// Member Variables
	private final PeripheralCaptureController m_captureController;
	
	public StopCapturePeripheralData(PeripheralCaptureController captureController, DiscoveryContext context) {
		super(context, "Stop");
		
		if(captureController == null)
			throw new IllegalArgumentException("No capture controller specified");
		
		m_captureController = captureController;
	}
	
	
	///////////////////////////////////////
	//	Events
	///////////////////////////////////////
	protected void execute(ActionEvent event) throws Exception{
		// The manager is fetched by device, not by capture, so the stop applies to that device's
		// manager whichever capture's menu triggered it.
		PeripheralCaptureManager captureManager = PeripheralCaptureManager.getInstance(m_captureController.getDevice());
		captureManager.stopCapture();
	}
}
