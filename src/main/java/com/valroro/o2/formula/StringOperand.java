/*
 * Formula token holding a literal string: it reads and writes the text through ShapeConverter's
 * sized-string helpers, and evaluates to the text wrapped in double quotes, with appendSeparated
 * given the quote and its doubled form. setText is the one place text is replaced, and it releases
 * the previous value first.
 */
package com.valroro.o2.formula;

import com.valroro.collect.EditableString;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants.TriState;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class StringOperand extends FormulaToken
{
    protected TextString text;

    public StringOperand(final int storeClass)
    {
        super(storeClass);
        text = new TextString("");
    }

    public TextString getText()
    {
        return text;
    }

    @Override
    public TextString evaluate(final ParseCursor precedence, final Worksheet file, final char sheet, final char row)
    {
        final TextString quote = new TextString("\"");
        EditableString result2 = BinaryIo.wrapObjectOrNull(getText(), false);
        BinaryIo.appendSeparated(result2, quote, new TextString("\"\""), false);
        // Each step falls back to a fresh EditableString when result2 is null, so the quote marks
        // are added even when wrapping produced null.
        if (result2 == null)
            result2 = new EditableString();
        BinaryIo.prependValue(result2, quote);
        if (result2 == null)
            result2 = new EditableString();
        BinaryIo.appendIfPresent(result2, quote);
        return result2;
    }

    public void setText(final TextString value)
    {
        if (text != null)
        {
            text.release();
            text = null;
        }
        // The stored text comes from toOperand rather than from value itself; callers release
        // their own value afterwards, as readFrom and QuotedStringParser do.
        text = BinaryIo.toOperand(value, true, TriState._invalid_bool);
    }

    @Override
    public boolean readFrom(final LittleEndianReader inputStream)
    {
        final TextString value = ShapeConverter.readSizedString(true, inputStream);
        // Always true; the string that was read is not checked.
        final boolean isValid = true;
        setText(value);
        if (value != null)
            value.release();
        return isValid;
    }

    @Override
    public boolean matches(final PaddingWriter destFile)
    {
        // The flags passed here (true, then false) must stay in line with the true passed to
        // readSizedString, so that a written string reads back the same way.
        return ShapeConverter.matchesConditional(true, getText(), false, destFile);
    }

    @Override
    public void onDealloc()
    {
        if (text != null)
        {
            text.release();
            text = null;
        }
    }
}
