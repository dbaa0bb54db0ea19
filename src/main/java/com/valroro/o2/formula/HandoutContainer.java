package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class HandoutContainer extends RepeatNode {

    public DrawingRecordHolder header = null;
    public ColorSchemeAtom info = null;
    public SlideNoopRecord titleString = null;
    public ProgTagsList progTags = null;

    public ObjectVector children = null;

    public HandoutContainer() {
        super((byte)15, (char) 0, (char) TextEnums.RecordType.RT_Handout.getValue());

        this.header = new DrawingRecordHolder();
        this.info = new ColorSchemeAtom();
        this.titleString = null;
        this.progTags = null;
        this.children = BinaryIo.createCleared();

    }

    @Override
    public boolean readRecordBody(ByteArrayReader reader, IdCounter ctx) {

        ParseContext context;
        context = (ParseContext) ctx;
        boolean ok = false;
        if (header.matchesEntry(reader, context))
            ok = info.matchesEntry(reader, context);
        TypedRecordHeader recordHeader = new TypedRecordHeader();
        boolean progRead;
        boolean result;
        boolean entryRead;

        result = false;
        if (ok)
            result = recordHeader.readFrom(reader);

        if (recordHeader.recordType == (char) TextEnums.RecordType.RT_CString.getValue()
                && recordHeader.instance == '\u0003') {
            titleString = new SlideNoopRecord();
            titleString.onRecord(recordHeader);
            ok = false;
            if (result)
                ok = titleString.readRecordBody(reader, context);
            result = false;
            if (ok)
                result = recordHeader.readFrom(reader);
        }
        if (recordHeader.recordType == (char) TextEnums.RecordType.RT_ProgTags.getValue()) {
            progTags = new ProgTagsList();
            progTags.onRecord(recordHeader);
            progRead = false;
            if (result)
                progRead = progTags.readRecordBody(reader, context);
            result = false;
            if (progRead)
                result = recordHeader.readFrom(reader);
        }



        while (recordHeader.recordType == (char) TextEnums.RecordType.RT_RoundTripTheme12Atom.getValue()
                || recordHeader.recordType == (char) TextEnums.RecordType.RT_RoundTripColorMapping12Atom.getValue()) {
            RoundTripContentRecord digest = new RoundTripContentRecord();
            BinaryIo.insertItem(children, digest, false);
            digest.onRecord(recordHeader);
            entryRead = false;
            if (result)
                entryRead = digest.readRecordBody(reader, (IdCounter) context);
            result = false;
            if (entryRead)
                result = recordHeader.readFrom(reader);
            // the header does not move on after a failed read
            if (!result)
                break;
        }
        reader.alignBack(TypedRecordHeader.headerSize());
        recordHeader.release();
        return result;
    }

    @Override
    public boolean writeRecordBody(DataBlockWriter writer, IdCounter ctx) {

        boolean res = header.writeFullRecord(writer, ctx)
        && info.writeFullRecord(writer, ctx);
        if (titleString != null)
            res = res && titleString.writeFullRecord(writer, ctx);
        if (progTags != null)
            res = res && progTags.writeFullRecord(writer, ctx);
        int count = BinaryIo.countOf((ObjectList) children);
        int index = 0;
        while (index < count) {
            RoundTripContentRecord record = (RoundTripContentRecord) BinaryIo.itemAt2(children, index);
            res = res && record.writeFullRecord(writer, ctx);
            ++index;
        }

        return res;
    }

    @Override
    public void onDealloc() {
        if (header != null) {
            header.release();
            header = null;
        }
        if (info != null) {
            info.release();
            info = null;
        }
        if (titleString != null) {
            titleString.release();
            titleString = null;
        }
        if (progTags != null) {
            progTags.release();
            progTags = null;
        }
        BinaryIo.clearAll(children);

        if (children != null) {
            children.release();
            children = null;
        }

    }

}
