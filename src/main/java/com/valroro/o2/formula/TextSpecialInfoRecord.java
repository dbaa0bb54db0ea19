/*
 * Holds a list of TextSpecialInfoRun entries as a record body. Reading appends runs until the
 * header's length is used up, writing emits every run in list order, and the depth adds each run's
 * size to the base value.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class TextSpecialInfoRecord extends RepeatNode
{

	public ObjectVector runs = null;

	public TextSpecialInfoRecord ()
	{
		super ((byte) 0, (char) 0, (char) TextEnums.RecordType.RT_TextSpecialInfoAtom.getValue ());
		runs = BinaryIo.createCleared ();
	}

	/**
	 * getSize
	 */
	@Override
	public int getDepth ()
	{
		int size = super.getDepth();
		final int runsTemp = BinaryIo.countOf (runs);
		for (int e = 0; e < runsTemp; e++)
		{
			final TextSpecialInfoRun specialInfoRun = (TextSpecialInfoRun) BinaryIo.elementAt (runs, e);
			size += specialInfoRun.sizeInBytes ();
		}
		return size;
	}

	/**
	 * Reads runs until the record length is consumed.
	 */
	@Override
	public boolean readRecordBody (final ByteArrayReader reader, final IdCounter ctx)
	{
		boolean success = true;
		// Progress is measured from the reader position at the start of the body, so reading stops
		// once at least head.length bytes are consumed; a run that reads past the length ends the
		// loop after that run.
		final int startSize = reader.position ();
		TextSpecialInfoRun specialInfoRun;
		final ParseContext parseContext = (ParseContext) ctx;
		// Reads runs until head.length bytes past the start are consumed or a run fails to read.
		while (success && reader.position () - startSize < head.length)
		{
			specialInfoRun = new TextSpecialInfoRun ();

			if (success && specialInfoRun.readFrom (reader, parseContext))
			{
				success = true;
			}
			else
			{
				success = false;
			}

			// A run is kept in the list even when its read failed, and the loop then ends.
			BinaryIo.insertItem (runs, specialInfoRun, false);
		}
		return success;
	}

	/**
	 * writeRecord
	 */
	@Override
	public boolean writeRecordBody (final DataBlockWriter writer, final IdCounter ctx)
	{
		boolean success = true;
		final ParseContext parseContext = (ParseContext) ctx;
		final int count = BinaryIo.countOf (runs);
		TextSpecialInfoRun run;
		for (int e = 0; e < count; e++)
		{
			run = (TextSpecialInfoRun) BinaryIo.elementAt (runs, e);
			if (success && run.writeTo (writer, parseContext))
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
	 * Release
	 */
	@Override
	public void onDealloc ()
	{
		// Runs are cleared from the list before the list itself is released.
		BinaryIo.clearAll (runs);
		if (runs != null)
		{
			runs.release ();
			runs = null;
		}
	}

}
