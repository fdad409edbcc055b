/*
 * Base class for background actions of the discovery editor. It keeps the DiscoveryContext and
 * also passes it to the superclass. Its helpers create data operations from the context's data
 * manager.
 */
package com.mc.device.discovery;

import com.mc.ui.framework.actions.BackgroundActionBase;
import com.mc.ui.framework.controllers.DataOperation;

import javax.swing.Icon;

public abstract class DiscoveryActionBase extends BackgroundActionBase
{
    private static final long serialVersionUID = 1L;
    protected DiscoveryContext m_context;

    protected DiscoveryActionBase(DiscoveryContext context, String name)
    {
        super(name, context);

        m_context = context;
    }


    protected DiscoveryActionBase(DiscoveryContext context, String name, Icon icon)
    {
        super(name, icon, context);

        m_context = context;
    }

    protected DataOperation createDataOperation(String name)
    {
        return m_context.getDataManager().createDataOperation(name);
    }

    protected DataOperation createUndoableDataOperation(String debugName)
    {
        // The undoable operation is labelled with this action's undo presentation name, and
        // debugName is passed alongside.
        return m_context.getDataManager().createUndoableDataOperation(getUndoPresentationName(), debugName);
    }
}
