/*
 * A format record that holds one 16-bit flag word, read and written as two bytes, so length is
 * always 2.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class BitFlagRecord extends FormatRule {
	public char flags = (char) 0;
	public BitFlagRecord() {
		this.flags = (char) 0;
	}
	@Override
	public int length(FormatChar typeRef) {
		return 2;
	}
	public void setFlags(char value) {
		this.flags = value;
	}
	@Override
	public boolean parseBytes(FormatChar typeRef, LittleEndianReader source, int length) {
		this.flags = BinaryIo.cursorChar(source);
		return true;
	}
	@Override
	public boolean writeBytes(FormatChar typeRef, PaddingWriter output) {
		return BinaryIo.writeCharAlt(output, this.flags);
	}
	/**
	 * True only when every bit of value is set. With flags 0x5, hasFlag(0x4) is true and
	 * hasFlag(0x6) is false; a value of 0 always yields true.
	 */
	public boolean hasFlag(char value) {
		return (this.flags & value) == value;
	}
	@Override
	public void onDealloc() {
	}
}
