/* Stand-in for the maker's status code class (com.mc.common.status.StatusMessage); written from this
   plug-in's callers. */
package com.mc.common.status;

import java.util.ArrayList;
import java.util.List;

/**
 * A status identified by a code string. Every instance is registered when it is created, so
 * resolveMessage can turn a code received from elsewhere back into the shared instance.
 */
public class StatusMessage
{
    private static final List<StatusMessage> s_messages = new ArrayList<StatusMessage>();

    private final String m_statusCode;

    protected StatusMessage(String statusCode)
    {
        if (statusCode == null)
            throw new IllegalArgumentException("No status code specified");

        m_statusCode = statusCode;
        synchronized (s_messages)
        {
            s_messages.add(this);
        }
    }

    public String getStatusCode()
    {
        return m_statusCode;
    }

    /**
     * Finds the registered instance of messageClass (or a subclass) whose status code equals
     * statusCode; returns defaultMessage when there is none.
     */
    protected static StatusMessage resolveMessage(String statusCode, Class<? extends StatusMessage> messageClass,
        StatusMessage defaultMessage)
    {
        synchronized (s_messages)
        {
            for (StatusMessage message : s_messages)
                if (messageClass.isInstance(message) && message.m_statusCode.equals(statusCode))
                    return message;
        }
        return defaultMessage;
    }

    @Override
    public String toString()
    {
        return m_statusCode;
    }
}
