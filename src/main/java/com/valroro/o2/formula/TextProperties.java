/*
 * Stores character formatting values and moves them to and from a fixed-length record. parseBytes
 * and writeBytes handle font id, size, family, color index, flags, underline style, language,
 * highlight and spacing in that same order. All other members get or set single fields.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class TextProperties extends FormatRule {
	public char flags = 0;
	protected char fontId = 0;
	protected char fontSize = 0;
	protected byte fontFamily = 0;
	protected byte colorIndex = 0;
	protected char underlineStyle = 0;
	protected short language = 0;
	protected char highlight = 0;
	protected short spacing = 0;

	public TextProperties() {
		super();
		this.flags = 0;
	}

	public char fontId() {
		return this.fontId;
	}

	@Override
	public int length(FormatChar mgr) {
		// Fixed size, independent of mgr and of the field values.
		return 16;
	}

	public void setFontFamily(final byte family) {
		this.fontFamily = family;
	}

	public void setFontId(final char fontId) {
		this.fontId = fontId;
	}

	public void setFlag(final char flag, final boolean value) {
		// Sets or clears every bit of flag; with flags 0x0004, setFlag(0x0001, true) gives 0x0005,
		// and setFlag(0x0004, false) then gives 0x0001.
		this.flags = (char) (value ? (this.flags | flag) : (this.flags & ~flag));
	}

	public void setLanguage(final short language) {
		this.language = language;
	}

	@Override
	public boolean parseBytes(FormatChar mgr, LittleEndianReader in, int i) {
		this.setFontId(BinaryIo.readChar2(in));
		this.setFontSize(BinaryIo.readChar2(in));
		this.setFontFamily(BinaryIo.readByte(in));
		this.setColorIndex(BinaryIo.readByte(in));
		// The flag field has its own reader and writer pair, cursorChar here and writeCharAlt in
		// writeBytes, unlike the other char fields.
		this.flags = BinaryIo.cursorChar(in);
		this.setUnderlineStyle(BinaryIo.readChar2(in));
		this.setLanguage(BinaryIo.readShort(in));
		this.setHighlight(BinaryIo.readChar2(in));
		this.setSpacing(BinaryIo.readShort(in));
		return true;
	}

	@Override
	public boolean writeBytes(FormatChar mgr, PaddingWriter out) {
		// Writes in the order parseBytes reads and stops at the first failed write; bit 1 is
		// always set in the written flags, so stored flags 0x0004 go out as 0x0005 while the field
		// stays unchanged.
		return BinaryIo.writeChar2(out, this.fontId()) && BinaryIo.writeChar2(out, this.fontSize())
		    && BinaryIo.writeByte(out, this.fontFamily()) && BinaryIo.writeByte(out, this.colorIndex())
		    && BinaryIo.writeCharAlt(out, (char) (this.flags | 1))
		    && BinaryIo.writeChar2(out, this.underlineStyle())
		    && BinaryIo.writeShort(out, this.language())
		    && BinaryIo.writeChar2(out, this.highlight())
		    && BinaryIo.writeShort(out, this.spacing());
	}

	public char fontSize() {
		return this.fontSize;
	}

	public void setFontSize(final char fontSize) {
		this.fontSize = fontSize;
	}

	public byte fontFamily() {
		return this.fontFamily;
	}

	public void setColorIndex(final byte colorIndex) {
		this.colorIndex = colorIndex;
	}

	public byte colorIndex() {
		return this.colorIndex;
	}

	public void setUnderlineStyle(final char style) {
		this.underlineStyle = style;
	}

	public void setHighlight(final char highlight) {
		this.highlight = highlight;
	}

	public boolean hasFlag(final char flag) {
		// True only if every bit of flag is set; with flags 0x0005, hasFlag(0x0001) is true but
		// hasFlag(0x0003) is false.
		return (this.flags & flag) == flag;
	}

	public char underlineStyle() {
		return this.underlineStyle;
	}

	public short language() {
		return this.language;
	}

	public char highlight() {
		return this.highlight;
	}

	public short spacing() {
		return this.spacing;
	}

	public void setSpacing(final short spacing) {
		this.spacing = spacing;
	}

	@Override
	public void onDealloc() {
	}
}
