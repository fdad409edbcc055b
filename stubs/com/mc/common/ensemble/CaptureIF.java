/* Stand-in for the lab library's LCD bus capture interface of one device display (com.mc.common.ensemble.CaptureIF);
   written from this plug-in's callers (DeviceDisplayPanel, CapturePanel, CaptureControlPanel, DevicePinPanel,
   DeviceConfigurePanel, DeviceCommandPanel, DiscoverButtonPanel) and H2's netobjects. The settings it receives are
   logged as the stand-in device receiving them; the wire mapping is saved with the device record. */
package com.mc.common.ensemble;

import com.mc.common.Log;
import com.mc.common.Objectvector;
import com.mc.common.event.callback.IImageEvent;
import com.mc.netobjects.LCDParams;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Device;
import com.mc.obmodel.GlobalData;
import com.mc.obmodel.Lcd;
import com.mc.obmodel.WireVirtual;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Capture of the LCD bus of one display (display priority 100: first LCD, other: second LCD) of one lab device:
 * the 32 capture wires and their mapping to bus wires, the sample buffer, the capture listeners (told when the
 * samples or the wires change) and the image listeners (told when the device sends an image).
 */
public class CaptureIF {

	public static final int NUM_WIRES = 32;

	/** Field of the device record that keeps the wire mapping of a display ("captureWires100"). */
	private static final String WIRE_MAP_FIELD = "captureWires";

	/** Told when the capture changed; eventDelayFireCapture asks for a capture event from the UI's own poller. */
	public interface CaptureListener {
		void eventCapture();

		void eventDelayFireCapture();
	}

	private final DeviceIF m_deviceIF;
	private final int m_displayPriority;
	private final CaptureWire[] m_wires = new CaptureWire[NUM_WIRES];
	private final CaptureBuffer m_captureBuffer;
	private final List<CaptureListener> m_captureListeners = new CopyOnWriteArrayList<CaptureListener>();
	private final List<IImageEvent> m_imageListeners = new CopyOnWriteArrayList<IImageEvent>();
	private int m_lockCount = 0;
	private volatile LCDParams m_lcdParams = null;

	public CaptureIF(DeviceIF deviceIF, int displayPriority) {
		m_deviceIF = deviceIF;
		m_displayPriority = displayPriority;
		for (int i = 0; i < NUM_WIRES; i++)
			m_wires[i] = new CaptureWire(i, NUM_WIRES - 1 - i);
		m_captureBuffer = new CaptureBuffer(this);
		readWireMap();
	}

	public DeviceIF getDeviceIF() {
		return m_deviceIF;
	}

	public Device getDevice() {
		return m_deviceIF.getDevice();
	}

	public int getDisplayPriority() {
		return m_displayPriority;
	}

	public CaptureBuffer getCaptureBuffer() {
		return m_captureBuffer;
	}

	/** Logs a message as received by the stand-in device. */
	void deviceLog(String message) {
		Device device = getDevice();
		Log.info("Device " + (device != null ? device.getName() : "?") + " LCD " + m_displayPriority + " received: "
				+ message);
	}

	/***************************************************************************************
	 * Wires
	 **************************************************************************************/
	/** A new array of the capture wires (the wire objects themselves, so changes to them apply). */
	public CaptureWire[] getWires() {
		return m_wires.clone();
	}

	/** The visible wires, left to right. */
	public CaptureWire[] getVisibleWires() {
		CaptureWire[] sorted = getWires();
		Arrays.sort(sorted, CaptureWire.DisplayOrderComparator());
		int n = 0;
		for (CaptureWire wire : sorted) {
			if (wire.getIsVisible())
				sorted[n++] = wire;
		}
		return Arrays.copyOf(sorted, n);
	}

	/** Moves the wire one column right, swapping it with the wire there. */
	public void incWirePosition(CaptureWire wire) {
		moveWire(wire, +1);
	}

	/** Moves the wire one column left, swapping it with the wire there. */
	public void decWirePosition(CaptureWire wire) {
		moveWire(wire, -1);
	}

	private void moveWire(CaptureWire wire, int step) {
		synchronized (this) {
			int target = wire.getDisplayOrder() + step;
			if (target < 0 || target >= NUM_WIRES)
				return;
			for (CaptureWire other : m_wires) {
				if (other != wire && other.getDisplayOrder() == target)
					other.setDisplayOrder(wire.getDisplayOrder());
			}
			wire.setDisplayOrder(target);
		}
		deviceLog("wire " + wire.getSrcPosition() + " moved to display order " + wire.getDisplayOrder());
		// Outside this object's lock: the buffer calls in here while holding its own.
		m_captureBuffer.invalidateView();
	}

