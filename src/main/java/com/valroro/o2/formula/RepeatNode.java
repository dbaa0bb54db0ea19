/*
 * Holds a record as a TypedRecordHeader plus a lazily created list of ByteStringRecord children.
 * readChildRecords fills that list from a reader within a byte budget, and writeChildRecords
 * writes each child in turn. writeFullRecord writes the header, measures the body, then writes the
 * header again with the measured length. getLevel sums the children's getDepth, while getDepth
 * reports the header size alone, and onDealloc releases both the header and the list.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class RepeatNode extends NoOpVisitor
{
    public TypedRecordHeader head;

    public ObjectVector items;

    @Override
    public boolean readChildRecords(final ByteArrayReader reader, final IdCounter context, final int offset, final int maxCount)
    {
        boolean result = true;

        ParseContext ctx = (ParseContext) context;

        // Bytes already consumed since offset; when this has already reached maxCount, no header
        // is read and the method returns true.
        int readCount = reader.position() - offset;

        if (readCount < maxCount)
        {
            ObjectVector vector = items;

            // An existing list is reused, so children read by a second call are added after those
            // already held.
            items = (vector == null) ? new ObjectVector() : vector;

            TypedRecordHeader record = new TypedRecordHeader();

            result = record.readFrom(reader);

            final int headSize = TypedRecordHeader.headerSize();

            while (true)
            {
                // Subtracting headSize gives where the header just read began, so a child is read
                // only while its header starts inside the budget. With offset 100, maxCount 16 and
                // an 8-byte header, the first header leaves the position at 108, giving 0, and its
                // child is read. If that body ends at 116, the next header leaves 124, giving 16;
                // the loop breaks and the rewind returns the reader to 116.
                readCount = reader.position() - offset - headSize;

                if (result && readCount < maxCount)
                {
                    ByteStringRecord child = new ByteStringRecord(record.version, record.instance, record.recordType);

                    // The child joins items before its body is read, so a child whose body read
                    // fails is still held.
                    BinaryIo.insertItem(items, child, false);

                    child.onRecord(record);

                    // Once any read fails, no further children are created and the loop ends.
                    result = result && child.readRecordBody(reader, ctx);
                }
                else
                {
                    break;
                }

                result = result && record.readFrom(reader);
            }

            // Step back over the header that ended the loop.
            reader.alignBack(headSize);

            // When all reads succeed the loop ends having read one header too many, and the
            // rewind lets the next reader see it again.
            record.release();
        }

        return result;
    }

    public RepeatNode(final byte flags, final char fontId, final char symbol)
    {
        // The arguments fill the header's version, instance and type, the same mapping onMarker
        // uses; items stays null until children are read.
        head = new TypedRecordHeader(flags, fontId, symbol);

        items = null;
    }

    /** Sets the version, instance and type of this record's header. */
    public void setHeader(final byte version, final char instance, final char recordType)
    {
        head.set(version, instance, recordType);
    }

    @Override
    public int getDepth()
    {
        // Only the header's size; the children's sizes are summed separately by getLevel.
        return headSize();
    }

    /**
     * Passes through the value unchanged.
     *
     * @param value Value to pass through.
     * @return The value as it was provided.
     */
    public int passThrough(final int value)
    {
        return value;
    }

    @Override
    public void onMarker(final byte flags, final char fontId, final char symbol)
    {
        head.version = flags;

        head.instance = fontId;

        head.recordType = symbol;
    }

    @Override
    public void onRecord(final ShapeRecord5 record)
    {
        TypedRecordHeader header = (TypedRecordHeader) record;

        head.version = header.version;

        head.instance = header.instance;

        head.recordType = header.recordType;

        head.length = header.length;
    }

    public void acceptEmpty(final ShapeGroup2 parent)
    {
    }

    public void copyFrom(final RepeatNode node)
    {
        onRecord(node.head);
    }

    @Override
    public ShapeRecord5 getCurrentRecord()
    {
        return head;
    }

    public void accept(final ShapeGroup2 parent)
    {
        // The parent's addChild and removeFirstChild run around acceptEmpty, which does nothing
        // here, so both hooks see this node.
        parent.addChild(this);

        acceptEmpty(parent);

        parent.removeFirstChild(this);
    }

    @Override
    public boolean writeFullRecord(final DataBlockWriter writer, final IdCounter context)
    {
        boolean result = true;

        final int pos1 = writer.size();

        ParseContext ctx = (ParseContext) context;

        // When the header write fails, the && skips the body write.
        boolean matched = writeRecordHeader(writer, ctx);

        final int pos2 = writer.size();

        result = result && (matched && writeRecordBody(writer, ctx));

        final int pos3 = writer.size();

        // head.length becomes the body's byte count: a record starting at 0 with an 8-byte header
        // and a body ending at 40 gets 32.
        head.length = passThrough(pos3 - pos2);

        result = result && writer.writeInt(pos1);

        // The header is written again, now carrying the measured length, between writeInt calls
        // given the start and end offsets.
        result = (result && writeRecordHeader(writer, ctx)) && writer.writeInt(pos3);

        return result;
    }

    @Override
    public boolean readRecordHeader(final ByteArrayReader reader, final IdCounter context)
    {
        return head.readFrom(reader);
    }

    @Override
    public boolean writeRecordHeader(final DataBlockWriter writer, final IdCounter context)
    {
        return head.write(writer);
    }

    @Override
    public int getLevel()
    {
        int sum = 0;

        // Returns 0 when no children have been read.
        if (items != null)
        {
            final int count = BinaryIo.countOf((ObjectList) items);

            for (int i = 0; i < count; ++i)
            {
                sum += ((ByteStringRecord) BinaryIo.itemAt2(items, i)).getDepth();
            }
        }

        return sum;
    }

    @Override
    public boolean writeChildRecords(final DataBlockWriter writer, final IdCounter context)
    {
        boolean result = true;

        ParseContext ctx = (ParseContext) context;

        if (items != null)
        {
            final int count = BinaryIo.countOf((ObjectList) items);

            for (int i = 0; i < count; ++i)
            {
                ByteStringRecord child = (ByteStringRecord) BinaryIo.itemAt2(items, i);

                // After the first failed write, the && keeps the remaining children from being
                // written.
                result = result && child.writeFullRecord(writer, ctx);
            }
        }

        return result;
    }

    public int headSize()
    {
        return TypedRecordHeader.headerSize();
    }

    public int fixedSize()
    {
        return 0;
    }

    @Override
    public void onDealloc()
    {
        // Head and items are each set to null after release, so neither is released twice.
        if (head != null)
        {
            head.release();

            head = null;
        }

        BinaryIo.clearAll(items);

        if (items != null)
        {
            items.release();

            items = null;
        }
    }
}
