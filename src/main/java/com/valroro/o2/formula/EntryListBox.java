/*
 * Holds a flat list of ColorRecord entries that follow the base record body. Reading appends
 * records until the header's length is used up, and writing emits them in list order. The body
 * size is the base body plus one fixed ColorRecord size per entry.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class EntryListBox extends OfficeArtRecord
{
    /**
     * This is an owned list of ColorRecord items, and onDealloc clears it before releasing it.
     */
    public ObjectVector entries = null;

    public EntryListBox() {
        entries       = BinaryIo.createCleared();
    }

    @Override
    public void onDealloc()
    {
        BinaryIo.clearAll(entries);
        if (entries != null) {
            entries.release();
            entries = null;
        }
    }

    @Override
    public int getBodySize()
    {
        int len = super.getBodySize();
        // Every entry is counted at ColorRecord.getSize(), so three entries add three times that
        // value.
        len += BinaryIo.sizeOf(entries) * ColorRecord.getSize();
        return len;
    }

    @Override
    public boolean readBody(ByteArrayReader reader)
    {
        boolean onValue  = super.readBody(reader);

        // Bytes are counted from here, after the base body, so the base part does not count
        // against header.length.
        int rebaseOffset = reader.position();
        while (onValue && (reader.position() - rebaseOffset) < header.length) {

            ColorRecord color = new ColorRecord();
            // The record from a failed read is still added, then the loop ends.
            if (onValue) {
                onValue = color.readRecord(reader);
            }
            BinaryIo.insertItem(entries, color, false);

        }

        return onValue;
    }

    @Override
    public boolean writeBody(DataBlockWriter writer)
    {
        boolean onValue   = super.writeBody(writer);

        int count = BinaryIo.countOf(entries);
        for (int i = 0; i < count; ++i)
        {
            ColorRecord color = (ColorRecord)BinaryIo.elementAt(entries,i);

            if (onValue) {
                // After the first failed write, later entries are not written, but the loop still
                // runs to the end.
                onValue = color.writeRecord(writer);
            }
        }

        return onValue;
    }
}
