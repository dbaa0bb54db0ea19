/*
 * Holds up to two optional children, a SmartTagStoreContainer followed by an
 * OutlineTextProps11Container, read in that order after the base part and the bounds header.
 * readRecordBody never calls readChildRecords, so records after the two children are not read by
 * this method. acceptsAll and getDepth cover only the two children and add no headSize().
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class TextPropsContainer extends CriteriaFilter {
    public SmartTagStoreContainer smartTagStore = null;
    public OutlineTextProps11Container outlineTextProps = null;

    @Override
    public boolean readRecordBody(ByteArrayReader entry, IdCounter context) {
        boolean isOk = super.readRecordBody(entry, (ParseContext)context);
        if (isOk) {
            isOk = this.bounds.readFrom(entry);
        }

        TypedRecordHeader recordHeader = new TypedRecordHeader();
        isOk = isOk && recordHeader.readFrom(entry);

        // Order matters here. An outline record with no smart tag store before it is still picked
        // up by the second branch. A smart tag store placed after the outline record is not
        // matched and stays behind the stepped-back header.
        if (recordHeader.recordType == (char) TextEnums.RecordType.RT_SmartTagStore11Container.getValue()) {
            this.smartTagStore = new SmartTagStoreContainer();
            this.smartTagStore.onRecord(recordHeader);
            isOk = isOk && this.smartTagStore.readRecordBody(entry, (ParseContext)context) && recordHeader.readFrom(entry);
        }

        if (recordHeader.recordType == (char) TextEnums.RecordType.RT_OutlineTextProps11.getValue()) {
            this.outlineTextProps = new OutlineTextProps11Container();
            this.outlineTextProps.onRecord(recordHeader);
            isOk = isOk && this.outlineTextProps.readRecordBody(entry, (ParseContext)context) && recordHeader.readFrom(entry);
        }

        // Steps back over the header read ahead after the last matching child and clears it.
        entry.alignBack(TypedRecordHeader.headerSize());
        recordHeader.release();

        return isOk;
    }

    public TextPropsContainer() {
        this.smartTagStore = null;
        this.outlineTextProps = null;
    }

    @Override
    public int getDepth() {
        // Sums only the two children's getDepth values and returns 0 when neither was read.
        int length = 0;

        if (this.smartTagStore != null) {
            length += this.smartTagStore.getDepth();
        }
        if (this.outlineTextProps != null) {
            length += this.outlineTextProps.getDepth();
        }

        return length;
    }

    @Override
    public boolean acceptsAll(DataBlockWriter b, ParseContext context) {
        boolean isOk = true;
        if (this.smartTagStore != null) {
            // The single & makes this write run whatever isOk holds. The && below skips the
            // outline write when the smart tag store write fails.
            isOk = this.smartTagStore.writeFullRecord(b, context) & isOk;
        }
        if (this.outlineTextProps != null) {
            isOk = isOk && this.outlineTextProps.writeFullRecord(b, context);
        }

        return isOk;
    }

    @Override
    public void onDealloc() {
        if (this.smartTagStore != null) {
            this.smartTagStore.release();
            this.smartTagStore = null;
        }
        if (this.outlineTextProps != null) {
            this.outlineTextProps.release();
            this.outlineTextProps = null;
        }
    }
}
