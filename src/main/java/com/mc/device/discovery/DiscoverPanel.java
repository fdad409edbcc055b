/*
 * Builds the discovery editor: a split pane with a device selector on the left and the
 * DeviceSelectPanel display area on the right, both tied to one DiscoveryContext created for this
 * panel. Visibility changes and device or peripheral selection requests are passed on to the
 * display panel. loadConfig reads the split divider position from configuration and replaces an
 * out-of-range value with a default. unloadConfig writes back the split's current location.
 */
package com.mc.device.discovery;

import com.mc.common.resource.Messages;
import com.mc.device.discovery.device_list.DiscoveryDeviceSelectorPanel;
import com.mc.device.discovery.features.peripherals.controllers.PeripheralController;
import com.mc.studio.views.sidebar.panels.PanelEditor;
import com.mc.studio.views.sidebar.panels.PanelParent;
import com.mc.studio.views.sidebar.panels.PanelSelect;
import com.mc.ui.framework.components.trees.TreeBase;

import java.awt.Color;
import java.awt.Rectangle;
import java.net.URL;

import javax.swing.Action;
import javax.swing.JSplitPane;

public class DiscoverPanel extends PanelEditor
{
	/**
	 * Configuration key under which the divider position is stored and read.
	 */
	private static String CONFIG_DIVIDER = "DividerPositionDiscoverEditor";

	/**
	 * Lower bound for the default divider position computed in loadConfig.
	 */
	private static final int s_MIN_DIVIDER_POSITION = 200;

	private int					m_dividerPosition;

	private static final String STATE_ID = "DISCOVERY";

	private JSplitPane m_mainSplit;

	private DiscoveryDeviceSelectorPanel m_panelDeviceSelect;
	private DeviceSelectPanel m_panelDisplay;
	/**
	 * Shared with the selector panel and, through getContext, with peripheral editors that
	 * DeviceSelectPanel creates.
	 */
	private final DiscoveryContext m_context;

	public DiscoverPanel(PanelParent parentPanel, PanelSelect parentSelection)
	{
		super(parentPanel, parentSelection, STATE_ID);

		// Created before the child panels because the selector takes it in its constructor and
		// DeviceSelectPanel.createPanel reads it through getContext.
		m_context = new DiscoveryContext(this, parentPanel.getMainFrame());

		m_panelDisplay = new DeviceSelectPanel(this);
		m_panelDisplay.setBackground(new Color(236,236,236));

        m_panelDeviceSelect = new DiscoveryDeviceSelectorPanel(m_panelDisplay, m_context);

        m_mainSplit = TreeBase.buildTreeSplit(m_panelDeviceSelect, m_panelDisplay);
        // Uses whatever m_dividerPosition holds when the constructor runs.
        m_mainSplit.setDividerLocation(m_dividerPosition);
        m_mainSplit.setBorder(null);

		add(m_mainSplit);
	}

	public void selectDevice(String deviceID)
	{
		// The string is used directly as the panel key, so it must follow DeviceSelectPanel's key
		// format, such as "12_0".
		m_panelDisplay.selectPanel(deviceID);
	}

	public void selectPeripheral(PeripheralController peripheral)
	{
	    m_panelDisplay.selectPeripheral(peripheral);
	}

	@Override
	public void panelVisible()
	{
		m_panelDisplay.panelVisible();
	}

	@Override
	public void panelInvisible()
	{
		m_panelDisplay.panelInvisible();
	}

	@Override
    public URL getIcon32()
	{
		return null;
	}

	@Override
	public URL getIcon16()
	{
		return null;
	}

	@Override
	public String getButtonText()
	{
		return Messages.MSG_COMPONENT_DISCOVERY;
	}

	@Override
	public String getMenuText()
	{
		return Messages.MSG_COMPONENT_DISCOVERY_EDITOR;
	}

	@Override
	public String getIconTooltip()
	{
		return Messages.MSG_COMPONENT_DEVICE_DISCOVERY_EDITOR;
	}

	@Override
	public void loadConfig()
	{
		Rectangle bounds = this.getMainFrame().getBounds();

		if (m_mainFrame != null)
			m_dividerPosition = m_mainFrame.getConfig().getInt(CONFIG_DIVIDER);

		// Set the default divider location if appropriate
		if (m_dividerPosition <= 50 || m_dividerPosition > bounds.width - 75)
		{
			// With a stored value of 30 and a frame width of 1280, 30 ≤ 50 resets it to 1280 / 5 =
			// 256, which stays; with width 800 the result 160 is raised to 200. A stored 1250 also
			// resets, because it exceeds 1280 - 75 = 1205.
			m_dividerPosition = bounds.width / 5;
			if (m_dividerPosition <= s_MIN_DIVIDER_POSITION)
				m_dividerPosition = s_MIN_DIVIDER_POSITION;
		}
	}

	@Override
	public void unloadConfig()
	{
		if (m_mainFrame != null)
			m_mainFrame.getConfig().putInt(CONFIG_DIVIDER, m_mainSplit.getDividerLocation());
	}

    @Override
    public Action[] getChildActions()
    {
        return null;
    }

    public DiscoveryContext getContext() { return m_context; }
}
