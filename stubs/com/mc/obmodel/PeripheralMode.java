/* Stand-in for the lab database's peripheral mode record (com.mc.obmodel); written from this plug-in's callers. */
package com.mc.obmodel;

public class PeripheralMode extends DataObject
{
    @Override
    protected String getOwnerField() { return "peripheral"; }

    public Peripheral getPeripheral() { return ref("peripheral"); }
    public String getName() { return str("name"); }
    public void setName(String name) { setValue("name", name); }
    public PeripheralHandlerFunctionType getPeripheralHandlerFunctionType() { return ref("handlerFunctionType"); }
    public void setPeripheralHandlerFunctionType(PeripheralHandlerFunctionType type) { setValue("handlerFunctionType", type); }
    public PeripheralResponse getDefaultPeripheralResponse() { return ref("defaultResponse"); }
    public void setDefaultPeripheralResponse(PeripheralResponse response) { setValue("defaultResponse", response); }
}
