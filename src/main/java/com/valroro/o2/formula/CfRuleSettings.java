/*
 * Holds one rule's priority, visibility, scope and formula text, and converts them to and from a
 * little-endian binary record. The record holds the int priority, then one byte each for
 * visibility and scope, then the formula as a sized string. length, writeBytes and parseBytes all
 * follow that same field order. The formula TextString is owned by this object, and both
 * setFormula and onDealloc release the held one before dropping it.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.formula.XlsEnums.SheetType;
import com.valroro.o2.formula.XlsEnums.SheetVisibility;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants.TriState;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class CfRuleSettings extends FormatRule {
    /**
     * The defaults are priority 0, visible, worksheet scope and an empty formula, so a fresh
     * object can be written without setting a formula first.
     */
    public CfRuleSettings() {
        priority = 0;
        visibility = SheetVisibility._hs_visible;
        scope = SheetType._st_worksheet;
        formula = new TextString("");
    }

    public int getPriority() {
        return priority;
    }

    @Override
    public int length(FormatChar formatChar) {
        // The string encoding is chosen the same way as in writeBytes, and a null format char
        // counts as unicode, so a length computed with null matches a write done with null. The
        // fixed 6 covers the int priority plus the two single bytes.
        boolean unicode = formatChar == null || formatChar.getValue() >= 0x600;
        return 6 + ShapeConverter.recordLength(unicode, getFormula(), false);
    }

    @Override
    public boolean writeBytes(FormatChar formatChar, PaddingWriter paddingWriter) {
        boolean unicode = formatChar == null || formatChar.getValue() >= 0x600;
        // The && chain stops at the first failed write and returns false; bytes already written
        // stay in the writer.
        return BinaryIo.writeInt(paddingWriter, getPriority()) &&
        BinaryIo.writeByte(paddingWriter, (byte) getVisibility().getValue()) &&
        BinaryIo.writeByte(paddingWriter, (byte) getScope().getValue()) &&
        ShapeConverter.matchesConditional(unicode, getFormula(), false, paddingWriter);
    }

    public void setPriority(int value) {
        priority = value;
    }

    public void setFormula(TextString value) {
        // The old formula is released before it is replaced, so its reference count stays
        // balanced. The stored value is the result of BinaryIo.toOperand, not the caller's object.
        if( formula != null ) {
            formula.release();
            formula = null;
        }
        formula = BinaryIo.toOperand(value, true, TriState._invalid_bool);
    }

    public SheetVisibility getVisibility() {
        return visibility;
    }

    public void setVisibility(SheetVisibility value) {
        visibility = value;
    }

    public void setAll(SheetVisibility visibility, SheetType scope, TextString formula) {
        setVisibility(visibility);
        setScope(scope);
        setFormula(formula);
    }

    public SheetType getScope() {
        return scope;
    }

    public void setScope(SheetType type) {
        scope = type;
    }

    @Override
    public void onDealloc() {
        if( formula != null ) {
            formula.release();
            formula = null;
        }
    }

    public TextString getFormula() {
        return formula;
    }

    protected int priority;
    protected SheetVisibility visibility;
    protected SheetType scope;
    protected TextString formula;

    @Override
    public boolean parseBytes(FormatChar formatChar, LittleEndianReader littleEndianReader, int i) {
        // Unlike length and writeBytes, a null format char is not accepted here. The fields are
        // read in the order writeBytes emits them.
        boolean unicode = formatChar.getValue() >= 0x600;
        setPriority(BinaryIo.cursorPosition(littleEndianReader));
        setVisibility(SheetVisibility.fromValue(BinaryIo.readByte(littleEndianReader)));
        setScope(SheetType.fromValue(BinaryIo.readByte(littleEndianReader)));
        TextString text = ShapeConverter.readSizedString(unicode, littleEndianReader);
        setFormula(text);
        // The string from readSizedString is released after setFormula has stored the value
        // returned by toOperand.
        if( text != null )
            text.release();
        return true;
    }

    /**
     * Writes i and then j. Only when both writes succeed is j stored as the priority, so a failed
     * write leaves the priority unchanged.
     */
    public boolean tryApply(PaddingWriter paddingWriter, int i, int j) {
        boolean result;
        if( !paddingWriter.writeInt(i) || !BinaryIo.writeInt(paddingWriter, j) )
            result = false;
        else {
            setPriority(j);
            result = true;
        }
        return result;
    }
}
