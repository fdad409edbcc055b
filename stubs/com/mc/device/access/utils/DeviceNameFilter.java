/* Stand-in for the device access library's name filter (com.mc.device.access.utils.DeviceNameFilter);
   written from this plug-in's callers. */
package com.mc.device.access.utils;

import com.mc.device.access.DeviceFilter;
import com.mc.device.access.controllers.DeviceController;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Accepts a device whose name contains the filter text, ignoring case and surrounding blanks. The
 * text is read from the shared reference at each call, so changing it and refreshing the list
 * applies it. Null or blank text accepts every device.
 */
public class DeviceNameFilter implements DeviceFilter
{
    private final AtomicReference<String> m_name;

    public DeviceNameFilter(AtomicReference<String> name)
    {
        if (name == null)
            throw new IllegalArgumentException("No name reference specified");
        m_name = name;
    }

    @Override
    public boolean accept(DeviceController device)
    {
        String text = m_name.get();
        if (text == null || text.trim().isEmpty())
            return true;
        String name = device.getName();
        return name != null && name.toLowerCase(Locale.ROOT).contains(text.trim().toLowerCase(Locale.ROOT));
    }
}
