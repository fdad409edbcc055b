/* Stand-in for the maker's one-field input dialog (com.mc.ui.framework.deprecated.SingleInputDialog);
   written from this plug-in's callers. */
package com.mc.ui.framework.deprecated;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * A modal dialog with a message, one labelled text field (hidden input when the label mentions a
 * password), OK and Cancel. getTextInput() shows it and returns the text, or null when cancelled.
 */
public class SingleInputDialog extends JDialog
{
    private static final long serialVersionUID = 1L;

    private final JTextField m_textField;
    private String m_result = null;

    /** @param owner a window or a component inside one (or null) */
    public SingleInputDialog(Object owner, String title, Icon icon, String message, String label, String okText,
            String cancelText)
    {
        super(windowOf(owner), title, ModalityType.APPLICATION_MODAL);
        boolean hidden = label != null && label.toLowerCase().contains("password");
        m_textField = hidden ? new JPasswordField(20) : new JTextField(20);

        JPanel content = new JPanel(new BorderLayout(8, 8));
        content.setBorder(BorderFactory.createEmptyBorder(11, 11, 11, 11));
        JLabel messageLabel = new JLabel(message, icon, JLabel.LEFT);
        content.add(messageLabel, BorderLayout.NORTH);
        JPanel fieldPanel = new JPanel(new BorderLayout(5, 0));
        fieldPanel.add(new JLabel(label == null ? "" : label), BorderLayout.WEST);
        fieldPanel.add(m_textField, BorderLayout.CENTER);
        content.add(fieldPanel, BorderLayout.CENTER);

        JButton okButton = new JButton(okText == null ? "OK" : okText);
        JButton cancelButton = new JButton(cancelText == null ? "Cancel" : cancelText);
        ActionListener ok = new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                m_result = m_textField.getText();
                setVisible(false);
            }
        };
        okButton.addActionListener(ok);
        m_textField.addActionListener(ok);
        cancelButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                m_result = null;
                setVisible(false);
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);
        content.add(buttons, BorderLayout.SOUTH);

        setContentPane(content);
        getRootPane().setDefaultButton(okButton);
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        pack();
        setLocationRelativeTo(getOwner());
    }

    /** Shows the dialog until OK or Cancel; returns the text typed, or null when cancelled. */
    public String getTextInput()
    {
        m_result = null;
        Runnable show = new Runnable()
        {
            @Override
            public void run()
            {
                setVisible(true);
                dispose();
            }
        };
        if (SwingUtilities.isEventDispatchThread())
            show.run();
        else
        {
            try
            {
                SwingUtilities.invokeAndWait(show);
            }
            catch (Exception e)
            {
                return null;
            }
        }
        return m_result;
    }

    static Window windowOf(Object owner)
    {
        if (owner instanceof Window)
            return (Window) owner;
        if (owner instanceof Component)
            return SwingUtilities.getWindowAncestor((Component) owner);
        return null;
    }
}
