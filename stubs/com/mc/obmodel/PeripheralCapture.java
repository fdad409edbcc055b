/* Stand-in for the lab database's peripheral capture record (recorded I2C data) (com.mc.obmodel); written from this plug-in's callers. */
package com.mc.obmodel;

import java.sql.Timestamp;
import java.util.Date;

public class PeripheralCapture extends DataObject
{
    @Override
    protected String getOwnerField() { return "peripheral"; }

    public Peripheral getPeripheral() { return ref("peripheral"); }
    public String getName() { return str("name"); }
    public void setName(String name) { setValue("name", name); }
    public Muser getCapturedByMuser() { return ref("capturedBy"); }
    public void setCapturedByMuser(Muser muser) { setValue("capturedBy", muser); }

    /** Null when never captured. */
    public Date getCapturedAt() { return date("capturedAt"); }

    /** Stamps the capture with the current time. */
    public void setCapturedAt() { setValue("capturedAt", new Timestamp(System.currentTimeMillis())); }

    public byte[] getCaptureData() { return bytes("captureData"); }
}
