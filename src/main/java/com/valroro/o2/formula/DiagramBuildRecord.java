/*
 * Reads and writes a container record whose body is exactly two child records in a fixed order:
 * the build atom, then the diagram build atom. Both reading and writing stop at the first child
 * that fails.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * The build of a diagram: its build atom, then the diagram build atom (its build type), kept as the
 * bytes read.
 */
class DiagramBuildRecord extends RepeatNode {
    public BuildAtom header;
    public ByteStringRecord buildAtom;

    public DiagramBuildRecord() {
        super((byte) 15, '\0', (char) TextEnums.RecordType.RT_DiagramBuild.getValue());
        header = new BuildAtom();
        buildAtom = new ByteStringRecord((byte) 0, '\0', (char) TextEnums.RecordType.RT_DiagramBuildAtom.getValue());
    }

    @Override
    public int getDepth() {
        // The depth includes both child records as well as this container.
        return super.getDepth() + header.getDepth() + buildAtom.getDepth();
    }

    @Override
    public boolean readRecordBody(ByteArrayReader reader, IdCounter buildState) {
        // Because && short-circuits, the second atom is not read when the first fails, and the
        // order must match writeRecordBody.
        return header.matchesEntry(reader, buildState) && buildAtom.matchesEntry(reader, buildState);
    }

    @Override
    public boolean writeRecordBody(DataBlockWriter writer, IdCounter buildState) {
        return header.writeFullRecord(writer, buildState) && buildAtom.writeFullRecord(writer, buildState);
    }

    @Override
    public void onDealloc() {
        // The children are released and nulled before the base class is deallocated.
        if (header != null) {
            header.release();
            header = null;
        }
        if (buildAtom != null) {
            buildAtom.release();
            buildAtom = null;
        }
        super.onDealloc();
    }
}
