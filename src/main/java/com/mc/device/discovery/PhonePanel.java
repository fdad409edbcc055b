/*
 * Shows a device's phone panel, taken from the legacy device model, inside a sidebar panel child,
 * and repaints the parent when that model signals a repaint. The constructor looks up the model
 * for the given device and reuses or creates an outer phone panel keyed by the display priority.
 * It then hides that panel's console, subscribes to repaint events and adds the panel. The DB and
 * visibility hooks are empty except panelInvisible, which passes the call on.
 */
package com.mc.device.discovery;

import com.mc.classic.ui.ClassicUICommons;
import com.mc.classic.ui.components.phone.PhoneOuterPanelAdapter;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.common.ensemble.DeviceIF;
import com.mc.obmodel.Device;
import com.mc.obmodel.DeviceType;
import com.mc.studio.views.sidebar.panels.PanelChild;

import javax.swing.BoxLayout;

/**
 *  The purpose of this panel is to be a panel where the runtime of the device is interacted with.
 */

public class PhonePanel extends PanelChild implements java.beans.PropertyChangeListener {

    private DeviceDisplayPanel m_deviceDisplayPanel;

	private PhoneOuterPanelAdapter m_phoneContainer;
    
	public PhonePanel (DeviceDisplayPanel panel,
					   DeviceIF device, Device deviceOB, 
					   DeviceType deviceGroupOB) {
		super(panel);
    	
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		m_deviceDisplayPanel = panel;
		
        ClassicUICommons commons = ClassicUICommons.getInstance();

		LegacyDeviceModel deviceModel = commons.getGlobalDeviceModelSupport().getDeviceModel(deviceOB);
		if (deviceModel == null) throw(new IllegalArgumentException("Device Model is null"));
        
		// The key joins a fixed prefix and the display priority, so priority 50 gives
		// "DISCOVER_PHONEPANEL50"; a later PhonePanel with the same priority reuses the panel
		// found under that key instead of creating another.
		m_phoneContainer = deviceModel.getPhoneOuterPanel("DISCOVER_PHONEPANEL"+m_deviceDisplayPanel.getDisplayPriority());
		if (m_phoneContainer == null)
			m_phoneContainer = deviceModel.createPhoneOuterPanel("DISCOVER_PHONEPANEL"+m_deviceDisplayPanel.getDisplayPriority(), false, false, false);

		m_phoneContainer.setConsoleVisible(false);
		
		deviceModel.addPropertyChangeListener(this, "DEVICEMODEL_REPAINT");
		this.add(m_phoneContainer);
	}

	public void sendData() {
	}
	
	public void saveDB() {
	}
	
	public void revertDB() {
	}
	
	public void panelVisible() {
	}

	public void panelInvisible() {
		m_phoneContainer.phoneInvisible();
	}	
	
	public boolean isSecondaryDisplay() {
		// Only a priority of exactly 50 counts as the secondary display.
		return m_deviceDisplayPanel.getDisplayPriority() == 50;
	}
	
	@Override
	public void propertyChange(java.beans.PropertyChangeEvent e) {
		if (e.getPropertyName().equals("DEVICEMODEL_REPAINT")) {
			m_parentPanel.validate();
			m_parentPanel.repaint();
		}
	}

}
