package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class HeaderFooterRecord extends RepeatNode
{

    //HeadersFooters atom
    public HeadersFootersAtom primaryRecord;

    //cstring, instance 0
    public EmptyRecord4 secondaryRecord;

    //cstring, instance 2
    public NoteMarkerRecord tertiaryRecord;

    public HeaderFooterRecord()
    {
        // Container record with version 15, instance 0, type RT_HeadersFooters.
        super((byte)15, '\000', (char)TextEnums.RecordType.RT_HeadersFooters.getValue());
        this.primaryRecord = new HeadersFootersAtom();
        this.secondaryRecord = null;
        this.tertiaryRecord = null;
    }

    @Override
    public boolean readRecordBody(ByteArrayReader reader, IdCounter context)
    {
        ParseContext pContext = (ParseContext) context;
        // The atom always comes first; later reads are skipped once out turns false.
        boolean out = this.primaryRecord.matchesEntry(reader, pContext);
        TypedRecordHeader record = new TypedRecordHeader();

        //then, pre-read the next header; up to two cstrings may follow
        out = out && record.readFrom(reader);

        //if was cstring, copy it over
        if (record.recordType == (char)TextEnums.RecordType.RT_CString.getValue() && record.instance == '\000') {
            this.secondaryRecord = new EmptyRecord4();
            this.secondaryRecord.onRecord(record);
            out = out && this.secondaryRecord.readRecordBody(reader, pContext);

            //parse the header for next iteration
            out = out && record.readFrom(reader);
        }

        //last, check whether the header is another CString.
        if (record.recordType == (char)TextEnums.RecordType.RT_CString.getValue() && record.instance == '\002') {
            this.tertiaryRecord = new NoteMarkerRecord();
            this.tertiaryRecord.onRecord(record);
            out = out && this.tertiaryRecord.readRecordBody(reader, pContext);

            //parse the header for next iteration
            out = out && record.readFrom(reader);
        }

        //step back over the header read ahead.
        reader.alignBack(TypedRecordHeader.headerSize());

        //release the record object
        record.release();

        //return the success flag
        return out;
    }

    @Override
    public boolean writeRecordBody(DataBlockWriter data, IdCounter context)
    {
        // The CStrings are written in the order they are read, and only those present.
        boolean out = this.primaryRecord.writeFullRecord(data, context);

        //add the cstrings if not null
        if (this.secondaryRecord != null)
            out = out && this.secondaryRecord.writeFullRecord(data, context);
        if (this.tertiaryRecord != null)
            out = out && this.tertiaryRecord.writeFullRecord(data, context);

        return out;
    }

    @Override
    public void onDealloc()
    {
        if (this.primaryRecord != null) {
            this.primaryRecord.release();
            this.primaryRecord = null;
        }
        if (this.secondaryRecord != null) {
            this.secondaryRecord.release();
            this.secondaryRecord = null;
        }
        if (this.tertiaryRecord != null) {
            this.tertiaryRecord.release();
            this.tertiaryRecord = null;
        }
    }
}
