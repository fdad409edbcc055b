/* Stand-in for the maker's dockable panel (com.mc.ui.framework.components.panels.DockablePanel);
   written from this plug-in's callers. */
package com.mc.ui.framework.components.panels;

import com.mc.ui.framework.Context;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A panel (this JPanel: subclasses put their content in it) that lives either docked inside the
 * component returned by getDockedComponent(), or undocked in a window of its own. A header above
 * it has an Undock/Dock button; closing the undocked window docks the panel again. Listeners hear
 * each change of state.
 */
public class DockablePanel extends JPanel
{
    private static final long serialVersionUID = 1L;

    public interface DockStateListener
    {
        void dockStateChanged(boolean isDocked);
    }

    private final String m_id;
    private final Context m_context;
    private final List<DockStateListener> m_dockStateListeners = new CopyOnWriteArrayList<DockStateListener>();
    private final JPanel m_dockedComponent = new JPanel(new BorderLayout());
    private final JPanel m_contentHolder = new JPanel(new BorderLayout());
    private final JLabel m_titleLabel = new JLabel();
    private final JButton m_dockButton = new JButton("Undock");
    private final JLabel m_undockedLabel = new JLabel("Undocked", JLabel.CENTER);
    private JFrame m_undockedWindow;
    private boolean m_docked = true;

    public DockablePanel(String id, Context context)
    {
        super(new BorderLayout());
        m_id = id;
        m_context = context;

        JPanel header = new JPanel(new BorderLayout());
        header.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(0, 0, 1, 0, Color.lightGray),
                BorderFactory.createEmptyBorder(2, 6, 2, 2)));
        m_dockButton.setFocusable(false);
        m_dockButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                if (isDocked())
                    undock();
                else
                    dock();
            }
        });
        header.add(m_titleLabel, BorderLayout.CENTER);
        header.add(m_dockButton, BorderLayout.EAST);

        m_contentHolder.add(header, BorderLayout.NORTH);
        m_contentHolder.add(this, BorderLayout.CENTER);
        m_dockedComponent.add(m_contentHolder, BorderLayout.CENTER);
        m_undockedLabel.setForeground(Color.gray);
    }

    public String getID()
    {
        return m_id;
    }

    public Context getContext()
    {
        return m_context;
    }

    public void setTitle(String title)
    {
        m_titleLabel.setText(title);
    }

    /** The component to place in the editor; it holds the panel while docked. */
    public JComponent getDockedComponent()
    {
        return m_dockedComponent;
    }

    public boolean isDocked()
    {
        return m_docked;
    }

    public void addDockStateListener(DockStateListener listener)
    {
        m_dockStateListeners.add(listener);
    }

    /** Moves the panel into a window of its own. */
    public void undock()
    {
        UIThreadUtils.runInUIThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (!m_docked)
                    return;
                m_docked = false;
                m_dockedComponent.remove(m_contentHolder);
                m_dockedComponent.add(m_undockedLabel, BorderLayout.CENTER);
                m_dockedComponent.revalidate();
                m_dockedComponent.repaint();

                Window owner = SwingUtilities.getWindowAncestor(m_dockedComponent);
                m_undockedWindow = new JFrame(m_titleLabel.getText() == null ? "" : m_titleLabel.getText());
                m_undockedWindow.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
                m_undockedWindow.addWindowListener(new WindowAdapter()
                {
                    @Override
                    public void windowClosing(WindowEvent e)
                    {
                        dock();
                    }
                });
                m_dockButton.setText("Dock");
                m_undockedWindow.getContentPane().add(m_contentHolder, BorderLayout.CENTER);
                m_undockedWindow.pack();
                m_undockedWindow.setLocationRelativeTo(owner);
                m_undockedWindow.setVisible(true);
                fireDockStateChanged(false);
            }
        });
    }

    /** Puts the panel back into the docked component and closes its window. */
    public void dock()
    {
        UIThreadUtils.runInUIThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (m_docked)
                    return;
                m_docked = true;
                if (m_undockedWindow != null)
                {
                    m_undockedWindow.getContentPane().remove(m_contentHolder);
                    m_undockedWindow.dispose();
                    m_undockedWindow = null;
                }
                m_dockButton.setText("Undock");
                m_dockedComponent.remove(m_undockedLabel);
                m_dockedComponent.add(m_contentHolder, BorderLayout.CENTER);
                m_dockedComponent.revalidate();
                m_dockedComponent.repaint();
                fireDockStateChanged(true);
            }
        });
    }

    /** Closes the undocked window, if any, without telling the listeners. */
    public void cleanup()
    {
        UIThreadUtils.runInUIThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (m_undockedWindow != null)
                {
                    m_undockedWindow.dispose();
                    m_undockedWindow = null;
                }
            }
        });
    }

    private void fireDockStateChanged(boolean isDocked)
    {
        for (DockStateListener listener : m_dockStateListeners)
            listener.dockStateChanged(isDocked);
    }
}
