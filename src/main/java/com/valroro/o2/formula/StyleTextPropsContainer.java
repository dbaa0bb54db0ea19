/*
 * Holds an optional StyleTextProp11Container child on top of the base record data. readRecordBody
 * reads the base part and the bounds header, then the child if the next header is of type
 * RT_StyleTextProp11Atom, then the rest of the body through readChildRecords; acceptsAll and
 * getDepth follow the same order.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class StyleTextPropsContainer extends CriteriaFilter {
    public StyleTextProp11Container styleTextProp = null;

    @Override
    public boolean acceptsAll(DataBlockWriter b, ParseContext context) {
        boolean isOk = super.acceptsAll(b,  context);

        if (this.styleTextProp != null) {
            isOk = isOk && this.styleTextProp.writeFullRecord(b, context);
        }

        return isOk && writeChildRecords(b , context);
    }

    public StyleTextPropsContainer() {
        this.styleTextProp = null;
    }

    @Override
    public int getDepth() {
        // Starts from the base's own getDepth, adds the child's, then adds headSize() for this
        // record's header.
        int length = super.getDepth();

        if (this.styleTextProp != null) {
            length += this.styleTextProp.getDepth();
        }

        return length + this.headSize();
    }

    @Override
    public boolean readRecordBody(ByteArrayReader entry, IdCounter context) {
        int _pos = entry.position();

        boolean isOk = super.readRecordBody(entry, (ParseContext)context);
        if (isOk) {
            isOk = this.bounds.readFrom(entry);
        }

        int containerStart = entry.position();
        TypedRecordHeader recordHeader = new TypedRecordHeader();
        isOk = isOk && recordHeader.readFrom(entry);

        // When the first header is of another type, nothing is consumed here. The step back below
        // returns the reader to that header so that readChildRecords sees it.
        if (recordHeader.recordType == (char) TextEnums.RecordType.RT_StyleTextProp11Atom.getValue()) {
            this.styleTextProp = new StyleTextProp11Container();
            this.styleTextProp.onRecord(recordHeader);
            isOk = isOk && this.styleTextProp.readRecordBody(entry, (ParseContext)context) && recordHeader.readFrom(entry);
        }

        entry.alignBack(TypedRecordHeader.headerSize());
        recordHeader.release();

        // Remaining bytes up to bounds.length from the container start go to the base range
        // handling.
        isOk = isOk && readChildRecords(entry, (ParseContext)context, containerStart, this.bounds.length);

        return isOk;
    }

    @Override
    public void onDealloc() {
        if (this.styleTextProp != null) {
            this.styleTextProp.release();
            this.styleTextProp = null;
        }
    }
}
