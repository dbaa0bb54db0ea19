/*
 * Reads and writes a slide view info container: a required slide view info atom, an optional view
 * info atom, and then any number of guide atoms. Reading matches the first atom and follows a
 * chain of headers, where each optional record consumes its header and reads the next. The
 * unclaimed header at the end is given back to the reader. Writing emits the same sequence in the
 * same order.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * Slide view info container
 */
class SlideViewInfoContainer  extends RepeatNode {
    /**
     * Slide view info atom
     */
    public SlideViewInfoAtom commonViewInfo;
    /**
     * View info atom
     */
    public ViewInfoRecord2 viewInfoAtom;
    /**
     * Guide items
     */
    public ObjectVector guides;

    /**
     * commonViewInfo and guides are created up front because read and write use them without null
     * checks; viewInfoAtom stays null unless its record appears.
     */
    public SlideViewInfoContainer() {
        super((byte) 15, (char) 1, (char) TextEnums.RecordType.RT_SlideViewInfo.getValue());
        commonViewInfo = null;
        viewInfoAtom = null;
        guides = null;
        commonViewInfo = new SlideViewInfoAtom();
        viewInfoAtom = null;
        guides = BinaryIo.createCleared();
    }

    @Override
    public boolean readRecordBody(ByteArrayReader reader, IdCounter counter) {
        ParseContext context = (ParseContext) counter;
        boolean flag = commonViewInfo.matchesEntry(reader, context);
        TypedRecordHeader typedrecordheader = new TypedRecordHeader();
        if (flag && typedrecordheader.readFrom(reader))
            flag = true;
        else
            flag = false;
        // The view info atom is recognised only directly after the first atom; if a guide comes
        // first, a later view info atom ends the guide loop instead.
        if (typedrecordheader.recordType == (char) TextEnums.RecordType.RT_ViewInfoAtom.getValue()) {
            viewInfoAtom = new ViewInfoRecord2();
            viewInfoAtom.onRecord(typedrecordheader);
            if (flag && viewInfoAtom.readRecordBody(reader, context))
                flag = true;
            else
                flag = false;
            if (flag && typedrecordheader.readFrom(reader))
                flag = true;
            else
                flag = false;
        }
        do {
            if (typedrecordheader.recordType != (char) TextEnums.RecordType.RT_GuideAtom.getValue())
                break;
            // a failed guide leaves the header unchanged, so stop there
            if (!flag)
                break;
            // Each guide joins the list before its body is read, so a guide that fails to read is
            // still kept and later written.
            GuideAtom guideatom = new GuideAtom();
            BinaryIo.insertItem(guides, guideatom, false);
            guideatom.onRecord(typedrecordheader);
            if (flag && guideatom.readRecordBody(reader, context))
                flag = true;
            else
                flag = false;
            int i = guideatom.position;
            int j = guideatom.position;
            if (flag && typedrecordheader.readFrom(reader))
                flag = true;
            else
                flag = false;
        } while (true);
        // The chain ends one header past the last record read here, so stepping back by the header
        // size leaves that header for the caller.
        reader.alignBack(TypedRecordHeader.headerSize());
        typedrecordheader.release();
        return flag;
    }

    @Override
    public boolean writeRecordBody(DataBlockWriter writer, IdCounter counter) {
        boolean flag = commonViewInfo.writeFullRecord(writer, counter);
        if (viewInfoAtom != null)
            if (flag && viewInfoAtom.writeFullRecord(writer, counter))
                flag = true;
            else
                flag = false;
        int i = BinaryIo.countOf((ObjectList) guides);
        int j = 0;
        int k = i;
        // Breaks at the first failed guide, leaving the rest unwritten.
        do {
            if (!flag)
                break;
            if (j >= k)
                break;
            GuideAtom guideatom = (GuideAtom) BinaryIo.itemAt(guides, j);
            if (flag && guideatom.writeFullRecord(writer, counter))
                flag = true;
            else
                flag = false;
            j++;
        } while (true);
        return flag;
    }

    @Override
    public void onDealloc() {
        if (commonViewInfo != null) {
            commonViewInfo.release();
            commonViewInfo = null;
        }
        if (viewInfoAtom != null) {
            viewInfoAtom.release();
            viewInfoAtom = null;
        }
        // The guide list is emptied with BinaryIo.clearAll before the list itself is released.
        BinaryIo.clearAll(guides);
        if (guides != null) {
            guides.release();
            guides = null;
        }
    }
}
