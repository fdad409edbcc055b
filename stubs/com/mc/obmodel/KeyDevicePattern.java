/* Stand-in for the lab database's key pattern of a device type record (com.mc.obmodel); written from this plug-in's callers. */
package com.mc.obmodel;

public class KeyDevicePattern extends DataObject
{
    @Override
    protected String getOwnerField() { return "deviceType"; }

    public String getKeyModeID() { return str("keyModeID"); }
    public String getKeyVirtualID() { return str("keyVirtualID"); }
    public String getPattern() { return str("pattern"); }
    public void setKeyModeID(String v) { setValue("keyModeID", v); }
    public void setKeyVirtualID(String v) { setValue("keyVirtualID", v); }
    public void setPattern(String v) { setValue("pattern", v); }
}
