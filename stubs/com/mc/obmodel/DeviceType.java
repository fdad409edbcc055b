/* Stand-in for the lab database's device type (device group) record (com.mc.obmodel); written from this plug-in's callers. */
package com.mc.obmodel;

public class DeviceType extends DataObject
{
    public String getName() { return str("name"); }

    /** The key patterns whose deviceType field is this type. */
    public KeyDevicePattern[] getKeyDevicePatterns() { return referrers(KeyDevicePattern.class, "deviceType"); }
    public KeyDevicePattern newKeyDevicePattern() { return newOwned(KeyDevicePattern.class, "deviceType"); }
}
