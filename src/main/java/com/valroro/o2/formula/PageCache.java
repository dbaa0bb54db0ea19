package com.valroro.o2.formula;

import com.valroro.collect.ByteArrayHolder;
import com.valroro.collect.ByteBuilder;
import com.valroro.collect.BooleanHolder;
import com.valroro.collect.CharHolder;
import com.valroro.collect.IntHolder;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.ShortHolder;
import com.valroro.collect.TextString;
import com.valroro.collect.EditableString;
import com.valroro.collect.MathUtil;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.ByteArrays;
import com.valroro.o2.xml.DataBlockWriter;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class PageCache extends CellBlock {
    /**
     * Entry buffer; bytes 4..7 hold the little-endian 32-bit entry total that buildIndex,
     * scanEntries, readPageEntry and writeBlocks read, and entries start at byte 8; null until
     * loadData or buildIndex creates it, and released in onDealloc.
     */
    public ByteBuilder data = null;
    /**
     * Start offset in data of each entry, indexed by entry number (the page id appendPage
     * returns); filled by buildIndex and grown by appendPage.
     */
    public int[] cellOffsets = null;
    /**
     * Length of cellOffsets, not the number of stored entries: buildIndex sets it to at least 1
     * and appendPage grows it in steps of at least 10.
     */
    public int cellCount = 0;
    public boolean firstCharCached = false;
    public char firstChar = 0;
    public boolean secondCharCached = false;
    public char secondChar = 0;
    public int startOffset = 0;
    public int endOffset = 0;
    public int openTagOffset = 0;
    public int innerStart = 0;
    public int innerEnd = 0;
    /**
     * Bounds of the '1' run used by addChild, indexOfChild and getChildAt.
     */
    public int childStart = 0;
    public int childEnd = 0;
    public int attrStart = 0;
    public int attrEnd = 0;
    public char nextId = 0;

    public PageCache(SpreadsheetWorkbook parent) {
        super(parent);
        data = null;
        cellOffsets = null;
        cellCount = 0;
        firstCharCached = false;
        secondCharCached = false;
        // Both characters start as 0xFFFF, the not-found value, with their cached flags false so
        // the first getter call does a real scan.
        firstChar = 0xFFFF;
        secondChar = 0xFFFF;
        startOffset = 0;
        endOffset = 0;
        openTagOffset = 0;
        innerStart = 0;
        innerEnd = 0;
        childStart = 0;
        childEnd = 0;
        attrStart = 0;
        attrEnd = 0;
        nextId = 0;
    }

    public CharMapTable newRecord() {
        int anchor = indexOfAfter('\u01ae', countAll('\u01ae')-1)+1;
        // The insertion point is then moved with skipSame, first for type 'Y' and then for type
        // 'Z', so the table lands after whatever those calls pass over.
        int insertAt = skipSame(skipSame(anchor, 'Y'), 'Z');
        CharMapTable record = new CharMapTable();
        record.reset();
        insertRecord('\u0017', record, insertAt);
        return record;
    }

    /**
     * Tells whether the entry starting at offset in data is cut short by the end of the buffer; if
     * it is, sets hasNext and returns output[0], the flags byte at the head of the continuation
     * piece, otherwise the stored flags byte.
     */
    public byte readCellFlag(byte[] output, int offset, BooleanHolder hasNext) {
        byte[] byteBuffer = (byte[]) data.buffer();
        int capacity = BinaryIo.usedLength(data);
        // Character count, little-endian 16-bit, from the first two bytes of the entry.
        int i = (((byteBuffer[offset] & 0xFF) + ((byteBuffer[offset+1] & 0xFF) << 8)));
        byte flags = byteBuffer[offset+2];
        boolean hasWide = (flags & 0x01) != 0;
        boolean hasFormula = (flags & 0x04) != 0;
        boolean hasExtra = (flags & 0x08) != 0;
        int byteSize = 3 + (hasExtra ? 2 : 0);
        // Needed bytes are the 3-byte header, 2 more for the extra count, the characters at 1 or 2
        // bytes each, and 4 for the formula length; the extra and formula payloads are not
        // counted. Example: 5 narrow characters with no flags need 8 bytes, so with 6 bytes left
        // hasNext becomes true. The char cast wraps sizes at 65536.
        if (capacity-offset < (char) (byteSize + (hasWide ? 2 : 1)*i + (hasFormula ? 4 : 0))) {
            if (hasNext != null) {
                hasNext.setValue(true);
            }
        } else if (hasNext != null) {
                hasNext.setValue(false);
        }
        // hasNext must be non-null here, because its value is read whether or not it was set
        // above.
        if (hasNext.getValue()) {
            flags = output[0];
        }
        return flags;
    }

    // entry size: 3-byte header, optional extra block, optional formula block, then the characters
    public char computeCellSize(char base, byte flags, char extraCount, int formulaLength) {
        boolean hasWide = (flags & 0x01) != 0;
        boolean hasFormula = (flags & 0x04) != 0;
        boolean hasExtra = (flags & 0x08) != 0;
        // result is a char, so every sum below wraps at 65536.
        char result = 3;
        if (hasFormula) {
            // The formula block costs a 4-byte length field plus formulaLength bytes.
            result += 4+formulaLength;
        }
        if (hasExtra) {
            // The extra block costs a 2-byte count plus 4 bytes per counted item. Example: flags
            // 0x0D with base 3, extraCount 1 and formulaLength 6 gives 3 + 10 + 6 + 6 = 25.
            result += 2 + (extraCount*2*2);
        }
        // Characters last: one byte each, or two when the wide bit 0x01 is set.
        result += base*(hasWide ? 2 : 1);
        return result;
    }

    public char saveCellPosition(CellXfRecord format, char i, boolean createIfNeeded) {
        ColorRamp formulaHandler = null;
        insertRecord('\u00e0', (CellXfRecord) (format == null ? null : format.retain()), endOffset+1);
        if (format.payload instanceof FormatFlags2) {
            FormatFlags2 formatting = (FormatFlags2) format.payload;
            // createIfNeeded turns wrapped2 on, so the tile and ramp records below get created.
            if (createIfNeeded && !formatting.wrapped2) {
                formatting.wrapped2 = true;
            }
            if (formatting.wrapped2) {
                // fillFirstChild returns false when no TileRecord sits at openTagOffset; a new
                // tile is then put after the run and fillAllChildren hashes every run record into
                // it. When a tile already exists, only the record at endOffset, the one just
                // added, is folded into its count.
                if (!fillFirstChild()) {
                    TileRecord rel = new TileRecord();
                    openTagOffset = endOffset+1;
                    insertRecord('\u087c', (TileRecord) rel.retain(), openTagOffset);
                    fillAllChildren();
                    if (innerStart == 0) {
                        innerStart = openTagOffset;
                        innerEnd = innerStart;
                    }
                    // Only the local reference is dropped; the list keeps the reference taken by
                    // retain above.
                    rel.release();
                }
                // 0xFFFF means the caller asks for no existing ramp, so a fresh ColorRamp is made
                // below.
                if (i != 0xFFFF) {
                    formulaHandler = parent.getColorRamp(i);
                }
                ColorRamp cell;
                if (formulaHandler != null) {
                    cell = formulaHandler.asRecord();
                    cell.setMarker((char) (endOffset - startOffset));
                    recordCellEnd(cell);
                    if (cell != null) {
                        cell.release();
                    }
                } else {
                    cell = new ColorRamp();
                    cell.setMarker((char) (endOffset - startOffset));
                    recordCellEnd(cell);
                    cell.release();
                }
            }
        }

        // Example: with the run at 10..12, the new record goes to 13, reserve makes endOffset 13,
        // and 13 - 10 = 3 is returned; with no run, both bounds are set to the new position and 0
        // is returned.
        char offset = (char) (endOffset-startOffset);
        return offset;
    }

    public char recordCellEnd(ColorRamp cell) {
        insertRecord('\u087d', (ColorRamp) (cell == null ? null : cell.retain()), innerEnd+1);
        char lastEntry = (char) (innerEnd - innerStart);
        return lastEntry;
    }

    public char getFirstChar(boolean createIfNeeded) {
        if (!firstCharCached) {
            firstChar = findFirstSetChar();
            firstCharCached = true;
        }
        if (firstChar == 0xFFFF && createIfNeeded) {
            firstChar = allocateFirstChar();
        }
        return firstChar;
    }

    /**
     * Reads the entry header at offset and sizes the whole entry through computeCellSize; it does
     * no bounds checks, so callers first check with entryHeaderFits. Example: bytes 04 00 08 02 00
     * are 4 narrow characters with extra count 2, giving 3 + 10 + 4 = 17.
     */
    public char decodeCellSize(byte[] data, int offset) {
        char i = (char) ((data[offset] & 0xFF) + ((data[offset+1] & 0xFF) << 8));
        byte flags = data[offset+2];
        boolean hasFormula = (flags & 0x04) != 0;
        boolean hasExtra = (flags & 0x08) != 0;
        char extraCount = 0;
        int formulaLength = 0;
        // Past the 3 fixed bytes, the optional extra count comes first and then the optional
        // formula length, so the formula field moves by 2 when the extra bit is set.
        offset+=3;
        if (hasExtra) {
            extraCount = (char) ((data[offset] & 0xFF) + ((data[offset+1] & 0xFF) << 8));
            offset+=2;
        }
        if (hasFormula) {
            formulaLength = (data[offset] & 0xFF) + ((data[offset+1] & 0xFF) << 8) +
            ((data[offset+2] & 0xFF) << 16) + ((data[offset+3] & 0xFF) << 24);
        }
        return computeCellSize(i, flags, extraCount, formulaLength);
    }

    public int lookupRow(int row, boolean createIfNeeded) {
        char ch = getFirstChar(createIfNeeded);
        if (ch != 0xFFFF) {
            CharMapTable table = null;
            CellRecord3 entry = find('\u0017');
            if (entry != null) {
                table = (CharMapTable) entry.getHandler();
            } else if (createIfNeeded) {
                table = newRecord();
            }
            if (table != null) {
                row = table.lookupOrAddByValue(row, ch, createIfNeeded);
            } else {
                row = -1;
            }
        } else {
            row = -1;
        }
        return row;
    }

    /**
     * Encodes value as a new entry (2-byte length, flags byte set to 1 when wide, then 1 or 2
     * bytes per character), appends it to data, updates the header counters and returns the new
     * entry's id. data must already exist, as buildIndex makes sure.
     */
    public int appendPage(TextString value) {
        boolean hasWideEntries = BinaryIo.hasWideChars(value);
        // The length is cut to a char, so it wraps for strings longer than 65535 characters.
        char length = (char) BinaryIo.lengthOf2(value);
        char getPos = 0;
        byte[] entries = new byte[3 + (hasWideEntries ? 2 : 1)*length];
        short converter = (short) (length); /* CAST: char -> short */
        entries[getPos++] = (byte) (converter & 0xFF);
        entries[getPos++] = (byte) ((converter & 0xFF00) >>> 8);
        entries[getPos++] = (byte) (hasWideEntries ? 1 : 0);
        for (char j = 0; j < length; j++) {
            char c = BinaryIo.charAt2(value, j);
            if (hasWideEntries) {
                short cAsShort = (short) c; /* CAST: char -> short */
                entries[getPos++] = (byte) (cAsShort & 0xFF);
                entries[getPos++] = (byte) ((cAsShort & 0xFF00) >>> 8);
            } else {
                entries[getPos++] = (byte) c;
            }
        }
        char pageId;
        // The used length before appending is where the new entry will start, and it is stored in
        // cellOffsets below.
        int pointer = BinaryIo.usedLength(data);
        BinaryIo.appendBytes(data, entries, 0, entries.length, 0);
        // The buffer is taken after the append, so the header bytes are read from the same array
        // that now holds the new entry.
        byte[] byteBuffer = (byte[]) data.buffer();
        // Bytes 0..1 hold a 16-bit counter that is raised by one for each appended entry.
        char nextId = (char) (1 + (byteBuffer[0] & 0xFF) + ((byteBuffer[1] & 0xFF) << 8));
        byteBuffer[0] = (byte) ((short) nextId & 0xFF);
        byteBuffer[1] = (byte) (((short) nextId & 0xFF00) >>> 8);
        // The new id is the old 16-bit value in bytes 4..5, and that value is raised by one; bytes
        // 6..7 of the 32-bit total are not touched.
        pageId = (char) ((byteBuffer[4] & 0xFF) + ((byteBuffer[5] & 0xFF) << 8));
        nextId = (char) (pageId + 1);
        byteBuffer[4] = (byte) ((short) nextId & 0xFF);
        byteBuffer[5] = (byte) (((short) nextId & 0xFF00) >>> 8);
        // Grows cellOffsets by a tenth of its length, at least 10: from 10 slots to 20, or from
        // 250 to 275.
        if (pageId >= cellCount) {
            int sz = cellCount/10;
            if (sz < 10) {
                sz = 10;
            }
            int[] offsets2 = new int[cellCount+sz];
            for (int h = 0; h < cellCount; h++) {
                ByteArrays.copyInts(offsets2, 0, cellOffsets, 0, cellCount);
            }
            cellOffsets = null;
            cellOffsets = offsets2;
            cellCount += sz;
        }
        cellOffsets[(int) pageId] = pointer;
        return pageId;

    }

    /**
     * Serializes the record at list position pos into a DataBlockWriter sized by its
     * length(context) and folds the bytes into the running value outputRow with
     * Crc16Calculator.update; if writeBytes fails, outputRow comes back unchanged.
     */
    public int findRowMatch(FormatChar context, int pos, int outputRow) {
        CellRecord3 sCell;
        CellXfRecord iface;
        sCell = ((CellRecord3)BinaryIo.itemAt2(this.cells, pos));
        iface = (CellXfRecord)sCell.getHandler();
        
        int length = iface.length(context);
        DataBlockWriter writer = new DataBlockWriter(length);
        IntHolder sz = new IntHolder(0);
        if (iface.writeBytes(context, writer)) {
            outputRow = Crc16Calculator.update(outputRow, writer.getBytes(sz), length);
        }
        writer.release();
        return outputRow;
    }

    /**
     * Scans the '1' run from childStart for a record that format.canAdopt accepts, stopping at the
     * first record of another type; returns the run index in the id scheme of addChild, where
     * indices from 4 up are raised by one.
     */
    public int indexOfChild(XfRecord format) {
        int eCount = BinaryIo.sizeOf(this.cells);
        for (int i = childStart; i < eCount; i++) {
            CellRecord3 entry = (CellRecord3) BinaryIo.itemAt2(this.cells, i);
            if (entry.getType() == '1') {
                if (format.canAdopt((XfRecord) entry.getHandler())) {
                    // Example: a match at run index 4 returns 5, and a match at index 3 returns 3.
                    return i-childStart + (i-childStart >= 4 ? 1 : 0);
                }
            } else {
                break;
            }
        }
        return -1;
    }

    public int indexOfAttribute(RichStringRecord attr) {
        int eCount = BinaryIo.sizeOf(this.cells);
        for (int i = attrStart; i < eCount; i++) {
            CellRecord3 entry = (CellRecord3) BinaryIo.itemAt2(this.cells, i);
            if (entry.getType() == '\u041e') {
                if (attr.canAdopt((RichStringRecord) entry.getHandler())) {
                    return i;
                }
            } else {
                break;
            }
        }
        return -1;
    }

    /**
     * Builds a display name for table entry index: looks up its page record, takes the content of
     * the '#' record that findCell picks with pageId - 1 from just after the page record, and adds
     * the page text as a quoted prefix when it is not blank; otherwise returns "Unknown Name".
     */
    public TextString getColumnName(char index, int pageId) {
        TextString colName = null;
        CellRecord3 mapEntry = find('\u0017');
        if (mapEntry != null) {
            CharMapTable table = (CharMapTable) mapEntry.getHandler();
            CharHolder page = new CharHolder((char)0);
            table.getEntry(index, page, new ShortHolder((short)0), new ShortHolder((short)0));
            int pagePos = indexOfAfter('\u01ae', page.getValue());
            if (pagePos != -1) {
                CellRecord3 pageEntry = cellAt(pagePos);
                if (pageEntry != null && pageEntry.getType() == '\u01ae') {
                    ExtendedStringRecord pageRecord = (ExtendedStringRecord) pageEntry.getHandler();
                    // The '#' records follow their page record, so the search starts one position
                    // after it.
                    pagePos++;
                    CellRecord3 childEntry = findCell('#', pageId - 1, pagePos, Integer.MAX_VALUE);
                    TextString content;
                    if (childEntry != null && !BinaryIo.isBlank(content = ((TimeDataRecord) childEntry.getHandler()).getContent())) {
                        TextString id = pageRecord.getText();
                        if (BinaryIo.isBlank(id)) {
                            colName = BinaryIo.toOperand(content, false, FormatConstants.TriState._invalid_bool);
                        } else {
                            // Builds 'text'!content with each quote in the page text doubled.
                            // Example: text It's and content A1 give 'It''s'!A1.
                            EditableString displayName = BinaryIo.wrapObjectOrNull(new TextString("'"), false);
                            if (displayName == null) {displayName = new EditableString();}
                            BinaryIo.appendIfPresent(displayName, BinaryIo.replaceTokens(id,
                                    "'", "''", false));
                            if (displayName == null) {displayName = new EditableString();}
                            BinaryIo.appendIfPresent(displayName, new TextString("'!"));
                            if (displayName == null) {displayName = new EditableString();}
                            BinaryIo.appendIfPresent(displayName, content);
                            colName = displayName;
                        }
                    }
                }
            }
        }
        if (colName == null) {
            colName = BinaryIo.stringOrDefault("Unknown Name", false, FormatConstants.TriState._invalid_bool);
        }
        return colName;
    }

    /**
     * Returns the text for table entry pageId: for a page record with the wide flag, the formula
     * of the setting at firstRow; otherwise the page record's own text; null when nothing is
     * found.
     */
    public TextString getColumnValue(char pageId, boolean formatOutput) {
        EditableString value = null;
        CellRecord3 mapEntry = find('\u0017');
        if (mapEntry != null) {
            CharMapTable table = (CharMapTable) mapEntry.getHandler();
            CharHolder page = new CharHolder((char)0);
            ShortHolder firstRow = new ShortHolder((short)0);
            ShortHolder lastRow = new ShortHolder((short)0);
            table.getEntry(pageId, page, firstRow, lastRow);
            CellRecord3 pageEntry = findAfter('\u01ae', page.getValue());
            if (pageEntry != null) {
                ExtendedStringRecord pageRecord = (ExtendedStringRecord) pageEntry.getHandler();
                TextString text;
                if (pageRecord.hasWideFlag()) {
                    // The formula is used only when the entry covers a single row (firstRow ==
                    // lastRow) and that row is not -1.
                    if (firstRow.getValue() == lastRow.getValue() && firstRow.getValue() != -1) {
                        text = getChild(firstRow.getValue()).getFormula();
                        value = BinaryIo.wrapObjectOrNull(text, false);
                    }
                } else {
                    text = pageRecord.getText();
                    if (text != null) {
                        value = BinaryIo.wrapObjectOrNull(text, false);
                    }
                }
            }
        }
        // With formatOutput set, a value that isCellReference accepts has quotes processed by
        // appendSeparated with "'" and "''", then gets one quote added before and one after.
        if (value != null && formatOutput &&
                BuiltinFormatIds.isCellReference(value)) {
            BinaryIo.appendSeparated(value, new TextString("'"), new TextString("''"), false);
            if (value == null) { value = new EditableString();}
            BinaryIo.prependValue(value, new TextString("'"));
            if (value == null) { value = new EditableString();}
            BinaryIo.appendIfPresent(value, new TextString("'"));
        }
        return value;
    }

    public CellXfRecord getCellByIndex(char offset) {
        int eCount = BinaryIo.sizeOf(this.cells);
        char eSeen = 0;
        for (int i = startOffset; i < eCount; i++) {
            CellRecord3 entry = (CellRecord3) BinaryIo.itemAt2(this.cells, i);
            if (entry.getType() == '\u00e0') {
                if (eSeen++ == offset) {
                    return (CellXfRecord) entry.getHandler();
                }
            } else {
                break;
            }
        }
        return null;
    }

    public CfRuleSettings getChild(int childIndex) {
        return (CfRuleSettings) ((CellRecord3)BinaryIo.itemAt2(this.cells, indexOf('\u0085')+childIndex)).getHandler();
    }

    // keeps the cached section bounds in step with an insertion of range records at location
    @Override
    public void reserve(char type, int location, int range) {
        // The base class shifts the list first; the rest only moves the cached bounds so they
        // still point at the same records.
        super.reserve(type, location, range);
        if (startOffset == 0 && endOffset == 0) {
            if (type == '\u00e0') {
                endOffset = location;
                startOffset = location;
            }
        } else {
            // The run start moves when the insertion lands before it, or at it with another type;
            // a same-type record inserted at the start becomes the new first member, so the start
            // stays.
            if (location < startOffset || (location == startOffset && type != '\u00e0')) {
                startOffset += range;
            }
            if (location <= endOffset || (location == endOffset + 1 && type == '\u00e0')) {
                endOffset += range;
            }
        }
        if (openTagOffset == 0) {
            if (type == '\u087c') {
                openTagOffset = location;
            }
        } else if (location < openTagOffset || (location == openTagOffset && type != '\u087c')) {
            openTagOffset += range;
        }

        if (innerStart == 0 && innerEnd == 0) {
            if (type == '\u087d') {
                innerEnd = location;
                innerStart = location;
            }
        } else {
            if (location < innerStart || (location == innerStart && type != '\u087d')) {
                innerStart += range;
            }
            if (location <= innerEnd || (location == innerEnd + 1 && type == '\u087d')) {
                innerEnd += range;
            }
        }

        if (childStart == 0 && childEnd == 0) {
            if (type == '1') {
                childEnd = location;
                childStart = location;
            }
        } else {
            if (location < childStart || (location == childStart && type != '1')) {
                childStart += range;
            }
            if (location <= childEnd || (location == childEnd + 1 && type == '1')) {
                childEnd += range;
            }
        }

        if (attrStart == 0 && attrEnd == 0) {
            if (type == '\u041e') {
                attrEnd = location;
                attrStart = location;
            }
        } else {
            if (location < attrStart || (location == attrStart && type != '\u041e')) {
                attrStart += range;
            }
            if (location <= attrEnd || (location == attrEnd + 1 && type == '\u041e')) {
                attrEnd += range;
            }
        }

    }

    /**
     * Replaces the entry at entryPos, cut short at the end of data, with its merged form from
     * mergeBuffers, then appends whatever is left of the continuation piece after entryOff.
     */
    public void mergeEntry(int entryPos, byte[] entry, char buffSize) {
        CharHolder entrySz = new CharHolder((char)0);
        CharHolder entryOff = new CharHolder((char)0);
        // mergeBuffers reads the old stored bytes, so data can be truncated only after this call.
        byte[] outBuffer = mergeBuffers(entryPos, entry, buffSize, entrySz, entryOff);
        data.truncate(entryPos);
        BinaryIo.appendBytes(data, outBuffer, 0, entrySz.getValue(), 0);
        BinaryIo.appendBytes(data, entry, entryOff.getValue(), buffSize-entryOff.getValue(), 0);
    }

    public void collectSettings(ObjectVector packet) {
        int eCount = BinaryIo.sizeOf(this.cells);
        for (int i = indexOf('\u0085'); i < eCount; i++) {
            CellRecord3 entry = (CellRecord3) BinaryIo.itemAt2(this.cells, i);
            if (entry.getType() == '\u0085') {
                BinaryIo.insertItem(packet, entry, true);
            } else {
                break;
            }
        }
    }

    @Override
    public boolean isValid() {
        boolean result = super.isValid();
        if (result) {
            // After a passing base check, refreshes the counts held in the '=' record.
            updateSheetCounts();
        }
        return result;
    }

    @Override
    public boolean insertCell(char code, char data, int pos, ByteArrayReader reader) {
        // During reading, each record lands at the current list size, so that size becomes the
        // record's position: run ends move on every record of the type, and run starts are set
        // only by the first one.
        switch (code) {
            case '1':
                childEnd = BinaryIo.sizeOf(this.cells);
                if (childStart == 0) {
                    childStart = childEnd;
                }
                break;
            case '\u041e':
                attrEnd = BinaryIo.sizeOf(this.cells);
                if (attrStart == 0) {
                    attrStart = attrEnd;
                }
                break;
            case '\u00e0':
                endOffset = BinaryIo.sizeOf(this.cells);
                if (startOffset == 0) {
                    startOffset = endOffset;
                }
                break;
            case '\u087c':
                if (openTagOffset == 0) {
                    openTagOffset = BinaryIo.sizeOf(this.cells);
                }
                break;
            case '\u087d':
                innerEnd = BinaryIo.sizeOf(this.cells);
                if (innerStart == 0) {
                    innerStart = innerEnd;
                }
                break;
        }

        boolean result = true;
        switch (code) {
            case '\u00fc':
                result = loadData(data, reader);
                break;
            case '\u00ff':
                insertNull('\u00ff', Integer.MAX_VALUE);
                reader.advance(data);
                break;
            default:
                result = super.insertCell(code, data, pos, reader);
        }
        return result;
    }

    /**
     * Reads len bytes as the buffer, then appends each '<'-prefixed piece that follows; when an
     * entry was cut at the end of the buffer, the piece's leading flags byte is dropped or the
     * entry is re-encoded, depending on whether the flags match.
     */
    public boolean loadData(char len, LittleEndianReader reader) {
        boolean passed = true;
        if (len > 0) {
            byte[] data = new byte[len];
            if (passed = BinaryIo.readBytes(reader, data, 0, len, true)) {
                this.data = new ByteBuilder().wrapBytes(data, len);
                IntHolder currentCell = new IntHolder(0);
                // Scanning starts at 8, past the header; the holders keep the entry count and
                // offset between pieces, so each scan resumes where the last one stopped.
                IntHolder reserverOffset = new IntHolder(8);
                while (CellValueCodec.readChar(reader) == '<') {
                    CharHolder cellOffset = new CharHolder((char)0);
                    ByteArrayHolder dataEntry = new ByteArrayHolder();
                    CharHolder dataWritten = new CharHolder((char)0);
                    if (!SpreadsheetWorkbook.readSizedBytes(reader, cellOffset, dataEntry, dataWritten)) {
                        return false;
                    }
                    // The cut-entry branch runs only when the scan did not finish and the entry
                    // start is not exactly 2 bytes before the end; in that case only the length
                    // field was stored, and the flags byte at the head of the piece is kept by
                    // appending it unchanged.
                    if (!scanEntries(currentCell, reserverOffset) && reserverOffset.getValue()+2 != this.data.getLength()) {
                        byte firstByte = ((byte[])this.data.buffer())[reserverOffset.getValue()+2];
                        BooleanHolder skip = new BooleanHolder(true);
                        // firstByte is the stored flags of the cut entry; secondByte is the
                        // piece's first byte when the entry is cut, so equal values mean both
                        // halves use the same encoding.
                        byte secondByte = readCellFlag(dataEntry.getBytes(), reserverOffset.getValue(), skip);
                        if (firstByte == secondByte) {
                            // When the entry was cut, the piece's flags byte is skipped and its
                            // remaining bytes continue the entry as they are.
                            char start = (char) (skip.getValue()?1:0);
                            BinaryIo.appendBytes(this.data, dataEntry.getBytes(), start, dataWritten.getValue()-start, 0);
                        } else {
                            // Different flags mean the stored part and the piece use different
                            // character widths or blocks, so the entry is rebuilt by mergeEntry.
                            mergeEntry(reserverOffset.getValue(), dataEntry.getBytes(), dataWritten.getValue());
                        }
                    } else {
                        BinaryIo.appendBytes(this.data, dataEntry.getBytes(), 0, dataWritten.getValue(), 0);
                    }
                    dataEntry.setBytes(null);
                }
            }
        }
        return passed;
    }

    public boolean moveSetting(int oldPos, int newPos) {
        int left = indexOf('\u0085');
        BinaryIo.moveElement(this.cells, oldPos+left, left+newPos);
        CellRecord3 peek = find('\u013d');
        if (peek != null) {
            ((IndexList) peek.getHandler()).move(oldPos, newPos);
        }
        return true;
    }

    // finds the setting whose formula equals value and maps its index to a row
    public boolean findSetting(TextString value, CharHolder newPos) {
        ObjectVector styles = BinaryIo.createCleared();
        collectSettings(styles);
        int cCount = BinaryIo.countOf(styles);
        // Integer.MAX_VALUE marks no match; the first setting whose formula equals value wins.
        int cat = Integer.MAX_VALUE;
        for (int i = 0; i < cCount; i++) {
            if (BinaryIo.equalsValue(((CfRuleSettings)((CellRecord3) BinaryIo.itemAt2(styles, i)).getHandler()).getFormula(), value)) {
                cat = i;
                break;
            }
        }
        // Only the temporary vector is cleared and released; the records stay in the list.
        BinaryIo.clearAll(styles);
        if (styles != null) { styles.release(); }
        boolean success = false;
        if (cat != Integer.MAX_VALUE) {
            // cat is an index here
            int entry = lookupRow(cat, true);
            if (entry != -1) {
                if (newPos != null) {
                    newPos.setValue((char) entry);
                }
                success = true;
            }
        }
        return success;
    }

    /**
     * Makes sure the second-char page record and the table exist, reports the table index for that
     * page in newPos, then finds or appends a '#' record holding name among those right after the
     * page record, and reports its 1-based place in groupStart.
     */
    public boolean addContent(TextString name, CharHolder newPos, IntHolder groupStart) {
        char ch = getSecondChar(true);
        if (ch != 0xFFFF) {
            CharMapTable table = null;
            CellRecord3 mapEntry = find('\u0017');
            if (mapEntry != null) {
                table = (CharMapTable) mapEntry.getHandler();
            } else {
                table = newRecord();
            }

            if (newPos != null) {
                newPos.setValue(table.lookupOrAdd(ch, true));
            }

            boolean foundEntry = false;
            int pos = indexOfAfter('\u01ae', ch);
            if (pos != -1) {
                // start is the first position after the page record, so groupStart counts from 1
                // there. Example: with the page at 20 and '#' records at 21 and 22, a match at 22
                // gives 2; no match inserts at 23 and gives 3.
                int start = ++pos;
                while (!foundEntry) {
                    CellRecord3 pageEntry = cellAt(pos);
                    if (pageEntry.getType() == '#') {
                        if (BinaryIo.isEqual(((TimeDataRecord)pageEntry.getHandler()).getContent(), name)) {
                            if (groupStart != null) {
                                groupStart.setValue(pos - start + 1);
                            }
                            foundEntry = true;
                        } else {
                            pos++;
                        }
                    } else {
                        break;
                    }
                }
                if (!foundEntry) {
                    TimeDataRecord keyRecord = new TimeDataRecord();
                    keyRecord.encodeContent(name);
                    insertRecord('#', keyRecord, pos);
                    if (groupStart != null) {
                        groupStart.setValue(pos - start + 1);
                    }
                    foundEntry = true;
                }
                return foundEntry;
            }
        }
        // false when no second char could be had or indexOfAfter found no page record.
        return false;
    }

    // walks the stored entries from dataPos; true once the declared count is reached or the data ends exactly
    public boolean scanEntries(IntHolder entry, IntHolder dataPos) {
        byte[] read = (byte[])data.buffer();
        int end = BinaryIo.usedLength(data);
        // The declared entry total is the 32-bit value in header bytes 4..7.
        int total = ((int)(read[4] & 0xFF)) + ((int)(read[5] & 0xFF) << 8) + ((int)(read[6] & 0xFF) << 16) + ((int)(read[7] & 0xFF) << 24);
        while (entry.getValue() < total) {
            // The flags byte at dataPos + 2 has to lie inside the data, and entryHeaderFits checks
            // the optional fields, before decodeCellSize may read them.
            if (dataPos.getValue()+2 < end && entryHeaderFits(read, dataPos.getValue(), end)) {
                char i = decodeCellSize(read, dataPos.getValue());
                if (dataPos.getValue()+i <= end) {
                    // An entry ending exactly at the data end returns true without advancing
                    // dataPos or the count. Example: entries of 8 and 10 bytes after the header
                    // end at 26, so the scan stops with dataPos 16 and the count 1.
                    if (dataPos.getValue()+i == end) {
                        return true;
                    }
                    if (entry != null) {
                        entry.setValue(entry.getValue() + 1);
                    }
                    if (dataPos != null) {
                        dataPos.setValue(dataPos.getValue() + i);
                    }
                } else {
                    // An entry running past the end leaves dataPos at its start, which is where
                    // loadData and mergeEntry work.
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean checkFormat(PaddingWriter writer) {
        boolean result = super.checkFormat(writer);
        if (result) {
            // The writer size before the settings are written is saved and written as an int once
            // they are done.
            int position = writer.size();
            int i = 0;
            ObjectVector items = BinaryIo.createCleared();
            collectSettings(items);
            int count = BinaryIo.countOf(items);
            for(int j = 0; j < count; j++) {
                CellRecord3 entry = (CellRecord3) BinaryIo.itemAt2(items, j);
                CfRuleSettings setting = (CfRuleSettings) entry.getHandler();
                int typeIndex = entry.getFlagCode(true);
                if (!(result = setting.tryApply(writer, typeIndex, this.parent.getSheetId(i++)))) {
                    break;
                }
            }
            BinaryIo.clearAll(items);
            if (items != null) {items.release();}
            writer.writeInt(position);
        }
        return result;
    }

    /**
     * Writes one chunk: a '<' marker when skipA is set, a 16-bit length, an optional flags byte
     * (only bit 0 kept) when skipB is set, and then type bytes of data from storageIndex; the type
     * argument is the byte count.
     */
    public boolean writeChunk(PaddingWriter writer, char type, int storageIndex, boolean skipA, boolean skipB, byte flags) {
        boolean result = true;
        byte[] data = (byte[])this.data.buffer();
        if (skipA) {
            result = BinaryIo.writeCharAlt(writer, '<');
        }
        if (result) {
            // The length written is one more than the byte count when a flags byte follows.
            if (BinaryIo.writeChar2(writer, (char)(type+(skipB ? 1 : 0)))) {
                if (skipB && !BinaryIo.writeByte(writer, (byte) (flags&0x01))) {
                    result = false;
                }
                if (result) {
                    result = BinaryIo.writeBytes(writer, data, storageIndex, type);
                }
            } else {
                result = false;
            }
        }

        return result;
    }

    @Override
    public boolean readFrom(ByteArrayReader reader) {
        boolean result = super.readFrom(reader);
        if (result) {
            buildIndex();
            findFirstSetChar();
        }
        return result;
    }

    @Override
    public boolean checkCell(CellRecord3 entry, FormatChar context, PaddingWriter writer) {
        return (entry.getType() == '\u00ff' ? writeData(writer) : super.checkCell(entry, context, writer));
    }

    public boolean insertSetting(XlsEnums.SheetType group, TextString name, int referencePos) {
        int oldPos = findFirstOpenTag() + referencePos;
        CfRuleSettings entry = new CfRuleSettings();
        entry.setAll(XlsEnums.SheetVisibility._hs_visible, group, name);
        insertRecord('\u0085', entry, oldPos);
        CellRecord3 extEntry = find('\u013d');
        if (extEntry != null) {
            ((IndexList) extEntry.getHandler()).insertAt(referencePos);
        }
        return true;
    }

    /**
     * Rebuilds the entry at pos, cut short at the end of data, into one buffer that joins its
     * stored bytes with the continuation piece entry; dataPos gets the output size and entryPos
     * how many bytes of entry were used.
     */
    public byte[] mergeBuffers(int pos, byte[] entry, char bufferSz, CharHolder dataPos, CharHolder entryPos) {
        byte[] isEntry = (byte[])data.buffer();
        int end = BinaryIo.usedLength(data);
        int i = (char) ((isEntry[pos] & 0xFF) + ((isEntry[pos + 1]&0xFF) << 8));
        byte flags = isEntry[pos+2];
        boolean hasWide = (flags & 0x01) != 0;
        boolean hasFormula = (flags & 0x04) != 0;
        boolean hasExtra = (flags & 0x08) != 0;
        // offset is the stored header size without the formula field: 3 bytes, plus 2 when an
        // extra count is present.
        int offset = 2+1+(hasExtra ? 2 : 0);
        int posRemaining = end-pos;
        byte entryFlags = 0;
        // a stored entry that is cut short takes the continuation's flags as well
        if(posRemaining < (char) (offset+(hasWide ? 2 : 1)*i+(hasFormula ? 4 : 0))) {
            entryFlags = entry[0];
        }
        boolean entryHasWide = (entryFlags & 0x01) != 0;
        boolean entryHasFormula = (entryFlags & 0x04) != 0;
        boolean entryHasExtra = (entryFlags & 0x08) != 0;
        char entryLast = 0;
        if (hasExtra) {
            entryLast = (char) ((isEntry[pos + 3] & 0xFF) + ((isEntry[pos + 3 + 1]&0xFF) << 8));
        }
        int entryVariable = 0;
        if (hasFormula) {
            entryVariable = (isEntry[pos+3+(hasExtra ? 2 : 0)] & 0xFF) + ((isEntry[pos+3+(hasExtra ? 2 : 0)+1]&0xFF) << 8) +
            ((isEntry[pos+3+(hasExtra ? 2 : 0)+2]&0xFF) << 16) +
            ((isEntry[pos+3+(hasExtra ? 2 : 0)+3]&0xFF) << 24);
        }
        // The merged flags are the union of both halves. Example: narrow stored characters joined
        // with a wide continuation are written two bytes each.
        boolean setWide = hasWide || entryHasWide;
        boolean setFormula = hasFormula || entryHasFormula;
        boolean setExtra = hasExtra || entryHasExtra;
        flags = (byte) ((setWide ? 0x01 : 0) | (setFormula ? 0x04 : 0) | (setExtra ? 0x08 : 0));

        if (dataPos != null ) {
            // The full size comes from the declared character count and the stored extra count and
            // formula length.
            dataPos.setValue(computeCellSize((char) i, flags, entryLast, entryVariable));
        }
        // Characters on hand are those stored after the header plus those in the piece after its
        // flags byte. Example: 6 stored narrow bytes with a plain header hold 3 characters, and a
        // 5-byte narrow piece adds 4, so 7.
        char newVariable = (char) ((char) ((posRemaining-2-1-(hasExtra ? 2 : 0)-(hasFormula ? 4 : 0))/(hasWide ? 2 : 1))
                + (bufferSz-1)/(entryHasWide ? 2 : 1));
        char size = computeCellSize(newVariable, flags, (char) 0, 0);
        // The output is sized to the smaller of the declared size and what the characters on hand
        // need.
        if (size < dataPos.getValue() && dataPos != null) {
            dataPos.setValue(size);
        }
        byte[] outBuffer = new byte[dataPos.getValue()];
        char datPos = 0;
        short temp = (short) i;
        outBuffer[datPos++] = (byte) (temp&0xFF);
        outBuffer[datPos++] = (byte) ((temp&0xFF00)>>>8);
        outBuffer[datPos++] = flags;
        // pos moves past the stored header fields as they are copied, so the loop below starts at
        // the first stored character.
        pos+=3;
        if (entryPos != null) {
            entryPos.setValue((char)0);
        }
        if (setExtra) {
            short lastConverted = (short) entryLast; /* CAST: char -> short */
            outBuffer[datPos++] = (byte) (lastConverted & 0xFF);
            outBuffer[datPos++] = (byte) ((lastConverted & 0xFF00) >>> 8);
            pos+=2;
        }
        if (setFormula) {
            outBuffer[datPos++] = (byte) (entryVariable & 0xFF);
            outBuffer[datPos++] = (byte) ((entryVariable & 0xFF00) >>> 8);
            outBuffer[datPos++] = (byte) ((entryVariable & 0xFF0000) >>> 16);
            outBuffer[datPos++] = (byte) ((entryVariable & 0xFF000000) >>> 24);
            pos+=4;
        }
        // characters still present in the stored entry
        for (; pos < end && i > 0; i--) {
            // Stored characters are read in the stored width and written in the merged width.
            char c = (char) (hasWide ? (isEntry[pos] & 0xFF) + ((isEntry[pos+1] & 0xFF) << 8) : (int) isEntry[pos]);
            if (setWide) {
                temp = (short) c; /* CAST: char -> short */
                outBuffer[datPos++] = (byte) (temp & 0xFF);
                outBuffer[datPos++] = (byte) ((temp & 0xFF00) >>> 8);
            } else {
                outBuffer[datPos++] = (byte) c;
            }
            pos+=(hasWide ? 2 : 1);
        }
        // the rest comes from the continuation buffer
        if (i > 0) {
            // Reading starts at 1 to skip the piece's flags byte; i still holds how many declared
            // characters are missing.
            char entryAt = (char) (entryPos.getValue() + 1);
            while (--i >= 0 && entryAt < bufferSz) {
                char c = (char) (entryHasWide ? (entry[entryAt] & 0xFF) + ((entry[entryAt+1] & 0xFF) << 8) : (int) entry[entryAt]);
                if (setWide) {
                    temp = (short) c; /* CAST: char -> short */
                    outBuffer[datPos++] = (byte) (temp & 0xFF);
                    outBuffer[datPos++] = (byte) ((temp & 0xFF00) >>> 8);
                } else {
                    outBuffer[datPos++] = (byte) c;
                }
                entryAt += (char) (entryHasWide ? 2 : 1);
            }
            if (entryPos != null) {
                entryPos.setValue(entryAt);
            }
        }

        // The extra and formula blocks are copied only when the piece has bytes left after the
        // characters.
        if (entryPos.getValue() < bufferSz) {
            if (setExtra) {
                // 4 bytes per extra item, matching computeCellSize.
                char extraLen = (char) (entryLast*2*2);
                ByteArrays.copyBytes(outBuffer, datPos, entry, entryPos.getValue(), extraLen);
                datPos += extraLen;
                if (entryPos != null) {
                    entryPos.setValue((char) (entryPos.getValue() + extraLen));
                }
            }

            if (setFormula) {
                // Formula bytes already stored come first; entryVariable is reduced by them, so
                // only the rest is taken from the piece.
                if (pos < end) {
                    int written = end-pos;
                    ByteArrays.copyBytes(outBuffer, datPos, isEntry, pos, written);
                    datPos += written;
                    entryVariable -= written;
                }
                if (entryVariable > 0) {
                    ByteArrays.copyBytes(outBuffer, datPos, entry, entryPos.getValue(), entryVariable);
                    if (entryPos != null) {
                        entryPos.setValue((char) (entryPos.getValue() + (char) entryVariable));
                    }
                }
            }
        }
        return outBuffer;
    }

    /**
     * Appends format to the end of the '1' run and returns its id: the run index, raised by one
     * from 4 up, so id 4 is never returned. Example: the fifth child, run index 4, gets id 5.
     */
    public char addChild(XfRecord format) {
        insertRecord('1', (XfRecord) (format == null ? null : format.retain()), childEnd+1);
        char lastEntry = (char) (childEnd - childStart);
        if (lastEntry >= 4) {
            lastEntry++;
        }
        return lastEntry;
    }

    public char getSecondChar(boolean createIfNeeded) {
        if (!secondCharCached) {
            secondChar = findSecondChar();
            secondCharCached = true;
        }
        if (secondChar == 0xFFFF && createIfNeeded) {
            secondChar = allocateSecondChar();
        }
        return secondChar;
    }

    public ColorRamp findColorRamp(char marker) {
        int eCount = BinaryIo.sizeOf(this.cells);
        int i = innerStart;
        if (i > 0) {
            while (i < eCount) {
                CellRecord3 childRecord = (CellRecord3) BinaryIo.itemAt2(this.cells, i);
                if (childRecord.getType() == '\u087d' &&
                        ((ColorRamp)childRecord.getHandler()).getMarker() == marker) {
                    return (ColorRamp) childRecord.getHandler();
                }
                i++;
            }
        }
        return null;
    }

    /**
     * When a '=' record exists, sets its diagonal style from parent.countLeadingHidden and its
     * right color to the number of sheets from parent.collectSheets whose isMarked is true.
     */
    public void updateSheetCounts() {
        CellRecord3 entry = find('=');
        if (entry != null) {
            LegacyBorderRecord glob = (LegacyBorderRecord) entry.getHandler();
            glob.setDiagonalStyle((char)parent.countLeadingHidden());
            ObjectVector files = BinaryIo.createCleared();
            parent.collectSheets(files);
            int fCount = BinaryIo.countOf(files);
            char count = 0;
            for (int i = 0; i < fCount; i++) {
                WorksheetFormat sheet = (WorksheetFormat) BinaryIo.itemAt2(files, i);
                if (sheet.isMarked()) {
                    count = (char)(count+1);
                }
            }
            BinaryIo.clearAll(files);
            if (files != null) { files.release();}

            glob.setRightColor(count);
        }
    }

    /**
     * Remaps single-row table entries as when a row moves from oldPos to newPos: the moved row
     * takes newPos and the rows between shift one step toward oldPos. Example: moving 2 to 5 maps
     * 2 to 5 and 3..5 to 2..4. Runs only when a first-char page exists.
     */
    public void moveRows(int oldPos, int newPos) {
        if (getFirstChar(false) != 0xFFFF) {
            CellRecord3 mapEntry = find('\u0017');
            if (mapEntry != null) {
                CharMapTable table = (CharMapTable) mapEntry.getHandler();
                char cBytes = table.getCount();
                for (char i = 0; i < cBytes; i++) {
                    CharHolder page = new CharHolder((char)0);
                    ShortHolder firstRow = new ShortHolder((short)0);
                    ShortHolder lastRow = new ShortHolder((short)0);
                    // Entries that getEntry cannot read, or that cover more than one row, are left
                    // alone.
                    if (!table.getEntry(i, page, firstRow, lastRow) || firstRow.getValue() != lastRow.getValue()) {
                        continue;
                    }
                    boolean update = false;
                    if (firstRow.getValue() == (short) oldPos) {
                        firstRow.setValue((short) newPos);
                        lastRow.setValue((short) newPos);
                        update = true;
                    } else if (oldPos < newPos && firstRow.getValue() > (short) oldPos &&
                            firstRow.getValue() <= (short) newPos) {
                        firstRow.setValue((short) (firstRow.getValue()-1));
                        lastRow.setValue((short) (lastRow.getValue()-1));
                        update = true;
                    } else if (oldPos > newPos && firstRow.getValue() < (short) oldPos &&
                            firstRow.getValue() >= (short) newPos) {
                        firstRow.setValue((short) (firstRow.getValue()+1));
                        lastRow.setValue((short) (lastRow.getValue()+1));
                        update = true;
                    }

                    if (update) {
                        table.setEntry(i, page.getValue(), firstRow.getValue(), lastRow.getValue());
                    }
                }
            }
        }
    }

    public void addAttribute(RichStringRecord attr) {
        insertRecord('\u041e', (RichStringRecord) (attr == null ? null : attr.retain()), attrEnd+1);
    }

    public boolean removeSetting(int oldPos) {
        int left = indexOf('\u0085');
        BinaryIo.removeAt(this.cells, left+oldPos, true);
        CellRecord3 extEntry = find('\u013d');
        if (extEntry != null) {
            ((IndexList) extEntry.getHandler()).removeAt(oldPos);
        }
        return true;
    }

    public boolean writeData(PaddingWriter writer) {
        boolean result = BinaryIo.writeCharAlt(writer, '\u00fc') && writeBlocks(writer);
        return result;

    }

    /**
     * Removes any '/' record; for a non-blank password for which encryptWithKey succeeds, inserts
     * a new '/' record and returns the salt bytes, otherwise returns null with the old record
     * already gone.
     */
    public byte[] setPassword(TextString password) {
        int i = indexOf('/');
        if (i != -1) {
            removeAt(i);
        }
        if (!BinaryIo.isBlank(password)) {
            ByteArrayHolder salt = new ByteArrayHolder();
            ByteArrayHolder hash = new ByteArrayHolder();
            ByteArrayHolder verifier = new ByteArrayHolder();
            if (BinaryIo.encryptWithKey(password, salt, hash, verifier)) {
                i = indexOf('\u0086');
                // Payload layout: three 16-bit values of 1 in bytes 0..5, then the salt, hash and
                // verifier at 16 bytes each from 6, 22 and 38, which fills all 54 bytes.
                byte[] data = new byte[54];
                short temp = 1;
                data[0] = (byte) (temp & 0xFF);
                data[1] = (byte) ((temp & 0xFF00) >>> 8);
                temp = 1;
                data[2] = (byte) (temp & 0xFF);
                data[3] = (byte) ((temp & 0xFF00) >>> 8);
                temp = 1;
                data[4] = (byte) (temp & 0xFF);
                data[5] = (byte) ((temp & 0xFF00) >>> 8);
                ByteArrays.copyBytes(data, 6, salt.getBytes(), 0, 16);
                ByteArrays.copyBytes(data, 22, hash.getBytes(), 0, 16);
                ByteArrays.copyBytes(data, 38, verifier.getBytes(), 0, 16);
                insertBytes('/', '6', data, (i != -1 ? i+1 : 1));
                byte[] encKey = salt.getBytes();
                hash.setBytes(null);
                verifier.setBytes(null);
                return encKey;
            }
        }
        return null;
    }

    /**
     * Decodes entry number offset through a reader bounded to that entry's decoded size; returns
     * null when offset is not below the header total. cellOffsets must have been filled by
     * buildIndex or appendPage.
     */
    public TextString readPageEntry(int offset) { 
        byte[] dataBytes = (byte[])data.buffer();
        int cellCount = (dataBytes[4]&0xFF) + ((dataBytes[5]&0xFF) << 8) +
            ((dataBytes[6]&0xFF) << 16) + ((dataBytes[7]&0xFF) << 24);
        TextString entry = null;
        if(offset < cellCount) {
            int start = cellOffsets[offset];
            ByteArrayReader reader = new ByteArrayReader(dataBytes,
                    start, decodeCellSize(dataBytes, start), false);
            entry = ShapeConverter.readCharString(true, reader);
            reader.release();
        }
        return entry;
    }

    public XfRecord getChildAt(char childPos) {
        // Undoes the id gap that addChild leaves: ids above 4 step back by one, so id 5 reads run
        // index 4.
        int truePos = childPos > 4 ? childPos - 1 : childPos;
        int eCount = BinaryIo.sizeOf(this.cells);
        char eSeen = 0;
        for (int i = childStart; i < eCount; i++) {
            CellRecord3 entry = (CellRecord3) BinaryIo.itemAt2(this.cells, i);
            if (entry.getType() == '1') {
                if (eSeen++ == truePos) {
                    return (XfRecord) entry.getHandler();
                }
            } else {
                break;
            }
        }
        return null;
    }

    // writes the data in chunks of at most limit bytes, then the block index
    public boolean writeBlocks(PaddingWriter writer){
        if (data != null) {
            byte[] src = (byte[])this.data.buffer();
            int dataSize = BinaryIo.usedLength(data);
            // No chunk may be larger than limit bytes; entries that do not fit are split across
            // chunks.
            char limit = 8223;
            int firstLimit = writer.size();
            // firstLimit follows the stream position of the current chunk: writer.size() less
            // baseOffset, and for the first chunk 2 more bytes.
            firstLimit = firstLimit-2-baseOffset();
            int total = (src[4]&0xFF) + ((src[5]&0xFF) << 8) +
                ((src[6]&0xFF) << 16) + ((src[7]&0xFF) << 24);
            // One index block per blockSize entries, with at least 8 per block. Example: 2000
            // entries give 2000/128 + 1 = 16, so 125 blocks and a 1002-byte index; 100 entries
            // give 8, so 13 blocks.
            int perBlock = total/128+1;
            char blockSize = (char) (perBlock <= 8 ? 8 : perBlock);
            int blockTotal = (total+blockSize-1)/blockSize;
            int blocksLength = blockTotal*8+2;

            byte[] blocks = new byte[blocksLength];
            short block = (short) blockSize; /* CAST: char -> short */
            blocks[0] = (byte) (block&0xFF);
            blocks[1] = (byte) ((block&0xFF00)>>>8);
            boolean firstChunk = true;
            boolean result = true;
            int gCount = 0;
            int chunkStart = 0;
            char pending = 0;
            boolean continuation = false;
            byte flags = 0x00;
            boolean nextContinuation = false;
            // Counting starts at 8, so the header is written as part of the first chunk.
            char currentCount = 8;
            int setOffset = 2;
            boolean completed;
            do {
                // At the start of each block of entries, its 8-byte index item is filled in: the
                // stream position firstLimit + currentCount + 4, the in-chunk offset currentCount
                // + 4 as 16 bits, and 2 zero bytes.
                if (blockTotal > 0 && (gCount % blockSize == 0)) {
                    int currentLength = currentCount + 4;
                    int footerLocation = currentLength + firstLimit;
                    blocks[setOffset++] = (byte) (footerLocation&0xFF);
                    blocks[setOffset++] = (byte) ((footerLocation&0xFF00)>>>8);
                    blocks[setOffset++] = (byte) ((footerLocation&0xFF0000)>>>16);
                    blocks[setOffset++] = (byte) ((footerLocation&0xFF000000)>>>24);
                    short limit2 = (short) currentLength; /* CAST: int -> short */
                    blocks[setOffset++] = (byte) (limit2&0xFF);
                    blocks[setOffset++] = (byte) ((limit2&0xFF00)>>>8);
                    blocks[setOffset++] = 0;
                    blocks[setOffset++] = 0;
                }
                if (currentCount < dataSize) {
                    // pending is the full size of the entry that starts next.
                    pending = decodeCellSize(src, chunkStart+currentCount);
                }
                int total2 = currentCount+pending;

                boolean isSplit;
                if (total2 <= limit) {
                    currentCount = (char) total2;
                    pending = 0;
                    completed = true;
                    // A chunk is flushed when less than 9 bytes of room remain or all data has
                    // been counted.
                    isSplit = !(limit-currentCount >= 9 && dataSize != currentCount);
                } else {
                    completed = true;
                    // room is the largest odd number not above the space left. Example: 10 bytes
                    // left give 9, and 11 give 11.
                    char room = (char) (((limit-currentCount-1) & 0xFFFE)+1);
                    // With at least 9 bytes of room, the entry is split: its flags byte, taken
                    // from its start at currentCount - room, is saved for the continuation chunk.
                    // With less room, the whole entry moves to the next chunk, which gets no flags
                    // byte.
                    if (room >= 9) {
                        currentCount += room;
                        flags = (byte) (src[chunkStart+2+currentCount-room] & 0x0F);
                        pending -= room;
                        isSplit = true;
                        nextContinuation = true;
                    } else {
                        nextContinuation = false;
                        isSplit = true;
                    }
                }

                while (isSplit) {
                    // All chunks after the first start with '<', and continuation chunks carry the
                    // saved flags byte.
                    result = result && writeChunk(writer, currentCount, chunkStart, !firstChunk, continuation, flags);
                    firstLimit = writer.size();
                    firstLimit = firstLimit-baseOffset();
                    chunkStart+=currentCount;
                    dataSize-=currentCount;

                    // A remainder of limit or more fills a chunk of limit - 1 bytes, leaving room
                    // for the flags byte, and the loop keeps splitting.
                    if (pending >= limit) {
                        currentCount = (char) (limit-1);
                        pending-=currentCount;
                        continuation = nextContinuation;
                        nextContinuation = true;
                    } else {
                        // A smaller remainder starts the next chunk and counting goes on with the
                        // following entries.
                        currentCount = pending;
                        continuation = nextContinuation;
                        pending = 0;
                        isSplit = false;
                        nextContinuation = false;
                    }
                    firstChunk = false;
                }
                gCount++;
            } while (result && gCount < total && dataSize > 0);
            
            if (result) {
                result = BinaryIo.writeCharAlt(writer, '\u00ff')
                        && BinaryIo.writeChar2(writer, (char) blocksLength)
                        && BinaryIo.writeBytes(writer, blocks, 0, blocksLength)
                        && completed;
            }
            return result;
        }
        // Without a buffer nothing is written and true is returned.
        return true;
    }

    public char allocateFirstChar() {
        int a = countAll('\u01ae');
        int pos;
        char data;
        if (a > 0) {
            pos = indexOfAfter('\u01ae', a-1);
            data = (char) a;
            pos++;
        } else {
            pos = indexOf('\u008c');
            data = 0;
            pos++;
        }
        ExtendedStringRecord stringValue = new ExtendedStringRecord();
        stringValue.setCompactDefaults();
        insertRecord('\u01ae', stringValue, pos);
        return data;
    }

    public TextString getColumnValueAt(int index) {
        // index counts from 1, because findAfter gets index - 1, the zero-based form
        // findFirstSetChar passes.
        CellRecord3 mapEntry = findAfter('\u0018', index-1);
        TextString value = null;
        if (mapEntry != null) {
            FormatRecord2 labelRecord = (FormatRecord2) mapEntry.getHandler();
            value = labelRecord.getText();
            value = BinaryIo.toOperand(value, false, FormatConstants.TriState._invalid_bool);
        }
        return value;
    }

    public char findFirstSetChar() {
        int a = countAll('\u01ae');
        char pos;
        boolean found = false;
        pos = 0xFFFF;
        for (int i = 0; !found && i < a; i++) {
            CellRecord3 mapEntry = findAfter('\u01ae', i);
            if (((ExtendedStringRecord) mapEntry.getHandler()).hasWideFlag()) {
                found = true;
                pos = (char) i;
            }
        }
        return pos;
    }

    /**
     * Moves every table row bound at or above index up by one. Example: inserting at 3 turns 2..4
     * into 2..5 and 3..3 into 4..4. Runs only when a first-char page exists.
     */
    public void insertRow(int index) {
        if (getFirstChar(false) != 0xFFFF) {
            CellRecord3 mapEntry = find('\u0017');
            if (mapEntry != null) {
                CharMapTable table = (CharMapTable) mapEntry.getHandler();
                char cBytes = table.getCount();
                for (char i = 0; i < cBytes; i++) {
                    CharHolder page = new CharHolder((char)0);
                    ShortHolder firstRow = new ShortHolder((short)0);
                    ShortHolder lastRow = new ShortHolder((short)0);
                    if (!table.getEntry(i, page, firstRow, lastRow)) {
                        continue;
                    }
                    boolean update = false;
                    if (firstRow.getValue() >= (short) index) {
                        firstRow.setValue((short) (firstRow.getValue()+1));
                        update = true;
                    }
                    if (lastRow.getValue() >= (short) index) {
                        lastRow.setValue((short) (lastRow.getValue()+1));
                        update = true;
                    }
                    if (update) {
                        table.setEntry(i, page.getValue(), firstRow.getValue(), lastRow.getValue());
                    }
                }
            }
        }
    }

    /**
     * Same placement and return value as allocateFirstChar, but the new record gets wide defaults.
     */
    public char allocateSecondChar() {
        int a = countAll('\u01ae');
        int pos;
        char data;
        if (a > 0) {
            pos = indexOfAfter('\u01ae', a-1);
            data = (char) a;
            pos++;
        } else {
            pos = indexOf('\u008c');
            data = 0;
            pos++;
        }
        ExtendedStringRecord stringValue = new ExtendedStringRecord();
        stringValue.setWideDefaults();
        insertRecord('\u01ae', stringValue, pos);
        return data;
    }

    /**
     * Moves every row bound at or above oldPos down by one, then passes the last entry that
     * covered only oldPos to table.addEntry. Example: deleting 3 turns 3..3 into 2..2 and
     * remembers it, 5..6 into 4..5, and 1..3 into 1..2.
     */
    public void deleteRow(int oldPos) {
        if (getFirstChar(false) != 0xFFFF) {
            CellRecord3 mapEntry = find('\u0017');
            if (mapEntry != null) {
                CharMapTable table = (CharMapTable) mapEntry.getHandler();
                char cBytes = table.getCount();
                char extra = 0xFFFF;
                for (char i = 0; i < cBytes; i++) {
                    CharHolder page = new CharHolder((char)0);
                    ShortHolder firstRow = new ShortHolder((short)0);
                    ShortHolder lastRow = new ShortHolder((short)0);
                    if (!table.getEntry(i, page, firstRow, lastRow)) {
                        continue;
                    }
                    boolean update = false;
                    // The match is checked before the decrement below, against the original
                    // bounds; with several matches, only the last index is kept.
                    if ((short) firstRow.getValue() == (short) oldPos &&
                            lastRow.getValue() == (short) oldPos) {
                        extra = i;
                    }
                    if (firstRow.getValue() >= (short) oldPos) {
                        firstRow.setValue((short) (firstRow.getValue()-1));
                        update = true;
                    }
                    if (lastRow.getValue() >= (short) oldPos) {
                        lastRow.setValue((short) (lastRow.getValue()-1));
                        update = true;
                    }
                    if (update) {
                        table.setEntry(i, page.getValue(), firstRow.getValue(), lastRow.getValue());
                    }
                }
                if (extra != 0xFFFF) {
                    table.addEntry(extra);
                }
            }
        }
    }

    public char findSecondChar() {
        int a = countAll('\u01ae');
        char pos;
        boolean found = false;
        pos = 0xFFFF;
        for (int i = 0; !found && i < a; i++) {
            CellRecord3 mapEntry = findAfter('\u01ae', i);
            if (((ExtendedStringRecord) mapEntry.getHandler()).isPhoneticFormat()) {
                found = true;
                pos = (char) i;
            }
        }
        return pos;
    }

    @Override
    public void clearEffects() {
        super.clearEffects();
        // Keeps the first '=' record and removes the run that starts at the second; each removal
        // shifts the next record into pos, so pos stays fixed.
        int pos = indexOfAfter('=', 1);
        if (pos != -1) {
            while (cellAt(pos).getType() == '=') {
                removeAt(pos);
            }
        }
    }

    public void buildIndex() {
        // Without loaded data, the buffer starts as an 8-byte all-zero header, a total of zero
        // entries.
        if (data == null) {
            data = new ByteBuilder();
            byte[] fillers = new byte[8];
            ByteArrays.clear(fillers, 0,  8);
            BinaryIo.appendBytes(data, fillers, 0, 8, 0);
        }
        byte[] byteBuffer = (byte[]) data.buffer();

        int end = BinaryIo.usedLength(data);
        int cellId;
        int offset = 8;
        int last = 8;
        int cellCount = ((int)(byteBuffer[4] & 0xFF)) + (((int)(byteBuffer[5] & 0xFF)) << 8) +
            (((int)(byteBuffer[6] & 0xFF)) << 16) + (((int)(byteBuffer[7] & 0xFF)) << 24);
        // every entry takes at least three bytes, so the data cannot hold more starts than this
        int maxCells = end > offset ? (end - offset + 2) / 3 : 0;
        // Example: 12 bytes after the header allow at most (12 + 2) / 3 = 4 entries, the ceiling
        // of 12 / 3.
        int capacity = Math.min(cellCount, maxCells);
        // The array is never empty, so appendPage has a length to grow from.
        this.cellCount = capacity > 0 ? capacity : 1;
        cellOffsets = new int[this.cellCount];
        // record where each entry starts; if the data ends early, shrink the count and drop the incomplete tail
        for (cellId = 0; cellId < cellCount; cellId++) {
            if (offset >= end || cellId >= cellOffsets.length || !entryHeaderFits(byteBuffer, offset, end)
                    || offset + decodeCellSize(byteBuffer, offset) > end) {
                // The header total is rewritten to the number of entries indexed so far, and data
                // is cut back to the end of the last complete entry. Example: a total of 5 with
                // three whole entries and half a fourth becomes 3.
                byteBuffer[4] = (byte) (cellId & 0xFF);
                byteBuffer[5] = (byte) ((cellId & 0xFF00) >>> 8);
                byteBuffer[6] = (byte) ((cellId & 0xFF0000) >>> 16);
                byteBuffer[7] = (byte) ((cellId & 0xFF000000) >>> 24);
                data.truncate(last);
                break;
            }
            cellOffsets[cellId] = offset;
            offset+=decodeCellSize(byteBuffer, offset);
            last = offset;
        }
    }

    /**
     * Checks that the 3 fixed header bytes and the extra-count and formula-length fields named by
     * the flags lie within both end and the array, so decodeCellSize can read them. Example: flags
     * 0x0C need 3 + 2 + 4 = 9 bytes.
     */
    private boolean entryHeaderFits(byte[] bytes, int offset, int end) {
        if (offset < 0 || offset + 3 > end || offset + 3 > bytes.length) {
            return false;
        }
        byte flags = bytes[offset+2];
        int headerSize = 3 + ((flags & 0x08) != 0 ? 2 : 0) + ((flags & 0x04) != 0 ? 4 : 0);
        return offset + headerSize <= end && offset + headerSize <= bytes.length;
    }

    // called to get the current cell which is being used
    public TileRecord getCurrentCell() {
        // With openTagOffset at 0 this reads list position 0, and null comes back unless that
        // handler is a TileRecord.
        CellRecord3 entry = (CellRecord3) BinaryIo.itemAt2(this.cells, openTagOffset);
        TileRecord cell;
        if (entry.getHandler() instanceof TileRecord) {
            cell = (TileRecord) entry.getHandler();
        } else {
            cell = null;
        }
        return cell;
    }

    @Override
    public void onDealloc() {
        if (data != null) {
            data.release();
            data = null;
        }
        // Dropping the index with the buffer keeps later readers from using offsets into a
        // released buffer.
        cellOffsets = null;
    }

    public boolean fillFirstChild() {
        TileRecord cell = getCurrentCell();
        boolean passed = false;
        if (cell != null) {
            passed = true;
            int end = endOffset;
            int start = startOffset;

            cell.setMarker((char) (end - start + 1));
            int entry = cell.getCount();

            FormatChar context = new FormatChar();
            entry = findRowMatch(context, end, entry);
            context.release();

            cell.setCount(entry);
        }
        return passed;
    }

    /**
     * Recomputes the tile from scratch: the marker is the run length and the count is the hash of
     * every record from startOffset to endOffset in order, starting at 0. Example: a run at 10..12
     * gives marker 3 and three hashed records.
     */
    public boolean fillAllChildren() {
        TileRecord cell = getCurrentCell();
        boolean passed = false;
        int entry = 0;
        if (cell != null) {
            passed = true;
            int end = endOffset;
            int start = startOffset;

            cell.setMarker((char) (end - start + 1));

            FormatChar context = new FormatChar();
            for (int i = start; i <= end; i++) {
                entry = findRowMatch(context, i, entry);
            }
            context.release();

            cell.setCount(entry);
        }
        return passed;
    }

    public char nextAttributeId() {
        if (nextId == 0) {
            nextId = 164;
            int eCount = BinaryIo.sizeOf(this.cells);
            for (int i = attrStart; i < eCount; i++) {
                CellRecord3 entry = (CellRecord3) BinaryIo.itemAt2(this.cells, i);
                if (entry.getType() == '\u041e') {
                    nextId = MathUtil.max(nextId, (char)(((RichStringRecord)
                                    entry.getHandler()).header.charValue+1));
                } else {
                    break;
                }
            }
        }

        return nextId++;
    }

    /**
     * Returns the position of the first record whose type is in the listed set, or 0 when none
     * matches, so a match at position 0 looks the same as no match.
     */
    public int findFirstOpenTag() {
        int cQuant = BinaryIo.countOf(this.cells);
        int oTag = 0;
        for (int i = 0; i < cQuant; i++) {
            char type = ((CellRecord3) BinaryIo.itemAt2(this.cells, i)).getType();
            if (type == '\u0085' || type == '\u0884' || type == '\u0885' || type == '\u0886' || type == '\u0887'
                    || type == '\u0888' || type == '\u0889' || type == '\u088a' || type == '\u089a'
                    || type == '\u08a3' || type == '\u008c') {
                oTag = i;
                break;
            }
        }
        return oTag;
    }

    /**
     * Stream offset of the writer's first byte. These are the workbook's global records, the first
     * substream of the Workbook stream, which is written from the start of its writer.
     */
    public int baseOffset() {
        // writeBlocks subtracts this from writer.size(), so with zero the block index positions
        // are writer sizes.
        return 0;
    }
}
