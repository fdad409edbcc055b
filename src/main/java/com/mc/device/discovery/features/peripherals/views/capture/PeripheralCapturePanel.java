/*
 * Combines a capture event table on top with a details area below in a vertical split, whose
 * divider location is read from and registered with the context's UI state tracker. Every
 * selection, whether made in the table or through setSelectedEvent, ends in handleEventSelected.
 * That method builds a details component for an event on first sight, caches it and shows it as a
 * CardLayout card. An empty selection shows the placeholder card added in the constructor. The
 * colour given to setBackground is kept and applied to details components created afterwards.
 */
package com.mc.device.discovery.features.peripherals.views.capture;

import com.mc.device.discovery.DiscoveryContext;
import com.mc.device.discovery.features.peripherals.models.capture.events.CaptureDataAvailable;
import com.mc.device.discovery.features.peripherals.models.capture.events.PeripheralCaptureErrorOccured;
import com.mc.device.discovery.features.peripherals.models.capture.events.PeripheralCaptureEvent;
import com.mc.device.discovery.features.peripherals.models.capture.events.PeripheralCaptureStarted;
import com.mc.device.discovery.features.peripherals.models.capture.events.PeripheralCaptureStopped;
import com.mc.ui.framework.components.panels.SeamlessSplitPanel;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import net.miginfocom.swing.MigLayout;

import org.eclipse.osgi.util.NLS;

