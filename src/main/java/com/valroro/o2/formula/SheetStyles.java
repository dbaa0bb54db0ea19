/*
 * Holds per-sheet style and layout state: default sizes, colour lookup over a fixed 56-entry
 * palette or a custom palette block, number-format records, and lists of names, fonts, borders,
 * comments, filters and rectangular regions. Both constructors zero every field and then call
 * initialize, which sets working defaults and creates the collections. Colour and format lookups
 * decode little-endian byte blocks in colorBytes and formatBytes, which initialize leaves null.
 * onDealloc releases the owned axis-settings copy, the buffer, the drawing and the collections.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ByteBuilder;
import com.valroro.collect.BooleanHolder;
import com.valroro.collect.CharHolder;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrays;

public class SheetStyles extends RefCounted {

    /**
     * Built lazily by getPalette and shared by all instances; holds 56 colours packed as
     * 0xRRGGBBAA with alpha in the low byte.
     */
    public static int[] palette;

    public TableModel workbook;
    public ChartAxisSettings sheet;
    public CellGrid row;
    public char defaultHeight;
    public char defaultWidth;
    public char defaultStyle;
    public int scale;
    public boolean enabled;
    public ByteBuilder buffer;
    public int[] indices;
    public int offsetX;
    public int offsetY;
    public TileRef drawing;
    public ObjectVector comments;
    public ObjectVector fonts;
    public ObjectVector borders;
    public ObjectVector names;
    /**
     * Custom palette block, read as a little-endian 16-bit count followed by four bytes per
     * colour; when non-null it replaces the built-in table for indices 8 and above.
     */
    public byte[] colorBytes;
    public ObjectVector regions;
    /**
     * Format record block: a little-endian 16-bit count, then six-byte records of three
     * little-endian 16-bit values, decoded by readFormat.
     */
    public byte[] formatBytes;
    public ObjectVector filters;
    public ObjectVector cachedRecords;
    public ObjectVector cachedObjects;
    public int mode;
    public byte[] extraData;
    public int rowCount;
    public boolean hasRowInfo;
    public int columnCount;
    public byte[] dataBytes;
    public boolean locked;
    public int flags;
    public boolean visible;
    public boolean printable;
    public int zoom;
    public int minRow;
    public int minColumn;
    /**
     * Set to 0xffff by initialize, the largest char value.
     */
    public char invalidIndex;
    public boolean hasPalette;

    /**
     * These assignments are all overwritten by initialize, which leaves workbook and sheet null
     * for this constructor.
     */
    public SheetStyles() {
        this.indices = null;
        this.defaultHeight = 0;
        this.workbook = null;
        this.zoom = 0;
        this.scale = 0;
        this.minColumn = 0;
        this.comments = null;
        this.dataBytes = null;
        this.defaultStyle = 0;
        this.flags = 0;
        this.minRow = 0;
        this.defaultWidth = 0;
        this.buffer = null;
        this.mode = 0;
        this.hasRowInfo = false;
        this.extraData = null;
        this.filters = null;
        this.fonts = null;
        this.invalidIndex = 0;
        this.hasPalette = false;
        this.sheet = null;
        this.row = null;
        this.enabled = false;
        this.offsetX = 0;
        this.offsetY = 0;
        this.drawing = null;
        this.names = null;
        this.regions = null;
        this.colorBytes = null;
        this.formatBytes = null;
        this.printable = false;
        this.cachedRecords = null;
        this.cachedObjects = null;
        this.rowCount = 0;
        this.columnCount = 0;
        this.locked = false;
        this.initialize(null, null);
    }

    /**
     * The chart axis settings are copied in initialize, so this instance holds its own copy and
     * releases it in onDealloc.
     */
    public SheetStyles(TableModel workbook, ChartAxisSettings chartAxisSettings) {
        this.indices = null;
        this.defaultHeight = 0;
        this.workbook = null;
        this.zoom = 0;
        this.scale = 0;
        this.minColumn = 0;
        this.comments = null;
        this.dataBytes = null;
        this.defaultStyle = 0;
        this.flags = 0;
        this.minRow = 0;
        this.defaultWidth = 0;
        this.buffer = null;
        this.mode = 0;
        this.hasRowInfo = false;
        this.extraData = null;
        this.filters = null;
        this.fonts = null;
        this.invalidIndex = 0;
        this.hasPalette = false;
        this.sheet = null;
        this.row = null;
        this.enabled = false;
        this.offsetX = 0;
        this.offsetY = 0;
        this.drawing = null;
        this.names = null;
        this.regions = null;
        this.colorBytes = null;
        this.formatBytes = null;
        this.printable = false;
        this.cachedRecords = null;
        this.cachedObjects = null;
        this.rowCount = 0;
        this.columnCount = 0;
        this.locked = false;
        this.initialize(workbook, chartAxisSettings);
    }

    /**
     * The table is created on the first call and reused afterwards; its 56 entries match the 0x38
     * limit used for fallback colour lookups.
     */
    public static int[] getPalette() {
        if (palette == null) {
            palette = new int[] {
                0x000000ff, 0xffffffff, 0xff0000ff, 0x00ff00ff, 0x0000ffff, 0xffff00ff, 0xff00ffff, 0x00ffffff,
                0x800000ff, 0x008000ff, 0x000080ff, 0x808000ff, 0x800080ff, 0x008080ff, 0xc0c0c0ff, 0x808080ff,
                0x9999ffff, 0x993366ff, 0xffffccff, 0xccffffff, 0x660066ff, 0xff8080ff, 0x0066ccff, 0xccccffff,
                0x000080ff, 0xff00ffff, 0xffff00ff, 0x00ffffff, 0x800080ff, 0x800000ff, 0x008080ff, 0x0000ffff,
                0x00ccffff, 0xccffffff, 0xccffccff, 0xffff99ff, 0x99ccffff, 0xff99ccff, 0xcc99ffff, 0xffcc99ff,
                0x3366ffff, 0x33ccccff, 0x99cc00ff, 0xffcc00ff, 0xff9900ff, 0xff6600ff, 0x666699ff, 0x969696ff,
                0x003366ff, 0x339966ff, 0x003300ff, 0x333300ff, 0x993300ff, 0x993366ff, 0x333399ff, 0x333333ff };
        }
        return palette;
    }

    /**
     * Resolves a colour index to a packed 0xRRGGBBAA value; isIndexed, when given, is set true
     * only for the special indices 0x40 and 0x41. Indices below 8 read the built-in table
     * directly, while higher ones are shifted down by 8 and read from the custom palette if
     * present, otherwise from the built-in table. For example, index 0x0A with no custom palette
     * gives colors[2], which is 0xff0000ff.
     */
    public int getColorIndex(char index, BooleanHolder isIndexed) {
        // Default returned for any index that none of the branches below resolves, including
        // custom-palette indices at or past the stored count.
        int result = 0x000000ff;
        if (isIndexed != null) {
            isIndexed.setValue(false);
        }
        if (index == 0x40) {
            if (isIndexed != null) {
                isIndexed.setValue(true);
            }
            result = 0x000000ff;
        } else if (index == 0x41) {
            if (isIndexed != null) {
                isIndexed.setValue(true);
            }
            // Index 0x41 yields white with a zero alpha byte, unlike every palette entry.
            result = 0xffffff00;
        } else {
            int[] colors = getPalette();
            if (index < 0x0008) {
                result = colors[index];
            } else {
                // index is a char and is already at least 8 here, so the subtraction cannot wrap.
                index -= 0x0008;
                if (this.colorBytes != null) {
                    // Custom palette: 2-byte count, then 4 bytes per colour, packed here as RGBA with full alpha
                    if (index < (char)((this.colorBytes[0] & 0xff) + ((this.colorBytes[1] & 0xff) << 8))) {
                        int colorValue;
                        // Colour records start after the two-byte count at four bytes each, so
                        // shifted index 3 reads bytes 14 to 17.
                        int offset = 2 + index * 4;
                        colorValue = (this.colorBytes[offset] & 0xff)
                                   + ((this.colorBytes[offset + 1] & 0xff) << 8)
                                   + ((this.colorBytes[offset + 2] & 0xff) << 16)
                                   + ((this.colorBytes[offset + 3] & 0xff) << 24);
                        // Moves the first stored byte to the top byte, the second to bits 16-23
                        // and the third to bits 8-15, forcing alpha to 0xff and ignoring the
                        // fourth byte; stored bytes 12 34 56 78 give colorValue 0x78563412 and
                        // result 0x123456ff.
                        result = 0xff
                               | ((colorValue & 0x00ff0000) >>> 16) << 8
                               | ((colorValue & 0x0000ff00) >>> 8) << 16
                               | ((colorValue & 0x000000ff)) << 24;
                    }
                } else if (index < 0x0038) {
                    // Without a custom palette, shifted indices 0 to 55 map onto the built-in
                    // table; anything beyond stays at the black default.
                    result = colors[index];
                }
            }
        }
        return result;
    }

    /**
     * Appends a name and returns the count taken before the append. When exactly four names are
     * present, a null entry is inserted first, so that call returns 5 and later calls continue
     * from there; at any other count no placeholder is added.
     */
    public int addName(CellFormat3 entry) {
        int count = (int)BinaryIo.countOf(this.names);
        if (count == 4) {
            BinaryIo.insertItem(this.names, (RefCounted) null, true);
            count += 1;
        }
        BinaryIo.insertItem(this.names, entry, false);
        int entryIndex = count;
        return entryIndex;
    }

    /**
     * Delegates to EnumMapper; no state of this object is used.
     */
    public int toBorderStyleCode(XlsEnums.BorderStyle style) {
        return EnumMapper.toBorderStyleCode(style);
    }

    /**
     * Linear scan returning the first region whose row span leading..trailing and column span
     * flags..style both contain the given cell, inclusive at both ends. region is reset each pass,
     * so a miss returns null.
     */
    public RunInfo findRegion(char row, char col) {
        RunInfo region = null;
        int count = (int)BinaryIo.countOf(this.regions);
        for (int i = 0; i < count; i++) {
            region = (RunInfo)BinaryIo.elementAt(this.regions, i);
            if (region.leading <= row && row <= region.trailing
                && region.flags <= col && col <= region.style) {
                return region;
            }
            region = null;
        }
        return region;
    }

    public SheetReference getComment(char row) {
        return (SheetReference)BinaryIo.itemAt(this.comments, row);
    }

    /**
     * Builds a region from the row span, the column span and len bytes of data starting at off.
     * The bytes are copied into a new array, so later changes to the caller's buffer do not affect
     * the stored region; len is kept in symbol and zoomLevel in offset.
     */
    public void addRegion(char leading, char trailing, byte flags,
                          byte style, byte[] data, int off, char len, int zoomLevel) {
        RunInfo region = new RunInfo();
        region.leading = leading;
        region.trailing = trailing;
        region.flags = flags;
        region.style = style;
        region.symbol = len;
        region.data = new byte[region.symbol];
        ByteArrays.copy(region.data, 0, data, off, region.symbol);
        region.offset = zoomLevel;
        BinaryIo.insertItem(this.regions, region, false);
    }

    /**
     * Removes the first entry that is the same object as region, compared by reference rather than
     * equality; if none matches, the list is unchanged. index advances in step with i, so it
     * equals the matching position.
     */
    public void removeRegion(RunInfo region) {
        int count = (int)BinaryIo.countOf(this.regions);
        int index = 0;
        for (int i = 0; i < count; i++) {
            if ((RunInfo)BinaryIo.elementAt(this.regions, i) == region) {
                BinaryIo.removeAt(this.regions, index, true);
                break;
            }
            index += 1;
        }
    }

    public char getDefaultWidth() {
        return this.defaultWidth;
    }

    /**
     * Returns the ramp of the first font entry whose marker equals symbol, or null when none
     * matches or the list is empty.
     */
    public ColorRamp findFont(char symbol) {
        ColorRamp font = null;
        int count = (int)BinaryIo.countOf(this.fonts);
        for (int i = 0; i < count; i++) {
            ColorRampRef item = (ColorRampRef)BinaryIo.elementAt(this.fonts, i);
            if (item.ramp.getMarker() == symbol) {
                font = item.ramp;
                break;
            }
        }
        return font;
    }

    public CharText getBorder(char body) {
        return (CharText)BinaryIo.itemAt(this.borders, body);
    }

    public char getDefaultHeight() {
        return this.defaultHeight;
    }

    public CellFormat3 getName(char entry) {
        return (CellFormat3)BinaryIo.itemAt(this.names, entry);
    }

    /**
     * Performs the same lookup as getColorIndex without reporting whether a special index was hit;
     * both must be changed together to keep their results consistent.
     */
    public int peekColor(char index) {
        int result = 0x000000ff;
        if (index == 0x40) {
            result = 0x000000ff;
        } else if (index == 0x41) {
            result = 0xffffff00;
        } else {
            int[] colors = getPalette();
            if (index < 0x0008) {
                result = colors[index];
            } else {
                index -= 0x0008;
                if (this.colorBytes != null) {
                    if (index < (char)((this.colorBytes[0] & 0xff) + ((this.colorBytes[1] & 0xff) << 8))) {
                        int colorValue;
                        int offset = 2 + index * 4;
                        colorValue = (this.colorBytes[offset] & 0xff)
                                   + ((this.colorBytes[offset + 1] & 0xff) << 8)
                                   + ((this.colorBytes[offset + 2] & 0xff) << 16)
                                   + ((this.colorBytes[offset + 3] & 0xff) << 24);
                        result = 0xff
                               | ((colorValue & 0x00ff0000) >>> 16) << 8
                               | ((colorValue & 0x0000ff00) >>> 8) << 16
                               | ((colorValue & 0x000000ff)) << 24;
                    }
                } else if (index < 0x0038) {
                    result = colors[index];
                }
            }
        }
        return result;
    }

    public boolean hasExtraData() {
        return this.extraData != null;
    }

    /**
     * A column counts as filtered only when an entry exists for it and that entry reports itself
     * valid.
     */
    public boolean isFiltered(char column) {
        ExtendedStringWrapper filter = (ExtendedStringWrapper)BinaryIo.itemAt(this.filters, column);
        return filter != null ? filter.isValid() : false;
    }

    /**
     * Resets every field to working defaults and creates fresh empty collections. Both
     * constructors end with this call, so the collections are non-null after construction.
     */
    public void initialize(TableModel workbook, ChartAxisSettings chartAxisSettings) {
        this.defaultHeight = 0x600;
        this.defaultWidth = 0x600;
        this.scale = 0;
        this.workbook = workbook;
        // The settings are copied rather than shared, which lets onDealloc release this copy
        // without touching the caller's object.
        this.sheet = chartAxisSettings != null ? (ChartAxisSettings) chartAxisSettings.copy() : null;
        this.row = null;
        this.defaultStyle = 0x809;
        this.enabled = false;
        this.buffer = new ByteBuilder();
        this.indices = null;
        this.offsetX = 0;
        this.offsetY = 0;
        this.comments = BinaryIo.createCleared();
        this.drawing = null;
        this.fonts = BinaryIo.createCleared();
        this.borders = BinaryIo.createCleared();
        this.names = BinaryIo.createCleared();
        this.colorBytes = null;
        this.hasPalette = false;
        this.regions = BinaryIo.createCleared();
        this.formatBytes = null;
        this.filters = BinaryIo.createCleared();
        this.cachedRecords = BinaryIo.createCleared();
        this.cachedObjects = BinaryIo.createCleared();
        this.mode = 0;
        this.extraData = null;
        this.rowCount = 0;
        this.hasRowInfo = false;
        this.columnCount = 0;
        this.dataBytes = null;
        this.locked = false;
        this.flags = 0;
        this.visible = true;
        this.printable = true;
        this.zoom = 0;
        this.minRow = 0;
        this.minColumn = 0;
        this.invalidIndex = 0xffff;
    }

    /**
     * Reads record index from formatBytes into the three holders and returns true. It returns
     * false, with all holders left at '\0', when the block is null or index is not below the
     * stored count.
     */
    public boolean readFormat(int index, CharHolder codePage, CharHolder localeId, CharHolder currentCell) {
        boolean result = false;
        // Holders are cleared first so a failed lookup never leaves values from an earlier call.
        if (codePage != null) {
            codePage.setValue('\0');
        }
        if (localeId != null) {
            localeId.setValue('\0');
        }
        if (currentCell != null) {
            currentCell.setValue('\0');
        }
        if (this.formatBytes != null
            && index < (char)((this.formatBytes[0] & 0xff) + ((this.formatBytes[1] & 0xff) << 8))) {
            // Records start after the two-byte count and are six bytes each, so index 1 reads
            // bytes 8-9, 10-11 and 12-13.
            int offset = 2 + index * 6;
            char format = (char)((this.formatBytes[offset] & 0xff) + ((this.formatBytes[offset + 1] & 0xff) << 8));
            offset += 2;
            char formatSymbol1 = (char)((this.formatBytes[offset] & 0xff) + ((this.formatBytes[offset + 1] & 0xff) << 8));
            offset += 2;
            char formatSymbol2 = (char)((this.formatBytes[offset] & 0xff) + ((this.formatBytes[offset + 1] & 0xff) << 8));
            if (codePage != null) {
                codePage.setValue(format);
            }
            if (localeId != null) {
                localeId.setValue(formatSymbol1);
            }
            if (currentCell != null) {
                currentCell.setValue(formatSymbol2);
            }
            result = true;
        }
        return result;
    }

    /**
     * Releases the owned copy of the axis settings, the buffer, the drawing and each collection,
     * nulling each reference so that a repeated call skips members already released. Most
     * collections are emptied with clearAll before the collection itself is released.
     */
    @Override
    public void onDealloc() {
        if (this.sheet != null) {
            this.sheet.release();
            this.sheet = null;
        }
        if (this.buffer != null) {
            this.buffer.release();
            this.buffer = null;
        }
        this.indices = null;
        this.colorBytes = null;
        this.formatBytes = null;
        BinaryIo.clearAll(this.comments);
        if (this.comments != null) {
            this.comments.release();
            this.comments = null;
        }
        if (this.drawing != null) {
            this.drawing.release();
            this.drawing = null;
        }
        BinaryIo.clearAll(this.fonts);
        if (this.fonts != null) {
            this.fonts.release();
            this.fonts = null;
        }
        BinaryIo.clearAll(this.borders);
        if (this.borders != null) {
            this.borders.release();
            this.borders = null;
        }
        BinaryIo.clearAll(this.names);
        if (this.names != null) {
            this.names.release();
            this.names = null;
        }
        if (this.regions != null) {
            this.regions.release();
            this.regions = null;
        }
        BinaryIo.clearAll(this.filters);
        if (this.filters != null) {
            this.filters.release();
            this.filters = null;
        }
        BinaryIo.clearAll(this.cachedRecords);
        if (this.cachedRecords != null) {
            this.cachedRecords.release();
            this.cachedRecords = null;
        }
        BinaryIo.clearAll(this.cachedObjects);
        if (this.cachedObjects != null) {
            this.cachedObjects.release();
            this.cachedObjects = null;
        }
        if (this.extraData != null) {
            this.extraData = null;
        }
        if (this.dataBytes != null) {
            this.dataBytes = null;
        }
    }
}
