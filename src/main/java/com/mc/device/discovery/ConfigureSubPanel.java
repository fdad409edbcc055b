package com.mc.device.discovery;

import com.mc.common.ensemble.CaptureIF;
import com.mc.common.ensemble.DeviceIF;
import com.mc.obmodel.Device;
import com.mc.ui.framework.deprecated.FlexibleCardLayout;

import javax.swing.JPanel;

/**
 * Implements the various device interface panels.
 */
public class ConfigureSubPanel extends JPanel {

    protected FlexibleCardLayout m_cardLayoutManager;

    private DeviceConfigurePanel m_deviceConfigurePanel;

    private DeviceCommandPanel m_deviceCommandPanel;

    private DevicePinPanel m_devicePinPanel;

    private DiscoverButtonPanel m_discoverButtonPanel;

    private DeviceKeyPanel m_deviceKeyPanel = null;

    /**
     * Construct the card panel holding the various configuration panels. Five panels
     * are provided: configuration, command, pin, discover button and key panel.
     *
     * @param deviceDisplayPanel Reference to the DeviceDisplayPanel that controls this
     *                           panel.
     * @param captureIF          Reference to the data capture control for data management.
     * @param deviceIF           Reference to the Device interface for data configuration
     * @param device             OB device.
     */
    public ConfigureSubPanel(DeviceDisplayPanel deviceDisplayPanel,
                             CaptureIF captureIF, DeviceIF deviceIF, Device device) {
        // Create a card layout manager
        super(new FlexibleCardLayout());
        // Kept typed so selectPanel can call show on it.
        m_cardLayoutManager = (FlexibleCardLayout) getLayout();

        // Create the individual panels to be shown for the device
        m_deviceConfigurePanel = new DeviceConfigurePanel(deviceDisplayPanel,
                captureIF, device);
        m_deviceCommandPanel = new DeviceCommandPanel(deviceDisplayPanel, captureIF,
                device);
        m_devicePinPanel = new DevicePinPanel(deviceDisplayPanel, captureIF);
        m_discoverButtonPanel = new DiscoverButtonPanel(deviceDisplayPanel, captureIF,
                deviceIF);
        // All five panels must exist before getAllPanels runs; a null entry would fail in add and
        // in the send, save and revert loops.
        m_deviceKeyPanel = new DeviceKeyPanel(deviceIF, device);

        // Add the various panels as cards, keyed by their string form
        ConfigureSubPanelWrapper[] panels = getAllPanels();
        for (int i = 0; i < panels.length; i++) {
            JPanel onePanel = panels[i];
            // Cards are keyed by toString, and selectPanel looks them up by the same string. Each
            // panel's toString must therefore differ from the others and stay fixed once added.
            this.add(onePanel.toString(), onePanel);
        }
    }

    /**
     * Accessor to list the panels.
     *
     * @return The reference to the Panels to be configured.
     */
    public ConfigureSubPanelWrapper[] getAllPanels() {
        // Builds a new array on each call, always holding these five panels in this order. That
        // order sets the combo order and the order of the send, save and revert passes.
        ConfigureSubPanelWrapper[] allPanels = new ConfigureSubPanelWrapper[5];
        allPanels[0] = m_deviceConfigurePanel;
        allPanels[1] = m_deviceCommandPanel;
        allPanels[2] = m_devicePinPanel;
        allPanels[3] = m_discoverButtonPanel;
        allPanels[4] = m_deviceKeyPanel;
        return allPanels;
    }

    /**
     * Switch to show the identified panel in the main panel.
     *
     * @param selectedPanel Panel to be shown
     */
    public void selectPanel(JPanel selectedPanel) {
        // A null selectedPanel throws here.
        m_cardLayoutManager.show(this, selectedPanel.toString());
    }

    /**
     * Send the data of every panel to the connected device.
     */
    public void sendData() {
        ConfigureSubPanelWrapper[] allPanels = getAllPanels();
        // Panels are visited in array order; an exception from one skips the rest.
        for (ConfigureSubPanelWrapper onePanel : allPanels) {
            onePanel.sendData();
        }
    }

    /**
     * Save the configuration data of every panel.
     */
    public void saveDB() {
        ConfigureSubPanelWrapper[] allPanels = getAllPanels();
        for (ConfigureSubPanelWrapper onePanel : allPanels) {
            onePanel.saveDB();
        }
    }

    /**
     * Revert the configuration data of every panel to the saved data.
     */
    public void revertDB() {
        ConfigureSubPanelWrapper[] allPanels = getAllPanels();
        for (ConfigureSubPanelWrapper onePanel : allPanels) {
            onePanel.revertDB();
        }
    }
}
