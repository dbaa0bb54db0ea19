/*
 * Holds a string operand under token type 2. The string is read and written as a counted character
 * string through ShapeConverter and rendered as quoted text.
 */
package com.valroro.o2.formula;

import com.valroro.collect.EditableString;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants.TriState;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class StringToken extends Token
{
    protected TextString text;
    
    public StringToken() {
        super((byte)2);
        this.text = new TextString("");
    }
    
    public TextString getText() {
        return this.text;
    }
    
    public void setText(final TextString text) {
        // The current string is released before the new one is stored, so the token holds only one
        // reference at a time.
        if (this.text != null) {
            this.text.release();
            this.text = null;
        }
        this.text = BinaryIo.toOperand(text, true, TriState._invalid_bool);
    }
    
    @Override
    public boolean readBody(final LittleEndianReader reader) {
        final TextString string = ShapeConverter.readCharString(true, reader);
        this.setText(string);
        // setText stores its own reference through toOperand, so the reference returned by
        // readCharString is released here.
        if (string != null) {
            string.release();
        }
        return true;
    }
    
    @Override
    public boolean writeBody(final PaddingWriter writer) {
        return ShapeConverter.matchesCharCounted(true, this.getText(), false, writer);
    }
    
    @Override
    public TextString toText() {
        final TextString rep = new TextString("\"");
        EditableString result = BinaryIo.wrapObjectOrNull(this.getText(), false);
        final TextString old = new TextString("\"\"");
        // The single-quote and doubled-quote strings are passed to appendSeparated before the
        // outer quotes are added.
        BinaryIo.appendSeparated(result, rep, old, false);
        // A null builder is replaced by an empty one, so the surrounding quotes still have a
        // target.
        if (result == null) {
            result = new EditableString();
        }
        // One quote goes before the text and another after it, so abc renders as "abc".
        BinaryIo.prependValue(result, rep);
        if (result == null) {
            result = new EditableString();
        }
        BinaryIo.appendIfPresent(result, rep);
        return result;
    }
    
    @Override
    public void onDealloc() {
        if (this.text != null) {
            this.text.release();
            this.text = null;
        }
    }
}
