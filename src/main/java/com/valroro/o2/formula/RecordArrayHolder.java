/*
 * Stores a list of FieldValue entries in a length-prefixed layout: a char-sized total of the
 * entries' sizes, then each entry. readAll decodes entries until their consumed sizes cover that
 * total. matchesAll writes the total from sumSizes and then each entry. The instance methods run
 * these on the owned records list, and readFromBytes runs readAll from an offset in a byte array.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ByteArrayData;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class RecordArrayHolder extends RefCounted {
	public RecordArrayHolder() {
		records = BinaryIo.createCleared();
	}

	public static int sumSizes(ObjectVector rec) {
		int entrySize = 0;

		for (int j = 0, k = BinaryIo.countOf((ObjectList) rec); j < k; ++j) {
			FieldValue fv = (FieldValue) BinaryIo.itemAt2(rec, j);
			entrySize += fv.encodedSize();
		}

		return (entrySize);
	}

	public boolean readInto(ByteArrayReader reader) {
		return (readAll(reader, records));
	}

	public boolean matches(DataBlockWriter writer) {
		return matchesAll(records, writer);
	}

	@Override
	public void onDealloc() {
		BinaryIo.clearAll(records);

		if (records != null) {
			records.release();
			records = null;
		}
	}

	public static boolean readFromBytes(ByteArrayData data, int offset,
			ObjectVector outRecords) {
		byte[] buffer = (byte[]) data.getBytes();
		int size = BinaryIo.countEntries(data);

		ByteArrayReader br = new ByteArrayReader(buffer, size);
		br.seek(offset);
		boolean result = readAll(br, outRecords);
		br.release();

		return (result);
	}

	public static boolean matchesAll(ObjectVector recs, DataBlockWriter writer) {
		// The char cast keeps the low 16 bits, so a total of 65540 is written as 4.
		boolean result = BinaryIo.writeChar2(writer, (char)sumSizes(recs));

		for (int j = 0, k = BinaryIo.countOf((ObjectList) recs); j < k; ++j) {
			FieldValue fv = (FieldValue) BinaryIo.itemAt2(recs, j);
			result = result && fv.matches(writer);
		}

		return result;
	}

	public static boolean readAll(ByteArrayReader reader, ObjectVector records) {
		int entryLen = BinaryIo.cursorChar(reader);

		while (entryLen > 0) {
			int start = reader.position();
			FieldValue fv = new FieldValue();
			int consumed = (int) fv.read(reader);
			// An entry that consumes nothing or does not move the reader returns false, so the
			// loop cannot spin; entries added before that stay in the list.
			if (consumed <= 0 || reader.position() == start)
				return false;
			entryLen -= consumed;
			BinaryIo.insertItem(records, fv, false);
		}

		return true;
	}

	public ObjectVector records = null;
}
