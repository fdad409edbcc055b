/*
 * Common base for capture adapters: it turns generic error records into error events and delivers
 * events to the capture listener. Subclasses call processRecordingEvent first and handle the
 * record themselves only when it returns false.
 */
package com.mc.device.discovery.features.peripherals.models.capture;

import com.mc.common.Log;
import com.mc.common.model.percapture.PerCaptureDataModel;
import com.mc.device.discovery.features.peripherals.models.capture.events.PeripheralCaptureErrorOccured;
import com.mc.device.discovery.features.peripherals.models.capture.events.PeripheralCaptureEvent;
import com.mc.obmodel.Peripheral;

class PeripheralCaptureAdapterBase{
	protected final Peripheral m_peripheral;
	protected final PeripheralCaptureManager.PeripheralCaptureListener m_listener;
	/**
	 * Timestamp of the latest record passed to processRecordingEvent, whether an error or not; 0
	 * until the first record arrives.
	 */
	protected long m_lastEventTimestamp = 0;

	PeripheralCaptureAdapterBase(
		Peripheral peripheral,
		PeripheralCaptureManager.PeripheralCaptureListener listener)
	{
		m_peripheral = peripheral;
		m_listener = listener;
	}

	/**
	 * Returns true for the records it handles, namely overflow, unaligned bits and unknown, each
	 * reported as an error event. Returning false leaves the record to the subclass.
	 */
	boolean processRecordingEvent(PerCaptureDataModel capture){
		m_lastEventTimestamp = capture.timeStamp;
		//TODO: handle common capture data stuff - in addition to type specific stuff
		if(capture.type == PerCaptureDataModel.PerCaptureDataType.CAPTURE_OVERFLOW){
			String message = "Error: capture overflow";
			PeripheralCaptureEvent event = new PeripheralCaptureErrorOccured(message, capture.timeStamp, m_peripheral);
			fireCaptureEvent(event);
			return true;
		}
		if(capture.type == PerCaptureDataModel.PerCaptureDataType.UNALIGN_BITS){
			String message = "Error: unaligned bits captured";
			PeripheralCaptureEvent event = new PeripheralCaptureErrorOccured(message, capture.timeStamp, m_peripheral);
			fireCaptureEvent(event);
			return true;
		}
		if(capture.type == PerCaptureDataModel.PerCaptureDataType.UNKNOWN){
			String message = "Error: recieved unknown event";
			PeripheralCaptureEvent event = new PeripheralCaptureErrorOccured(message, capture.timeStamp, m_peripheral);
			fireCaptureEvent(event);
			return true;
		}
		return false;
	}

	void shutdown(){
		//no op
	}

	long getLastEventTimestamp(){
		return m_lastEventTimestamp;
	}

	protected void fireCaptureEvent(PeripheralCaptureEvent event){
		// A null listener drops events silently. Any Throwable from the listener is logged, so a
		// failing listener cannot stop capture processing.
		if(m_listener != null){
			try{
				m_listener.captureEventOccured(event);
			}catch(Throwable e){
				Log.error("Unable to notify capture " + m_listener, e);
			}
		}
	}

	/**
	 * For example, isRead true and address 80 give [Capture direction: read, address: 80].
	 */
	protected static String toDirectionString(boolean isRead, int address){
		return "[Capture direction: " + (isRead ? "read" : "write") + ", address: " + address + "]";
	}
}
