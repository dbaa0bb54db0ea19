/*
 * Holds a color behavior record whose body is four parts read back to back with no headers between
 * them: a flag word, an interpolator selector and two interpolator switches. readRecordBody and
 * writeRecordBody visit them in that order and stop at the first failure, and getDepth adds each
 * part's size to the base size. The selector and switches choose their concrete record from a
 * leading int they peek at, so each part must start exactly where the previous one ended.
 */
package com.valroro.o2.formula;

import static com.valroro.o2.formula.TextEnums.RecordType.RT_TimeColorBehavior;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

// -----------------------------------------------------------------
class TimeColorBehavior extends RepeatNode
{
    // ------------------------------------------------------------------
    public TimeColorBehavior()
    {
        super((byte) 0, '\0', (char) RT_TimeColorBehavior.getValue());
        Flags = new TimeColorFlags();
        Selector = new TimeInterpolatorSelector();
        Primary = new TimeInterpolatorSwitch();
        Secondary = new TimeInterpolatorSwitch();
    }

    // ------------------------------------------------------------------
    @Override public boolean readRecordBody(ByteArrayReader r, IdCounter context)
    {
        boolean ok = true;

        // The parts read with a ParseContext, so the context passed in must be one or this cast
        // throws ClassCastException.
        ParseContext context2 = (ParseContext)context;

        ok = ok && Flags.read(r, context2);
        ok = ok && Selector.parse(r, context2);
        ok = ok && Primary.parse(r, context2);
        ok = ok && Secondary.parse(r, context2);

        return ok;
    }

    // ------------------------------------------------------------------
    @Override public boolean writeRecordBody(DataBlockWriter w, IdCounter context)
    {
        boolean ok = true;
        ParseContext context2 = (ParseContext)context;

        // Same order as readRecordBody; changing the order here alone would make the output
        // unreadable by this class.
        ok = ok && Flags.write(w, context2);
        ok = ok && Selector.write(w, context2);
        ok = ok && Primary.write(w, context2);
        ok = ok && Secondary.write(w, context2);

        return ok;
    }

    // ------------------------------------------------------------------
    @Override public void onDealloc()
    {
        if(this.Flags != null) { this.Flags.release(); this.Flags = null; }
        if(this.Selector != null) { this.Selector.release(); this.Selector = null; }
        if(this.Primary != null) { this.Primary.release(); this.Primary = null; }
        if(this.Secondary != null) { this.Secondary.release(); this.Secondary = null; }
    }

    // ------------------------------------------------------------------
    @Override public int getDepth()
    {
        int _size = super.getDepth();

        _size += Flags.size();
        _size += Selector.size();
        _size += Primary.size();
        _size += Secondary.size();

        return _size;
    }

    // ------------------------------------------------------------------
    public TimeColorFlags Flags;
    public TimeInterpolatorSelector Selector;
    public TimeInterpolatorSwitch Primary;
    public TimeInterpolatorSwitch Secondary;
}
