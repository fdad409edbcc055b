package com.mc.device.discovery;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.mc.common.ensemble.CaptureIF;
import com.mc.common.ensemble.DeviceIF;
import com.mc.obmodel.Device;
import com.mc.studio.views.sidebar.panels.PanelChild;

/**
 * Implements the configuration panel for the device display. This panel shows the
 * configuration, command, and other configuration panels for the device.
 */
public class ConfigurePanel extends PanelChild {

	private DeviceDisplayPanel m_deviceDisplayPanel;

	private ConfigureSelectorPanel m_configureSelectorPanel;

	private ConfigureSubPanel m_configureSubPanel;

	/***************************************************************************************
	 * Constructors
	 **************************************************************************************/
	/**
	 * Constructor that allows the caller to set the device to be displayed on the panel.
	 * 
	 * @param deviceDisplayPanel DeviceDisplayPanel parent.
	 * @param captureIF Interface for data captured from the device.
	 * @param deviceIF Interface to the device.
	 * @param device OB device.
	 */
	public ConfigurePanel(DeviceDisplayPanel deviceDisplayPanel, CaptureIF captureIF,
			DeviceIF deviceIF, Device device) {
		super(deviceDisplayPanel);
		// Fixed 226 by 800 size reported as this panel's preferred size.
		XYLayout xYLayout1 = new XYLayout();
		xYLayout1.setWidth(226);
		xYLayout1.setHeight(800);
		setLayout(xYLayout1);

		m_deviceDisplayPanel = deviceDisplayPanel;

		// Create a sub panel to manage the data to be displayed for the device
		m_configureSubPanel = new ConfigureSubPanel(deviceDisplayPanel, captureIF,
				deviceIF, device);

		// Built after the sub panel, because it fills its combo box from the sub panel's cards and
		// forwards selections to it.
		m_configureSelectorPanel = new ConfigureSelectorPanel(deviceDisplayPanel,
				m_configureSubPanel);

		add(m_configureSelectorPanel, new XYConstraints(0, 0, -1, -1));
		// Starts 100 pixels down, just below the selector, whose own layout height is 100; -1
		// keeps the preferred width and height.
		add(m_configureSubPanel, new XYConstraints(0, 100, -1, -1));
	}

	/***************************************************************************************
	 * Action Support.
	 **************************************************************************************/
	public void sendData() {
		// These actions go to the sub panel, which applies them to all five panels, not just the
		// visible one.
		m_configureSubPanel.sendData();
	}

	public void saveDB() {
		m_configureSubPanel.saveDB();
	}

	public void revertDB() {
		m_configureSubPanel.revertDB();
	}

}
