/* Stand-in for the maker's document listener helper (com.mc.common.util.DocumentListenerAdapter);
   written from this plug-in's callers. */
package com.mc.common.util;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Funnels every kind of document change (insert, remove, attribute change) into documentChanged.
 */
public abstract class DocumentListenerAdapter implements DocumentListener
{
    public abstract void documentChanged(DocumentEvent e);

    @Override
    public void insertUpdate(DocumentEvent e)
    {
        documentChanged(e);
    }

    @Override
    public void removeUpdate(DocumentEvent e)
    {
        documentChanged(e);
    }

    @Override
    public void changedUpdate(DocumentEvent e)
    {
        documentChanged(e);
    }
}
