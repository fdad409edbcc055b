/* Stand-in for the studio's sidebar editor base (com.mc.studio.views.sidebar.panels); written from this
   plug-in's callers. */
package com.mc.studio.views.sidebar.panels;

import java.awt.BorderLayout;
import java.net.URL;

import javax.swing.Action;

/**
 * An editor the studio shows in its main window, with a sidebar button (icon, text, tool tip) and a
 * menu entry. The constructor calls loadConfig() once the main window is known, so a subclass can
 * read its settings (they are available from the moment its own constructor body runs); the studio
 * calls unloadConfig() when it closes so the editor can store them. The layout is a BorderLayout
 * and the first component added fills it.
 */
public abstract class PanelEditor extends PanelParent
{
    private static final long serialVersionUID = 1L;

    protected final String m_stateID;

    public PanelEditor(PanelParent parentPanel, PanelSelect parentSelection, String stateID)
    {
        super(parentPanel, parentSelection, stateID);
        m_stateID = stateID;
        setLayout(new BorderLayout());
        loadConfig();
    }

    public abstract URL getIcon32();

    public abstract URL getIcon16();

    public abstract String getButtonText();

    public abstract String getMenuText();

    public abstract String getIconTooltip();

    /** Reads the editor's settings from the main window's config. */
    public abstract void loadConfig();

    /** Writes the editor's settings to the main window's config. */
    public abstract void unloadConfig();

    /** Actions the studio may offer for the editor's children; null for none. */
    public abstract Action[] getChildActions();
}
