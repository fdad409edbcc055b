/*
 * Deletes a capture's model object inside one named data operation, commits it and waits until the
 * commit has completed. This action touches no view directly.
 */
package com.mc.device.discovery.features.peripherals.actions;

import com.mc.common.Log;
import com.mc.device.discovery.DiscoveryActionBase;
import com.mc.device.discovery.DiscoveryContext;
import com.mc.device.discovery.features.peripherals.controllers.PeripheralCaptureController;
import com.mc.ui.framework.controllers.DataOperation;

import java.awt.event.ActionEvent;

public class RemovePeripheralCapture extends DiscoveryActionBase {

	// Class Constants
	private static final long serialVersionUID = 1L;
	private static final String TAG = "RemovePeripheralCapture";
	
	// Member Variables
	private final PeripheralCaptureController m_peripheralCapture;
	
	public RemovePeripheralCapture(PeripheralCaptureController peripheralCapture, DiscoveryContext context) {
		super(context, "Remove");
		
		m_peripheralCapture = peripheralCapture;
	}
	
	
	///////////////////////////////////////
	//	Events
	///////////////////////////////////////
	protected void execute(final ActionEvent e) throws Exception{
		Log.debug3(TAG, "Removing peripheral capture \"" + m_peripheralCapture.getName() + "\"...");

		// Deleting the model makes the peripheral's tracker unload the controller (tree node and tab).
		DataOperation removeOperation = createDataOperation("remove peripheral capture");
		removeOperation.addDataUpdate(new Runnable() {
			public void run() {
				// The delete runs inside the update Runnable, so it takes effect as part of this
				// operation's commit.
				m_peripheralCapture.getModel().delete();
			}
		});
		removeOperation.commit();
		// Waiting means execute returns only after the deletion is committed.
		removeOperation.waitUntilCommitted();
	}
}
