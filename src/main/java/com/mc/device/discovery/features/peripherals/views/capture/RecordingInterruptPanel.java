package com.mc.device.discovery.features.peripherals.views.capture;

import com.mc.ui.framework.utils.ComponentUtils;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

public class RecordingInterruptPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private final RecordingInterruptView m_interruptView;
	private final JPanel m_contentPanel;
	
	public RecordingInterruptPanel(){
		JLabel interruptLabel=new JLabel("Interrupt lines:");
		ComponentUtils.makeBold(interruptLabel);
		
		m_interruptView=new RecordingInterruptView();
		// Must come before the width is read at the next lines, since the view's minimum width
		// scales with this spacing.
		m_interruptView.setSpaceSize(createSpaceSize());
		m_interruptView.setPointColor(new Color(0,73,99));
		m_interruptView.setLineColor(1, new Color(225, 153, 51));
		m_interruptView.setLineColor(2, new Color(193, 216, 221));
		m_interruptView.setLineColor(3, new Color(187, 187, 187));
		
		JScrollPane interruptWrapper=new JScrollPane(m_interruptView);
		ComponentUtils.removeBorder(interruptWrapper);
		interruptWrapper.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		// Read before any states exist, so it is 32 space widths (four per point, eight points per
		// row) plus 20. For example, an F 7 pixels wide gives 244, which w N! then fixes in the
		// layout.
		int w = m_interruptView.getMinimumSize().width+20;
		
		m_contentPanel=new JPanel(new MigLayout("filly", "9[]9", "9[]5[]9"));
		m_contentPanel.add(interruptLabel, "wrap");
		m_contentPanel.add(interruptWrapper, "grow, w "+w+"!");
		
		setLayout(new BorderLayout());
		add(m_contentPanel, BorderLayout.CENTER);
	}
	
	public void setInterruptLine(int lineNumber, boolean[] interruptState){
		m_interruptView.setInterruptState(lineNumber, interruptState);
	}
	
	public void setSelectedInterval(int from, int to) {
		m_interruptView.setSelectedInterval(from, to);
		UIThreadUtils.refreshLater(this);
	}
	
	@Override
	public void setBackground(Color bg) {
		super.setBackground(bg);
		ComponentUtils.makeColored(m_interruptView, bg);
		ComponentUtils.makeColored(m_contentPanel, bg);
	}
	
	/**
	 * The width of F becomes the horizontal spacing and the font's line height the vertical
	 * spacing; the view also uses the width as the point diameter.
	 */
	private Dimension createSpaceSize(){
		JLabel dummyLabel=new JLabel();
		dummyLabel.setFont(new Font("Courier", Font.PLAIN, 12));
		FontMetrics fontMetrics = dummyLabel.getFontMetrics(dummyLabel.getFont());
		int width=fontMetrics.charWidth('F');
		int height=fontMetrics.getHeight();
		return new Dimension(width, height);
	}
	
}
