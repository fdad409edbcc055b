/*
 * Opens a capture's view as a tab in its peripheral's view, going from the capture controller to
 * its peripheral controller and on to that controller's view. Within these files it is triggered
 * from the capture context menu, from open requests, and right after a capture is created.
 */
package com.mc.device.discovery.features.peripherals.actions;

import com.mc.common.Log;
import com.mc.device.discovery.DiscoveryActionBase;
import com.mc.device.discovery.DiscoveryContext;
import com.mc.device.discovery.features.peripherals.controllers.PeripheralCaptureController;
import com.mc.device.discovery.features.peripherals.controllers.PeripheralController;
import com.mc.device.discovery.features.peripherals.views.PeripheralView;

import java.awt.event.ActionEvent;

import org.eclipse.osgi.util.NLS;

public class OpenPeripheralCapture extends DiscoveryActionBase {

	// Class Constants
	private static final long serialVersionUID = 1L;
	private static final String TAG = "OpenPeripheralCapture";
	
	// Member Variables
	private final PeripheralCaptureController m_peripheralCapture;
	
	public OpenPeripheralCapture(PeripheralCaptureController peripheralCapture, DiscoveryContext context) {
		super(context, createOpenName(peripheralCapture));
		
		m_peripheralCapture = peripheralCapture;
	}
	
	///////////////////////////////////////
	//	Events
	///////////////////////////////////////
	protected void execute(final ActionEvent e) throws Exception{
		Log.debug3(TAG, "Opening peripheral \"" + m_peripheralCapture.getName() + "\"...");

		PeripheralController peripheralController = m_peripheralCapture.getPeripheral();
		PeripheralView peripheralView = peripheralController.getView();
		// The view belongs to the capture controller, so each open passes the same view instance.
		peripheralView.openTab(m_peripheralCapture.getView());	
	}
	
	
	/**
	 * The label is fixed from the controller's cached name at construction time.
	 */
	private static String createOpenName(PeripheralCaptureController peripheralCapture) {
		return NLS.bind("Open {0}", peripheralCapture.getName());
	}
}
