/* Stand-in for the lab device's peripheral capture record (com.mc.common.model.percapture); written from this
   plug-in's callers (PeripheralCaptureAdapterBase, PeripheralCaptureI2CAdapter, Shadows).
   A record is RECORD_SIZE bytes: [0] type code, [1..4] time stamp (big endian), [5..7] type-specific values.
   The stand-in device sends each record as a NetMessage named MESSAGE_NAME with the bytes under "record". */
package com.mc.common.model.percapture;

import com.mc.net.NetMessage;

public class PerCaptureDataModel
{
	public enum PerCaptureDataType
	{
		UNKNOWN(0), I2C_ADDRESS(1), I2C_DATA(2), I2C_CONTROL(3), I2C_PROTOCOL(4), CAPTURE_OVERFLOW(5), UNALIGN_BITS(6);

		private final int m_code;

		PerCaptureDataType(int code)
		{
			m_code = code;
		}

		public int getCode()
		{
			return m_code;
		}

		public static PerCaptureDataType fromCode(int code)
		{
			for (PerCaptureDataType type : values())
				if (type.m_code == code)
					return type;
			return UNKNOWN;
		}
	}

	public static final int RECORD_SIZE = 8;
	public static final String MESSAGE_NAME = "PerCaptureData";

	public PerCaptureDataType type;
	public int timeStamp;

	public PerCaptureDataModel(PerCaptureDataType type, byte[] record, int offset)
	{
		this.type = type;
		this.timeStamp = readInt(record, offset + 1);
	}

	/** Reads one record; the type code picks the class. */
	public static PerCaptureDataModel factory(byte[] record, int offset)
	{
		PerCaptureDataType type = PerCaptureDataType.fromCode(record[offset] & 0xff);
		switch (type)
		{
			case I2C_ADDRESS:
				return new PerCaptureI2CAddress(record, offset);
			case I2C_DATA:
				return new PerCaptureI2CData(record, offset);
			case I2C_CONTROL:
				return new PerCaptureI2CControl(record, offset);
			default:
				return new PerCaptureDataModel(type, record, offset);
		}
	}

	/** The record carried by a device message, or null for any other message. */
	public static PerCaptureDataModel factory(NetMessage message)
	{
		if (message == null || !MESSAGE_NAME.equals(message.getName()) || !(message.get("record") instanceof byte[]))
			return null;
		return factory((byte[]) message.get("record"), 0);
	}

	public static NetMessage toMessage(byte[] record)
	{
		return new NetMessage(MESSAGE_NAME).put("record", record);
	}

	protected static byte[] newRecord(PerCaptureDataType type, int timeStamp)
	{
		byte[] record = new byte[RECORD_SIZE];
		record[0] = (byte) type.getCode();
		record[1] = (byte) (timeStamp >>> 24);
		record[2] = (byte) (timeStamp >>> 16);
		record[3] = (byte) (timeStamp >>> 8);
		record[4] = (byte) timeStamp;
		return record;
	}

	protected static int readInt(byte[] record, int offset)
	{
		return ((record[offset] & 0xff) << 24) | ((record[offset + 1] & 0xff) << 16)
			| ((record[offset + 2] & 0xff) << 8) | (record[offset + 3] & 0xff);
	}

	@Override
	public String toString()
	{
		return type + "@" + timeStamp;
	}
}
