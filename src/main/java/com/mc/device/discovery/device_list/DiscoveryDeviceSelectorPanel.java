/*
 * Swing panel that lists the devices of the default device access context under a filter toolbar,
 * with a message area on top. Each edit of the filter field stores the text in a shared
 * AtomicReference that the list's name filter reads, then refreshes the list. While the list
 * reports a refresh, a busy label is shown; that update runs on the UI thread. A left double click
 * or the Open popup entry runs a background action that loads the device model and passes the
 * device and an LCD index to the DeviceSelectPanel.
 */
package com.mc.device.discovery.device_list;

import com.mc.common.resource.Messages;
import com.mc.common.util.DocumentListenerAdapter;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.DeviceFilter;
import com.mc.device.access.DeviceModelManager;
import com.mc.device.access.DevicePopupProvider;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.utils.DeviceNameFilter;
import com.mc.device.access.views.device.list.DeviceListPane;
import com.mc.device.access.views.device.list.ListRefreshListener;
import com.mc.device.discovery.DeviceSelectPanel;
import com.mc.device.discovery.DiscoveryContext;
import com.mc.device.discovery.features.peripherals.actions.CreatePeripheral;
import com.mc.device.discovery.features.peripherals.actions.OpenPeripheral;
import com.mc.obmodel.Device;
import com.mc.obmodel.Peripheral;
import com.mc.ui.framework.actions.BackgroundActionBase;
import com.mc.ui.framework.components.labels.TinyBusyLabel;
import com.mc.ui.framework.components.panels.ToolbarPanel;
import com.mc.ui.framework.ui_messages.MessageContainer;
import com.mc.ui.framework.ui_messages.SliderMessagesHome;
import com.mc.ui.framework.ui_messages.UIMessage;
import com.mc.ui.framework.utils.ContextMenuUtils;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;

import net.miginfocom.swing.MigLayout;

/**
 * Serves as a MessageContainer by forwarding each message to the slider area at the top of the
 * panel.
 */
