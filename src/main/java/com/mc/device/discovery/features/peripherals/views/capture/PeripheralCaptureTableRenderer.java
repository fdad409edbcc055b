/*
 * Draws every cell of a PeripheralCaptureTable, shading all cells of rows that hold write data
 * events in light grey and giving other unselected rows the table's background. It looks up the
 * event behind each shown row through the table's getEventAtRow, so it refuses any other table.
 */
package com.mc.device.discovery.features.peripherals.views.capture;

import com.mc.device.discovery.features.peripherals.models.capture.events.CaptureDataAvailable;
import com.mc.device.discovery.features.peripherals.models.capture.events.PeripheralCaptureEvent;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class PeripheralCaptureTableRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;
	private static final Color WRITE_BACKGROUND = new Color(235, 235, 235);
	
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		if (!(table instanceof PeripheralCaptureTable)) {
			// Rendering needs getEventAtRow, which only PeripheralCaptureTable offers.
			throw new RuntimeException("Programming error: " + table + " is not a capture table");
		}
		JLabel result = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		boolean useShadedBackground = false;
		PeripheralCaptureTable captureTable = (PeripheralCaptureTable) table;
		// The row passed in is a view row; getEventAtRow converts it to the model row.
		PeripheralCaptureEvent event = captureTable.getEventAtRow(row);
		if (event instanceof CaptureDataAvailable) {
			CaptureDataAvailable dataAvailable = (CaptureDataAvailable) event;
			// Only write data events are shaded; read and other events use the table's background.
			useShadedBackground = dataAvailable.getType() == CaptureDataAvailable.DataType.WRITE;
		}
		// Set on every unselected cell, because the renderer keeps the last background it was given.
		if (!isSelected) {
			result.setBackground(useShadedBackground ? WRITE_BACKGROUND : table.getBackground());
		}
		return result;
	}
}
