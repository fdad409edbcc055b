/* Stand-in for the lab device's I2C control-line capture record (com.mc.common.model.percapture); written from
   this plug-in's callers. Field names are fixed: Shadows sets int1State, int2State, slaveSelect and timeStamp by
   reflection, so timeStamp is declared here too (it hides PerCaptureDataModel.timeStamp; the constructor sets
   both). Record bytes: [5] interrupt line 1, [6] interrupt line 2, [7] slave select (1 = asserted). */
package com.mc.common.model.percapture;

public class PerCaptureI2CControl extends PerCaptureDataModel
{
	public int int1State;
	public int int2State;
	public int slaveSelect;
	public int timeStamp;

	public PerCaptureI2CControl(byte[] record, int offset)
	{
		super(PerCaptureDataType.I2C_CONTROL, record, offset);
		timeStamp = super.timeStamp;
		int1State = record[offset + 5];
		int2State = record[offset + 6];
		slaveSelect = record[offset + 7];
	}

	public static byte[] record(int int1State, int int2State, int slaveSelect, int timeStamp)
	{
		byte[] record = newRecord(PerCaptureDataType.I2C_CONTROL, timeStamp);
		record[5] = (byte) int1State;
		record[6] = (byte) int2State;
		record[7] = (byte) slaveSelect;
		return record;
	}

	@Override
	public String toString()
	{
		return "I2C control int1=" + int1State + " int2=" + int2State + " ss=" + slaveSelect + " @" + timeStamp;
	}
}
