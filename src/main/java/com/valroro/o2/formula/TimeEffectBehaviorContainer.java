/*
 * Reads and writes an effect behavior group in a fixed order: a TimeEffectBehavior, a
 * StringValueRecord, up to two optional time variant records, and a TimeBehaviorContainer. On
 * read, the optional records are recognized by reading headers ahead and checking for the time
 * variant type with instance 2 or 3. On write and in getDepth, they are recognized by which fields
 * are non-null. A single header object carries each header read ahead to the record that owns it.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class TimeEffectBehaviorContainer extends RepeatNode {
    public TimeEffectBehavior effect;

    public StringValueRecord variant;

    public FloatPropertyValue effectData;

    public StringValueRecord variantTail;

    public TimeBehaviorContainer extras;

    public TimeEffectBehaviorContainer() {
        super((byte) 15, '\0', (char) TextEnums.RecordType.RT_TimeEffectBehaviorContainer.getValue());
        this.effect = null;
        this.variant = null;
        this.effectData = null;
        this.variantTail = null;
        this.extras = null;
        // effect, variant and extras always exist, while effectData and variantTail start null and
        // are created only by a read that finds them.
        this.effect = new TimeEffectBehavior();
        this.variant = new StringValueRecord();
        this.effectData = null;
        this.variantTail = null;
        this.extras = new TimeBehaviorContainer();
    }

    @Override
    public int getDepth() {
        // The three children that are always present are summed, and each optional one adds to the
        // size only when set.
        int size = super.getDepth() + this.effect.getDepth() +
                this.variant.getDepth();
        if (this.effectData != null)
            size += this.effectData.getDepth();
        if (this.variantTail != null)
            size += this.variantTail.getDepth();
        size += this.extras.getDepth();
        return size;
    }

    @Override
    public boolean readRecordBody(final ByteArrayReader reader, final IdCounter context) {
        final ParseContext parseContext = (ParseContext) context;
        // Both leading records are required and are read in full through matchesEntry; && skips
        // the second once the first fails.
        boolean ok = this.effect.matchesEntry(reader, parseContext) &&
            this.variant.matchesEntry(reader, parseContext);
        // After the two required records, the next header is read ahead, because it may belong to
        // an optional record or to extras.
        final TypedRecordHeader typedRecordHeader = new TypedRecordHeader();
        boolean result = ok;
        if (ok && typedRecordHeader.readFrom(reader))
            result = true;
        else
            result = false;
        // Optional time variant records, told apart by their instance
        if (typedRecordHeader.recordType ==
            (char) TextEnums.RecordType.RT_TimeVariant.getValue() &&
            typedRecordHeader.instance == (char) 2) {
            (this.effectData = new FloatPropertyValue()).onRecord(
                typedRecordHeader);
            // The instance-2 record becomes a FloatPropertyValue, and once its body is read, the
            // following header is read into the same object.
            ok = result;
            if (result)
                ok = this.effectData.readRecordBody(reader, parseContext);
            result = ok;
            if (ok && typedRecordHeader.readFrom(reader))
                result = true;
            else
                result = false;
        }
        // Instance 3 is checked after instance 2, so both are recognized only in the order 2 then
        // 3. A header with any other type or instance falls through to extras.
        if (typedRecordHeader.recordType ==
            (char) TextEnums.RecordType.RT_TimeVariant.getValue() &&
            typedRecordHeader.instance == (char) 3) {
            (this.variantTail = new StringValueRecord()).onRecord(
                typedRecordHeader);
            ok = result;
            if (result)
                ok = this.variantTail.readRecordBody(reader, parseContext);
            result = ok;
            if (ok && typedRecordHeader.readFrom(reader))
                result = true;
            else
                result = false;
        }
        // The last header read, after zero, one or two optional records, is handed to extras,
        // which then reads only its body.
        this.extras.onRecord(typedRecordHeader);
        ok = result;
        if (result)
            ok = this.extras.readRecordBody(reader, parseContext);
        result = ok;
        typedRecordHeader.release();
        return result;
    }

    @Override
    public boolean writeRecordBody(final DataBlockWriter writer, final IdCounter context) {
        boolean ok;
        final boolean effectOk = ok = this.effect.writeFullRecord(writer, context);
        if (effectOk)
            ok = this.variant.writeFullRecord(writer, context);
        boolean dataOk = ok;
        // Each optional record is written only when set and only if everything before it
        // succeeded, which keeps the read order.
        if (this.effectData != null) {
            dataOk = ok;
            if (ok)
                dataOk = this.effectData.writeFullRecord(writer, context);
        }
        boolean tailOk = dataOk;
        if (this.variantTail != null) {
            tailOk = dataOk;
            if (dataOk)
                tailOk = this.variantTail.writeFullRecord(writer, context);
        }
        return tailOk && this.extras.writeFullRecord(writer, context);
    }

    @Override
    public void onDealloc() {
        if (this.effect != null) {
            this.effect.release();
            this.effect = null;
        }
        if (this.variant != null) {
            this.variant.release();
            this.variant = null;
        }
        if (this.effectData != null) {
            this.effectData.release();
            this.effectData = null;
        }
        if (this.variantTail != null) {
            this.variantTail.release();
            this.variantTail = null;
        }
        if (this.extras != null) {
            this.extras.release();
            this.extras = null;
        }
    }
}
