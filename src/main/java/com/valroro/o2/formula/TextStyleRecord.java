/*
 * A format rule holding four char fields and two int offsets, where the code decides the layout.
 * Codes below 0x0600 use 8 bytes, the four chars. Codes from 0x0600 on use 16 bytes, the chars
 * followed by the two ints. length, parseBytes and writeBytes all switch on that same threshold.
 * When the tag is the global scope, parsing also stores the code in the context.
 */
package com.valroro.o2.formula;

import com.valroro.o2.formula.XlsEnums.ScopeType;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class TextStyleRecord extends FormatRule {
	protected char code = 0x0000;

	protected char tag = 0x0000; // scope

	protected char mode = 0x0000;

	protected char variant = 0x0000;

	protected int startOffset = 0;

	protected int endOffset = 0;

	public TextStyleRecord() {
		;
	}

	// / Gets the length of the data buffer; the offsets are only stored for codes from 0x0600 on.
	@Override
	public int length(FormatChar context) {
		// 0x0008 is four 2-byte chars; 0x0010 adds the two 4-byte offsets.
		return ((code < 0x0600) ? 0x0008 : 0x0010);
	}

	public void setCode(char code) {
		this.code = code;
	}

	public void setStartOffset(int startOffset) {
		this.startOffset = startOffset;
	}

	/**
	 * Fills this record with default values for the given scope.
	 * 
	 * @param scopeType scope stored as the tag.
	 */
	public void initFromType(ScopeType scopeType) {
		// A code of 0x0600 puts the record in the 16-byte layout, so both offsets are written.
		setCode((char) 0x0600);

		setTag((char) scopeType.getValue());
		setMode((char) 0x15EC);
		setVariant((char) 0x07CD);

		setStartOffset(0x0000C0C1);
		setEndOffset(0x00000306);
	}

	@Override
	public boolean parseBytes(FormatChar context, LittleEndianReader reader, int bufferSize) {
		boolean acceptance = false;

		// The new code is kept in a local because it decides whether offsets follow and is later
		// handed to the context.
		char pNewCode = BinaryIo.readChar2(reader);
		setCode(pNewCode);

		setTag(BinaryIo.readChar2(reader));

		setMode(BinaryIo.readChar2(reader));
		setVariant(BinaryIo.readChar2(reader));

		// With a code of 0x0500, no offsets are read and both offset fields keep whatever values
		// they held before.
		if (pNewCode >= 0x0600) {
			setStartOffset(BinaryIo.cursorPosition(reader));

			setEndOffset(BinaryIo.cursorPosition(reader));
		}

		// The tag tested is the one just read, so a record with any other scope leaves the context
		// alone.
		if (ScopeType.fromValue(tag) == ScopeType._ss_globals) {
			/* set parse context value only for the global scope */
			context.setValue(pNewCode);
		}
		// Parsing never reports failure.
		acceptance = true;
		return acceptance;
	}

	@Override
	public boolean writeBytes(FormatChar context, PaddingWriter writer) {
		boolean acceptance = true;
		acceptance = BinaryIo.writeChar2(writer, code);

		acceptance = (acceptance && BinaryIo.writeChar2(writer, tag));

		acceptance = (acceptance && BinaryIo.writeChar2(writer, mode));
		acceptance = (acceptance && BinaryIo.writeChar2(writer, variant));

		// The test matches the read path and length, so a written record re-reads with the same
		// size.
		if (code >= 0x0600) {
			acceptance = (acceptance && BinaryIo.writeInt(writer, startOffset));
			acceptance = (acceptance && BinaryIo.writeInt(writer, endOffset));
		}
		return acceptance;
	}

	public void setTag(char tag) {
		this.tag = tag;
	}

	public void setEndOffset(int endOffset) {
		this.endOffset = endOffset;
	}

	public void setMode(char mode) {
		this.mode = mode;
	}

	public void setVariant(char variant) {
		this.variant = variant;
	}

	@Override
	public void onDealloc() {
		;
	}

}
