/*
 * Holds a single 16-bit character value as a format rule and reads and writes it through the
 * binary helpers. onAttach copies the value from another rule, and canAdopt requires equal values
 * on top of the base check. estimateSize reports 2 bytes, matching the one-character encoding.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class CharFormatRule extends FormatRule {
	public char charValue = 0;

	public CharFormatRule() {
		super();
		this.charValue = 0;
	}
	
	@Override
	public void onAttach(FormatRule source) {
		super.onAttach(source);
		// The cast assumes source is a CharFormatRule; a source of any other FormatRule type
		// throws ClassCastException.
		charValue = ((CharFormatRule)source).charValue;
	}

	public boolean readFrom(LittleEndianReader reader) {
		this.charValue = BinaryIo.readChar2(reader);
		return true;
	}

	public boolean writeTo(PaddingWriter writer) {
		return BinaryIo.writeCharAlt(writer, this.charValue);
	}
	
	@Override
	public boolean canAdopt(FormatRule source) {
		boolean result = super.canAdopt(source);
		CharFormatRule x = (CharFormatRule)source;
		result = result && (this.charValue == x.charValue);
		return result;
	}
	
	@Override
	public FormatRule newInstance() {
		return new CharFormatRule();
	}
	
	@Override
	public int estimateSize() {
		return 2;
	}
}
