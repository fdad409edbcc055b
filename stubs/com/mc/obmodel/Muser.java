/* Stand-in for the lab database's user record (com.mc.obmodel); written from this plug-in's callers. */
package com.mc.obmodel;

public class Muser extends DataObject
{
    public String getFirstName() { return str("firstName"); }
    public String getLastName() { return str("lastName"); }

    @Override
    public String toString() { return getFirstName() + " " + getLastName(); }
}
