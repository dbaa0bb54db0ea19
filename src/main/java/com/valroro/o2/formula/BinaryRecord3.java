/*
 * Holds one binary record: a header of type code, subtype code, pattern, category, options and
 * extra flags, counted as 12 bytes, followed by an optional payload. parseBytes reads the header
 * fields from a LittleEndianReader and takes whatever remains of the given length as payload.
 * writeBytes emits the same fields in the same order, then the payload, and length reports the
 * header plus the payload size. Every field is plain mutable state, so a record can be parsed,
 * edited through the setters and written back.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrays;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class BinaryRecord3 extends FormatRule
{
    public char getTypeCode() {
        return this.typeCode;
    }
    
    public char getSubTypeCode() {
        return this.subTypeCode;
    }
    
    public byte getPattern() {
        return this.pattern;
    }
    
    public byte getCategory() {
        return this.category;
    }
    
    public int getExtraFlags() {
        return this.extraFlags;
    }
    
    public byte[] getPayload() {
        return this.payload;
    }
    
    public int getPayloadLength() {
        return this.payloadLength;
    }
    
    public void setPattern(final byte b) {
        this.pattern = b;
    }
    
    public void setPayload(final byte[] payload) {
        this.payload = payload;
    }
    
    /**
     * Replaces the payload with a new array of payloadLength bytes copied from the start of array,
     * so later changes to the caller's array do not reach this record; array must hold at least
     * payloadLength bytes.
     */
    public void copyPayload(final byte[] array, final int payloadLength) {
        this.payload = null;
        this.setPayload(new byte[payloadLength]);
        ByteArrays.copy(this.getPayload(), array, payloadLength);
        this.setPayloadLength(payloadLength);
    }
    
    public void setExtraFlags(final int extraFlags) {
        this.extraFlags = extraFlags;
    }
    
    public void setCategory(final byte b) {
        this.category = b;
    }
    
    public void setSubTypeCode(final char subTypeCode) {
        this.subTypeCode = subTypeCode;
    }
    
    public void setPayloadLength(final int payloadLength) {
        this.payloadLength = payloadLength;
    }
    
    public void setTypeCode(final char typeCode) {
        this.typeCode = typeCode;
    }
    
    // A 12-byte fixed header precedes the payload.
    @Override
    public int length(final FormatChar formatChar) {
        return this.getPayloadLength() + 12;
    }
    
    @Override
    public boolean writeBytes(final FormatChar formatChar, final PaddingWriter paddingWriter) {
        // Header fields go out in the order parseBytes reads them, and the && chain stops at the
        // first failed write. The written options value always has its low bit set: options 0x0004
        // is written as 0x0005.
        boolean b = BinaryIo.writeChar2(paddingWriter, this.getTypeCode()) && BinaryIo.writeChar2(paddingWriter, this.getSubTypeCode()) && BinaryIo.writeByte(paddingWriter, this.getPattern()) && BinaryIo.writeByte(paddingWriter, this.getCategory()) && BinaryIo.writeCharAlt(paddingWriter, (char)(this.options | 0x1)) && BinaryIo.writeInt(paddingWriter, this.getExtraFlags());
        final byte[] payload = this.getPayload();
        // With no payload array only the header is written, and the result reflects the header
        // writes alone.
        if (payload != null) {
            b = (b && BinaryIo.readFully(paddingWriter, payload, 0, this.getPayloadLength()));
        }
        return b;
    }
    
    @Override
    public boolean parseBytes(final FormatChar formatChar, final LittleEndianReader littleEndianReader, final int n) {
        this.setTypeCode(BinaryIo.readChar2(littleEndianReader));
        this.setSubTypeCode(BinaryIo.readChar2(littleEndianReader));
        this.setPattern(BinaryIo.readByte(littleEndianReader));
        this.setCategory(BinaryIo.readByte(littleEndianReader));
        this.options = BinaryIo.cursorChar(littleEndianReader);
        this.setExtraFlags(BinaryIo.cursorPosition(littleEndianReader));
        boolean a = true;
        // The first 12 of the n bytes are the header and the rest is payload: n = 20 gives an
        // 8-byte payload. When n is 12 or less, the existing payload and its length are left as
        // they were, and the result is true.
        if (n > 12) {
            final int n2 = n - 12;
            this.setPayloadLength(n2);
            this.setPayload(new byte[n2]);
            a &= BinaryIo.readBytes(littleEndianReader, this.getPayload(), 0, n2, true);
        }
        return a;
    }
    
    @Override
    public void onDealloc() {
        // Only the array is dropped and payloadLength is kept; writeBytes then skips the payload
        // while it is null.
        this.payload = null;
    }
    
    public BinaryRecord3() {
        this.options = '\0';
    }
    
    protected char typeCode = '\0';
    protected char subTypeCode = '\0';
    protected byte pattern = 0;
    protected byte category = 0;
    protected int extraFlags = 0;
    protected byte[] payload = null;
    protected int payloadLength = 0;
    public char options;
}
