/*
 * Serializes and parses a record whose body is one UTF-16 string, layered on RepeatNode's header
 * handling. readRecordBody fills criteria using the header length, and writeFullRecord emits a
 * header, the body from writeRecordBody and a second header, with int offsets written between
 * them. writeRecordBody writes the string and publishes its byte size in the static
 * RecordLimits.stringByteLength. It then emits the bounds header twice around the section produced
 * by acceptsAll. onDealloc releases both owned members and nulls them.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class CriteriaFilter
        extends RepeatNode {
    public UnicodeCString criteria;

    public TypedRecordHeader bounds;

    public CriteriaFilter() {
        super((byte) 0, (char) 0, (char) TextEnums.RecordType.RT_CString.getValue());

        criteria = null;
        bounds = null;

        criteria = new UnicodeCString();
        bounds = new TypedRecordHeader();
    }

    @Override
    public int getDepth() {
        // Depth adds the base record, the string's bytes and one TypedRecordHeader, so it grows
        // with the criteria text.
        return (super.getDepth() + criteria.getByteLength() + TypedRecordHeader.headerSize());
    }

    @Override
    public int passThrough(int nInstance) {
        // nInstance is ignored, so every instance reports the same criteria byte length.
        return criteria.getByteLength();
    }

    @Override
    public boolean readRecordBody(ByteArrayReader arr, IdCounter pIdDiff) {
        // Reads half the header's byte length as chars, because each char takes two bytes.
        return criteria.readFrom(arr, (char) (head.length / 2));
    }

    @Override
    public boolean writeRecordBody(DataBlockWriter bw, IdCounter pIdDiff) {
        ParseContext ctx = (ParseContext) pIdDiff;
        int nStartPos = bw.size();
        boolean bOk = matches(bw, ctx);
        // This is the end of the string and also where the first bounds header begins, and it is
        // the offset written after the body.
        int nHeaderPos = bw.size();
        // Records the byte size of the criteria string just written (shared by every instance).
        RecordLimits.stringByteLength = (nHeaderPos - nStartPos);

        // This first bounds copy is written before bounds.length is set below, so only the second
        // copy carries the measured length.
        bOk = (bOk && bounds.write(bw));
        nStartPos = bw.size();
        bOk = (bOk && acceptsAll(bw, ctx));
        int nEndPos = bw.size();
        // acceptsAll writes nothing, so nEndPos equals nStartPos and bounds.length becomes 0.
        bounds.length = (nEndPos - nStartPos);

        bOk = (bOk && bw.writeInt(nHeaderPos));
        bOk = (bOk && bounds.write(bw));
        bOk = (bOk && bw.writeInt(nEndPos));

        return bOk;
    }

    public boolean matches(DataBlockWriter bw, ParseContext ctx) {
        boolean bRes = criteria.writeTo(bw);
        return bRes;
    }

    @Override
    public boolean writeFullRecord(DataBlockWriter bw, IdCounter pIdDiff) {
        // Wraps writeRecordBody between two writeRecordHeader writes, then records the start and end
        // offsets.
        int nStartPos = bw.size();
        boolean bOk = writeRecordHeader(bw, pIdDiff);
        bOk = (bOk && writeRecordBody(bw, pIdDiff));
        int nEndPos = bw.size();

        bOk = (bOk && bw.writeInt(nStartPos));
        bOk = (bOk && writeRecordHeader(bw, pIdDiff));
        bOk = (bOk && bw.writeInt(nEndPos));

        return bOk;
    }

    public boolean acceptsAll(DataBlockWriter bw, ParseContext ctx) {
        return true;
    }

    @Override
    public void onDealloc() {
        // The null checks and the nulling below let onDealloc run again without a second release.
        if (criteria != null) {
            criteria.release();
            criteria = null;
        }

        if (bounds != null) {
            bounds.release();
            bounds = null;
        }
    }
}
