/*
 * Binds one capture model object to its tree node and tab view, and builds the menus of actions on
 * it. create() constructs the controller, then inititialize registers a data-change listener and
 * copies the model's name, time, user and data into fields. It refreshes both views and finally
 * tells the context the controller has loaded. The views show these cached fields, which are
 * re-synced on each model data change. Renames update the cached name at once and commit to the
 * model in an undoable operation. unload removes the listener and takes down the tree node and
 * view on the UI thread.
 */
package com.mc.device.discovery.features.peripherals.controllers;

import com.mc.api.util.NameUtils;
import com.mc.common.util.DateUtils;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.discovery.DiscoveryContext;
import com.mc.device.discovery.features.peripherals.actions.CapturePeripheralData;
import com.mc.device.discovery.features.peripherals.actions.ClearPeripheralCapture;
import com.mc.device.discovery.features.peripherals.actions.ExportPeripheralCapture;
import com.mc.device.discovery.features.peripherals.actions.OpenPeripheralCapture;
import com.mc.device.discovery.features.peripherals.actions.RemovePeripheralCapture;
import com.mc.device.discovery.features.peripherals.actions.RenamePeripheralCapture;
import com.mc.device.discovery.features.peripherals.actions.StopCapturePeripheralData;
import com.mc.device.discovery.features.peripherals.models.capture.PeripheralCaptureManager;
import com.mc.device.discovery.features.peripherals.views.capture.PeripheralCaptureView;
import com.mc.device.discovery.features.peripherals.views.tree.PeripheralCaptureTreeNode;
import com.mc.obmodel.DataObject;
import com.mc.obmodel.Muser;
import com.mc.obmodel.PeripheralCapture;
import com.mc.obmodel.callback.IDataInterest;
import com.mc.ui.framework.controllers.Controller;
import com.mc.ui.framework.controllers.DataOperation;
import com.mc.ui.framework.ui_messages.UIMessage;
import com.mc.ui.framework.ui_messages.impl.ErrorMessage;
import com.mc.ui.framework.ui_messages.impl.RegularMessage;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.event.InputEvent;
import java.sql.Date;

import javax.swing.JMenu;

import org.eclipse.osgi.util.NLS;

public class PeripheralCaptureController implements Controller {
	
	///////////////////////////////////////
	//	Member Variables
	///////////////////////////////////////
	private final PeripheralCapture m_model;
	/**
	 * Resolved once through the context, from the model's peripheral.
	 */
	private final PeripheralController m_peripheral;
	private final DiscoveryContext m_context;

	private final PeripheralCaptureTreeNode m_treeNode;
	private final PeripheralCaptureView m_view;

	/**
	 * Null until inititialize sets it; unload removes it from the model.
	 */
	private IDataInterest m_dataChangeListener;
	
	/**
	 * These four fields cache the model's values, set only by syncronizeWithModel and by renames.
	 * They hold these defaults until initialization.
	 */
	private Muser m_capturedBy = null;
	/**
	 * Milliseconds since the epoch, or 0 when the model has no capture time.
	 */
	private long m_capturedAt = 0;
	private byte[] m_captureData = null;
	private String m_captureName = "";
	
	
	///////////////////////////////////////
	//	Construction / Destruction
	///////////////////////////////////////
	protected PeripheralCaptureController(PeripheralCapture model, DiscoveryContext context) {
		if(model == null)
			throw new IllegalArgumentException("No model specified");
		if(context == null)
			throw new IllegalArgumentException("No context specified");
			
		m_model = model;
		m_context = context;
		// Depends on m_context, which must be assigned first.
		m_peripheral = m_context.retrievePeripheralController(model.getPeripheral());
		
		// The tree node and view receive this before any model values are cached, and first get
		// real values from the refresh in inititialize.
		m_treeNode = new PeripheralCaptureTreeNode(this);
		m_view = new PeripheralCaptureView(this, m_context);
	}

	///////////////////////////////////////
	//	Access
	///////////////////////////////////////
	public JMenu buildContextMenu() {	
		JMenu result = new JMenu();

		result.add(new OpenPeripheralCapture(this, m_context));
		result.addSeparator();
		result.add(new ClearPeripheralCapture(this, m_context));
		result.add(new RenamePeripheralCapture(this, m_context));
		result.add(new RemovePeripheralCapture(this, m_context));
		
		return result;
	}
	
	public JMenu buildStartCaptureMenu() {
		JMenu result = new JMenu();
		
		// Only these two modes are offered in the menu; simulation is started through
		// startSimulation.
		result.add(new CapturePeripheralData(this, PeripheralCaptureManager.PeripheralCaptureMode.WITH_DA_ATTACHED, m_context));
		result.add(new CapturePeripheralData(this, PeripheralCaptureManager.PeripheralCaptureMode.RAW, m_context));
		
		return result;
	}
	
	public void startSimulation() {
		new CapturePeripheralData(this, PeripheralCaptureManager.PeripheralCaptureMode.SIMULATION, m_context).runInBackground();
	}
	
	public void stopCapture() {
		new StopCapturePeripheralData(this, m_context).runInBackground();
	}
	
	public JMenu buildExportToMenu() {
		JMenu result = new JMenu();
		
		result.add(new ExportPeripheralCapture(this, ExportPeripheralCapture.ExportPeripheralCaptureType.CSV_FILE, m_context));
		result.add(new ExportPeripheralCapture(this, ExportPeripheralCapture.ExportPeripheralCaptureType.PERIPHERAL_MODE, m_context));

		return result;
	}	
	
