/*
 * Reads the client data container one record at a time. Each child header is peeked, the reader is
 * put back, and the whole record is then read either as the placeholder atom or as a generic
 * record kept in children. getBodySize, writeBody and visitContents all handle the placeholder
 * first and then the children in order.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * The client data (0xF011) of a presentation shape: its placeholder atom, if any, then the other
 * presentation records it holds (round-trip atoms, program tags), each read through a
 * RecordTypeFactory into children.
 */
class TextOptionsRecord extends GenericBox
{
    public PlaceholderAtom placeholder = null;

    public TextOptionsRecord()
    {
        setHeader((byte) 0x0F, (char) 0, (char) 0xF011);
        children = BinaryIo.createCleared();
    }

    @Override
    public int getBodySize()
    {
        // The body size is the base size plus the full size of the placeholder and of each child.
        int size = super.getBodySize();
        if (placeholder != null)
            size += placeholder.getDepth();
        int count = BinaryIo.countOf((ObjectList) children);
        for (int i = 0; i < count; i++)
            size += ((NoOpVisitor) BinaryIo.itemAt2(children, i)).getDepth();
        return size;
    }

    @Override
    public boolean readBody(ByteArrayReader reader)
    {
        boolean ok = super.readBody(reader);
        ParseContext context = new ParseContext();
        int start = reader.position();
        // Bounded by the body length measured from just after the base body, so children never
        // read into the next record.
        while (ok && reader.position() - start < header.length) {
            int at = reader.position();
            TypedRecordHeader next = new TypedRecordHeader();
            ok = next.readFrom(reader);
            // Rewinds so the chosen record reads its own header along with its body.
            reader.seek(at);
            if (!ok)
                break;
            if (next.recordType == (char) TextEnums.RecordType.RT_PlaceholderAtom.getValue()) {
                // A later placeholder atom replaces an earlier one, and the earlier one is
                // released.
                if (placeholder != null)
                    placeholder.release();
                placeholder = new PlaceholderAtom();
                ok = placeholder.matchesEntry(reader, context);
            } else {
                RecordTypeFactory record = new RecordTypeFactory();
                ok = record.matchesEntry(reader, context);
                // The record is kept even when its read failed.
                BinaryIo.insertItem(children, record, false);
            }
        }
        // Whatever was not understood is skipped, so the reader ends at the end of the body.
        reader.seek(start + header.length);
        return ok;
    }

    @Override
    public boolean writeBody(DataBlockWriter writer)
    {
        boolean ok = super.writeBody(writer);
        ParseContext context = new ParseContext();
        // The placeholder is written before all children, so a placeholder that followed other
        // records on read moves to the front on write. The && stops writing at the first failure.
        if (placeholder != null)
            ok = ok && placeholder.writeFullRecord(writer, context);
        int count = BinaryIo.countOf((ObjectList) children);
        for (int i = 0; i < count; i++)
            ok = ok && ((NoOpVisitor) BinaryIo.itemAt2(children, i)).writeFullRecord(writer, context);
        return ok;
    }

    @Override
    public void visitContents(ShapeGroup2 visitor)
    {
        // Visits in the same order as writing: the placeholder, then each child.
        if (placeholder != null)
            placeholder.accept(visitor);
        int count = BinaryIo.countOf((ObjectList) children);
        for (int i = 0; i < count; i++)
            ((RepeatNode) BinaryIo.itemAt2(children, i)).accept(visitor);
    }

    @Override
    public void onDealloc()
    {
        if (placeholder != null) {
            placeholder.release();
            placeholder = null;
        }
        BinaryIo.clearAll(children);
        if (children != null) {
            children.release();
            children = null;
        }
    }
}
