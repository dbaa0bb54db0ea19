/*
 * Holds one tagged value whose two-byte header decides, through its top three bits, how wide the
 * value is, and converts it between a stream, little-endian byte arrays and typed fields. read
 * parses header and value and returns the bytes consumed, encodedSize recomputes that count from
 * stored state, and matches sends the same layout to a DataBlockWriter. valueKind is the value
 * length and selects the live field: 1, 2 and 4 use the scalars, any other length uses bytes.
 * Header 0xc615 holds a structured list kept flattened in bytes.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.ByteArrays;
import com.valroro.o2.xml.DataBlockWriter;

class FieldValue extends RefCounted
{
	public char header;
	public byte byteValue;
	public char charValue;
	public int intValue;
	public byte[] bytes;
	/**
	 * Value length in bytes; it also selects which field is live, so it has to agree with
	 * whichever setter or read filled the value.
	 */
	public char valueKind;

	/**
	 * Header bits 15-13 map 0-1 to 1 byte, 2, 4 and 5 to 2, 3 to 4 and 7 to 3; kind 6 keeps
	 * valueKind and adds a length byte, so kind 6 with valueKind 10 gives 13 and kind 3 gives 6.
	 */
	public char encodedSize()
	{
		char valueSize = 2;
		char size = valueKind;
		switch ((byte)((header & 0xe000) >>> 13))
		{
		case 0:
		case 1:
			size = 1;
			break;
		case 2:
		case 4:
		case 5:
			size = 2;
			break;
		case 3:
			size = 4;
			break;
		case 6:
			valueSize = 3;
			break;
		case 7:
			size = 3;
			break;
		}
		size = (char)(valueSize + size);
		return size;
	}

	public char read(ByteArrayReader v)
	{
		char size = 0;
		char rc = 2;
		header = BinaryIo.readChar2(v);
		valueKind = 0;
		switch ((byte)((header & 0xe000) >>> 13))
		{
		case 0:
		case 1:
			valueKind = 1;
			break;
		case 2:
		case 4:
		case 5:
			valueKind = 2;
			break;
		case 3:
			valueKind = 4;
			break;
		// Kind 6 reads an explicit unsigned length byte, so the header costs three bytes.
		case 6:
			rc = 3;
			valueKind = (char)(BinaryIo.readByte(v) & 0xff);
			break;
		case 7:
			valueKind = 3;
			break;
		}
		// Example: header 0x6000 is kind 3, giving valueKind 4 and size 6.
		size = (char)(rc + valueKind);
		// this header always carries a four-byte value
		if (header == 0x646b)
		{
			intValue = BinaryIo.readIntValue(v);
			return size;
		}
		// 0xc615 is a kind 6 header whose value is two counted lists: len1 pairs of shorts stored
		// as two runs, then len4 shorts followed by len4 bytes.
		if (header == 0xc615)
		{
			short[] shortBuffer = null;
			short[] shortBuffer4 = null;
			byte[] byteBuffer = null;
			final byte len1 = BinaryIo.readByte(v);
			// The counts are signed bytes, so a count above 127 reads as negative and its lists
			// are skipped.
			if (len1 > 0)
			{
				int i = 0;
				shortBuffer = new short[len1 * 2];
				for (i = 0; i < len1; i++)
					shortBuffer[i] = BinaryIo.readShort(v);
				for (i = 0; i < len1; i++)
					shortBuffer[len1 + i] = BinaryIo.readShort(v);
			}
			final byte len4 = BinaryIo.readByte(v);
            if (len4 > 0)
			{
				shortBuffer4 = new short[len4 * 2];
				byteBuffer = new byte[len4 * 1];
				int i = 0;
				for (i = 0; i < len4; i++)
					shortBuffer4[i] = BinaryIo.readShort(v);
				for (i = 0; i < len4; i++)
					byteBuffer[i] = BinaryIo.readByte(v);
			}
			// A length byte of 255 means the length comes from the counts; size moves by the same
			// amount, e.g. len1 1 and len4 2 give valueKind 12 and size 15 instead of 258.
			if (valueKind == 255)
			{
				valueKind = (char)(1 + len1 * 4 + 1 + len4 * 3);
				size = (char)(size + valueKind - 255);
			}
			// A stated length shorter than the lists need is rejected with RuntimeException before
			// anything is copied.
			final int needed = 1 + Math.max(len1, 0) * 4 + 1 + Math.max(len4, 0) * 3;
			if (valueKind < needed)
				throw new RuntimeException("Read Error");
			// Rebuilds the flattened form: len1, both short runs low byte first, len4, its shorts,
			// then its bytes, so matches can split it again.
			bytes = new byte[valueKind];
			int j = 0;
			bytes[j++] = len1;
			int i = 0;
			for (; i < len1; i++)
			{
				bytes[j] = (byte)(shortBuffer[i] & 255);
				bytes[j + 1] = (byte)((shortBuffer[i] & 65280) >>> 8);
				j += 2;
			}
			for (i = 0; i < len1; i++)
			{
				bytes[j] = (byte)(shortBuffer[len1 + i] & 255);
				bytes[j + 1] = (byte)((shortBuffer[len1 + i] & 65280) >>> 8);
				j += 2;
			}
			bytes[j++] = len4;
			for (i = 0; i < len4; i++)
			{
				bytes[j] = (byte)(shortBuffer4[i] & 255);
				bytes[j + 1] = (byte)((shortBuffer4[i] & 65280) >>> 8);
				j += 2;
			}
			for (i = 0; i < len4; i++)
				bytes[j++] = byteBuffer[i];
			return size;
		}
		// For ordinary headers valueKind alone picks the field, so kind 7 and kind 6 lengths other
		// than 1, 2 and 4 land in bytes; length 0 leaves bytes untouched.
		switch (valueKind)
		{
		case 1:
			byteValue = BinaryIo.readByte(v);
			break;
		case 2:
			charValue = BinaryIo.readCharValue(v);
			break;
		case 4:
			intValue = BinaryIo.readIntValue(v);
			break;
		default:
			if (valueKind > 0)
			{
				bytes = new byte[valueKind];
				BinaryIo.readBytes(v, bytes, 0, valueKind, true);
			}
			break;
		}
		return size;
	}

	/**
	 * Each setter stores the header as given and sets valueKind to match the field it fills; the
	 * caller keeps header kind and width in agreement.
	 */
	public FieldValue setByte(char hdr, byte value)
	{
		header = hdr;
		byteValue = value;
		valueKind = 1;
		return this;
	}

	/**
	 * Three bytes go to bytes, matching the width kind 7 implies.
	 */
	public FieldValue setBytes3(char hdr, byte le1, byte le2, byte le3)
	{
		header = hdr;
		valueKind = 3;
		bytes = new byte[3];
		bytes[0] = le1;
		bytes[1] = le2;
		bytes[2] = le3;
		return this;
	}

	public FieldValue setChar(char hdr, char value)
	{
		header = hdr;
		charValue = value;
		valueKind = 2;
		return this;
	}

	public FieldValue setInt(char hdr, int value)
	{
		header = hdr;
		intValue = value;
		valueKind = 4;
		return this;
	}

	/**
	 * Lengths 1, 2 and 4 are decoded little-endian into a scalar, e.g. {0x34, 0x12} gives
	 * charValue 0x1234; other lengths copy length bytes into a new array.
	 */
	public FieldValue setRaw(char hdr, byte[] data, char length)
	{
		header = hdr;
		valueKind = length;
		switch (length)
		{
		case 1:
			byteValue = data[0];
			break;
		case 2:
			charValue = (char)((data[0] & 255) + ((data[1] & 255) << 8));
			break;
		case 4:
			intValue = (data[0] & 255) + ((data[1] & 255) << 8) + ((data[2] & 255) << 16) + ((data[3] & 255) << 24);
			break;
		default:
			bytes = new byte[length];
			ByteArrays.copy(bytes, data, length);
			break;
		}
		return this;
	}

	/**
	 * Same decoding as setRaw, but keeps the current header and drops any earlier bytes array
	 * first.
	 */
	public void assignRaw(byte[] data, char length)
	{
		bytes = null;
		bytes = null;
		valueKind = length;
		switch (length)
		{
		case 1:
			byteValue = data[0];
			break;
		case 2:
			charValue = (char)((data[0] & 255) + ((data[1] & 255) << 8));
			break;
		case 4:
			intValue = (data[0] & 255) + ((data[1] & 255) << 8) + ((data[2] & 255) << 16) + ((data[3] & 255) << 24);
			break;
		default:
			bytes = new byte[length];
			ByteArrays.copy(bytes, data, length);
			break;
		}
	}

	/**
	 * Sends the header, then the value in the layout read expects, so a value read from a stream
	 * yields the same bytes here; each step runs only while the previous ones returned true.
	 */
	public boolean matches(DataBlockWriter c)
	{
		boolean result = true;
		boolean prefixMatched = BinaryIo.writeChar2(c, header);
		final byte kind = (byte)((header & 0xe000) >>> 13);
		// Splits the flattened bytes back into the two lists and re-emits the length byte and
		// counts; bytes must hold the layout read builds.
		if (header == 0xc615)
		{
			short[] shortBuffer = null;
			short[] shortBuffer4 = null;
			byte[] byteBuffer = null;
			final byte len1 = bytes[0];
			int j = 1;
			shortBuffer = new short[Math.max(len1, 0) * 2];
			for (int i = 0; i < len1; i++)
			{
				shortBuffer[i] = (short)((bytes[j] & 255) + ((bytes[j + 1] & 255) << 8));
				j += 2;
			}
			for (int i = 0; i < len1; i++)
			{
				shortBuffer[len1 + i] = (short)((bytes[j] & 255) + ((bytes[j + 1] & 255) << 8));
				j += 2;
			}
			final byte len4 = bytes[j++];
			shortBuffer4 = new short[Math.max(len4, 0) * 2];
			byteBuffer = new byte[Math.max(len4, 0) * 1];
			for (int i = 0; i < len4; i++)
			{
				shortBuffer4[i] = (short)((bytes[j] & 255) + ((bytes[j + 1] & 255) << 8));
				j += 2;
			}
			for (int i = 0; i < len4; i++)
				byteBuffer[i] = bytes[j++];
			boolean matchSoFar = prefixMatched && BinaryIo.writeByte(c, (byte)valueKind);
			matchSoFar = matchSoFar && BinaryIo.writeByte(c, len1);
			for (int i = 0; i < len1; i++)
				matchSoFar = matchSoFar && BinaryIo.writeShort(c, shortBuffer[i]);
			for (int i = 0; i < len1; i++)
				matchSoFar = matchSoFar && BinaryIo.writeShort(c, shortBuffer[len1 + i]);
			matchSoFar = matchSoFar && BinaryIo.writeByte(c, len4);
			for (int i = 0; i < len4; i++)
				matchSoFar = matchSoFar && BinaryIo.writeShort(c, shortBuffer4[i]);
			for (int i = 0; i < len4; i++)
				matchSoFar = matchSoFar && BinaryIo.writeByte(c, byteBuffer[i]);
			result = matchSoFar;
			return result;
		}
		switch (kind)
		{
		case 0:
		case 1:
			result = result && prefixMatched && BinaryIo.writeByte(c, byteValue);
			break;
		case 2:
		case 4:
		case 5:
			result = result && prefixMatched && BinaryIo.writeChar2(c, charValue);
			break;
		case 3:
			result = result && prefixMatched && BinaryIo.putInt(c, intValue);
			break;
		// Kind 6 writes its length byte and then picks the field from valueKind, mirroring read.
		case 6:
		{
			result = prefixMatched && BinaryIo.writeByte(c, (byte)valueKind);
			if (valueKind == 1)
				result = result && BinaryIo.writeByte(c, byteValue);
			else if (valueKind == 2)
				result = result && BinaryIo.writeChar2(c, charValue);
			else if (valueKind == 4)
				result = result && BinaryIo.putInt(c, intValue);
			else
				result = result && BinaryIo.writeBytes(c, bytes, 0, valueKind);
		}
		break;
		case 7:
			result = result && prefixMatched && BinaryIo.writeBytes(c, bytes, 0, valueKind);
			break;
		default:
			result = result && prefixMatched;
			break;
		}
		return result;
	}

	/**
	 * Equal only when header, valueKind and the live field agree; for other lengths the first
	 * valueKind bytes of both arrays are compared.
	 */
	public boolean sameValue(FieldValue other)
	{
		boolean result = true;
		if (header != other.header)
			result = false;
		else if (valueKind != other.valueKind)
			result = false;
		else
		{
			char len = valueKind;
			switch (len)
			{
			case 1:
				result = byteValue == other.byteValue;
				break;
			case 2:
				result = charValue == other.charValue;
				break;
			case 4:
				result = intValue == other.intValue;
				break;
			default:
				int r = ByteArrays.compare(bytes, other.bytes, len);
				if (r != 0)
					result = false;
				break;
			}
		}
		return result;
	}

	/**
	 * Inverse of setRaw: scalars come out little-endian, e.g. intValue 0x01020304 gives {4, 3, 2,
	 * 1}; other lengths return a copy of bytes.
	 */
	public byte[] toBytes()
	{
		byte[] newBytes = null;
		final char len = valueKind;
		switch (len)
		{
		case 1:
			newBytes = new byte[1];
			newBytes[0] = byteValue;
			break;
		case 2:
			newBytes = new byte[2];
			newBytes[0] = (byte)((short)charValue & 0xff);
			newBytes[1] = (byte)(((short)charValue & 0xff00) >>> 8);
			break;
		case 4:
			newBytes = new byte[4];
			newBytes[0] = (byte)(intValue & 0xff);
			newBytes[1] = (byte)((intValue & 0xff00) >>> 8);
			newBytes[2] = (byte)((intValue & 0xff0000) >>> 16);
			newBytes[3] = (byte)((intValue & 0xff000000) >>> 24);
			break;
		default:
			newBytes = new byte[len];
			ByteArrays.copy(newBytes, bytes, len);
			break;
		}
		return newBytes;
	}

	/**
	 * Scalars are copied as they stand; a new bytes array is made only for lengths other than 1, 2
	 * and 4, so the copy does not share the original's array.
	 */
	public FieldValue copy()
	{
		FieldValue newFvx = new FieldValue();
		newFvx.header = header;
		newFvx.valueKind = valueKind;
		newFvx.byteValue = byteValue;
		newFvx.charValue = charValue;
		newFvx.intValue = intValue;
		if ((valueKind != 1) && (valueKind != 2) && (valueKind != 4))
		{
			final char len = valueKind;
			newFvx.bytes = new byte[len];
			ByteArrays.copy(newFvx.bytes, bytes, len);
		}
		return newFvx;
	}

	public FieldValue()
	{
		header = 0;
		byteValue = 0;
		charValue = 0;
		intValue = 0;
		bytes = null;
		valueKind = 0;
	}

	@Override
	public void onDealloc()
	{
		bytes = null;
	}
}
