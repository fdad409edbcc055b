/*
 * Shows one line of bold text centred in a grey-bordered panel; PeripheralCapturePanel uses it for
 * events without data and for its "No event selected" card.
 */
package com.mc.device.discovery.features.peripherals.views.capture;

import com.mc.ui.framework.components.labels.ReadOnlyHTMLLabel;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

class CaptureEventTextPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	public CaptureEventTextPanel(String text) {
		ReadOnlyHTMLLabel textLabel = new ReadOnlyHTMLLabel();
		// The text is put into the markup as it is, so any tags it holds are rendered rather than
		// shown.
		textLabel.setText("<b>" + text + "</b>");
		setLayout(new MigLayout("fill", "0[]0", "0[]0"));
		setBorder(BorderFactory.createLineBorder(Color.lightGray));
		add(textLabel, "align center, aligny baseline");
	}
	
}
