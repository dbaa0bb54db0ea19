/*
 * Same shape as the container form: built with 0x0F, 0x01 and the interactive-info type, it reads
 * a HyperlinkAtom and, when a CString record follows, a DefaultAtom, then writes both back in that
 * order. getDepth adds each held atom's depth to the node's own.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class InteractiveInfoWrapper extends RepeatNode
{
    public InteractiveInfoWrapper()
    {
        super((byte)0x0F, (char)0x01, (char)TextEnums.RecordType.RT_InteractiveInfo.getValue());
        atom = new HyperlinkAtom();
        extraAtom = null;
    }

    @Override
    public int getDepth() {
        int depth = super.getDepth();
        depth += atom.getDepth();
        if (extraAtom != null)
            depth += extraAtom.getDepth();
        return depth;
    }

    @Override
    public boolean readRecordBody(ByteArrayReader rd, IdCounter key) {
        ParseContext rdCtx = (ParseContext)key;
        boolean ok = atom.matchesEntry(rd, rdCtx);
        // The header is read ahead only to inspect its recordType; the reader is moved back over
        // one header before returning, so the caller sees the peeked record again.
        TypedRecordHeader header = new TypedRecordHeader();
        if (ok)
            ok = header.readFrom(rd);
        if (header.recordType == (char)TextEnums.RecordType.RT_CString.getValue())
        {
            extraAtom = new DefaultAtom();
            extraAtom.onRecord(header);
            if (ok)
                ok = extraAtom.readRecordBody(rd, rdCtx);
            if (ok)
                ok = header.readFrom(rd);
        }
        // step back over the header that was read ahead
        rd.alignBack(TypedRecordHeader.headerSize());
        header.release(); header = null;

        return ok;
    }

    @Override
    public boolean writeRecordBody(DataBlockWriter wr, IdCounter key) {
        boolean ok = true;

        if (ok)
            ok = atom.writeFullRecord(wr, key);
        if (extraAtom != null)
        {
            if (ok)
                ok = extraAtom.writeFullRecord(wr, key);
        }
        return ok;
    }

    @Override
    public void onDealloc() {
        if (atom != null)
        {
            atom.release(); atom = null;
        }
        if (extraAtom != null)
        {
            extraAtom.release(); extraAtom = null;
        }
    }
    public HyperlinkAtom atom = null;
    public DefaultAtom extraAtom = null;
}
