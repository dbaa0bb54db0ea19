/*
 * Pairs a four-byte flag word with a TextCharacterProperties block and reads or writes them in
 * that order; a new run starts with its flags set to 1.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * Text Special Info Run class
 *
 */
class TextSpecialInfoRun extends RefCounted
{
	public int flags = 0;
	public TextCharacterProperties properties = null;

	public TextSpecialInfoRun ()
	{
		flags = 0x0001;
		properties = new TextCharacterProperties ();
	}

	/**
	 * getSize
	 */
	public int sizeInBytes ()
	{
		// Four bytes for the flag word plus the properties' size; when no properties field is
		// present this is 4 + 4 = 8.
		return 4 + properties.sizeInBytes ();
	}

	/**
	 * Reads the flags and the properties.
	 */
	public boolean readFrom (final ByteArrayReader reader, final ParseContext parseContext)
	{
		boolean success = false;
		flags = BinaryIo.readInt (reader);
		success = properties.readFrom (reader, parseContext);
		return success;
	}

	/**
	 * Writes the flags and the properties.
	 */
	public boolean writeTo (final DataBlockWriter writer, final ParseContext parseContext)
	{
		boolean success = false;
		if (BinaryIo.writeInt (writer, flags))
		{
			// The properties are written only after the flag word has been written successfully.
			if (properties.writeTo (writer, parseContext))
				success = true;
		}
		return success;
	}

	/**
	 * Release
	 */
	@Override
	public void onDealloc ()
	{
		if (properties != null)
		{
			properties.release ();
			properties = null;
		}
	}

}
