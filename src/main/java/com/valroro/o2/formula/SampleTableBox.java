/*
 * Ties a StreamBox header to data kept outside it: up to two sample records and, for each blip
 * entry in the header, the raw bytes found at that blip's stored offset. readEntries reads the
 * header and the samples. readBody then walks the header's blip list to fetch each blip's bytes,
 * so it needs the header filled first. writeSamples writes the header and the samples, and
 * writeEntries writes the blip bytes and updates each blip's offset. sampleOffsets is matched to
 * the blip list by index.
 */
package com.valroro.o2.formula;

import java.io.ByteArrayOutputStream;

import com.valroro.collect.ByteBuilder;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class SampleTableBox extends RefCounted
{
    /**
     * This is the upper bound in bytes for each read in readData and for the buffer readData
     * allocates up front.
     */
    private static final int READ_CHUNK_SIZE = 64 * 1024;

    public StreamBox header;
    public ObjectVector samples;
    /**
     * Holds one ResourceHolder or null per blip entry of header.timeToSample, at the same index;
     * writeEntries pairs the two lists by that index.
     */
    public ObjectVector sampleOffsets;

    public SampleTableBox() {
        header        = new StreamBox();
        samples       = BinaryIo.createCleared();
        sampleOffsets = BinaryIo.createCleared();
    }

    @Override
    public void onDealloc()
    {
        if (header != null) {
            header.release();
            header = null;
        }

        BinaryIo.clearAll(samples);
        if (samples != null) {
            samples.release();
            samples = null;
        }

        BinaryIo.clearAll(sampleOffsets);
        if (sampleOffsets != null) {
            sampleOffsets.release();
            sampleOffsets = null;
        }
    }

    public boolean readBody(ByteArrayReader reader)
    {
        boolean onValue = true;

        if (header.timeToSample != null) {

            byte[] buffer;

            BlipRecord item;
            ResourceHolder image;

            int count = BinaryIo.countOf(header.timeToSample.blipRecords);
            for (int i = 0; i < count; ++i) {

                OfficeArtRecordHolder node = (OfficeArtRecordHolder)BinaryIo.elementAt(header.timeToSample.blipRecords, i);
                item  = (BlipRecord)node.child;
                image = null;

                // Blips whose sizeDepth is -1 are not read, but their slot still gets a null below
                // so the indices stay aligned.
                if (item.sizeDepth != -1) {

                    // sizeDepth is used as the byte offset into reader and sizeWidth as the
                    // length. A negative value fails the read, but the loop keeps adding null
                    // slots, and once onValue is false no further blip data is read.
                    if (item.sizeDepth < 0 || item.sizeWidth < 0) {
                        onValue = false;
                    }
                    else if (onValue) {

                        reader.seek((long)item.sizeDepth);

                        // Read the raw data stored at the recorded offset
                        byte[] data = readData(reader, item.sizeWidth);
                        if (data != null) {
                            // The bytes are copied into a ByteBuilder set to exactly sizeWidth, so
                            // the bound buffer has that length.
                            ByteBuilder imageBuffer = new ByteBuilder().allocateCapacity( item.sizeWidth );
                            imageBuffer.setLength( item.sizeWidth );

                            buffer = (byte[])imageBuffer.getBuffer();
                            System.arraycopy(data, 0, buffer, 0, item.sizeWidth);

                            image = new ResourceHolder();
                            image.bind(item, imageBuffer);
                        }
                        else {
                            onValue = false;
                        }
                    }
                }

                BinaryIo.insertItem(sampleOffsets, image, false);
            }
        }

        return onValue;
    }

    /**
     * Reads length bytes in pieces of at most 64 KiB, so no buffer of the full length is allocated
     * before the data has been read; for 150000 bytes the pieces are 65536, 65536 and 18928. A
     * length of 0 gives an empty array, and any failed piece returns null.
     */
    private static byte[] readData(ByteArrayReader reader, int length)
    {
        int chunkSize = Math.min(length, READ_CHUNK_SIZE);
        ByteArrayOutputStream data = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];

        int remaining = length;
        while (remaining > 0) {
            int n = Math.min(remaining, chunkSize);
            if (!BinaryIo.readBytes(reader, chunk, 0, n, true)) {
                return null;
            }
            data.write(chunk, 0, n);
            remaining -= n;
        }

        return data.toByteArray();
    }

    public boolean readEntries(ByteArrayReader reader, int position, PropertyApplier applier)
    {
        boolean onValue = true;

        // The samples loop stops once position bytes, counted from before the header, have been
        // read, so position covers the header as well as the samples.
        int offset  = reader.position();

        onValue = header.readRecord(reader);

        while (onValue && (reader.position() - offset) < position) {

            FlagsRecord5 sample = new FlagsRecord5();
            onValue = onValue && sample.readFrom(reader, applier);

            // A sample with nonzero flags (the header's drawing) goes to slot 1 and any other (the
            // main text's) to slot 0; insertAt sets the slot, padding with null, and does not shift.
            int index = (sample.flags == 0) ? 0 : 1;
            BinaryIo.insertAt(samples, index, sample);
            sample.release();
        }

        // The drawing group's largest shape id (the first field of its block) seeds the applier's
        // id counter.
        if (header.sampleDesc != null) {
            applier.counter.setValue( header.sampleDesc.bounds.rowCount );
        }

        return onValue;
    }

    public boolean writeSamples(DataBlockWriter writer)
    {
        boolean onValue = header.writeRecord(writer);

        int count = BinaryIo.countOf(samples);
        for (int i = 0; i < count; ++i) {

            FlagsRecord5 sample = (FlagsRecord5)BinaryIo.elementAt(samples, i);
            if (sample != null) {
                // Null slots left by insertAt's padding are skipped, and each present sample is
                // written through matches.
                onValue = onValue && sample.matches(writer);
            }
        }

        return onValue;
    }

    public boolean writeEntries(DataBlockWriter writer)
    {
        boolean onValue = true;

        int count = BinaryIo.sizeOf(sampleOffsets);
        if (count > 0) {

            if (header.timeToSample == null) { 
                header.timeToSample = new BlipStoreContainer();
            }

            BlipRecord item;
            ResourceHolder image;

            for (int i = 0; i < count; ++i) {

                image = (ResourceHolder)BinaryIo.elementAt(sampleOffsets, i);

                OfficeArtRecordHolder node = (OfficeArtRecordHolder)BinaryIo.elementAt(header.timeToSample.blipRecords, i);
                item = (BlipRecord)node.child;

                // Entries without data are skipped
                if (image == null) {
                    continue;
                }

                byte[] buffer  = null;

                // The blip's stored offset is set to where its bytes start in the writer, so the
                // header must be written after this call for the offsets it carries to match.
                // Blips with a null slot keep their previous offset.
                item.sizeDepth = writer.size();

                buffer = (byte[])image.resource.getBytes();
                // Writes sizeWidth bytes, the length recorded on the blip, from the bound buffer.
                onValue = onValue && BinaryIo.writeBytes(writer, buffer, 0, item.sizeWidth);
            }
        }

        return onValue;
    }
}
