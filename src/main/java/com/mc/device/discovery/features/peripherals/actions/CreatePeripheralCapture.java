/*
 * Adds a new capture to a peripheral's data model inside one committed data operation. The capture
 * is named with the first free "Capture N", credited to the current user and stamped with its
 * capture time. Once the commit has finished, the new object comes back through an atomic
 * reference. Its controller is then fetched from the peripheral controller, and open and rename
 * actions are queued in the background so the user sees the capture and can name it at once.
 */
package com.mc.device.discovery.features.peripherals.actions;

import com.mc.common.Log;
import com.mc.device.discovery.DiscoveryActionBase;
import com.mc.device.discovery.DiscoveryContext;
import com.mc.device.discovery.features.peripherals.controllers.PeripheralCaptureController;
import com.mc.device.discovery.features.peripherals.controllers.PeripheralController;
import com.mc.obmodel.Muser;
import com.mc.obmodel.Peripheral;
import com.mc.obmodel.PeripheralCapture;
import com.mc.ui.framework.controllers.DataOperation;

import java.awt.event.ActionEvent;
import java.util.concurrent.atomic.AtomicReference;

public class CreatePeripheralCapture extends DiscoveryActionBase {

	// Class Constants
	private static final long serialVersionUID = 1L;
	private static final String TAG = "CreatePeripheralCapture";
	/**
	 * Prefix for generated names; a space and a counter are appended, as in "Capture 3".
	 */
	private static final String CAPTURE_NAME_BASE = "Capture";
	
	// Member Variables
	private final PeripheralController m_peripheral;

	public CreatePeripheralCapture(PeripheralController peripheral, DiscoveryContext context) {
		super(context, "New Capture");

		// Rejected here so execute and the name helpers can use m_peripheral without null checks.
		if (peripheral == null)
			throw new IllegalArgumentException("No peripheral specified");
		
		m_peripheral = peripheral;
	}
	
	
	///////////////////////////////////////
	//	Events
	///////////////////////////////////////
	protected void execute(final ActionEvent e) throws Exception{
		Log.debug3(TAG, "Creatating peripheral capture...");

		// Construct and commit the capture object
		final AtomicReference<PeripheralCapture> newObjectRef = new AtomicReference<PeripheralCapture>();
		final DataOperation createOperation = createDataOperation("create peripheral capture");
		createOperation.addDataUpdate(new Runnable() {
			public void run() {
				Log.debug3(TAG, "Creatating peripheral capture ob model object...");
				
				Peripheral peripheral = m_peripheral.getModel();
				Muser muser = m_context.getDataAccess().getMuser();
				
				PeripheralCapture capture = peripheral.newPeripheralCapture();
				// The name is picked from the peripheral's captures as they stand when the update
				// runs.
				capture.setName(retrieveNextCaptureName());
				capture.setCapturedByMuser(muser);
				capture.setCapturedAt();
				
				newObjectRef.set(capture);
			}
		});
		createOperation.commit();
		// Blocks until the commit completes, so newObjectRef is read only after the update has
		// run.
		createOperation.waitUntilCommitted();


		// If we have a capture, open its controller (made by the peripheral's tracker) and start renaming it
		PeripheralCapture peripheralCapture = newObjectRef.get();
		if(peripheralCapture != null){
			PeripheralCaptureController captureController = m_peripheral.retrieveCaptureController(peripheralCapture);
			
			// Both actions are queued independently; no order between opening and renaming is
			// enforced here.
			new OpenPeripheralCapture(captureController, m_context).runInBackground();
			new RenamePeripheralCapture(captureController, m_context).runInBackground();

			Log.debug3(TAG, "Peripheral capture created");
		}
		else
			Log.error("Unable to create peripheral capture: no object returned");
	}
	
	/**
	 * Counts up from 1 until isValidName accepts. With "Capture 1" and "capture 2" present the
	 * result is "Capture 3", because case is ignored. Gaps are reused: if only "Capture 2" exists,
	 * the result is "Capture 1".
	 */
	private String retrieveNextCaptureName() {
		int count = 1;
		String name = CAPTURE_NAME_BASE + " " + count;
		
		while(!isValidName(name)) {
			count++;
			name = CAPTURE_NAME_BASE + " " + count;
		}
		
		return name;
	}
	
	/**
	 * True when no existing capture of the peripheral has this name, ignoring case; a capture with
	 * a null name never matches, since equalsIgnoreCase(null) is false.
	 */
	private boolean isValidName(String name) {
		Peripheral peripheral = m_peripheral.getModel();
		for(PeripheralCapture capture : peripheral.getPeripheralCaptures())
			if(name.equalsIgnoreCase(capture.getName()))
				return false;
		
		return true;
	}
}
