/* Stand-in for the maker's "new named object" dialog
   (com.mc.ui.framework.components.dialogs.NewNamedInstanceDialog); written from this plug-in's callers. */
package com.mc.ui.framework.components.dialogs;

import com.mc.ui.framework.Context;
import com.mc.ui.framework.components.labels.TinyBusyLabel;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.KeyboardFocusManager;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A modal dialog asking for the name of a new object. The header shows caption, icon and the
 * current validation error; m_contentPanel holds the name label and field (subclasses may lay it
 * out again and add fields); OK is enabled only while revalidateParameters() finds no error
 * (by default: the name is not empty and not one of the known names, ignoring case).
 *
 * Use: showDialog(), then waitUntilDisposeRequested() (true when OK was pressed); with
 * setDisposeOnOK(false) the dialog stays open after OK, e.g. to show setBusy(true) while the new
 * object is created, until hideDialog().
 */
public class NewNamedInstanceDialog extends JDialog
{
    private static final long serialVersionUID = 1L;

    protected final Context m_context;
    protected final JPanel m_contentPanel;
    protected final JLabel m_nameLabel;
    protected final JTextField m_nameField;
    protected final JButton m_okButton;
    protected final JButton m_cancelButton;

    private final JLabel m_captionLabel = new JLabel();
    private final JLabel m_errorLabel = new JLabel(" ");
    private final TinyBusyLabel m_busyLabel = new TinyBusyLabel();
    private Collection<String> m_knownNames = Collections.emptyList();
    private boolean m_disposeOnOK = true;
    private volatile boolean m_okClicked = false;
    private volatile CountDownLatch m_disposeRequested = new CountDownLatch(1);
    private SecondaryLoop m_secondaryLoop;

