/*
 * A fixed 18-byte border record: four line styles, a flag word, a diagonal style and three colour
 * values, parsed as nine 2-byte fields in that order. setAll fills the same fields through the
 * setters. The record holds no counted references, so onDealloc has nothing to free.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class LegacyBorderRecord extends FormatRule {
	/**
	 * The 16-bit flag word, read with cursorChar and written with writeCharAlt, while the styles
	 * and colours use readChar2 and writeChar2.
	 */
	public char leftFlags = (char) 0;
	public LegacyBorderRecord() {
		this.leftFlags = (char) 0;
	}
	public char getLeftStyle() {
		return this.leftStyle;
	}
	@Override
	public int length(FormatChar typeRef) {
		// Nine 2-byte fields make 18 bytes, whatever typeRef is.
		return 18;
	}
	public void setLeftStyle(char value) {
		this.leftStyle = value;
	}
	/**
	 * lineStyle and lineColor fill the left style and left colour. borderFlag goes straight into
	 * leftFlags without a setter.
	 */
	public void setAll(char lineStyle, char rightStyle, char topStyle, char bottomStyle, char diagonalStyle, char lineColor, char rightColor, char topColor, char borderFlag) {
		this.setLeftStyle(lineStyle);
		this.setRightStyle(rightStyle);
		this.setTopStyle(topStyle);
		this.setBottomStyle(bottomStyle);
		this.setDiagonalStyle(diagonalStyle);
		this.setLeftColor(lineColor);
		this.setRightColor(rightColor);
		this.setTopColor(topColor);
		this.leftFlags = borderFlag;
	}
	/**
	 * The flag word is fifth, between the bottom style and the diagonal style. The length argument
	 * is ignored and the method always returns true.
	 */
	@Override
	public boolean parseBytes(FormatChar typeRef, LittleEndianReader source, int length) {
		this.setLeftStyle(BinaryIo.readChar2(source));
		this.setRightStyle(BinaryIo.readChar2(source));
		this.setTopStyle(BinaryIo.readChar2(source));
		this.setBottomStyle(BinaryIo.readChar2(source));
		this.leftFlags = BinaryIo.cursorChar(source);
		this.setDiagonalStyle(BinaryIo.readChar2(source));
		this.setLeftColor(BinaryIo.readChar2(source));
		this.setRightColor(BinaryIo.readChar2(source));
		this.setTopColor(BinaryIo.readChar2(source));
		return true;
	}
	@Override
	public boolean writeBytes(FormatChar typeRef, PaddingWriter output) {
		return BinaryIo.writeChar2(output, this.getLeftStyle()) && BinaryIo.writeChar2(output, this.getRightStyle()) && BinaryIo.writeChar2(output, this.getTopStyle()) && BinaryIo.writeChar2(output, this.getBottomStyle()) && BinaryIo.writeCharAlt(output, this.leftFlags) && BinaryIo.writeChar2(output, this.getRightColor()) && BinaryIo.writeChar2(output, this.getTopColor()) && BinaryIo.writeChar2(output, this.getBottomColor()) && BinaryIo.writeChar2(output, this.getDiagonalColor());
	}

	/**
	 * The style and colour fields each have a plain setter, and parseBytes and setAll fill them
	 * only through those setters.
	 */
	protected char leftStyle = (char) 0;
	protected char rightStyle = (char) 0;
	protected char topStyle = (char) 0;
	protected char bottomStyle = (char) 0;
	protected char diagonalStyle = (char) 0;
	protected char leftColor = (char) 0;
	protected char rightColor = (char) 0;
	protected char topColor = (char) 0;
	public char getRightStyle() {
		return this.rightStyle;
	}
	public void setRightStyle(char value) {
		this.rightStyle = value;
	}
	public char getTopStyle() {
		return this.topStyle;
	}
	public void setTopStyle(char value) {
		this.topStyle = value;
	}
	public char getBottomStyle() {
		return this.bottomStyle;
	}
	public void setBottomStyle(char value) {
		this.bottomStyle = value;
	}
	public void setDiagonalStyle(char value) {
		this.diagonalStyle = value;
	}
	public void setLeftColor(char value) {
		this.leftColor = value;
	}
	public char getRightColor() {
		return this.diagonalStyle;
	}
	public void setRightColor(char value) {
		this.rightColor = value;
	}
	public char getTopColor() {
		return this.leftColor;
	}
	public void setTopColor(char value) {
		this.topColor = value;
	}
	public char getBottomColor() {
		return this.rightColor;
	}
	public char getDiagonalColor() {
		return this.topColor;
	}
	@Override
	public void onDealloc() {
	}
}
