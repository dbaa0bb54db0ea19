/*
 * Reads and writes one unsigned integer seed as the entire record body, and starts with a seed of
 * zero.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class BookmarkSeedAtom extends RepeatNode {
    public int seed;

    public BookmarkSeedAtom () {
        // Built with record type RT_BookmarkSeedAtom.
        super((byte) 0, (char) 2, (char) TextEnums.RecordType.RT_BookmarkSeedAtom.getValue());

        this.seed = 0;
    }

    @Override
    public void onDealloc () {
    }

    @Override
    public boolean readRecordBody (ByteArrayReader reader, IdCounter counter) {
        this.seed = BinaryIo.readUInt( reader);

        // Returns true whatever value readUInt produced.
        return true;
    }

    @Override
    public boolean writeRecordBody (DataBlockWriter writer, IdCounter counter) {
        return BinaryIo.writeUInt( writer, this.seed);
    }
}
