/* Stand-in for the studio's main window (com.mc.studio.MainFrame); written from this plug-in's callers. */
package com.mc.studio;

import com.mc.common.Log;
import com.mc.common.ensemble.EnsembleManager;
import com.mc.obmodel.DataAccess;
import com.mc.studio.views.sidebar.panels.PanelEditor;
import com.mc.studio.views.sidebar.panels.PanelParent;
import com.mc.studio.views.sidebar.panels.PanelSelect;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

/**
 * The studio's main window over one lab database. It owns the lab server connection (an
 * EnsembleManager over the same DataAccess), the settings store and the sidebar: a toolbar with one
 * button per editor and the editor area, a PanelSelect keeping the editors by their button text.
 * Closing the window lets each editor store its settings (unloadConfig), saves the settings and
 * disposes the window.
 */
public class MainFrame extends JFrame
{
    private static final long serialVersionUID = 1L;

    private final DataAccess m_dataAccess;
    private final EnsembleManager m_ensembleManager;
    private final StudioConfig m_config;
    private final DialogCommon m_dialogCommon;
    private final PanelParent m_sidebarParent;
    private final EditorSelect m_editorSelect;
    private final JToolBar m_editorButtons;
    private final List<PanelEditor> m_editors = new ArrayList<PanelEditor>();

    /** Uses the settings file named by the system property "studio.config", or keeps them in memory. */
    public MainFrame(DataAccess dataAccess)
    {
        this(dataAccess, new StudioConfig(System.getProperty("studio.config") != null
            ? new File(System.getProperty("studio.config")) : null));
    }

    public MainFrame(DataAccess dataAccess, StudioConfig config)
    {
        super("Studio");
        if (dataAccess == null)
            throw new IllegalArgumentException("No data access specified");

        m_dataAccess = dataAccess;
        m_config = config;
        m_ensembleManager = new EnsembleManager(dataAccess);
        m_dialogCommon = new DialogCommon(this);

        m_sidebarParent = new PanelParent(this);
        m_editorSelect = new EditorSelect(m_sidebarParent);
        m_editorButtons = new JToolBar();
        m_editorButtons.setFloatable(false);
        m_sidebarParent.add(m_editorButtons, BorderLayout.NORTH);
        m_sidebarParent.add(m_editorSelect, BorderLayout.CENTER);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(m_sidebarParent, BorderLayout.CENTER);

        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent e)
            {
                close();
            }
        });
    }

    public DataAccess getDataAccess()
    {
        return m_dataAccess;
    }

    public EnsembleManager getEnsembleManager()
    {
        return m_ensembleManager;
    }

    public StudioConfig getConfig()
    {
        return m_config;
    }

    public DialogCommon getDialogCommon()
    {
        return m_dialogCommon;
    }

    /** The parent panel for the editors a FeatureProvider creates. */
    public PanelParent getSidebarParent()
    {
        return m_sidebarParent;
    }

    /** The selection the editors are kept in, passed to FeatureProvider.createEditor. */
    public PanelSelect getSidebarSelect()
    {
        return m_editorSelect;
    }

    /** Adds the editor (once) with a sidebar button, and shows it. */
    public void showEditor(final PanelEditor editor)
    {
        final String key = editor.getButtonText();
        if (!m_editors.contains(editor))
        {
            m_editors.add(editor);
            m_editorSelect.addPanel(key, editor);
            JButton button = new JButton(key);
            button.setToolTipText(editor.getIconTooltip());
            button.addActionListener(e -> showEditor(editor));
            m_editorButtons.add(button);
        }
        m_editorSelect.selectPanel(key);
        setTitle("Studio - " + editor.getMenuText());
    }

    public List<PanelEditor> getEditors()
    {
        return new ArrayList<PanelEditor>(m_editors);
    }

    /** Stores each editor's settings, saves the settings file and disposes the window. */
    public void close()
    {
        for (PanelEditor editor : m_editors)
        {
            try
            {
                editor.unloadConfig();
            }
            catch (RuntimeException e)
            {
                Log.error("Unable to store the settings of " + editor.getButtonText(), e);
            }
        }
        m_editorSelect.panelInvisible();
        m_config.save();
        dispose();
    }

    /** The host's editor area: editors are added by showEditor, never created on demand. */
    private static class EditorSelect extends PanelSelect
    {
        private static final long serialVersionUID = 1L;

        EditorSelect(PanelParent parentPanel)
        {
            super(parentPanel);
        }

        @Override
        public PanelParent createPanel(String key)
        {
            return null;
        }
    }
}
