/*
 * Container record for round-trip slide sync info, holding three child records in a fixed order: a
 * byte-string identity, a CStringAtom2 timing record and a SlideSyncInfoPair. Reading, writing and
 * sizing all walk the children in that order.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class SlideSyncInfoAtom extends RepeatNode {
    public ByteStringRecord identity = null;
    public CStringAtom2 timing = null;
    public SlideSyncInfoPair properties = null;

    public SlideSyncInfoAtom() {
        super((byte) 15, '\0', ((char) (TextEnums.RecordType
            .RT_RoundTripSlideSyncInfo12.getValue())));
        this.identity = new ByteStringRecord((byte) 0, (char) 0, (char) 0);
        this.timing = new CStringAtom2();
        this.properties = new SlideSyncInfoPair();
    }

    @Override
    public int getDepth() {
        // Size is RepeatNode's size plus each child's full size.
        return super.getDepth() + this.identity.getDepth()
            + this.timing.getDepth() + this.properties.getDepth();
    }

    @Override
    public boolean readRecordBody(
        ByteArrayReader reader,
        IdCounter readContext) {
        // Stops at the first child that fails, leaving later children unread, and reports false.
        if (!this.identity.matchesEntry(reader, readContext)
            || !this.timing.matchesEntry(reader, readContext)
            || !this.properties.matchesEntry(reader, readContext)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean writeRecordBody(
        DataBlockWriter writer,
        IdCounter writeContext) {
        // Writing uses the same child order as reading, so a record written here reads back into
        // the same fields.
        if (!this.identity.writeFullRecord(writer, writeContext)
            || !this.timing.writeFullRecord(writer, writeContext)
            || !this.properties.writeFullRecord(writer, writeContext)) {
            return false;
        }
        return true;
    }

    @Override
    public void onDealloc() {
        // Each child is released once and cleared, so a repeated onDealloc does nothing.
        if (this.identity != null) {
            this.identity.release();
            this.identity = null;
        }

        if (this.timing != null) {
            this.timing.release();
            this.timing = null;
        }

        if (this.properties != null) {
            this.properties.release();
            this.properties = null;
        }
    }
}
