/*
 * Parses and writes a container record holding a required SlideViewInfoAtom, an optional
 * ViewInfoRecord2 and any number of GuideAtom records, in that order. Reading looks at each
 * following header to decide which child comes next. It then steps the reader back one header so
 * that the caller sees the record that ended the run. Writing emits the children in the same order
 * and skips the view info record when it is null. onDealloc releases every child and the guide
 * list.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.DataBlockWriter;

class SlideViewInfoContainer2 extends RepeatNode
{
    public SlideViewInfoAtom viewInfo;
    public ViewInfoRecord2 viewInfoAtom;
    public ObjectVector guides;
    
    public SlideViewInfoContainer2() {
        super((byte)15, (char)0, (char)TextEnums.RecordType.RT_SlideViewInfo.getValue());
        this.viewInfo = null;
        this.viewInfoAtom = null;
        this.guides = null;
        // viewInfo is always present, while viewInfoAtom stays null unless a view info atom turns
        // up while reading.
        this.viewInfo = new SlideViewInfoAtom();
        this.viewInfoAtom = null;
        this.guides = BinaryIo.createCleared();
    }
    
    @Override
    public boolean readRecordBody(final ByteArrayReader reader, final IdCounter context) {
        final ParseContext node = (ParseContext)context;
        boolean b = this.viewInfo.matchesEntry(reader, node);
        final TypedRecordHeader header = new TypedRecordHeader();
        b = (b && header.readFrom(reader));
        // A header of any other type is left for the guide loop to examine.
        if (header.recordType == (char)TextEnums.RecordType.RT_ViewInfoAtom.getValue()) {
            (this.viewInfoAtom = new ViewInfoRecord2()).onRecord(header);
            b = (b && this.viewInfoAtom.readRecordBody(reader, node));
            b = (b && header.readFrom(reader));
        }
        // Each guide uses the current header and then reads the next one. The loop ends at the
        // first header of another type or on a failed read.
        while (b && header.recordType == (char)TextEnums.RecordType.RT_GuideAtom.getValue()) {
            final GuideAtom guideAtom = new GuideAtom();
            // The guide is listed before its body is read, so even a failed read leaves it in the
            // list for onDealloc to release.
            BinaryIo.insertItem(this.guides, guideAtom, false);
            guideAtom.onRecord(header);
            b = (b && guideAtom.readRecordBody(reader, node));
            b = (b && header.readFrom(reader));
        }
        // the last header read belongs to the next record
        reader.alignBack(TypedRecordHeader.headerSize());
        header.release();
        return b;
    }
    
    @Override
    public boolean writeRecordBody(final DataBlockWriter writer, final IdCounter context) {
        boolean b = this.viewInfo.writeFullRecord(writer, context);
        if (this.viewInfoAtom != null) {
            b = (b && this.viewInfoAtom.writeFullRecord(writer, context));
        }
        // Guides are written in list order, which is the order in which they were read.
        for (int countOf = BinaryIo.countOf((ObjectList)this.guides), i = 0; i < countOf; ++i) {
            final GuideAtom guideAtom = (GuideAtom)BinaryIo.itemAt2(this.guides, i);
            b = (b && guideAtom.writeFullRecord(writer, context));
        }
        return b;
    }
    
    @Override
    public void onDealloc() {
        if (this.viewInfo != null) {
            this.viewInfo.release();
            this.viewInfo = null;
        }
        if (this.viewInfoAtom != null) {
            this.viewInfoAtom.release();
            this.viewInfoAtom = null;
        }
        BinaryIo.clearAll(this.guides);
        if (this.guides != null) {
            this.guides.release();
            this.guides = null;
        }
    }
}
