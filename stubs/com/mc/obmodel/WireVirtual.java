/* Stand-in for the lab database's virtual wire (global data) record (com.mc.obmodel); written from this plug-in's callers. */
package com.mc.obmodel;

public class WireVirtual extends DataObject
{
    /** The wire's word ID, e.g. "D0" or "WR". */
    public String getID() { return str("wid"); }
    public String getIDString() { return str("wid"); }
    public boolean getIsDataWire() { return bool("isDataWire"); }

    @Override
    public String toString() { return getID(); }
}
