/*
 * Reads and writes a smart tag store container made of an int store id, a CharRangeRecord2 of
 * properties, and CharPairRecord entries that fill the rest of the body. Reading uses the header
 * length to find where the tag entries end. getDepth adds the same parts to the base value, so it
 * follows the layout that writeRecordBody emits.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.DataBlockWriter;

class SmartTagStoreContainer extends RepeatNode
{
    public int storeId;
    public CharRangeRecord2 properties;
    public ObjectVector tags;
    
    public SmartTagStoreContainer() {
        super((byte)15, (char)0, (char)TextEnums.RecordType.RT_SmartTagStore11Container.getValue());
        this.storeId = 0;
        this.properties = null;
        this.tags = null;
        this.storeId = 0;
        this.properties = new CharRangeRecord2();
        this.tags = BinaryIo.createCleared();
    }
    
    @Override
    public int getDepth() {
        // The 4 covers the store id int, and each tag's length is added after it.
        int n = super.getDepth() + 4 + this.properties.length();
        final int countOf = BinaryIo.countOf((ObjectList)this.tags);
        for (int i = 0; i < countOf; ++i) {
            n += ((CharPairRecord)BinaryIo.itemAt2(this.tags, i)).length();
        }
        return n;
    }
    
    @Override
    public boolean readRecordBody(final ByteArrayReader reader, final IdCounter context) {
        final int position = reader.position();
        this.storeId = BinaryIo.readInt(reader);
        boolean b = this.properties.matches(reader);
        // Bytes used are counted from the start of the body, so tags are read until head.length
        // bytes are used. With head.length 40 and 24 bytes used, another tag is read.
        while (b && reader.position() - position < this.head.length) {
            final CharPairRecord charPairRecord = new CharPairRecord();
            b = (b && charPairRecord.matches(reader));
            // The entry is listed even when its read failed, so onDealloc still releases it.
            BinaryIo.insertItem(this.tags, charPairRecord, false);
        }
        return b;
    }
    
    @Override
    public boolean writeRecordBody(final DataBlockWriter writer, final IdCounter context) {
        // The store id and properties come before any tag, matching the read order.
        boolean b = BinaryIo.writeInt(writer, this.storeId) && this.properties.matches(writer);
        for (int countOf = BinaryIo.countOf((ObjectList)this.tags), i = 0; i < countOf; ++i) {
            b = (b && ((CharPairRecord)BinaryIo.itemAt2(this.tags, i)).matches(writer));
        }
        return b;
    }
    
    @Override
    public void onDealloc() {
        if (this.properties != null) {
            this.properties.release();
            this.properties = null;
        }
        BinaryIo.clearAll(this.tags);
        if (this.tags != null) {
            this.tags.release();
            this.tags = null;
        }
    }
}
