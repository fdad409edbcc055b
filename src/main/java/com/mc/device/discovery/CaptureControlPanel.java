/*
 * Builds a capture control panel that turns user actions on its widgets into calls on a shared
 * CaptureBuffer, CaptureImage and CaptureDataPanel, and shows ranges pushed back to it. The
 * constructor takes the buffer from the CaptureIF, registers itself with the image, lays out the
 * widgets in jbInit and then starts the ImageDisplay poller thread. Swing listeners run the
 * handler methods on the event thread, while the poller reads the same widgets and three flags
 * every 500 ms. The flags hand requests from other callers to the poller; two of them are cleared
 * by the synchronized getter that reads them, so each request is served once.
 */
package com.mc.device.discovery;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.mc.common.Log;
import com.mc.common.ensemble.CaptureBuffer;
import com.mc.common.ensemble.CaptureHighlight;
import com.mc.common.ensemble.CaptureIF;
import com.mc.common.resource.Messages;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollBar;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

public class CaptureControlPanel  
extends JPanel {
	
    /**
     * Absolute layout sized 550 by 200; every widget in jbInit is placed with fixed XYConstraints
     * coordinates, so moving one means editing its numbers and perhaps its neighbours'.
     */
    XYLayout xYLayout1 = new XYLayout();
    JLabel jLabel1 = new JLabel();
    JTextField m_textDataFile = new JTextField();
    JLabel jLabel3 = new JLabel();
    JButton m_buttonSaveData = new JButton();
    JButton m_buttonLoadData = new JButton();
    JLabel jLabel2 = new JLabel();
    TitledBorder titledBorder1;
    JLabel jLabel4 = new JLabel();
    JComboBox m_comboHighlight;
    JLabel jLabel5 = new JLabel();
    JLabel jLabel6 = new JLabel();
    JLabel m_labelHighRed = new JLabel();
    JLabel m_labelHighGreen = new JLabel();
    JLabel jLabel9 = new JLabel();
    JLabel m_labelHighBlue = new JLabel();
    JLabel jLabel11 = new JLabel();
    JLabel m_labelHighMagenta = new JLabel();
    JLabel jLabel13 = new JLabel();
    ButtonGroup m_groupZoom = new ButtonGroup();
    JRadioButton m_radioZoomCenter = new JRadioButton();
    JRadioButton m_radioZoomTop = new JRadioButton();
    JRadioButton m_radioZoomBottom = new JRadioButton();
    JLabel m_labelZoom = new JLabel();
    JScrollBar m_scrollZoom;
    JLabel jLabel8 = new JLabel();
    JLabel jLabel10 = new JLabel();
    JCheckBox m_checkTestImage = new JCheckBox();
    JCheckBox m_checkFilterClock = new JCheckBox();
    JComboBox m_comboOversampleRate;
    JCheckBox m_checkOversample=new JCheckBox();
    JLabel m_oversampleRateLbl=new JLabel();
    JLabel jLabel12 = new JLabel();
    JLabel jLabel14 = new JLabel();
    JLabel jLabel15 = new JLabel();
    JToggleButton m_toggleCapture = new JToggleButton();
    JLabel m_labelAvailableMin = new JLabel();
    JLabel jLabel17 = new JLabel();
    JLabel m_labelAvailableMax = new JLabel();
    /**
     * Replaced in the constructor before jbInit attaches its listener, so this initial instance is
     * never added to the panel.
     */
    JScrollBar m_scrollImageOffset = new JScrollBar();
    JLabel m_labelImageOffset = new JLabel();
    JButton m_buttonCrop = new JButton();
    JToggleButton m_toggleFreeze = new JToggleButton();
    JLabel m_labelVisibleMin = new JLabel();
    JLabel m_labelVisibleMax = new JLabel();
    JLabel jLabel112 = new JLabel();
    JLabel jLabel21 = new JLabel();
    JTextField m_textMaxCapture = new JTextField();
    JLabel jLabel22 = new JLabel();
    JCheckBox m_checkCropVisible = new JCheckBox();
	/**
	 * Replaced in jbInit by a combo holding the unit names before its listener is attached.
	 */
	JComboBox m_comboUnits = new JComboBox();
	JLabel jLabel23 = new JLabel();
	JLabel jLabel24 = new JLabel();
	JCheckBox m_checkFilterZeros = new JCheckBox();
	JLabel jLabel7 = new JLabel();
	/**
	 * Replaced in the constructor by a vertical bar with its own range before jbInit attaches the
	 * listener, so this initial instance is never shown.
	 */
	JScrollBar m_scrollPan = new JScrollBar();
	
	private CaptureIF m_captureIF;
	private CaptureBuffer m_captureBuffer;
	private CaptureImage m_captureImage;
	private CaptureDataPanel m_dataPanel;
	/**
	 * Signed sample shift from the offset scrollbar, -128..127; it is added to the start sample of
	 * crops and uploads but not to the end sample.
	 */
	private int m_imageOffset = 0;
	
	/**
	 * Set by eventDelayFireCapture and consumed by the poller through getDelayFireCapture, which
	 * then fires the capture event.
	 */
	private boolean m_delayFireCapture = false;
	/**
	 * Permission for the poller to upload once; it starts true so the first range can go out,
	 * getCanUploadImage clears it on read, and setCanUploadImage grants it again.
	 */
	private boolean m_canUploadImage = true;
	/**
	 * Starts true so the first poll with the test image enabled uploads even if the range has not
	 * moved; setImageChanged raises it again and the poller lowers it when it uploads.
	 */
	private boolean m_imageChanged = true;
	/**
	 * Handed to the buffer before every start and every stop of capture.
	 */
	private int m_displayPriority;
	
	public CaptureControlPanel(CaptureIF captureIF, CaptureDataPanel dataPanel, CaptureImage captureImage, int displayPriority) {
		m_captureIF = captureIF;
		m_captureBuffer = captureIF.getCaptureBuffer();
		m_captureImage = captureImage;
		m_dataPanel = dataPanel;
		m_displayPriority = displayPriority;
		
		// Done before the try block, so the image holds this panel even when widget setup fails.
		m_captureImage.setControlPanel(this);
		
		try {	
		  
		  // The combo's default selection is made before any listener exists, so the colour labels
		  // keep the text "unused" and the buffer's highlight is untouched until the user picks an
		  // entry.
		  m_comboHighlight = new JComboBox (m_captureBuffer.getHighlightClasses());
		  // Values run -17..6 because the extent of 1 is subtracted from the maximum 7; the start
		  // value 1 means 2:1, which the setZoomFactor call below and the label text in jbInit
		  // match.
		  m_scrollZoom = new JScrollBar(javax.swing.JScrollBar.HORIZONTAL, 1, 1, -17, 7);
		  // Start value 1 within 0..1; setPanRange later widens the bar to the page count.
		  m_scrollPan = new JScrollBar(javax.swing.JScrollBar.VERTICAL, 1, 1, 0, 2);
		  // Values run -128..127, the maximum 128 minus the extent of 1.
		  m_scrollImageOffset = new JScrollBar(javax.swing.JScrollBar.HORIZONTAL, 1, 1, -128, 128);
		  // Initial zoom of 2 pixels per sample with the center anchor and offset 0, kept in step
		  // with the zoom bar's start value of 1.
		  m_captureImage.setZoomFactor(2,1, 0, true, false, false);
		  
		  // Center is the default anchor; the group keeps exactly one of the three radio buttons
		  // selected.
		  m_radioZoomCenter.setSelected(true);
		  m_groupZoom.add(m_radioZoomTop);
		  m_groupZoom.add(m_radioZoomBottom);
		  m_groupZoom.add(m_radioZoomCenter);
		  
		  jbInit();
		  // Set after jbInit so the offset listener is already attached: moving from the start
		  // value 1 to 0 fires it, which writes "+0" into the label and stores 0.
		  m_scrollImageOffset.setValue(m_imageOffset);
		  
		  // The poller starts itself from its constructor; if anything above throws, this line is
		  // skipped and no polling takes place.
		  new ImageDisplay(this);
	    }
	    catch(Exception ex) {
	      // Failures are only logged, leaving a partly built panel in place.
	      Log.error(Messages.MSG_COMPONENT_CAPTURECONTROLPANEL_ERROR+ex);
	      ex.printStackTrace();
	    }
	  }
	
	  /**
	   * Configures texts, borders and listeners for every widget, then places them at fixed
	   * coordinates. It must run after the constructor has replaced the highlight combo and the
	   * scrollbar fields, because listeners go to whatever object each field holds at this point.
	   */
	  void jbInit() throws Exception {
	    titledBorder1 = new TitledBorder("");
	    jLabel1.setBorder(BorderFactory.createLoweredBevelBorder());
	    this.setBorder(BorderFactory.createLoweredBevelBorder());
	    xYLayout1.setWidth(550);
	    xYLayout1.setHeight(200);
	    this.setLayout(xYLayout1);
	    jLabel3.setHorizontalAlignment(SwingConstants.RIGHT);
	    jLabel3.setText(Messages.MSG_COMPONENT_DATA_FILE);
	    m_buttonSaveData.setMargin(new Insets(1, 1, 1, 1));
	    m_buttonSaveData.setText(Messages.MSG_COMPONENT_SAVE_DATA);
	    m_buttonSaveData.addActionListener(new java.awt.event.ActionListener() {
	      public void actionPerformed(ActionEvent e) {
	        m_buttonSaveData_actionPerformed(e);
	      }
	    });
	    m_buttonLoadData.setText(Messages.MSG_COMPONENT_LOAD_DATA);
	    m_buttonLoadData.addActionListener(new java.awt.event.ActionListener() {
	      public void actionPerformed(ActionEvent e) {
	        m_buttonLoadData_actionPerformed(e);
	      }
	    });
	    m_buttonLoadData.setMargin(new Insets(1, 1, 1, 1));
	    jLabel2.setBorder(BorderFactory.createLoweredBevelBorder());
	    jLabel4.setBorder(BorderFactory.createLoweredBevelBorder());
	    jLabel5.setText(Messages.MSG_COMPONENT_HIGHLIGHT_CONTROL);
	    jLabel6.setBackground(Color.red);
	    jLabel6.setBorder(BorderFactory.createEtchedBorder());
	    m_labelHighRed.setBorder(BorderFactory.createEtchedBorder());
	    m_labelHighRed.setHorizontalAlignment(SwingConstants.CENTER);
	    m_labelHighRed.setText("unused");
	    m_labelHighGreen.setText("unused");
	    m_labelHighGreen.setHorizontalAlignment(SwingConstants.CENTER);
	    m_labelHighGreen.setBorder(BorderFactory.createEtchedBorder());
	    jLabel9.setBorder(BorderFactory.createEtchedBorder());
	    jLabel9.setBackground(Color.green);
	    m_labelHighBlue.setText("unused");
	    m_labelHighBlue.setHorizontalAlignment(SwingConstants.CENTER);
	    m_labelHighBlue.setBorder(BorderFactory.createEtchedBorder());
	    jLabel11.setBorder(BorderFactory.createEtchedBorder());
	    jLabel11.setBackground(Color.blue);
	    m_labelHighMagenta.setText("unused");
	    m_labelHighMagenta.setHorizontalAlignment(SwingConstants.CENTER);
	    m_labelHighMagenta.setBorder(BorderFactory.createEtchedBorder());
	    m_labelHighMagenta.setToolTipText("");
	    jLabel13.setBorder(BorderFactory.createEtchedBorder());
	    jLabel13.setBackground(Color.magenta);
	    m_radioZoomCenter.setMargin(new Insets(2, 2, 2, 0));
	    m_radioZoomCenter.setText("center");
	    m_radioZoomCenter.addActionListener(new java.awt.event.ActionListener() {
	      public void actionPerformed(ActionEvent e) {
	        m_radioZoomCenter_actionPerformed(e);
	      }
	    });
	    m_radioZoomTop.setMargin(new Insets(2, 2, 2, 0));
	    m_radioZoomTop.setText("top");
	    m_radioZoomTop.addActionListener(new java.awt.event.ActionListener() {
	      public void actionPerformed(ActionEvent e) {
	        m_radioZoomTop_actionPerformed(e);
	      }
	    });
	    m_radioZoomBottom.setMargin(new Insets(2, 2, 2, 0));
	    m_radioZoomBottom.setText("bottom");
	    m_radioZoomBottom.addActionListener(new java.awt.event.ActionListener() {
	      public void actionPerformed(ActionEvent e) {
	        m_radioZoomBottom_actionPerformed(e);
	      }
	    });
	    m_labelZoom.setBorder(BorderFactory.createLoweredBevelBorder());
	    m_labelZoom.setHorizontalAlignment(SwingConstants.CENTER);
	    m_scrollZoom.setOrientation(JScrollBar.HORIZONTAL);
	    m_labelZoom.setText("2:1");
	    m_scrollZoom.addAdjustmentListener(new java.awt.event.AdjustmentListener() {
	      public void adjustmentValueChanged(AdjustmentEvent e) {
	        m_scrollZoom_adjustmentValueChanged(e);
	      }
	    });
	    jLabel8.setText(Messages.MSG_COMPONENT_ZOOM_CONTROL);
	    jLabel10.setText(Messages.MSG_COMPONENT_DISPLAY_CONTROL);
	    m_checkTestImage.setText(Messages.MSG_COMPONENT_TEST_IMAGE );
	    m_checkTestImage.addActionListener(new java.awt.event.ActionListener() {
	      public void actionPerformed(ActionEvent e) {
	        m_checkTestImage_actionPerformed(e);
	      }
	    });
	    m_checkFilterClock.setText("Filter clock");
	    m_checkFilterClock.addActionListener(new java.awt.event.ActionListener() {
	      public void actionPerformed(ActionEvent e) {
	        m_checkFilterClock_actionPerformed(e);
	      }
	    });
	    m_checkOversample.setText("Oversample");
	    m_checkOversample.addActionListener(new ActionListener(){
	    	public void actionPerformed(ActionEvent e){
	    		m_checkOversample_actionPerformed(e);
	    	}
	    });
	    // Rates 1 through 16, boxed so the handler can cast the selected item straight back to
	    // Integer.
	    Integer[] oversampleRates=new Integer[16];
	    for(int i=0; i<oversampleRates.length; i++)
	    	oversampleRates[i]=Integer.valueOf(i+1);
	    
	    // Built before its listener, so the default first rate is not sent to the buffer; a rate
	    // reaches the buffer only when the user selects one.
	    m_comboOversampleRate = new JComboBox(oversampleRates);
	    m_comboOversampleRate.addActionListener(new ActionListener(){
	    	public void actionPerformed(ActionEvent e){
	    		m_comboOversampleRate_actionPerformed(e);
	    	}
	    });
	    
	    m_oversampleRateLbl.setText("Oversample Rate:");
	    jLabel12.setText(Messages.MSG_COMPONENT_CAPTURE_CONTROL_SECONDS);
	    jLabel14.setHorizontalAlignment(SwingConstants.RIGHT);
	    jLabel14.setText(Messages.MSG_COMPONENT_AVAIL);
	    jLabel15.setBorder(BorderFactory.createLoweredBevelBorder());
	    m_toggleCapture.setMargin(new Insets(1, 1, 1, 1));
	    m_toggleCapture.setText("Capture");
	    m_toggleCapture.addActionListener(new java.awt.event.ActionListener() {
	      public void actionPerformed(ActionEvent e) {
	        m_toggleCapture_actionPerformed(e);
	      }
	    });
	    
	    m_labelAvailableMin.setBorder(BorderFactory.createLoweredBevelBorder());
	    m_labelAvailableMin.setText("3600.5");
	    jLabel17.setToolTipText("");
	    jLabel17.setText("-");
	    m_labelAvailableMax.setText("3600.5");
	    m_labelAvailableMax.setBorder(BorderFactory.createLoweredBevelBorder());
	    m_scrollImageOffset.setOrientation(JScrollBar.HORIZONTAL);
	    m_scrollImageOffset.addAdjustmentListener(new java.awt.event.AdjustmentListener() {
	      public void adjustmentValueChanged(AdjustmentEvent e) {
	        m_scrollImageOffset_adjustmentValueChanged(e);
	      }
	    });
	    m_labelImageOffset.setBorder(BorderFactory.createLoweredBevelBorder());
	    m_labelImageOffset.setText("+127");
	    m_buttonCrop.setMargin(new Insets(1, 1, 1, 1));
	    m_buttonCrop.setText("Crop");
	    m_buttonCrop.addActionListener(new java.awt.event.ActionListener() {
	      public void actionPerformed(ActionEvent e) {
	        m_buttonCrop_actionPerformed(e);
	      }
	    });
	    m_toggleFreeze.setMargin(new Insets(1, 1, 1, 1));
	    m_toggleFreeze.setText("Freeze");
	    m_toggleFreeze.addActionListener(new java.awt.event.ActionListener() {
	      public void actionPerformed(ActionEvent e) {
	        m_toggleFreeze_actionPerformed(e);
	      }
	    });
	    m_labelVisibleMin.setText("3600.5");
	    m_labelVisibleMin.setBorder(BorderFactory.createLoweredBevelBorder());
	    m_labelVisibleMax.setText("3600.5");
	    m_labelVisibleMax.setBorder(BorderFactory.createLoweredBevelBorder());
	    jLabel112.setText("-");
	    jLabel112.setToolTipText("");
	    jLabel21.setHorizontalAlignment(SwingConstants.RIGHT);
	    jLabel21.setText(Messages.MSG_COMPONENT_VISIBLE_2 );
	    // Default maximum passed to startCapture when capture begins.
	    m_textMaxCapture.setText("30");
	    jLabel22.setHorizontalAlignment(SwingConstants.RIGHT);
	    jLabel22.setText(Messages.MSG_COMPONENT_MAX );
	    m_checkCropVisible.setText("Auto update");
	    m_checkCropVisible.addActionListener(new java.awt.event.ActionListener() {
	      public void actionPerformed(ActionEvent e) {
	        m_checkCropVisible_actionPerformed(e);
	      }
	    });
	    jLabel23.setText(Messages.MSG_COMPONENT_UNITS);
	    jLabel24.setBorder(BorderFactory.createLoweredBevelBorder());
	    jLabel24.setToolTipText("");
	    m_comboHighlight.addActionListener(new java.awt.event.ActionListener() {
	      public void actionPerformed(ActionEvent e) {
	        m_comboHighlight_actionPerformed(e);
	      }
	    });
	    // These strings are compared literally in m_comboUnits_actionPerformed, so renaming one
	    // here requires the same change there.
	    String[] units = new String[3];
	    units[0] = "Decimal";
	    units[1] = "Decimal8";
	    units[2] = "Hex";
		m_comboUnits = new JComboBox(units);
		m_comboUnits.addActionListener(new java.awt.event.ActionListener() {
		   public void actionPerformed(ActionEvent e) {
		      m_comboUnits_actionPerformed(e);
		   }
		});
		m_checkFilterZeros.setText("Filter zeros");
		m_checkFilterZeros.addActionListener(new java.awt.event.ActionListener() {
	      public void actionPerformed(ActionEvent e) {
	        m_checkFilterZeros_actionPerformed(e);
	      }
	    });
		jLabel7.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel7.setText(Messages.MSG_COMPONENT_START_OFFSET);
		m_scrollPan.addAdjustmentListener(new AdjustmentListener() {
			public void adjustmentValueChanged(AdjustmentEvent e) {
				m_scrollPan_adjustmentValueChanged(e);
			}
		});

	    // Controls are added before the bevelled frame labels at the end; in a Swing container
	    // earlier children are painted above later ones, so the frames stay behind the controls.
	    this.add(m_textDataFile, new XYConstraints(456, 88, 82, -1));
	    this.add(jLabel3, new XYConstraints(396, 90, 56, -1));
	    this.add(jLabel5, new XYConstraints(8, 2, 104, -1));
	    this.add(jLabel8, new XYConstraints(395, 2, 101, -1));
	    this.add(jLabel12, new XYConstraints(120, 2, -1, -1));
	    this.add(m_checkOversample, new XYConstraints(125, 115, 82, -1));
	    this.add(m_oversampleRateLbl,new XYConstraints(125, 142, 95, -1));
	    this.add(m_comboOversampleRate, new XYConstraints(235, 142, 32, -1));
	    this.add(m_toggleCapture, new XYConstraints(125, 172, 52, -1));
	    this.add(m_toggleFreeze, new XYConstraints(187, 172, 44, -1));
	    this.add(m_buttonCrop, new XYConstraints(240, 172, 37, -1));
	    this.add(m_buttonSaveData, new XYConstraints(402, 117, -1, -1));
	    this.add(m_buttonLoadData, new XYConstraints(472, 117, -1, -1));
	    this.add(m_labelZoom, new XYConstraints(490, 23, 50, -1));
	    this.add(m_scrollZoom, new XYConstraints(397, 25, 85, -1));
	    this.add(m_radioZoomBottom, new XYConstraints(449, 47, 59, -1));
	    this.add(m_radioZoomTop, new XYConstraints(508, 47, -1, -1));
	    this.add(m_radioZoomCenter, new XYConstraints(393, 47, -1, -1));
	    this.add(m_comboHighlight, new XYConstraints(8, 24, 100, -1));
	    this.add(m_labelHighMagenta, new XYConstraints(35, 118, 73, 19));
	    this.add(jLabel13, new XYConstraints(8, 119, 21, 16));
	    this.add(jLabel11, new XYConstraints(8, 96, 21, 16));
	    this.add(m_labelHighBlue, new XYConstraints(35, 95, 73, 19));
	    this.add(m_labelHighGreen, new XYConstraints(35, 72, 73, 19));
	    this.add(jLabel9, new XYConstraints(8, 73, 21, 16));
	    this.add(jLabel6, new XYConstraints(8, 50, 21, 16));
	    this.add(m_labelHighRed, new XYConstraints(35, 49, 73, 19));
	    this.add(m_textMaxCapture, new XYConstraints(151, 88, 42, -1));
	    this.add(jLabel22, new XYConstraints(119, 90, 28, -1));
	    this.add(jLabel1, new XYConstraints(390, 76, 159, 73));
	    this.add(jLabel2, new XYConstraints(390, -2, 159, 79));
	    this.add(jLabel10, new XYConstraints(293, 2, -1, -1));
	    this.add(jLabel23, new XYConstraints(294, 26, -1, -1));
	    this.add(m_comboUnits, new XYConstraints(329, 24, 59, -1));
	    this.add(m_checkFilterZeros, new XYConstraints(201, 74, 81, -1));
	    this.add(m_checkFilterClock, new XYConstraints(201, 92, 80, -1));
	    this.add(m_labelVisibleMax, new XYConstraints(215, 53, 42, -1));
	    this.add(m_scrollPan, new XYConstraints(262, 23, -1, 51));
	    this.add(m_labelAvailableMax, new XYConstraints(214, 23, 42, -1));
	    this.add(jLabel17, new XYConstraints(208, 25, -1, -1));
	    this.add(m_labelAvailableMin, new XYConstraints(162, 23, 42, -1));
	    this.add(m_labelVisibleMin, new XYConstraints(162, 53, 42, -1));
	    this.add(jLabel112, new XYConstraints(208, 55, -1, -1));
	    this.add(jLabel14, new XYConstraints(116, 25, 43, -1));
	    this.add(jLabel21, new XYConstraints(116, 55, 43, -1));
	    this.add(m_checkTestImage, new XYConstraints(298, 51, -1, -1));
	    this.add(m_checkCropVisible, new XYConstraints(298, 70, -1, -1));
	    this.add(jLabel7, new XYConstraints(305, 98, 75, -1));
	    this.add(m_labelImageOffset, new XYConstraints(296, 114, 37, -1));
	    this.add(m_scrollImageOffset, new XYConstraints(337, 116, 49, -1));
	    this.add(jLabel15, new XYConstraints(287, -2, 104, 200));
	    this.add(jLabel24, new XYConstraints(115, -2, 173, 200));
	    this.add(jLabel4, new XYConstraints( -2, -2, 118, 200));
	  }
	
	  /**
	   * Shows the four colour role names of the chosen highlight and makes it the buffer's
	   * selected highlight; a null selection changes nothing.
	   */
	  void m_comboHighlight_actionPerformed(ActionEvent e) {
		  CaptureHighlight highlight = (CaptureHighlight) m_comboHighlight.getSelectedItem();
		  if(highlight != null) {
			  m_labelHighRed.setText(highlight.getRedName());
			  m_labelHighGreen.setText(highlight.getGreenName());
			  m_labelHighBlue.setText(highlight.getBlueName());
			  m_labelHighMagenta.setText(highlight.getMagentaName());
			  m_captureBuffer.setSelectedHighlight(highlight);
		  }
	  }

	  void m_checkFilterZeros_actionPerformed(ActionEvent e) {
		  // getSelectedObjects returns null exactly when a toggle button is not selected, so this
		  // passes the check box state as a boolean; the same test is used for every button in the
		  // class.
		  m_captureBuffer.setFilterZeros(m_checkFilterZeros.getSelectedObjects() != null);
	  }

	  void m_checkFilterClock_actionPerformed(ActionEvent e) {
		  m_captureBuffer.setFilterClock(m_checkFilterClock.getSelectedObjects() != null);
	  }
	  
	  void m_checkOversample_actionPerformed(ActionEvent e){
		  m_captureBuffer.setOversample(m_checkOversample.getSelectedObjects()!=null);
	  }
	  
	  void m_comboOversampleRate_actionPerformed(ActionEvent e){
		  // Unboxes the chosen rate, 1..16.
		  m_captureBuffer.setOversampleRate((Integer)m_comboOversampleRate.getSelectedItem());
	  }
	  
	  /**
	   * Selected means the user pressed Capture: the maximum text is parsed, the buffer receives
	   * the display priority and starts, and a capture event is fired at once. Deselected stops
	   * the buffer, again after setting the priority.
	   */
	  void m_toggleCapture_actionPerformed(ActionEvent e) {
		  if(m_toggleCapture.getSelectedObjects() != null) {
			  String maxCapture = m_textMaxCapture.getText();
			  int maxCaptureInt = 0;
			  // Empty or non-numeric text leaves 0, so "abc" gives startCapture(0); a negative
			  // number passes through unchanged.
			  try {maxCaptureInt = Integer.parseInt(maxCapture);} catch(NumberFormatException ex) {}
			  
			  // Start data capture
			  m_captureBuffer.setDisplayPriority(m_displayPriority);
			  m_captureBuffer.startCapture(maxCaptureInt);
			  m_captureIF.fireCaptureEvent();
		  } else {
			  m_captureBuffer.setDisplayPriority(m_displayPriority);
			  m_captureBuffer.stopCapture();
		  }
	  }

	  void m_toggleFreeze_actionPerformed(ActionEvent e) {
		  m_captureImage.setFrozen(m_toggleFreeze.getSelectedObjects() != null);
	  }

	  /**
	   * Crops to the samples now on screen: the data panel's top and bottom pixel rows are
	   * converted by the image into sample indices, and the start is shifted by m_imageOffset. For
	   * example a top row mapping to sample 1000 with offset -20 crops from 980 to the bottom
	   * sample. The capture event is then requested through the interface in deferred form rather
	   * than fired here.
	   */
	  void m_buttonCrop_actionPerformed(ActionEvent e) {
		  int yOffsetTop = m_dataPanel.getYOffset(true,false,false);
		  int yOffsetBottom = m_dataPanel.getYOffset(false,true,false);
		  int sampleStart = m_captureImage.pixelToSample(yOffsetTop);
		  int sampleEnd = m_captureImage.pixelToSample(yOffsetBottom);
		  m_captureBuffer.cropToVisible(sampleStart + m_imageOffset, sampleEnd);
		  m_captureIF.delayFireCaptureEvent();
	  }

	  
	  void m_checkTestImage_actionPerformed(ActionEvent e) {

	  }

	  void m_checkCropVisible_actionPerformed(ActionEvent e) {

	  }

	  /**
	   * Shows the offset with an explicit sign, so 5 gives "+5", -12 gives "-12" and 0 gives "+0",
	   * and stores it for later crops and uploads; nothing is redrawn here, the poller sees the
	   * new start on its next pass.
	   */
	  void m_scrollImageOffset_adjustmentValueChanged(AdjustmentEvent e) {
		  int value = m_scrollImageOffset.getValue();
		  if(value >= 0)
			  m_labelImageOffset.setText("+"+value);
		  else
			  m_labelImageOffset.setText("-"+(value * -1));
		  m_imageOffset = value;
	  }

	  /**
	   * Maps the unit names to codes 1, 2 and 3 for the buffer; any other string leaves the units
	   * as they were.
	   */
	  void m_comboUnits_actionPerformed(ActionEvent e) {
		  String units = (String)m_comboUnits.getSelectedItem();
		  if(units.equals("Decimal")) {
			  m_captureBuffer.setSelectedUnits(1);
		  } else if(units.equals("Decimal8")) {
			  m_captureBuffer.setSelectedUnits(2);
		  } else if(units.equals("Hex")) {
			  m_captureBuffer.setSelectedUnits(3);
		  }
	  }

	  /**
	   * Positive bar values zoom in by powers of two in pixels per sample, negative ones by powers
	   * of two in samples per pixel, and 0 is 1:1. For example 3 gives "8:1" and -4 gives "1:16";
	   * the bar's limits give 64:1 and 1:131072. The anchor offset is read from the data panel
	   * before the new factor is applied, then the data panel is told to scroll with the same
	   * anchor flags. Changing only the radio button has no effect until the bar moves again.
	   */
	  void m_scrollZoom_adjustmentValueChanged(AdjustmentEvent e) {
		  int value = m_scrollZoom.getValue();
		  int pixelZoom = 1;
		  int sampleZoom = 1;
		  if(value > 0) {
			  pixelZoom = 1 << value;
		  } else if(value < 0) {
			  sampleZoom = 1 << (value * -1);
		  }
		  m_labelZoom.setText(Integer.toString(pixelZoom)+":"+Integer.toString(sampleZoom));
		  
		  int yOffset = 
			  m_dataPanel.getYOffset(
					  (m_radioZoomTop.getSelectedObjects() != null),
					  (m_radioZoomBottom.getSelectedObjects() != null),
					  (m_radioZoomCenter.getSelectedObjects() != null));
		  m_captureImage.setZoomFactor(
				  pixelZoom, 
				  sampleZoom,
				  yOffset,
				  (m_radioZoomTop.getSelectedObjects() != null),
				  (m_radioZoomBottom.getSelectedObjects() != null),
				  (m_radioZoomCenter.getSelectedObjects() != null));
		  m_dataPanel.scrollImage(
				  (m_radioZoomTop.getSelectedObjects() != null),
				  (m_radioZoomBottom.getSelectedObjects() != null),
				  (m_radioZoomCenter.getSelectedObjects() != null));
	  }

	  void m_radioZoomCenter_actionPerformed(ActionEvent e) {
	  
	  }

	  void m_radioZoomBottom_actionPerformed(ActionEvent e) {
	 
	  }

	  void m_radioZoomTop_actionPerformed(ActionEvent e) {
	  
	  }

	  /**
	   * Writes the buffer to the trimmed file name; an empty or blank field does nothing.
	   */
	  void m_buttonSaveData_actionPerformed(ActionEvent e) {
		  String filename = m_textDataFile.getText().trim();
		  if(filename.length() > 0)
			  m_captureBuffer.writeFile(filename);
	  }

	  /**
	   * Reads the trimmed file name into the buffer, then requests a deferred capture event
	   * through the interface instead of firing one directly; a blank name does nothing.
	   */
	  void m_buttonLoadData_actionPerformed(java.awt.event.ActionEvent e) {
		  String filename = m_textDataFile.getText().trim();
		  if(filename.length() > 0) {
			  m_captureBuffer.readFile(filename);
			  m_captureIF.delayFireCaptureEvent();
		  }
	  }

	  /**
	   * Raised only while setPanRange changes the bar, so values set by code are not sent back to
	   * the image as if the user had dragged the bar.
	   */
	  private boolean m_ignorePanEvent = false;
	  /**
	   * Passes the bar's value and maximum, with the current top offset, to the image as the pan
	   * position.
	   */
	  void m_scrollPan_adjustmentValueChanged(AdjustmentEvent e) {
		  if(!m_ignorePanEvent) {
			  int yOffset = m_dataPanel.getYOffset(true,false,false);
			  m_captureImage.setPanFactor(
					  m_scrollPan.getValue(),
					  m_scrollPan.getMaximum(),
					  yOffset);
		  }
	  }

	  /**
	   * Each page takes two steps on the bar: the maximum is numPages*2+1 and the value
	   * currPage*2, so with extent 1 the last reachable value is numPages*2. For example 3 pages
	   * at page 2 give maximum 7 and value 4 within 0..6.
	   */
	  public void setPanRange(int currPage, int numPages) {
		m_ignorePanEvent = true;
		m_scrollPan.setMaximum(numPages * 2 + 1);
		m_scrollPan.setValue(currPage * 2);
		m_ignorePanEvent = false;
	}

	/**
	 * Values are in hundredths and are shown with two decimals: 360050 shows "3600.50" and 7 shows
	 * "0.07".
	 */
	public void setDataRanges(int start, int end) {
		m_labelAvailableMin.setText(Integer.toString(start / 100)+"."+String.format("%02d", start % 100));
		m_labelAvailableMax.setText(Integer.toString(end / 100)+"."+String.format("%02d", end % 100));
	}

	/**
	 * Same hundredths format as setDataRanges, applied to the part of the data on screen.
	 */
	public void setVisibleRanges(int start, int end) {
		m_labelVisibleMin.setText(Integer.toString(start / 100)+"."+String.format("%02d", start % 100));
		m_labelVisibleMax.setText(Integer.toString(end / 100)+"."+String.format("%02d", end % 100));
	}
	
	/**
	 * Both "Test image" and "Auto update" must be checked; the two check box handlers do nothing,
	 * and their state matters only through this test, which the poller makes on every pass.
	 */
	public boolean testImageEnabled() {
		return ((m_checkTestImage.getSelectedObjects() != null)
				&& (m_checkCropVisible.getSelectedObjects() != null));
	}
	
	/**
	 * Several calls before the next poll collapse into a single fire of the capture event.
	 */
	public synchronized void eventDelayFireCapture() {
		m_delayFireCapture = true;
	}
	
	/**
	 * Grants the poller one more upload of a changed range.
	 */
	public synchronized void setCanUploadImage() {
		m_canUploadImage = true;
	}
	
	/**
	 * Makes the next poll upload even if the visible range has not moved.
	 */
	public synchronized void setImageChanged() {
		m_imageChanged = true;
	}

	/**
	 * Reads and clears in one synchronized step, so a request set between two polls is returned
	 * true exactly once.
	 */
	public synchronized boolean getDelayFireCapture() {
		boolean fire = m_delayFireCapture;
		m_delayFireCapture = false;
		return fire;
	}

	/**
	 * Reads and clears the upload permission together, so one grant allows one upload.
	 */
	public synchronized boolean getCanUploadImage() {
		boolean canUpload = m_canUploadImage;
		m_canUploadImage = false;
		return canUpload;
	}
	
	/**
	 * Background poller started by its own constructor, as a daemon so that it does not keep the
	 * program from exiting. It uploads the visible range for the test image, releases the capture
	 * toggle when the buffer is full, and fires deferred capture events.
	 */
	class ImageDisplay 
	extends Thread {
		
		CaptureControlPanel m_parent;
		/**
		 * Range sent with the last upload, offset included in the start; 0 and 0 mean nothing is
		 * remembered, so any other range counts as new.
		 */
		int m_lastSampleStart = 0;
		int m_lastSampleEnd = 0;

		public ImageDisplay(CaptureControlPanel parent) {
			m_parent = parent;
			setDaemon(true);
			start();
		}
		/**
		 * Each pass recomputes the visible sample range from the data panel and the image, then
		 * handles the upload, a full buffer and deferred events in that order, then sleeps.
		 */
		public void run() {
		
			while(true) {
				
				int yOffsetTop = m_dataPanel.getYOffset(true,false,false);
				int yOffsetBottom = m_dataPanel.getYOffset(false,true,false);
				int sampleStart = m_captureImage.pixelToSample(yOffsetTop);
				int sampleEnd = m_captureImage.pixelToSample(yOffsetBottom);

				if(m_parent.testImageEnabled()) {
					// An upload needs a new range or a changed image, and then either upload
					// permission or a changed image. By short-circuiting, getCanUploadImage is
					// called, and a grant spent, only when the first part holds; with
					// m_imageChanged true a pending grant is still read and cleared. Example: last
					// upload 100..400, now 110..400 with a grant: it uploads once, and a further
					// change waits for setCanUploadImage.
					if (((sampleStart+m_imageOffset != m_lastSampleStart) ||
						 (sampleEnd != m_lastSampleEnd) || m_imageChanged) &&
						(m_parent.getCanUploadImage() || m_imageChanged)) {
								
						m_imageChanged = false;
				
						m_lastSampleStart = sampleStart+m_imageOffset;
						m_lastSampleEnd = sampleEnd;
				
						// Upload the visible sample range
						m_captureBuffer.uploadCaptureData(sampleStart+m_imageOffset, sampleEnd);
					}
					
				} else {				
					// Reset last start/end
					m_lastSampleStart = 0;
					m_lastSampleEnd = 0;
				}
				
				// Check if capture is full. If so change toggle
				// state.
				if((m_toggleCapture.getSelectedObjects() != null) &&
				   (m_captureBuffer.getCaptureFull())) {
					// setSelected does not fire an ActionEvent, so m_toggleCapture_actionPerformed
					// and stopCapture are not run here; only the button state follows the full
					// buffer, set on the Swing thread.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							m_toggleCapture.setSelected(false);
						}
					});
				}
				// After the deferred event is fired the remembered range is cleared, so with the
				// test image enabled the current range counts as new and is uploaded again once
				// the upload condition allows.
				if(m_parent.getDelayFireCapture()) {
					m_captureIF.fireCaptureEvent();
					m_lastSampleStart = 0;
					m_lastSampleEnd = 0;
				}
				
				// Polls every 500 ms; an interrupt ends the thread.
				try{sleep(500);}catch(InterruptedException ex){return;}
			}
		}
	}
	
}
