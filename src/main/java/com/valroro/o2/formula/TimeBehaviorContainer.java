/*
 * Reads and writes a container record holding a required base behavior, an optional variant list,
 * an optional property list and a required extra block, in that order. readRecordBody reads the
 * base, then uses one typed header as lookahead to decide whether each optional list is present,
 * and hands the final header to the extra block. writeRecordBody and getDepth both treat a null
 * list as absent, so the written bytes and the reported size cover the same records.
 */
package com.valroro.o2.formula;

import static com.valroro.o2.formula.TextEnums.RecordType.RT_TimeBehaviorContainer;
import static com.valroro.o2.formula.TextEnums.RecordType.RT_TimePropertyList;
import static com.valroro.o2.formula.TextEnums.RecordType.RT_TimeVariantList;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

// -----------------------------------------------------------------
class TimeBehaviorContainer extends RepeatNode
{
    // ------------------------------------------------------------------
    public TimeBehaviorContainer()
    {
        super((byte) 15, '\0', (char) RT_TimeBehaviorContainer.getValue());
        Base = new TimeBehavior();
        Variants = null;
        Properties = null;
        Extras = new ChartTimeBlock();
    }

    // ------------------------------------------------------------------
    @Override public boolean readRecordBody(ByteArrayReader r, IdCounter context)
    {
        boolean ok = true;

        // The children's read methods need a ParseContext, so any other IdCounter passed in makes
        // this cast throw ClassCastException.
        ParseContext context2 = (ParseContext)context;

        // Order on the wire is base, optional variant list, optional property list, then the extra
        // block; this method and writeRecordBody must keep it.
        ok = ok && Base.matchesEntry(r, context2);

        TypedRecordHeader h = new TypedRecordHeader();

        // After each optional list is read, the next header is read into the same object, so each
        // test below sees the record that follows.
        ok = ok && h.readFrom(r);

        if(h.recordType == (char)RT_TimeVariantList.getValue())
        {
            Variants = new TextValueList();
            Variants.onRecord(h);
            ok = ok && Variants.readRecordBody(r, context2);
            ok = ok && h.readFrom(r);
        }

        // Tested after the variant list, so a property list is found whether or not a variant list
        // came first, but a variant list placed after it is not recognised.
        if(h.recordType == (char)RT_TimePropertyList.getValue())
        {
            Properties = new TimeItemList();
            Properties.onRecord(h);

            ok = ok && Properties.readRecordBody(r, context2);

            ok = ok && h.readFrom(r);
        }

        // The extra block always takes the current header as its own, without a type check.
        Extras.onRecord(h);
        ok = ok && Extras.readRecordBody(r, context2);

        h.release();

        return ok;
    }

    // ------------------------------------------------------------------
    @Override public boolean writeRecordBody(DataBlockWriter w, IdCounter context)
    {
        boolean ok = true;

        ok = ok && Base.writeFullRecord(w, context);

        if(Variants != null)
        {
            ok = ok && Variants.writeFullRecord(w, context);
        }

        if(Properties != null)
        {
            ok = ok && Properties.writeFullRecord(w, context);
        }

        ok = ok && Extras.writeFullRecord(w, context);

        return ok;
    }

    // ------------------------------------------------------------------
    @Override public void onDealloc()
    {
        if(this.Base != null) { this.Base.release(); this.Base = null; }
        if(this.Variants != null) { this.Variants.release(); this.Variants = null; }

        if(this.Properties != null) { this.Properties.release(); this.Properties = null; }

        if(this.Extras != null) { this.Extras.release(); this.Extras = null; }
    }

    // ------------------------------------------------------------------
    @Override public int getDepth()
    {
        int _size = super.getDepth();

        _size += Base.getDepth();

        if(Variants != null)
        {
            _size += Variants.getDepth();
        }

        if(Properties != null)
        {
            _size += Properties.getDepth();
        }

        _size += Extras.getDepth();

        return _size;
    }

    // ------------------------------------------------------------------
    public TimeBehavior Base;
    public TextValueList Variants;
    public TimeItemList Properties;
    public ChartTimeBlock Extras;
}
