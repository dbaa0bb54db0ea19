/*
 * Holds a count and a list of ExtendedFormatProperty items, and reads and writes them on a
 * little-endian stream as four 2-byte fields followed by the items. The fourth field is the item
 * count; read drops the first three, and write fills them with 0, 65535 and 0. onAttach clones
 * another record's items, canAdopt compares two records item by item, and estimateSize adds 8
 * bytes for the fields to each item's size.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class StrokeRecord extends FormatRule {

    /**
     * Item count from the stream: read creates this many items, write emits it, and canAdopt
     * requires both records to agree on it.
     */
    protected char value;

    protected ObjectVector items;

    public char getValue() {
        return this.value;
    }

    public void setValue(char count) {
        this.value = count;
    }

    @Override()
    public void onAttach(FormatRule source) {
        super.onAttach(source);
        // The cast throws ClassCastException for other types; clones made through newInstance plus
        // onAttach are appended after any items already present.
        StrokeRecord rec = (StrokeRecord) source;
        setValue(rec.getValue());
        int count = BinaryIo.countOf((ObjectList) rec.getItems());
        for (int i = 0; i < count; ++i) {
            ExtendedFormatProperty item = (ExtendedFormatProperty) BinaryIo.itemAt2(rec.getItems(), i);
            ExtendedFormatProperty clone = (ExtendedFormatProperty) item.newInstance();
            clone.onAttach(item);
            BinaryIo.insertItem(getItems(), clone, false);
        }
    }

    public boolean read(LittleEndianReader reader) {
        BinaryIo.readChar2(reader);
        BinaryIo.readChar2(reader);
        BinaryIo.readChar2(reader);
        setValue(BinaryIo.readChar2(reader));
        BinaryIo.clearAll(getItems());
        // Each item's read result is ignored, so read always returns true and keeps reading after
        // a failed item; a value of 0 leaves the list empty.
        for (int idx = 0; idx < getValue(); ++idx) {
            ExtendedFormatProperty rec = new ExtendedFormatProperty();
            rec.read(reader);
            BinaryIo.insertItem(getItems(), rec, false);
        }
        return true;
    }

    public boolean write(PaddingWriter writer) {
        // && short-circuits, so once one field write fails the remaining fields are not written.
        boolean result = (((BinaryIo.writeChar2(writer, '\0') && BinaryIo.writeChar2(writer, ((char) (65535)))) && BinaryIo.writeChar2(writer, '\0')) && BinaryIo.writeChar2(writer, getValue()));
        int count = BinaryIo.countOf((ObjectList) getItems());
        for (int i = 0; i < count; ++i) {
            ExtendedFormatProperty item = (ExtendedFormatProperty) BinaryIo.itemAt2(getItems(), i);
            if (result && item.matches(writer)) result = true; else result = false;
        }
        return result;
    }

    public ObjectVector getItems() {
        return this.items;
    }

    @Override()
    public boolean canAdopt(FormatRule source) {
        boolean result = false;
        StrokeRecord rec = (StrokeRecord) source;
        // Items are compared at the same index, so order matters here, unlike the any-match search
        // in ColorRamp.matches; a count mismatch returns false before any item is checked.
        if (getValue() == rec.getValue()) {
            int count = BinaryIo.countOf((ObjectList) rec.getItems());
            for (int i = 0; i < count; ++i) {
                ExtendedFormatProperty item = (ExtendedFormatProperty) BinaryIo.itemAt2(rec.getItems(), i);
                ExtendedFormatProperty cmp = (ExtendedFormatProperty) BinaryIo.itemAt2(getItems(), i);
                if (!(item.canAdopt(cmp))) {
                    return false;
                }
            }
            result = true;
        }
        return result;
    }

    @Override()
    public FormatRule newInstance() {
        return new StrokeRecord();
    }

    @Override()
    public int estimateSize() {
        int result = 0;
        // 8 covers the four 2-byte fields; for example, two 12-byte items give 8 + 24 = 32.
        result = 8;
        int count = BinaryIo.countOf((ObjectList) getItems());
        for (int i = 0; i < count; ++i) {
            ExtendedFormatProperty item = (ExtendedFormatProperty) BinaryIo.itemAt2(getItems(), i);
            result += (item.estimateSize());
        }
        return result;
    }

    public StrokeRecord() {
        super();
        this.value = '\0';
        this.items = BinaryIo.createCleared();
    }

    @Override()
    public void onDealloc() {
        BinaryIo.clearAll(this.items);
        if (this.items != null) {
            this.items.release();
            this.items = null;
        }
    }
}
