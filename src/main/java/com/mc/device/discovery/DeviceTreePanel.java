/*
 * Shows each tracked device as a child of the tree root and forwards a click on a device entry to
 * the DeviceSelectPanel, together with that entry's LCD number. A device whose second LCD ID is
 * non-zero gets two entries, numbered 0 and 1. The tree is filled when it is built and filled
 * again each time a queued network message decodes as DeviceDataComplete. findNode keeps those
 * refills from adding an entry that is already present.
 */
package com.mc.device.discovery;

import com.mc.classic.ui.components.trees.TreeMouse;
import com.mc.device.discovery.model.DeviceWrapper;
import com.mc.device.discovery.model.RootWrapper;
import com.mc.net.NetMessage;
import com.mc.net.NetSession;
import com.mc.net.callback.INetMessageEvent;
import com.mc.netobjects.DeviceDataComplete;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Device;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.trees.TreeBase;
import com.mc.ui.framework.components.trees.TreeObject;

import javax.swing.tree.DefaultMutableTreeNode;

public class DeviceTreePanel extends TreeBase implements INetMessageEvent
{
	private DeviceSelectPanel	m_deviceSelection;
	private DiscoverPanel		m_discoverPanel;
	private DataAccess			m_dataAccess;

	private Device				m_selectedDevice	= null;
	private int					m_selectedLcd		= 0;

	public DeviceTreePanel(DiscoverPanel parentPanel, DeviceSelectPanel deviceSelect)
	{
		super(new RootWrapper(), false);
		addMouseListener(new TreeMouse(this, parentPanel.getMainFrame()));
		setBorder(UIDefines.INSET_EMPTY_BORDER);

		m_discoverPanel = parentPanel;
		m_deviceSelection = deviceSelect;

		m_dataAccess = m_discoverPanel.getDataAccess();

		initialize();

		// Registered after the first fill, so later completion messages trigger refills through
		// netMessageCompleteEvent.
		m_dataAccess.getDataNetwork().addQueuedMessageListener(this);
	}

	private void initialize()
	{
		DefaultMutableTreeNode newNode;
		DeviceWrapper deviceWrapper;
		for (Device currDevice: (Device[])m_dataAccess.getTrackingObjects(Device.class))
		{
			// Devices with a second LCD get one tree entry per LCD
			if (currDevice.getSecondLcdID() != 0)
			{
				for (int i = 0; i < 2; i++)
				{
					deviceWrapper = new DeviceWrapper(currDevice, i);
					// Skips a wrapper that findNode already locates, so repeated calls add only
					// new entries.
					if (findNode(deviceWrapper) == null)
					{
						newNode = new DefaultMutableTreeNode(deviceWrapper);
						addNode(m_rootTreeNode, newNode, false);
						deviceWrapper.setTree(this);
					}
				}
			}
			else
			{
				deviceWrapper = new DeviceWrapper(currDevice);
				if (findNode(deviceWrapper) == null)
				{
					newNode = new DefaultMutableTreeNode(deviceWrapper);
					addNode(m_rootTreeNode, newNode, false);
					deviceWrapper.setTree(this);
				}
			}
		}

		// The model reload sits between saving and restoring the tree state, so the reload does
		// not discard it.
		saveTreeState(m_rootTreeNode);
		m_treeModel.reload(m_rootTreeNode);
		restoreTreeState(m_rootTreeNode);
	}

	@Override
	public void primarySelectionEvent(TreeObject selectedObject)
	{
		if (selectedObject instanceof DeviceWrapper)
		{
			m_selectedLcd = ((DeviceWrapper)selectedObject).getLcdNum();
			m_selectedDevice = ((DeviceWrapper)selectedObject).getDevice();
			// The LCD number goes with the device so that DeviceSelectPanel builds the key for
			// that LCD's panel.
			m_deviceSelection.selectPanel(m_selectedDevice, m_selectedLcd);
		}
	}

	@Override
	public void netMessageCompleteEvent(NetSession netSession, NetMessage newMessage)
	{
		// The factory yields null for other message types, and only a non-null result triggers a
		// refill.
		DeviceDataComplete deviceDataComplete = DeviceDataComplete.factory(newMessage);
		if (deviceDataComplete != null)
			initialize();
	}
}
