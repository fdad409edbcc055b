/* Stand-in for the maker's UI framework context (com.mc.ui.framework.Context);
   written from this plug-in's callers. */
package com.mc.ui.framework;

import com.mc.ui.framework.controllers.Controller;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Shared state of one editor: the controllers loaded in it (with listeners told about loads and
 * unloads) and the UI state tracker that remembers divider positions.
 */
public class Context
{
    /** One tracker per run, so a divider moved in one editor is remembered by the next. */
    private static final UIStateTracker s_uiStateTracker = new UIStateTracker();

    private final Map<Controller, Controller> m_loadedControllers = new LinkedHashMap<Controller, Controller>();
    private final List<ControllerListener> m_controllerListeners = new CopyOnWriteArrayList<ControllerListener>();

    public interface ControllerListener
    {
        void controllerLoaded(Controller controller);

        void controllerUnloaded(Controller controller);
    }

    public Context()
    {
    }

    public UIStateTracker getUIStateTracker()
    {
        return s_uiStateTracker;
    }

    public void addControllerListener(ControllerListener listener)
    {
        m_controllerListeners.add(listener);
    }

    public void removeControllerListener(ControllerListener listener)
    {
        m_controllerListeners.remove(listener);
    }

    /** Records the controller as loaded and tells the listeners. */
    public void fireControllerLoaded(Controller controller)
    {
        if (controller == null)
            throw new IllegalArgumentException("No controller specified");
        synchronized (m_loadedControllers)
        {
            m_loadedControllers.put(controller, controller);
        }
        for (ControllerListener listener : m_controllerListeners)
            listener.controllerLoaded(controller);
    }

    /** Forgets the controller and tells the listeners. */
    public void fireControllerUnloaded(Controller controller)
    {
        if (controller == null)
            throw new IllegalArgumentException("No controller specified");
        synchronized (m_loadedControllers)
        {
            m_loadedControllers.remove(controller);
        }
        for (ControllerListener listener : m_controllerListeners)
            listener.controllerUnloaded(controller);
    }

    public Collection<Controller> getLoadedControllers()
    {
        synchronized (m_loadedControllers)
        {
            return new ArrayList<Controller>(m_loadedControllers.keySet());
        }
    }
}
