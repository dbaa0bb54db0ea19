/*
 * Holds a mode byte and a width byte, read and written in that order. applyIndent prefixes a value
 * with width repeats of either CRLF or a space, depending on mode.
 */
package com.valroro.o2.formula;

import com.valroro.collect.EditableString;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class IndentSpec extends FormatRule {

	public byte mode = 0;
	public byte width = 0;

	public IndentSpec() {
		
		mode = 0;
		width = 0;
	}

	public TextString applyIndent(TextString value) {
		
		// width is a signed byte, so zero, or a value of 128 or more read as negative, returns the
		// value unchanged.
		if (width > 0) {

			// modes 1, 3 and 5 indent with line breaks, the others with spaces
			boolean bCompound = (mode == 1 || mode == 3 
					|| mode == 5);
			// For example, mode 1 and width 3 give six chars "\r\n\r\n\r\n", while mode 0 and
			// width 3 give three spaces.
			int newLen = width * ((bCompound) ? 2 : 1);
			final char chars[] = new char[newLen];

			if (bCompound) {
				
				for (int i = 0; i < width; ++i) {

					int j = i * 2;
					chars[j] = '\r';
					chars[j + 1] = '\n';
				}
			}
			else {

				for (int i = 0; i < width; ++i) {
	
					chars[i] = ' ';
				}
			}

			TextString textVal = TextString.fromChars(chars, newLen);
			EditableString str = BinaryIo.wrapObjectOrNull(textVal, false);
		
			// If wrapping yields null, an empty EditableString is used instead.
			if (str == null) {

				str = new EditableString();
			}
		
			BinaryIo.appendIfPresent(str, value);
			
			// The incoming value is released after being appended, so the caller hands over its
			// reference.
			if (value != null)
				value.release();
			
			value = str;
		}
		
		return value;
	}

	public boolean readBq(LittleEndianReader in) {

		// Reads mode before width, matching the order in which matchBr writes them.
		mode = BinaryIo.readByte(in);
		width = BinaryIo.readByte(in);
		return true;
	}

	public boolean matchBr(PaddingWriter out) {

		return BinaryIo.writeByte(out, mode) && BinaryIo.writeByte(out, width);
	}

	@Override
	public void onDealloc() {
	}

}
