package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

/**
 * Record holding a single int value.
 */
class IntRecord extends FormatRule
{
	/**
	 * Construct record with zero value.
	 */
	public IntRecord()
	{
		intValue = 0;
	}

	/**
	 * @see com.valroro.o2.formula.FormatRule#onAttach(FormatRule)
	 */
	@Override
	public void onAttach(FormatRule src)
	{
		super.onAttach(src);
		IntRecord rec = (IntRecord) src;
		intValue = rec.intValue;
	}

	/**
	 * Stored value
	 */
	public int intValue = 0;

	/**
	 * Reads the value.
	 *
	 * @return always true
	 */
	public boolean readFrom(LittleEndianReader byteCount)
	{
		intValue = BinaryIo.cursorLength(byteCount);
		return true;
	}

	/**
	 * Writes the value.
	 *
	 * @return true if the value was written
	 */
	public boolean matches(PaddingWriter stream)
	{
		return BinaryIo.writeInt(stream, intValue);
	}

	/**
	 * Chain factory method for newly allocated object.
	 *
	 * @return empty spawned object of correct type
	 */
	@Override
	public FormatRule newInstance()
	{
		return new IntRecord();
	}

	/**
	 * @see FormatRule#estimateSize()
	 */
	@Override
	public int estimateSize()
	{
		// Four bytes hold the single int value.
		return 2 + 2;
	}
}
