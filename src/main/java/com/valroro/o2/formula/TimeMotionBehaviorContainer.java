/*
 * Reads and writes a container holding a motion behaviour, an optional time variant record and a
 * behaviour container, in that order. After the motion record, readRecordBody reads the next
 * header itself. If that header is a time variant, it reads the variant and then a further header,
 * and hands the last header to the keyframes container. getDepth and writeRecordBody include the
 * variant only when it is non-null. onDealloc releases all three children.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * A time motion behaviour container: the motion behaviour, an optional time variant
 * and a behaviour container.
 */
class TimeMotionBehaviorContainer extends RepeatNode
{
    public TimeMotionBehavior  motion;
    /**
     * Null unless a time-variant record followed the motion record during reading.
     */
    public StringValueRecord   variant;
    /**
     * Always created by the constructor; it gets its header from readRecordBody rather than
     * reading it itself.
     */
    public TimeBehaviorContainer keyframes;

    public TimeMotionBehaviorContainer()
    {
        super((byte)15, (char)0, (char)TextEnums.RecordType.RT_TimeMotionBehaviorContainer.getValue());
        this.motion = new TimeMotionBehavior();
        this.variant = null;
        this.keyframes = new TimeBehaviorContainer();
    }

    @Override
    public int getDepth()
    {
        int depth = super.getDepth();
        depth += this.motion.getDepth();
        if (this.variant != null)
            depth += this.variant.getDepth();
        depth += this.keyframes.getDepth();
        return depth;
    }

    @Override
    public boolean readRecordBody(ByteArrayReader reader, IdCounter parse)
    {
        // The parse argument is cast to ParseContext here and below, so any other IdCounter type
        // throws ClassCastException.
        boolean success = this.motion.matchesEntry(reader, (ParseContext)parse);

        // One header object serves both steps: it first holds the record after the motion
        // behaviour, then, when a variant was found, the record after that.
        TypedRecordHeader header = new TypedRecordHeader();
        if (success)
            success = header.readFrom(reader);

        if (header.recordType == (char)TextEnums.RecordType.RT_TimeVariant.getValue())
        {
            this.variant = new StringValueRecord();
            this.variant.onRecord(header);
            if (success)
                success = this.variant.readRecordBody(reader, (ParseContext)parse);
            if (success)
                success = header.readFrom(reader);
        }

        // The keyframes' header was already read into header, so only onRecord and readRecordBody
        // are used, not matchesEntry.
        this.keyframes.onRecord(header);
        if (success)
            success = this.keyframes.readRecordBody(reader, (ParseContext)parse);

        // The temporary header is released whether or not reading succeeded.
        header.release();
        return success;
    }

    @Override
    public boolean writeRecordBody(DataBlockWriter buffer, IdCounter cache)
    {
        boolean success = this.motion.writeFullRecord(buffer, cache);
        // Writing mirrors reading: motion, then the variant if present, then the keyframes.
        if (this.variant != null)
        {
            if (success)
                success = this.variant.writeFullRecord(buffer, cache);
        }
        if (success)
            success = this.keyframes.writeFullRecord(buffer, cache);
        return success;
    }

    @Override
    public void onDealloc()
    {
        if (this.motion != null)
        {
            this.motion.release( );
            this.motion = null;
        }
        if (this.variant != null)
        {
            this.variant.release( );
            this.variant = null;
        }
        if (this.keyframes != null)
        {
            this.keyframes.release( );
            this.keyframes = null;
        }
    }
}
