/* Stand-in for the lab database's peripheral response record (com.mc.obmodel); written from this plug-in's callers. */
package com.mc.obmodel;

public class PeripheralResponse extends DataObject
{
    @Override
    protected String getOwnerField() { return "peripheral"; }

    public PeripheralMode getPeripheralMode() { return ref("peripheralMode"); }
    public void setPeripheralMode(PeripheralMode mode) { setValue("peripheralMode", mode); }
    public String getFormat() { return str("format"); }
    public void setFormat(String format) { setValue("format", format); }
    public void setRepeatTimes(int times) { setValue("repeatTimes", times); }
}
