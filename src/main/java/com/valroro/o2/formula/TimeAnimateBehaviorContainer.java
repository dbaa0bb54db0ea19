/*
 * Reads and writes a container record whose body is a sequence of child records. The children are
 * a required animate behavior, an optional animation value list, up to three string variants
 * chosen by header instance 1, 2 or 3, and a required behavior container. readRecordBody walks the
 * children one typed header at a time, choosing the field to fill from each header's type and
 * instance, and writeRecordBody emits the present children in that same order. getDepth adds the
 * sizes of the same present children to the base size, so all three methods must agree on which
 * fields are null.
 */
package com.valroro.o2.formula;

import static com.valroro.o2.formula.TextEnums.RecordType.RT_TimeAnimateBehaviorContainer;
import static com.valroro.o2.formula.TextEnums.RecordType.RT_TimeAnimationValueList;
import static com.valroro.o2.formula.TextEnums.RecordType.RT_TimeVariant;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

// -----------------------------------------------------------------
class TimeAnimateBehaviorContainer extends RepeatNode
{
    // ------------------------------------------------------------------
    public TimeAnimateBehaviorContainer()
    {
        super((byte) 15, '\0', (char) RT_TimeAnimateBehaviorContainer.getValue());
        Animate = new TimeAnimateBehavior();
        Values = null;
        Variant1 = null;
        Variant2 = null;
        Variant3 = null;
        Behaviors = new TimeBehaviorContainer();
    }

    // ------------------------------------------------------------------
    @Override public boolean readRecordBody(ByteArrayReader r, IdCounter context)
    {
        boolean ok = true;

        // The children's read methods take a ParseContext, so the caller must pass one; any other
        // IdCounter makes this cast throw ClassCastException.
        ParseContext context2 = (ParseContext)context;

        ok = ok && this.Animate.matchesEntry(r, context2);

        // One header object is reused as lookahead; after each optional child is read, the next
        // header is read into it so the following test sees the next record.
        TypedRecordHeader h = new TypedRecordHeader();

        ok = ok && h.readFrom(r);

        if(h.recordType == (char)RT_TimeAnimationValueList.getValue())
        {
            this.Values = new TimeAnimationValueList();
            this.Values.onRecord(h);

            ok = ok && this.Values.readRecordBody(r, context2);

            ok = ok && h.readFrom(r);
        }

        // Variant records repeat until a header of another type appears; instance 1, 2 or 3 fills
        // its field, and any other instance is skipped by advancing over its body length.
        while(h.recordType == (char)RT_TimeVariant.getValue())
        {
            if((char)1 == h.instance)
            {
                this.Variant1 = new StringValueRecord();
                this.Variant1.onRecord(h);

                ok = ok && this.Variant1.readRecordBody(r, context2);
            }
            else if((char)2 == h.instance)
            {
                this.Variant2 = new StringValueRecord();
                this.Variant2.onRecord(h);

                ok = ok && this.Variant2.readRecordBody(r, context2);
            }
            else if((char)3 == h.instance)
            {
                this.Variant3 = new StringValueRecord();
                this.Variant3.onRecord(h);

                ok = ok && this.Variant3.readRecordBody(r, context2);
            }
            else
            {
                // For example, an instance 4 variant with length 8 moves the reader 8 bytes on and
                // sets no field.
                r.advance(h.length);
            }

            ok = ok && h.readFrom(r);

            // no new header is read after a failure
            if(!ok) break;
        }

        // Whatever header ended the loop is handed to the behavior container as its own header,
        // without a type check; after a failure the body read below is skipped because ok is
        // already false.
        Behaviors.onRecord(h);

        ok = ok && this.Behaviors.readRecordBody(r, context2);

        h.release();

        return ok;
    }

    // ------------------------------------------------------------------
    @Override public boolean writeRecordBody(DataBlockWriter w, IdCounter context)
    {
        boolean ok = true;

        // Children are written in the order readRecordBody expects; optional ones are written only
        // when non-null, so an absent value list or variant produces no record at all.
        ok = ok && Animate.writeFullRecord(w, context);

        if(Values != null)
        {
            ok = ok && Values.writeFullRecord(w, context);
        }

        if(Variant1 != null)
        {
            ok = ok && Variant1.writeFullRecord(w, context);
        }

        if(Variant2 != null)
        {
            ok = ok && Variant2.writeFullRecord(w, context);
        }

        if(Variant3 != null)
        {
            ok = ok && Variant3.writeFullRecord(w, context);
        }

        ok = ok && Behaviors.writeFullRecord(w, context);

        return ok;
    }

    // ------------------------------------------------------------------
    @Override public void onDealloc()
    {
        if(this.Animate != null) { this.Animate.release(); this.Animate = null; }
        if(this.Values  != null) { this.Values .release(); this.Values  = null; }

        if(this.Variant1 != null) { this.Variant1.release(); this.Variant1 = null; }
        if(this.Variant2 != null) { this.Variant2.release(); this.Variant2 = null; }
        if(this.Variant3 != null) { this.Variant3.release(); this.Variant3 = null; }

        if(this.Behaviors != null) { this.Behaviors.release(); this.Behaviors = null; }
    }

    // ------------------------------------------------------------------
    @Override public int getDepth()
    {
        int _size = super.getDepth();

        _size += Animate.getDepth();

        if(Values != null)
        {
            _size += Values.getDepth();
        }

        if(Variant1 != null)
        {
            _size += Variant1.getDepth();
        }

        if(Variant2 != null)
        {
            _size += Variant2.getDepth();
        }

        if(Variant3 != null)
        {
            _size += Variant3.getDepth();
        }

        _size += Behaviors.getDepth();

        return _size;
    }

    // ------------------------------------------------------------------
    public TimeAnimateBehavior Animate;
    public TimeAnimationValueList Values;

    public StringValueRecord Variant1;
    public StringValueRecord Variant2;
    public StringValueRecord Variant3;

    public TimeBehaviorContainer Behaviors;
}
