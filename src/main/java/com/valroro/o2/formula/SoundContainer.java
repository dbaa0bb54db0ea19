package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class SoundContainer extends RepeatNode
{
    public SoundNameAtom soundAtom;
    public FourCharStringRecord fileExtension;
    public PathStringRecord filePath;
    public CharStringRecord2 altPath;
    public SoundDataBlobRecord soundData;
    
    public SoundContainer() {
        super((byte)15, (char)0, (char)TextEnums.RecordType.RT_Sound.getValue());
        this.soundAtom = null;
        this.fileExtension = null;
        this.filePath = null;
        this.altPath = null;
        this.soundData = null;
        this.soundAtom = new SoundNameAtom();
        this.fileExtension = null;
        this.filePath = new PathStringRecord();
        this.altPath = null;
        this.soundData = new SoundDataBlobRecord();
    }
    
    @Override
    public boolean readRecordBody(final ByteArrayReader reader, final IdCounter context) {
        final ParseContext node = (ParseContext)context;
        boolean b = this.soundAtom.matchesEntry(reader, node);
        final TypedRecordHeader header = new TypedRecordHeader();
        b = (b && header.readFrom(reader));
        if (header.recordType == (char)TextEnums.RecordType.RT_CString.getValue() && header.instance == '\u0001') {
            (this.fileExtension = new FourCharStringRecord()).onRecord(header);
            b = (b && this.fileExtension.readRecordBody(reader, node));
            b = (b && header.readFrom(reader));
        }
        this.filePath.onRecord(header);
        b = (b && this.filePath.readRecordBody(reader, node));
        b = (b && header.readFrom(reader));
        if (header.recordType == (char)TextEnums.RecordType.RT_CString.getValue() && header.instance == '\u0003') {
            (this.altPath = new CharStringRecord2()).onRecord(header);
            b = (b && this.altPath.readRecordBody(reader, node));
            b = (b && header.readFrom(reader));
        }
        this.soundData.onRecord(header);
        b = (b && this.soundData.readRecordBody(reader, node));
        header.release();
        return b;
    }
    
    @Override
    public boolean writeRecordBody(final DataBlockWriter writer, final IdCounter context) {
        boolean b = this.soundAtom.writeFullRecord(writer, context);
        if (this.fileExtension != null) {
            b = (b && this.fileExtension.writeFullRecord(writer, context));
        }
        b = (b && this.filePath.writeFullRecord(writer, context));
        if (this.altPath != null) {
            b = (b && this.altPath.writeFullRecord(writer, context));
        }
        return b && this.soundData.writeFullRecord(writer, context);
    }
    
    @Override
    public void onDealloc() {
        if (this.soundAtom != null) {
            this.soundAtom.release();
            this.soundAtom = null;
        }
        if (this.fileExtension != null) {
            this.fileExtension.release();
            this.fileExtension = null;
        }
        if (this.filePath != null) {
            this.filePath.release();
            this.filePath = null;
        }
        if (this.altPath != null) {
            this.altPath.release();
            this.altPath = null;
        }
        if (this.soundData != null) {
            this.soundData.release();
            this.soundData = null;
        }
    }
}
