/*
 * A container record whose whole body is one TopLevelSelector. Reading matches the selector
 * against the reader, writing emits the selector's full record, and the depth adds the selector's
 * depth to the base depth. onDealloc releases the selector and nulls it, so a second call does
 * nothing.
 */
package com.valroro.o2.formula;

class ChartTimeBlock extends RepeatNode
{
    public ChartTimeBlock()
    {
        super((byte)15, '\0', (char)com.valroro.o2.formula.TextEnums.RecordType.RT_TimeClientVisualElement.getValue());
        selector = new TopLevelSelector();
    }

    @Override
    public int getDepth()
    {
        return super.getDepth() + selector.getDepth();
    }

    @Override
    public boolean readRecordBody(com.valroro.o2.xml.ByteArrayReader reader, com.valroro.o2.formula.IdCounter buildState)
    {
        return selector.matchesEntry(reader, buildState);
    }

    @Override
    public boolean writeRecordBody(com.valroro.o2.xml.DataBlockWriter writer, com.valroro.o2.formula.IdCounter buildState)
    {
        return selector.writeFullRecord(writer, buildState);
    }

    @Override
    public void onDealloc()
    {
        if (selector != null)
        {
            selector.release();
            selector = null;
        }
    }

    public com.valroro.o2.formula.TopLevelSelector selector = null;
}
