/* Stand-in for the lab database's peripheral handler function subtype record (com.mc.obmodel); written from this plug-in's callers. */
package com.mc.obmodel;

public class PeripheralHandlerFunctionSubtype extends DataObject
{
    public String getName() { return str("name"); }
}
