/*
 * Container record whose body is a list of ShapeData children after the base body. Size, writing
 * and visiting walk the list in order, with each child adding its own total size or full record.
 * Reading keeps creating children through createChild and reading whole records until the header's
 * body length is used up. createChild returns null in this class, so reading a non-empty body
 * depends on a subclass supplying fresh children.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ChildListRecord extends OfficeArtRecord {
    public ObjectVector children3 = null;

    public ChildListRecord() {
        this.setHeader((byte) 15, (char) 0, (char) 0xF003);
        children3 = BinaryIo.createCleared();
    }

    @Override
    public int getBodySize() {
        // The body size is the base body plus every child's total size, which is what writeBody
        // emits, so the header length stays in step with the output.
        int result = super.getBodySize();
        int length = BinaryIo.countOf((ObjectList) children3);
        for (int i = 0; i < length; ++i) {
            ShapeData child = (ShapeData) BinaryIo.itemAt(children3, i);
            result += child.getTotalSize();
        }
        return result;
    }

    @Override
    public void visitContents(ShapeGroup2 group) {
        int length = BinaryIo.countOf((ObjectList) children3);
        for (int i = 0; i < length; ++i) {
            ShapeData child = (ShapeData) BinaryIo.itemAt(children3, i);
            child.accept(group);
        }
    }

    @Override
    public boolean readBody(ByteArrayReader reader) {
        boolean success = super.readBody(reader);

        // The position is taken after the base body, so only the children's bytes are compared
        // against header.length.
        int read = reader.position();
        // Stops once the header's body length is consumed or a read fails. A child that reads no
        // bytes would loop forever.
        while (success && (reader.position() - read) < header.length) {
            ShapeData child = this.createChild();
            success = success && child.readRecord(reader);
            // The child joins the list even when its read failed; the loop then ends on the false
            // result.
            BinaryIo.insertItem(children3, child, false);
        }
        return success;
    }

    @Override
    public boolean writeBody(DataBlockWriter writer) {
        boolean success = super.writeBody(writer);

        int length = BinaryIo.countOf((ObjectList) children3);
        for (int i = 0; i < length; ++i) {
            ShapeData child = (ShapeData) BinaryIo.itemAt(children3, i);
            success = success && child.writeRecord(writer);
        }
        return success;
    }

    public ShapeData createChild() {
        return null;
    }

    @Override
    public void onDealloc() {
        // The items are cleared first, and then the vector itself is released and dropped.
        BinaryIo.clearAll(children3);
        if (this.children3 != null) {
            children3.release();
            this.children3 = null;
        }
    }

}//end of class ChildListRecord
