/*
 * Reads and writes a property-list record whose body is a run of SlidePropertyReader entries kept
 * in items3. readRecordBody keeps reading entries until the byte length from the record header is
 * used up. getDepth adds each entry's own count to the base count. writeRecordBody writes the
 * entries back in list order as full records. onDealloc clears, releases and nulls the list, so
 * nothing may be called afterwards.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * A time item list is a list of slide property blocks.
 */
class TimeAltItemList extends RepeatNode
{
    /**
     * Owned list of entries; the casts in getDepth and writeRecordBody only accept
     * SlidePropertyReader elements.
     */
    public ObjectVector items3;

    public TimeAltItemList()
    {
        super((byte)15, (char)0, (char)TextEnums.RecordType.RT_TimePropertyList.getValue());
        this.items3 = BinaryIo.createCleared();
    }

    @Override
    public int getDepth()
    {
        int depth = super.getDepth();
        int count = BinaryIo.countOf(this.items3);
        for (int n = 0; n < count; n++)
        {
            SlidePropertyReader p = (SlidePropertyReader)BinaryIo.itemAt(this.items3, n);
            depth += p.getDepth();
        }
        return depth;
    }

    @Override
    public boolean readRecordBody(ByteArrayReader reader, IdCounter parse)
    {
        // Body bytes still unread; a zero length gives an empty list and success. If each entry
        // consumed 12 bytes of a 24-byte body, rem would go 24, 12, 0 and two entries would be
        // read.
        int rem = this.head.length;
        boolean success = true;

        // read entries until the record's bytes are used up
        while (rem > 0 && success)
        {
            SlidePropertyReader next = new SlidePropertyReader();
            // The entry is added before it is read, so an entry whose read fails still stays in
            // the list.
            BinaryIo.insertItem(this.items3, next, false);
            int pos = reader.position();
            if (success)
                success = next.matchesEntry(reader, parse);

            rem -= reader.position() - pos;
        }

        return success;
    }

    @Override
    public boolean writeRecordBody(DataBlockWriter buffer, IdCounter cache)
    {
        int count = BinaryIo.countOf(this.items3);
        boolean success = true;

        // After the first failed write the remaining entries are skipped and false is returned; an
        // empty list writes nothing and returns true.
        for (int n = 0; n < count; n++)
        {
            SlidePropertyReader p = (SlidePropertyReader)BinaryIo.itemAt(this.items3, n);
            if (success)
                success = p.writeFullRecord(buffer, cache);
        }

        return success;
    }

    @Override
    public void onDealloc()
    {
        BinaryIo.clearAll(this.items3);
        if (this.items3 != null)
        {
            this.items3.release();
            this.items3 = null;
        }
    }
}
