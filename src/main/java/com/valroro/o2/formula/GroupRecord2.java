package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * The client text box (0xF00D) of a presentation shape: the text records of the shape (text
 * header, chars or bytes, style and ruler atoms ...), each read through a TextAtomFactory into
 * children, and written back in that order.
 */
class GroupRecord2 extends PaddingBox
{
    public GroupRecord2()
    {
        children = BinaryIo.getSettings();
    }

    @Override
    public int getBodySize()
    {
        int size = super.getBodySize();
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
        while (ok && reader.position() - start < header.length) {
            TextAtomFactory record = new TextAtomFactory();
            ok = record.matchesEntry(reader, context);
            BinaryIo.insertItem(children, record, false);
        }
        reader.seek(start + header.length);
        return ok;
    }

    @Override
    public boolean writeBody(DataBlockWriter writer)
    {
        boolean ok = true;
        ParseContext context = new ParseContext();
        int count = BinaryIo.countOf((ObjectList) children);
        for (int i = 0; i < count; i++)
            ok = ok && ((NoOpVisitor) BinaryIo.itemAt2(children, i)).rejectChild(writer, context);
        return ok;
    }

    @Override
    public void visitContents(ShapeGroup2 visitor)
    {
        int count = BinaryIo.countOf((ObjectList) children);
        for (int i = 0; i < count; i++)
            ((RepeatNode) BinaryIo.itemAt2(children, i)).accept(visitor);
    }

    @Override
    public void onDealloc()
    {
        BinaryIo.clearAll(children);
        if (children != null) {
            children.release();
            children = null;
        }
    }
}
