/*
 * Presents a Device as a discovery tree node, optionally tied to an LCD number. The node's icon,
 * context menu and label all come from that device. Equality and hashing use the device ID
 * together with the LCD number.
 */
package com.mc.device.discovery.model;

import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.models.DeviceModel;
import com.mc.obmodel.Device;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.utils.ContextMenuUtils;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

public class DeviceWrapper extends DiscoverObject {

	// Define icon variables
	private static ImageIcon s_deviceIcon = new ImageIcon(UIDefines.IMG_DEVICE);
	private static ImageIcon s_deviceFrontIcon = new ImageIcon(UIDefines.IMG_DEVICE_FRONT);
	private static final String DEVICE_NODE = " %1 (%2)";
	
	protected Device  m_device = null;
	protected int 	 m_lcdNum = 0;
	
	public DeviceWrapper(Device device){ 
		this(device, 0);
	}
	
	public DeviceWrapper(Device device, int lcdNum){
		super(device);
		m_device = device;
		m_lcdNum = lcdNum;
	}
	
	public Device getDevice(){
		return m_device;
	}
	
	public int getLcdNum(){
		return m_lcdNum;
	}
	
	@Override
	public Icon getIcon16(boolean selected, boolean expanded) {
		
		// LCD number 0 gets the plain device icon, and any other number gets the front-panel icon.
		return (m_lcdNum == 0 ? s_deviceIcon : s_deviceFrontIcon);
	}

	@Override
	public JPopupMenu getContextMenu() {
		// The controller is resolved through the default access context; when none is found, the
		// inherited menu is returned instead.
		DeviceModel deviceModel = DeviceAccessContext.getDefaultContext().getDeviceManager().getDevice(m_device);
		DeviceController controller = DeviceAccessContext.getDefaultContext().retreiveController(deviceModel);
		if( controller != null ){
			return ContextMenuUtils.toPopupMenu(controller.buildContextMenu(0));
		}
		return super.getContextMenu();
	}

	public String toString(){
		// For example, jumper 7, name "A" and ensemble "B" give "(0007) A - B"; without an
		// ensemble the " - B" part is left off.
		if(m_device.getEnsemble()!= null){
			return "("+zeroPad(m_device.getJumperPosition())+") "+m_device.getName() + " - " + m_device.getEnsemble().getName();
		}else{
			return "("+zeroPad(m_device.getJumperPosition())+") "+m_device.getName();
		}
	}
	
	// Zero-pads to four digits; negative values become "0000"
	public String zeroPad(int i){
		if(i < 0)
			return "0000";
		else if(i < 10)
			return "000"+i;
		else if(i < 100)
			return "00"+i;
		else if(i < 1000)
			return "0"+i;
		// Values of 1000 and above already have four digits and are printed as they are.
		return i+"";
		
	}
	@Override
	public boolean equals(Object o){
		if(o instanceof DeviceWrapper){
			DeviceWrapper dw = (DeviceWrapper)o;
			// The same device under different LCD numbers counts as two distinct nodes.
			return (dw.getDevice().getID() == m_device.getID() && dw.getLcdNum() == m_lcdNum);
		}
		return false;
	}
	
	public int hashCode(){
		// Uses the same two fields that equals compares, so equal wrappers hash alike; for
		// example, ID 3 with LCD 1 gives 80.
		return ( 21 * m_device.getID() + 17 * m_lcdNum);
	}

}
