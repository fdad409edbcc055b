/* Stand-in for the device access library's device controller
   (com.mc.device.access.controllers.DeviceController); written from this plug-in's callers. */
package com.mc.device.access.controllers;

import com.mc.device.access.DeviceModelManager;
import com.mc.device.access.models.DeviceModel;
import com.mc.obmodel.Device;
import com.mc.obmodel.DeviceType;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * The UI side of one device model: what lists and menus show for it, and loading it on request.
 */
public class DeviceController
{
    private final DeviceModel m_model;
    private final DeviceModelManager m_manager;

    public DeviceController(DeviceModel model, DeviceModelManager manager)
    {
        if (model == null)
            throw new IllegalArgumentException("No device model specified");
        m_model = model;
        m_manager = manager;
    }

    public DeviceModel getModel()
    {
        return m_model;
    }

    public String getName()
    {
        return m_model.getName();
    }

    public boolean isLoaded()
    {
        return m_model.isLoaded();
    }

    /** Starts loading the device in the background, if it is not loaded yet; returns at once. */
    public void startLoadingDevice()
    {
        m_manager.startLoadingDevice(m_model);
    }

    /** The text lists show: "name (device type)", or "name (no device type)". */
    public String getDisplayName()
    {
        Device device = m_model.getDevice();
        DeviceType type = device.getDeviceType();
        return device.getName() + " (" + (type != null ? type.getName() : "no device type") + ")";
    }

    /**
     * The device's own menu: its name and LCD (disabled), then "Load Device", enabled while the
     * device is not loaded, which starts loading it.
     */
    public JMenu buildContextMenu(int lcdNumber)
    {
        JMenu menu = new JMenu(getName());
        JMenuItem title = new JMenuItem(getDisplayName() + (lcdNumber == 0 ? "" : " - LCD " + (lcdNumber + 1)));
        title.setEnabled(false);
        menu.add(title);
        menu.addSeparator();
        JMenuItem load = new JMenuItem(new AbstractAction(isLoaded() ? "Device Loaded" : "Load Device")
        {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e)
            {
                startLoadingDevice();
            }
        });
        load.setEnabled(!isLoaded());
        menu.add(load);
        return menu;
    }

    @Override
    public String toString()
    {
        return getDisplayName();
    }
}
