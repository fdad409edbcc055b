/* Stand-in for the lab database's peripheral record (a touchscreen, trackpad, ... of a device) (com.mc.obmodel); written from this plug-in's callers. */
package com.mc.obmodel;

public class Peripheral extends DataObject
{
    @Override
    protected String getOwnerField() { return "device"; }

    public Device getDevice() { return ref("device"); }
    public int getDeviceID() { return getDevice() == null ? 0 : getDevice().getID(); }
    public String getName() { return str("name"); }
    public void setName(String name) { setValue("name", name); }

    /** A PeripheralType constant name, e.g. "TOUCHSCREEN". */
    public String getType() { return str("type"); }
    public void setType(String type) { setValue("type", type); }
    public PeripheralMode getDefaultPeripheralMode() { return ref("defaultMode"); }
    public void setDefaultPeripheralMode(PeripheralMode mode) { setValue("defaultMode", mode); }

    public PeripheralCapture[] getPeripheralCaptures() { return referrers(PeripheralCapture.class, "peripheral"); }
    public PeripheralMode[] getPeripheralModes() { return referrers(PeripheralMode.class, "peripheral"); }
    public PeripheralHandlerFunctionMap[] getPeripheralHandlerFunctionMaps() { return referrers(PeripheralHandlerFunctionMap.class, "peripheral"); }
    public PeripheralActionMap[] getPeripheralActionMaps() { return referrers(PeripheralActionMap.class, "peripheral"); }

    // New objects owned by this peripheral (its IDataAdded listeners hear of each).
    public PeripheralCapture newPeripheralCapture() { return newOwned(PeripheralCapture.class, "peripheral"); }
    public PeripheralMode newPeripheralMode() { return newOwned(PeripheralMode.class, "peripheral"); }
    public PeripheralResponse newPeripheralResponse() { return newOwned(PeripheralResponse.class, "peripheral"); }
    public PeripheralHandlerFunctionMap newPeripheralHandlerFunctionMap() { return newOwned(PeripheralHandlerFunctionMap.class, "peripheral"); }
    public PeripheralActionMap newPeripheralActionMap() { return newOwned(PeripheralActionMap.class, "peripheral"); }
}
