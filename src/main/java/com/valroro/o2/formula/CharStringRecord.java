package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

/**
 * Record of a character value followed by a string.
 */
class CharStringRecord extends FormatRule
{
	/**
	 * Character value
	 */
	protected char charValue = '\0';

	/**
	 * String value
	 */
	protected TextString stringValue = new TextString("");

	/**
	 * Construct record with empty string
	 */
	public CharStringRecord()
	{
	}

	/**
	 * Get the CharValue part of this rec
	 *
	 * @return CharValue part of this rec
	 */
	public char getCharValue()
	{
		return charValue;
	}

	/**
	 * @see com.valroro.o2.formula.FormatRule#length(FormatChar)
	 */
	@Override
	public int length(FormatChar charormula)
	{
		// A format character at or above U+0600 selects the alternate string encoding; the same
		// test is used in readFrom and writeBytes so the length matches what is written.
		int result = ShapeConverter.optionalRecordLength(charormula.getValue() >= '\u0600', getStringValue(), false);
		// Two bytes hold the character value that precedes the string.
		return 2 + result;
	}

	/**
	 * Set the CharValue part of this rec
	 *
	 * @param charValue the CharValue part of this rec
	 */
	public void setCharValue(char charValue)
	{
		this.charValue = charValue;
	}

	/**
	 * Set the StringValue part of this rec
	 *
	 * @param stringValue the StringValue part of this rec
	 */
	public void setStringValue(TextString stringValue)
	{
		// The held string is released before being replaced, and setStringValue stores a converted
		// operand rather than the passed object.
		if (this.stringValue != null)
		{
			this.stringValue.release();
			this.stringValue = null;
		}
		this.stringValue = BinaryIo.toOperand(stringValue, true, FormatConstants.TriState._invalid_bool);
	}

	/**
	 * @see com.valroro.o2.formula.FormatRule#onAttach(FormatRule)
	 */
	@Override
	public void onAttach(FormatRule src)
	{
		super.onAttach(src);
		CharStringRecord rec = (CharStringRecord) src;
		setCharValue(rec.getCharValue());
		setStringValue(rec.getStringValue());
	}

	/**
	 * Reads the character value and the string.
	 *
	 * @return always true
	 */
	public boolean readFrom(FormatChar charormula, LittleEndianReader byteCount)
	{
		setCharValue(BinaryIo.readChar2(byteCount));
		TextString str = ShapeConverter.readCharString(charormula.getValue() >= '\u0600', byteCount);
		setStringValue(str);
		// The string read here is released after setStringValue because the record keeps its own
		// converted operand.
		if (str != null)
		{
			str.release();
		}
		return true;
	}

	/**
	 * @see com.valroro.o2.formula.FormatRule#writeBytes(FormatChar, PaddingWriter)
	 */
	@Override
	public boolean writeBytes(FormatChar charormula, PaddingWriter stream)
	{
		boolean result = BinaryIo.writeChar2(stream, getCharValue());
		boolean uniFlag = (charormula.getValue() >= '\u0600');
		result = result && ShapeConverter.matchesCharCounted(uniFlag, getStringValue(), false, stream);
		return result;
	}

	/**
	 * Get the StringValue part of this rec
	 *
	 * @return StringValue part of this rec
	 */
	public TextString getStringValue()
	{
		return stringValue;
	}

	/**
	 * Chain factory method for newly allocated object.
	 *
	 * @return empty spawned object of correct type
	 */
	@Override
	public FormatRule newInstance()
	{
		return new CharStringRecord();
	}

	/**
	 * Release held string.
	 */
	@Override
	public void onDealloc()
	{
		if (stringValue != null)
		{
			stringValue.release();
			stringValue = null;
		}
	}
}
