/* Stand-in for the maker's selectable HTML label (com.mc.ui.framework.components.labels.ReadOnlyHTMLLabel);
   written from this plug-in's callers. */
package com.mc.ui.framework.components.labels;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JEditorPane;
import javax.swing.UIManager;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.html.HTML;

/**
 * A read-only HTML text whose text can be selected like a label's text can not. Selection
 * listeners get the selected interval as offsets into the visible text without its line breaks:
 * the first and the last selected character, or -1, -1 when nothing is selected.
 */
public class ReadOnlyHTMLLabel extends JEditorPane
{
    private static final long serialVersionUID = 1L;

    public interface HTMLSelectionListener
    {
        void intervalSelected(int from, int to);
    }

    private final List<HTMLSelectionListener> m_selectionListeners = new CopyOnWriteArrayList<HTMLSelectionListener>();

    public ReadOnlyHTMLLabel()
    {
        super("text/html", "");
        setEditable(false);
        setOpaque(false);
        setBorder(null);
        // Use the label font, not the editor's default.
        putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
        if (UIManager.getFont("Label.font") != null)
            setFont(UIManager.getFont("Label.font"));
        addCaretListener(new CaretListener()
        {
            @Override
            public void caretUpdate(CaretEvent e)
            {
                fireSelection(Math.min(e.getDot(), e.getMark()), Math.max(e.getDot(), e.getMark()));
            }
        });
    }

    /** Shows the HTML (with or without the html element around it). */
    public void setHTML(String html)
    {
        setText(html);
    }

    @Override
    public void setText(String text)
    {
        String html = text == null ? "" : text;
        if (!html.trim().toLowerCase().startsWith("<html"))
            html = "<html>" + html + "</html>";
        super.setText(html);
        setCaretPosition(0);
    }

    public void addSelectionListener(HTMLSelectionListener listener)
    {
        m_selectionListeners.add(listener);
    }

    private void fireSelection(int start, int end)
    {
        int from = -1;
        int to = -1;
        if (end > start)
        {
            from = visibleOffset(start);
            to = visibleOffset(end) - 1;
            if (to < from)
            {
                from = -1;
                to = -1;
            }
        }
        for (HTMLSelectionListener listener : m_selectionListeners)
            listener.intervalSelected(from, to);
    }

    /** Number of text characters, other than line breaks (newlines and br), before the document offset. */
    private int visibleOffset(int documentOffset)
    {
        Document document = getDocument();
        try
        {
            String text = document.getText(0, Math.min(documentOffset, document.getLength()));
            int count = 0;
            for (int i = 0; i < text.length(); i++)
                if (text.charAt(i) != '\n' && !isLineBreak(document, i))
                    count++;
            return count;
        }
        catch (BadLocationException e)
        {
            return documentOffset;
        }
    }

    private static boolean isLineBreak(Document document, int offset)
    {
        if (!(document instanceof StyledDocument))
            return false;
        Element element = ((StyledDocument) document).getCharacterElement(offset);
        return element.getAttributes().getAttribute(StyleConstants.NameAttribute) == HTML.Tag.BR;
    }
}
