/*
 * Holds one record made of a 16-bit flags word followed by a raw byte payload, and can decode or
 * build a text string carried in that payload. parseBytes splits the flags word into five low flag
 * bits, a signed 10-bit type in bits 5 to 14 and bit 15, then reads the payload. writeBytes packs
 * the same fields back, so the two must stay bit-for-bit symmetric.
 */
package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class TimeDataRecord extends FormatRule {
	protected short type = 0;
    public TextString content = null;
	protected byte[] data = null;
    protected int length = 0;
    public char flags = 0;
	
	public TimeDataRecord() {
        this.content = null;
    }
	
	@Override
	public int length(FormatChar textType) {
		// The extra 2 counts the flags word that writeBytes emits before the data bytes, just as
		// parseBytes subtracts 2 from its k.
		return this.getLength() + 2;
	}
	
	public short getType() {
		return this.type;
	}
	
	public void setLength(final int len) {
		this.length = len;
	}
	
	public void encodeContent(TextString text) {
        this.flags = 0;
        this.setType((short)0);

        this.content = BinaryIo.toOperand(text, false, FormatConstants.TriState._invalid_bool);

        // Payload layout: a zero int, the string as written by matchesConditional, then a zero
        // char; the zero int makes the payload start with the zero char that parseBytes requires
        // before it decodes a string.
        DataBlockWriter sink = new DataBlockWriter(30);
        BinaryIo.writeInt(sink, 0);
        ShapeConverter.matchesConditional(true, text, false, sink);
        BinaryIo.writeChar2(sink, (char)0);

        IntHolder nbytes_written = new IntHolder(0);
        byte[] contents = sink.copyBytes(nbytes_written);
        sink.release();

        this.setData(contents);
        this.setLength(nbytes_written.getValue());
    }
	
	public void setType(short type) {
		this.type = type;
	}
	
	public void setData(byte[] data) {
		this.data = data;
	}

    public boolean hasFlag(char flag) {
        return (this.flags & flag) == flag;
    }

    @Override
    public boolean parseBytes(FormatChar textType, LittleEndianReader src, int k) {
        boolean ok = true;
        // Example: flags 0x7FE0 sets bits 5 to 14, so flags>>5<<6 is 0xFFC0, which as a short is
        // -64, and -64/0x40 gives type -1.
        this.flags = BinaryIo.cursorChar(src);

        // type is a signed 10-bit field stored above the five low flag bits
        this.setType((short)((short)(this.flags >> 5 << 6)/0x40));
        this.setLength(k - 2);
        // On an oversized length, data is left untouched, no payload bytes are consumed and false
        // is returned.
        if(this.getLength() > RecordLimits.maxRecordLength) {
            this.setLength(0);
            return false;
        }

        if(this.getLength() > 0) {
            this.setData(new byte[this.getLength()]);
            boolean o = BinaryIo.readBytes(src, this.getData(), 0, this.getLength(), true);
            ok = ok?o:ok;
            // A string is decoded only when flags 0x08 and 0x10 are both clear, type is 0 and the
            // payload starts with a zero char; the two bytes after that char are skipped.
            if(!this.hasFlag((char)0x08) && !this.hasFlag((char)0x10)) {
                if(this.getType() == 0) {
                    ByteArrayReader snk = new ByteArrayReader(this.getData(), this.getLength());
                    if (BinaryIo.readChar2(snk) == 0) {
                        snk.advance(2);
                        this.content = ShapeConverter.readSizedString(textType.getValue() >= 0x600, snk);
                    }
                    snk.release();
                }
            }
        }
        return ok;
    }

    @Override
    public boolean writeBytes(FormatChar textType, PaddingWriter sink) {
        // Keeps bits 0-4 and 15 of flags and puts type in bits 5-14: type -1 gives (char)(-64) =
        // 0xFFC0, >>>6 is 0x3FF, <<5 is 0x7FE0, the inverse of parseBytes.
        boolean ok = BinaryIo.writeCharAlt(sink, (char)((this.flags & 0x801F) | (((char) (this.getType()*0x40)) >>> 6) << 5));
        int k = this.getLength();
        if(k > 0) {
            ok = ok?BinaryIo.readFully(sink, this.getData(), 0, k): ok;
        }
        return ok;
    }
	
	public byte[] getData() {
		return this.data;
	}
	
	public int getLength() {
		return this.length;
	}
	
	public TextString getContent() {
		return this.content;
	}
	
	@Override
	public void onDealloc() {
		if(this.content != null) {
            this.content.release();
            this.content = null;
        }
		this.data = null;
	}
}
