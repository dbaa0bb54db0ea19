package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

/**
 * Record holding a single character value.
 */
class CharRecord extends FormatRule
{
	/**
	 * Construct record with zero character.
	 */
	public CharRecord()
	{
		charValue = '\0';
	}

	/**
	 * @see com.valroro.o2.formula.FormatRule#onAttach(FormatRule)
	 */
	@Override
	public void onAttach(FormatRule src)
	{
		super.onAttach(src);
		CharRecord rec = (CharRecord) src;
		charValue = rec.charValue;
	}

	/**
	 * Stored value
	 */
	public char charValue = '\0';

	/**
	 * Reads the value.
	 *
	 * @return always true
	 */
	public boolean readFrom(LittleEndianReader byteCount)
	{
		charValue = BinaryIo.cursorChar(byteCount);
		return true;
	}

	/**
	 * Writes the value.
	 *
	 * @return true if the value was written
	 */
	public boolean matches(PaddingWriter stream)
	{
		return BinaryIo.writeCharAlt(stream, charValue);
	}

	/**
	 * Chain factory method for newly allocated object.
	 *
	 * @return empty spawned object of correct type
	 */
	@Override
	public FormatRule newInstance()
	{
		return new CharRecord();
	}

	/**
	 * @see FormatRule#estimateSize()
	 */
	@Override
	public int estimateSize()
	{
		// The value is counted as two bytes.
		return 1 + 1;
	}
}
