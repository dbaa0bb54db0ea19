package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

/**
 * Record with a flag word and a marker character, followed by optional parts.
 * <p>
 * The flag bits select which optional parts are present in the stream.
 */
class PropertyRecord extends FormatRule
{
	/**
	 * Flag bits selecting the optional parts
	 */
	public int flags = 0;
	/**
	 * Marker character; bit 0 selects the string part instead of the byte pair part
	 */
	public char marker = '\0';

	protected BytePairRecord bytePart = null;
	protected CharStringRecord stringPart = null;
	protected LabeledRecord extraPart = null;
	protected SizedRecord mediaPart = null;
	protected PairRecord sizePart = null;
	protected IntRecord intPart = null;
	protected CharRecord charPart = null;

	/**
	 * Reads the flags, the marker and every part selected by the flag bits.
	 *
	 * @return true if all parts were read
	 */
	public boolean readFrom(FormatChar charormula, LittleEndianReader byteCount)
	{
		// The flag word is read first because every optional part below depends on its bits; the
		// marker follows it unconditionally.
		flags = BinaryIo.cursorLength(byteCount);
		marker = BinaryIo.cursorChar(byteCount);

		boolean result;
		// Bit 0x2000000 selects exactly one of two parts, never both: the marker decides which.
		if ((flags & 0x2000000) != 0)
		{
			// An even marker selects the byte pair part, an odd marker selects the string part.
			if ((marker & 1) == 0)
			{
				setBytePart(new BytePairRecord());
				result = getBytePart().readFrom(byteCount);
			} else
			{
				setStringPart(new CharStringRecord());
				result = getStringPart().readFrom(charormula, byteCount);
			}
		} else
			result = true;

		// The remaining parts are read in ascending bit order; writeBytes emits them in the same
		// order, so the two must change together.
		if ((flags & 0x4000000) != 0)
		{
			setExtraPart(new LabeledRecord());
			// A part is still created and attached even when an earlier part failed, but its read
			// is skipped once the result is false.
			result = result && getExtraPart().readFrom(charormula, byteCount);
		}
		if ((flags & 0x8000000) != 0)
		{
			setMediaPart(new SizedRecord());
			result = result && getMediaPart().readFrom(byteCount);
		}
		if ((flags & 0x10000000) != 0)
		{
			setSizePart(new PairRecord());
			result = result && getSizePart().readFrom(byteCount);
		}
		if ((flags & 0x20000000) != 0)
		{
			setIntPart(new IntRecord());
			result = result && getIntPart().readFrom(byteCount);
		}
		if ((flags & 0x40000000) != 0)
		{
			setCharPart(new CharRecord());
			result = result && getCharPart().readFrom(byteCount);
		}
		return result;
	}

	/**
	 * Construct empty record
	 */
	public PropertyRecord()
	{
	}

	/**
	 * @see com.valroro.o2.formula.FormatRule#length(FormatChar)
	 */
	@Override
	public int length(FormatChar charormula)
	{
		BytePairRecord bytePart = getBytePart();

		// Six bytes cover the flag word and the marker that are always written.
		int result = 6;
		// Each part that is present adds its own size, so a part set by hand is counted even when
		// its flag bit is clear.
		if (bytePart != null)
			result += getBytePart().estimateSize();
		if (getStringPart() != null)
			result += getStringPart().length(charormula);

		if (getExtraPart() != null)
			result += getExtraPart().length(charormula);

		if (getMediaPart() != null)
			result += getMediaPart().estimateSize();
		if (getSizePart() != null)
			result += getSizePart().estimateSize();
		if (getIntPart() != null)
			result += getIntPart().estimateSize();
		if (getCharPart() != null)
			result += getCharPart().estimateSize();
		return result;
	}

	/**
	 * Get the BytePart part of this rec
	 *
	 * @return BytePart part of this rec
	 */
	public BytePairRecord getBytePart()
	{
		return bytePart;
	}

	/**
	 * Set the MediaPart part of this rec
	 *
	 * @param mediaPart the MediaPart part of this rec
	 */
	public void setMediaPart(SizedRecord mediaPart)
	{
		this.mediaPart = mediaPart;
	}

	/**
	 * Set the SizePart part of this rec
	 *
	 * @param sizePart the SizePart part of this rec
	 */
	public void setSizePart(PairRecord sizePart)
	{
		this.sizePart = sizePart;
	}

	/**
	 * Set the ExtraPart part of this rec
	 *
	 * @param extraPart the ExtraPart part of this rec
	 */
	public void setExtraPart(LabeledRecord extraPart)
	{
		this.extraPart = extraPart;
	}

	/**
	 * Set the BytePart part of this rec
	 *
	 * @param bytePart the BytePart part of this rec
	 */
	public void setBytePart(BytePairRecord bytePart)
	{
		this.bytePart = bytePart;
	}

	/**
	 * Set the StringPart part of this rec
	 *
	 * @param stringPart the StringPart part of this rec
	 */
	public void setStringPart(CharStringRecord stringPart)
	{
		this.stringPart = stringPart;
	}

	/**
	 * Set the IntPart part of this rec
	 *
	 * @param intPart the IntPart part of this rec
	 */
	public void setIntPart(IntRecord intPart)
	{
		this.intPart = intPart;
	}

	/**
	 * Set the CharPart part of this rec
	 *
	 * @param charPart the CharPart part of this rec
	 */
	public void setCharPart(CharRecord charPart)
	{
		this.charPart = charPart;
	}

