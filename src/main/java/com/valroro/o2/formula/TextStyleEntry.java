/*
 * Holds one style level of TextMasterStyleAtom: an optional one-character prefix, then paragraph
 * properties, then character properties, read and written in that order. readFrom and writeTo both
 * decide on the prefix from context.current's instance. The caller must therefore set that field,
 * and keep it the same between reading and writing.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class TextStyleEntry extends RefCounted {

    /**
     * Null unless the prefix was read; when present it has exactly one element.
     */
    public char[] chars;
    public TextParagraphProps paragraphStyle;
    public CharFormatExceptionRecord characterStyle;
    
	public TextStyleEntry(){
		this.chars = null;
		this.paragraphStyle = new TextParagraphProps();
		this.characterStyle = new CharFormatExceptionRecord();
	}

	/**
	 * Sums only the two property blocks; chars does not enter the size.
	 */
	public int getSize() {
		return 0 + this.paragraphStyle.size() + this.characterStyle.recordSize();
	}

	public boolean readFrom(ByteArrayReader stream, ParseContext context) {
		ParseContext contextThis = context;
		boolean bResult = false;
		// The prefix exists only when the enclosing record's instance (its text type) is 5 or more;
		// context.current must be set by the caller before reading.
		if(contextThis.current.head.instance >= 5)
		{
			// chars stays null for lower types, so writeTo relies on the same instance to avoid
			// touching it.
			this.chars = new char[1];
			this.chars[0] = BinaryIo.readChar(stream);
		}
		bResult = this.paragraphStyle.read(stream, contextThis);
		// The character record is read only if the paragraph read succeeded; either failure
		// returns false.
		if(bResult == true && ((CharFormatExceptionRecord)(this.characterStyle)).readRecord(stream, contextThis) == true)
				return true;
		return false;
	}
	public boolean writeTo(DataBlockWriter stream, ParseContext context) {
		ParseContext contextThis = context;
		boolean bResult = false;
		// For instance 5 or more the prefix is written first, and a failed write returns before
		// any properties are written.
		if(contextThis.current.head.instance >= 5 && BinaryIo.writeChar2(stream, this.chars[0]) == false)
		{
			return false;
		}
		bResult = this.paragraphStyle.write(stream, contextThis);
		if(bResult == true && ((CharFormatExceptionRecord)(this.characterStyle)).writeRecord(stream, contextThis) == true)
				return true;
		return false;
	}

	@Override
	public void onDealloc() {
		// Drops the prefix and releases both owned property objects, nulling the fields so a
		// second call does nothing.
		this.chars = null;
		TextParagraphProps textParagraphProps = this.paragraphStyle;
        if (textParagraphProps != null) {
            textParagraphProps.release();
            this.paragraphStyle = null;
        }

        CharFormatExceptionRecord charFormatExceptionRecord = this.characterStyle;
        if (charFormatExceptionRecord != null) {
            charFormatExceptionRecord.release();
            this.characterStyle = null;
        }
	}
}
