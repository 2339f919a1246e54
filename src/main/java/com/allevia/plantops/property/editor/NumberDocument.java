package com.allevia.plantops.property.editor;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document that takes inserted text only when each of its characters is valid for the number.
 */
public abstract class NumberDocument extends PlainDocument
{
    public void insertString(int offset, String str, AttributeSet a) throws BadLocationException
    {
        if (str == null)
            return;
        for (int i = 0; i < str.length(); i++)
        {
            if (!isValid(str.charAt(i)))
                return;
        }
        super.insertString(offset, str, a);
    }

    protected abstract boolean isValid(char ch);
}
