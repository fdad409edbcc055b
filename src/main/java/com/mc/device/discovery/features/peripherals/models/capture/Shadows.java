/*
 * Builds I2C capture records with chosen field values instead of values parsed from a device
 * buffer. Each subclass first lets its superclass constructor run on a new 256-byte buffer at
 * offset 0. It then overwrites that superclass's fields one by one through reflection. The capture
 * manager uses these records to feed address, data and control records to its adapter.
 */
package com.mc.device.discovery.features.peripherals.models.capture;

import com.mc.common.Log;
import com.mc.common.model.percapture.PerCaptureI2CAddress;
import com.mc.common.model.percapture.PerCaptureI2CControl;
import com.mc.common.model.percapture.PerCaptureI2CData;

import java.lang.reflect.Field;

public class Shadows {

    public static class PerCaptureI2CAddressShadow extends PerCaptureI2CAddress {

        public PerCaptureI2CAddressShadow(int address, boolean isRead, boolean isNack, int ts) {
            super(new byte[256], 0);
            try {
                // getDeclaredField searches only PerCaptureI2CAddress itself, so each name must
                // exactly match a field declared there; setAccessible lifts the access check on
                // that field.
                Field f = PerCaptureI2CAddress.class.getDeclaredField("address");
                f.setAccessible(true);
                // Field.set unboxes the Integer for a primitive field and throws if the field's
                // type cannot take the value.
                f.set(this, address);

                f = PerCaptureI2CAddress.class.getDeclaredField("isRead");
                f.setAccessible(true);
                f.set(this, isRead);

                f = PerCaptureI2CAddress.class.getDeclaredField("isNack");
                f.setAccessible(true);
                f.set(this, isNack);

                f = PerCaptureI2CAddress.class.getDeclaredField("timeStamp");
                f.setAccessible(true);
                f.set(this, ts);
            } catch (Throwable e) {
                Log.error("SHADOW ERROR: ", e);
            }
        }
    }

    public static class PerCaptureI2CDataShadow extends PerCaptureI2CData {

        public PerCaptureI2CDataShadow(int i2c_data, boolean isNack, int ts) {
            super(new byte[256], 0);
            try {
                // The names are looked up in PerCaptureI2CData, not in this subclass, because
                // getDeclaredField does not search other classes.
                Field f = PerCaptureI2CData.class.getDeclaredField("i2c_data");
                f.setAccessible(true);
                f.set(this, i2c_data);

                f = PerCaptureI2CData.class.getDeclaredField("isNack");
                f.setAccessible(true);
                f.set(this, isNack);

                f = PerCaptureI2CData.class.getDeclaredField("timeStamp");
                f.setAccessible(true);
                f.set(this, ts);

            } catch (Throwable e) {
                Log.error("SHADOW ERROR: ", e);
            }
        }
    }

    public static class PerCaptureI2CControlShadow extends PerCaptureI2CControl {
        /**
         * The three state arguments are written as given, with no range check. For example, (1, 0,
         * 0, 1850) sets int1State to 1, sets int2State and slaveSelect to 0, and sets the
         * timestamp to 1850.
         */
        public PerCaptureI2CControlShadow(int int1State, int int2State, int slaveSelect, int ts) {
            super(new byte[256], 0);
            try {
                Field f = PerCaptureI2CControl.class.getDeclaredField("int1State");
                f.setAccessible(true);
                f.set(this, int1State);

                f = PerCaptureI2CControl.class.getDeclaredField("int2State");
                f.setAccessible(true);
                f.set(this, int2State);

                f = PerCaptureI2CControl.class.getDeclaredField("slaveSelect");
                f.setAccessible(true);
                f.set(this, slaveSelect);

                f = PerCaptureI2CControl.class.getDeclaredField("timeStamp");
                f.setAccessible(true);
                f.set(this, ts);
            } catch (Throwable e) {
                Log.error("SHADOW ERROR: ", e);
            }
        }
    }
}
