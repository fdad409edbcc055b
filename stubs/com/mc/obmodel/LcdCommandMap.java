/* Stand-in for the lab database's LCD command mapping of an LCD record (com.mc.obmodel); written from this plug-in's callers. */
package com.mc.obmodel;

public class LcdCommandMap extends DataObject
{
    @Override
    protected String getOwnerField() { return "lcd"; }

    public Lcd getLcd() { return ref("lcd"); }
    public void setLcd(Lcd lcd) { setValue("lcd", lcd); }
    public String getLcdCommandWID() { return str("lcdCommandWID"); }
    public void setLcdCommandWID(String wid) { setValue("lcdCommandWID", wid); }
    public int getCommandBusCode() { return num("commandBusCode"); }
    public void setCommandBusCode(int code) { setValue("commandBusCode", code); }
    public int getQualifierOneValue() { return num("qualifierOneValue"); }
    public void setQualifierOneValue(int value) { setValue("qualifierOneValue", value); }
    public int getQualifierTwoValue() { return num("qualifierTwoValue"); }
    public void setQualifierTwoValue(int value) { setValue("qualifierTwoValue", value); }
}
