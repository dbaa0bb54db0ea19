/*
 * Holds at most one RoundTripHeaderFooterDefaultsAtom child of a container record. The child is
 * read after the base part and the bounds header, counted by getDepth, written by acceptsAll and
 * released by onDealloc.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class OptionalChildContainer extends CriteriaFilter {
    public RoundTripHeaderFooterDefaultsAtom optionalChild = null;

    public OptionalChildContainer() {
        this.optionalChild = null;
    }

    @Override
    public int getDepth() {
        int length = 0;
        if (this.optionalChild != null) {
            length += this.optionalChild.getDepth();
        }

        return length;
    }

    @Override
    public boolean readRecordBody(ByteArrayReader entry, IdCounter context) {
        int _pos = entry.position();

        // The IdCounter passed in is cast to ParseContext here and below, so callers must pass a
        // ParseContext or a ClassCastException is thrown.
        boolean isOk = super.readRecordBody(entry, (ParseContext)context);
        if (isOk) {
            isOk = this.bounds.readFrom(entry);
        }
        // containerStart is taken right after the header, so the difference below is zero and the
        // test reduces to bounds.length being positive.
        int containerStart = entry.position();

        if ((entry.position() - containerStart) < this.bounds.length) {
            this.optionalChild = new RoundTripHeaderFooterDefaultsAtom();
            isOk = isOk && this.optionalChild.matchesEntry(entry, (ParseContext)context);
        }

        return isOk;
    }

    @Override
    public boolean acceptsAll(DataBlockWriter b, ParseContext context) {
        boolean isOk = true;
        if (this.optionalChild != null) {
            // The single & makes the write run whatever isOk holds; isOk is always true at this
            // point, so the result is simply the child's write result.
            isOk = this.optionalChild.writeFullRecord(b, context) & isOk;
        }

        return isOk;
    }

    @Override
    public void onDealloc() {
        if (this.optionalChild != null) {
            this.optionalChild.release();
            this.optionalChild = null;
        }
    }
}
