/* Stand-in for the maker's small busy indicator (com.mc.ui.framework.components.labels.TinyBusyLabel);
   written from this plug-in's callers. */
package com.mc.ui.framework.components.labels;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.Timer;

/**
 * A label with a small spinning 12 x 12 icon while busy; the icon is blank while idle. Any text
 * set on it shows next to the icon.
 */
public class TinyBusyLabel extends JLabel
{
    private static final long serialVersionUID = 1L;
    private static final int SIZE = 12;
    private static final int SPOKES = 8;

    private boolean m_busy = false;
    private int m_frame = 0;
    private final Timer m_timer;

    public TinyBusyLabel()
    {
        this("");
    }

    public TinyBusyLabel(String text)
    {
        super(text);
        setIcon(new SpinnerIcon());
        m_timer = new Timer(100, new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                m_frame = (m_frame + 1) % SPOKES;
                repaint();
            }
        });
    }

    public boolean isBusy()
    {
        return m_busy;
    }

    public void setBusy(boolean busy)
    {
        m_busy = busy;
        if (busy)
            m_timer.start();
        else
            m_timer.stop();
        repaint();
    }

    @Override
    public void removeNotify()
    {
        m_timer.stop();
        super.removeNotify();
    }

    @Override
    public void addNotify()
    {
        super.addNotify();
        if (m_busy)
            m_timer.start();
    }

    private class SpinnerIcon implements Icon
    {
        @Override
        public void paintIcon(Component c, Graphics g, int x, int y)
        {
            if (!m_busy)
                return;
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setStroke(new BasicStroke(1.6f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            double cx = x + SIZE / 2.0;
            double cy = y + SIZE / 2.0;
            for (int i = 0; i < SPOKES; i++)
            {
                int age = (m_frame - i + SPOKES) % SPOKES;
                int grey = Math.min(220, 60 + age * 25);
                g2.setColor(new Color(grey, grey, grey));
                double angle = 2 * Math.PI * i / SPOKES;
                g2.drawLine((int) Math.round(cx + Math.cos(angle) * 2.5), (int) Math.round(cy + Math.sin(angle) * 2.5),
                        (int) Math.round(cx + Math.cos(angle) * 5.5), (int) Math.round(cy + Math.sin(angle) * 5.5));
            }
            g2.dispose();
        }

        @Override
        public int getIconWidth()
        {
            return SIZE;
        }

        @Override
        public int getIconHeight()
        {
            return SIZE;
        }
    }
}
