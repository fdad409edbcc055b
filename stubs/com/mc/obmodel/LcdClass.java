/* Stand-in for the lab database's LCD class (global data) record (com.mc.obmodel); written from this plug-in's callers. */
package com.mc.obmodel;

public class LcdClass extends DataObject implements Comparable<LcdClass>
{
    /** Numeric class code sent to the device with the LCD parameters. */
    public int getID() { return num("code"); }
    public String getName() { return str("name"); }

    /** Sorted by the name shown in the class combo. */
    @Override
    public int compareTo(LcdClass other) { return toString().compareTo(other.toString()); }
}
