/*
 * Container record, built with header arguments 0x0F, 0x01 and the interactive-info type, that
 * holds a required HyperlinkAtom and an optional DefaultAtom. The extra atom exists only when the
 * record after the hyperlink atom has the CString type. getDepth sums its own depth with both
 * atoms, and writeRecordBody writes them in reading order.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class InteractiveInfoContainer extends RepeatNode
{
    public InteractiveInfoContainer()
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
        TypedRecordHeader header = new TypedRecordHeader();
        if (ok)
            ok = header.readFrom(rd);
        // Without a CString record, the peeked header belongs to the next record. With one, the
        // extra atom takes that header and a second header is read ahead. In both cases one
        // surplus header is left to be stepped back below.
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

        // The order must match readRecordBody: the atom first, then the optional extra atom.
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
