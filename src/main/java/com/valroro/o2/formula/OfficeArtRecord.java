/*
 * Base for binary records made of a header and a body, with hooks that subclasses override for
 * body size, reading and writing. readRecord reads the header and then the body. writeRecord first
 * sets the header length from getBodySize, so the written length follows the current body.
 * getTotalSize adds the fixed header size to the body size, and the parent link lets setInstance
 * push an instance value up through enclosing records.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class OfficeArtRecord extends RefCounted {
    public TextRunKey header = null;
    public ObjectVector children = null;
    public OfficeArtRecord parent = null;

    public boolean readRecord(ByteArrayReader reader) {
        // The body is read only if the header read succeeded.
        return this.header.readFrom(reader) && readBody(reader);
    }

    public OfficeArtRecord() {
        this.header = null;
        this.children = null;
        this.parent = null;
        this.header = new TextRunKey();
        this.children = null;
        this.parent = null;
    }

    public static int getHeaderSize() {
        return TextRunKey.headerSize();
    }

    public int getBodySize() {
        return 0;
    }

    public void setHeader(byte version, char instance, char recordType) {
        this.header.version = version;
        this.header.recordType = recordType;
        // Going through setInstance gives every ancestor in the parent chain the same instance
        // value.
        setInstance(instance);
    }

    // Also propagates the instance to the enclosing record.
    public void setInstance(char instance) {
        this.header.instance = instance;
        OfficeArtRecord officeArtRecord = this.parent;
        if (officeArtRecord != null) {
            officeArtRecord.setInstance(instance);
        }
    }

    public void copyHeaderFrom(ShapeRecord5 recHeader) {
        setHeader(recHeader.version, recHeader.instance, recHeader.recordType);
        // The copied length lasts only until writeRecord, which replaces it with getBodySize.
        this.header.length = recHeader.length;
    }

    public void visitContents(ShapeGroup2 recordVisitor) {
    }

    public boolean readBody(ByteArrayReader reader) {
        return true;
    }

    public boolean writeBody(DataBlockWriter writer) {
        return true;
    }

    /**
     * The visitor gets addChild before visitContents and removeFirstChild after it, so the two
     * calls bracket the contents visit.
     */
    public void accept(ShapeGroup2 recordVisitor) {
        recordVisitor.addChild(this);
        visitContents(recordVisitor);
        recordVisitor.removeFirstChild(this);
    }

    public boolean writeRecord(DataBlockWriter writer) {
        // This must run before header.write, so that the length field matches the body that
        // writeBody emits.
        updateHeaderSize();
        return this.header.write(writer) && writeBody(writer);
    }

    /**
     * Writes each child record in list order and skips the rest after the first failure; a null
     * list yields true.
     */
    public boolean checkChildren(DataBlockWriter writer) {
        boolean result = true;
        if (this.children != null) {
            int sum = BinaryIo.countOf(this.children);
            for (int i = 0; i < sum; i++) {
                OfficeArtRecord entry = (OfficeArtRecord) BinaryIo.itemAt2(this.children, i);
                if (result) {
                    result = entry.writeRecord(writer);
                }
            }
        }
        return result;
    }

    public int getTotalSize() {
        return getHeaderSize() + getBodySize();
    }

    public void updateHeaderSize() {
        this.header.length = getBodySize();
    }

    /**
     * Sums each child's header-plus-body size; a null or empty list gives 0.
     */
    public int getChildrenSize() {
        int sum = 0;
        if (this.children != null) {
            int count = BinaryIo.countOf(this.children);
            int result = 0;
            for (int i = 0; i < count; i++) {
                result += ((OfficeArtRecord) BinaryIo.itemAt2(this.children, i)).getTotalSize();
            }
            sum = result;
        }
        return sum;
    }

    @Override
    public void onDealloc() {
        TextRunKey textRunKey = this.header;
        if (textRunKey != null) {
            textRunKey.release();
            this.header = null;
        }
        // The items are cleared before the list itself is released.
        BinaryIo.clearAll(this.children);
        ObjectVector objectVector = this.children;
        if (objectVector != null) {
            objectVector.release();
            this.children = null;
        }
    }
}
