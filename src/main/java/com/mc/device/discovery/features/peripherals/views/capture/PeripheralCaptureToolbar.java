/*
 * Builds the capture tab's toolbar: a Capture popup button and a Simulate button on the left, and
 * an Export to popup button pushed to the right. A separate active layout holds only a Stop
 * button. Every button action and both popup menus go through the one PeripheralCaptureController
 * passed in, so the toolbar keeps no capture state of its own. setActiveOperation turns an
 * operation type into the inherited busy label and busy flag.
 */
package com.mc.device.discovery.features.peripherals.views.capture;

import com.mc.common.util.ComponentSupportsBusy;
import com.mc.device.discovery.DiscoveryUIDefines;
import com.mc.device.discovery.features.peripherals.controllers.PeripheralCaptureController;
import com.mc.ui.framework.components.buttons.ToolbarButton;
import com.mc.ui.framework.components.buttons.ToolbarPopupButton;
import com.mc.ui.framework.components.panels.ActiveToolbar;
import com.mc.ui.framework.utils.ContextMenuUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

import net.miginfocom.swing.MigLayout;

class PeripheralCaptureToolbar extends ActiveToolbar implements ComponentSupportsBusy {
	private static final long serialVersionUID = 1L;

	/**
	 * Shared by the anonymous listeners and the menu builders below; it is set before any button
	 * is created.
	 */
	protected final PeripheralCaptureController m_captureController;
	
	PeripheralCaptureToolbar(PeripheralCaptureController peripheralCaptureController){
		m_captureController=peripheralCaptureController;
	
		// Its popup comes from buildCaptureMenu, so the menu content is whatever the controller
		// returns when ToolbarPopupButton asks for it.
		ToolbarButton startCaptureButton=new ToolbarPopupButton(ToolbarButton.ButtonAlign.LEFT){
			private static final long serialVersionUID = 1L;

			@Override
			protected JPopupMenu buildPopupMenu() {
				return buildCaptureMenu();
			}
		};
		startCaptureButton.setText("Capture");
		startCaptureButton.setToolTipText("Start capturing data from the peripheral");
		startCaptureButton.setIcon(DiscoveryUIDefines.s_peripheralCapturesStart16);
		
		ToolbarButton simulateButton=new ToolbarButton(ToolbarButton.ButtonAlign.LEFT);
		simulateButton.setText("Simulate");
		simulateButton.setToolTipText("Simulate peripheral interaction");
		simulateButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				m_captureController.startSimulation();
			}
		});
		
		ToolbarButton exportToButton=new ToolbarPopupButton(ToolbarButton.ButtonAlign.RIGHT){
			private static final long serialVersionUID = 1L;

			@Override
			protected JPopupMenu buildPopupMenu() {
				return buildExportToMenu();
			}
		};
		exportToButton.setText("Export to");
		exportToButton.setToolTipText("Export capture data to file");
		
		// Three columns with no edge gaps. push moves the third column, the Export to button, to
		// the right edge, and wmin 80 keeps each button at least 80 pixels wide.
		setToolbarLayout(new MigLayout("fillx", "0[]0[]push[]0", "0[]0"));
		addToolbarComponent(startCaptureButton, "wmin 80");
		addToolbarComponent(simulateButton, "wmin 80");
		addToolbarComponent(exportToButton, "wmin 80");
		
		ToolbarButton stopButton=new ToolbarButton(ToolbarButton.ButtonAlign.RIGHT);
		stopButton.setText("Stop");
		stopButton.setToolTipText("Stop currently running capture");
		stopButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				m_captureController.stopCapture();
			}
		});
		// The active layout uses the same column constraints, but only the Stop button is added,
		// so it takes the first column.
		setActiveToolbarLayout(new MigLayout("fillx", "0[]0[]push[]0", "0[]0"));
		addActiveComponent(stopButton, "");
	}
	
	/**
	 * CAPTURING and SIMULATING each set a label before turning busy on. NONE, or a null type,
	 * falls through and turns busy off without touching the label.
	 */
	void setActiveOperation(PeripheralCaptureView.CaptureOperationType operationType){
		if (operationType==PeripheralCaptureView.CaptureOperationType.CAPTURING){
			setBusyLabel("Capturing data...");
			setBusy(true);
		}else if (operationType==PeripheralCaptureView.CaptureOperationType.SIMULATING){
			setBusyLabel("Simulating interaction...");
			setBusy(true);
		}else{
			setBusy(false);
		}
	}
	
	/**
	 * Converts the controller's JMenu to a popup through ContextMenuUtils; buildExportToMenu does
	 * the same for the export menu.
	 */
	private JPopupMenu buildCaptureMenu(){
		JMenu startCaptureMenu=m_captureController.buildStartCaptureMenu();
		return ContextMenuUtils.toPopupMenu(startCaptureMenu);
	}
	
	private JPopupMenu buildExportToMenu(){
		JMenu exportToMenu=m_captureController.buildExportToMenu();
		return ContextMenuUtils.toPopupMenu(exportToMenu);
	}

}
