/*
 * Holds a symbol char, a font index and two doubles as one format rule. read and matches move the
 * four values in the same order, and onAttach copies them from another instance. canAdopt compares
 * all four values, and estimateSize gives their fixed total.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class ZoomSettingsRecord extends FormatRule {

	protected char symbol = '\0';
	protected int fontIndex = 0;
	protected double width = 0.0;
	protected double height = 0.0;

	public ZoomSettingsRecord() {

	}

	public char getSymbol() {
		return symbol;
	}

	public void setSymbol(char symbol) {
		this.symbol = symbol;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	@Override
	public void onAttach(FormatRule parent) {
		super.onAttach(parent);
		// The cast throws ClassCastException if parent is any other kind of FormatRule.
		ZoomSettingsRecord src = (ZoomSettingsRecord) parent;
		setSymbol(src.getSymbol());
		setFontIndex(src.getFontIndex());
		setWidth(src.getWidth());
		setHeight(src.getHeight());
	}

	public boolean read(LittleEndianReader reader) {
		setSymbol(BinaryIo.readChar2(reader));
		// The int field comes through cursorPosition and the doubles through cursorDouble; matches
		// writes them back with writeInt and writeDouble in the same order.
		setFontIndex(BinaryIo.cursorPosition(reader));
		setWidth(BinaryIo.cursorDouble(reader));

		setHeight(BinaryIo.cursorDouble(reader));
		return true;
	}

	public boolean matches(PaddingWriter writer) {
		return BinaryIo.writeChar2(writer, getSymbol())
				&& BinaryIo.writeInt(writer, getFontIndex())
				&& BinaryIo.writeDouble(writer, getWidth())
				&& BinaryIo.writeDouble(writer, getHeight());
	}

	public int getFontIndex() {
		return fontIndex;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	public void setFontIndex(int fontIndex) {
		this.fontIndex = fontIndex;
	}

	@Override
	public boolean canAdopt(FormatRule rule) {
		ZoomSettingsRecord other = (ZoomSettingsRecord) rule;

		// The doubles are compared with ==, so a NaN width or height never matches, and 0.0 equals
		// -0.0.
		return getSymbol() == other.getSymbol()
				&& getFontIndex() == other.getFontIndex()
				&&	getWidth() == other.getWidth()
				&&	getHeight() == other.getHeight();
	}

	public double getWidth() {
		return width;
	}

	public double getHeight() {
		return height;
	}

	@Override
	public FormatRule newInstance() {
		return new ZoomSettingsRecord();
	}

	// char + int + two doubles
	@Override
	public int estimateSize() {
		// 2 + 4 + 8 + 8 = 22, using Java's widths for char, int and double.
		return 22;
	}

	@Override
	public void onDealloc() {
	}

}
