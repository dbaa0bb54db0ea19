package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class HtmlPublishInfoContainer extends RepeatNode {

    public DefaultRecord2 docInfo = null;
    public RecordStub slideInfo = null;
    public HtmlPublishInfoAtom publishInfo = null;

    public HtmlPublishInfoContainer() {
        super((byte) 15, (char) 0, (char) TextEnums.RecordType.RT_HtmlPublishInfo9.getValue());

        docInfo = new DefaultRecord2();
        slideInfo = null;
        publishInfo = new HtmlPublishInfoAtom();

    }

    @Override
    public boolean readRecordBody(ByteArrayReader reader, IdCounter ctx) {

        boolean docRead;
        boolean result;
        boolean ok;
        TypedRecordHeader header = new TypedRecordHeader();

        ParseContext context = (ParseContext) ctx;

        docRead = docInfo.matchesEntry(reader, context);
        result = false;
        ok = false;
        if (docRead)
            ok = header.readFrom(reader);
        if (header.recordType == (char) TextEnums.RecordType.RT_CString.getValue()
                && header.instance == '\u0001') {

            RecordStub stub = new RecordStub();
            slideInfo = stub;
            stub.onRecord(header);
            if (ok)
                ok = stub.readRecordBody(reader, context);
            if (ok)
                ok = header.readFrom(reader);
        }

        publishInfo.onRecord(header);

        if (ok)
            result = publishInfo.readRecordBody(reader, context);
        header.release();
        return result;
    }

    @Override
    public boolean writeRecordBody(DataBlockWriter writer, IdCounter ctx) {
        boolean sub;
        boolean res;

        sub = docInfo.writeFullRecord(writer, ctx);

        res = sub;
        if (sub && slideInfo != null)
            res = slideInfo.writeFullRecord(writer, ctx);
        if (res)
            res = publishInfo.writeFullRecord(writer, ctx);

        return res;
    }

    @Override
    public void onDealloc() {
        if (docInfo != null) {
            docInfo.release();
            docInfo = null;
        }
        if (slideInfo != null) {
            slideInfo.release();
            slideInfo = null;
        }
        if (publishInfo != null) {
            publishInfo.release();
            publishInfo = null;
        }
    }
}
