/*
 * Shows an Ensemble as a tree node with a fixed icon and a label naming the server and its host.
 */
package com.mc.device.discovery.model;

import com.mc.obmodel.Ensemble;
import com.mc.ui.framework.UIDefines;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.eclipse.osgi.util.NLS;

public class EnsembleWrapper extends DiscoverObject {

	// Define icon variables
	private static ImageIcon s_ensembleIcon = new ImageIcon(UIDefines.IMG_ENSEMBLE);
	private static final String ENSEMBLE_NODE = "Server {0} ({1})";
	protected Ensemble  m_ensemble = null;
	
	public EnsembleWrapper(Ensemble ensemble){
		super(ensemble);
		m_ensemble = ensemble;
	}
	
	@Override
	public Icon getIcon16(boolean selected, boolean expanded) {
		return s_ensembleIcon;
	}

	public String toString(){
		// NLS.bind fills {0} and {1} in order, so name "Main" and host "srv1" give "Server Main
		// (srv1)".
		return NLS.bind(ENSEMBLE_NODE, m_ensemble.getName(), m_ensemble.getHostname());
	}

}
