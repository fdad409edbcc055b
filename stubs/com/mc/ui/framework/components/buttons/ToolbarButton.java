/* Stand-in for the maker's flat toolbar button (com.mc.ui.framework.components.buttons.ToolbarButton);
   written from this plug-in's callers. */
package com.mc.ui.framework.components.buttons;

import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.SwingConstants;

/**
 * A flat button for toolbars: no border until the pointer is over it. The alignment says on
 * which side of the toolbar it sits and where its contents lean.
 */
public class ToolbarButton extends JButton
{
    private static final long serialVersionUID = 1L;

    public enum ButtonAlign
    {
        LEFT,
        RIGHT
    }

    private final ButtonAlign m_align;

    public ToolbarButton(ButtonAlign align)
    {
        this(align, null);
    }

    public ToolbarButton(ButtonAlign align, String text)
    {
        super(text);
        m_align = align == null ? ButtonAlign.LEFT : align;
        setHorizontalAlignment(m_align == ButtonAlign.LEFT ? SwingConstants.LEFT : SwingConstants.RIGHT);
        setFocusable(false);
        setMargin(new Insets(2, 6, 2, 6));
        setBorderPainted(false);
        setContentAreaFilled(false);
        addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseEntered(MouseEvent e)
            {
                if (isEnabled())
                {
                    setBorderPainted(true);
                    setContentAreaFilled(true);
                }
            }

            @Override
            public void mouseExited(MouseEvent e)
            {
                setBorderPainted(false);
                setContentAreaFilled(false);
            }
        });
    }
}
