/* Stand-in for the lab database's peripheral handler function mapping record (com.mc.obmodel); written from this plug-in's callers. */
package com.mc.obmodel;

public class PeripheralHandlerFunctionMap extends DataObject
{
    @Override
    protected String getOwnerField() { return "peripheral"; }

    public Peripheral getPeripheral() { return ref("peripheral"); }
    public PeripheralHandlerFunctionType getPeripheralHandlerFunctionType() { return ref("handlerFunctionType"); }
    public void setPeripheralHandlerFunctionType(PeripheralHandlerFunctionType type) { setValue("handlerFunctionType", type); }
    public PeripheralHandlerFunctionSubtype getPeripheralHandlerFunctionSubtype() { return ref("handlerFunctionSubtype"); }
    public void setPeripheralHandlerFunctionSubtype(PeripheralHandlerFunctionSubtype subtype) { setValue("handlerFunctionSubtype", subtype); }
}
