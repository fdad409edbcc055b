package com.mc.device.discovery;

import javax.swing.JPanel;

/**
 * Base class to manage the device configuration panels. It specifies the abstract
 * methods which each device configuration panel must support.
 */
public abstract class ConfigureSubPanelWrapper extends JPanel {

	/**
	 * Send the field data to the device.
	 */
	public abstract void sendData();

	/**
	 * Save the current record to the device DB.
	 */
	public abstract void saveDB();

	/**
	 * Revert back to the device DB data set.
	 */
	public abstract void revertDB();

}
