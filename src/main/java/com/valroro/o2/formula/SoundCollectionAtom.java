/*
 * Holds the single value in a sound collection atom body: a collection id read with
 * readUnsignedInt and written with writeUnsignedInt.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.DataBlockWriter;

class SoundCollectionAtom extends RepeatNode
{
    public int collectionId;
    
    public SoundCollectionAtom() {
        super((byte)0, (char)0, (char)TextEnums.RecordType.RT_SoundCollectionAtom.getValue());
        this.collectionId = 0;
    }
    
    @Override
    public boolean readRecordBody(final ByteArrayReader reader, final IdCounter context) {
        this.collectionId = BinaryIo.readUnsignedInt(reader);
        // Returns true without checking whether the read succeeded.
        return true;
    }
    
    @Override
    public boolean writeRecordBody(final DataBlockWriter writer, final IdCounter context) {
        return BinaryIo.writeUnsignedInt(writer, this.collectionId);
    }
    
    @Override
    public void onDealloc() {
    }
}
