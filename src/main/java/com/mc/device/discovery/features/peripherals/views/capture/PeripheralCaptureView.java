/*
 * Hosts one peripheral capture as a tab: a titled editor holding the toolbar and a message strip
 * on top, and a split pane below with captured events on the left and simulated events on the
 * right. The constructor builds the fields, and initTabContent puts them into the tab. Incoming
 * events are routed by capture mode. The simulation panel stays hidden until a simulation event, a
 * non-empty simulation list or a clear in simulation mode reveals it and splits the pane in half.
 * The operation state goes to the toolbar's busy display.
 */
package com.mc.device.discovery.features.peripherals.views.capture;

import com.mc.device.discovery.DiscoveryContext;
import com.mc.device.discovery.DiscoveryUIDefines;
import com.mc.device.discovery.features.peripherals.controllers.PeripheralCaptureController;
import com.mc.device.discovery.features.peripherals.models.capture.PeripheralCaptureManager;
import com.mc.device.discovery.features.peripherals.models.capture.events.PeripheralCaptureEvent;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.panels.SeamlessSplitPanel;
import com.mc.ui.framework.components.panels.TitledEditor;
import com.mc.ui.framework.components.tabs.SingleViewTab;
import com.mc.ui.framework.components.tabs.TabManager;
import com.mc.ui.framework.ui_messages.SliderMessagesHome;
import com.mc.ui.framework.ui_messages.UIMessage;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class PeripheralCaptureView extends SingleViewTab{
	private static final long serialVersionUID = 1L;

	/**
	 * Passed through to PeripheralCaptureToolbar.setActiveOperation, where only a type other than
	 * CAPTURING and SIMULATING clears the busy state.
	 */
	public enum CaptureOperationType{
		CAPTURING,
		SIMULATING,
		NONE
	}
	
	private static final int MAX_MESSAGES= 5;
	
	private final PeripheralCaptureController m_captureController;
	
	private final TitledEditor m_mainEditor;
	private final PeripheralCaptureToolbar m_toolbar;
	private final SliderMessagesHome m_messagesHome;
	private final JSplitPane m_mainSplitPane;
	private final PeripheralCapturePanel m_mainCapturePanel;
	private final PeripheralCapturePanel m_simulationCapturePanel;
	
	/**
	 * A null controller is rejected before any component is built; both capture panels share the
	 * context.
	 */
	public PeripheralCaptureView(PeripheralCaptureController captureController, DiscoveryContext context){
		super(DiscoveryUIDefines.s_peripheralCaptureIcon16, "", "", true);
		if (captureController==null){
			throw new IllegalArgumentException("No capture controller specified");
		}
		
		m_captureController=captureController;
		
		m_mainEditor=new TitledEditor();
		m_toolbar=new PeripheralCaptureToolbar(captureController);
		m_toolbar.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.lightGray));
		m_messagesHome=new SliderMessagesHome(MAX_MESSAGES);
		m_mainSplitPane=new SeamlessSplitPanel();

		m_mainCapturePanel=new PeripheralCapturePanel(context);
		m_mainCapturePanel.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, Color.lightGray));
		m_mainCapturePanel.setCaption("Captured events:");
		m_mainCapturePanel.setBackground(Color.white);
		
		m_simulationCapturePanel=new PeripheralCapturePanel(context);
		// Starts hidden; showSimulationPanel is the only place that makes it visible again.
		m_simulationCapturePanel.setVisible(false);
		m_simulationCapturePanel.setBorder(BorderFactory.createMatteBorder(0, 1, 0, 0, Color.lightGray));
		m_simulationCapturePanel.setCaption("Simulated events:");
		m_simulationCapturePanel.setBackground(UIDefines.COLOR_DEVICE_BACKGOUND);
	}
	
	/**
	 * Stores the name in the inherited caption field, which initTabContent also reads, then
	 * updates the tab header and the editor title.
	 */
	public void setCaptureName(String captureName){
		m_caption=captureName;
		m_tabComponent.setCaption(m_caption);
		m_mainEditor.setTitle(m_caption);
	}
	
	public void setCaptureTooltip(String tooltip){
		m_tooltip=tooltip;
		m_tabComponent.setTooltip(tooltip);
	}

	/**
	 * Any mode other than SIMULATION, null included, goes to the main panel. Unlike
	 * addSimulationEvent, this does not reveal a hidden simulation panel.
	 */
	public void addCaptureEvent(PeripheralCaptureEvent event, PeripheralCaptureManager.PeripheralCaptureMode captureMode) {
		if (captureMode!=PeripheralCaptureManager.PeripheralCaptureMode.SIMULATION){
			m_mainCapturePanel.addEvent(event);
		}else{
			m_simulationCapturePanel.addEvent(event);
		}
	}
	
	public PeripheralCaptureTable getCaptureTable() {
		return m_mainCapturePanel.getTable();
	}
	
	public void setCaptureEvents(List<PeripheralCaptureEvent> events) {
		m_mainCapturePanel.setEvents(events);
	}
	
	public void addSimulationEvent(PeripheralCaptureEvent event) {
		showSimulationPanel();
		m_simulationCapturePanel.addEvent(event);
	}
	
	/**
	 * events must be non-null because isEmpty is called on it; an empty list clears the panel
	 * without revealing it.
	 */
	public void setSimulationEvents(List<PeripheralCaptureEvent> events) {
		if (!events.isEmpty()){
			showSimulationPanel();
		}
		m_simulationCapturePanel.setEvents(events);
	}
	
	public void addMessage(UIMessage errorMessage){
		m_messagesHome.addMessage(errorMessage);
	}
	
	/**
	 * Without a tab manager the view is neither closed nor cleaned up; cleanup runs only after the
	 * tab is closed.
	 */
	public void closeView(){
		TabManager tabManager=getTabManager();
		if (tabManager!=null){
			tabManager.closeTab(this);
			ComponentUtils.cleanup(this);
		}
	}

	public void setActiveOperation(CaptureOperationType operationType) {
		m_toolbar.setActiveOperation(operationType);
	}
	
	public void clearEvents(){
		m_mainCapturePanel.clearEvents();
		m_simulationCapturePanel.clearEvents();
	}
	
	/**
	 * Clearing in simulation mode reveals the simulation panel even though it is left empty.
	 */
	public void clearEvents(PeripheralCaptureManager.PeripheralCaptureMode captureMode){
		if (captureMode!=PeripheralCaptureManager.PeripheralCaptureMode.SIMULATION){
			m_mainCapturePanel.clearEvents();
		}else{
			showSimulationPanel();
			m_simulationCapturePanel.clearEvents();
		}
	}

	@Override
	protected void initTabContent() {
		JPanel topPanel=new JPanel(new BorderLayout());
		topPanel.add(m_toolbar, BorderLayout.NORTH);
		topPanel.add(m_messagesHome, BorderLayout.CENTER);
		
		JPanel contentPanel=new JPanel(new BorderLayout());
		contentPanel.add(topPanel, BorderLayout.NORTH);
		contentPanel.add(m_mainSplitPane, BorderLayout.CENTER);
		
		// The int overload sets a pixel position of 1; showSimulationPanel later uses the double
		// overload for a half-and-half split.
		m_mainSplitPane.setLeftComponent(m_mainCapturePanel);
		m_mainSplitPane.setRightComponent(m_simulationCapturePanel);
		m_mainSplitPane.setDividerLocation(1);
		
		m_mainEditor.setTitle(m_caption);
		m_mainEditor.setTitleIcon(DiscoveryUIDefines.s_peripheralCaptureIcon24);
		m_mainEditor.setContentPanel(contentPanel);
		
		setLayout(new BorderLayout());
		add(m_mainEditor, BorderLayout.CENTER);
	}
	
	/**
	 * The visibility check resets the divider to the middle only on the first reveal, not each
	 * time an event arrives.
	 */
	private void showSimulationPanel(){
		if (!m_simulationCapturePanel.isVisible()){
			this.m_simulationCapturePanel.setVisible(true);
			this.m_mainSplitPane.setDividerLocation(0.5d);
		}
	}

}
