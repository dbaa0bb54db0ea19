/*
 * Reads, writes and sizes a record made of two 16-bit flags, an optional text and any trailing
 * bytes. The trailing flag doubles as the text's character count. parseBytes reads the text only
 * when that count is from 1 to 255, then keeps every remaining byte up to the given length as
 * extra data. writeBytes writes the parts back in the same order, and length adds them up.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

/**
 * Record holding two flags, an optional text and extra bytes.
 */
class ExtendedStringRecord extends FormatRule {

    public ExtendedStringRecord() {
    }


    public char getLeadingFlag() {
        return leadingFlag;
    }

    @Override
    public int length(FormatChar source) {
        char charValue = source.getValue();
        boolean useWideChars = (charValue >= 1536);
        int textBytes = 0;

        // Four bytes for the two flags, plus the text when it is not blank, plus the extra bytes.
        // With no text and 6 extra bytes, the result is 10.
        if (!BinaryIo.isBlank(getText())) {
            textBytes = ShapeConverter.recordLengthFlagged(useWideChars, getText(), false);
        }

        int lengthEx = 4 + textBytes + getExtraLength();
        return lengthEx;
    }

    public void setLeadingFlag(char leadingFlag) {
        this.leadingFlag = leadingFlag;
    }

    public void setExtraLength(int extraLength) {
        this.extraLength = extraLength;
    }

    public void setText(TextString text) {
        if (this.text != null) {
            this.text.release();
            this.text = null;
        }

        this.text = BinaryIo.toOperand(text, true, FormatConstants.TriState._invalid_bool);
    }

    public void setExtraData(byte [] extra) {
        this.extraData = extra;
    }

    @Override
    public boolean parseBytes(FormatChar source, LittleEndianReader scan, int length) {
        boolean validData = true;

        // offset marks the start, so the bytes consumed so far can be compared with length.
        int offset = scan.position();
        char tmpValue = BinaryIo.readChar2(scan);
        setLeadingFlag(tmpValue);

        tmpValue = BinaryIo.readChar2(scan);
        setTrailingFlag(tmpValue);

        // The text is only present for a count of 1 to 255.
        if ((tmpValue >= 0x0001) && ((char)(tmpValue) <= 0x00FF)) {
            // The 1536 threshold picks wide characters, as it does in length and writeBytes.
            boolean useWideChars = (source.getValue() >= 1536);
            TextString valueString = ShapeConverter.readStringWithCount(useWideChars, tmpValue, scan);
            setText(valueString);
            if (valueString != null) {
                valueString.release();
            }
        }

        // Whatever the flags and text left unread becomes extra data. With length 20 and 12 bytes
        // consumed, 8 bytes are read and extraLength becomes 8.
        if (scan.position() - offset < length) {
            int extraLength = (int)(length - (scan.position() - offset));

            setExtraLength(extraLength);
            setExtraData(new byte[extraLength]);
            validData = BinaryIo.readBytes(scan, getExtraData(), 0, extraLength, true);
        }

        return validData;
	}

    @Override
	public boolean writeBytes(FormatChar source, PaddingWriter writer)  {
        boolean validData = true;

        boolean useWideChars = (source.getValue() >= 1536);

        // The trailing flag is written as stored, so it must still equal the text's count for
        // parseBytes to read the text back.
        if (BinaryIo.writeChar2(writer, getLeadingFlag()) && BinaryIo.writeChar2(writer, getTrailingFlag())) {
            // ok
        } else {
            validData = false;
        }

        if (!BinaryIo.isBlank(getText())) {
            // The value was not empty
            if (validData && ShapeConverter.matchesWithFlag(useWideChars, getText(), false, writer)) {
                // ok
            } else {
                validData = false;
            }
        }

        // extraLength, not the array size, decides how many bytes are written, so setExtraData and
        // setExtraLength must be kept in step.
        int extraLength = getExtraLength();
        if (extraLength > 0) {
            if (validData && BinaryIo.readFully(writer, getExtraData(), 0, extraLength)) {
                // ok
            } else {
                validData = false;
            }
        }

        return validData;
    }


    public char getTrailingFlag() {
        return trailingFlag;
    }

    public void setTrailingFlag(char trailingFlag) {
        this.trailingFlag = trailingFlag;
    }


    public TextString getText() {
        return text;
    }

    public byte[] getExtraData() {
        return extraData;
    }

    public int getExtraLength() {
        return extraLength;
    }

    /**
     * 0x0401 is above 255, so a record with these defaults is parsed with no text.
     */
    public void setCompactDefaults() {
        setLeadingFlag((char)0x0000);
        setTrailingFlag((char)0x0401);
    }

    /**
     * 0x3A01 is also above 255, so no text is read for these defaults either.
     */
    public void setWideDefaults() {
        setLeadingFlag((char)0x0001);
        setTrailingFlag((char)0x3A01);
    }

    /**
     * True only for the trailing value that setCompactDefaults sets.
     */
    public boolean hasWideFlag() {
        return (getTrailingFlag() == (char)0x0401);
    }


    @Override
    public void onDealloc() {
        if (this.text != null) {
            this.text.release();
            this.text = null;
        }
        this.extraData = null;
        return;
    }

    /**
     * True only for the pair of values that setWideDefaults sets.
     */
    public boolean isPhoneticFormat() {
        return (getLeadingFlag() == (char) 0x01) && (getTrailingFlag() == (char) 0x3A01);
    }


    protected char leadingFlag = (char) 0x0000;
    protected char trailingFlag = (char) 0x0000;

    // Optional text, only read for a count of 1 to 255
    protected TextString text = new TextString("");

    /**
     * Stays null until parseBytes finds trailing bytes or a caller sets it.
     */
    protected byte [] extraData = null;
    protected int extraLength = 0;

}
