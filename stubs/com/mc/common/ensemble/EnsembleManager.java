/* Stand-in for the lab server connection (com.mc.common.ensemble.EnsembleManager); written from this plug-in's
   callers. In memory, no network: it hands out one DeviceIF per device and one CaptureIF per (device, display
   priority), answers requests sent on the data network (video block downloads), keeps what the stand-in
   devices store on the server (video blocks, saved key maps), and posts DeviceDataComplete on the data
   network when a device's interface comes up; images a device sends go to that device's capture interfaces. */
package com.mc.common.ensemble;

import com.mc.common.Log;
import com.mc.net.NetMessage;
import com.mc.net.NetSession;
import com.mc.net.callback.INetRequestHandler;
import com.mc.netobjects.DeviceDataComplete;
import com.mc.netobjects.KeyMap;
import com.mc.netobjects.VMonitorVideoBlock;
import com.mc.netobjects.VMonitorVideoBlockDownload;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Device;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EnsembleManager implements INetRequestHandler
{
	private final DataAccess m_dataAccess;
	private final Map<Integer, DeviceIF> m_deviceInterfaces = new HashMap<>();
	private final Map<String, CaptureIF> m_captureInterfaces = new HashMap<>();
	private final Map<Integer, VMonitorVideoBlock> m_videoBlocks = new HashMap<>();
	private final Map<Integer, KeyMap[]> m_savedKeyMaps = new HashMap<>();

	public EnsembleManager(DataAccess dataAccess)
	{
		m_dataAccess = dataAccess;
		if (m_dataAccess != null && m_dataAccess.getDataNetwork() != null)
			m_dataAccess.getDataNetwork().setRequestHandler(this);
		Log.info("Lab server (stand-in): started");
	}

	public DataAccess getDataAccess()
	{
		return m_dataAccess;
	}

	/** The one interface to this device; the first call connects it and reports its data complete. */
	public DeviceIF getDeviceInterface(Device device)
	{
		DeviceIF deviceIF;
		boolean isNew = false;
		synchronized (this)
		{
			deviceIF = m_deviceInterfaces.get(device.getID());
			if (deviceIF == null)
			{
				deviceIF = new DeviceIF(this, device);
				m_deviceInterfaces.put(device.getID(), deviceIF);
				isNew = true;
			}
		}
		if (isNew)
		{
			Log.info("Lab server (stand-in): device " + device.getID() + " \"" + device.getName() + "\" connected");
			postToDataNetwork(new DeviceDataComplete(device.getID()).getMessage());
		}
		return deviceIF;
	}

	/** The capture interface for one display of a device (priority 100 = first LCD, 50 = second). */
	public CaptureIF getCaptureInterface(Device device, int displayPriority)
	{
		DeviceIF deviceIF = getDeviceInterface(device);
		synchronized (this)
		{
			String key = device.getID() + "_" + displayPriority;
			CaptureIF captureIF = m_captureInterfaces.get(key);
			if (captureIF == null)
			{
				captureIF = new CaptureIF(deviceIF, displayPriority);
				m_captureInterfaces.put(key, captureIF);
			}
			return captureIF;
		}
	}

	void postToDataNetwork(NetMessage message)
	{
		NetSession network = (m_dataAccess == null) ? null : m_dataAccess.getDataNetwork();
		if (network != null)
			network.postMessage(message);
	}

	/** An image the device sent: each capture interface of that device fires it to its image listeners. */
	void fireImage(Device device, BufferedImage image)
	{
		List<CaptureIF> targets = new ArrayList<>();
		synchronized (this)
		{
			for (CaptureIF captureIF : m_captureInterfaces.values())
				if (captureIF.getDeviceIF().getDevice().getID() == device.getID())
					targets.add(captureIF);
		}
		for (CaptureIF captureIF : targets)
			captureIF.fireImageEvent(new ImageWrapper(image), false);
	}

	synchronized void storeVideoBlock(VMonitorVideoBlock block)
	{
		m_videoBlocks.put(block.getBlockID(), block);
	}

	synchronized KeyMap[] getSavedKeyMap(int deviceID)
	{
		return m_savedKeyMaps.get(deviceID);
	}

	synchronized void saveKeyMap(int deviceID, KeyMap[] keyMap)
	{
		m_savedKeyMaps.put(deviceID, keyMap);
	}

	@Override
	public NetMessage netRequest(NetSession session, NetMessage request)
	{
		if (VMonitorVideoBlockDownload.NAME.equals(request.getName()))
		{
			int blockID = request.getInt("blockID");
			VMonitorVideoBlock block;
			synchronized (this)
			{
				block = m_videoBlocks.get(blockID);
			}
			if (block != null)
				return block.getMessage();
			return new NetMessage("Error").put("request", request.getName()).put("reason", "no video block " + blockID);
		}
		return new NetMessage("Error").put("request", request.getName()).put("reason", "unknown request");
	}
}
