package com.mc.device.discovery;

import com.mc.common.ensemble.CaptureIF;
import com.mc.studio.views.sidebar.panels.PanelChild;


import javax.swing.BoxLayout;
import javax.swing.JScrollPane;

/**
 * Implements a panel to manage data captured from the device.
 */
public class CapturePanel extends PanelChild {

    private static final int SCROLLBAR_WIDTH = 19;

    private CaptureControlHeader m_dataControlHeader;

    private CaptureDataPanel m_dataPanel;

    private CaptureControlPanel m_dataControlPanel;

    private TestImage m_dataImage;

    private JScrollPane m_dataScrollPane;

    private DeviceDisplayPanel m_deviceDisplayPanel;

    /**
     * Construct the display panel for capturing data.
     *
     * @param devicePanel Parent frame to dispatch service calls.
     * @param captureIF   Data capture Interface to the device.
     */
    public CapturePanel(DeviceDisplayPanel devicePanel, CaptureIF captureIF) {
        super(devicePanel);

        // Set the layout for this panel
        // BoxLayout must be given this same container, or it throws when laying out.
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        m_deviceDisplayPanel = devicePanel;

        // Built before the header and control panel, which both take its capture image.
        m_dataPanel = new CaptureDataPanel(captureIF);

        m_dataControlHeader = new CaptureControlHeader(captureIF,
                m_dataPanel.getCaptureImage());
        // The display priority comes from the parent panel, not from captureIF.
        m_dataControlPanel = new CaptureControlPanel(captureIF, m_dataPanel,
                m_dataPanel.getCaptureImage(),
                devicePanel.getDisplayPriority());  // Pass up the priority

        // BoxLayout on the Y axis stacks children in add order: header on top, then the data
        // panel, then the controls at the bottom.
        add(m_dataControlHeader);
        add(m_dataPanel);
        add(m_dataControlPanel);
    }

    /***************************************************************************************
     *                  Accessor & Modifiers
     **************************************************************************************/
    /**
     * Accessor for the display data control panel.
     *
     * @return Reference to the display panel.
     */
    public CaptureControlPanel getControlPanel() {
        return m_dataControlPanel;
    }
}
