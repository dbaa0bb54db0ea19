/*
 * Counted list of TabStopRecord entries laid out as a 2-byte count followed by each record. The
 * reader validate appends records as it parses them, and the writer validate recomputes the count
 * from the list before writing. computeSize adds the record sizes to the count bytes, and dealloc
 * clears and releases the list.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class TextRulerBlock extends RefCounted {

    public TextRulerBlock()
    {
        this.count = 0;
        this.items = BinaryIo.createCleared();
    }

    public int computeSize() {
        int n = BinaryIo.countOf((ObjectList)items);
        // Starts at 2 for the count word, so three 4-byte records give 14.
        int sum = 2;
        for (int i = 0; i < n; i++) {
            TabStopRecord s = (TabStopRecord)BinaryIo.itemAt2((ObjectVector)items, i);
            sum += s.sizeInBytes();
        }
        return sum;
    }

	public boolean validate(ByteArrayReader reader, ParseContext context) {
		boolean ok = true;
        // The count is a 2-byte word, as the writer's matchesCount writes it.
        count = BinaryIo.readChar(reader);
		int index = 0;
		// The loop stops at the first failing record, which is already in items, so the list can
		// end with a partly read entry.
		for (; index < count && ok; index += 1) {
			TabStopRecord record = new TabStopRecord();
            BinaryIo.insertItem(items, record, false);
			ok = ok && record.readFrom(reader, context);
		}
		return ok;
	}

    public boolean validate(DataBlockWriter writer, ParseContext context) {
        boolean ok = true;
        // The count comes from the list rather than the stored field; the char cast keeps only its
        // low 16 bits.
        this.count = (char)BinaryIo.sizeOf((ObjectList)this.items);
        ok = ok && BinaryIo.writeChar2(writer, this.count);
        int n = BinaryIo.countOf((ObjectList)this.items);
        for (int i = 0; i < n; i++) {
            TabStopRecord record = (TabStopRecord)BinaryIo.itemAt2((ObjectVector)this.items, i);
            // Once ok is false, && skips the remaining writes, so output stops at the first
            // failing record.
            ok = ok && record.matches(writer, context);
        }
        return ok;
    }

    @Override
    public void onDealloc() {

		BinaryIo.clearAll((ObjectVector)items);
		if(items != null)
		{
			items.release();
			items = null;
		}
	}
	
	public char count = 0;
	public ObjectVector items = null;
}
