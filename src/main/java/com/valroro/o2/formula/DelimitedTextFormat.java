/*
 * Holds a style range record, start and end characters, and prefix and suffix strings for a format
 * rule, and sizes, reads and writes them in one fixed order: style, start char, end char, prefix,
 * suffix. The delimiter passed to each of those methods decides whether the strings are handled as
 * wide: a value at or above U+0600 turns the unicode flag on for ShapeConverter. parseBytes fills
 * the fields through the setters, which release any string already held before storing the new
 * one. onDealloc drops the style reference and releases both strings.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class DelimitedTextFormat extends FormatRule {
    protected RangeRecord4 style = new RangeRecord4();
    protected char startChar = 0;
    protected char endChar = 0;
    protected TextString prefix = new TextString("");
    protected TextString suffix = new TextString("");

    public DelimitedTextFormat() {
    }

    @Override
    public int length(FormatChar delimiter) {
        // The 4 covers the start and end characters, each read and written as a two-byte value.
        // For example, a style estimate of 10 gives 14 before the prefix and suffix record lengths
        // are added.
        int length = (0 + getStyle().estimateSize()) + 4;
        // A delimiter such as '/' (U+002F) is below the threshold, so both strings are measured in
        // their narrow form.
        boolean unicode = delimiter.getValue() >= '\u0600';
        return (length + ShapeConverter.recordLengthFlagged(unicode, getPrefix(), false)) + ShapeConverter.recordLengthFlagged(unicode, getSuffix(), false);
    }

    public RangeRecord4 getStyle() {
        return this.style;
    }

    public void setStartChar(char newStartChar) {
        this.startChar = newStartChar;
    }

    public void setPrefix(TextString newPrefix) {
        // The old prefix is released before being replaced so it is not left held. The new value
        // is not stored as given; it is stored as the result of BinaryIo.toOperand.
        if (this.prefix != null) {
            this.prefix.release();
            this.prefix = null;
        }
        this.prefix = BinaryIo.toOperand(newPrefix, true, FormatConstants.TriState._invalid_bool);
    }

    @Override
    public boolean parseBytes(FormatChar delimiter, LittleEndianReader reader, int length) {
        // Only the style read feeds the returned flag; the character and string reads that follow
        // do not change it.
        boolean ok = getStyle().readFrom(reader);
        setStartChar(BinaryIo.readChar2(reader));
        setEndChar(BinaryIo.readChar2(reader));
        boolean unicode = delimiter.getValue() >= '\u0600';
        // The start character read just above is passed to readStringWithCount, so setStartChar
        // must run before this call. The suffix read uses the end character in the same way.
        TextString newPrefix = ShapeConverter.readStringWithCount(unicode, getStartChar(), reader);
        setPrefix(newPrefix);
        // Once setPrefix has stored its operand, the reference returned by the read is released
        // here. Releasing it before the setter would hand setPrefix a released string.
        if (newPrefix != null) {
            newPrefix.release();
        }
        TextString newSuffix = ShapeConverter.readStringWithCount(unicode, getEndChar(), reader);
        setSuffix(newSuffix);
        if (newSuffix != null) {
            newSuffix.release();
        }
        return ok;
    }

    @Override
    public boolean writeBytes(FormatChar delimiter, PaddingWriter padding) {
        // Every part is written even after an earlier one failed.
        boolean ok = getStyle().matches(padding);
        // The write call sits to the left of && so that an earlier failure cannot short-circuit it
        // away.
        ok = BinaryIo.writeChar2(padding, getStartChar()) && ok;
        ok = BinaryIo.writeChar2(padding, getEndChar()) && ok;
        boolean unicode = delimiter.getValue() >= '\u0600';
        ok = ShapeConverter.matchesWithFlag(unicode, getPrefix(), false, padding) && ok;
        return ShapeConverter.matchesWithFlag(unicode, getSuffix(), false, padding) && ok;
    }

    public void releaseStyle() {
        this.style = null;
    }

    public void setSuffix(TextString newSuffix) {
        if (this.suffix != null) {
            this.suffix.release();
            this.suffix = null;
        }
        this.suffix = BinaryIo.toOperand(newSuffix, true, FormatConstants.TriState._invalid_bool);
    }

    public void setEndChar(char newEndChar) {
        this.endChar = newEndChar;
    }

    public char getStartChar() {
        return this.startChar;
    }

    public char getEndChar() {
        return this.endChar;
    }

    public TextString getPrefix() {
        return this.prefix;
    }

    public TextString getSuffix() {
        return this.suffix;
    }

    @Override
    public void onDealloc() {
        // The style reference is only cleared, not released, whereas both strings are released.
        // Nulling each string afterwards keeps a repeated onDealloc from releasing it twice.
        releaseStyle();
        if (this.prefix != null) {
            this.prefix.release();
            this.prefix = null;
        }
        if (this.suffix != null) {
            this.suffix.release();
            this.suffix = null;
        }
    }
}
