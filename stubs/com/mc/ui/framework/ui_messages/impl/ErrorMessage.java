/* Stand-in for the maker's error message (com.mc.ui.framework.ui_messages.impl.ErrorMessage);
   written from this plug-in's callers. */
package com.mc.ui.framework.ui_messages.impl;

import com.mc.ui.framework.Context;
import com.mc.ui.framework.ui_messages.UIMessage;

import java.awt.Color;

public class ErrorMessage extends UIMessage
{
    public ErrorMessage(String text, Context context)
    {
        super(text, context);
    }

    @Override
    public boolean isError()
    {
        return true;
    }

    @Override
    public Color getColor()
    {
        return new Color(255, 215, 215);
    }
}
