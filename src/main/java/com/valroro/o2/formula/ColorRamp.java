/*
 * Holds a formatting rule made of a RangeRecord4 header, a marker, a count and a list of
 * ExtendedFormatProperty items, and moves it between a little-endian byte stream and this object.
 * parseBytes and writeBytes use the same field order: header, a 2-byte slot that is read and
 * dropped but written as zero, marker, a second such slot, count, then the items. onAttach copies
 * another ramp into this one, and matches and canAdopt compare two ramps. length sums the byte
 * size of the header, the four fields and the items. buildPalette does not use the stored fields
 * and turns an index and a depth into a packed RGBA value.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class ColorRamp extends FormatRule {

    protected RangeRecord4 header;

    protected char marker;

    /**
     * Read and written as 2 bytes, and it sets how many items parseBytes reads; writeBytes writes
     * the stored value, while its item loop walks the list's actual size.
     */
    protected char count;

    /**
     * ExtendedFormatProperty entries in stream order; onDealloc empties and releases the list.
     */
    protected ObjectVector items;

    public RangeRecord4 getHeader() {
        return this.header;
    }

    public void setMarker(char value) {
        this.marker = value;
    }

    public char getMarker() {
        return this.marker;
    }

    public void setCount(char value) {
        this.count = value;
    }

    public char getCount() {
        return this.count;
    }

    public ObjectVector getItems() {
        return this.items;
    }

    @Override()
    public boolean parseBytes(FormatChar format, LittleEndianReader reader, int length) {
        // result stays true only if the header read and every item read succeed, but items are
        // still read and appended after a failure, so the reader moves past all count items.
        boolean result = getHeader().readFrom(reader);
        // The slots before marker and before count are read only to advance the reader; writeBytes
        // fills them with zero.
        BinaryIo.readChar2(reader);
        setMarker(BinaryIo.readChar2(reader));
        BinaryIo.readChar2(reader);
        setCount(BinaryIo.readChar2(reader));
        // count is a char, so 0 reads no items and at most 65535 are read; new items are appended
        // to whatever the list already holds.
        for (int i = 0; i != getCount(); ++i) {
            ExtendedFormatProperty item = new ExtendedFormatProperty();
            if (result && item.read(reader)) result = true; else result = false;
            BinaryIo.insertItem(getItems(), item, false);
        }
        return result;
    }

    @Override()
    public boolean writeBytes(FormatChar format, PaddingWriter writer) {
        // Only the header and item results feed result; the four writeChar2 calls are not checked.
        boolean result = getHeader().matches(writer);
        BinaryIo.writeChar2(writer, '\0');
        BinaryIo.writeChar2(writer, getMarker());
        BinaryIo.writeChar2(writer, '\0');
        BinaryIo.writeChar2(writer, getCount());
        int count = BinaryIo.countOf((ObjectList) getItems());
        for (int idx = 0; idx != count; idx++) {
            ExtendedFormatProperty item = (ExtendedFormatProperty) BinaryIo.itemAt2(getItems(), idx);
            if (result && item.matches(writer)) result = true; else result = false;
        }
        return result;
    }

    public void clear() {
        this.header = null;
    }

    @Override()
    public void onAttach(FormatRule record) {
        super.onAttach(record);
        // The cast throws ClassCastException if record is not a ColorRamp. Each item is
        // deep-copied, so the two ramps share no item objects, and the copies go after any items
        // already present.
        ColorRamp ramp = (ColorRamp) record;
        getHeader().onAttach(ramp.getHeader());
        setMarker(ramp.getMarker());
        setCount(ramp.getCount());
        int count = BinaryIo.countOf((ObjectList) ramp.getItems());
        for (int idx = 0; idx != count; idx++) {
            ExtendedFormatProperty property = (ExtendedFormatProperty) BinaryIo.itemAt2(ramp.getItems(), idx);
            BinaryIo.insertItem(getItems(), property.deepCopy(), false);
        }
    }

    public boolean matches(FormatRule record, boolean looseNesting) {
        ColorRamp ramp = (ColorRamp) record;
        if (getHeader().canAdopt(ramp.getHeader())) {
            // Markers must be equal unless looseNesting is set; headers and counts must always
            // agree. Then every item here needs at least one item in record that it can adopt.
            // Order is ignored and several items may match the same one, so this tests one-way
            // containment, not equality.
            if (looseNesting || getMarker() == ramp.getMarker()) if (getCount() == ramp.getCount()) {
                int count = BinaryIo.countOf((ObjectList) getItems());
                for (int idx = 0; idx != count; idx++) {
                    ExtendedFormatProperty item = (ExtendedFormatProperty) BinaryIo.itemAt2(getItems(), idx);
                    boolean found = false;
                    int jcount = BinaryIo.countOf((ObjectList) ramp.getItems());
                    for (int jdx = 0; jdx != jcount; jdx++) {
                        ExtendedFormatProperty jItem = (ExtendedFormatProperty) BinaryIo.itemAt2(ramp.getItems(), jdx);
                        if (item.canAdopt(jItem)) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) return false;
                }
                return true;
            }
        }
        return false;
    }

    @Override()
    public int length(FormatChar format) {
        int result = 0;
        // 8 covers the four 2-byte fields after the header; for example, a 12-byte header and two
        // 10-byte items give 12 + 8 + 20 = 40.
        result = (getHeader().estimateSize() + 8);
        int count = BinaryIo.countOf((ObjectList) getItems());
        for (int i = 0; i < count; ++i) {
            result += ((ExtendedFormatProperty) BinaryIo.itemAt2(getItems(), i)).estimateSize();
        }
        return result;
    }

    @Override()
    public boolean canAdopt(FormatRule rule) {
        return matches(rule, false);
    }

    @Override()
    public FormatRule newInstance() {
        ColorRamp record = new ColorRamp();
        record.getHeader().kind = ((char) (2173));
        return record;
    }

    // Returns the theme colour as RGBA; a positive depth tints it towards white, a negative one shades it towards black.
    public int buildPalette(int customIndex, short depth) {
        int r = 0;
        int g = 0;
        int b = 0;
        // Any index not listed, such as 1 or 11, leaves r, g and b at 0, so the base colour is
        // black.
        switch(customIndex) {
            case 0:
                r = 255;
                g = 255;
                b = 255;
                break;
            case 2:
                r = 238;
                g = 236;
                b = 225;
                break;
            case 3:
                r = 31;
                g = 73;
                b = 125;
                break;
            case 4:
                r = 79;
                g = 129;
                b = 189;
                break;
            case 5:
                r = 192;
                g = 80;
                b = 77;
                break;
            case 6:
                r = 155;
                g = 187;
                b = 89;
                break;
            case 7:
                r = 128;
                g = 100;
                b = 162;
                break;
            case 8:
                r = 75;
                g = 172;
                b = 198;
                break;
            case 9:
                r = 247;
                g = 150;
                b = 70;
                break;
            case 10:
                r = 0;
                g = 0;
                b = 255;
                break;
        }
        // depth is scaled over 32767. For example, index 4 with depth 16384 gives pct of about
        // 0.50002, so r = 79 + (int)(176 × 0.50002) = 167, g = 129 + 63 = 192 and b = 189 + 33 =
        // 222. Depth 0 leaves the base colour unchanged.
        if (depth > 0) {
            double pct = ((double) (depth) / 32767.0);
            r += ((char) (int) (((255 - r) * pct)));
            g += ((char) (int) (((255 - g) * pct)));
            b += ((char) (int) (((255 - b) * pct)));
        } else if (depth < 0) {
            double pct = ((double) (-depth) / 32767.0);
            r -= ((char) (int) ((r * pct)));
            g -= ((char) (int) ((g * pct)));
            b -= ((char) (int) ((b * pct)));
        }
        // Red goes in the top byte, then green and blue, with alpha fixed at 255; the example
        // above packs to 0xA7C0DEFF.
        return ((b & 0xff) << 8) | ((g & 0xff) << 16) | ((r & 0xff) << 24) | 255;
    }

    /**
     * Linear search that returns the first item whose kind equals font, or null when none does.
     */
    public ExtendedFormatProperty findItem(XlsEnums.FontExtensionType font) {
        int count = BinaryIo.countOf((ObjectList) getItems());
        for (int i = 0; i < count; ++i) {
            ExtendedFormatProperty item = (ExtendedFormatProperty) BinaryIo.itemAt2(getItems(), i);
            if (item.getKind() == font) return item;
        }
        return null;
    }

    public ColorRamp asRecord() {
        // The cast assumes deepCopy produces a ColorRamp.
        return (ColorRamp) (deepCopy());
    }

    public ColorRamp() {
        super();
        this.header = new RangeRecord4();
        this.items = BinaryIo.createCleared();
        getHeader().kind = ((char) (2173));
        this.marker = '\0';
        this.count = '\0';
    }

    @Override()
    public void onDealloc() {
        // Drops the header, then empties, releases and nulls the item list; after this, methods
        // that read header or items throw NullPointerException.
        clear();
        BinaryIo.clearAll(this.items);
        if (this.items != null) {
            this.items.release();
            this.items = null;
        }
    }
}
