/* Stand-in for the studio's common dialogs (part of the host studio, com.mc.studio); written from this
   plug-in's callers. */
package com.mc.studio;

import com.mc.common.Log;

import java.awt.Component;
import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

/**
 * Message boxes over the main window. Each message is also logged; without a display only the log
 * line is written.
 */
public class DialogCommon
{
    private final Component m_owner;

    public DialogCommon(Component owner)
    {
        m_owner = owner;
    }

    public void errorMessage(String message)
    {
        Log.error(message);
        if (!GraphicsEnvironment.isHeadless())
            JOptionPane.showMessageDialog(m_owner, message, "Error", JOptionPane.ERROR_MESSAGE);
    }
}
