/*
 * Format rule holding a start and an end character, two run records and two texts, and reading and
 * writing them in one binary layout. The layout is the two characters, then the leading and
 * trailing records, then the leading text and the trailing text, each present only when its
 * record's kind is 6. length(), parseBytes() and writeBytes() follow this order, and the format
 * character selects wide text when its value is at least U+0600. onAttach() copies another
 * instance's fields into this one.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

/*
 * Format rule with a start and an end character, each with a run record
 * and an optional text.
 */

class TextRunStyle extends FormatRule {
    public TextRunStyle() {
        startChar = '\0';
        endChar = '\0';
        // Both records start as fresh instances because length(), parseBytes() and writeBytes()
        // call methods on them without null checks.
        leadingRun = new CellRecord();
        trailingRun = new CellRecord();
        leadingText = new TextString("");
        trailingText = new TextString("");
    }

    @Override
    public FormatRule newInstance() {
        return new TextRunStyle();
    }

    @Override
    public void onDealloc() {
        clearLeadingRun();
        clearTrailingRun();
        if (leadingText != null) {
            leadingText.release();
            leadingText = null;
        }
        if (trailingText != null) {
            trailingText.release();
            trailingText = null;
        }
    }

    public CellRecord getLeadingRun() {
        return leadingRun;
    }

    /**
     * After this call, length(), parseBytes() and writeBytes() need a record set through
     * setLeadingRun() first, since they use the record without checking for null.
     */
    public void clearLeadingRun() {
        leadingRun = null;
    }

    public CellRecord getTrailingRun() {
        return trailingRun;
    }

    public void clearTrailingRun() {
        trailingRun = null;
    }

    public TextString getLeadingText() {
        return leadingText;
    }

    public TextString getTrailingText() {
        return trailingText;
    }

    public char getStartChar() {
        return startChar;
    }

    public void setStartChar(char startChar) {
        this.startChar = startChar;
    }

    public char getEndChar() {
        return endChar;
    }

    public void setEndChar(char endChar) {
        this.endChar = endChar;
    }

    /**
     * The old text is released first. The stored value is whatever BinaryIo.toOperand returns for
     * the given text, and parseBytes() releases its own string right after calling this.
     */
    public void setTrailingText(TextString text) {
        if (trailingText != null) {
            trailingText.release();
            trailingText = null;
        }
        trailingText = BinaryIo.toOperand(text, true, FormatConstants.TriState._invalid_bool);
    }

    public void setTrailingRun(CellRecord run) {
        trailingRun = run;
    }

    public void setLeadingText(TextString text) {
        if (leadingText != null) {
            leadingText.release();
            leadingText = null;
        }
        leadingText = BinaryIo.toOperand(text, true, FormatConstants.TriState._invalid_bool);
    }

    public void setLeadingRun(CellRecord run) {
        leadingRun = run;
    }

    /**
     * obj must be a TextRunStyle or the cast throws. Records are replaced by deep copies, and a
     * null record in obj leaves this instance's record null.
     */
    @Override
    public void onAttach(FormatRule obj) {
        super.onAttach(obj);
        TextRunStyle toCopy = (TextRunStyle) obj;
        setStartChar(toCopy.getStartChar());
        setEndChar(toCopy.getEndChar());
        clearLeadingRun();
        CellRecord aRun = toCopy.getLeadingRun();
        if (aRun != null) {
            setLeadingRun((CellRecord) aRun.deepCopy());
        }
        clearTrailingRun();
        aRun = toCopy.getTrailingRun();
        if (aRun != null) {
            setTrailingRun((CellRecord) aRun.deepCopy());
        }
        // Texts go through the setters, which release this instance's previous texts before
        // storing the new ones.
        setLeadingText(toCopy.getLeadingText());
        setTrailingText(toCopy.getTrailingText());
    }

    @Override
    public int length(FormatChar serialize) {
        CellRecord toTest = getLeadingRun();
        CellRecord toTest2 = getTrailingRun();
        // The fixed 4 counts the start and end characters ahead of the records. Example: record
        // estimates of 8 and 10 with neither kind 6 give 4 + 8 + 10 = 22.
        int result = 4;
        result += toTest.estimateSize();
        result += toTest2.estimateSize();
        boolean Wide = serialize.getValue() >= '\u0600';
        // Only a record of kind 6 adds the length of its text, matching the checks in parseBytes()
        // and writeBytes().
        if (toTest.getKind() == 6) {
            result += ShapeConverter.recordLengthFlagged(Wide, getLeadingText(), false);
        }
        if (toTest2.getKind() == 6) {
            result += ShapeConverter.recordLengthFlagged(Wide, getTrailingText(), false);
        }
        return result;
    }

    @Override
    public boolean parseBytes(FormatChar serialize, LittleEndianReader geekyReader, int geekySize) {
        // Reads in the same order that writeBytes() writes: start character, end character,
        // leading record, trailing record, then the texts.
        char parseChar = BinaryIo.readChar2(geekyReader);
        setStartChar(parseChar);
        parseChar = BinaryIo.readChar2(geekyReader);
        setEndChar(parseChar);
        CellRecord leadingRun = getLeadingRun();
        CellRecord trailingRun = getTrailingRun();
        boolean readSuccess = leadingRun.readFrom(geekyReader);
        // The trailing record is read only if the leading one succeeded. On any failure no text is
        // read and false is returned, but the characters already set stay set.
        readSuccess = readSuccess && trailingRun.readFrom(geekyReader);
        if (readSuccess) {
            boolean Wide = serialize.getValue() >= '\u0600';
            if (leadingRun.getKind() == 6) {
                // The string length comes from the record's char code; the setter keeps its own
                // operand, so the string read here is released right after.
                TextString theString = ShapeConverter.readStringWithCount(Wide, leadingRun.getCharCode(), geekyReader);
                setLeadingText(theString);
                if (theString != null) {
                    theString.release();
                    theString = null;
                }
            }
            if (trailingRun.getKind() == 6) {
                TextString theString = ShapeConverter.readStringWithCount(Wide, trailingRun.getCharCode(), geekyReader);
                setTrailingText(theString);
                if (theString != null) {
                    theString.release();
                    theString = null;
                }
            }
        }
        return readSuccess;
    }

    @Override
    public boolean writeBytes(FormatChar serialize, PaddingWriter strictWriter) {
        boolean writeSuccess = BinaryIo.writeChar2(strictWriter, getStartChar());
        writeSuccess = writeSuccess && BinaryIo.writeChar2(strictWriter, getEndChar());
        CellRecord leadingRun = getLeadingRun();
        CellRecord trailingRun = getTrailingRun();
        // Once one step fails, the later writes are skipped by the short-circuit, and the method
        // returns false.
        writeSuccess = writeSuccess && leadingRun.writeTo(strictWriter);
        writeSuccess = writeSuccess && trailingRun.writeTo(strictWriter);
        boolean Wide = serialize.getValue() >= '\u0600';
        if (leadingRun.getKind() == 6) {
            writeSuccess = writeSuccess && ShapeConverter.matchesWithFlag(Wide, getLeadingText(), false, strictWriter);
        }
        if (trailingRun.getKind() == 6) {
            writeSuccess = writeSuccess && ShapeConverter.matchesWithFlag(Wide, getTrailingText(), false, strictWriter);
        }
        return writeSuccess;
    }

    protected char startChar;
    protected char endChar;
    protected CellRecord leadingRun;
    protected CellRecord trailingRun;
    protected TextString leadingText;
    protected TextString trailingText;
}
