/*
 * Holds an optional set of character-formatting fields and moves them to and from a binary stream
 * behind a 32-bit presence mask. readFrom sets the has-flags from the mask and then reads only the
 * fields it announces, in a fixed order. writeTo first recomputes the flags from which fields are
 * non-null, then writes the mask and the same fields in the same order. sizeInBytes trusts the
 * flags as they stand, so it matches the written size only once the flags agree with the fields.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class TextCharacterProperties extends RefCounted
{
	public boolean hasStyle = false;
	public boolean hasFirstChar = false;
	public boolean hasSecondChar = false;
	public boolean hasBitFlags = false;
	public boolean hasShortValue = false;
	public boolean hasExtra = false;
	public ThreeFlagsAtom style = null;
	public char firstChars[] = null;
	public char secondChars[] = null;
	public short shortValues[] = null;
	public byte byteValues[] = null;
	public boolean boolValues[] = null;
	public IntArrayRecord2 extra = null;

	public TextCharacterProperties ()
	{
		hasStyle = false;
		hasFirstChar = false;
		hasSecondChar = false;
		hasBitFlags = false;
		hasShortValue = false;
		hasExtra = false;
		style = null;
		firstChars = null;
		secondChars = null;
		shortValues = null;
		byteValues = null;
		boolValues = null;
		extra = null;

	}
	
	public int sizeInBytes ()
	{
		// Four bytes go to the mask word, each present two-byte field adds 2, and the packed word
		// adds 4; for example, first char plus packed word gives 4 + 2 + 4 = 10.
		int sizeInBytes = 4;
		if (hasStyle)
		{
			sizeInBytes += style.getSize ();
		}
		if (hasFirstChar)
		{
			sizeInBytes += 2;
		}
		if (hasSecondChar)
		{
			sizeInBytes += 2;
		}
		if (hasShortValue)
		{
			sizeInBytes += 2;
		}
		if (hasBitFlags)
		{
			sizeInBytes += 4;
		}
		if (hasExtra)
		{
			sizeInBytes += extra.getSize ();
		}
		return sizeInBytes;

	}

	public void setFirstChar (final short character)
	{
		hasFirstChar = true;
		firstChars = new char[1];
		firstChars[0] = (char) character;
	}

	public void setStyle (final boolean hasStyleValue, final boolean isBoldValue, final boolean isItalicValue)
	{
		hasStyle = true;
		style = new ThreeFlagsAtom ();
		style.hasFirst = hasStyleValue;
		style.hasSecond = isBoldValue;
		style.hasThird = isItalicValue;
	}

	/**
	 * Reads the flag word and the fields it announces.
	 */
	public boolean readFrom (final ByteArrayReader reader, final ParseContext parseContext)
	{
		boolean success = true;
		int splits = BinaryIo.readInt (reader);
		// Mask bits are 1 for style, 2 for first char, 4 for second char, 32 for the packed word,
		// 64 for the short value and 512 for extra; any other bit is ignored.
		hasStyle = (splits & 1) != 0;
		hasFirstChar = (splits & 2) != 0;
		hasSecondChar = (splits & 4) != 0;
		hasBitFlags = (splits & 32) != 0;
		hasShortValue = (splits & 64) != 0;
		hasExtra = (splits & 512) != 0;

		if (hasStyle)
		{
			style = new ThreeFlagsAtom ();
			if (success && style.readRecord (reader, parseContext))
			{
				success = true;
			}
			else
			{
				success = false;
			}
		}
		if (hasFirstChar)
		{
			firstChars = new char[1];
			firstChars[0] = BinaryIo.readChar (reader);
		}
		if (hasSecondChar)
		{
			secondChars = new char[1];
			secondChars[0] = BinaryIo.readChar (reader);
		}
		if (hasShortValue)
		{
			shortValues = new short[1];
			shortValues[0] = BinaryIo.readShort (reader);
		}
		if (hasBitFlags)
		{
			// The packed word reuses splits: its low four bits become the byte value and bit 31
			// becomes the boolean, while bits 4 to 30 are dropped; for example, 0x80000005 gives
			// byte 5 and true.
			splits = BinaryIo.readInt (reader);
			byteValues = new byte[1];
			byteValues[0] = (byte) (splits & 15);
			boolValues = new boolean[1];
			boolValues[0] = (splits & -2147483648) != 0;
		}
		if (hasExtra)
		{

			extra = new IntArrayRecord2 ();
			// If the style read failed, extra is still created but not read, and the result stays
			// false; the plain fields in between are read regardless.
			if (success && extra.readRecord (reader, parseContext))
			{
				success = true;
			}
			else
			{
				success = false;
			}
		}
		return success;
	}

	/**
	 * Writes the flag word and the fields that are set.
	 */
	public boolean writeTo (final DataBlockWriter writer, final ParseContext parseContext)
	{
		boolean success = true;
		// Here the flags follow the fields; the packed word counts as present only when both the
		// byte and the boolean arrays exist.
		hasStyle = style != null;
		hasFirstChar = firstChars != null;
		hasSecondChar = secondChars != null;
		hasShortValue = shortValues != null;
		hasBitFlags = byteValues != null && boolValues != null;
		hasExtra = extra != null;

		// The field order after the mask must match readFrom: style, first char, second char,
		// short value, packed word, extra.
		if (!BinaryIo.writeInt (writer,
				(hasStyle ? 1 : 0) | (hasFirstChar ? 2 : 0) | (hasSecondChar ? 4 : 0) | (hasBitFlags ? 32 : 0) | (hasShortValue ? 64 : 0)
						| (hasExtra ? 512
								: 0)))
		{
			success = false;
		}
		else
		{
			success = true;
		}
		if (hasStyle)
		{
			// After the first failed write, every later write is skipped and success stays false.
			if (success && style.writeRecord (writer, parseContext))
			{
				success = true;
			}
			else
			{
				success = false;
			}
		}
		if (hasFirstChar)
		{
			if (success && BinaryIo.writeChar2 (writer, firstChars[0]) != false)
			{
				success = true;
			}
			else
			{
				success = false;
			}
		}
		if (hasSecondChar)
		{
			if (success && BinaryIo.writeChar2 (writer, secondChars[0]) != false)
			{
				success = true;
			}
			else
			{
				success = false;
			}
		}
		if (hasShortValue)
		{
			if (success && BinaryIo.writeShort (writer, shortValues[0]))
			{
				success = true;
			}
			else
			{
				success = false;
			}
		}
		if (hasBitFlags)
		{
			// Only the low four bits of the byte survive, and the boolean sets bit 31, which is
			// the layout readFrom unpacks.
			final int aint = (byteValues[0] & 15) | (boolValues[0] ? -2147483648 : 0);
			if (success && BinaryIo.writeInt (writer, aint) != false)
			{
				success = true;
			}
			else
			{
				success = false;
			}
		}
		if (hasExtra)
		{
			if (success && extra.writeRecord (writer, parseContext) != false)
			{
				success = true;
			}
			else
			{
				success = false;
			}
		}
		return success;
	}

	public void setSecondChar (final short character)
	{
		hasSecondChar = true;
		secondChars = new char[1];
		secondChars[0] = (char) character;
	}

	/**
	 * Release
	 */
	@Override
	public void onDealloc ()
	{
		if (style != null)
		{
			style.release ();
			style = null;
		}
		firstChars = null;
		secondChars = null;
		shortValues = null;
		byteValues = null;
		boolValues = null;
		if (extra != null)
		{
			extra.release ();
			extra = null;
		}
	}

}
