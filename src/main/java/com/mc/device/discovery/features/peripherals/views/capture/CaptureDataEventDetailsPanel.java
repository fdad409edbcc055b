/*
 * Shows one captured data event as a split view: on the left a RecordingInterruptPanel given the
 * event's three interrupt and slave-select lines, on the right a scrollable HTML label listing the
 * data values in hex. The constructor builds everything from the event, and the only live link
 * between the two halves is the selection listener. It turns a text selection in the label into a
 * value interval highlighted in the interrupt panel. setBackground passes a colour down to the
 * inner parts.
 */
package com.mc.device.discovery.features.peripherals.views.capture;

import com.mc.common.util.NumberUtils;
import com.mc.device.discovery.features.peripherals.models.capture.events.CaptureDataAvailable;
import com.mc.ui.framework.components.labels.ReadOnlyHTMLLabel;
import com.mc.ui.framework.components.panels.SeamlessSplitPanel;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import net.miginfocom.swing.MigLayout;

class CaptureDataEventDetailsPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	
	private final CaptureDataAvailable m_dataMessage;
	private final ReadOnlyHTMLLabel m_dataContent;
	private final JPanel m_dataPanel;
	private final RecordingInterruptPanel m_interruptPanel;
	
	CaptureDataEventDetailsPanel(CaptureDataAvailable dataMessage) {
		m_dataMessage = dataMessage;
		JLabel dataLabel = new JLabel("Captured data:");
		ComponentUtils.makeBold(dataLabel);
		m_interruptPanel = new RecordingInterruptPanel();
		m_interruptPanel.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		// Lines are numbered 1 to 3, with the slave-select line taking number 3.
		m_interruptPanel.setInterruptLine(1, dataMessage.getInterruptLine1());
		m_interruptPanel.setInterruptLine(2, dataMessage.getInterruptLine2());
		m_interruptPanel.setInterruptLine(3, dataMessage.getSlaveSelectLine());
		m_dataContent = new ReadOnlyHTMLLabel();
		m_dataContent.setHTML(createHTMLMessage(dataMessage));
		m_dataContent.addSelectionListener(new ReadOnlyHTMLLabel.HTMLSelectionListener() {
			@Override
			public void intervalSelected(int from, int to) {
				// A negative offset means the selection is gone, so the highlight is cleared with
				// -1, -1 instead of being mapped.
				if (from >= 0 && to >= 0) {
					// Every four characters of the selection count as one value. For example,
					// offsets 8 to 15 select values 2 to 3, passed on half-open as 2 to 4.
					m_interruptPanel.setSelectedInterval(from/4, to/4+1);
				} else {
					m_interruptPanel.setSelectedInterval(-1, -1);
				}
			}
		});
		JScrollPane dataWrapper = new JScrollPane(m_dataContent);
		ComponentUtils.removeBorder(dataWrapper);
		dataWrapper.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		// One column with 9-pixel margins; the label row and the scroll pane row are 5 pixels
		// apart, and "wrap" after the label puts the scroll pane in the second row.
		m_dataPanel = new JPanel(new MigLayout("fill", "9[]9", "9[]5[]9"));
		m_dataPanel.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		m_dataPanel.add(dataLabel, "wrap");
		m_dataPanel.add(dataWrapper, "grow");
		JSplitPane mainSplit = new SeamlessSplitPanel();
		mainSplit.setDividerLocation(0.5d);
		mainSplit.setLeftComponent(m_interruptPanel);
		mainSplit.setRightComponent(m_dataPanel);
		setLayout(new BorderLayout());
		add(mainSplit, BorderLayout.CENTER);
	}
	
	@Override
	public void setBackground(Color bg) {
		super.setBackground(bg);
		ComponentUtils.makeColored(m_dataContent, bg);
		ComponentUtils.makeColored(m_dataPanel, bg);
		ComponentUtils.makeColored(m_interruptPanel, bg);
	}
	
	/**
	 * Builds the label text, with a line break before every eighth value but the first. For
	 * example, 20 values give rows of 8, 8 and 4. Each value is followed by "*" and a space when
	 * its nack flag is set, or by two spaces when it is not, so nacks must be at least as long as
	 * data. The monospaced font keeps every value the same width, which the listener's offset
	 * arithmetic relies on. Empty data gives an empty div.
	 */
	private String createHTMLMessage(CaptureDataAvailable dataMessage) {
		int[] data = dataMessage.getData();
		boolean[] nacks = dataMessage.getNacks();
		StringBuffer result = new StringBuffer();
		result.append("<html>");
		result.append("<div style=\"font-family:Courier, sans-serif; font-size:12pt\">");
		for (int i=0; i<data.length; i++) {
			if (i>0 && i%8 == 0) {
				result.append("<br>");
			}
			result.append(NumberUtils.toHexString(data[i], "&nbsp;&nbsp;"));
			result.append(nacks[i]?"*&nbsp;":"&nbsp;&nbsp;");
		}
		result.append("</div>");
		result.append("</html>");
		return result.toString();
	}

}