	public PeripheralCaptureTreeNode getTreeNode() {
		return m_treeNode;
	}
	
	public PeripheralCaptureView getView() {
		return m_view;
	}
	
	public PeripheralCapture getModel() {
		return m_model;
	}
	
	/**
	 * Returns the cached array reference itself, which may be null.
	 */
	public byte[] getCaptureData() {
		return m_captureData;
	}
	
	public PeripheralController getPeripheral() {
		return m_peripheral;
	}
	
	public String getName() {
		return m_captureName;
	}
	
	public long getCapturedAt() {
		return m_capturedAt;
	}
	
	/**
	 * NameUtils decides validity. A valid name is cached at once and the model is updated in an
	 * undoable operation that is committed but not waited on. An invalid name shows an error
	 * through the peripheral controller. Either way both views are refreshed, so after a rejected
	 * edit they show the cached name again.
	 */
	public void handleCaptureNameChanged(final String newName, Object source) {
		if(newName == null)
			throw new IllegalArgumentException("No new name specified");
		
		if(NameUtils.isValidName(newName)) {
			m_captureName = newName;

			DataOperation renameOperation = m_context.getDataManager().createUndoableDataOperation("Capture renamed", "capture renamed");
			renameOperation.addDataUpdate(new Runnable() {
				public void run() {
					m_model.setName(newName);
				}
			});
			renameOperation.commit();
		}
		else {
			ErrorMessage errorMessage = new ErrorMessage("Capture name is not valid", m_context);
			m_peripheral.displayMessage(errorMessage);
		}
		refreshViews();
	}

	public void handleOpenRequseted(InputEvent event) {
		new OpenPeripheralCapture(this, m_context).runInBackground();
	}
	
	public void refreshViews(){
		refreshViews(null);
	}

	/**
	 * Lets a caller skip one of the two views; the public overload passes null, so both are
	 * updated. The tree tooltip carries the full capture info, while the view tooltip is only the
	 * name.
	 */
	private void refreshViews(final Object exludeObject) {
		UIThreadUtils.runInUIThread(new Runnable() {
			public void run() {
				if(m_treeNode != exludeObject){
					m_treeNode.setCaptureName(m_captureName);
					m_treeNode.setCaptureTooltip(retrieveCaptureInfo());
				}
				if(m_view != exludeObject){
					m_view.setCaptureName(m_captureName);
					m_view.setCaptureTooltip(m_captureName);
				}
			}
		});
	}

	public DeviceModel getDevice() {
		return m_peripheral.getDevice();
	}
	
	public UIMessage createCaptureInfoMessage() {
		return new RegularMessage(retrieveCaptureInfo(), RegularMessage.Type.INFO, m_context);
	}
	
	// Unloading
	public void unload() {
		// Removed first so that later model changes no longer refresh views that are being torn
		// down.
		m_model.removeListener(m_dataChangeListener);
		
		UIThreadUtils.runInUIThread(new Runnable() {
			public void run() {
				m_treeNode.removeFromTree();
				m_view.closeView();
			}
		});
	}
	
	
	///////////////////////////////////////
	//	Implementation (simple)
	///////////////////////////////////////
	private String retrieveCaptureInfo() {
		Muser capturedByUser = m_capturedBy;
		// A missing user is shown as "unknown user". The result reads, for example, "Capture 1"
		// captured by First Last, last updated followed by the date. With m_capturedAt at 0, the
		// date passed is the epoch.
		String capturedBy = capturedByUser != null ? capturedByUser.getFirstName() + " " + capturedByUser.getLastName() : "unknown user";
		String captureDate = DateUtils.getDate(new Date(m_capturedAt));
		String[] args = { getName(), capturedBy, captureDate };
		
		return NLS.bind("\"{0}\" captured by {1}, last updated {2}", args);
	}
	
	
	///////////////////////////////////////
	//	Implementation
	///////////////////////////////////////
	private void syncronizeWithModel(){
		m_captureName = m_model.getName();
		// A null capture time is stored as 0.
		m_capturedAt = m_model.getCapturedAt() != null ? m_model.getCapturedAt().getTime() : 0;
		m_capturedBy = m_model.getCapturedByMuser();
		m_captureData = m_model.getCaptureData();
	}
	
	private void inititialize(){
		m_dataChangeListener = new IDataInterest() {
			public void eventObjectDataChange(DataObject dataOldObject, DataObject dataNewObject) {
				syncronizeWithModel();
				refreshViews();
			}
			
			public void eventObjectDeleted(DataObject dataObject) {
			}
		};
		
		// The listener is added before the first sync, so a change arriving between the two still
		// triggers a re-sync.
		m_model.addListener(m_dataChangeListener);
		
		syncronizeWithModel();
		refreshViews();
	}
	
	
	///////////////////////////////////////
	//	Init
	///////////////////////////////////////
	public static PeripheralCaptureController create(PeripheralCapture peripheralCapture, DiscoveryContext context) {
		if(peripheralCapture == null)
			throw new IllegalArgumentException("No peripheral capture specified");
		if(context == null)
			throw new IllegalArgumentException("No context specified");

		PeripheralCaptureController controller = new PeripheralCaptureController(peripheralCapture, context);
		// Initialized before fireControllerLoaded so that anything notified finds the listener
		// registered and the fields synced.
		controller.inititialize();
		
		context.fireControllerLoaded(controller);

		return controller;
	}
}
