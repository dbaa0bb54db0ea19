package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * Ordered list of row records followed by a header record.
 */
class RowSequence extends RefCounted {

    /**
     * Rows come from BinaryIo.createCleared(); the header is always created, so neither field starts
     * out null.
     */
    public RowSequence() {
        this.rows = BinaryIo.createCleared();
        this.flags = new CodeHeader();
    }

    /** Reads rows while more are flagged, then the trailing header. */
    public boolean advance(ByteArrayReader dr) {
        boolean more = true;
        BooleanPropertyHolder prow = new BooleanPropertyHolder();
        // A row is read only while the reader shows a flag for it. Reading stops after the first
        // failure.
        while (more && prow.peekFlag(dr)) {
            more = more && prow.readRecords(dr);
            BinaryIo.insertItem(rows, prow, false);
            prow = new BooleanPropertyHolder();
        }
        // The last holder is only used to peek and never stored, so it must be released here.
        prow.release();
        // The header is read only when every row was read.
        return more && flags.read(dr);
    }

    /** Writes every row, then the trailing header. */
    public boolean contains(DataBlockWriter dw) {
        int pos = BinaryIo.countOf(rows), ctr = 0;
        boolean rc = true;
        while (ctr < pos) {
            BooleanPropertyHolder prow = (BooleanPropertyHolder) BinaryIo.itemAt2(rows, ctr++);
            rc = rc && prow.matchesOutput(dw);
        }
        // The header is written only when every row was written.
        return rc && flags.write(dw);
    }

    @Override
    public void onDealloc() {
        // The entries are cleared before the vector is released.
        BinaryIo.clearAll(rows);
        if (rows != null) {
            rows.release();
            rows = null;
        }
        if (flags != null) {
            flags.release();
            flags = null;
        }
    }

    public ObjectVector rows = null;
    public CodeHeader flags = null;

}
