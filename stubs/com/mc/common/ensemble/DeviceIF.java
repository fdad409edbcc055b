/* Stand-in for the lab device interface (com.mc.common.ensemble.DeviceIF) and the device behind it; written
   from this plug-in's callers. In memory, no network: each message sent to the device is logged with its
   values (Log.info) and applied to the stand-in device's state. After GenTestImage it sends a test image to
   the capture interfaces (CaptureIF.fireImageEvent) of its displays. What else the device sends goes to the
   listeners added with addMessageListener: while any listener is
   registered (a peripheral capture is running), a stream of I2C capture records (PerCaptureDataModel
   messages) of a touch controller at I2C address 0x38 reporting a moving touch point. */
package com.mc.common.ensemble;

import com.mc.common.Log;
import com.mc.common.device_bridge.DeviceImageUtils;
import com.mc.common.model.percapture.PerCaptureDataModel;
import com.mc.common.model.percapture.PerCaptureI2CAddress;
import com.mc.common.model.percapture.PerCaptureI2CControl;
import com.mc.common.model.percapture.PerCaptureI2CData;
import com.mc.net.NetMessage;
import com.mc.net.NetSession;
import com.mc.net.callback.INetMessageEvent;
import com.mc.netobjects.GenTestImage;
import com.mc.netobjects.TestLED;
import com.mc.netobjects.VMonitorStoreVideo;
import com.mc.netobjects.VMonitorVideoBlock;
import com.mc.obmodel.Device;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.LinkedHashMap;
import java.util.Map;

public class DeviceIF
{
	/** I2C address of the stand-in device's touch controller. */
	public static final int TOUCH_CONTROLLER_ADDRESS = 0x38;
	/** Time between two touch reports while a peripheral capture runs. */
	public static final int TOUCH_REPORT_PERIOD_MS = 1000;

	private final EnsembleManager m_manager;
	private final Device m_device;
	private final KeyGeneric m_keyManager;
	/** The device's side of the connection: what the device sends goes out here. */
	private final NetSession m_deviceSession = new NetSession();
	/** The last message of each name the device received, i.e. its current settings. */
	private final Map<String, NetMessage> m_settings = new LinkedHashMap<>();
	private boolean m_isLocked = false;
	private boolean m_isLedOn = false;
	private Thread m_i2cFeed = null;

	public DeviceIF(EnsembleManager manager, Device device)
	{
		m_manager = manager;
		m_device = device;
		m_keyManager = new KeyGeneric(this);
	}

	public Device getDevice()
	{
		return m_device;
	}

	public KeyGeneric getKeyManager()
	{
		return m_keyManager;
	}

	EnsembleManager getManager()
	{
		return m_manager;
	}

	public synchronized void lockDevice(boolean flag1, boolean flag2, boolean flag3)
	{
		m_isLocked = true;
		log("lockDevice(" + flag1 + ", " + flag2 + ", " + flag3 + ") -> locked");
	}

	public synchronized void unlockDevice(boolean flag1, boolean flag2, boolean flag3, boolean flag4, boolean flag5)
	{
		m_isLocked = false;
		log("unlockDevice(" + flag1 + ", " + flag2 + ", " + flag3 + ", " + flag4 + ", " + flag5 + ") -> unlocked");
	}

	public synchronized boolean isLocked()
	{
		return m_isLocked;
	}

	public synchronized boolean isLedOn()
	{
		return m_isLedOn;
	}

	/** The last message of this name the device received, or null. */
	public synchronized NetMessage getSetting(String messageName)
	{
		return m_settings.get(messageName);
	}

	/** Hands a message to the stand-in device: it is logged with its values and applied. */
	public void sendMessage(NetMessage message)
	{
		log("received " + message);
		synchronized (this)
		{
			m_settings.put(message.getName(), message);
			if (TestLED.NAME.equals(message.getName()))
				m_isLedOn = message.getBoolean("ledOn");
		}
		if (VMonitorStoreVideo.NAME.equals(message.getName()))
			storeVideo(message);
		else if (GenTestImage.NAME.equals(message.getName()))
			generateTestImage(message);
	}

	/** Adds a listener for what the device sends; the first one starts the I2C capture stream. */
	public synchronized void addMessageListener(INetMessageEvent listener)
	{
		m_deviceSession.addMessageListener(listener);
		if (m_i2cFeed == null && m_deviceSession.getMessageListenerCount() > 0)
		{
			m_i2cFeed = new Thread(this::runI2cFeed, "StandInDevice_I2C_" + m_device.getID());
			m_i2cFeed.setDaemon(true);
			m_i2cFeed.start();
			log("peripheral capture stream started");
		}
	}

	/** Removes a listener; when none is left the I2C capture stream stops. */
	public synchronized void removeMessageListener(INetMessageEvent listener)
	{
		m_deviceSession.removeMessageListener(listener);
		if (m_i2cFeed != null && m_deviceSession.getMessageListenerCount() == 0)
		{
			m_i2cFeed.interrupt();
			m_i2cFeed = null;
			log("peripheral capture stream stopped");
		}
	}

