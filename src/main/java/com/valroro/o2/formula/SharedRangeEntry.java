package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

/**
 * One cell or area reference of a formula's text (a shared formula of a workbook part): where it
 * starts in the text, how many characters it takes, the range it names and the text it was read
 * from. CellFormula moves the ranges and splices their new text back through these entries.
 */
class SharedRangeEntry extends RefCounted {
    public int start;
    public int length;
    public CellRange2 range;
    public TextString source;

    public SharedRangeEntry(TextString source, int start, int length, CellRange2 range) {
        this.source = source != null ? (TextString) source.retain() : null;
        this.start = start;
        this.length = length;
        this.range = range;
    }

    public CellRange2 getRange() {
        return range;
    }

    /** The reference now reads value: its length follows the new text. */
    public void setText(TextString value) {
        length = BinaryIo.lengthOf2(value);
        if (range != null) {
            range.setText(value);
        }
    }

    /** The formula text the entry's start and length point into. */
    public void setSource(TextString value) {
        if (source == value) {
            return;
        }
        if (source != null) {
            source.release();
        }
        source = value != null ? (TextString) value.retain() : null;
    }

    /**
     * Adds an entry to ranges for every cell or area reference of formula, in text order. String
     * literals are skipped, and a name followed by "(" is a function, not a reference.
     */
    public static void parseInto(TextString formula, ObjectVector ranges) {
        int n = BinaryIo.lengthOf2(formula);
        int i = 0;
        while (i < n) {
            char c = BinaryIo.charAt2(formula, i);
            if (c == '"') {
                i++;
                while (i < n) {
                    if (BinaryIo.charAt2(formula, i) == '"') {
                        if (i + 1 < n && BinaryIo.charAt2(formula, i + 1) == '"') {
                            i += 2;
                            continue;
                        }
                        break;
                    }
                    i++;
                }
                i++;
                continue;
            }
            if (!isReferenceChar(c) && c != '\'') {
                i++;
                continue;
            }
            int begin = i;
            while (i < n) {
                char d = BinaryIo.charAt2(formula, i);
                if (d == '\'') {
                    i++;
                    while (i < n && BinaryIo.charAt2(formula, i) != '\'') {
                        i++;
                    }
                    i++;
                    continue;
                }
                if (!isReferenceChar(d)) {
                    break;
                }
                i++;
            }
            if (i > n) {
                i = n;
            }
            if (i < n && BinaryIo.charAt2(formula, i) == '(') {
                continue;
            }
            CellRange2 range = CellRange2.fromTextRange(0, formula, begin, i - begin);
            if (range != null) {
                if (range.getValid()) {
                    BinaryIo.insertItem(ranges, new SharedRangeEntry(formula, begin, i - begin, range), false);
                } else {
                    range.release();
                }
            }
        }
    }

    private static boolean isReferenceChar(char c) {
        return Character.isLetterOrDigit(c) || c == '$' || c == '_' || c == '.' || c == '!' || c == ':';
    }

    @Override
    public void onDealloc() {
        if (range != null) {
            range.release();
            range = null;
        }
        if (source != null) {
            source.release();
            source = null;
        }
    }
}
