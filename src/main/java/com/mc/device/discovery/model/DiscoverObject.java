/*
 * Base for discovery tree nodes that hold an optional data object. The ID and label come from that
 * object and fall back to 0 and "unknown" when it is null. The icon and property pages default to
 * null for subclasses to override.
 */
package com.mc.device.discovery.model;

import com.mc.classic.ui.components.property.PropertyDialogPage;
import com.mc.obmodel.DataObject;
import com.mc.ui.framework.components.trees.TreeObject;

import javax.swing.Icon;

public abstract class DiscoverObject extends TreeObject {
	protected DataObject  m_dataObject = null;
	
	public DiscoverObject(DataObject dataObject){
		super(false);
		m_dataObject = dataObject;
	}
	
	public DataObject getDataObject(){
		return m_dataObject;
	}
	
	public int getID(){
		if(m_dataObject != null)
			return m_dataObject.getObjectID();
		// 0 marks a node with no data object, such as the root node.
		return 0;
	}
	
	
	public PropertyDialogPage[] getPropertyPage(){
		return null;
	}

	public Icon getIcon16(boolean selected, boolean expanded) {
		return null;
	}

	public String toString(){
		DataObject obj = getDataObject();
		if(obj != null){
			return obj.toString();
		}
		
		return "unknown";
	}
}
