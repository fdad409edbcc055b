/* Stand-in for the lab database's peripheral action mapping record (com.mc.obmodel); written from this plug-in's callers. */
package com.mc.obmodel;

public class PeripheralActionMap extends DataObject
{
    @Override
    protected String getOwnerField() { return "peripheral"; }

    public void setActionType(String actionType) { setValue("actionType", actionType); }
    public PeripheralMode getPeripheralMode() { return ref("peripheralMode"); }
    public void setPeripheralMode(PeripheralMode mode) { setValue("peripheralMode", mode); }
}
