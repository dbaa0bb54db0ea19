/*
 * Reads and writes a headers/footers container: a required headers/footers atom followed by up to
 * three optional CString records, told apart by instance 0, 1 and 2. Reading matches the atom and
 * then walks a chain of headers, where each optional string consumes its header and reads the next
 * one. The header left over afterwards is given back to the reader. Writing emits the atom and
 * then each present string in the same instance order, so a read-then-write keeps the layout.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * Headers/Footers container
 */
class HeadersFootersContainer extends RepeatNode {
    /**
     * Headers/footers atom
     */
    public HeadersFootersAtom headersFootersAtom;
    /**
     * CString record with instance 0
     */
    public EmptyRecord4 dateTimeText;
    /**
     * CString record with instance 1
     */
    public NotesContainer footerText;
    /**
     * CString record with instance 2
     */
    public NoteMarkerRecord headerText;

    /**
     * Only the atom is created up front, since both readRecordBody and writeRecordBody call it
     * without a null check; the three strings stay null until read.
     */
    public HeadersFootersContainer() {
        super((byte) 15, (char) 4, (char) TextEnums.RecordType.RT_HeadersFooters.getValue());
        headersFootersAtom = null;
        dateTimeText = null;
        footerText = null;
        headerText = null;
        headersFootersAtom = new HeadersFootersAtom();
        dateTimeText = null;
        footerText = null;
        headerText = null;
    }

    @Override
    public boolean readRecordBody(ByteArrayReader reader, IdCounter counter) {
        ParseContext context = (ParseContext) counter;
        boolean flag = headersFootersAtom.matchesEntry(reader, context);
        TypedRecordHeader typedrecordheader = new TypedRecordHeader();
        if (flag && typedrecordheader.readFrom(reader))
            flag = true;
        else
            flag = false;
        // The checks run in instance order 0, 1, 2, and each one consumes the header that matched,
        // so strings must appear in that order; for example, an instance 1 string followed by an
        // instance 0 string leaves the second one unread here and left for the caller.
        if (typedrecordheader.recordType == (char) TextEnums.RecordType.RT_CString.getValue() && typedrecordheader.instance == 0) {
            dateTimeText = new EmptyRecord4();
            dateTimeText.onRecord(typedrecordheader);
            if (flag && dateTimeText.readRecordBody(reader, context))
                flag = true;
            else
                flag = false;
            if (flag && typedrecordheader.readFrom(reader))
                flag = true;
            else
                flag = false;
        }
        if (typedrecordheader.recordType == (char) TextEnums.RecordType.RT_CString.getValue() && typedrecordheader.instance == 1) {
            footerText = new NotesContainer();
            footerText.onRecord(typedrecordheader);
            if (flag && footerText.readRecordBody(reader, context))
                flag = true;
            else
                flag = false;
            if (flag && typedrecordheader.readFrom(reader))
                flag = true;
            else
                flag = false;
        }
        if (typedrecordheader.recordType == (char) TextEnums.RecordType.RT_CString.getValue() && typedrecordheader.instance == 2) {
            headerText = new NoteMarkerRecord();
            headerText.onRecord(typedrecordheader);
            if (flag && headerText.readRecordBody(reader, context))
                flag = true;
            else
                flag = false;
            if (flag && typedrecordheader.readFrom(reader))
                flag = true;
            else
                flag = false;
        }
        // The chain ends having read one header that none of the checks claimed; stepping back by
        // the header size leaves that header for the caller to read again.
        reader.alignBack(TypedRecordHeader.headerSize());
        typedrecordheader.release();
        return flag;
    }

    @Override
    public boolean writeRecordBody(DataBlockWriter writer, IdCounter counter) {
        // Once flag is false, the && short-circuit skips the remaining writeFullRecord calls, so
        // writing stops at the first failed record.
        boolean flag = headersFootersAtom.writeFullRecord(writer, counter);
        if (dateTimeText != null)
            if (flag && dateTimeText.writeFullRecord(writer, counter))
                flag = true;
            else
                flag = false;
        if (footerText != null)
            if (flag && footerText.writeFullRecord(writer, counter))
                flag = true;
            else
                flag = false;
        if (headerText != null)
            if (flag && headerText.writeFullRecord(writer, counter))
                flag = true;
            else
                flag = false;
        return flag;
    }

    @Override
    public void onDealloc() {
        // Each owned child is released and its field nulled, so a second call finds nothing to
        // release.
        if (headersFootersAtom != null) {
            headersFootersAtom.release();
            headersFootersAtom = null;
        }
        if (dateTimeText != null) {
            dateTimeText.release();
            dateTimeText = null;
        }
        if (footerText != null) {
            footerText.release();
            footerText = null;
        }
        if (headerText != null) {
            headerText.release();
            headerText = null;
        }
    }
}
