/*
 * Starts in-place renaming of a capture by handing over to its tree node; this action changes no
 * data itself.
 */
package com.mc.device.discovery.features.peripherals.actions;

import com.mc.device.discovery.DiscoveryActionBase;
import com.mc.device.discovery.DiscoveryContext;
import com.mc.device.discovery.features.peripherals.controllers.PeripheralCaptureController;
import com.mc.device.discovery.features.peripherals.views.tree.PeripheralCaptureTreeNode;

import java.awt.event.ActionEvent;

public class RenamePeripheralCapture extends DiscoveryActionBase {
	// Class Constants
	private static final long serialVersionUID = 1L;

	// Member Variables
	private final PeripheralCaptureController m_peripheralCapture;

	public RenamePeripheralCapture(PeripheralCaptureController peripheralCapture, DiscoveryContext context) {
		super(context, "Rename");
		
		m_peripheralCapture = peripheralCapture;
	}
	
	///////////////////////////////////////
	//	Events
	///////////////////////////////////////
	protected void execute(ActionEvent e) throws Exception{
		// The controller has a single tree node, created together with it.
		PeripheralCaptureTreeNode treeNode = m_peripheralCapture.getTreeNode();
		treeNode.renameInTree();
	}
}
