/* Stand-in for the maker's framework UI constants (com.mc.ui.framework.UIDefines);
   written from this plug-in's callers. */
package com.mc.ui.framework;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * Colours, borders and small tree images. The images are drawn in code (16 x 16) so they need no
 * resource files; callers wrap them with new ImageIcon(...).
 */
public class UIDefines extends CommonUIDefines
{
    public static final Color COLOR_DEVICE_BACKGOUND = new Color(236, 236, 236);

    public static final Border INSET_EMPTY_BORDER = BorderFactory.createEmptyBorder(5, 5, 5, 5);

    /** Magnifying glass: the discovery root. */
    public static final Image IMG_DISCOVER = drawImage(0);
    /** Server box: an ensemble server. */
    public static final Image IMG_ENSEMBLE = drawImage(1);
    /** Phone outline: a device (first LCD). */
    public static final Image IMG_DEVICE = drawImage(2);
    /** Phone with a filled screen: a device's second LCD. */
    public static final Image IMG_DEVICE_FRONT = drawImage(3);

    protected UIDefines()
    {
    }

    private static Image drawImage(int kind)
    {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(60, 90, 140));
        g.setStroke(new BasicStroke(1.5f));
        switch (kind)
        {
            case 0:
                g.drawOval(2, 2, 9, 9);
                g.drawLine(10, 10, 14, 14);
                break;
            case 1:
                g.drawRect(3, 1, 10, 14);
                g.drawLine(5, 5, 11, 5);
                g.drawLine(5, 8, 11, 8);
                break;
            case 2:
                g.drawRoundRect(4, 1, 8, 14, 3, 3);
                g.drawLine(6, 12, 10, 12);
                break;
            default:
                g.drawRoundRect(4, 1, 8, 14, 3, 3);
                g.fillRect(6, 3, 5, 7);
                break;
        }
        g.dispose();
        return image;
    }
}
