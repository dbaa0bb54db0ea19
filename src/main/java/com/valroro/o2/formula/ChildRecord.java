package com.valroro.o2.formula;

import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

/**
 * Property record followed by an optional stroke record.
 * <p>
 * The stroke record is read only if the given size exceeds the property record length.
 */
class ChildRecord extends FormatRule
{
	/**
	 * Leading property record
	 */
	protected PropertyRecord mainRecord = new PropertyRecord();

	/**
	 * Optional trailing record
	 */
	protected StrokeRecord tailPart = null;

	/**
	 * Construct record with empty main part.
	 */
	public ChildRecord()
	{
	}

	/**
	 * @see com.valroro.o2.formula.FormatRule#length(FormatChar)
	 */
	@Override
	public int length(FormatChar charormula)
	{
		// The main record must not be null here; clearMainRecord and onRelease leave it null.
		int result = getMainRecord().length(charormula);
		if (getTailPart() != null)
			result += getTailPart().estimateSize();

		return result;
	}

	/**
	 * Get the MainRecord part of this rec
	 *
	 * @return MainRecord part of this rec
	 */
	public PropertyRecord getMainRecord()
	{
		return mainRecord;
	}

	/**
	 * Set the MainRecord part of this rec
	 *
	 * @param mainRecord the MainRecord part of this rec
	 */
	public void setMainRecord(PropertyRecord mainRecord)
	{
		this.mainRecord = mainRecord;
	}

	/**
	 * Set the TailPart part of this rec
	 *
	 * @param tailPart the TailPart part of this rec
	 */
	public void setTailPart(StrokeRecord tailPart)
	{
		this.tailPart = tailPart;
	}

	/**
	 * @see com.valroro.o2.formula.FormatRule#onAttach(FormatRule)
	 */
	@Override
	public void onAttach(FormatRule src)
	{
		super.onAttach(src);
		ChildRecord rec = (ChildRecord) src;

		// When the source main record is null this record's main record stays null.
		clearMainRecord();
		PropertyRecord otherPart = rec.getMainRecord();
		if (otherPart != null)
		{
			setMainRecord((PropertyRecord) otherPart.deepCopy());
		}
		if (rec.getTailPart() == null)
			clearTailPart();
		else
		{
			clearTailPart();
			StrokeRecord otherTail = rec.getTailPart();
			if (otherTail != null)
				setTailPart((StrokeRecord) otherTail.deepCopy());
		}
	}

	/**
	 * @see com.valroro.o2.formula.FormatRule#parseBytes(FormatChar, LittleEndianReader, int)
	 */
	@Override
	public boolean parseBytes(FormatChar charormula, LittleEndianReader byteCount, int stream)
	{
		boolean result = getMainRecord().readFrom(charormula, byteCount);
		// The third argument is the available size; a tail is read only if it exceeds what the
		// main record alone takes up.
		if (stream > getMainRecord().length(charormula))
		{
			// An existing tail is reused and read into again instead of being replaced.
			if (getTailPart() == null)
				setTailPart(new StrokeRecord());

			result = result && getTailPart().read(byteCount);
		} else
			clearTailPart();
		return result;
	}

	/**
	 * @see com.valroro.o2.formula.FormatRule#writeBytes(FormatChar, PaddingWriter)
	 */
	@Override
	public boolean writeBytes(FormatChar charormula, PaddingWriter stream)
	{
		boolean result = getMainRecord().writeBytes(charormula, stream);
		if (getTailPart() != null)
			result = result && getTailPart().write(stream);
		return result;
	}

	/**
	 * Clear the MainRecord part of this rec
	 */
	public void clearMainRecord()
	{
		mainRecord = null;
	}

	/**
	 * Get the TailPart part of this rec
	 *
	 * @return TailPart part of this rec
	 */
	public StrokeRecord getTailPart()
	{
		return tailPart;
	}

	/**
	 * Clear the TailPart part of this rec
	 */
	public void clearTailPart()
	{
		tailPart = null;
	}

	/**
	 * Chain factory method for newly allocated object.
	 *
	 * @return empty spawned object of correct type
	 */
	@Override
	public FormatRule newInstance()
	{
		return new ChildRecord();
	}

	/**
	 * Release held parts.
	 */
	@Override
	public void onDealloc()
	{
		clearMainRecord();
		clearTailPart();
	}

}
