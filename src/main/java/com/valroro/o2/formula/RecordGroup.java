/*
 * Reads and writes a record whose body, after the part handled by the base class, is a 4-byte slot
 * written as zero followed by a run of FlagCell children that fills the rest of the body.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class RecordGroup extends NoOpVisitor {
    /**
     * Children in stream order, filled by readRecordBody and written back by writeRecordBody.
     */
    public ObjectVector children = null;
    
    public RecordGroup() {
        this.children = BinaryIo.createCleared();
    }
    
    @Override
    public boolean readRecordBody(final ByteArrayReader reader, final IdCounter idCounter) {
        boolean success = super.readRecordBody(reader, idCounter);
        if (success) {
            // Skips the four bytes that writeRecordBody fills with 0.
            reader.advance(4);
            int pos;
            // The byte budget for children is the header length minus the atom length minus 8;
            // each pass subtracts what the child consumed.
            for (int remaining = this.diff.head.length - this.diff.atom.length - 8; success && remaining > 0; remaining -= reader.position() - pos) {
                final FlagCell item = new FlagCell();
                // A child is added before parsing, so on failure the partly read child stays in
                // the list.
                BinaryIo.insertItem(this.children, item, false);
                pos = reader.position();
                success = (success && item.matchesEntry(reader, idCounter));
                // A child that consumes no bytes fails the read, which stops the loop from
                // spinning on a budget that never shrinks.
                if (reader.position() <= pos) {
                    success = false;
                }
            }
        }
        return success;
    }
    
    @Override
    public boolean writeRecordBody(final DataBlockWriter writer, final IdCounter idCounter) {
        boolean success = super.writeRecordBody(writer, idCounter);
        if (success) {
            // Zero int matching the four bytes skipped in readRecordBody.
            success = (success && BinaryIo.putInt(writer, 0));
            for (int count = BinaryIo.countOf((ObjectList)this.children), i = 0; i < count; ++i) {
                final FlagCell item = BinaryIo.itemAt2(this.children, i);
                success = (success && item.writeFullRecord(writer, idCounter));
            }
        }
        return success;
    }
    
    @Override
    public void onDealloc() {
        BinaryIo.clearAll(this.children);
        if (this.children != null) {
            this.children.release();
            this.children = null;
        }
    }
}