	public void setWireVisible(CaptureWire wire, boolean visible) {
		wire.setIsVisible(visible);
		deviceLog("wire " + wire.getSrcPosition() + (visible ? " shown" : " hidden"));
		m_captureBuffer.invalidateView();
	}

	/** Bits of the visible wires. */
	synchronized int getVisibleMask() {
		int mask = 0;
		for (CaptureWire wire : m_wires) {
			if (wire.getIsVisible())
				mask |= 1 << wire.getSrcPosition();
		}
		return mask;
	}

	/** Source position of the first wire mapped to one of the bus wire names, or -1. */
	synchronized int getWirePosition(String... names) {
		for (String name : names) {
			for (CaptureWire wire : m_wires) {
				if (wire.getWireName().equalsIgnoreCase(name))
					return wire.getSrcPosition();
			}
		}
		return -1;
	}

	/** Source position of the wire mapped to the bus clock (WR, CLK, PCLK or SCL), or -1. */
	int getClockPosition() {
		return getWirePosition("WR", "CLK", "PCLK", "SCL");
	}

	/** For data bit k, the source position of the wire mapped to "Dk", or -1. */
	int[] getDataPositions() {
		int[] positions = new int[NUM_WIRES];
		int last = -1;
		for (int bit = 0; bit < NUM_WIRES; bit++) {
			positions[bit] = getWirePosition("D" + bit);
			if (positions[bit] >= 0)
				last = bit;
		}
		return Arrays.copyOf(positions, last + 1);
	}

	/***************************************************************************************
	 * Events
	 **************************************************************************************/
	public void addCaptureListener(CaptureListener listener) {
		if (!m_captureListeners.contains(listener))
			m_captureListeners.add(listener);
	}

	/** Tells the capture listeners at once that the samples or wires changed. */
	public void fireCaptureEvent() {
		m_captureBuffer.invalidateView();
		for (CaptureListener listener : m_captureListeners)
			listener.eventCapture();
	}

	/** Asks for a capture event later; with no listener to defer it, it is fired at once. */
	public void delayFireCaptureEvent() {
		m_captureBuffer.invalidateView();
		if (m_captureListeners.isEmpty())
			fireCaptureEvent();
		for (CaptureListener listener : m_captureListeners)
			listener.eventDelayFireCapture();
	}

	public void addImageListener(IImageEvent listener) {
		if (listener != null && !m_imageListeners.contains(listener))
			m_imageListeners.add(listener);
	}

	/** The device sent an LCD image: every listener except the virtual-image ones gets it. */
	public void fireImageEvent(ImageWrapper image, boolean isLive) {
		for (IImageEvent listener : m_imageListeners) {
			if (!listener.isVirtualImageListener())
				listener.eventImageData(image, isLive);
		}
	}

	/***************************************************************************************
	 * Device settings
	 **************************************************************************************/
	/** The device decodes the bus with these parameters from now on (see CaptureBuffer.uploadCaptureData). */
	public void setLcdParams(int lcdClassID, LCDParams lcdParams) {
		m_lcdParams = lcdParams;
		lcdParams.setLcdClassID(lcdClassID);
		// The stand-in device logs the message with its values and keeps it as its setting.
		lcdParams.send(m_deviceIF);
	}

	public void setLcdCommandMapChooseDisplay(Objectvector commandMap, int displayPriority) {
		StringBuilder text = new StringBuilder();
		for (Object command : commandMap)
			text.append("\n    ").append(command);
		deviceLog("LCD command map for display " + displayPriority + ", " + commandMap.size() + " commands" + text);
	}

	public void setHardwareConfigTA(String hardwareConfig) {
		deviceLog("hardware configuration \"" + hardwareConfig + "\"");
	}

	public void shutdownEnsemble() {
		m_captureBuffer.stopCapture();
		deviceLog("ensemble shutdown");
	}

	public synchronized void lockDeviceForCapture() {
		m_lockCount++;
		deviceLog("lock for capture (" + m_lockCount + " locks)");
	}

	public synchronized void unlockDeviceForCapture() {
		if (m_lockCount > 0)
			m_lockCount--;
		deviceLog("unlock for capture (" + m_lockCount + " locks)");
	}

