/*
 * Smoke-tests startup. It starts the fixture, waits for the device list to hold the four demo
 * controllers, then checks that the list is showing, that the first split pane's left side is the
 * discovery selector panel and that the editor is the main frame's first editor. The fixture is
 * closed in finally, so a failed assertion still disposes of the frame.
 */
package com.mc.device.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mc.device.access.views.device.list.DeviceListPane;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JSplitPane;

import org.junit.Test;

public class DiscoveryStartTest
{
    @Test
    public void startShowsTheEditorWithTheDemoDevicesListed() throws Exception
    {
        StudioFixture studio = StudioFixture.start();
        try
        {
            DeviceListPane list = find(studio.editor, DeviceListPane.class);
            // The list fills asynchronously, so its size is polled rather than read once.
            StudioFixture.waitFor("the device list", () -> list.getDeviceControllers().size() == 4);
            assertTrue(StudioFixture.onEdt(() -> list.isShowing()));
            JSplitPane split = find(studio.editor, JSplitPane.class);
            assertTrue(split.getLeftComponent() instanceof com.mc.device.discovery.device_list.DiscoveryDeviceSelectorPanel);
            assertEquals(studio.editor, studio.mainFrame.getEditors().get(0));
        }
        finally
        {
            studio.close();
        }
    }

    /** First component of the type, depth first. */
    static <T> T find(Container root, Class<T> type)
    {
        // Tests each child before descending into it, so a matching container wins over matches
        // inside it. Returns null when nothing in the tree matches.
        for (Component child : root.getComponents())
        {
            if (type.isInstance(child))
                return type.cast(child);
            if (child instanceof Container)
            {
                T found = find((Container) child, type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