	/** Sends a message from the device to its listeners. */
	void sendFromDevice(NetMessage message)
	{
		m_deviceSession.postMessage(message);
	}

	private void storeVideo(NetMessage message)
	{
		int resultID = message.getInt("videoResultID");
		int framesPerBlock = Math.max(1, message.getInt("framesPerSecond"));
		Dimension size = DeviceImageUtils.getLcdImageSize(m_device);
		for (int blockID = message.getInt("blockFirst"); blockID <= message.getInt("blockLast"); blockID++)
		{
			// One block holds one second of video: a 16-byte header per frame (result, block, frame, size).
			byte[] data = new byte[framesPerBlock * 16];
			for (int frame = 0; frame < framesPerBlock; frame++)
			{
				int at = frame * 16;
				data[at] = (byte) resultID;
				data[at + 1] = (byte) (blockID >> 8);
				data[at + 2] = (byte) blockID;
				data[at + 3] = (byte) frame;
				data[at + 4] = (byte) (size.width >> 8);
				data[at + 5] = (byte) size.width;
				data[at + 6] = (byte) (size.height >> 8);
				data[at + 7] = (byte) size.height;
				data[at + 8] = (byte) (message.getBoolean("includeAudio") ? 1 : 0);
			}
			m_manager.storeVideoBlock(new VMonitorVideoBlock(blockID, resultID, data));
		}
		log("stored video blocks " + message.getInt("blockFirst") + ".." + message.getInt("blockLast")
			+ " of result " + resultID + " on the lab server");
	}

	private void generateTestImage(NetMessage message)
	{
		Dimension size = DeviceImageUtils.getLcdImageSize(m_device);
		boolean lutTest = message.getBoolean("lutTest");
		boolean scramble = message.getBoolean("scrambleData");
		int[] pixels = new int[size.width * size.height];
		for (int y = 0; y < size.height; y++)
		{
			for (int x = 0; x < size.width; x++)
			{
				int level = (x * 255) / Math.max(1, size.width - 1);
				int rgb;
				if (lutTest)
				{
					// Four bands: red, green, blue and grey ramps through the colour lookup table.
					int band = (y * 4) / size.height;
					rgb = (band == 0) ? level << 16 : (band == 1) ? level << 8 : (band == 2) ? level : (level * 0x010101);
				}
				else
					rgb = ((x / 8 + y / 8) % 2 == 0) ? 0xffffff : 0;
				if (scramble)
					rgb = ((rgb & 0xff) << 16) | ((rgb >> 8) & 0xffff);
				pixels[y * size.width + x] = 0xff000000 | rgb;
			}
		}
		BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_ARGB);
		image.setRGB(0, 0, size.width, size.height, pixels, 0, size.width);
		m_manager.fireImage(m_device, image);
		log("sent test image " + size.width + "x" + size.height + " (lutTest=" + lutTest + ", scramble=" + scramble + ")");
	}

	/** One touch report per period: interrupt, register write, 5-byte read of count and x/y, interrupt clear.
	    The first report comes one period after the stream starts (as after a start command). */
	private void runI2cFeed()
	{
		long start = System.nanoTime();
		int report = 0;
		Dimension size = DeviceImageUtils.getLcdImageSize(m_device);
		try
		{
			while (!Thread.currentThread().isInterrupted())
			{
				Thread.sleep(TOUCH_REPORT_PERIOD_MS);
				int ts = (int) ((System.nanoTime() - start) / 1000000); // ms, as the capture table shows them
				int x = (report * 37) % Math.max(1, size.width);
				int y = (report * 53) % Math.max(1, size.height);
				byte[][] records = {
					PerCaptureI2CControl.record(1, 0, 0, ts),
					PerCaptureI2CAddress.record(TOUCH_CONTROLLER_ADDRESS, false, false, ts + 10),
					PerCaptureI2CData.record(0x02, false, ts + 20),
					PerCaptureI2CAddress.record(TOUCH_CONTROLLER_ADDRESS, true, false, ts + 40),
					PerCaptureI2CData.record(1, false, ts + 50),
					PerCaptureI2CData.record(x >> 8, false, ts + 60),
					PerCaptureI2CData.record(x & 0xff, false, ts + 70),
					PerCaptureI2CData.record(y >> 8, false, ts + 80),
					PerCaptureI2CData.record(y & 0xff, true, ts + 90),
					PerCaptureI2CControl.record(0, 0, 0, ts + 100)};
				for (byte[] record : records)
					sendFromDevice(PerCaptureDataModel.toMessage(record));
				Log.debug3("StandInDevice", m_device.getName() + ": I2C touch report " + report + " x=" + x + " y=" + y);
				report++;
			}
		}
		catch (InterruptedException e)
		{
			// stopped by removeMessageListener
		}
	}

	private void log(String text)
	{
		Log.info("Device " + m_device.getID() + " \"" + m_device.getName() + "\" (stand-in): " + text);
	}
}
