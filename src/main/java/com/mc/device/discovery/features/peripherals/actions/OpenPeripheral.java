/*
 * Menu action that shows one peripheral. Its "Open <name>" label is built at construction. When
 * executed, it looks up the peripheral's controller in the discovery context and selects that
 * controller in the discover panel on the UI thread.
 */
package com.mc.device.discovery.features.peripherals.actions;

import com.mc.common.Log;
import com.mc.device.discovery.DiscoverPanel;
import com.mc.device.discovery.DiscoveryActionBase;
import com.mc.device.discovery.DiscoveryContext;
import com.mc.device.discovery.features.peripherals.controllers.PeripheralController;
import com.mc.obmodel.Peripheral;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.event.ActionEvent;

import org.eclipse.osgi.util.NLS;

public class OpenPeripheral extends DiscoveryActionBase {

	// Class Constants
	private static final long serialVersionUID = 1L;
	private static final String TAG = "OpenPeripheral";
	
	// Member Variables
	private final Peripheral m_peripheral;
	
	public OpenPeripheral(Peripheral peripheral, DiscoveryContext context) {
		super(context, createOpenName(peripheral));
		
		m_peripheral = peripheral;
	}
	
	
	///////////////////////////////////////
	//	Events
	///////////////////////////////////////
	protected void execute(final ActionEvent e) throws Exception{
		Log.debug3(TAG, "Opening peripheral \"" + m_peripheral.getName() + "\"...");

		// A missing controller is thrown as an error before any UI work starts.
		final PeripheralController controller = m_context.retrievePeripheralController(m_peripheral);
		if(controller == null)
			throw new RuntimeException("Programming exception: no peripheral controller found for " + m_peripheral);
			
		// The completion log sits inside the Runnable, so it is written only after the selection
		// has been made.
		UIThreadUtils.runInUIThread(new Runnable() {
			public void run() {
				DiscoverPanel discoverPanel = m_context.getDiscoverPanel();
				discoverPanel.selectPeripheral(controller);
				
				Log.debug3(TAG, "Peripheral \"" + m_peripheral.getName() + "\" open");
			}
		});
	}
	
	
	/**
	 * NLS.bind puts the name into {0}, giving for example "Open Sensor A". The name is read once,
	 * so a later rename does not change the label.
	 */
	private static String createOpenName(Peripheral peripheral) {
		return NLS.bind("Open {0}", peripheral.getName());
	}
}
