/*
 * Both the menu label and the behaviour follow the export type fixed at construction. CSV export
 * does the file dialog and the table reads together on the Swing event thread through
 * invokeAndWait, then writes the file on the calling thread. Mode export builds a new mode and its
 * default response in one data operation and waits for the commit. A cancelled file choice returns
 * before the final debug log.
 */
package com.mc.device.discovery.features.peripherals.actions;

import com.mc.common.Log;
import com.mc.common.util.NumberUtils;
import com.mc.device.discovery.DiscoveryActionBase;
import com.mc.device.discovery.DiscoveryContext;
import com.mc.device.discovery.features.peripherals.controllers.PeripheralCaptureController;
import com.mc.device.discovery.features.peripherals.models.PeripheralHandlerFunctionTypeUtils;
import com.mc.device.discovery.features.peripherals.models.PeripheralHandlerFunctionTypeUtils.HandlerFunctionType;
import com.mc.obmodel.Peripheral;
import com.mc.obmodel.PeripheralMode;
import com.mc.obmodel.PeripheralResponse;
import com.mc.ui.framework.controllers.DataOperation;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Menu action for exporting a capture: its captured events to a CSV file the user picks, or its
 * data to a new mode of its peripheral.
 */
public class ExportPeripheralCapture extends DiscoveryActionBase {

	/**
	 * Selects both the label returned by createName and the branch execute takes.
	 */
	public enum ExportPeripheralCaptureType {
		CSV_FILE,
		PERIPHERAL_MODE
	}
	
	// Class Constants
	private static final long serialVersionUID = 1L;
	private static final String TAG = "ExportPeripheralCapture";
	
	// Member Variables
	private final PeripheralCaptureController m_captureController;
	private final ExportPeripheralCaptureType m_exportType;
	
	public ExportPeripheralCapture(PeripheralCaptureController peripheralCapture, ExportPeripheralCaptureType exportType, DiscoveryContext context) {
		super(context, createName(exportType));
		
		m_captureController = peripheralCapture;
		m_exportType = exportType;
	}
	
	
	///////////////////////////////////////
	//	Events
	///////////////////////////////////////
	protected void execute(final ActionEvent e) throws Exception{
		Log.debug3(TAG, "Exporting peripheral capture \"" + m_captureController.getName() + "\"...");

		// Any type other than CSV_FILE goes to mode export.
		if (m_exportType == ExportPeripheralCaptureType.CSV_FILE) {
			if (!exportToCsvFile())
				return;
		}
		else
			exportToPeripheralMode();
		
		Log.debug3(TAG, "Peripheral capture \"" + m_captureController.getName() + "\" exported");
	}
	
	
	/**
	 * One row per event of the captured events table, with the table's columns. False when the
	 * user cancels the file choice.
	 */
	private boolean exportToCsvFile() throws Exception {
		final StringBuilder csv = new StringBuilder();
		final AtomicReference<File> fileRef = new AtomicReference<File>();
		// invokeAndWait runs the dialog and table reads on the event dispatch thread and blocks
		// until they finish, so csv and fileRef are filled before they are read below.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				JFileChooser fileChooser = new JFileChooser();
				// Suggests a file name made of the capture name plus ".csv".
				fileChooser.setSelectedFile(new File(m_captureController.getName() + ".csv"));
				if (fileChooser.showSaveDialog(m_captureController.getView()) != JFileChooser.APPROVE_OPTION)
					return;
				fileRef.set(fileChooser.getSelectedFile());
				JTable table = m_captureController.getView().getCaptureTable();
				// Row starts at -1 so the first pass emits the column headers from the column
				// model, followed by rows 0 to n-1. For example, 2 columns and 1 row give a header
				// line and one data line, each ending in CRLF.
				for (int row = -1; row < table.getRowCount(); row++) {
					for (int column = 0; column < table.getColumnCount(); column++) {
						Object value = row < 0 ? table.getColumnModel().getColumn(column).getHeaderValue() : table.getValueAt(row, column);
						// Every value is quoted and inner quotes are doubled, so He said "hi"
						// becomes "He said ""hi""". A null cell becomes the text null through
						// String.valueOf.
						csv.append(column > 0 ? "," : "").append('"').append(String.valueOf(value).replace("\"", "\"\"")).append('"');
					}
					csv.append("\r\n");
				}
			}
		});
		// An unset file means the dialog was not approved, so nothing is written.
		if (fileRef.get() == null)
			return false;
		// With no open options, Files.write creates the file or truncates an existing one, and
		// writes UTF-8 bytes.
		Files.write(fileRef.get().toPath(), csv.toString().getBytes(StandardCharsets.UTF_8));
		return true;
	}

	/**
	 * A new mode named after the capture, whose default response replays the capture's data
	 * (hex bytes).
	 */
	private void exportToPeripheralMode() {
		final Peripheral peripheral = m_captureController.getPeripheral().getModel();
		// Read from the controller's cached copy, which is the one last synchronized from the
		// model.
		final byte[] captureData = m_captureController.getCaptureData();
		DataOperation exportOperation = createDataOperation("export peripheral capture to mode");
		exportOperation.addDataUpdate(new Runnable() {
			public void run() {
				StringBuilder format = new StringBuilder();
				// Null data gives an empty format. Masking with 0xff turns a signed byte into 0 to
				// 255 before conversion, so byte -1 is passed as 255. The values are joined by
				// single spaces.
				for (int i = 0; captureData != null && i < captureData.length; i++)
					format.append(i > 0 ? " " : "").append(NumberUtils.toHexString(captureData[i] & 0xff));
				PeripheralMode mode = peripheral.newPeripheralMode();
				mode.setName(m_captureController.getName());
				mode.setPeripheralHandlerFunctionType(PeripheralHandlerFunctionTypeUtils.findFunctionType(HandlerFunctionType.RESPONSE_HANDLER));
				PeripheralResponse response = peripheral.newPeripheralResponse();
				// The mode and the response are linked both ways: the response records its mode,
				// and the mode takes the response as its default.
				response.setPeripheralMode(mode);
				response.setFormat(format.toString());
				response.setRepeatTimes(0);
				mode.setDefaultPeripheralResponse(response);
			}
		});
		exportOperation.commit();
		exportOperation.waitUntilCommitted();
	}
	
	/**
	 * Unknown types throw. A null type fails with a NullPointerException from the switch, and
	 * because the constructor calls this first, the object is never built.
	 */
	private static String createName(ExportPeripheralCaptureType exportType) {
		switch (exportType) {
		case CSV_FILE:
			return "Export to CVS File...";
	
		case PERIPHERAL_MODE:
			return "Export to Peripheral Mode...";

		default:
			throw new RuntimeException("Programming error: unknown export type: " + exportType);
		}
	}
}
