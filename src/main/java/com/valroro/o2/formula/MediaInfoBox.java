/*
 * A container record of type 0xF002 that holds a mandatory leading record followed by a fixed
 * sequence of optional sub-records. Reading takes each sub-record's key and matches its type
 * against the next slot in order: 0xF118, 0xF003 and 0xF004, then any repeats of 0xF003 or 0xF004
 * as ShapeData items, then 0xF005. Sizing, visiting and writing go through the same slots in the
 * same order, so a record that is read and written back keeps that layout. onDealloc releases
 * every slot.
 */
package com.valroro.o2.formula;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class MediaInfoBox extends OfficeArtRecord
{
    public ShapeCountRecord fileHeader;
    public CharPairListRecord dataRef;
    public ChildListRecord sampleTable;
    public ShapeContainer2 sampleSizes;
    public ObjectVector items;
    public ShapeGroupRecord extra;

    public MediaInfoBox() {
        setHeader( (byte)15, (char)0x0000, (char)0xF002 );

        // fileHeader is created here, and getBodySize, visitContents and readBody use it without a
        // null check, so it must stay set until onDealloc.
        fileHeader    = new ShapeCountRecord();
        dataRef       = null;
        sampleTable   = null;
        sampleSizes   = null;
        items         = BinaryIo.createCleared();
        extra         = null;
    }

    @Override
    public void onDealloc()
    {
        if (fileHeader != null) {
            fileHeader.release();
            fileHeader = null;
        }

        if (dataRef != null) {
            dataRef.release();
            dataRef = null;
        }

        if (sampleTable != null) {
            sampleTable.release();
            sampleTable = null;
        }

        if (sampleSizes != null) {
            sampleSizes.release();
            sampleSizes = null;
        }

        BinaryIo.clearAll(items);
        if (items != null) {
            items.release();
            items = null;
        }

        if (extra != null) {
            extra.release();
            extra = null;
        }
    }

    @Override
    public int getBodySize()
    {
        int len = super.getBodySize();

        len += fileHeader.getTotalSize();

        if (dataRef != null) { 
            len += dataRef.getTotalSize();
        }

        if (sampleTable != null) { 
            len += sampleTable.getTotalSize();
        }

        if (sampleSizes != null) { 
            len += sampleSizes.getTotalSize();
        }

        int count = BinaryIo.countOf(items);
        for (int i = 0; i < count; ++i) {
            // Every item is cast to ShapeData, and readBody only ever inserts ShapeData objects
            // into this list.
            len += ((ShapeData)BinaryIo.elementAt(items, i)).getTotalSize();
        }

        if (extra != null) { 
            len += extra.getTotalSize();
        }

        return len;
    }

    /**
     * Unlike getSampleSizes, this reports through isNew whether the call created the container; a
     * null isNew simply skips the report.
     */
    public ShapeContainer2 obtainSampleSizes(BooleanHolder isNew)
    {
        boolean onNew = false;

        if (sampleSizes == null) {
            sampleSizes = new ShapeContainer2();
            onNew = true;
        }

        if (isNew != null) {
            isNew.setValue( onNew );
        }

        return sampleSizes;
    }

    @Override
    public void visitContents(ShapeGroup2 visitee)
    {
        fileHeader.accept(visitee);

        if (dataRef != null) { 
            dataRef.accept(visitee);
        }

        if (sampleTable != null) { 
            sampleTable.accept(visitee);
        }

        if (sampleSizes != null) { 
            sampleSizes.accept(visitee);
        }

        int count = BinaryIo.countOf(items);
        for (int i = 0; i < count; ++i) {
            ((ShapeData)BinaryIo.elementAt(items, i)).accept(visitee);
        }

        if (extra != null) { 
            extra.accept(visitee);
        }
    }

    @Override
    public boolean readBody(ByteArrayReader reader)
    {
        boolean onValue = true;
        // The start is taken before the base body is read, so header.length is measured from the
        // start of the whole body, and the seek at the end relies on that.
        int bodyStart = reader.position();

        onValue = onValue && super.readBody(reader) && fileHeader.readRecord(reader);

        TextRunKey key = new TextRunKey();

        // Each matching branch reads the next key only after its own record, so after a match the
        // key already holds the following record's type. A key that matches no slot ends the
        // sequence.
        onValue = onValue && key.readFrom(reader);
        if (key.recordType == 0xF118)
        {
            dataRef = new CharPairListRecord();
            dataRef.copyHeaderFrom(key);
            onValue = onValue && dataRef.readBody(reader) && key.readFrom(reader);
        }

        if (key.recordType == 0xF003)
        {
            // getSampleTable reuses an existing table, so reading into a box that already has one
            // fills that same object instead of replacing it.
            sampleTable = getSampleTable();
            sampleTable.copyHeaderFrom(key);
            onValue   = onValue && sampleTable.readBody(reader) && key.readFrom(reader);
        }

        if (key.recordType == 0xF004)
        {
            sampleSizes = getSampleSizes();
            sampleSizes.copyHeaderFrom(key);
            onValue = onValue && sampleSizes.readBody(reader) && key.readFrom(reader);
        }

        // Any further 0xF003 or 0xF004 records become ShapeData items. If a read fails, the key
        // stops being refreshed, so the loop also stops once a read has failed.
        while (onValue && ((key.recordType == 0xF003) || (key.recordType == 0xF004)))
        {
            ShapeData shape = new ShapeData();
            shape.copyHeaderFrom(key);

            onValue = onValue && shape.readBody(reader);
            BinaryIo.insertItem(items, shape, false);
            onValue = onValue && key.readFrom(reader);
        }

        if (key.recordType == 0xF005)
        {
            extra = new ShapeGroupRecord();
            extra.copyHeaderFrom(key);
            onValue = onValue && extra.readBody(reader) && key.readFrom(reader);
        }

        // Seeking to bodyStart + header.length leaves the reader just past this record, whatever
        // the sub-records consumed. This includes the bytes of the final key that matched no slot
        // and any bytes that were not parsed.
        reader.seek(bodyStart + header.length);

        key.release();
        return onValue;
    }

    @Override
    public boolean writeBody(DataBlockWriter writer)
    {
        // Writes follow the read order exactly: each optional slot is written only when set, and
        // the && chain stops writing after the first failure.
        boolean onValue = super.writeBody(writer) && fileHeader.writeRecord(writer);

        if (dataRef != null) {
            onValue = onValue && dataRef.writeRecord(writer);
        }

        if (sampleTable != null) {
            onValue = onValue && sampleTable.writeRecord(writer);
        }

        if (sampleSizes != null) {
            onValue = onValue && sampleSizes.writeRecord(writer);
        }

        int count = BinaryIo.countOf(items);
        for (int i = 0; i < count; ++i) {
            ShapeData shape = (ShapeData)BinaryIo.elementAt(items, i);
            onValue = onValue && shape.writeRecord(writer);
        }

        if (extra != null) {
            onValue = onValue && extra.writeRecord(writer);
        }

        return onValue;
    }

    /**
     * Creates the table on first use; readBody calls this, so an existing table is reused.
     */
    public ChildListRecord getSampleTable()
    {
        if (sampleTable == null) {
            sampleTable = new ChildListRecord();
        }
        return sampleTable;
    }

    public ShapeContainer2 getSampleSizes()
    {
        if (sampleSizes == null) {
            sampleSizes = new ShapeContainer2();
        }
        return sampleSizes;
    }
}
