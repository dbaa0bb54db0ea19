/*
 * Reads and writes a container record holding exactly two child records, a color behavior followed
 * by a behavior container, both required. Each child is read with matchesEntry and written as a
 * full record in the same order, and getDepth is the base size plus both children's sizes. The
 * constructor creates both children and onDealloc releases them.
 */
package com.valroro.o2.formula;

import static com.valroro.o2.formula.TextEnums.RecordType.RT_TimeColorBehaviorContainer;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

// -----------------------------------------------------------------
class TimeColorBehaviorContainer extends RepeatNode
{
    // ------------------------------------------------------------------
    public TimeColorBehaviorContainer()
    {
        super((byte) 15, '\0', (char) RT_TimeColorBehaviorContainer.getValue());
        Colors = new TimeColorBehavior();
        Behaviors = new TimeBehaviorContainer();
    }

    // ------------------------------------------------------------------
    @Override public boolean readRecordBody(ByteArrayReader r, IdCounter context)
    {
        boolean ok = true;
        // The color behavior must come first; if it fails, the behavior container is not read
        // because ok short-circuits.
        ok = ok && Colors.matchesEntry(r, context);
        ok = ok && Behaviors.matchesEntry(r, context);
        return ok;
    }

    // ------------------------------------------------------------------
    @Override public boolean writeRecordBody(DataBlockWriter w, IdCounter context)
    {
        boolean ok = true;
        ok = ok && Colors.writeFullRecord(w, context);
        ok = ok && Behaviors.writeFullRecord(w, context);
        return ok;
    }

    // ------------------------------------------------------------------
    @Override public void onDealloc()
    {
        // Fields are nulled after release, so a second dealloc releases nothing twice.
        if(this.Colors != null) { this.Colors.release(); this.Colors = null; }
        if(this.Behaviors != null) { this.Behaviors.release(); this.Behaviors = null; }
    }

    // ------------------------------------------------------------------
    @Override public int getDepth()
    {
        return super.getDepth() + Colors.getDepth() + Behaviors.getDepth();
    }

    // ------------------------------------------------------------------
    public TimeColorBehavior Colors;
    public TimeBehaviorContainer Behaviors;
}
