/* Stand-in for the maker's cleanup interface (com.mc.common.util.ComponentSupportsCleanup); written from
   this plug-in's callers. */
package com.mc.common.util;

/**
 * A component that holds resources (listeners, device locks) to release when it is removed.
 * The studio's PanelSelect calls cleanup() on a panel it removes.
 */
public interface ComponentSupportsCleanup
{
    void cleanup();
}
