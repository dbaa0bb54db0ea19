/*
 * Holds a parsed metafile: a header record and the list of records after it, which the reader
 * fills. On deallocation it releases the header, empties the list with clearAll, then releases the
 * list, and sets both fields to null.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;

public class MetafileContents
        extends RefCounted {

    public MetafileRecords.ExtendedRecord header = null;

    public ObjectVector records = null;

    public MetafileContents() {
        header = null;
        records = BinaryIo.createCleared();
    }

    @Override
    public void onDealloc() {
        if (null != header) {
            header.release();
            header = null;
        }
        BinaryIo.clearAll(records);
        if (null != records) {
            records.release();
            records = null;
        }
    }
}
