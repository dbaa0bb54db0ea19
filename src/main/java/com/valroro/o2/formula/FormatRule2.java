/*
 * Reads and writes the body of the conditional format extension record. parseBytes takes the
 * future-record header, a 4-byte flag, a 2-byte rule id and then whatever bytes the declared
 * length still covers. writeBytes emits the same fields in the same order, and length sums the
 * same sizes. A record whose declared length covers the fixed fields is therefore written back at
 * the length it was read with.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

/**
 * Conditional format extension record (0x087B): the future-record header, whether the rule it
 * extends is a 12-style rule, the rule's id, and the rest of the body, kept as read so that it is
 * written back unchanged.
 */
class FormatRule2 extends FormatRule {

    protected RangeRecord4 header;

    protected boolean extendsRule12;

    protected char ruleId;

    /**
     * Trailing bytes after the rule id. They are kept unparsed and start as an empty array, not
     * null.
     */
    protected byte[] body;

    public FormatRule2() {
        super();
        this.header = new RangeRecord4();
        this.header.kind = (char) 0x087B;
        this.extendsRule12 = false;
        this.ruleId = '\0';
        this.body = new byte[0];
    }

    public RangeRecord4 getHeader() {
        return this.header;
    }

    public boolean extendsRule12() {
        return this.extendsRule12;
    }

    public char getRuleId() {
        return this.ruleId;
    }

    @Override
    public boolean parseBytes(FormatChar format, LittleEndianReader reader, int length) {
        boolean result = this.header.readFrom(reader);
        this.extendsRule12 = BinaryIo.readInt(reader) != 0;
        this.ruleId = BinaryIo.readChar2(reader);
        // The 6 is the 4-byte flag plus the 2-byte id. For example, length 30 with a 12-byte
        // header leaves 12 body bytes. A length shorter than the fixed fields gives an empty body
        // instead of a negative array size.
        int rest = length - this.header.estimateSize() - 6;
        this.body = new byte[Math.max(rest, 0)];
        if (rest > 0) {
            // When the header read already failed, the short-circuit skips the body read, but the
            // flag and id have still been consumed.
            result = result && BinaryIo.readBytes(reader, this.body, 0, rest, true);
        }
        return result;
    }

    @Override
    public boolean writeBytes(FormatChar format, PaddingWriter writer) {
        boolean result = this.header.matches(writer);
        result = result && BinaryIo.writeInt(writer, this.extendsRule12 ? 1 : 0);
        result = result && BinaryIo.writeChar2(writer, this.ruleId);
        // The body goes out only after every fixed field was written, and an empty body adds
        // nothing.
        if (result && this.body.length > 0) {
            result = BinaryIo.readFully(writer, this.body, 0, this.body.length);
        }
        return result;
    }

    @Override
    public int length(FormatChar format) {
        // Matches the 6 fixed bytes subtracted in parseBytes, so the size agrees with what
        // writeBytes emits.
        return this.header.estimateSize() + 4 + 2 + this.body.length;
    }

    @Override
    public void onDealloc() {
        this.header = null;
        this.body = null;
    }
}