	/**
	 * @see com.valroro.o2.formula.FormatRule#onAttach(FormatRule)
	 */
	@Override
	public void onAttach(FormatRule src)
	{
		// Every part is cleared before copying, so a part absent in the source ends up null here
		// instead of keeping a stale value.
		super.onAttach(src);
		PropertyRecord rec = (PropertyRecord) src;

		clearBytePart();
		BytePairRecord bytePart = rec.getBytePart();
		if (bytePart != null)
			setBytePart((BytePairRecord) bytePart.deepCopy());

		clearStringPart();
		CharStringRecord stringPart = rec.getStringPart();
		if (stringPart != null)
			setStringPart((CharStringRecord) stringPart.deepCopy());

		clearExtraPart();
		LabeledRecord extraPart = rec.getExtraPart();
		if (extraPart != null)
			setExtraPart((LabeledRecord) extraPart.deepCopy());

		clearMediaPart();
		SizedRecord mediaPart = rec.getMediaPart();
		if (mediaPart != null)
			setMediaPart((SizedRecord) mediaPart.deepCopy());

		clearSizePart();
		PairRecord sizePart = rec.getSizePart();
		if (sizePart != null)
			setSizePart((PairRecord) sizePart.deepCopy());

		clearIntPart();
		IntRecord intPart = rec.getIntPart();
		if (intPart != null)
			setIntPart((IntRecord) intPart.deepCopy());

		clearCharPart();
		CharRecord charPart = rec.getCharPart();
		if (charPart != null)
			setCharPart((CharRecord) charPart.deepCopy());

		// Flags and marker are copied as they stand and are not recomputed from the copied parts.
		flags = rec.flags;
		marker = rec.marker;
	}

	/**
	 * @see com.valroro.o2.formula.FormatRule#writeBytes(FormatChar, PaddingWriter)
	 */
	@Override
	public boolean writeBytes(FormatChar charormula, PaddingWriter stream)
	{
		// Writing stops only if the flag word or the marker fails; later parts are combined with a
		// non-short-circuit and, so every present part is still written after one fails.
		boolean result = BinaryIo.writeFlags(stream, flags);
		result = result && BinaryIo.writeCharAlt(stream, marker);

		// Presence of a part, not the flag bit, decides what is written; a read record writes back
		// the same parts it read.
		if (getBytePart() != null)
			result &= getBytePart().matches(stream);

		if (getStringPart() != null)
			result &= getStringPart().writeBytes(charormula, stream);
		if (getExtraPart() != null)
			result &= getExtraPart().writeBytes(charormula, stream);

		if (getMediaPart() != null)
			result &= getMediaPart().validate(stream);
		if (getSizePart() != null)
			result &= getSizePart().validate(stream);
		if (getIntPart() != null)
			result &= getIntPart().matches(stream);
		if (getCharPart() != null)
			result &= getCharPart().matches(stream);
		return result;
	}

	/**
	 * Clear the BytePart part of this rec
	 */
	public void clearBytePart()
	{
		bytePart = null;
	}

	/**
	 * Get the StringPart part of this rec
	 *
	 * @return StringPart part of this rec
	 */
	public CharStringRecord getStringPart()
	{
		return stringPart;
	}

	/**
	 * Clear the StringPart part of this rec
	 */
	public void clearStringPart()
	{
		stringPart = null;
	}

	/**
	 * Chain factory method for newly allocated object.
	 *
	 * @return empty spawned object of correct type
	 */
	@Override
	public FormatRule newInstance()
	{
		return new PropertyRecord();
	}

	/**
	 * Get the ExtraPart part of this rec
	 *
	 * @return ExtraPart part of this rec
	 */
	public LabeledRecord getExtraPart()
	{
		return extraPart;
	}

	/**
	 * Clear the ExtraPart part of this rec
	 */
	public void clearExtraPart()
	{
		extraPart = null;
	}

	/**
	 * Get the MediaPart part of this rec
	 *
	 * @return MediaPart part of this rec
	 */
	public SizedRecord getMediaPart()
	{
		return mediaPart;
	}

	/**
	 * Clear the MediaPart part of this rec
	 */
	public void clearMediaPart()
	{
		mediaPart = null;
	}

	/**
	 * Release held parts.
	 */
	@Override
	public void onDealloc()
	{
		// Only the part references are cleared; flags and marker keep their values.
		clearBytePart();
		clearStringPart();
		clearExtraPart();
		clearMediaPart();
		clearSizePart();
		clearIntPart();
		clearCharPart();
	}

	/**
	 * Get the SizePart part of this rec
	 *
	 * @return SizePart part of this rec
	 */
	public PairRecord getSizePart()
	{
		return sizePart;
	}

	/**
	 * Clear the SizePart part of this rec
	 */
	public void clearSizePart()
	{
		sizePart = null;
	}

	/**
	 * Get the IntPart part of this rec
	 *
	 * @return IntPart part of this rec
	 */
	public IntRecord getIntPart()
	{
		return intPart;
	}

	/**
	 * Clear the IntPart part of this rec
	 */
	public void clearIntPart()
	{
		intPart = null;
	}

	/**
	 * Get the CharPart part of this rec
	 *
	 * @return CharPart part of this rec
	 */
	public CharRecord getCharPart()
	{
		return charPart;
	}

	/**
	 * Clear the CharPart part of this rec
	 */
	public void clearCharPart()
	{
		charPart = null;
	}
}
