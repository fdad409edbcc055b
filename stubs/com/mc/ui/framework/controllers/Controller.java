/* Stand-in for the maker's controller interface (com.mc.ui.framework.controllers.Controller);
   written from this plug-in's callers. */
package com.mc.ui.framework.controllers;

/**
 * A controller owns a model's views. The context keys loaded controllers by identity.
 */
public interface Controller
{
    /** An ID for logs and view keys; by default class name and identity hash. */
    default String getUniqueID()
    {
        return "[" + getClass().getSimpleName() + ": hash" + System.identityHashCode(this) + "]";
    }

    /** Detaches the controller from its model and removes its views. */
    void unload();
}
