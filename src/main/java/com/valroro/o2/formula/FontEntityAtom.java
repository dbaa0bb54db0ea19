/*
 * Describes one font: a 32-character name, a font type, an embedded flag, four style flags and a
 * pitch/family byte. The body is read and written in the same field order, and getDepth counts 64
 * name bytes plus four single bytes.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class FontEntityAtom extends RepeatNode {
	/**
	 * The name is always read and written as exactly 32 chars.
	 */
	public char[] nameChars; // 32 elements
	public byte fontType;
	public boolean embedded;
	public boolean bold;
	public boolean italic;
	public boolean underline;
	public boolean symbol;
	public byte pitchFamily;

	public FontEntityAtom() {
		super((byte) 0, (char) 0, (char) TextEnums.RecordType.RT_FontEntityAtom.getValue());
		nameChars = null;
		fontType = 0;
		embedded = false;
		bold = false;
		italic = false;
		underline = false;
		symbol = false;
		pitchFamily = 0;

		this.nameChars = new char[32];
		this.fontType = 0;
		this.embedded = false;
		this.bold = false;
		this.italic = false;
		this.underline = false;
		this.symbol = false;
		this.pitchFamily = 0;
	}

	@Override
	public int getDepth() {
		int _tmp = super.getDepth();
		_tmp+= 32*2; // 32 chars
		_tmp += 1;
		_tmp += 1;
		_tmp += 1;
		_tmp += 1;
		return _tmp;
	}

	@Override
	public boolean readRecordBody(ByteArrayReader reader, IdCounter context)
	{
		boolean ok = true;
		// Only the name read feeds ok; the byte reads that follow do not change the returned
		// result.
		ok= ok && BinaryIo.readChars(reader, this.nameChars, 32, true);
		this.fontType = BinaryIo.readByte(reader);

		// The first flag byte carries only embedded, in bit 0. The next byte holds bold, italic,
		// underline and symbol in bits 0 to 3.
		byte bflags = BinaryIo.readByte(reader);
		this.embedded = (bflags & 1) != 0;
		bflags = BinaryIo.readByte(reader);
		this.bold = (bflags & 1) != 0;
		// The shift promotes the byte to int, but only the low bits are tested. For example, 0x0B
		// sets bold, italic and symbol and leaves underline clear.
		bflags = (byte) (bflags >>> 1);
		this.italic = (bflags & 1) != 0;
		bflags = (byte) (bflags >>> 1);
		this.underline = (bflags & 1) != 0;
		bflags = (byte) (bflags >>> 1);
		this.symbol = (bflags & 1) != 0;

		this.pitchFamily = BinaryIo.readByte(reader);

		return ok;
	}

	@Override
	public boolean writeRecordBody(DataBlockWriter writer, IdCounter context)
	{
		boolean ok = true;
		ok = ok && BinaryIo.writeChars(writer, this.nameChars, 0, 32);
		ok = ok && BinaryIo.writeByte(writer, this.fontType);

		byte emb = (byte) (this.embedded ? 1 : 0);
		// Written as 0 or 1, so other bits read from that byte are not kept.
		ok = ok && BinaryIo.writeByte(writer, emb);

		// The bit order matches readRecordBody: bold 1, italic 2, underline 4, symbol 8.
		byte flags = (byte) ((this.bold ? 1 : 0) | (this.italic ? 2 : 0) | (this.underline ? 4 : 0) | (this.symbol ? 8 : 0));
		ok = ok && BinaryIo.writeByte(writer, flags);

		ok = ok && BinaryIo.writeByte(writer, this.pitchFamily);

		return ok;
	}

	@Override
	public void onDealloc() {
		this.nameChars = null;
	}

}
