/*
 * Holds a parsed metafile: its header and the record boxes in stream order. onDealloc releases the
 * header, empties the list with clearAll, then releases the list and nulls both fields.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;

public class MetafileResult extends RefCounted
{
	public BoxTypes.MetaHeader header;
	public ObjectVector records;

	public MetafileResult()
	{
		header = null;
		// The list exists from construction, so parse can append boxes without creating it.
		records = BinaryIo.createCleared();
	}

	@Override
	public void onDealloc()
	{
		if (header != null)
		{
			header.release();
			header = null;
		}

		BinaryIo.clearAll(records);

		if (records != null)
		{
			records.release();
			records = null;
		}
	}
}
