/*
 * Reads a list atom followed by entries until the container's declared length is used up, and each
 * entry picks its concrete record class from its own header. Entries are collected in an
 * ObjectVector created by the constructor. They are written back in stored order after the atom.
 * onDealloc clears the vector, then releases both the vector and the atom.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.o2.formula.TextEnums.RecordType;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * Holds the list atom plus a growable vector of entries, one per nested record.
 */
class ExternalObjectListContainer extends RepeatNode
{

	public ExternalObjectListAtom objectListAtom = null;

	public ObjectVector entries = null;

	@Override
	public boolean readRecordBody(ByteArrayReader in, IdCounter context)
	{
		boolean valid = true;
		valid = (objectListAtom.matchesEntry(in, context)) ? true : false;
		// bytes left in the container after the leading list atom
		int remaining = (int) (this.head.length - 12);
		// The loop ends when the count reaches zero or below, or when an entry fails. For example,
		// head.length 40 starts remaining at 28, and two entries that each consume 14 bytes bring
		// it to 0.
		while (remaining > 0 && valid)
		{
			ExternalObjectListEntry entry = new ExternalObjectListEntry();
			// The entry is inserted before it is parsed, so a failed entry still stays in the
			// vector.
			BinaryIo.insertItem(entries, entry, false);
			int initial = in.position();
			valid = (valid && entry.matchesEntry(in, context)) ? true : false;
			remaining -= in.position() - initial;
		}
		return valid;
	}

	@Override
	public boolean writeRecordBody(DataBlockWriter out, IdCounter context)
	{
		boolean valid = true;

		valid = (objectListAtom.writeFullRecord(out, context)) ? true : false;
		// Entries are written in insertion order, which is the order in which they were read.
		int count = BinaryIo.countOf(entries);
		int index = 0;
		while (index < count)
		{
			ExternalObjectListEntry entry = (ExternalObjectListEntry) BinaryIo.itemAt(entries, index);
			valid = (valid && entry.writeFullRecord(out, context)) ? true : false;
			++index;
		}
		return valid;
	}

	public ExternalObjectListContainer()
	{
		super((byte) 15, (char) 0, (char) RecordType.RT_ExternalObjectList.getValue());
		objectListAtom = new ExternalObjectListAtom();
		entries = BinaryIo.createCleared();
	}

	@Override
	public void onDealloc()
	{
		if (objectListAtom != null)
		{
			objectListAtom.release();
			objectListAtom = null;
		}
		BinaryIo.clearAll(entries);
		if (entries != null)
		{
			entries.release();
			entries = null;
		}
	}

}
