/* Stand-in for the lab database's lab server (ensemble) record (com.mc.obmodel); written from this plug-in's callers. */
package com.mc.obmodel;

public class Ensemble extends DataObject
{
    public String getName() { return str("name"); }
    public String getHostname() { return str("hostname"); }
}