public class PeripheralCapturePanel extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Tracker key for the divider location, read in retrieveVerticalDividerLocation and registered
	 * in the constructor.
	 */
	private static final String KEY_VERTICAL_DIVIDER_LOCATION = "discovery.peripheral.recording_split";
	/**
	 * Card name of the placeholder shown when nothing is selected.
	 */
	private static final String KEY_NO_EVENT_SELECTED = "KEY_NO_EVENT_SELECTED";
		
	private final DiscoveryContext m_context;
	/**
	 * Details components keyed by event equality. Entries are added on first selection and not
	 * removed by clearEvents or setEvents, so a reselected event reuses its component and card.
	 */
	private final Map<PeripheralCaptureEvent, JComponent> m_eventDetailComponents = new HashMap<PeripheralCaptureEvent, JComponent>();
	private final JLabel m_captionLabel;
	private final PeripheralCaptureTable m_table;
	private final JPanel m_detailsPanel;
	
	/**
	 * Colour applied to details components when they are created; components built before a later
	 * setBackground keep the earlier colour.
	 */
	private Color m_background = Color.white;
	
	public PeripheralCapturePanel(DiscoveryContext context) {
		if (context==null) {
			throw new IllegalArgumentException("No context specified");
		}
		m_context = context;
		m_captionLabel = new JLabel();
		ComponentUtils.makeBold(m_captionLabel);
		m_table = new PeripheralCaptureTable();
		m_table.addListener(new PeripheralCaptureTable.RecordingEventsSelectionListener() {
			@Override
			public void recordingEventsSelected(Collection<PeripheralCaptureEvent> events) {
				// Only the first selected event drives the details. getSelectedEvents lists events
				// in row order, so with rows 2 and 5 selected, row 2 is shown.
				if (!events.isEmpty()) {
					handleEventSelected(events.iterator().next());
				} else {
					handleNoEventsSelected();
				}
			}
		});
		m_detailsPanel = new JPanel(new CardLayout());
		m_detailsPanel.setBorder(BorderFactory.createEmptyBorder(0, 3, 3, 5));
		m_detailsPanel.add(createNoEventSelectedComponent(), KEY_NO_EVENT_SELECTED);
		JScrollPane tableWrapper = new JScrollPane(m_table);
		ComponentUtils.removeBorder(tableWrapper);
		tableWrapper.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		JPanel tablePanelWrapper = new JPanel(new MigLayout("fill", "3[]3", "5[]5[]0"));
		tablePanelWrapper.add(m_captionLabel, "wrap");
		tablePanelWrapper.add(tableWrapper, "grow, wrap");
		
		JSplitPane mainSplit = new SeamlessSplitPanel(JSplitPane.VERTICAL_SPLIT);
		mainSplit.setDividerLocation(retrieveVerticalDividerLocation());
		// When the split is resized, the table gets 70% of the extra space and the details 30%.
		mainSplit.setResizeWeight(0.7f);
		mainSplit.setTopComponent(tablePanelWrapper);
		mainSplit.setBottomComponent(m_detailsPanel);
		// Registered under the same key that retrieveVerticalDividerLocation reads, so the tracker
		// and the initial location agree.
		context.getUIStateTracker().trackSplitPane(mainSplit, KEY_VERTICAL_DIVIDER_LOCATION);
		setLayout(new BorderLayout());
		add(mainSplit, BorderLayout.CENTER);
	}
	
	public PeripheralCaptureTable getTable() {
		return m_table;
	}
	
	public void setCaption(String caption) {
		m_captionLabel.setText(caption);
	}
	
	public void setEvents(List<PeripheralCaptureEvent> events) {
		if (events == null) {
			throw new IllegalArgumentException("No events specified");
		}
		// The table's model keeps this list itself rather than a copy, so later addEvent calls
		// append to the caller's list.
		m_table.setEvents(events);
		if (!events.isEmpty()) {
			// The first event is selected so its details show at once. The selection change also
			// reaches the table listener, which may call handleEventSelected a second time; the
			// cache makes that call only switch cards. An empty list selects nothing.
			setSelectedEvent(events.iterator().next());
		}
	}
	
	@Override
	public void setBackground(Color bg) {
		super.setBackground(bg);
		// Only the table is recoloured now; details components pick up m_background when they are
		// created.
		m_background = bg;
		ComponentUtils.makeColored(m_table, bg);
	}
	
	public void setSelectedEvent(PeripheralCaptureEvent event) {
		m_table.setSelectedEvent(event);
		handleEventSelected(event);
	}

	private void handleEventSelected(PeripheralCaptureEvent event) {
		// A card is added under this name the first time the event is cached, so later calls find
		// it. For example, hash code 42 gives "RecordingEvent:42".
		String key = "RecordingEvent:" + event.hashCode();
		JComponent component = m_eventDetailComponents.get(event);
		if (component == null) {
			component = createDetailsComponent(event); 
			m_eventDetailComponents.put(event, component);
			m_detailsPanel.add(component, key);
		}
		// The cast holds because the constructor created m_detailsPanel with a CardLayout.
		CardLayout cardLayout = (CardLayout) m_detailsPanel.getLayout();
		cardLayout.show(m_detailsPanel, key);
	}

	private void handleNoEventsSelected() {
		CardLayout cardLayout = (CardLayout) m_detailsPanel.getLayout();
		cardLayout.show(m_detailsPanel, KEY_NO_EVENT_SELECTED);
	}
	
	/**
	 * Appends to the table without changing the selection or the details shown.
	 */
	public void addEvent(PeripheralCaptureEvent event) {
		if (event == null) {
			throw new IllegalArgumentException("No event specified");
		}
		m_table.addEvent(event);
	}
	
	public void clearEvents() {
		// A fresh empty list is handed over instead of clearing the current one, so a list passed
		// earlier to setEvents keeps its contents.
		m_table.setEvents(new ArrayList<PeripheralCaptureEvent>());
	}
	
	protected int retrieveVerticalDividerLocation() {
		// 400 pixels is used when the tracker has nothing stored under the key.
		return m_context.getUIStateTracker().get(KEY_VERTICAL_DIVIDER_LOCATION, 400);
	}
		
	/**
	 * Picks the details view by the event's runtime type, checked in this order; any other type
	 * gets an "Unknown event" text panel. The result is coloured with the background current at
	 * creation.
	 */
	protected JComponent createDetailsComponent(PeripheralCaptureEvent event) {
		JComponent result;
		if (event instanceof CaptureDataAvailable) {
			result = new CaptureDataEventDetailsPanel((CaptureDataAvailable) event);
		} else if (event instanceof PeripheralCaptureStarted) {
			result = new CaptureEventTextPanel("Capture started");
		} else if (event instanceof PeripheralCaptureStopped) {
			result = new CaptureEventTextPanel("Capture stopped");
		} else if (event instanceof PeripheralCaptureErrorOccured) {
			PeripheralCaptureErrorOccured error = (PeripheralCaptureErrorOccured) event;
  		    // NLS.bind puts the error message in place of {0}.
  		    result = new CaptureEventTextPanel(NLS.bind("Capture error occured: {0}", error.getErrorMessage()));
		} else {
			result = new CaptureEventTextPanel("Unknown event");
		}
		ComponentUtils.makeColored(result, m_background);
		return result;
	}
	
	protected JComponent createNoEventSelectedComponent() {
		JComponent result = new CaptureEventTextPanel("No event selected");
		ComponentUtils.makeColored(result, m_background);
		return result;
	}
}
