/*
 * Wraps a single TextCharacterProperties as the body of a record tagged with the default
 * special-info type, and hands size, reading and writing to it.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class TextSpecialInfoDefaultRecord extends RepeatNode
{
	public TextCharacterProperties properties = null;

	public TextSpecialInfoDefaultRecord ()
	{
		super ((byte) 0, (char) 0, (char) TextEnums.RecordType.RT_TextSpecialInfoDefaultAtom.getValue ());
		properties = new TextCharacterProperties ();
	}

	/**
	 * getSize
	 */
	@Override
	public int getDepth ()
	{
		// Adds the size of the properties to the base depth; that size depends on their has-flags,
		// which a write recomputes from the fields.
		return super.getDepth() + properties.sizeInBytes ();
	}

	/**
	 * readRecord
	 */
	@Override
	public boolean readRecordBody (final ByteArrayReader reader, final IdCounter ctx)
	{
		// The context must be a ParseContext; any other IdCounter causes a ClassCastException
		// here.
		final ParseContext parseContext = (ParseContext) ctx;
		return properties.readFrom (reader, parseContext);
	}

	/**
	 * writeRecord
	 */
	@Override
	public boolean writeRecordBody (final DataBlockWriter writer, final IdCounter ctx)
	{
		final ParseContext parseContext = (ParseContext) ctx;
		return properties.writeTo (writer, parseContext);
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