    public NewNamedInstanceDialog(String title, Context context)
    {
        super(activeWindow(), title, ModalityType.APPLICATION_MODAL);
        m_context = context;

        m_captionLabel.setFont(m_captionLabel.getFont().deriveFont(Font.BOLD, m_captionLabel.getFont().getSize2D() + 2f));
        m_captionLabel.setIconTextGap(10);
        m_errorLabel.setForeground(new Color(170, 0, 0));
        JPanel header = new JPanel(new BorderLayout(0, 4));
        header.setBackground(Color.white);
        header.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(0, 0, 1, 0, Color.lightGray),
                BorderFactory.createEmptyBorder(10, 11, 10, 11)));
        header.add(m_captionLabel, BorderLayout.NORTH);
        header.add(m_errorLabel, BorderLayout.CENTER);

        m_nameLabel = new JLabel("Name:");
        m_nameField = new JTextField(25);
        m_contentPanel = new JPanel(new BorderLayout(5, 0));
        m_contentPanel.setBorder(BorderFactory.createEmptyBorder(11, 11, 11, 11));
        m_contentPanel.add(m_nameLabel, BorderLayout.WEST);
        m_contentPanel.add(m_nameField, BorderLayout.CENTER);
        m_nameField.getDocument().addDocumentListener(new DocumentListener()
        {
            @Override
            public void insertUpdate(DocumentEvent e) { handleNameChanged(m_nameField.getText()); }

            @Override
            public void removeUpdate(DocumentEvent e) { handleNameChanged(m_nameField.getText()); }

            @Override
            public void changedUpdate(DocumentEvent e) { handleNameChanged(m_nameField.getText()); }
        });

        m_okButton = new JButton("OK");
        m_cancelButton = new JButton("Cancel");
        m_okButton.setEnabled(false);
        m_okButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                handleOK();
            }
        });
        m_cancelButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                handleCancel();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(m_busyLabel);
        buttons.add(m_okButton);
        buttons.add(m_cancelButton);
        buttons.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.lightGray));

        JPanel root = new JPanel(new BorderLayout());
        root.add(header, BorderLayout.NORTH);
        root.add(m_contentPanel, BorderLayout.CENTER);
        root.add(buttons, BorderLayout.SOUTH);
        setContentPane(root);
        getRootPane().setDefaultButton(m_okButton);
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
        getRootPane().getActionMap().put("cancel", new AbstractAction()
        {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e)
            {
                handleCancel();
            }
        });
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent e)
            {
                handleCancel();
            }
        });
    }

    public void setCaption(String caption)
    {
        m_captionLabel.setText(caption);
    }

    public void setIcon(Icon icon)
    {
        m_captionLabel.setIcon(icon);
    }

    public void setBusyLabel(String text)
    {
        m_busyLabel.setText(text);
    }

    /** Shows the busy label and locks the inputs, or the reverse. Any thread. */
    public void setBusy(final boolean busy)
    {
        UIThreadUtils.runInUIThread(new Runnable()
        {
            @Override
            public void run()
            {
                m_busyLabel.setBusy(busy);
                m_busyLabel.setVisible(busy);
                m_nameField.setEnabled(!busy);
                m_okButton.setEnabled(!busy && getError() == null);
                m_cancelButton.setEnabled(!busy);
            }
        });
    }

    /** Shows the validation error in the header; null clears it. */
    public void setError(String error)
    {
        m_errorLabel.setText(error == null ? " " : error);
    }

    public String getError()
    {
        String text = m_errorLabel.getText();
        return text == null || text.trim().isEmpty() ? null : text;
    }

    public void setKnownNames(Collection<String> knownNames)
    {
        m_knownNames = knownNames == null ? Collections.<String>emptyList() : knownNames;
    }

    public void setDisposeOnOK(boolean disposeOnOK)
    {
        m_disposeOnOK = disposeOnOK;
    }

    /** The name typed, without surrounding spaces. */
    public String getSelectedName()
    {
        return m_nameField.getText().trim();
    }

    /** The error for the name, or null when it may be used. */
    protected String validateName(String name)
    {
        if (name == null || name.trim().isEmpty())
            return "Please enter a name";
        for (String known : m_knownNames)
            if (known != null && known.trim().equalsIgnoreCase(name.trim()))
                return "The name \"" + name.trim() + "\" is already in use";
        return null;
    }

    /** Called on each change of the name field. */
    protected void handleNameChanged(String newText)
    {
        revalidateParameters();
    }

    /** Validates the input, enables OK accordingly and shows the error. */
    protected void revalidateParameters()
    {
        String error = validateName(m_nameField.getText());
        m_okButton.setEnabled(error == null);
        m_okButton.setToolTipText(error == null ? m_okButton.getText() : error);
        setError(error);
    }

    /** Shows the dialog and returns at once; wait with waitUntilDisposeRequested(). Any thread. */
    public void showDialog()
    {
        m_okClicked = false;
        m_disposeRequested = new CountDownLatch(1);
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                m_busyLabel.setVisible(false);
                revalidateParameters();
                pack();
                setLocationRelativeTo(getOwner());
                m_nameField.requestFocusInWindow();
                setVisible(true);
            }
        });
    }

    /** Blocks until OK, Cancel or closing the window; true when OK was pressed. */
    public boolean waitUntilDisposeRequested()
    {
        if (SwingUtilities.isEventDispatchThread())
        {
            // Keep the UI running while waiting on the UI thread.
            if (m_disposeRequested.getCount() > 0)
            {
                m_secondaryLoop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
                m_secondaryLoop.enter();
            }
        }
        else
        {
            try
            {
                m_disposeRequested.await();
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return m_okClicked;
    }

    /** Hides and disposes the dialog. Any thread. */
    public void hideDialog()
    {
        UIThreadUtils.runInUIThread(new Runnable()
        {
            @Override
            public void run()
            {
                setVisible(false);
                dispose();
            }
        });
    }

    private void handleOK()
    {
        if (!m_okButton.isEnabled())
            return;
        m_okClicked = true;
        if (m_disposeOnOK)
            hideDialog();
        requestDispose();
    }

    private void handleCancel()
    {
        if (!m_cancelButton.isEnabled())
            return;
        m_okClicked = false;
        hideDialog();
        requestDispose();
    }

    private void requestDispose()
    {
        m_disposeRequested.countDown();
        if (m_secondaryLoop != null)
        {
            m_secondaryLoop.exit();
            m_secondaryLoop = null;
        }
    }

    private static Window activeWindow()
    {
        Window window = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        if (window == null)
        {
            for (Window candidate : Window.getWindows())
                if (candidate.isShowing())
                    return candidate;
        }
        return window;
    }
}
