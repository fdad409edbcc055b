/* Stand-in for the device access library's dockable device view
   (com.mc.device.access.views.device.DockableDevicePanel); written from this plug-in's callers. */
package com.mc.device.access.views.device;

import com.mc.classic.ui.ClassicUICommons;
import com.mc.classic.ui.components.phone.PhoneOuterPanelAdapter;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.device.access.controllers.DeviceController;
import com.mc.ui.framework.Context;
import com.mc.ui.framework.components.panels.DockablePanel;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;

/**
 * The device's phone view (one LCD) in a dockable panel titled with the device's name; it can be
 * undocked into a window of its own and docked again (see DockablePanel).
 */
public class DockableDevicePanel extends DockablePanel
{
    private static final long serialVersionUID = 1L;

    private final DeviceController m_device;
    private final PhoneOuterPanelAdapter m_phonePanel;

    public DockableDevicePanel(DeviceController device, int lcdNumber, String id, Context context)
    {
        super(id, context);
        if (device == null)
            throw new IllegalArgumentException("No device specified");
        m_device = device;

        LegacyDeviceModel model = ClassicUICommons.getInstance().getGlobalDeviceModelSupport()
            .getDeviceModel(device.getModel().getDevice());
        String name = id + "." + lcdNumber;
        PhoneOuterPanelAdapter phonePanel = model.getPhoneOuterPanel(name);
        if (phonePanel == null || phonePanel.getParent() != null)
            phonePanel = model.createPhoneOuterPanel(name, false, false, false);
        m_phonePanel = phonePanel;

        setTitle(device.getDisplayName() + (lcdNumber == 0 ? "" : " - LCD " + (lcdNumber + 1)));
        JScrollPane scrollPane = new JScrollPane(m_phonePanel);
        scrollPane.setBorder(null);
        add(scrollPane, BorderLayout.CENTER);
    }

    public DeviceController getDevice()
    {
        return m_device;
    }

    @Override
    public void cleanup()
    {
        m_phonePanel.phoneInvisible();
        super.cleanup();
    }
}
