/*
 * Reads and writes a command behavior group in a fixed order: a TimeCommandBehavior, an optional
 * StringValueRecord taken from a time variant record, and a TimeBehaviorContainer. On read, the
 * optional part is found by reading the next record header ahead. On write and in getDepth, it is
 * found by whether variant is null.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class CommandBehaviorContainer extends RepeatNode {
    public TimeCommandBehavior commandData;

    public StringValueRecord variant;

    public TimeBehaviorContainer extras;

    public CommandBehaviorContainer() {
        super((byte) 15, '\0', (char) TextEnums.RecordType.RT_TimeCommandBehaviorContainer.getValue());
        this.commandData = null;
        this.variant = null;
        this.extras = null;
        // commandData and extras are created up front, while variant stays null until a read finds
        // a time variant record.
        this.commandData = new TimeCommandBehavior();
        this.variant = null;
        this.extras = new TimeBehaviorContainer();
    }

    @Override
    public int getDepth() {
        int size = super.getDepth();
        size += this.commandData.getDepth();
        // The optional variant adds to the size only when it is present, so a container without
        // one is smaller by exactly that child's depth.
        if (this.variant != null)
            size += this.variant.getDepth();
        size += this.extras.getDepth();
        return size;
    }

    @Override
    public boolean readRecordBody(final ByteArrayReader reader, final IdCounter context) {
        final ParseContext parseContext = (ParseContext) context;
        boolean ok = this.commandData.matchesEntry(reader, parseContext);
        boolean result = ok;
        // One header object is reused. It first holds the header that follows commandData, and, if
        // that header was a time variant, the header that follows the variant.
        final TypedRecordHeader typedRecordHeader = new TypedRecordHeader();
        if (ok && typedRecordHeader.readFrom(reader))
            result = true;
        else
            result = false;
        // An optional time variant record may precede the behavior container
        if (typedRecordHeader.recordType == (char) TextEnums.RecordType.RT_TimeVariant
                                                                               .getValue()) {
            // A time variant record of any instance is accepted here, and the header already read
            // is handed to the new record through onRecord before its body is read.
            this.variant = new StringValueRecord();
            this.variant.onRecord(typedRecordHeader);
            ok = result;
            if (result)
                ok = this.variant.readRecordBody(reader, parseContext);
            result = ok;
            if (ok && typedRecordHeader.readFrom(reader))
                result = true;
            else
                result = false;
        }
        // The last header read belongs to the behavior container, so extras receives it through
        // onRecord and then reads only its body.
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
        boolean ok = this.commandData.writeFullRecord(writer, context);
        boolean result = ok;
        // variant is written only when present, which keeps the order commandData, variant, extras
        // that the reader expects.
        if (this.variant != null) {
            result = ok;
            if (ok)
                result = this.variant.writeFullRecord(writer, context);
        }
        ok = result;
        if (result)
            ok = this.extras.writeFullRecord(writer, context);
        return ok;
    }

    @Override
    public void onDealloc() {
        if (this.commandData != null) {
            this.commandData.release();
            this.commandData = null;
        }
        if (this.variant != null) {
            this.variant.release();
            this.variant = null;
        }
        if (this.extras != null) {
            this.extras.release();
            this.extras = null;
        }
    }
}
