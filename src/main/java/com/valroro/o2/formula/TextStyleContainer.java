package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * Container with three children in fixed order: flags atom, string record, then behavior
 * container.
 */
class TextStyleContainer extends RepeatNode {

    // Member variables
    public FlagsAtom3 flags;
    public StringValueRecord text;
    public TimeBehaviorContainer style;

    // Constructor
    public TextStyleContainer () {
        super((byte)15, (char)0, (char) TextEnums.RecordType.RT_TimeSetBehaviorContainer.getValue());

        this.flags = null;
        this.text = null;
        this.style = null;

        // All three children are created up front, so getDepth, readRecordBody and writeRecordBody can
        // use them without null checks until destroy runs.
        this.flags = new FlagsAtom3();
        this.text = new StringValueRecord();
        this.style = new TimeBehaviorContainer();
    }

    // Destructor
    @Override
    public void onDealloc () {
        if (this.flags != null) {
            this.flags.release();
            this.flags = null;
        }

        if (this.text != null) {
            this.text.release();
            this.text = null;
        }

        if (this.style != null) {
            this.style.release();
            this.style = null;
        }
    }

    // Get the depth (size) of this container for parsing
    @Override
    public int getDepth() {
        // Size is the base size plus the size of each child, so any child change alters this
        // container's size.
        return super.getDepth() +
                this.flags.getDepth() +
                this.text.getDepth() +
                this.style.getDepth();
    }

    // Accept entry (deserialization)
    @Override
    public boolean readRecordBody (ByteArrayReader reader, IdCounter counter) {
        // Children are read in the same order they are written; the first failure stops the chain,
        // and later children are left unread.
        return this.flags.matchesEntry(reader, counter) &&
                this.text.matchesEntry(reader, counter) &&
                this.style.matchesEntry(reader, counter);
    }

    // Accept child (serialization)
    @Override
    public boolean writeRecordBody (DataBlockWriter writer, IdCounter counter) {
        return this.flags.writeFullRecord(writer, counter) &&
                this.text.writeFullRecord(writer, counter) &&
                this.style.writeFullRecord(writer, counter);
    }
}
