/* Stand-in for the maker's message container interface (com.mc.ui.framework.ui_messages.MessageContainer);
   written from this plug-in's callers. */
package com.mc.ui.framework.ui_messages;

/** Something that can show user messages. */
public interface MessageContainer
{
    void addMessage(UIMessage message);
}