	/** Sends the wire mapping to the device. */
	public void sendData() {
		deviceLog("capture wire map " + wireMapText());
	}

	/** Saves the wire mapping with the device record. */
	public void saveDB() {
		Device device = getDevice();
		if (device == null)
			return;
		DataAccess dataAccess = device.getDataAccess();
		dataAccess.beginTransaction("Save capture wires");
		device.setValue(WIRE_MAP_FIELD + m_displayPriority, wireMapText());
		dataAccess.commit();
		Log.info("Capture wire map of " + device.getName() + " LCD " + m_displayPriority + " saved");
	}

	/** Reads the wire mapping back from the device record. */
	public void revertDB() {
		readWireMap();
		Log.info("Capture wire map of LCD " + m_displayPriority + " read back: " + wireMapText());
		delayFireCaptureEvent();
	}

	/** "position:order:visible:busWire" per wire, separated by ';' ("--": not mapped). */
	private synchronized String wireMapText() {
		StringBuilder text = new StringBuilder();
		for (CaptureWire wire : m_wires) {
			if (text.length() > 0)
				text.append(';');
			text.append(wire.getSrcPosition()).append(':').append(wire.getDisplayOrder()).append(':')
					.append(wire.getIsVisible() ? 1 : 0).append(':').append(wire.getWireName());
		}
		return text.toString();
	}

	private synchronized void readWireMap() {
		Device device = getDevice();
		Object saved = (device != null) ? device.getValue(WIRE_MAP_FIELD + m_displayPriority) : null;
		for (int i = 0; i < NUM_WIRES; i++) {
			m_wires[i].setDisplayOrder(NUM_WIRES - 1 - i);
			m_wires[i].setIsVisible(true);
			m_wires[i].setWireVirtual(null);
		}
		if (saved == null)
			return;
		WireVirtual[] busWires = new WireVirtual[0];
		GlobalData globalData = device.getDataAccess().getGlobalData();
		if (globalData != null)
			busWires = globalData.allWireVirtual();
		for (String entry : saved.toString().split(";")) {
			String[] parts = entry.trim().split(":");
			if (parts.length < 4)
				continue;
			try {
				CaptureWire wire = m_wires[Integer.parseInt(parts[0].trim())];
				wire.setDisplayOrder(Integer.parseInt(parts[1].trim()));
				wire.setIsVisible(!parts[2].trim().equals("0"));
				for (WireVirtual busWire : busWires) {
					if (busWire.getIDString().equals(parts[3].trim()))
						wire.setWireVirtual(busWire);
				}
			} catch (RuntimeException ex) {
				Log.error("Bad capture wire map entry \"" + entry + "\"");
			}
		}
	}

	/***************************************************************************************
	 * The LCD: the device's own display as in the database, and the parameters the image is decoded with (as last
	 * sent with setLcdParams, or else those of the database)
	 **************************************************************************************/
	/** Width, height, pixel depth, bus width and bus swapped (1) of the display in the database (176x220x16 when none). */
	int[] getPhoneLcd() {
		Device device = getDevice();
		Lcd lcd = (device == null) ? null : (m_displayPriority == 100) ? device.getLcd() : device.getSecondLcd();
		if (lcd == null || lcd.getDisplayWidth() <= 0 || lcd.getDisplayHeight() <= 0)
			return new int[] { 176, 220, 16, 16, 0 };
		return new int[] { lcd.getDisplayWidth(), lcd.getDisplayHeight(), lcd.getPixelDepth() > 0 ? lcd.getPixelDepth() : 16,
				lcd.getBusWidth() > 0 ? lcd.getBusWidth() : 16, lcd.getIsBusSwapped() ? 1 : 0 };
	}

	/** The same values for decoding: those last sent with setLcdParams where given, else the database's. */
	int[] getDecodeLcd() {
		int[] lcd = getPhoneLcd();
		LCDParams params = m_lcdParams;
		if (params != null) {
			lcd[0] = params.getDisplayWidth() > 0 ? params.getDisplayWidth() : lcd[0];
			lcd[1] = params.getDisplayHeight() > 0 ? params.getDisplayHeight() : lcd[1];
			lcd[2] = params.getPixelDepth() > 0 ? params.getPixelDepth() : lcd[2];
			lcd[3] = params.getBusWidth() > 0 ? params.getBusWidth() : lcd[3];
			lcd[4] = params.getIsBusSwapped() ? 1 : 0;
		}
		return lcd;
	}
}
