package com.valroro.o2.formula;

import com.valroro.collect.EditableString;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class TextValueFunction extends FormatRule {
    protected TextString text;

    public TextValueFunction() {
        text = new TextString("");
    }

    @Override
    public int length(FormatChar props) {
        boolean savingChars = (props.getValue() >= 0x600);
        return ShapeConverter.recordLengthFlagged(savingChars, getText(), false);
    }

    public TextString getText() {
        return text;
    }

    public void setText(TextString value) {
        if (text != null) {
            text.release();
            text = null;
        }
        text = BinaryIo.toOperand(value, true, FormatConstants.TriState._invalid_bool);
    }

    @Override
    public boolean parseBytes(FormatChar props, LittleEndianReader reader, int rangeStart) {
        boolean savingChars = (props.getValue() >= 0x600);
        TextString value = ShapeConverter.readStringWithCount(savingChars, rangeStart, reader);
        setText(value);
        if (value != null) {
            value.release();
        }
        return true;
    }

    @Override
    public boolean writeBytes(FormatChar props, PaddingWriter writer) {
        boolean savingChars = (props.getValue() >= 0x600);
        return ShapeConverter.matchesWithFlag(savingChars, getText(), false, writer);
    }

    public void setStringOperand(TextString text) {
        EditableString result = BinaryIo.wrapString("\u0002", false);
        if (result == null) {
            result = new EditableString();
        }
        BinaryIo.appendIfPresent(result, text);
        setText(result);
        if (result != null) {
            result.release();
        }
    }

    public boolean isStringValue() {
        return (BinaryIo.charAt(getText(), 0) == 0x02);
    }

    public TextString getOperand() {
        if (isStringValue()) {
            return BinaryIo.substringFrom(getText(), 1);
        }
        return null;
    }

    @Override
    public void onDealloc() {
        if (text != null) {
            text.release();
            text = null;
        }
    }
}
