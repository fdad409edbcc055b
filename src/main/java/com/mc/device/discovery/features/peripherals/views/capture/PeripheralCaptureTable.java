/*
 * Lists capture events in a read-only five-column JXTable: index, timestamp, address, type and
 * data, with a private model holding the event list and deriving each cell from the event's type.
 * Every selection change is turned from view rows into model rows and handed as a collection of
 * events to the registered listeners; setSelectedEvent goes the other way, from event to view row.
 * PeripheralCaptureTableRenderer reaches the event behind a shown row through getEventAtRow. The
 * constructor sets up columns by index, which must match the model's five columns and getValueAt.
 */
package com.mc.device.discovery.features.peripherals.views.capture;

import com.mc.common.util.ListenerSupport;
import com.mc.common.util.NumberUtils;
import com.mc.device.discovery.features.peripherals.models.capture.events.CaptureDataAvailable;
import com.mc.device.discovery.features.peripherals.models.capture.events.PeripheralCaptureErrorOccured;
import com.mc.device.discovery.features.peripherals.models.capture.events.PeripheralCaptureEvent;
import com.mc.device.discovery.features.peripherals.models.capture.events.PeripheralCaptureStarted;
import com.mc.device.discovery.features.peripherals.models.capture.events.PeripheralCaptureStopped;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXTable;

