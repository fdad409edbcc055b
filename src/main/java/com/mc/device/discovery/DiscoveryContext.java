/*
 * Extends the studio context with the owning DiscoverPanel and a cache that maps each Peripheral
 * to its PeripheralController. retrievePeripheralController creates and stores a controller on the
 * first request while holding the map's lock, so concurrent callers for one peripheral get the
 * same instance. Register and unregister add or drop a controller keyed by its model, then fire
 * the matching loaded or unloaded event.
 */
package com.mc.device.discovery;

import com.mc.device.discovery.features.peripherals.controllers.PeripheralController;
import com.mc.obmodel.Peripheral;
import com.mc.studio.DAStudioContext;
import com.mc.studio.MainFrame;

import java.util.HashMap;
import java.util.Map;

public class DiscoveryContext extends DAStudioContext
{
    /**
     * Keyed by Peripheral, so lookups use its equals and hashCode; every access synchronizes on
     * the map itself.
     */
    private final Map<Peripheral, PeripheralController> m_peripheralControllers = new HashMap<Peripheral, PeripheralController>();

    private final DiscoverPanel m_discoverPanel;

    public DiscoveryContext(DiscoverPanel discoverPanel, MainFrame mainFrame)
    {
        super(mainFrame);

        if (discoverPanel == null)
            throw new IllegalArgumentException("No discover panel specified");

        m_discoverPanel = discoverPanel;
    }

    public DiscoverPanel getDiscoverPanel() { return m_discoverPanel; }

    public PeripheralController retrievePeripheralController(Peripheral peripheral)
    {
        PeripheralController result;
        synchronized(m_peripheralControllers)
        {
            result = m_peripheralControllers.get(peripheral);

            if (result == null)
            {
                // Created inside the lock, so two threads cannot both create a controller for the
                // same peripheral.
                result = PeripheralController.create(peripheral, this);
                m_peripheralControllers.put(peripheral, result);
            }
        }
        return result;
    }

    public void registerPeripheralController(PeripheralController controller)
    {
        if (controller == null)
            throw new IllegalArgumentException("No controller specified");

        synchronized(m_peripheralControllers)
        {
            // Replaces any controller already stored for the same model.
            m_peripheralControllers.put(controller.getModel(), controller);
        }

        // Fired after the lock is released, so listeners do not run while the map is locked.
        fireControllerLoaded(controller);
    }

    public void unregisterPeripheralController(PeripheralController controller)
    {
        if (controller == null)
            throw new IllegalArgumentException("No controller specified");

        synchronized(m_peripheralControllers)
        {
            // Removes whatever controller is stored for this model, even if it is a different
            // instance from the one passed in.
            m_peripheralControllers.remove(controller.getModel());
        }

        fireControllerUnloaded(controller);
    }
}
