/*
 * Represents one keyframe as a group of records with no header of its own: a required animation
 * value, then an optional variant with instance 0 kept as Easing, then an optional variant with
 * instance 1 kept as Timing. read consumes these in that fixed order, and write emits the present
 * ones in the same order. size sums their depths so the enclosing value list can compute its own
 * size.
 */
package com.valroro.o2.formula;

import static com.valroro.o2.formula.TextEnums.RecordType.RT_TimeVariant;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

// -----------------------------------------------------------------
class TimeAnimationKeyframe extends RefCounted
{
    // ------------------------------------------------------------------
    public TimeAnimationKeyframe()
    {
        Value = new TimeAnimationValue();
        Easing = null;
        Timing = null;
    }

    // ------------------------------------------------------------------
    public int size()
    {
        // Sums the full size of each present record; an absent Easing or Timing adds nothing.
        int s = 0;

        s += Value.getDepth();

        if(Easing != null)
        {
            s += Easing.getDepth();
        }

        if(Timing != null)
        {
            s += Timing.getDepth();
        }

        return s;
    }

    // ------------------------------------------------------------------
    public boolean read(ByteArrayReader r, ParseContext context)
    {
        boolean ok = true;

        ok = ok && Value.matchesEntry(r, context);

        TypedRecordHeader h = new TypedRecordHeader();
        // This lookahead header is read whether or not an optional record follows; the step back
        // at the end undoes it, so the reader ends right after the last record used.
        ok = ok && h.readFrom(r);

        // Instance 0 must come before instance 1; an instance 1 variant followed by an instance 0
        // one fills Timing and leaves the second header for the next record.
        if(h.recordType == (char)RT_TimeVariant.getValue() && h.instance == 0)
        {
            Easing = new PropertyValueReader();
            Easing.onRecord(h);

            ok = ok && Easing.readRecordBody(r, (IdCounter)context);

            ok = ok && h.readFrom(r);
        }

        if(h.recordType == (char)RT_TimeVariant.getValue() && h.instance == 1)
        {
            Timing = new StringValueRecord();
            Timing.onRecord(h);

            ok = ok && Timing.readRecordBody(r, context);

            ok = ok && h.readFrom(r);
        }

        // step back over the last header read, it belongs to the next record
        r.alignBack(TypedRecordHeader.headerSize());
        h.release();
        return ok;
    }

    // ------------------------------------------------------------------
    public boolean write(DataBlockWriter w, ParseContext context)
    {
        boolean ok = true;

        ok = ok && Value.writeFullRecord(w, context);

        if(Easing != null)
        {
            ok = ok && Easing.writeFullRecord(w, context);
        }

        if(Timing != null)
        {
            ok = ok && Timing.writeFullRecord(w, context);
        }

        return ok;
    }

    // ------------------------------------------------------------------
    @Override public void onDealloc()
    {
        if(this.Value != null)
        {
            this.Value.release();
            this.Value = null;
        }

        if(this.Easing != null)
        {
            this.Easing.release();
            this.Easing = null;
        }

        if(this.Timing != null)
        {
            this.Timing.release();
            this.Timing = null;
        }
    }

    // ------------------------------------------------------------------
    public TimeAnimationValue Value;
    public PropertyValueReader Easing;
    public StringValueRecord Timing;
}
