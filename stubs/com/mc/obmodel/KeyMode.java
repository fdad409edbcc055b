/* Stand-in for the lab database's key mode (global data) record (com.mc.obmodel); written from this plug-in's callers. */
package com.mc.obmodel;

public class KeyMode extends DataObject
{
    /** The mode's word ID, e.g. "Alpha". */
    public String getID() { return str("wid"); }

    /** The key panel stores toString() as the mode ID, so both are the same. */
    @Override
    public String toString() { return getID(); }
}
