package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class SorterViewInfoContainer extends RepeatNode
{
    public ViewInfoRecord viewInfo;
    
    public SorterViewInfoContainer() {
        super((byte)15, '\u0001', (char)TextEnums.RecordType.RT_SorterViewInfo.getValue());
        this.viewInfo = null;
        this.viewInfo = null;
    }
    
    @Override
    public boolean readRecordBody(final ByteArrayReader reader, final IdCounter context) {
        final ParseContext node = (ParseContext)context;
        boolean b = true;
        final TypedRecordHeader header = new TypedRecordHeader();
        b = (b && header.readFrom(reader));
        if (header.recordType == (char)TextEnums.RecordType.RT_ViewInfoAtom.getValue()) {
            (this.viewInfo = new ViewInfoRecord()).onRecord(header);
            b = (b && this.viewInfo.readRecordBody(reader, node));
            b = (b && header.readFrom(reader));
        }
        // the last header read belongs to the next record
        reader.alignBack(TypedRecordHeader.headerSize());
        header.release();
        return b;
    }
    
    @Override
    public boolean writeRecordBody(final DataBlockWriter writer, final IdCounter context) {
        return this.viewInfo == null || this.viewInfo.writeFullRecord(writer, context);
    }
    
    @Override
    public void onDealloc() {
        if (this.viewInfo != null) {
            this.viewInfo.release();
            this.viewInfo = null;
        }
    }
}