public class DiscoveryDeviceSelectorPanel
        extends JPanel
        implements MessageContainer {
    private static final long serialVersionUID = 1L;

    private final SliderMessagesHome m_messagesHome;
    private final DeviceSelectPanel m_deviceSelection;
    private final TinyBusyLabel m_refreshingLabel;
    /**
     * Current filter text, shared with the DeviceNameFilter built in the constructor so that both
     * read the same reference; it is null until the filter field is first edited.
     */
    private final AtomicReference<String> m_filteredName =
            new AtomicReference<>();
    private final DeviceListPane m_deviceList;
	private final DiscoveryContext m_context;

    public DiscoveryDeviceSelectorPanel(
    		DeviceSelectPanel deviceSelection,
    		DiscoveryContext context) {
        // Both arguments are required: a null for either throws IllegalArgumentException before
        // any component is built.
        if (deviceSelection == null) {
            throw new IllegalArgumentException(
                    "No device select panel specified");
        }

        if (context == null) {
            throw new IllegalArgumentException(
                    "No context specified");
        }

        m_deviceSelection = deviceSelection;
        m_context = context;
        m_messagesHome = new SliderMessagesHome();
        m_refreshingLabel = new TinyBusyLabel();
        // The busy label starts hidden and idle; only handleNewRefreshState changes it.
        m_refreshingLabel.setVisible(false);
        m_refreshingLabel.setBusy(false);
        m_deviceList = new DeviceListPane(
                DeviceAccessContext.getDefaultContext());
        // Replaces the list's own border with a single light-gray top line, so the list sits under
        // the filter toolbar inside the outer line border.
        m_deviceList.removeBorder();
        m_deviceList.setBorder(BorderFactory.createMatteBorder(
                1, 0, 0, 0, Color.lightGray));
        m_deviceList.setFilters(new DeviceFilter[]{
                new DeviceNameFilter(m_filteredName)
        });
        m_deviceList.setDevicePopupProvider(new DevicePopupProvider() {
            @Override
            public JPopupMenu getPopupMenu(DeviceController device) {
                return buildPopupMenu(device);
            }
        });
        m_deviceList.addListRefreshListener(new ListRefreshListener() {
            @Override
            public void listRefreshStateChanged(boolean isRefreshing) {
                handleNewRefreshState(isRefreshing);
            }
        });
        m_deviceList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Only a left-button double click opens the selected device; single clicks and
                // other buttons do nothing here.
                if ((e.getButton() == MouseEvent.BUTTON1) &&
                    (e.getClickCount() == 2)) {
                    handleDoubleClick();
                }
            }
        });
        final JLabel filterLabel = new JLabel("Filter:");
        final JTextField filterField = new JTextField("");
        filterField.setColumns(20);
        // Each reported document change passes the whole field text to handleFilterChange, so the
        // list follows every keystroke.
        filterField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            @Override
            public void documentChanged(DocumentEvent e) {
                handleFilterChange(filterField.getText());
            }
        });
        // One row with three columns, label, growing text field and busy label, with gaps of 5, 5,
        // 7 and 5 between and around them.
        ToolbarPanel filterPanel = new ToolbarPanel(
                new MigLayout("fillx",
                        "5[]5[]7[]5",
                        "5[]5"));
        filterPanel.add(filterLabel, "shrinkx");
        filterPanel.add(filterField, "growx");
        filterPanel.add(m_refreshingLabel, "shrinkx");
        // No gaps: one column and two rows, with the toolbar on top and the list growing to fill
        // the rest.
        JPanel devicesPanel = new JPanel(new MigLayout("fill",
                "0[]0", "0[]0[]0"));
        devicesPanel.setBorder(BorderFactory.createLineBorder(Color.lightGray));
        devicesPanel.add(filterPanel, "growx, wrap");
        devicesPanel.add(m_deviceList, "grow, wrap");
        setLayout(new BorderLayout());
        add(m_messagesHome, BorderLayout.NORTH);
        add(devicesPanel, BorderLayout.CENTER);
    }

    @Override
    public void addMessage(UIMessage message) {
        m_messagesHome.addMessage(message);
    }

    /**
     * The shared reference is updated before the refresh, so that refresh filters by the new text.
     */
    protected void handleFilterChange(String newFilter) {
        m_filteredName.set(newFilter);
        m_deviceList.refresh();
    }

    /**
     * Asks the controller to start loading, then checks isLoaded: an unloaded device gets only
     * Open, a separator and a disabled loading item, while a loaded one also gets the secondary
     * LCD entry and the peripherals submenu.
     */
    protected JPopupMenu buildPopupMenu(DeviceController device) {
        device.startLoadingDevice();
        JMenu deviceMenu = new JMenu();
        deviceMenu.add(new OpenDiscoveryDevice(device, 0));

        if (device.isLoaded()) {
            Device obDevice = device.getModel().getDevice();

            // A nonzero second LCD ID adds a second Open entry that uses LCD index 1.
            if (obDevice.getSecondLcdID() != 0) {
                deviceMenu.add(new OpenDiscoveryDevice(device, 1));
            }

            JMenu peripheralsMenu = new JMenu("Peripherals");

            for (Peripheral peripheral: obDevice.getPeripherals()) {
                peripheralsMenu.add(new OpenPeripheral(peripheral, m_context));
            }

            // The separator appears only when existing peripherals are listed above the New
            // Peripheral item.
            if (obDevice.getPeripherals().length > 0) {
                peripheralsMenu.add(new JSeparator());
            }

            peripheralsMenu.add(new CreatePeripheral(obDevice, m_context));
            deviceMenu.add(peripheralsMenu);
        } else {
            JMenuItem menuItem = new JMenuItem(Messages.MSG_COMPONENT_LOADING);
            menuItem.setEnabled(false);
            deviceMenu.addSeparator();
            deviceMenu.add(menuItem);
        }

        // The menu is built as a JMenu so the items can be assembled in one place, then
        // ContextMenuUtils converts it into the popup.
        return ContextMenuUtils.toPopupMenu(deviceMenu);
    }

    /**
     * The label is changed through runInUIThread, so Swing components are touched on the UI thread
     * whichever thread reports the state.
     */
    private void handleNewRefreshState(final boolean isRefreshing) {
        UIThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                m_refreshingLabel.setVisible(isRefreshing);
                m_refreshingLabel.setBusy(isRefreshing);
            }
        });
    }

    /**
     * Opens the selected device on its primary LCD, index 0; with no selection nothing happens.
     */
    private void handleDoubleClick() {
        DeviceController device = m_deviceList.getSelectedDeviceController();

        if (device != null) {
            new OpenDiscoveryDevice(device, 0).runInBackground();
        }
    }

    /**
     * Background action that loads the device model through the default context's device manager
     * and only then selects the device in the DeviceSelectPanel at its LCD index.
     */
    private class OpenDiscoveryDevice
            extends BackgroundActionBase {
        private static final long serialVersionUID = 1L;

        private final DeviceController m_device;
        private final int m_lcdNumber;

        private OpenDiscoveryDevice(DeviceController deivce, int lcdNumber) {
            super(retrieveActionName(lcdNumber), DeviceAccessContext.getDefaultContext());
            m_device = deivce;
            m_lcdNumber = lcdNumber;
        }

        @Override
        protected void execute(ActionEvent e) throws Exception {
            DeviceModelManager deviceModelManager =
                    DeviceAccessContext.getDefaultContext().getDeviceManager();
            deviceModelManager.loadDevice(m_device.getModel());
            m_deviceSelection.selectPanel(m_device.getModel().getDevice(), m_lcdNumber);
        }
    }

    /**
     * Index 0 gets the standard Open label; any other index, such as 1 from the popup, gets the
     * secondary LCD label.
     */
    private static String retrieveActionName(int lcdNumber) {
        return (lcdNumber == 0)
                ? Messages.MSG_COMPONENT_OPEN
                : "Open Secondary LCD";
    }
}
