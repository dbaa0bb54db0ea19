/*
 * Keeps an ordered list of child records, each wrapped in an OfficeArtRecordHolder, and reads and
 * writes them back to back as its body. The body size is the sum of the children's total sizes,
 * which OfficeArtRecord.writeRecord copies into the header length before the body goes out.
 * countBlipBytes adds up sizeWidth over the children whose instance differs from the error blip
 * type, and onDealloc clears and releases the list.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class BlipStoreContainer extends OfficeArtRecord {
    public ObjectVector blipRecords = null;

    public BlipStoreContainer() {
        this.blipRecords = null;
        // The parent is still null here, so setInstance changes only this record's header.
        setHeader((byte) 15, (char) 0, '\uf001');
        this.blipRecords = BinaryIo.createCleared();
    }

    @Override
    public int getBodySize() {
        int sum = BinaryIo.countOf(this.blipRecords);
        int result = 0;
        for (int i = 0; i < sum; i++) {
            result += ((OfficeArtRecordHolder) BinaryIo.itemAt2(this.blipRecords, i)).getTotalSize();
        }
        return result;
    }

    @Override
    public boolean readBody(ByteArrayReader reader) {
        boolean result = super.readBody(reader);
        // The start is taken after the base body read, so the loop measures only child bytes
        // against header.length; with a length of 100 and children of 60 and 40 bytes, it stops
        // after the second child.
        int position = reader.position();
        // Reads child records until the declared body size is consumed or a record fails to read.
        while (result && reader.position() - position < this.header.length) {
            OfficeArtRecordHolder record = new OfficeArtRecordHolder();
            int recordStart = reader.position();
            result = record.readRecord(reader);
            // The holder is appended even when its read failed, and that failure then ends the
            // loop.
            BinaryIo.insertItem(this.blipRecords, record, false);
            // A read that leaves the reader where it was would keep the size check true forever,
            // so the loop stops here.
            if (reader.position() <= recordStart) {
                break;
            }
        }
        return result;
    }

    @Override
    public boolean writeBody(DataBlockWriter writer) {
        boolean result = super.writeBody(writer);
        int sum = BinaryIo.countOf(this.blipRecords);
        for (int i = 0; i < sum; i++) {
            OfficeArtRecordHolder record = (OfficeArtRecordHolder) BinaryIo.itemAt2(this.blipRecords, i);
            // After the first failed write, the remaining children are skipped and false is
            // returned.
            if (result) {
                result = record.writeRecord(writer);
            }
        }
        return result;
    }

    public int countBlipBytes() {
        int sum = BinaryIo.countOf(this.blipRecords);
        int result = 0;
        for (int i = 0; i < sum; i++) {
            OfficeArtRecordHolder record = (OfficeArtRecordHolder) BinaryIo.itemAt2(this.blipRecords, i);
            // Each child that passes this check is cast to BlipRecord, so every held child must be
            // a non-null BlipRecord.
            if (record.child.header.instance != ShapeTypes.BlipType.msoblipERROR.getValue()) {
                result += ((BlipRecord) record.child).sizeWidth;
            }
        }
        return result;
    }

    @Override
    public void onDealloc() {
        BinaryIo.clearAll(this.blipRecords);
        ObjectVector objectVector = this.blipRecords;
        if (objectVector != null) {
            objectVector.release();
            this.blipRecords = null;
        }
    }
}
