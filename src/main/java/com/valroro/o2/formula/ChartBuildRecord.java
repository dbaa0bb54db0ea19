/*
 * A container record whose body is a BuildAtom header followed by a ChartBuildAtom. Both are read
 * and written in that order. Its depth is the base depth plus the depths of both children.
 * onDealloc releases each child once and nulls it.
 */
package com.valroro.o2.formula;

class ChartBuildRecord extends com.valroro.o2.formula.RepeatNode
{
    public ChartBuildRecord()
    {
        super((byte)15, '\0', (char)com.valroro.o2.formula.TextEnums.RecordType.RT_ChartBuild.getValue());
        header = new com.valroro.o2.formula.BuildAtom();
        buildAtom = new com.valroro.o2.formula.ChartBuildAtom();
    }

    @Override
    public int getDepth()
    {
        return super.getDepth() + header.getDepth() + buildAtom.getDepth();
    }

    @Override
    public boolean readRecordBody(com.valroro.o2.xml.ByteArrayReader reader, com.valroro.o2.formula.IdCounter buildState)
    {
        // The && short-circuits, so if the header fails to match, the build atom is never read and
        // the result is false.
        return header.matchesEntry(reader, buildState)
            && buildAtom.matchesEntry(reader, buildState);
    }

    @Override
    public boolean writeRecordBody(com.valroro.o2.xml.DataBlockWriter writer, com.valroro.o2.formula.IdCounter buildState)
    {
        // The write order must match the read order above: the header's full record comes first
        // and the build atom's second.
        return header.writeFullRecord(writer, buildState)
            && buildAtom.writeFullRecord(writer, buildState);
    }

    @Override
    public void onDealloc()
    {
        if (header != null)
        {
            header.release();
            header = null;
        }
        if (buildAtom != null)
        {
            buildAtom.release();
            buildAtom = null;
        }
    }

    public com.valroro.o2.formula.BuildAtom header = null;
    public com.valroro.o2.formula.ChartBuildAtom buildAtom = null;
}
