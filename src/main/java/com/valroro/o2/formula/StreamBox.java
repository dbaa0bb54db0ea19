/*
 * A container record of type 0xF000 whose body is a run of sub-records, each identified by the
 * type in its key. Six types fill dedicated fields, and any other type is kept as a
 * BinaryDataRecord2 in the base children list. Sizing, writing and header updates go through the
 * six fields in one fixed order and then the children. As a result, records read in another order
 * are written back in this order, with the unrecognised ones last. SampleTableBox uses
 * timeToSample and sampleDesc from this record.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class StreamBox extends OfficeArtRecord
{
    /**
     * Each of these six fields stays null until its type is read or it is set directly, and
     * onDealloc releases each one that is set.
     */
    public PolylineRecord sampleDesc;
    public BlipStoreContainer timeToSample;
    public EndRecord compositionOffsets;
    public ClientDataRecord syncSamples;
    public EntryListBox sampleToChunk;
    public ColorPaletteRecord chunkOffsets;

    public StreamBox() {
        setHeader((byte)15, (char)0x0000, (char)0xF000);
        sampleDesc        = null;
        timeToSample      = null;
        compositionOffsets= null;
        syncSamples       = null;
        sampleToChunk     = null;
        chunkOffsets      = null;
    }

    @Override
    public void onDealloc()
    {
        if (sampleDesc != null) {
            sampleDesc.release();
            sampleDesc = null;
        }

        if (timeToSample != null) {
            timeToSample.release();
            timeToSample = null;
        }

        if (compositionOffsets != null) {
            compositionOffsets.release();
            compositionOffsets = null;
        }

        if (syncSamples != null) {
            syncSamples.release();
            syncSamples = null;
        }

        if (sampleToChunk != null) {
            sampleToChunk.release();
            sampleToChunk = null;
        }

        if (chunkOffsets != null) {
            chunkOffsets.release();
            chunkOffsets = null;
        }
    }

    @Override
    public int getBodySize()
    {
        int len = super.getBodySize();

        if (sampleDesc != null) {
            len += sampleDesc.getTotalSize();
        }

        if (timeToSample != null) {
            len += timeToSample.getTotalSize();
        }

        if (compositionOffsets != null) {
            len += compositionOffsets.getTotalSize();
        }

        if (syncSamples != null) {
            len += syncSamples.getTotalSize();
        }

        if (sampleToChunk != null) {
            len += sampleToChunk.getTotalSize();
        }

        if (chunkOffsets != null) {
            len += chunkOffsets.getTotalSize();
        }

        // getChildrenSize adds the size of the sub-records with unrecognised types that were kept
        // in children.
        len += getChildrenSize();

        return len;
    }

    @Override
    public boolean readBody(ByteArrayReader reader)
    {
        boolean onValue = super.readBody(reader);

        // The byte count for the loop starts here, after the base body, so the base part does not
        // count against header.length.
        int rebaseOffset = reader.position();

        TextRunKey key = new TextRunKey();
        // Reading stops once header.length bytes of the body have been used or a read fails.
        while (onValue && (reader.position() - rebaseOffset) < header.length) {

            onValue = onValue && key.readFrom(reader);

            // If a type appears twice, the field is replaced by a newly read object, so only the
            // last record of that type is kept in the field.
            if (key.recordType == 0xF006)
            {
                sampleDesc = new PolylineRecord();
                sampleDesc.copyHeaderFrom(key);
                onValue = onValue && sampleDesc.readBody(reader);
            }
            else if (key.recordType == 0xF001)
            {
                timeToSample = new BlipStoreContainer();
                timeToSample.copyHeaderFrom(key);
                onValue = onValue && timeToSample.readBody(reader);
            }
            else if (key.recordType == 0xF00B)
            {
                compositionOffsets = new EndRecord();
                compositionOffsets.copyHeaderFrom(key);
                onValue = onValue && compositionOffsets.readBody(reader);
            }
            else if (key.recordType == 0xF122)
            {
                syncSamples = new ClientDataRecord();
                syncSamples.copyHeaderFrom(key);
                onValue = onValue && syncSamples.readBody(reader);
            }
            else if (key.recordType == 0xF11A)
            {
                sampleToChunk = new EntryListBox();
                sampleToChunk.copyHeaderFrom(key);
                onValue = onValue && sampleToChunk.readBody(reader);
            }
            else if (key.recordType == 0xF11E)
            {
                chunkOffsets = new ColorPaletteRecord();
                chunkOffsets.copyHeaderFrom(key);
                onValue = onValue && chunkOffsets.readBody(reader);
            }
            else
            {
                // Any other type is read generically and kept in children, so writeBody can emit
                // it after the six known fields.
                BinaryDataRecord2 others = new BinaryDataRecord2();
                others.copyHeaderFrom(key);

                onValue  = onValue && others.readBody(reader);
                // children may still be null here, so it is created on the first unrecognised
                // record.
                if (children == null) {
                    children = new ObjectVector();
                }
                BinaryIo.insertItem(children, others, false);
            }
        }

        key.release();

        return onValue;
    }

    @Override
    public boolean writeBody(DataBlockWriter writer)
    {
        boolean onValue = super.writeBody(writer);

        if (sampleDesc != null) {
            onValue = onValue && sampleDesc.writeRecord(writer);
        }

        if (timeToSample != null) {
            onValue = onValue && timeToSample.writeRecord(writer);
        }

        if (compositionOffsets != null) {
            onValue = onValue && compositionOffsets.writeRecord(writer);
        }

        if (syncSamples != null) {
            onValue = onValue && syncSamples.writeRecord(writer);
        }

        if (sampleToChunk != null) {
            onValue = onValue && sampleToChunk.writeRecord(writer);
        }

        if (chunkOffsets != null) {
            onValue = onValue && chunkOffsets.writeRecord(writer);
        }

        // checkChildren runs last, after all six known fields have been written.
        onValue = onValue && checkChildren(writer);

        return onValue;
    }

    @Override
    public void updateHeaderSize()
    {
        // Each present field's header is refreshed after the base one, in the same order that
        // writeBody uses.
        super.updateHeaderSize();

        if (sampleDesc != null) {
            sampleDesc.updateHeaderSize();
        }

        if (timeToSample != null) {
            timeToSample.updateHeaderSize();
        }

        if (compositionOffsets != null) {
            compositionOffsets.updateHeaderSize();
        }

        if (syncSamples != null) {
            syncSamples.updateHeaderSize();
        }

        if (sampleToChunk != null) {
            sampleToChunk.updateHeaderSize();
        }

        if (chunkOffsets != null) {
            chunkOffsets.updateHeaderSize();
        }
    }
}
