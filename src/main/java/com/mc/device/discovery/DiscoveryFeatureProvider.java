/*
 * Connects the discovery editor to the studio's feature manager. initialize sets up the classic UI
 * commons with the main frame's data access, createEditor builds a new DiscoverPanel for the given
 * parent and selection, and uninitialize does nothing.
 */
package com.mc.device.discovery;

import com.mc.classic.ui.ClassicUICommons;
import com.mc.studio.MainFrame;
import com.mc.studio.features.manager.FeatureException;
import com.mc.studio.features.manager.FeatureProvider;
import com.mc.studio.views.sidebar.panels.PanelEditor;
import com.mc.studio.views.sidebar.panels.PanelParent;
import com.mc.studio.views.sidebar.panels.PanelSelect;

public class DiscoveryFeatureProvider implements FeatureProvider
{
    @Override
    public PanelEditor createEditor(PanelParent parentPanel, PanelSelect parentSelection) throws FeatureException
    {
        return new DiscoverPanel(parentPanel, parentSelection);
    }

    @Override
    public void initialize(MainFrame mainFrame) throws FeatureException
    {
        ClassicUICommons.initialize(mainFrame.getDataAccess(), mainFrame);
    }

    @Override
    public void uninitialize()
    {
    }
}
