/*
 * Shows one device's peripheral views on the left of a horizontal split and a dockable device
 * panel on the right. The left side is a CardLayout panel: setSelectedView adds each view the
 * first time its ID appears and then switches to it, so views are kept and reused. The context's
 * UI state tracker follows the divider under a fixed key, with 730 as the default. While the
 * device panel is undocked, a dock-state listener disables the split and moves the divider near
 * the right edge, and it restores the tracked position when the panel docks again.
 */
package com.mc.device.discovery;

import com.mc.common.util.ComponentSupportsCleanup;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.views.device.DockableDevicePanel;
import com.mc.studio.views.sidebar.panels.PanelParent;
import com.mc.ui.framework.components.panels.DockablePanel;
import com.mc.ui.framework.components.panels.SeamlessSplitPanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.Collection;
import java.util.HashSet;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class DiscoveryPeripheralEditor extends PanelParent implements ComponentSupportsCleanup
{
    private static final long serialVersionUID = 1L;

    private static final String KEY_HORIZONTAL_DIVIDER_LOCATION = "discovery.peripheral_editor.horizontal_split";

    private final DeviceModel m_deviceModel;
    private final DiscoveryContext m_context;
    private final DockableDevicePanel m_devicePanel;
    private final JPanel m_contentPanel;
    /**
     * IDs of views already added as cards, so the same card is never added twice.
     */
    private final Collection<String> m_knownViews = new HashSet<String>();

    public DiscoveryPeripheralEditor(DeviceModel device, DiscoveryContext context)
    {
        super(null, new BorderLayout());

        if (device == null)
            throw new IllegalArgumentException("No device specified");

        if (context == null)
            throw new IllegalArgumentException("No context specified");

        m_deviceModel = device;
        m_context = context;

        // A controller must already exist for this model in the default device access context.
        DeviceController deviceController = DeviceAccessContext.getDefaultContext().getDevice(device);
        if (deviceController == null)
            throw new RuntimeException("Programming error: no device controller found for " + device);

        m_devicePanel = new DockableDevicePanel(deviceController, 0, "discovery.device_panel", context);
        m_contentPanel = new JPanel(new CardLayout());

        add(createEditorSplit(m_contentPanel), BorderLayout.CENTER);
    }

    public void setSelectedView(String viewID, JComponent view)
    {
        if (viewID == null)
            throw new IllegalArgumentException("No viewID specified");

        if (view == null)
            throw new IllegalArgumentException("No view specified");

        // A second call with a known ID ignores the new component and shows the card added first.
        if (!m_knownViews.contains(viewID))
        {
            m_contentPanel.add(view, viewID);
            m_knownViews.add(viewID);
        }

        CardLayout cardLayout = (CardLayout)m_contentPanel.getLayout();
        cardLayout.show(m_contentPanel, viewID);
    }

    @Override
    public void cleanup()
    {
        // Cleanup is passed only to the device panel.
        m_devicePanel.cleanup();
    }

    protected JComponent createEditorSplit(JComponent editorComponent)
    {
        JPanel editorWrapper = new JPanel(new BorderLayout());
        // 450 as both preferred and minimum width keeps the editor side from shrinking below 450
        // pixels; height 0 leaves the height to the layout.
        editorWrapper.setPreferredSize(new Dimension(450, 0));
        editorWrapper.setMinimumSize(new Dimension(450, 0));
        editorWrapper.add(editorComponent, BorderLayout.CENTER);

        final JSplitPane mainSplit = createHorizontalSplitPane(editorWrapper, m_devicePanel.getDockedComponent());

        m_devicePanel.addDockStateListener(new DockablePanel.DockStateListener()
        {
            @Override
            public void dockStateChanged(boolean isDocked)
            {
                if (!isDocked)
                {
                    mainSplit.setEnabled(false);
                    // With an editor width of 1000 the divider goes to 980, leaving 20 pixels at
                    // the right while the device panel is undocked.
                    mainSplit.setDividerLocation(DiscoveryPeripheralEditor.this.getWidth() - 20);
                }
                else
                {
                    // Restores the tracked location, or 730 if none is stored, before enabling the
                    // split again.
                    mainSplit.setDividerLocation(DiscoveryPeripheralEditor.this.retrieveHorizontalDividerLocation());
                    mainSplit.setEnabled(true);
                }
            }
        });

        return mainSplit;
    }

    protected JSplitPane createHorizontalSplitPane(JComponent left, JComponent right)
    {
        // A one-pixel light gray line on the right edge of the left component works as the
        // separator.
        left.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, Color.lightGray));

        JSplitPane result = new SeamlessSplitPanel(JSplitPane.HORIZONTAL_SPLIT);
        result.setDividerLocation(retrieveHorizontalDividerLocation());
        // With weight 0.7 the left side gets 70% of any extra width when the split is resized.
        result.setResizeWeight(0.7f);
        result.setLeftComponent(left);
        result.setRightComponent(right);
        // Registered under the same key that retrieveHorizontalDividerLocation reads.
        m_context.getUIStateTracker().trackSplitPane(result, KEY_HORIZONTAL_DIVIDER_LOCATION);

        return result;
    }

    protected int retrieveHorizontalDividerLocation()
    {
        // Returns the stored value for the key, or 730 when none is stored.
        return m_context.getUIStateTracker().get(KEY_HORIZONTAL_DIVIDER_LOCATION, 730);
    }
}
