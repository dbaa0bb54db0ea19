/*
 * Reads and writes a container of a rotation behaviour followed by a behaviour container. Both
 * children read and write their own full records, so their order on disk matches the field order.
 * Reading or writing stops at the first child that fails. onDealloc releases both children.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * A time rotation behaviour container: the rotation behaviour followed by a behaviour container.
 */
class TimeRotationBehaviorContainer extends RepeatNode
{
    public TimeRotationBehavior     rotation;
    public TimeBehaviorContainer keyframes;

    public TimeRotationBehaviorContainer()
    {
        super((byte)15, (char)0, (char)TextEnums.RecordType.RT_TimeRotationBehaviorContainer.getValue());
        this.rotation = new TimeRotationBehavior();
        this.keyframes = new TimeBehaviorContainer();
    }

    @Override
    public int getDepth()
    {
        int depth = super.getDepth();
        depth += this.rotation.getDepth();
        depth += this.keyframes.getDepth();
        return depth;
    }

    @Override
    public boolean readRecordBody(ByteArrayReader reader, IdCounter parse)
    {
        // Unlike the motion container, no header is read here; each child reads its own through
        // matchesEntry, and the keyframes are not read if the rotation fails.
        return this.rotation.matchesEntry(reader, parse) &&
                this.keyframes.matchesEntry(reader, parse);
    }

    @Override
    public boolean writeRecordBody(DataBlockWriter buffer, IdCounter cache)
    {
        // Write order must stay rotation then keyframes to match readRecordBody.
        return this.rotation.writeFullRecord(buffer, cache) &&
                this.keyframes.writeFullRecord(buffer, cache);
    }

    @Override
    public void onDealloc()
    {
        // Null checks let onDealloc run a second time without failing.
        if (this.rotation != null)
        {
            this.rotation.release();
            this.rotation = null;
        }

        if (this.keyframes != null)
        {
            this.keyframes.release();
            this.keyframes = null;
        }
    }
}
