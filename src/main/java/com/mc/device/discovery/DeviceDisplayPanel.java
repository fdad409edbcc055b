package com.mc.device.discovery;

import com.mc.common.device_bridge.DeviceImageUtils;
import com.mc.common.ensemble.CaptureIF;
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.ensemble.EnsembleManager;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Device;
import com.mc.obmodel.DeviceType;
import com.mc.studio.views.sidebar.panels.PanelParent;
import com.mc.studio.views.sidebar.panels.PanelSelect;

import java.awt.BorderLayout;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**********************************************************************************************************************
 * A collection of lcd display panels.
 */
public class DeviceDisplayPanel extends PanelParent
{

    /**
     * Fixed height of the test image in pixels; its width comes from the device's LCD image size.
     */
    private static final int TEST_IMG_HEIGHT = 2000;

    // Panels
    private PhonePanel m_phonePanel;
    private TestPanel m_testImagePanel;
    private CapturePanel m_dataCapturePanel;
    private ConfigurePanel m_lcdConfigurePanel;
    private JPanel m_dataPanel;
    private JPanel m_lcdInfoPanel;

    /**
     * Our device id and display priority
     */
    private int m_deviceID;
    private int m_displayPriority;

    /**
     * Our device configuration for this panel.
     */
    private Device m_device;

    /**
     * Our device type for display panels
     */
    private DeviceType m_deviceType;

    /**
     * Our remote device interfaces
     */
    private DeviceIF m_deviceIF = null;
    private CaptureIF m_captureIF = null;

    /**
     * DeviceDisplayPanel
     * Main constructor.
     */
    public DeviceDisplayPanel(PanelParent parentPanel, PanelSelect deviceSelect, String key)
    {

        // Create us with a key.
        super(parentPanel, deviceSelect, key);

        // Load up both keys: "<deviceID>_<lcdNumber>".
        int num_index = key.indexOf("_");
        // The key has the form "<deviceID>_<lcdNumber>". For example, "42_1" gives device 42, LCD
        // 1 and priority 50. A key without "_" makes indexOf return -1, and substring then throws.
        m_deviceID = intValue(key.substring(0, num_index));
        int lcd_num = intValue(key.substring(num_index+1));
        // LCD 0 is the primary display (priority 100); every other number maps to 50.
        // DeviceConfigurePanel relies on these two values only.
        if (lcd_num == 0)
            m_displayPriority = 100;
        else
            m_displayPriority = 50;

        // Fetch the corresponding data object we are to display.
        m_device = (Device) getDataAccess().findObject(Device.class, m_deviceID);

        // The device interfaces and all sub-panels are created only in this branch.
        if ((m_device != null) && (m_device.getDeviceType() != null))
        {

            // Load up everything for this device.
            m_device.setIsLoaded(false);
            m_device.loadCollection();

            // Fetch the Remote device display interfaces
            EnsembleManager manager = m_mainFrame.getEnsembleManager();
            m_deviceIF = manager.getDeviceInterface(m_device);
            m_deviceIF.lockDevice(true, false, false);
            // The capture interface is chosen by display priority, so each LCD of a device gets
            // its own.
            m_captureIF = manager.getCaptureInterface(m_device, m_displayPriority);
            m_deviceType = m_device.getDeviceType();

            // Load up the phone panel
            m_phonePanel = new PhonePanel(this, m_deviceIF, m_device, m_deviceType);

            // Load up the capture panel
            m_dataCapturePanel = new CapturePanel(this, m_captureIF);

            // Load up the test panel
            m_testImagePanel = new TestPanel(DeviceImageUtils.getLcdImageSize(m_device).width,
                TEST_IMG_HEIGHT, m_dataCapturePanel.getControlPanel());

            // Load up the configure panel
            m_lcdConfigurePanel = new ConfigurePanel(this, m_captureIF, m_deviceIF, m_device);
            // Connects the test image to captured images once the test panel exists.
            m_captureIF.addImageListener(m_testImagePanel.getTestImage());

            // Load up and layout each of these.
            JPanel mainPanel = new JPanel();
            mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.X_AXIS));
            mainPanel.add(m_phonePanel);
            mainPanel.add(m_testImagePanel);
            mainPanel.add(m_dataCapturePanel);
            mainPanel.add(m_lcdConfigurePanel);

            // This is now the main panel.
            JScrollPane scrollPane = new JScrollPane(mainPanel);
            scrollPane.setBorder(null);
            setLayout(new BorderLayout());
            add(scrollPane, BorderLayout.CENTER);

        }
        else
        {
            // Unable to load for this device.
            add(new JLabel(" - Error, could not load device data. - "));
        }

    }

    /**
     * panelVisible
     * Called when this panel becomes visible; locks the device for capture.
     */
    public void panelVisible()
    {
        // A device that could not be loaded shows only the error label.
        if (m_captureIF == null)
            return;
        // Paired with unlockDeviceForCapture in panelInvisible.
        m_captureIF.lockDeviceForCapture();
        m_phonePanel.panelVisible();

    }

    /**
     * panelInvisible
     * Called when this panel is no longer displayed; releases the capture lock.
     */
    public void panelInvisible()
    {
        if (m_captureIF == null)
            return;
        m_captureIF.unlockDeviceForCapture();
        m_phonePanel.panelInvisible();
    }

    /**
     * sendData
     * Sends the data from each panel to the device
     */
    public void sendData()
    {
        // The panels push their settings first, so captureIF.sendData runs with the new LCD
        // parameters; the control panel is then told the image changed.
        m_phonePanel.sendData();
        m_lcdConfigurePanel.sendData();
        m_captureIF.sendData();
        m_dataCapturePanel.getControlPanel().setImageChanged();
    }

    /**
     * saveDB
     * First custom save all panels, then save the database
     */
    public void saveDB()
    {

        // Save each panel which save its data to the local objects
        DataAccess dataAccess = getDataAccess();
        // All three saves run while the data is locked, and are released in a single unLockData
        // call.
        dataAccess.lockData();
        m_phonePanel.saveDB();
        m_lcdConfigurePanel.saveDB();
        m_captureIF.saveDB();
        dataAccess.unLockData(true, false);

    }

    /**
     * revertDB Gives each panel a chance to reload its objects from the database
     */
    public void revertDB()
    {
        // Reverts the capture interface first, then lets each panel reload its fields.
        m_captureIF.revertDB();
        m_phonePanel.revertDB();
        m_lcdConfigurePanel.revertDB();
    }

    /** get the display priority for this display panel */
    public int getDisplayPriority()
    {
        return m_displayPriority;
    }

}
