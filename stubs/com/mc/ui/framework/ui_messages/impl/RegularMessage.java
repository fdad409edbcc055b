/* Stand-in for the maker's informational message (com.mc.ui.framework.ui_messages.impl.RegularMessage);
   written from this plug-in's callers. */
package com.mc.ui.framework.ui_messages.impl;

import com.mc.ui.framework.Context;
import com.mc.ui.framework.ui_messages.UIMessage;

import java.awt.Color;

public class RegularMessage extends UIMessage
{
    public enum Type
    {
        INFO,
        WARNING
    }

    private final Type m_type;

    public RegularMessage(String text, Type type, Context context)
    {
        super(text, context);
        m_type = type == null ? Type.INFO : type;
    }

    public Type getType()
    {
        return m_type;
    }

    @Override
    public boolean isError()
    {
        return false;
    }

    @Override
    public Color getColor()
    {
        return m_type == Type.WARNING ? new Color(255, 240, 200) : new Color(225, 238, 255);
    }
}
