package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.ByteArrayReader;

/**
 * The two headers that open a diff container: the container's own header, whose instance names
 * the diff kind, and the header of the atom that follows it.
 */
class DiffRecord extends RefCounted {
    public TypedRecordHeader head = new TypedRecordHeader();
    public TypedRecordHeader atom = new TypedRecordHeader();
    public TextEnums.DiffType diffType = TextEnums.DiffType.Diff_DocDiff;
    public int start = 0;

    /** Reads the container header and then the atom header at the reader's position. */
    public boolean readFrom(ByteArrayReader reader, IdCounter counter) {
        start = reader.position();
        boolean ok = head.readFrom(reader);
        diffType = TextEnums.DiffType.fromValue(head.instance);
        return ok && read(reader, counter);
    }

    /** Takes a container header already read by the caller; the atom is read next by read. */
    public void setLimits(TypedRecordHeader container) {
        head.set(container.version, container.instance, container.recordType);
        head.length = container.length;
        diffType = TextEnums.DiffType.fromValue(head.instance);
    }

    /** Reads the atom header. */
    public boolean read(ByteArrayReader reader, IdCounter counter) {
        return atom.readFrom(reader);
    }

    /** Where the container whose headers were read ends. */
    public int getEndPosition() {
        return start + ShapeRecord5.headerSize() + head.length;
    }

    @Override
    public void onDealloc() {
        head.release();
        atom.release();
    }
}
