/* Stand-in for the maker's toolbar button with a drop-down menu
   (com.mc.ui.framework.components.buttons.ToolbarPopupButton); written from this plug-in's callers. */
package com.mc.ui.framework.components.buttons;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

/**
 * A toolbar button that, when pressed, asks buildPopupMenu() for a fresh menu and shows it below
 * itself. Its text ends with a small down arrow.
 */
public abstract class ToolbarPopupButton extends ToolbarButton
{
    private static final long serialVersionUID = 1L;
    private static final String ARROW = " \u25BE";

    public ToolbarPopupButton(ButtonAlign align)
    {
        this(align, null);
    }

    public ToolbarPopupButton(ButtonAlign align, String text)
    {
        super(align, text);
        addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                showPopupMenu();
            }
        });
    }

    /** Builds the menu each time the button is pressed; null or an empty menu shows nothing. */
    protected abstract JPopupMenu buildPopupMenu();

    @Override
    public void setText(String text)
    {
        super.setText(text == null || text.isEmpty() || text.endsWith(ARROW) ? text : text + ARROW);
    }

    public void showPopupMenu()
    {
        JPopupMenu menu = buildPopupMenu();
        if (menu != null && menu.getComponentCount() > 0)
            menu.show(this, 0, getHeight());
    }
}
