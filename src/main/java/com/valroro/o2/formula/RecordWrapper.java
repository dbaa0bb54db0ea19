package com.valroro.o2.formula;

import com.valroro.collect.ByteArrayData;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

/**
 * Size-prefixed wrapper around a property record.
 * <p>
 * Bytes left over after the record up to the declared size are kept as raw data.
 */
class RecordWrapper extends FormatRule
{
	/**
	 * Wrapped record, null if the declared size is zero
	 */
	protected PropertyRecord recordPart = null;

	/**
	 * Binary data part if record payload does not match header byte size
	 */
	protected ByteArrayData bytesPart = null;

	/**
	 * Construct empty wrapper.
	 */
	public RecordWrapper()
	{
	}

	/**
	 * @see com.valroro.o2.formula.FormatRule#length(FormatChar)
	 */
	@Override
	public int length(FormatChar charormula)
	{
		int result;

		// Without a record the wrapper is a zero size value plus two reserved bytes, six bytes in
		// all.
		if (getRecordPart() == null)
			result = 6;
		else
		{
			// Four bytes cover the size value; trailing raw bytes count toward the length only
			// when a record is present.
			result = 4 + getRecordPart().length(charormula);
			if (getBytesPart() != null)
				result += getBytesPart().getLength();
		}

		return result;
	}

	/**
	 * Get the RecordPart part of this rec
	 *
	 * @return RecordPart part of this rec
	 */
	public PropertyRecord getRecordPart()
	{
		return recordPart;
	}

	/**
	 * Set the BytesPart part of this rec
	 *
	 * @param bytesPart the BytesPart part of this rec
	 */
	public void setBytesPart(ByteArrayData bytesPart)
	{
		this.bytesPart = bytesPart;
	}

	/**
	 * Set the RecordPart part of this rec
	 *
	 * @param recordPart the RecordPart part of this rec
	 */
	public void setRecordPart(PropertyRecord recordPart)
	{
		this.recordPart = recordPart;
	}

	/**
	 * @see com.valroro.o2.formula.FormatRule#onAttach(FormatRule)
	 */
	@Override
	public void onAttach(FormatRule src)
	{
		super.onAttach(src);
		RecordWrapper rec = (RecordWrapper) src;

		clearRecordPart();
		PropertyRecord otherPart = rec.getRecordPart();
		if (otherPart != null)
			setRecordPart((PropertyRecord) otherPart.deepCopy());

		ByteArrayData otherBytes = rec.getBytesPart();
		if (otherBytes != null)
		{
			// The raw bytes are copied into a new buffer so the two wrappers never share the data.
			ByteArrayData thisBytes = ByteArrayData.create().copyBytes((byte[]) otherBytes.getBytes(), otherBytes.getLength());
			setBytesPart(thisBytes);
		}
	}

	/**
	 * Reads the size value, the record and any trailing binary data.
	 *
	 * @return true if the record was read
	 */
	public boolean readFrom(FormatChar charormula, LittleEndianReader reader)
	{
		boolean result = true;
		clearRecordPart();
		clearBytesPart();

		// read size value
		int size = BinaryIo.cursorPosition(reader);
		// A zero size means no record follows, only two reserved bytes.
		if (size == 0)
			// skip two reserved bytes if size is zero
			reader.advance(2);
		else
		{
			// compute record size
			int pos = reader.position();
			setRecordPart(new PropertyRecord());
			result = getRecordPart().readFrom(charormula, reader);
			if (result)
			{
				// determine whether there is binary part
				int recordSize = reader.position() - pos;
				// Any excess of the declared size over the consumed bytes is kept as raw data; for
				// a size of 20 and a record that used 14 bytes, 6 raw bytes are read.
				if (recordSize < size)
				{
					// read binary part if record size mismatches header value
					setBytesPart(BinaryIo.readBytes(reader, size - recordSize, true));
				}
			}
		}

		return result;
	}

	/**
	 * @see com.valroro.o2.formula.FormatRule#writeBytes(FormatChar, PaddingWriter)
	 */
	@Override
	public boolean writeBytes(FormatChar charormula, PaddingWriter stream)
	{
		PropertyRecord recordPart = getRecordPart();
		boolean result = true;
		if (recordPart == null)
		{
			// This mirrors the zero size case of readFrom: a zero size value followed by two zero
			// bytes.
			result = BinaryIo.writeLength(stream, 0) && BinaryIo.writeChar2(stream, '\0');
			return result;
		}

		// The size written excludes its own four bytes, so it equals the record length plus the
		// raw byte count.
		boolean written = BinaryIo.writeLength(stream, length(charormula) - 4) && getRecordPart().writeBytes(charormula, stream);
		if (getBytesPart() == null)
			return written;
		if (written && BinaryIo.writeBytes(stream, getBytesPart()))
			return result;

		result = false;
		return result;
	}

	/**
	 * Clear the RecordPart part of this rec
	 */
	public void clearRecordPart()
	{
		recordPart = null;
	}

	/**
	 * Get the BytesPart part of this rec
	 *
	 * @return BytesPart part of this rec
	 */
	public ByteArrayData getBytesPart()
	{
		return bytesPart;
	}

	/**
	 * Clear the BytesPart part of this rec
	 */
	public void clearBytesPart()
	{
		bytesPart = null;
	}

	/**
	 * Chain factory method for newly allocated object.
	 *
	 * @return empty spawned object of correct type
	 */
	@Override
	public FormatRule newInstance()
	{
		return new RecordWrapper();
	}

	/**
	 * Release held parts.
	 */
	@Override
	public void onDealloc()
	{
		clearRecordPart();
		clearBytesPart();
	}

}
