/* Stand-in for the device access library's device list
   (com.mc.device.access.views.device.list.DeviceListPane); written from this plug-in's callers. */
package com.mc.device.access.views.device.list;

import com.mc.common.Log;
import com.mc.common.util.ListenerSupport;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.DeviceFilter;
import com.mc.device.access.DevicePopupProvider;
import com.mc.device.access.controllers.DeviceController;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * A list of the lab devices in the context's database. refresh() reads the devices again on a
 * background thread, keeps those every filter accepts and shows them; the refresh listeners are told
 * when it starts and ends. The first refresh runs right after construction (once the creator has
 * added its filters and listeners). A right click selects the device under the pointer and shows
 * the popup provider's menu for it. Mouse listeners added to the pane also get the list's mouse
 * events (e.g. double clicks); getSelectedDeviceController gives the selected device.
 */
public class DeviceListPane extends JPanel
{
    private static final long serialVersionUID = 1L;

    private final DeviceAccessContext m_context;
    private final DefaultListModel<DeviceController> m_listModel = new DefaultListModel<DeviceController>();
    private final JList<DeviceController> m_list = new JList<DeviceController>(m_listModel);
    private final JScrollPane m_scrollPane = new JScrollPane(m_list);
    private final ListenerSupport<ListRefreshListener> m_refreshListeners =
        new ListenerSupport<ListRefreshListener>("list refresh listeners");
    private final AtomicInteger m_refreshCount = new AtomicInteger();
    private volatile DeviceFilter[] m_filters = new DeviceFilter[0];
    private volatile DevicePopupProvider m_popupProvider;

    public DeviceListPane(DeviceAccessContext context)
    {
        super(new BorderLayout());
        if (context == null)
            throw new IllegalArgumentException("No context specified");
        m_context = context;

        m_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        m_list.setCellRenderer(new DefaultListCellRenderer()
        {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
                boolean cellHasFocus)
            {
                Object text = (value instanceof DeviceController) ? ((DeviceController) value).getDisplayName() : value;
                return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
            }
        });
        m_list.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mousePressed(MouseEvent e)
            {
                if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e))
                    showPopup(e);
            }
        });
        add(m_scrollPane, BorderLayout.CENTER);

        SwingUtilities.invokeLater(this::refresh);
    }

    public void setFilters(DeviceFilter[] filters)
    {
        m_filters = (filters != null) ? filters.clone() : new DeviceFilter[0];
    }

    public void setDevicePopupProvider(DevicePopupProvider provider)
    {
        m_popupProvider = provider;
    }

    public void addListRefreshListener(ListRefreshListener listener)
    {
        m_refreshListeners.addListener(listener);
    }

    /** Removes the borders of the pane and its scroll pane. */
    public void removeBorder()
    {
        setBorder(null);
        m_scrollPane.setBorder(null);
    }

    @Override
    public synchronized void addMouseListener(MouseListener listener)
    {
        super.addMouseListener(listener);
        m_list.addMouseListener(listener);
    }

    @Override
    public synchronized void removeMouseListener(MouseListener listener)
    {
        super.removeMouseListener(listener);
        m_list.removeMouseListener(listener);
    }

    public DeviceController getSelectedDeviceController()
    {
        return m_list.getSelectedValue();
    }

    /** The devices shown now, in list order. */
    public List<DeviceController> getDeviceControllers()
    {
        List<DeviceController> result = new ArrayList<DeviceController>();
        for (int i = 0; i < m_listModel.size(); i++)
            result.add(m_listModel.get(i));
        return result;
    }

    public JList<DeviceController> getList()
    {
        return m_list;
    }

    /**
     * Reads and filters the devices on a background thread, then shows them on the Swing thread
     * (keeping the selection when the device is still listed). When refreshes overlap, only the
     * last one updates the list and reports the end.
     */
    public void refresh()
    {
        final int refreshNumber = m_refreshCount.incrementAndGet();
        fireRefreshState(true);
        Thread thread = new Thread(() -> {
            List<DeviceController> devices = new ArrayList<DeviceController>();
            try
            {
                for (DeviceController device : m_context.getDeviceControllers())
                    if (isAccepted(device))
                        devices.add(device);
            }
            catch (RuntimeException e)
            {
                Log.error("Unable to read the device list", e);
            }
            SwingUtilities.invokeLater(() -> {
                if (refreshNumber != m_refreshCount.get())
                    return;
                showDevices(devices);
                fireRefreshState(false);
            });
        }, "DeviceListRefresh");
        thread.setDaemon(true);
        thread.start();
    }

    private boolean isAccepted(DeviceController device)
    {
        for (DeviceFilter filter : m_filters)
            if (!filter.accept(device))
                return false;
        return true;
    }

    private void showDevices(List<DeviceController> devices)
    {
        DeviceController selected = m_list.getSelectedValue();
        m_listModel.clear();
        for (DeviceController device : devices)
            m_listModel.addElement(device);
        if (selected != null && devices.contains(selected))
            m_list.setSelectedValue(selected, true);
    }

    private void fireRefreshState(final boolean isRefreshing)
    {
        m_refreshListeners.fire(listener -> listener.listRefreshStateChanged(isRefreshing));
    }

    private void showPopup(MouseEvent e)
    {
        int index = m_list.locationToIndex(e.getPoint());
        if (index < 0)
            return;
        Rectangle cell = m_list.getCellBounds(index, index);
        if (cell == null || !cell.contains(e.getPoint()))
            return;
        m_list.setSelectedIndex(index);
        DevicePopupProvider provider = m_popupProvider;
        if (provider == null)
            return;
        JPopupMenu popup = provider.getPopupMenu(m_listModel.get(index));
        if (popup != null)
            popup.show(m_list, e.getX(), e.getY());
    }
}
