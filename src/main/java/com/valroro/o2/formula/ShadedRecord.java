/*
 * A format record with a flag word and up to eight 2-byte style and colour fields. It comes in a
 * compact 10-byte form (flags plus four styles) or a full 18-byte form (flags plus all eight). The
 * compact field, set by parseBytes, controls both length and how much writeBytes emits.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class ShadedRecord extends FormatRule {
	/**
	 * True for the 10-byte form; setAll resets it to false.
	 */
	public boolean compact = false;
	public char flags = (char) 0;
	protected char styleA;
	protected char styleB;
	protected char styleC;
	protected char styleD;
	protected char styleE;
	protected char colorF;
	protected char colorG;
	protected char colorH;
	public ShadedRecord() {
		this.compact = false;
		this.styleA = (char) 0;
		this.styleB = (char) 0;
		this.styleC = (char) 0;
		this.styleD = (char) 0;
		this.styleE = (char) 0;
		this.colorF = (char) 0;
		this.colorG = (char) 0;
		this.colorH = (char) 0;
		this.flags = (char) 0;
	}
	public char getStyleA() {
		return this.styleA;
	}
	@Override
	public int length(FormatChar typeRef) {
		return (this.compact ? 10 : 18);
	}
	public void setStyleA(char value) {
		this.styleA = value;
	}
	/**
	 * Always switches to the full 18-byte form, and leaves colorG and colorH unchanged.
	 */
	public void setAll(char styleA, char styleB, char styleC, char styleD, char colorA, char flag) {
		this.compact = false;
		this.setStyleA(styleA);
		this.setStyleB(styleB);
		this.setStyleC(styleC);
		this.setStyleE(styleD);
		this.setColorF(colorA);
		this.flags = flag;
	}
	/**
	 * Sets or clears the given bits: with flags 0x3, clearing 0x2 gives 0x1 and setting 0x4 gives
	 * 0x7.
	 */
	public void setFlag(char value, boolean state) {
		this.flags = (char)(state ? (this.flags | value) : (this.flags & (~value)));
	}
	@Override
	public boolean parseBytes(FormatChar typeRef, LittleEndianReader input, int length) {
		this.flags = BinaryIo.cursorChar(input);
		this.setStyleA(BinaryIo.readChar2(input));
		this.setStyleB(BinaryIo.readChar2(input));
		this.setStyleC(BinaryIo.readChar2(input));
		this.setStyleD(BinaryIo.readChar2(input));
		// Only a length of exactly 10 selects the compact form, in which styleE and colorF are
		// zeroed. Any other length reads all four remaining fields.
		if (length == 10) {
			this.compact = true;
			this.setStyleE((char) 0);
			this.setColorF((char) 0);
		} else {
			this.compact = false;
			this.setStyleE(BinaryIo.readChar2(input));
			this.setColorF(BinaryIo.readChar2(input));
			this.setColorG(BinaryIo.readChar2(input));
			this.setColorH(BinaryIo.readChar2(input));
		}
		return true;
	}
	@Override
	public boolean writeBytes(FormatChar typeRef, PaddingWriter output) {
		// In compact mode the || short-circuits after styleD, so 10 bytes are written. Otherwise
		// the last four fields follow, for 18 bytes.
		return BinaryIo.writeCharAlt(output, this.flags) && BinaryIo.writeChar2(output, this.getStyleA()) && BinaryIo.writeChar2(output, this.getStyleB()) && BinaryIo.writeChar2(output, this.getStyleC()) && BinaryIo.writeChar2(output, this.getStyleD()) && (this.compact || (BinaryIo.writeChar2(output, this.getStyleE()) && BinaryIo.writeChar2(output, this.getColorF()) && BinaryIo.writeChar2(output, this.getColorG()) && BinaryIo.writeChar2(output, this.getColorH())));
	}

	public char getStyleB() {
		return this.styleB;
	}
	public void setStyleB(char value) {
		this.styleB = value;
	}
	public char getStyleC() {
		return this.styleC;
	}
	public void setStyleC(char value) {
		this.styleC = value;
	}
	public char getStyleD() {
		return this.styleD;
	}
	public void setStyleD(char value) {
		this.styleD = value;
	}
	public void setStyleE(char value) {
		this.styleE = value;
	}
	public void setColorF(char value) {
		this.colorF = value;
	}
	public char getStyleE() {
		return this.styleE;
	}
	public void setColorG(char value) {
		this.colorG = value;
	}
	public char getColorF() {
		return this.colorF;
	}
	public void setColorH(char value) {
		this.colorH = value;
	}
	public char getColorG() {
		return this.colorG;
	}
	/**
	 * True only when every bit of value is set in flags; a value of 0 gives true.
	 */
	public boolean hasFlag(char value) {
		return (this.flags & value) == value;
	}
	public char getColorH() {
		return this.colorH;
	}
	@Override
	public void onDealloc() {
	}
}
