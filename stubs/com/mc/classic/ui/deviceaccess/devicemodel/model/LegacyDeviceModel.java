/* Stand-in for the classic UI library's device model
   (com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel); written from this plug-in's callers. */
package com.mc.classic.ui.deviceaccess.devicemodel.model;

import com.mc.classic.ui.components.phone.PhoneOuterPanelAdapter;
import com.mc.obmodel.Device;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;

/**
 * The classic UI's model of one device: its phone views (outer panels, kept by name). repaint()
 * fires the property "DEVICEMODEL_REPAINT" to the listeners registered for it; the phone views repaint themselves on it.
 */
public class LegacyDeviceModel
{
    public static final String DEVICEMODEL_REPAINT = "DEVICEMODEL_REPAINT";

    private final Device m_device;
    private final Map<String, PhoneOuterPanelAdapter> m_outerPanels = new HashMap<String, PhoneOuterPanelAdapter>();
    private final PropertyChangeSupport m_changeSupport = new PropertyChangeSupport(this);

    public LegacyDeviceModel(Device device)
    {
        if (device == null)
            throw new IllegalArgumentException("No device specified");
        m_device = device;
    }

    public Device getDevice()
    {
        return m_device;
    }

    /** The phone view kept under the name; null when none was created. */
    public synchronized PhoneOuterPanelAdapter getPhoneOuterPanel(String name)
    {
        return m_outerPanels.get(name);
    }

    /** Creates a phone view and keeps it under the name (replacing one kept under it). */
    public synchronized PhoneOuterPanelAdapter createPhoneOuterPanel(String name, boolean showToolbar, boolean showKeys,
        boolean showConsole)
    {
        PhoneOuterPanelAdapter panel = new PhoneOuterPanelAdapter(this, name, showToolbar, showKeys, showConsole);
        m_outerPanels.put(name, panel);
        return panel;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener, String propertyName)
    {
        m_changeSupport.addPropertyChangeListener(propertyName, listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener, String propertyName)
    {
        m_changeSupport.removePropertyChangeListener(propertyName, listener);
    }

    /** Fires DEVICEMODEL_REPAINT. */
    public void repaint()
    {
        m_changeSupport.firePropertyChange(new PropertyChangeEvent(this, DEVICEMODEL_REPAINT, null, null));
    }
}
