/*
 * Holds a ChartPointRecord header, an int size and a list of ZoomSettingsRecord entries, and reads
 * and writes them on a little-endian stream. read empties the list, reads the header and size,
 * then reads up to size entries; write emits the header, the size and each entry in the same
 * order. onAttach clones another record's entries, canAdopt compares two records, and estimateSize
 * predicts the byte length from the first entry.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class LayerRecord extends FormatRule {

    protected ChartPointRecord header;

    /**
     * Upper bound on entries: read takes it from BinaryIo.cursorPosition, write emits it with
     * writeInt, and estimateSize counts 4 bytes for it.
     */
    protected int size;

    protected ObjectVector entries;

    public ChartPointRecord getHeader() {
        return this.header;
    }

    public void setSize(int value) {
        this.size = value;
    }

    public int getSize() {
        return this.size;
    }

    public ObjectVector getEntries() {
        return this.entries;
    }

    @Override()
    public void onAttach(FormatRule source) {
        super.onAttach(source);
        // The cast throws ClassCastException for other types. Each entry is cloned through
        // newInstance plus onAttach and appended after any existing entries, so the two records
        // share no entry objects.
        LayerRecord rec = (LayerRecord) source;
        getHeader().onAttach(rec.getHeader());
        setSize(rec.getSize());
        int count = BinaryIo.countOf((ObjectList) rec.getEntries());
        for (int idx = 0; idx != count; idx++) {
            ZoomSettingsRecord item = (ZoomSettingsRecord) BinaryIo.itemAt2(rec.getEntries(), idx);
            ZoomSettingsRecord clone = (ZoomSettingsRecord) item.newInstance();
            clone.onAttach(item);
            BinaryIo.insertItem(getEntries(), clone, false);
        }
    }

    public boolean read(LittleEndianReader reader) {
        BinaryIo.clearAll(getEntries());
        // The returned value reflects only the header read; entry results only decide when the
        // loop stops.
        boolean result = getHeader().readFields(reader);
        setSize(BinaryIo.cursorPosition(reader));
        // Reads at most size entries, and none when size is 0 or less. An entry whose read reports
        // failure is still kept, and then the loop stops.
        for (int idx = 0; idx < getSize(); ++idx) {
            ZoomSettingsRecord item = new ZoomSettingsRecord();
            boolean complete = item.read(reader);
            BinaryIo.insertItem(getEntries(), item, false);
            if (!complete) {
                break;
            }
        }
        return result;
    }

    public boolean write(PaddingWriter writer) {
        // && short-circuits, so if the header write fails the size is not written. Entry results
        // are then combined, and any failure makes result false.
        boolean result = getHeader().writeFields(writer) && BinaryIo.writeInt(writer, getSize());
        int count = BinaryIo.countOf((ObjectList) getEntries());
        for (int idx = 0; idx != count; idx++) {
            ZoomSettingsRecord rec = (ZoomSettingsRecord) BinaryIo.itemAt2(getEntries(), idx);
            if (result && rec.matches(writer)) result = true; else result = false;
        }
        return result;
    }

    public void clear() {
        this.header = null;
    }

    @Override()
    public boolean canAdopt(FormatRule source) {
        if (source instanceof LayerRecord) {
            LayerRecord object = (LayerRecord) source;
            // Every entry of source needs some entry here that adopts it, and order is ignored. A
            // source that is not a LayerRecord gives false instead of a cast error.
            if (getHeader().canAdopt(object.getHeader())) if (getSize() == object.getSize()) {
                int count = BinaryIo.countOf((ObjectList) object.getEntries());
                for (int idx = 0; idx != count; idx++) {
                    ZoomSettingsRecord rec = (ZoomSettingsRecord) BinaryIo.itemAt2(object.getEntries(), idx);
                    boolean found = false;
                    int icount = BinaryIo.countOf((ObjectList) getEntries());
                    for (int xdx = 0; xdx != icount; ++xdx) {
                        ZoomSettingsRecord item = (ZoomSettingsRecord) BinaryIo.itemAt2(getEntries(), xdx);
                        if (item.canAdopt(rec)) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    @Override()
    public int estimateSize() {
        int result = 0;
        result = (getHeader().estimateSize() + 4);
        // Assumes every entry has the first entry's size; for example, header 10, first entry 6
        // and size 3 give 10 + 4 + 18 = 32. With no entries, only the header and the 4 size bytes
        // are counted.
        if ((BinaryIo.countOf((ObjectList) getEntries())) > 0) {
            result += (((ZoomSettingsRecord) BinaryIo.itemAt((ObjectList) getEntries(), 0)).estimateSize() * getSize());
        }
        return result;
    }

    @Override()
    public FormatRule newInstance() {
        return new LayerRecord();
    }

    public LayerRecord() {
        super();
        this.header = new ChartPointRecord();
        this.size = 0;
        this.entries = BinaryIo.createCleared();
    }

    @Override()
    public void onDealloc() {
        clear();
        BinaryIo.clearAll(this.entries);
        if (this.entries != null) {
            this.entries.release();
            this.entries = null;
        }
    }
}
