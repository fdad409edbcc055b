/* Stand-in for the lab database's device record (com.mc.obmodel); written from this plug-in's callers. */
package com.mc.obmodel;

public class Device extends DataObject
{
    public int getID() { return getObjectID(); }
    public String getName() { return str("name"); }
    public int getJumperPosition() { return num("jumperPosition"); }
    public String getHardwareRev() { return str("hardwareRev"); }
    public Ensemble getEnsemble() { return ref("ensemble"); }

    /** Null for a device that has no type yet (its display panel shows an error). */
    public DeviceType getDeviceType() { return ref("deviceType"); }

    public Lcd getLcd() { return ref("lcd"); }
    public Lcd getSecondLcd() { return ref("secondLcd"); }

    /** 0 when the device has no second LCD. */
    public int getSecondLcdID() { return getSecondLcd() == null ? 0 : getSecondLcd().getObjectID(); }

    // Loading: the data is in memory already, so this only records the state.
    public void setIsLoaded(boolean loaded) { m_loaded = loaded; }
    public void loadCollection() { m_loaded = true; }
    private volatile boolean m_loaded = true;

    // Discovery settings (DiscoverButtonPanel).
    public double getVoltageLevel() { return dbl("voltageLevel"); }
    public void setVoltageLevel(double v) { setValue("voltageLevel", v); }
    public double getLowVoltageLevel() { return dbl("lowVoltageLevel"); }
    public void setLowVoltageLevel(double v) { setValue("lowVoltageLevel", v); }
    public double getPowerDetectVoltage() { return dbl("powerDetectVoltage"); }
    public void setPowerDetectVoltage(double v) { setValue("powerDetectVoltage", v); }
    public double getBacklightDetectVoltage() { return dbl("backlightDetectVoltage"); }
    public void setBacklightDetectVoltage(double v) { setValue("backlightDetectVoltage", v); }
    public boolean getIsPhonePowerOn() { return bool("isPhonePowerOn"); }
    public void setIsPhonePowerOn(boolean v) { setValue("isPhonePowerOn", v); }
    public boolean getIsLcdLightOn() { return bool("isLcdLightOn"); }
    public void setIsLcdLightOn(boolean v) { setValue("isLcdLightOn", v); }
    public int getPowerDetectActiveState() { return num("powerDetectActiveState"); }
    public void setPowerDetectActiveState(int v) { setValue("powerDetectActiveState", v); }
    public int getBacklightActiveState() { return num("backlightActiveState"); }
    public void setBacklightActiveState(int v) { setValue("backlightActiveState", v); }
    public String getHardwareConfiguration() { return str("hardwareConfiguration"); }
    public void setHardwareConfiguration(String v) { setValue("hardwareConfiguration", v); }

    public Peripheral[] getPeripherals() { return referrers(Peripheral.class, "device"); }
    public Peripheral newPeripheral() { return newOwned(Peripheral.class, "device"); }

    /** A new command mapping; the caller attaches it to an LCD with setLcd. */
    public LcdCommandMap newLcdCommandMap() { return getDataAccess().create(LcdCommandMap.class, null, null); }
}
