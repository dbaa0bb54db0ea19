/*
 * Extends an IntField with three trailing ints, columns, rows and spacing, that come after the
 * base fields in size, read and match.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class TripleIntAtom extends IntField {

    public int columns = 0;
    public int rows = 0;
    public int spacing = 0;

    public TripleIntAtom() {

        this.columns = 0;
        this.rows = 0;
        this.spacing = 0;
    }

    @Override
    public int size() {
        // Adds 4 for each of the three ints, so a base size of 8 gives 20.
        int sub = super.size();
        return sub + 4 + 4 + 4;
    }

    @Override
    public boolean read(ByteArrayReader reader, ParseContext seq) {
        // The three ints are read even when the base read fails, and only the base result is
        // returned.
        boolean sub = super.read(reader, seq);

        this.columns = BinaryIo.readInt(reader);
        this.rows = BinaryIo.readInt(reader);
        this.spacing = BinaryIo.readInt(reader);
        return sub;

    }

    @Override
    public boolean match(DataBlockWriter writer, ParseContext seq) {
        // Writes in the same order that read uses and stops at the first failure.
        return super.match(writer, seq)
                && BinaryIo.writeInt(writer, columns)
                && BinaryIo.writeInt(writer, rows)
                && BinaryIo.writeInt(writer, spacing);

    }

}
