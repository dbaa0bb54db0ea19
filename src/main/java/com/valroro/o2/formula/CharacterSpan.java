/*
 * Keeps one character on a format rule so that rules can be copied, compared and serialized by
 * that character. onAttach copies the character from another span. canAdopt adds character
 * equality to the base check. readCharacter and writeCharacter move the value through the binary
 * reader and writer.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class CharacterSpan extends FormatRule {
	public char character = 0;

	@Override
	public void onAttach(FormatRule other) {
		super.onAttach(other);
		// other must be a CharacterSpan, or this cast throws ClassCastException.
		this.character = ((CharacterSpan) other).character;
	}

	public boolean readCharacter(LittleEndianReader reader) {
		char val = 0;
		val = BinaryIo.readChar(reader);
		this.character = val;

		// Always reports success, whatever the reader produced.
		return true;
	}

	public boolean writeCharacter(PaddingWriter writer) {
		return BinaryIo.writeCharAlt(writer, this.character);
	}

	@Override
	public boolean canAdopt(FormatRule other) {
		boolean result = super.canAdopt(other);
		CharacterSpan span = (CharacterSpan) other;
		// Both the base rule check and the character must match, so spans holding 'a' and 'b'
		// never merge.
		result = result && (this.character == span.character);

		return result;
	}

	@Override
	public FormatRule newInstance() {
		return new CharacterSpan();
	}

	@Override
	public int estimateSize() {
		// A fixed 2, whatever character is held.
		return 2;
	}
}
