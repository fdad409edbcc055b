/*
 * Keeps a map from each capture of the peripheral's model to its capture controller, synchronized
 * on the map itself. New captures are picked up by a resync whenever the peripheral reports an
 * addition, change or deletion, or a controller is requested. A capture leaves the map only when
 * its own deletion event arrives or the tracker is uninitialized. initialize() attaches the
 * listeners and runs the first sync.
 */
package com.mc.device.discovery.features.peripherals.controllers;

import com.mc.common.util.CollectionUtils;
import com.mc.device.discovery.DiscoveryContext;
import com.mc.obmodel.DataObject;
import com.mc.obmodel.PeripheralCapture;
import com.mc.obmodel.callback.IDataAdded;
import com.mc.obmodel.callback.IDataInterest;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

class PeripheralControllerObjectTracker{
	private final PeripheralController m_peripheral;
	private final DiscoveryContext m_context;
	private IDataInterest m_peripheralDataListener;
	private IDataInterest m_dataRemovedListener;
	/**
	 * Guarded by synchronizing on itself; the methods here that touch it directly take that lock.
	 */
	private final Map<PeripheralCapture, PeripheralCaptureController> m_captures = new HashMap<PeripheralCapture, PeripheralCaptureController>();

	PeripheralControllerObjectTracker(PeripheralController peripheral, DiscoveryContext context){
		m_peripheral = peripheral;
		m_context = context;
	}

	void initialize(){
		m_peripheralDataListener = new PeripheralDataListener();
		m_dataRemovedListener = new DataRemovedListener();
		// The cast selects the IDataAdded overload of addListener, so the same object receives
		// addition events as well as the change and deletion events registered on the next line.
		m_peripheral.getModel().addListener((IDataAdded)m_peripheralDataListener);
		m_peripheral.getModel().addListener(m_peripheralDataListener);
		// This first sync creates controllers for captures that already exist on the model.
		syncronizeControllers();
	}

	void uninitialize(){
		m_peripheral.getModel().removeListener((IDataAdded) m_peripheralDataListener);
		m_peripheral.getModel().removeListener(m_peripheralDataListener);
		// The captures go with the peripheral; initialize() tracks them again.
		synchronized(m_captures){
			for(Map.Entry<PeripheralCapture, PeripheralCaptureController> entry : m_captures.entrySet()){
				entry.getKey().removeListener(m_dataRemovedListener);
				entry.getValue().unload();
			}
			m_captures.clear();
		}
	}

	PeripheralCaptureController retrieveCaptureController(PeripheralCapture capture){
		// Resyncing first means a capture already on the model gets a controller even if no
		// addition event has reached this tracker yet.
		syncronizeControllers();
		synchronized(m_captures){
			return m_captures.get(capture);
		}
	}

	Collection<PeripheralCaptureController> getCaptures(){
		return CollectionUtils.copyValuesSyncronous(m_captures);
	}

	/**
	 * Only adds entries. Captures missing from the model stay in the map, because removal goes
	 * through each capture's own deletion listener.
	 */
	private void syncronizeControllers(){
		PeripheralCapture[] currentCaptures = m_peripheral.getModel().getPeripheralCaptures();
		synchronized(m_captures){
			for(PeripheralCapture capture : currentCaptures ){
				if(!m_captures.containsKey(capture)){
					// The controller is created while the map lock is held, and creating it also
					// adds its tree node to the peripheral's view.
					PeripheralCaptureController captureController = createCaptureController(capture);
					m_captures.put(capture, captureController);
					capture.addListener(m_dataRemovedListener);
				}
			}
		}
	}

	private PeripheralCaptureController createCaptureController(PeripheralCapture capture){
		PeripheralCaptureController captureController = PeripheralCaptureController.create(capture, m_context);
		m_peripheral.registerController(captureController);
		return captureController;
	}

	private void handleObjectRemoved(DataObject dataObject){
		synchronized(m_captures){
			// A deleted object that is not a tracked capture gives null, and nothing is unloaded.
			PeripheralCaptureController captureController = m_captures.remove(dataObject);
			if(captureController != null){
				captureController.unload();
			}
		}
	}

	/**
	 * Attached to each tracked capture; only the deletion callback acts.
	 */
	private class DataRemovedListener implements IDataInterest{
		@Override
		public void eventObjectDeleted(DataObject dataObject){
			handleObjectRemoved(dataObject);
		}

		@Override
		public void eventObjectDataChange(DataObject dataOldObject, DataObject dataNewObject){
			//no op
		}
	}

	/**
	 * Every callback resyncs, so all three kinds of event can only add controllers.
	 */
	private class PeripheralDataListener implements IDataAdded, IDataInterest{
		@Override
		public void eventObjectDataChange(DataObject dataOldObject, DataObject dataNewObject){
			syncronizeControllers();
		}

		@Override
		public void eventObjectDeleted(DataObject dataObject){
			syncronizeControllers();
		}

		@Override
		public void eventObjectAdded(DataObject dataObject){
			syncronizeControllers();
		}
	}
}
