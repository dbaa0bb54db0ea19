/*
 * Record that forwards its body to one child record: size, reading, writing, visiting and
 * header-size updates each add the child's part after the base part. Headers are kept in step in
 * both directions: setChild copies the child's header up, readBody copies this header down before
 * the child reads, and writeBody copies the length down. The child starts null, so setChild or a
 * subclass must supply it before any of these calls.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class WrapperRecord3 extends OfficeArtRecord {
    public OfficeArtRecord child = null;

    public WrapperRecord3() {
        this.child = null;
    }

    @Override
    public int getBodySize() {
        return super.getBodySize() + child.getBodySize();
    }

    public void setChild(OfficeArtRecord container) {
        this.child = container;
        // Links the child back to this wrapper as its parent before the header is taken from it.
        child.parent = this;
        this.copyHeaderFrom(container.header);
    }

    @Override
    public void visitContents(ShapeGroup2 group) {
        this.child.accept(group);
    }

    @Override
    public boolean readBody(ByteArrayReader reader) {
        boolean success = super.readBody(reader);
        // The hook runs after the base read but before the header copy, so a subclass can put a
        // child in place there.
        this.beforeRead();

        // The child reads its body with this record's header.
        this.child.copyHeaderFrom(header);

        return success && this.child.readBody(reader);
    }

    @Override
    public boolean writeBody(DataBlockWriter writer) {
        // The child writes with the wrapper's length, so its body agrees with the size this
        // wrapper's header declared.
        this.child.header.length = this.header.length;
        return super.writeBody(writer) && this.child.writeBody(writer);
    }

    public void beforeRead() {}

    @Override
    public void updateHeaderSize() {
        super.updateHeaderSize();
        this.child.updateHeaderSize();
    }

    @Override
    public void onDealloc() {
        if (this.child != null) {
            child.release();
            this.child = null;
        }
    }

}//end of class WrapperRecord3
