/*
 * Wraps another Document and, on insert, passes on only the first non-empty line of the text, so
 * pasted multi-line text becomes a single line.
 */
package com.nokia.wtk.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * A filtering Document that inserts only the first non-empty line
 * of the inserted text.
 */
public class SingleLineDocument extends FilterDocument {

    public SingleLineDocument(Document doc) {
	super(doc);
    }

    /**
     * For example, "\n\nabc\ndef" inserts "abc"; text made only of line breaks, such as "\r\n\n",
     * inserts ""; null or empty text is passed through unchanged.
     */
    public void insertString(int offset, String string, AttributeSet attrSet)
	throws BadLocationException {

	if(string != null && string.length() > 0) {
	    BufferedReader reader = new BufferedReader(new StringReader(string));
	    try {
		String line;
		while((line = reader.readLine()) != null) {
		    if(line.length() > 0) {
			doc.insertString(offset, line, attrSet);
			return;
		    }
		}
		string = "";
	    } catch(IOException ex){
		// If reading fails, string still holds the original text, so the whole text is inserted
		// unchanged.
		ex.printStackTrace();
	    }
	}
	doc.insertString(offset, string, attrSet);
    }
}
