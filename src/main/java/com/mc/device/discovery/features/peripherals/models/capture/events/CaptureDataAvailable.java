package com.mc.device.discovery.features.peripherals.models.capture.events;

import com.mc.obmodel.Peripheral;

/**
 * Event for one captured peripheral transaction. Every field is taken from a PeripheralDataBuilder
 * at construction and never reassigned.
 */
public class CaptureDataAvailable extends PeripheralCaptureEvent
{
	public enum DataType
	{
		READ,
		WRITE
	}
	
	private final int m_index;
	private final int m_address;
	private final DataType m_type;
	private final int[] m_data;	
	private final boolean[] m_nacks;
	private final boolean[] m_interruptLine1;
	private final boolean[] m_interruptLine2;
	private final boolean[] m_slaveSelectLine;
	
	public CaptureDataAvailable(PeripheralDataBuilder builder, long timeStamp, Peripheral source)
	{
		super(timeStamp, source);
		
		// Only the builder itself is checked. Fields never set on it arrive as Java defaults: 0
		// for index and address, null for the type and the arrays.
		if (builder == null)
			throw new IllegalArgumentException("No builder specified");
		
		m_index = builder.m_index;
		m_address = builder.m_address;
		m_type = builder.m_type;
		// The arrays are stored by reference, not copied. Changing an array passed to the builder
		// afterwards also changes this event.
		m_data = builder.m_data;
		m_nacks = builder.m_nacks;
		m_interruptLine1 = builder.m_interruptLine1;
		m_interruptLine2 = builder.m_interruptLine2;
		m_slaveSelectLine = builder.m_slaveSelectLine;
	}

	
	
	/**
	 * The slave address for I2C/SPI or the start address for parallel.
	 * */
	public int getAddress()
	{
		return m_address;
	}



	/**
	 * R/W direction for I2C/SPI or the write strobe status for parallel.
	 * */
	public DataType getType()
	{
		return m_type;
	}



	/**
	 * The data of the peripheral transaction.
	 * */
	public int[] getData()
	{
		// Returns the stored array itself, so writes by a caller change the event's data.
		return m_data;
	}



	/**
	 * An array of booleans of the same length and matching the transaction index capturing the status of the nacks for each transaction.
	 * */
	public boolean[] getNacks()
	{
		return m_nacks;
	}



	/**
	 * An array of booleans of the same length and matching the transaction index capturing the status of the interrupt line 1 for each transaction.
	 * */
	public boolean[] getInterruptLine1()
	{
		return m_interruptLine1;
	}



	/**
	 * An array of booleans of the same length and matching the transaction index capturing the status of the interrupt line 2 for each transaction.
	 * */
	public boolean[] getInterruptLine2()
	{
		return m_interruptLine2;
	}



	/**
	 * An array of booleans of the same length and matching the transaction index capturing the status of the slave select line for each transaction.
	 * */
	public boolean[] getSlaveSelectLine()
	{
		return m_slaveSelectLine;
	}



	/**
	 * The position of the event in the list shown to the user.
	 * */
	public int getIndex() 
	{
		return m_index;
	}








	/**
	 * Setters may be called in any order, or not at all. One builder can create several events,
	 * and those events then share the same arrays.
	 */
	public static class PeripheralDataBuilder
	{
		private int m_index;
		private int m_address;
		private DataType m_type;
		private int[] m_data;
		private boolean[] m_nacks;
		private boolean[] m_interruptLine1;
		private boolean[] m_interruptLine2;
		private boolean[] m_slaveSelectLine;
		
		
		
		public void setIndex(int index) 
		{
			m_index = index;
		}
		
		public void setAddress(int address)
		{
			m_address = address;
		}



		public void setType(DataType type)
		{
			m_type = type;
		}



		public void setData(int[] data)
		{
			m_data = data;
		}



		public void setNacks(boolean[] nacks)
		{
			m_nacks = nacks;
		}



		public void setInterruptLine1(boolean[] interruptLine1)
		{
			m_interruptLine1 = interruptLine1;
		}



		public void setInterruptLine2(boolean[] interruptLine2)
		{
			m_interruptLine2 = interruptLine2;
		}



		public void setSlaveSelectLine(boolean[] slaveSelectLine)
		{
			m_slaveSelectLine = slaveSelectLine;
		}
	}
}
