/* Stand-in for the classic UI library's property page (com.mc.classic.ui.components.property); written from
   this plug-in's callers, which only name the type. */
package com.mc.classic.ui.components.property;

import javax.swing.JPanel;

/**
 * One page of an object's property dialog.
 */
public class PropertyDialogPage extends JPanel
{
    private static final long serialVersionUID = 1L;
}
