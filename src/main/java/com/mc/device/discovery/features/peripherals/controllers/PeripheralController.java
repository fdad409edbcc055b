/*
 * Manages the UI side of one peripheral: it builds the peripheral's view, keeps one capture
 * controller for each of the peripheral's captures through a tracker, and tears everything down
 * when the peripheral's data object is deleted. Instances come from create(), which checks its
 * arguments, registers the controller with the discovery context and only then runs
 * inititialize(). That method starts the tracker, whose first sync creates capture controllers
 * that add their tree nodes to this view, and then attaches a listener to the model. unload()
 * reverses the steps: it removes the model listener, uninitializes the tracker and unregisters
 * from the context.
 */
package com.mc.device.discovery.features.peripherals.controllers;

import com.mc.common.model.percapture.PeripheralType;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.DeviceModelManager;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.discovery.DiscoveryContext;
import com.mc.device.discovery.DiscoveryUIDefines;
import com.mc.device.discovery.features.peripherals.actions.CreatePeripheralCapture;
import com.mc.device.discovery.features.peripherals.actions.RemovePeripheralCapture;
import com.mc.device.discovery.features.peripherals.views.PeripheralView;
import com.mc.device.discovery.features.peripherals.views.tree.PeripheralCaptureTreeNode;
import com.mc.device.discovery.features.peripherals.views.tree.PeripheralTreeNode;
import com.mc.obmodel.DataObject;
import com.mc.obmodel.Peripheral;
import com.mc.obmodel.PeripheralCapture;
import com.mc.obmodel.callback.IDataInterest;
import com.mc.ui.framework.controllers.Controller;
import com.mc.ui.framework.ui_messages.UIMessage;

import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenu;

public class PeripheralController implements Controller{
	private final Peripheral m_model;
	private final PeripheralType m_peripheralType;
	private final PeripheralView m_view;
	private DiscoveryContext m_context;
	private final PeripheralControllerObjectTracker m_objectTracker;
	private IDataInterest m_modelListener;

	/**
	 * A controller built directly by this constructor is not registered with the context and
	 * tracks no captures until inititialize() runs.
	 */
	protected PeripheralController(Peripheral model, DiscoveryContext context ){
		if(model == null){
			throw new IllegalArgumentException("No model specified");
		}
		if(context == null){
			throw new IllegalArgumentException("No context specified");
		}
		m_model = model;
		m_context = context;
		// valueOf throws IllegalArgumentException when the model's type string matches no
		// PeripheralType constant, so construction fails for such a model.
		m_peripheralType = PeripheralType.valueOf(m_model.getType());
		// The tracker is only constructed here. The view must exist before the tracker's
		// initialize() runs, because that first sync calls registerController, which adds tree
		// nodes to m_view.
		m_objectTracker = new PeripheralControllerObjectTracker(this, m_context);
		m_view = new PeripheralView(this, m_context);
	}

	/**
	 * Called by the tracker for each capture controller it creates; it adds that controller's tree
	 * node to this peripheral's view.
	 */
	public void registerController(PeripheralCaptureController controller){
		if(controller == null){
			throw new IllegalArgumentException("No controller specified");
		}
		m_view.addTreeNode(controller.getTreeNode());
	}

	public String getName(){
		return m_model.getName();
	}

	public Icon getIcon16(){
		// Only these four types have icons; any other PeripheralType constant throws at the first
		// icon request.
		switch(m_peripheralType){
			case TOUCHSCREEN:
				return DiscoveryUIDefines.s_peripheralTouchIcon16;
			case TRACKPAD:
				return DiscoveryUIDefines.s_peripheralTrackpadIcon16;
			case ACCELEROMETER:
				return DiscoveryUIDefines.s_peripheralAccelerometerIcon16;
			case BUTTONS:
				return DiscoveryUIDefines.s_peripheralButtonsIcon16;
			default:
				throw new RuntimeException("Programming error: unknown peripheral type: " + m_peripheralType);
		}
	}

	public Peripheral getModel(){
		return m_model;
	}

	/**
	 * Only capture nodes can be removed: the removal action for the node's controller starts in
	 * the background, and any other kind of node is ignored.
	 */
	public void removeItem(PeripheralTreeNode treeNode, KeyEvent e){
		if(treeNode instanceof PeripheralCaptureTreeNode){
			new RemovePeripheralCapture(((PeripheralCaptureTreeNode)treeNode).getController(), m_context).runInBackground();
		}
	}

	public JMenu buildMenu(PeripheralTreeNode treeNode){
		return null;
	}

	public JMenu buildDefaultMenu(){
		return null;
	}

	public JMenu buildNewObjectMenu(){
		JMenu result = new JMenu();
		result.add(createNewCaptureAction());
		return result;
	}

	/**
	 * Returns null when the capture is not one of this peripheral's captures, even after the
	 * tracker resyncs.
	 */
	public PeripheralCaptureController retrieveCaptureController(PeripheralCapture capture){
		return m_objectTracker.retrieveCaptureController(capture);
	}

	public Action createNewCaptureAction(){
		return new CreatePeripheralCapture(this, m_context);
	}


	public PeripheralView getView(){
		return m_view;
	}

	/**
	 * Resolves the device through the default device access context, looking it up by the model's
	 * device reference on each call.
	 */
	public DeviceModel getDevice(){
		DeviceModelManager deviceModelManager = DeviceAccessContext.getDefaultContext().getDeviceManager();
		return deviceModelManager.getDevice(m_model.getDevice());
	}

	public void displayMessage(UIMessage message){
		m_view.addMessage(message);
	}

	public void refreshViews(){
		m_view.refreshView();
	}

	@Override
	public String getUniqueID(){
		// The ID comes from this instance's hashCode, not from the peripheral, so it is tied to
		// the controller object.
		return "[Peripheral: hash" + hashCode() + "]";
	}

	/**
	 * Also reached from the model listener when the peripheral is deleted. The tracker unloads
	 * every capture controller before this controller leaves the context.
	 */
	@Override
	public void unload(){
		m_model.removeListener(m_modelListener);
		m_objectTracker.uninitialize();
		m_context.unregisterPeripheralController(this);
	}

	private void inititialize(){
		m_objectTracker.initialize();
		m_modelListener = new IDataInterest(){
			@Override
			public void eventObjectDeleted(DataObject dataObject){
				// Compared by identity, so only deletion of this exact model object unloads the
				// controller.
				if(dataObject == m_model){
					handleModelRemoved();
				}
			}

			@Override
			public void eventObjectDataChange(DataObject dataOldObject, DataObject dataNewObject){
				if(dataNewObject == m_model){
					refreshViews();
				}
			}
		};
		m_model.addListener(m_modelListener);
	}

	private void handleModelRemoved(){
		unload();
	}

	public static PeripheralController create(Peripheral peripheral, DiscoveryContext context){
		if(peripheral == null){
			throw new IllegalArgumentException("No model specified");
		}
		if(context == null){
			throw new IllegalArgumentException("No context specified");
		}
		// Registration happens before inititialize(), so the context already holds the controller
		// when the tracker creates capture controllers and the model listener is attached.
		PeripheralController controller = new PeripheralController(peripheral, context);
		context.registerPeripheralController(controller);
		controller.inititialize();
		return controller;
	}
}
