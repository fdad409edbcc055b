/* Stand-in for the lab device's I2C data capture record (com.mc.common.model.percapture); written from this
   plug-in's callers. Field names are fixed: Shadows sets i2c_data, isNack and timeStamp by reflection, so
   timeStamp is declared here too (it hides PerCaptureDataModel.timeStamp; the constructor sets both).
   Record bytes: [5] data byte, [6] bit1 nack. */
package com.mc.common.model.percapture;

public class PerCaptureI2CData extends PerCaptureDataModel
{
	public int i2c_data;
	public boolean isNack;
	public int timeStamp;

	public PerCaptureI2CData(byte[] record, int offset)
	{
		super(PerCaptureDataType.I2C_DATA, record, offset);
		timeStamp = super.timeStamp;
		i2c_data = record[offset + 5] & 0xff;
		isNack = (record[offset + 6] & 2) != 0;
	}

	public static byte[] record(int data, boolean isNack, int timeStamp)
	{
		byte[] record = newRecord(PerCaptureDataType.I2C_DATA, timeStamp);
		record[5] = (byte) data;
		record[6] = (byte) (isNack ? 2 : 0);
		return record;
	}

	@Override
	public String toString()
	{
		return "I2C data 0x" + Integer.toHexString(i2c_data) + (isNack ? " nack" : "") + " @" + timeStamp;
	}
}
