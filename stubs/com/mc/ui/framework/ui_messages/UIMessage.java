/* Stand-in for the maker's user message (com.mc.ui.framework.ui_messages.UIMessage);
   written from this plug-in's callers. */
package com.mc.ui.framework.ui_messages;

import com.mc.ui.framework.Context;

import java.awt.Color;

/**
 * A short text shown to the user in a message container (e.g. SliderMessagesHome).
 */
public abstract class UIMessage
{
    private final String m_text;
    private final Context m_context;

    protected UIMessage(String text, Context context)
    {
        if (text == null)
            throw new IllegalArgumentException("No message text specified");
        m_text = text;
        m_context = context;
    }

    public String getText()
    {
        return m_text;
    }

    public Context getContext()
    {
        return m_context;
    }

    public abstract boolean isError();

    /** Background colour of the message row. */
    public abstract Color getColor();

    @Override
    public String toString()
    {
        return getText();
    }
}
