/* Stand-in for the studio's plug-in interface (com.mc.studio.features.manager); written from this
   plug-in's callers. */
package com.mc.studio.features.manager;

import com.mc.studio.MainFrame;
import com.mc.studio.views.sidebar.panels.PanelEditor;
import com.mc.studio.views.sidebar.panels.PanelParent;
import com.mc.studio.views.sidebar.panels.PanelSelect;

/**
 * A feature the studio loads: initialize once with the main window, then createEditor for each
 * editor the studio shows in its sidebar, and uninitialize when the studio closes.
 */
public interface FeatureProvider
{
    void initialize(MainFrame mainFrame) throws FeatureException;

    PanelEditor createEditor(PanelParent parentPanel, PanelSelect parentSelection) throws FeatureException;

    void uninitialize();
}