public class PeripheralCaptureTable extends JXTable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * An empty collection is passed when the selection is cleared.
	 */
	public interface RecordingEventsSelectionListener {
		void recordingEventsSelected(Collection<PeripheralCaptureEvent> selectedEvents);
	}

	private final PeripheralRecordingTabelModel m_model;
	private final ListenerSupport<RecordingEventsSelectionListener> m_listeners = new ListenerSupport<RecordingEventsSelectionListener>("selection listeners");
	
	public PeripheralCaptureTable() {
		m_model = new PeripheralRecordingTabelModel();
		// The model must be set before the getColumn calls, because the table creates its five
		// columns from the model.
		setModel(m_model);
		setRowHeightEnabled(true);
		setRowHeight(30);
		// The first four columns have fixed widths; only the Data column resizes and takes the
		// remaining width.
		getColumn(0).setHeaderValue("#");
		getColumn(0).setMinWidth(30);
		getColumn(0).setMaxWidth(30);
		getColumn(0).setResizable(false);
		getColumn(1).setHeaderValue("Timestamp");
		getColumn(1).setMinWidth(100);
		getColumn(1).setMaxWidth(100);
		getColumn(1).setResizable(false);
		getColumn(2).setHeaderValue("A");
		getColumn(2).setMinWidth(30);
		getColumn(2).setMaxWidth(30);
		getColumn(2).setResizable(false);
		getColumn(3).setHeaderValue("Type");
		getColumn(3).setMinWidth(80);
		getColumn(3).setMaxWidth(80);
		getColumn(3).setResizable(false);
		getColumn(4).setHeaderValue("Data");
		
		// The model reports Object as the class of every column, so this one renderer draws all
		// cells.
		setDefaultRenderer(Object.class, new PeripheralCaptureTableRenderer());
		
		getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Fires on every selection change, including those while a mouse drag is still
				// adjusting the selection.
				fireEventsSelected(getSelectedEvents());
			}
		});
		
		addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				String shortcut = KeyEvent.getKeyModifiersText(e.getModifiers()) + " " + KeyEvent.getKeyText(e.getKeyCode());
				shortcut = shortcut.trim().toLowerCase();
			}
		});
	}

	public void addListener(RecordingEventsSelectionListener listener) {
		m_listeners.addListener(listener);
	}
	
	public void setEvents(List<PeripheralCaptureEvent> events) {
		if (events == null) {
			throw new IllegalArgumentException("No events specified");
		}
		// The model keeps this very list, and addEvent appends to it, so it must be modifiable for
		// addEvent to work.
		m_model.setEvents(events);
	}
	
	public void addEvent(PeripheralCaptureEvent event) {
		if (event == null) {
			throw new IllegalArgumentException("No event specified");
		}
		m_model.addEvent(event);
	}
	
	public void setSelectedEvent(PeripheralCaptureEvent event) {
		// rowOf uses equals; -1 for an unknown event clears the selection.
		int row = m_model.rowOf(event);
		if (row >= 0) {
			// The selection model counts shown rows, which differ from the model's when sorted.
			row = convertRowIndexToView(row);
			getSelectionModel().setSelectionInterval(row, row);
		} else {
			getSelectionModel().clearSelection();
		}
	}
	
	public Collection<PeripheralCaptureEvent> getSelectedEvents() {
		// View rows are turned into model rows in place. If sorting puts model row 3 at view row
		// 0, the event of row 3 comes first.
		int[] selectedRows = getSelectedRows();
		if (selectedRows!=null && selectedRows.length>0) {
			for (int i = 0; i < selectedRows.length; i++) {
				selectedRows[i] = convertRowIndexToModel(selectedRows[i]);
			}
			return m_model.getRecordingEventsAtRows(selectedRows);
		} else {
			return Collections.emptyList();
		}
	}

	/**
	 * Package-visible so the renderer can look up the event behind a shown row.
	 */
	PeripheralCaptureEvent getEventAtRow(int row) {
		// The row is a view row, as the renderer receives it.
		return m_model.getRecordingEventAtRow(convertRowIndexToModel(row));
	}
	
	private void fireEventsSelected(final Collection<PeripheralCaptureEvent> selectedEvents) {
		m_listeners.fire(new ListenerSupport.FireOp<RecordingEventsSelectionListener>() {
			@Override
			public void fire(RecordingEventsSelectionListener listener) {
				// The same collection instance goes to every listener.
				listener.recordingEventsSelected(selectedEvents);
			}
		});
	}
	
	private static class PeripheralRecordingTabelModel extends DefaultTableModel {
		private static final long serialVersionUID = 1L;
		
	    /**
	     * Shared by all models. Only minutes, seconds and milliseconds are shown, in the default
	     * time zone, so 3723004 ms (1 h 2 min 3.004 s) shows as "02:03.004".
	     */
	    private static final DateFormat s_timestampFormat = new SimpleDateFormat("mm:ss.SSS");
		private List<PeripheralCaptureEvent> m_events = new ArrayList<PeripheralCaptureEvent>();
		
		void setEvents(List<PeripheralCaptureEvent> events) {
			m_events = events;
			// Every change, even a single append, reports all data as changed, so the table
			// refreshes all rows.
			fireTableDataChanged();
		}
		
		void addEvent(PeripheralCaptureEvent event) {
			m_events.add(event);
			fireTableDataChanged();
		}
		
		int rowOf(PeripheralCaptureEvent event) {
			return m_events.indexOf(event);
		}
		
		PeripheralCaptureEvent getRecordingEventAtRow(int row) {
			return m_events.get(row);
		}
		
		Collection<PeripheralCaptureEvent> getRecordingEventsAtRows(int[] selectedRows) {
			// Events are returned in the order the rows are given.
			Collection<PeripheralCaptureEvent> result = new ArrayList<PeripheralCaptureEvent>(selectedRows.length);
			for (int selectedRow: selectedRows) {
				result.add(m_events.get(selectedRow));
			}
			return result;
		}
		
		@Override
		public int getRowCount() {
			// The superclass constructor calls getRowCount before the field initializer has
			// assigned m_events, which is still null then.
			return m_events!=null ? m_events.size() : 0;
		}
		
		@Override
		public int getColumnCount() {
			// Fixed at five to match the columns set up in the table constructor.
			return 5;
		}
		
		@Override
		public boolean isCellEditable(int row, int column) {
			return false;
		}
		
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
		    PeripheralCaptureEvent event = getRecordingEventAtRow(rowIndex);
		    
		    // The timestamp is shown for every event type.
		    if (columnIndex == 1) return timestampToString(event.getTimestamp());
		    
		    if (event instanceof PeripheralCaptureStarted) {
		    	// Start, stop and error rows show "--" as index and "System" as type; other
		    	// columns of a start row show "--", and those of stop and error rows stay empty.
		    	if (columnIndex == 0) return "--";
		    	if (columnIndex == 3) return "System";
		    	if (columnIndex == 4) return "Recording started";
		    	return "--";
		    } else if (event instanceof PeripheralCaptureStopped) {
		    	if (columnIndex == 0) return "--";
		    	if (columnIndex == 3) return "System";
		    	if (columnIndex == 4) return "Recording stopped";
		    	return "";
		    } else if (event instanceof PeripheralCaptureErrorOccured) {
		    	PeripheralCaptureErrorOccured recordingErrorOccured = (PeripheralCaptureErrorOccured) event;
		    	if (columnIndex == 0) return "--";
		    	if (columnIndex == 3) return "System";
		    	if (columnIndex == 4) return recordingErrorOccured.getErrorMessage();
		    	return "";
		    } else if (event instanceof CaptureDataAvailable) {
		    	CaptureDataAvailable peripheralDataAvailable = (CaptureDataAvailable) event;
		    	if (columnIndex == 0) return peripheralDataAvailable.getIndex();
		    	// Lower-case hex without leading zeros, so address 0x5A shows as "5a".
		    	if (columnIndex == 2) return Integer.toHexString(peripheralDataAvailable.getAddress());
		    	if (columnIndex == 3) return typeToString(peripheralDataAvailable.getType());
		    	if (columnIndex == 4) return dataToString(peripheralDataAvailable.getData(), peripheralDataAvailable.getNacks());
		    	return "";
		    } else {
		    	// Events of any other type show "--" in every column but the timestamp.
		    	return "--";
		    }
		}
	    
	    /**
	     * Each value is followed by "* " when nacked or by two spaces, and the last character is
	     * cut. Values X and Y with nacks false, true give "X  Y* " and then "X  Y*". With both
	     * false, one trailing space remains. nacks must be at least as long as data, and empty
	     * data gives "".
	     */
	    private String dataToString(int[] data, boolean[] nacks) {
	    	StringBuffer result = new StringBuffer();
	    	for (int i=0; i<data.length; i++) {
	    		result.append(NumberUtils.toHexString(data[i]));
	    		result.append(nacks[i]?"* ":"  ");
	    	}
	    	if (result.length()>0) {
	    		result.setLength(result.length()-1);
	    	}
	    	return result.toString();
	    }
	    
	    private String typeToString(CaptureDataAvailable.DataType type) {
	    	if (type == CaptureDataAvailable.DataType.READ) return "Read";
	    	if (type == CaptureDataAvailable.DataType.WRITE) return "Write";
	    	// Any other type, and null, gives "Undefined".
	    	return "Undefined";
	    }

	    private String timestampToString(long timestamp) {
	    	return s_timestampFormat.format(new Date(timestamp));
	    }
	}
}
