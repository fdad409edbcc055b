/* Stand-in for the lab database's LCD command (global data) record (com.mc.obmodel); written from this plug-in's callers. */
package com.mc.obmodel;

public class LcdCommand extends DataObject
{
    /** The command's word ID, e.g. "RAMWR"; LcdCommandMap refers to it through setLcdCommandWID. */
    public String getID() { return str("wid"); }

    /** Null when the command takes no such qualifier. */
    public String getQualifierOneName() { return str("qualifierOneName"); }
    public String getQualifierTwoName() { return str("qualifierTwoName"); }

    @Override
    public String toString() { return getID(); }
}
