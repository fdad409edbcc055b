/* Stand-in for the maker's message strip (com.mc.ui.framework.ui_messages.SliderMessagesHome);
   written from this plug-in's callers. */
package com.mc.ui.framework.ui_messages;

import com.mc.common.Log;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A strip of message rows placed above a view. Each added message shows its text in a row with a
 * close button; the newest is at the top, and beyond the maximum the oldest row is dropped. The
 * strip is hidden while it holds no message. Safe to call from any thread.
 */
public class SliderMessagesHome extends JPanel implements MessageContainer
{
    private static final long serialVersionUID = 1L;
    private static final int DEFAULT_MAX_MESSAGES = 3;

    private final int m_maxMessages;
    private final List<JPanel> m_rows = new ArrayList<JPanel>();

    public SliderMessagesHome()
    {
        this(DEFAULT_MAX_MESSAGES);
    }

    public SliderMessagesHome(int maxMessages)
    {
        m_maxMessages = Math.max(1, maxMessages);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setVisible(false);
    }

    @Override
    public void addMessage(final UIMessage message)
    {
        if (message == null)
            throw new IllegalArgumentException("No message specified");
        Log.info((message.isError() ? "UI error message: " : "UI message: ") + message.getText());
        UIThreadUtils.runInUIThread(new Runnable()
        {
            @Override
            public void run()
            {
                showMessage(message);
            }
        });
    }

    /** Texts of the messages shown, newest first. */
    public List<String> getMessageTexts()
    {
        List<String> result = new ArrayList<String>();
        for (JPanel row : m_rows)
            result.add(((JLabel) row.getComponent(0)).getText());
        return result;
    }

    private void showMessage(UIMessage message)
    {
        final JPanel row = new JPanel(new BorderLayout(5, 0));
        row.setBackground(message.getColor());
        row.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(0, 0, 1, 0, Color.lightGray),
                BorderFactory.createEmptyBorder(3, 6, 3, 3)));
        JLabel textLabel = new JLabel(message.getText());
        textLabel.setToolTipText(message.getText());
        if (message.isError())
            textLabel.setForeground(new Color(150, 0, 0));
        JButton closeButton = new JButton("x");
        closeButton.setMargin(new Insets(0, 4, 0, 4));
        closeButton.setFocusable(false);
        closeButton.setToolTipText("Close");
        closeButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                removeRow(row);
            }
        });
        row.add(textLabel, BorderLayout.CENTER);
        row.add(closeButton, BorderLayout.EAST);

        m_rows.add(0, row);
        add(row, 0);
        while (m_rows.size() > m_maxMessages)
            removeRow(m_rows.get(m_rows.size() - 1));
        refresh();
    }

    private void removeRow(JPanel row)
    {
        m_rows.remove(row);
        remove(row);
        refresh();
    }

    private void refresh()
    {
        setVisible(!m_rows.isEmpty());
        revalidate();
        repaint();
        if (getParent() != null)
        {
            getParent().revalidate();
            getParent().repaint();
        }
    }
}
