package com.mc.device.discovery.features.peripherals.actions;

import com.mc.common.Log;
import com.mc.device.discovery.DiscoveryActionBase;
import com.mc.device.discovery.DiscoveryContext;
import com.mc.device.discovery.features.peripherals.controllers.PeripheralCaptureController;

import java.awt.event.ActionEvent;

/**
 * Menu action for exporting a capture. The export type only chooses the menu label.
 */
public class ExportPeripheralCapture extends DiscoveryActionBase {

	public enum ExportPeripheralCaptureType {
		CSV_FILE,
		PERIPHERAL_MODE
	}
	
	// Class Constants
	private static final long serialVersionUID = 1L;
	private static final String TAG = "ExportPeripheralCapture";
	
	// Member Variables
	private final PeripheralCaptureController m_captureCapture;
	
	public ExportPeripheralCapture(PeripheralCaptureController peripheralCapture, ExportPeripheralCaptureType exportType, DiscoveryContext context) {
		super(context, createName(exportType));
		
		m_captureCapture = peripheralCapture;
	}
	
	
	///////////////////////////////////////
	//	Events
	///////////////////////////////////////
	protected void execute(final ActionEvent e) throws Exception{
		Log.debug3(TAG, "Exporting peripheral capture \"" + m_captureCapture.getName() + "\"...");

		
		
		Log.debug3(TAG, "Peripheral capture \"" + m_captureCapture.getName() + "\" exported");
	}
	
	
	/**
	 * Static because it runs inside the super(...) call, before any field is set. A null type
	 * throws NullPointerException at the switch. A constant without a case reaches the default and
	 * throws.
	 */
	private static String createName(ExportPeripheralCaptureType exportType) {
		switch (exportType) {
		case CSV_FILE:
			return "Export to CVS File...";
	
		case PERIPHERAL_MODE:
			return "Export to Peripheral Mode...";

		default:
			throw new RuntimeException("Programming error: unknown export type: " + exportType);
		}
	}
}
