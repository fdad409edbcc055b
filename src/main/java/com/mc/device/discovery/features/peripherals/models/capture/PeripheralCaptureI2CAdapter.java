/*
 * Groups I2C capture records into transfers and reports each transfer as a data event. An address
 * record starts a transfer. Data and control records are buffered until an address record with a
 * different direction or address arrives, or shutdown runs. flushDataPackets then packs the buffer
 * into arrays and fires one CaptureDataAvailable event. Error records are handled by the base
 * class before any of this.
 */
package com.mc.device.discovery.features.peripherals.models.capture;

import com.mc.common.Log;
import com.mc.common.model.percapture.PerCaptureDataModel;
import com.mc.common.model.percapture.PerCaptureI2CAddress;
import com.mc.common.model.percapture.PerCaptureI2CControl;
import com.mc.common.model.percapture.PerCaptureI2CData;
import com.mc.device.discovery.features.peripherals.models.capture.events.CaptureDataAvailable;
import com.mc.device.discovery.features.peripherals.models.capture.events.PeripheralCaptureEvent;
import com.mc.obmodel.Peripheral;

import java.util.ArrayList;
import java.util.List;

class PeripheralCaptureI2CAdapter extends PeripheralCaptureAdapterBase{
	private static final String TAG = "PeripheralCaptureI2CAdapter";
	private final List<PerCaptureDataModel> m_dataBuffer = new ArrayList<PerCaptureDataModel>();
	/**
	 * Null until the first address record arrives; after that, the direction of the transfer being
	 * buffered.
	 */
	private Boolean m_lastRead = null;
	private int m_lastAddress = 0;
	/**
	 * Timestamp of the address record that opened the current transfer; repeated address records
	 * with the same direction and address leave it unchanged.
	 */
	private int m_captureTimestamp = 0;
	/**
	 * Sequence number given to each flushed transfer.
	 */
	private int m_dataEventIndex = 0;

	PeripheralCaptureI2CAdapter(Peripheral peripheral, PeripheralCaptureManager.PeripheralCaptureListener listener){
		super(peripheral, listener);
	}

	@Override
	boolean processRecordingEvent(PerCaptureDataModel capture){
		boolean parentProcessedEvent = super.processRecordingEvent(capture);
		if(!parentProcessedEvent){
			if(capture.type == PerCaptureDataModel.PerCaptureDataType.I2C_ADDRESS){
				PerCaptureI2CAddress addressCapture = (PerCaptureI2CAddress)capture;
				// A change in either the read/write direction or the address closes the buffered
				// transfer; for example, a write to 80 followed by a read from 80 causes a flush.
				if(m_lastRead != null){
					boolean isNewDirection = 
						(addressCapture.isRead != m_lastRead.booleanValue() || addressCapture.address != m_lastAddress);
					if(isNewDirection){
						Log.debug3(TAG, "Capture direction changed from " + toDirectionString(m_lastRead, m_lastAddress) + 
							" to " + toDirectionString(addressCapture.isRead, addressCapture.address));
						flushDataPackets();
						m_lastRead = addressCapture.isRead;
						m_lastAddress = addressCapture.address;
						m_captureTimestamp = addressCapture.timeStamp;
					}else{
						Log.debug3(TAG, "Capture address recieved, but direction has not changed (still " + 
							toDirectionString(m_lastRead, m_lastAddress));
					}
				}else{
					// The first address record flushes nothing, so data or control records
					// buffered before it become part of the first transfer.
					Log.debug3(TAG, "First capture recieved: " +  toDirectionString(addressCapture.isRead, addressCapture.address));
					m_lastRead = addressCapture.isRead;
					m_lastAddress = addressCapture.address;
					m_captureTimestamp = addressCapture.timeStamp;
				}
				return true;
			}else if(capture.type == PerCaptureDataModel.PerCaptureDataType.I2C_DATA){
				m_dataBuffer.add(capture);
				return true;
			}else if(capture.type == PerCaptureDataModel.PerCaptureDataType.I2C_CONTROL){
				m_dataBuffer.add(capture);
				return true;
			}else if(capture.type == PerCaptureDataModel.PerCaptureDataType.I2C_PROTOCOL){
				// Protocol records are neither buffered nor reported; returning false marks them
				// as unhandled.
				return false;
			}else{
				Log.error("Recieved unknown capture type:" + capture.type);
				return false;
			}
		}
		// Reached when the base class has already handled the record as an error.
		return true;
	}

	@Override
	void shutdown(){
		// Reports the transfer still being buffered, if an address record began one.
		if(m_lastRead != null){
			flushDataPackets();
		}
		super.shutdown();
	}

	private void flushDataPackets(){
		// One slot per buffered record, so control records also take a slot, with data 0 and nack
		// false from the array defaults. An empty buffer still produces an event with zero-length
		// arrays.
		int[] data = new int[m_dataBuffer.size()];
		boolean[] nacks = new boolean[m_dataBuffer.size()];
		boolean[] line1States = new boolean[m_dataBuffer.size()];
		boolean[] line2States = new boolean[m_dataBuffer.size()];
		boolean[] slaveSelectStates = new boolean[m_dataBuffer.size()];

		int offset = 0;
		// Line states carried forward from the latest control record; they start false on every
		// flush.
		boolean line1State = false;
		boolean line2State = false;
		boolean slaveSelect = false;
		for(PerCaptureDataModel event : m_dataBuffer){
			if(event instanceof PerCaptureI2CData){
				PerCaptureI2CData dataEvent = (PerCaptureI2CData)event;
				data[offset] = dataEvent.i2c_data;
				nacks[offset] = dataEvent.isNack;
				// A data record copies the line states of the latest control record before it. For
				// example, control(int1 1, int2 0, select 1) followed by data 12 and data 34 gives
				// three slots, all with lines true, false, true.
				line1States[offset] = line1State;
				line2States[offset] = line2State;
				slaveSelectStates[offset] = slaveSelect;
			}else if(event instanceof PerCaptureI2CControl){
				PerCaptureI2CControl controlEvent = (PerCaptureI2CControl)event;
				line1States[offset] = controlEvent.int1State == 1;
				line2States[offset] = controlEvent.int2State == 1;
				slaveSelectStates[offset] = controlEvent.slaveSelect == 1;
				//need to keep track of the last state
				line1State = line1States[offset];
				line2State = line2States[offset];
				slaveSelect = slaveSelectStates[offset];
			}else{
				throw new RuntimeException("Programming error: unknown event: " + event);
			}
			offset++;
		}

		// Cleared before the event is built; the arrays already hold the values taken from the
		// records.
		m_dataBuffer.clear();

		CaptureDataAvailable.PeripheralDataBuilder builder = new CaptureDataAvailable.PeripheralDataBuilder();
		builder.setAddress(m_lastAddress);
		// Post-increment, so the first transfer gets index 0 and each flush adds one.
		builder.setIndex(m_dataEventIndex++);
		builder.setType(m_lastRead ? CaptureDataAvailable.DataType.READ : CaptureDataAvailable.DataType.WRITE);
		builder.setData(data);
		builder.setNacks(nacks);
		builder.setInterruptLine1(line1States);
		builder.setInterruptLine2(line2States);
		builder.setSlaveSelectLine(slaveSelectStates);

		PeripheralCaptureEvent event = new CaptureDataAvailable(builder, m_captureTimestamp, m_peripheral);
		fireCaptureEvent(event);
	}
}
