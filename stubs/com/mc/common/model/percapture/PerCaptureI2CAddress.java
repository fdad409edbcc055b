/* Stand-in for the lab device's I2C address capture record (com.mc.common.model.percapture); written from this
   plug-in's callers. Field names are fixed: Shadows sets address, isRead, isNack and timeStamp by reflection
   (getDeclaredField), so timeStamp is declared here too (it hides PerCaptureDataModel.timeStamp; the
   constructor sets both). Record bytes: [5] address, [6] bit0 read, bit1 nack. */
package com.mc.common.model.percapture;

public class PerCaptureI2CAddress extends PerCaptureDataModel
{
	public int address;
	public boolean isRead;
	public boolean isNack;
	public int timeStamp;

	public PerCaptureI2CAddress(byte[] record, int offset)
	{
		super(PerCaptureDataType.I2C_ADDRESS, record, offset);
		timeStamp = super.timeStamp;
		address = record[offset + 5] & 0xff;
		isRead = (record[offset + 6] & 1) != 0;
		isNack = (record[offset + 6] & 2) != 0;
	}

	public static byte[] record(int address, boolean isRead, boolean isNack, int timeStamp)
	{
		byte[] record = newRecord(PerCaptureDataType.I2C_ADDRESS, timeStamp);
		record[5] = (byte) address;
		record[6] = (byte) ((isRead ? 1 : 0) | (isNack ? 2 : 0));
		return record;
	}

	@Override
	public String toString()
	{
		return "I2C address 0x" + Integer.toHexString(address) + (isRead ? " read" : " write")
			+ (isNack ? " nack" : "") + " @" + timeStamp;
	}
}
