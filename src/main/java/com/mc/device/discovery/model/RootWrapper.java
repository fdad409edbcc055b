/*
 * Top node of the discovery tree, holding no data object, so its ID is 0; it has a fixed icon and
 * label.
 */
package com.mc.device.discovery.model;

import com.mc.ui.framework.UIDefines;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class RootWrapper extends DiscoverObject {

	// Define icon variables
	private static ImageIcon s_rootIcon = new ImageIcon(UIDefines.IMG_DISCOVER);
	
	public RootWrapper(){
		super(null);
		
	}
	
	@Override
	public Icon getIcon16(boolean selected, boolean expanded) {
		return s_rootIcon;
	}

	public String toString(){
		return "Ensemble Server List";
	}
}
