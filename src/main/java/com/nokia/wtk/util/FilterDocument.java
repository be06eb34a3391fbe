/*
 * Wraps another Swing Document and forwards each Document method to it unchanged, so a subclass
 * can override only the operations it wants to intercept. Listeners, properties, positions,
 * elements and rendering all act directly on the wrapped document. Edits made on the wrapped
 * document itself never pass through this wrapper.
 */
package com.nokia.wtk.util;

import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.Segment;

/**
 * A Document that hands every call on to another document. Subclasses
 * override the calls they filter, e.g. insertString.
 */
public class FilterDocument implements Document
{
    /**
     * The document all calls are handed on to.
     */
    protected Document doc;

    public FilterDocument(Document doc)
    {
        // Rejecting null here makes the failure show at construction instead of on the first
        // forwarded call.
        if (doc == null)
            throw new NullPointerException("doc");
        // The field is protected so a subclass can reach the wrapped document directly, for
        // instance to pass on text it has changed.
        this.doc = doc;
    }

    public int getLength()
    {
        return doc.getLength();
    }

    public void addDocumentListener(DocumentListener listener)
    {
        // Listeners are registered on the wrapped document, so they hear about edits made through
        // this wrapper and edits made on the document directly.
        doc.addDocumentListener(listener);
    }

    public void removeDocumentListener(DocumentListener listener)
    {
        doc.removeDocumentListener(listener);
    }

    public void addUndoableEditListener(UndoableEditListener listener)
    {
        doc.addUndoableEditListener(listener);
    }

    public void removeUndoableEditListener(UndoableEditListener listener)
    {
        doc.removeUndoableEditListener(listener);
    }

    public Object getProperty(Object key)
    {
        return doc.getProperty(key);
    }

    public void putProperty(Object key, Object value)
    {
        doc.putProperty(key, value);
    }

    public void remove(int offs, int len) throws BadLocationException
    {
        // Deletions are forwarded unchanged, so a subclass that overrides only insertString leaves
        // removals unfiltered.
        doc.remove(offs, len);
    }

    public void insertString(int offset, String str, AttributeSet a) throws BadLocationException
    {
        // A subclass overriding this can alter or reject str before passing it on through super.
        doc.insertString(offset, str, a);
    }

    public String getText(int offset, int length) throws BadLocationException
    {
        return doc.getText(offset, length);
    }

    public void getText(int offset, int length, Segment txt) throws BadLocationException
    {
        doc.getText(offset, length, txt);
    }

    public Position getStartPosition()
    {
        return doc.getStartPosition();
    }

    public Position getEndPosition()
    {
        return doc.getEndPosition();
    }

    public Position createPosition(int offs) throws BadLocationException
    {
        // Positions come from the wrapped document and follow its edits.
        return doc.createPosition(offs);
    }

    public Element[] getRootElements()
    {
        return doc.getRootElements();
    }

    public Element getDefaultRootElement()
    {
        return doc.getDefaultRootElement();
    }

    public void render(Runnable r)
    {
        // r runs under whatever locking the wrapped document's render applies.
        doc.render(r);
    }
}
