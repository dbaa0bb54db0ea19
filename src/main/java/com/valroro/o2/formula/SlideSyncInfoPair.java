/*
 * Body made of two ByteArrayReaderPair parts, read and written back to back in order, and getDepth
 * adds both part sizes to the parent's depth. Both parts are created in the constructor and
 * released in onDealloc.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class SlideSyncInfoPair extends RepeatNode {
    public ByteArrayReaderPair first = null;
    public ByteArrayReaderPair second = null;

    public SlideSyncInfoPair() {
        super((byte) 0, (char) 0, (char) TextEnums.RecordType.RT_RoundTripSlideSyncInfoAtom12.getValue());
        first = new ByteArrayReaderPair();
        second = new ByteArrayReaderPair();
    }

    @Override
    public int getDepth() {
        return super.getDepth()
            + first.size()
            + second.size()
            ;
    }

    @Override
    public boolean readRecordBody(ByteArrayReader input, IdCounter context) {
        ParseContext readState = (ParseContext) context;
        boolean result = true;
        // The first part is always read, and the second only when the first succeeded; writing
        // follows the same rule.
        result = first.readFrom(input, readState) && result;
        result = result && second.readFrom(input, readState);
        return result;
    }

    @Override
    public boolean writeRecordBody(DataBlockWriter output, IdCounter context) {
        ParseContext readState = (ParseContext) context;
        boolean result = true;
        result = first.writeTo(output, readState) && result;
        result = result && second.writeTo(output, readState);
        return result;
    }

    @Override
    public void onDealloc() {
        if (first != null) { first.release(); first = null; }
        if (second != null) { second.release(); second = null; }
    }
}
