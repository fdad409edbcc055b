/* Stand-in for the classic UI library's phone view
   (com.mc.classic.ui.components.phone.PhoneOuterPanelAdapter); written from this plug-in's callers. */
package com.mc.classic.ui.components.phone;

import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.common.device_bridge.DeviceImageUtils;
import com.mc.obmodel.Device;
import com.mc.obmodel.DeviceType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A plain drawing of the device's phone: body, screen (the device name and LCD size) and keypad, with an optional console (text lines) below. It repaints on the model's
 * DEVICEMODEL_REPAINT. The three flags of the constructor are kept; only the console is drawn.
 */
public class PhoneOuterPanelAdapter extends JPanel
{
    private static final long serialVersionUID = 1L;

    private static final int PHONE_WIDTH = 220;
    private static final int PHONE_HEIGHT = 440;

    private final LegacyDeviceModel m_model;
    private final JTextArea m_console = new JTextArea(5, 20);
    private final JScrollPane m_consolePane = new JScrollPane(m_console);

    public PhoneOuterPanelAdapter(LegacyDeviceModel model, String name, boolean showToolbar, boolean showKeys,
        boolean showConsole)
    {
        super(new BorderLayout());
        m_model = model;
        m_console.setEditable(false);
        add(new PhoneDrawing(), BorderLayout.CENTER);
        add(m_consolePane, BorderLayout.SOUTH);
        m_consolePane.setVisible(showConsole);
        model.addPropertyChangeListener(new PropertyChangeListener()
        {
            @Override
            public void propertyChange(PropertyChangeEvent e)
            {
                repaint();
            }
        }, LegacyDeviceModel.DEVICEMODEL_REPAINT);
    }

    public LegacyDeviceModel getDeviceModel()
    {
        return m_model;
    }

    public void setConsoleVisible(boolean visible)
    {
        m_consolePane.setVisible(visible);
        revalidate();
    }

    /** Called when the phone is no longer shown; the drawing needs nothing then. */
    public void phoneInvisible()
    {
    }

    private class PhoneDrawing extends JPanel
    {
        private static final long serialVersionUID = 1L;

        PhoneDrawing()
        {
            setPreferredSize(new Dimension(PHONE_WIDTH + 20, PHONE_HEIGHT + 20));
            setOpaque(false);
        }

        @Override
        protected void paintComponent(Graphics g)
        {
            super.paintComponent(g);
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            int x = 10, y = 10;
            g2.setColor(new Color(60, 60, 60));
            g2.fillRoundRect(x, y, PHONE_WIDTH, PHONE_HEIGHT, 40, 40);

            Device device = m_model.getDevice();
            Dimension lcd = DeviceImageUtils.getLcdImageSize(device);
            int screenWidth = PHONE_WIDTH - 30;
            int screenHeight = Math.min(260, Math.max(40, screenWidth * lcd.height / Math.max(1, lcd.width)));
            int sx = x + 15, sy = y + 40;
            g2.setColor(new Color(30, 60, 90));
            g2.fillRect(sx, sy, screenWidth, screenHeight);
            g2.setColor(Color.white);
            g2.setFont(g2.getFont().deriveFont(Font.BOLD, 12f));
            g2.drawString(String.valueOf(device.getName()), sx + 8, sy + 20);
            g2.setFont(g2.getFont().deriveFont(Font.PLAIN, 11f));
            DeviceType type = device.getDeviceType();
            g2.drawString(type != null ? type.getName() : "no device type", sx + 8, sy + 36);
            g2.drawString("LCD " + lcd.width + " x " + lcd.height, sx + 8, sy + 52);

            g2.setColor(new Color(110, 110, 110));
            int keyTop = sy + screenHeight + 20;
            for (int row = 0; row < 4 && keyTop + row * 28 + 20 < y + PHONE_HEIGHT; row++)
                for (int col = 0; col < 3; col++)
                    g2.fillRoundRect(sx + 10 + col * 58, keyTop + row * 28, 46, 20, 8, 8);
            g2.dispose();
        }
    }
}
