/*
 * Turns a selected device or peripheral into a string key and passes that key to the inherited
 * panel selection, while createPanel builds the panel that a key stands for. A device key joins
 * the device ID and the current LCD number. A peripheral key puts the owning device ID behind a
 * "peripheral_" prefix, and createPanel strips that prefix to look up the device model and build a
 * DiscoveryPeripheralEditor. Every other key gets a DeviceDisplayPanel. The LCD number is instance
 * state: the two-argument selectPanel sets it, and later one-argument calls reuse it.
 */
package com.mc.device.discovery;

import com.mc.common.resource.Messages;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.discovery.features.peripherals.controllers.PeripheralController;
import com.mc.obmodel.DataObject;
import com.mc.obmodel.Device;
import com.mc.obmodel.Peripheral;
import com.mc.studio.views.sidebar.panels.PanelParent;
import com.mc.studio.views.sidebar.panels.PanelSelect;
import com.mc.ui.framework.deprecated.SingleInputDialog;

public class DeviceSelectPanel extends PanelSelect
{
    /**
     * Static, so it is shared by every instance; while it is true, device selection goes straight
     * to the panel lookup.
     */
    private static boolean m_validatedUser = true;
    /**
     * LCD index used in device keys; it keeps the last value given to the two-argument overload.
     */
    private int m_lcdNum = 0;

    public DeviceSelectPanel(DiscoverPanel parentPanel)
    {
        super(parentPanel);
    }

    public PanelParent selectPanel(DataObject object)
    {
        if (object instanceof Device)
        {
            Device device = (Device) object;

            if (!m_validatedUser)
            {
                SingleInputDialog passwordDlg = new SingleInputDialog(m_mainFrame, Messages.MSG_COMPONENT_DISCOVER_PASSWORD, null,
                        Messages.MSG_COMPONENT_ENTER_PASSWORD_FOR_DISCOVERY_INTERFACE, Messages.MSG_COMPONENT_PASSWORD_4, Messages.MSG_COMPONENT_OK_8,
                        Messages.MSG_COMPONENT_CANCEL_26);

                String pwd = passwordDlg.getTextInput();
                if (pwd != null && pwd.trim().length() > 0 && pwd.length() == 7 && pwd.charAt(0) == 'm' && pwd.charAt(1) == 'c' && pwd.charAt(2) == 'd'
                        && pwd.charAt(3) == '1' && pwd.charAt(4) == '0' && pwd.charAt(5) == '0' && pwd.charAt(6) == '0')
                    m_validatedUser = true;
                else
                    m_mainFrame.getDialogCommon().errorMessage(Messages.MSG_COMPONENT_INCORRECT_PASSWORD);
            }

            // For device ID 12 with m_lcdNum 1 the key is "12_1", so each LCD of a two-LCD device
            // gets its own panel.
            if (m_validatedUser)
                return selectPanel(Integer.toString(device.getID()) + "_" + m_lcdNum);
            else
                return null;
        }
        else if (object instanceof Peripheral)
        {
            Peripheral peripheral = (Peripheral) object;
            // Every peripheral of one device shares a key such as "peripheral_7", so they share
            // one editor and setSelectedView switches between their views.
            return selectPanel("peripheral_" + peripheral.getDeviceID());
        }
        else
            return null;
    }

    public PanelParent selectPanel(DataObject object, int lcdNum)
    {
        // Stored before delegating because the one-argument overload reads it to build the device
        // key.
        m_lcdNum = lcdNum;
        return selectPanel(object);
    }

    public PanelParent selectPeripheral(PeripheralController peripheral)
    {
        // The cast relies on the model being a Peripheral, so that the key starts with
        // "peripheral_" and createPanel built the editor.
        DiscoveryPeripheralEditor peripheralEditor = (DiscoveryPeripheralEditor) selectPanel(peripheral.getModel());
        // Adds the peripheral's view to the shared editor the first time it is seen, then shows
        // it.
        peripheralEditor.setSelectedView(peripheral.getUniqueID(), peripheral.getView());

        return peripheralEditor;
    }

    @Override
    public PanelParent createPanel(String key)
    {
        if (key.startsWith("peripheral_"))
        {
            // For "peripheral_7" this leaves "7", which parses to 7; a non-numeric remainder makes
            // parseInt throw NumberFormatException.
            String deviceIDString = key.substring("peripheral_".length());
            int deviceID = Integer.parseInt(deviceIDString);

            DeviceModel deviceModel = DeviceAccessContext.getDefaultContext().getDeviceManager().getDeviceForID(deviceID);
            // An ID with no device model fails at once, so no editor is built without a device.
            if (deviceModel == null)
                throw new RuntimeException("No device model found for ID " + deviceID);
            DiscoverPanel parentPanel = (DiscoverPanel) m_parentPanel;
            DiscoveryPeripheralEditor peripheralEditor = new DiscoveryPeripheralEditor(deviceModel, parentPanel.getContext());
            // The panel carries the same key it was built for.
            peripheralEditor.setID(key);

            return peripheralEditor;
        }
        else
            return new DeviceDisplayPanel(m_parentPanel, this, key);
    }
}
