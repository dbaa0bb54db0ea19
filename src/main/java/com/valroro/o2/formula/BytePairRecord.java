package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

/**
 * Record of two values stored as one byte each.
 */
class BytePairRecord extends FormatRule
{
	/**
	 * First value
	 */
	protected byte byteValue = 0;

	/**
	 * Second value, stored as a single byte
	 */
	protected short shortValue = 0;

	/**
	 * Construct empty record.
	 */
	public BytePairRecord()
	{
	}

	/**
	 * Getter for ByteValue
	 *
	 * @return ByteValue
	 */
	public byte getByteValue()
	{
		return byteValue;
	}

	/**
	 * Setter for ByteValue
	 *
	 * @param byteValue the ByteValue to set
	 */
	public void setByteValue(byte byteValue)
	{
		this.byteValue = byteValue;
	}

	/**
	 * @see com.valroro.o2.formula.FormatRule#onAttach(FormatRule)
	 */
	@Override
	public void onAttach(FormatRule src)
	{
		super.onAttach(src);
		BytePairRecord rec = (BytePairRecord) src;
		setByteValue(rec.getByteValue());
		setShortValue(rec.getShortValue());
	}

	/**
	 * Setter for ShortValue
	 *
	 * @param shortValue the ShortValue to set
	 */
	public void setShortValue(short shortValue)
	{
		this.shortValue = shortValue;
	}

	/**
	 * Reads both values.
	 *
	 * @return always true
	 */
	public boolean readFrom(LittleEndianReader byteCount)
	{
		setByteValue(BinaryIo.readByte(byteCount));
		// The second value is read as a single byte and widened to a short, so only values that
		// fit a byte survive the round trip.
		setShortValue((short) BinaryIo.readByte(byteCount));
		return true;
	}

	/**
	 * Writes both values.
	 *
	 * @return true if both values were written
	 */
	public boolean matches(PaddingWriter stream)
	{
		boolean result = BinaryIo.writeByte(stream, getByteValue());
		// The cast keeps only the low byte; a value such as 300 is written as 44.
		return result && BinaryIo.writeByte(stream, (byte) getShortValue());
	}

	/**
	 * Getter for ShortValue
	 *
	 * @return ShortValue
	 */
	public short getShortValue()
	{
		return shortValue;
	}

	/**
	 * Chain factory method for newly allocated object.
	 *
	 * @return empty spawned object of correct type
	 */
	@Override
	public FormatRule newInstance()
	{
		return new BytePairRecord();
	}

	/**
	 * @see FormatRule#estimateSize()
	 */
	@Override
	public int estimateSize()
	{
		// One byte per value.
		return 1 + 1;
	}

}
