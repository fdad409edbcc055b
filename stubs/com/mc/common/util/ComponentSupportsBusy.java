/* Stand-in for the maker's busy-state interface (com.mc.common.util.ComponentSupportsBusy); written from
   this plug-in's callers. */
package com.mc.common.util;

/**
 * A component that can show that it is busy (e.g. with a busy label).
 */
public interface ComponentSupportsBusy
{
    void setBusy(boolean busy);

    boolean isBusy();
}
