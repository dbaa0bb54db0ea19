/*
 * Pairs a TimeCondition with an optional ChartTimeBlock. On read, the condition's type decides
 * whether the extra block follows. On write and in getDepth, only whether variant is non-null
 * decides, so code that builds a container by hand has to set variant to match the type.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class TimeConditionContainer extends RepeatNode {
    public TimeCondition condition;

    public ChartTimeBlock variant;

    @Override
    public boolean readRecordBody(final ByteArrayReader reader, final IdCounter context) {
        // The condition has to be read first, because its type field chooses what is read next.
        boolean ok = this.condition.matchesEntry(reader, context);
        boolean result = ok;
        // Visual element targets carry an additional record
        if (this.condition.type == TextEnums.TimeTargetType.TL_TOT_VisualElement) {
            this.variant = new ChartTimeBlock();
            // When the condition read failed, && skips reading the block and the result is false.
            result = (ok && this.variant.matchesEntry(reader, context));
        }
        return result;
    }

    public TimeConditionContainer() {
        super((byte) 15, '\0', (char) TextEnums.RecordType.RT_TimeConditionContainer.getValue());
        this.condition = null;
        this.variant = null;
        // Only the condition exists up front; variant appears during a read, for visual element
        // targets.
        this.condition = new TimeCondition();
        this.variant = null;
    }

    @Override
    public int getDepth() {
        int size = super.getDepth();
        size += this.condition.getDepth();
        if (this.variant != null)
            size += this.variant.getDepth();
        return size;
    }

    @Override
    public boolean writeRecordBody(final DataBlockWriter writer, final IdCounter context) {
        boolean result;
        final boolean ok = result = this.condition.writeFullRecord(writer, context);
        // Writing the block after the condition keeps the order the reader expects.
        if (this.variant != null) {
            result = ok;
            if (ok)
                result = this.variant.writeFullRecord(writer, context);
        }
        return result;
    }

    @Override
    public void onDealloc() {
        if (this.condition != null) {
            this.condition.release();
            this.condition = null;
        }
        if (this.variant != null) {
            this.variant.release();
            this.variant = null;
        }
    }
}
