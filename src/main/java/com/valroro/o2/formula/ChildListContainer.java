/*
 * Holds at most one RoundTripDocFlagsAtom child of a container record: readRecordBody reads the
 * base part and the bounds header, then reads the child only when the bounds length is positive;
 * getDepth and acceptsAll cover only that child, and onDealloc releases it.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ChildListContainer extends CriteriaFilter {
    public RoundTripDocFlagsAtom childList = null;

    @Override
    public boolean readRecordBody(ByteArrayReader entry, IdCounter context) {
        boolean isOk = super.readRecordBody(entry, (ParseContext)context);
        if (isOk) {
            isOk = this.bounds.readFrom(entry);
        }

        // This test runs even after a failed read; the child is then still allocated, but && skips
        // matchesEntry and the method returns false. onDealloc still releases that child.
        if (this.bounds.length > 0) {
            this.childList = new RoundTripDocFlagsAtom();
            isOk = isOk && this.childList.matchesEntry(entry, (ParseContext)context);
        }

        return isOk;
    }

    public ChildListContainer() {
        this.childList = null;
    }

    @Override
    public int getDepth() {
        int length = 0;
        if (this.childList != null) {
            length += this.childList.getDepth();
        }

        return length;
    }

    @Override
    public boolean acceptsAll(DataBlockWriter b, ParseContext context) {
        boolean isOk = true;
        if (this.childList != null) {
            isOk = this.childList.writeFullRecord(b, context) & isOk;
        }

        return isOk;
    }

    @Override
    public void onDealloc() {
        if (this.childList != null) {
            this.childList.release();
            this.childList = null;
        }
    }
}
