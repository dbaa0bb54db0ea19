/*
 * Cached text value for a cell. It owns one retained reference to its TextString and a quoted flag
 * that controls how the text is rendered back as formula source. Copies retain the same string
 * instead of duplicating it, setValue swaps the held reference, and onDealloc releases it.
 */
package com.valroro.o2.formula;

import com.valroro.collect.EditableString;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.SpreadsheetStyles.CellType;
import com.valroro.o2.xml.BinaryIo;

public class TextContent extends CachedResult {
    public TextContent(RefCounted owner) {
        super(owner);
        value = null;
        quoted = false;
    }
 
    public TextContent(RefCounted owner, TextString value1, boolean quoted1) {
        super(owner);
        // The caller keeps its own reference, and this object takes another one with retain.
        value = (TextString)(value1!=null ? value1.retain() : null);
        quoted = quoted1;
    }

    public TextContent(RefCounted owner, TextContent other) {
        super(owner, other);
        TextString str = null;
        if(other!=null && other.value!=null) {
            str = (TextString)other.value.retain();
        }
        value = str;
        quoted = other!=null ? other.quoted : false;
    }
 
    public TextString getValue() {
        return value;
    }
 
    public void setValue(TextString str, boolean quoted1) {
        TextString valueObj = value;
        // The string is swapped and reset() runs only when a different object is passed; quoted is
        // updated either way.
        if(valueObj!=str) {
            if(valueObj!=null) {
                valueObj.release();
                value = null;
            }
            if(str==null) {
                valueObj = null;
            }
            else {
                valueObj = (TextString)str.retain();
            }
            value = valueObj;
            reset();
        }
        quoted = quoted1;
    }
 
    @Override
    public int getLevel() {
        return 7;
    }
 
    @Override
    public TextString evaluateToObject(CellAddress ref, ObjectVector items, ErrorValue err) {
        TextString result = value;
        // Returns an extra reference, which the caller must release.
        return (TextString)(result==null ? null : result.retain());
    }
 
    @Override
    public TextString makeObject(boolean compact) {
        // For example, the text a"b with quoted set renders as "a""b"; unquoted text is returned
        // as stored.
        EditableString result = BinaryIo.wrapObjectOrNull(value, true);
        if(quoted) {
            // Double embedded quotes and enclose the text in quotes.
            BinaryIo.appendSubstituted(result, "\"", "\"\"", false);
            // When there is no value, a new EditableString is created so the quotes still have a
            // string to wrap.
            if(result==null) {
                result = new EditableString();
            }
            // prependChar adds the opening quote and appendChar the closing one, wrapping the
            // escaped text.
            BinaryIo.prependChar(result, '"');
            if(result==null) {
                result = new EditableString();
            }
            BinaryIo.appendChar(result, '"');
        }
        return result;
    }
 
    @Override
    public SpreadsheetStyles.CellType determineValueType(CellAddress context, ObjectVector cachedResults) {
        return CellType._ct_text;
    }
 
    @Override
    public CellContent createInstance() {
        return (CellContent)(new TextContent((RefCounted)null, this));
    }

    @Override
    public void onDealloc() {
        TextString ref = value;
        if(ref!=null) {
            ref.release();
            value = null;
        }
    }

    public TextString value = null;
    public boolean quoted = false;
}
