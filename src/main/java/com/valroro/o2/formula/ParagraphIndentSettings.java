package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

/**
 * Shape settings followed by a 16-bit word whose bits 0-1 and 2-3 hold the left and right values.
 */
class ParagraphIndentSettings extends FormatRule {

	// Shape settings.
	protected CharacterSpan shapeSettings;
	protected byte leftBits;
	protected byte rightBits;

	// Constructor.
	public ParagraphIndentSettings() {
		shapeSettings = new CharacterSpan();
		leftBits = 0;
		rightBits = 0;
	}

	// Gets the estimated size of the paragraph settings.
	//
	// @return The estimated size of the paragraph settings.
	@Override
	public int estimateSize() {
		return 2 + getShapeSettings().estimateSize();
	}

	// Reads the paragraph format settings.
	//
	// @param in format data to be parsed.
	// @return true if the settings were read.
	public boolean applyFrom(LittleEndianReader in) {
		// Result; whether or not the data was read correctly.
		boolean b_result = true;
		// The settings word is only read once the shape settings succeed, so the stream is not
		// advanced on failure.
		b_result = b_result && (getShapeSettings().readCharacter(in));
		// If everything was read successfully, then get the paragraph settings.
		if (b_result)
		{
			// Read the settings.
			char c_data = BinaryIo.readChar2(in);
			// Bits 0-1 and 2-3.
			setLeftBits((byte)(c_data & 0x0003));
			setRightBits((byte)((c_data & 0x000C) >> 2));
		}

		return b_result;
	}

	// Writes the paragraph format settings.
	//
	// @param out format data to be written.
	// @return true if the settings were written.
	public boolean matchesBits(PaddingWriter out) {
		boolean b_result = true;

		b_result = b_result && (getShapeSettings().writeCharacter(out));

		if (b_result)
		{
			char c_data = 0x0000;
			// Set the data.
			c_data = (char)(getLeftBits() | (getRightBits() << 2));
			// Write the data.
			b_result = b_result && (BinaryIo.writeChar2(out, c_data));
		}

		return b_result;
	}

	// Gets the shape settings.
	//
	// @return the shape settings.
	public CharacterSpan getShapeSettings() {
		return shapeSettings;
	}

	// Clears the shape settings.
	public void clearShapeSettings() {
		shapeSettings = null;
	}

	@Override
	public void onDealloc() {
		clearShapeSettings();
	}

	// Sets the left bits.
	//
	// @param i_value
	public void setLeftBits(byte i_value) {
		leftBits = i_value;
	}

	// Gets the left bits.
	//
	// @return the left bits.
	public byte getLeftBits() {
		return leftBits;
	}

	// Sets the right bits.
	//
	// @param i_value
	public void setRightBits(byte i_value) {
		rightBits = i_value;
	}

	// Gets the right bits.
	//
	// @return the right bits.
	public byte getRightBits() {
		return rightBits;
	}

}
