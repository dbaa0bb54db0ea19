package com.valroro.o2.formula;



import com.valroro.o2.xml.ByteArrays;

import com.valroro.collect.ByteArrayData;
import com.valroro.collect.ByteArrayHolder;
import com.valroro.collect.ByteBuilder;
import com.valroro.collect.CharHolder;
import com.valroro.collect.EditableString;
import com.valroro.collect.IntHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ColorValue;
import com.valroro.o2.xml.DataBlockWriter;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.ResourceCache;
import com.valroro.collect.*;
import com.valroro.o2.formula.util.*;

public class DocumentText extends RefCounted {
    public ResourceCache bookmarks2 = null;
    public DrawingGroup drawingGroup = null;
    public boolean wideChars = false;
    public byte[] buffer = null;
    public int charCount = 0;
    public int textOffset = 0;
    public LayoutState bitmap = null;
    public FrameState charFormats = null;
    public ObjectVector textBuffer = null;
    public CharMap cellBlocks = null;
    public SpanIndex drawingGroup2 = null;
    public CursorState cursorState = null;
    public ItemTable boundsB = null;
    public MetricsTable filterState = null;
    public ByteBuilder byteStream = null;
    public FieldState blipStore = null;
    public IndexTable recordTable = null;
    public IndexTable colIndex = null;
    public IndexTable alignTable = null;
    public BookmarkTable bookmarks3 = null;

    // Applies the property to every run overlapping the range, splitting runs at the range edges.
    public void updateRuns(int chunkStart, int chunkSize, char blockType, byte[] data, char dataLen) {
        if (chunkStart < this.charCount) {
            if (chunkStart + chunkSize >= this.charCount) {
                chunkSize = this.charCount - chunkStart;
            }
            if (chunkSize > 0) {
                int rangeStart = baseOffset() + (chunkStart * (!this.wideChars ? 1 : 2));
                int rangeEnd = rangeStart + (chunkSize * (!this.wideChars ? 1 : 2));
                int spanIndex = BinaryIo.sizeOf((ObjectList) this.drawingGroup2.spans);
                while (true) {
                    spanIndex--;
                    if (spanIndex >= 0) {
                        Span run = (Span) BinaryIo.itemAt2(this.drawingGroup2.spans, spanIndex);
                        if (run.start < rangeEnd && run.end > rangeStart) {
                            int runIndex = BinaryIo.sizeOf((ObjectList) run.runs);
                            while (true) {
                                runIndex--;
                                if (runIndex >= 0) {
                                    Run sub = (Run) BinaryIo.itemAt2(run.runs, runIndex);
                                    if (sub.start < rangeEnd && sub.end > rangeStart) {
                                        if (sub.end > rangeEnd) {
                                            ensureRunBoundary(this.drawingGroup2, spanIndex, runIndex, rangeEnd);
                                        }
                                        if (sub.start < rangeStart) {
                                            sub = ensureRunBoundary(this.drawingGroup2, spanIndex, runIndex, rangeStart);
                                        }
                                        CharPropWriter.setEntryData(sub, blockType, data, dataLen);
                                    }
                                } else {
                                    break;
                                }
                            }
                        }
                    } else {
                        return;
                    }
                }
            }
        }
    }

    public void setTwipsValue(int chunkStart, int chunkSize, double value) {
        if (value == 0.0d) {
            setCharInRange(chunkStart, chunkSize, '\u4a43');
            setCharInRange(chunkStart, chunkSize, '\u4a61');
            return;
        }
        char val = (char) ((int) (value * 2.0d));
        setTwoCharsInRange(chunkStart, chunkSize, '\u4a43', val);
        setTwoCharsInRange(chunkStart, chunkSize, '\u4a61', val);
    }

    public void setLineSpacing(int chunkStart, int chunkSize, double value, DocFormatTypes.LineSpacingRule spacing) {
        double val;
        if (value > 0.0d) {
            LineSpacing lineSpacing = new LineSpacing();
            switch (spacing) {
                case _line_spacing_multiplier:
                    double val2 = value * 240.0d;
                    if (val2 < 0.0d) {
                        val = val2 - 0.5d;
                    } else {
                        val = val2 + 0.5d;
                    }
                    lineSpacing.low = (char) ((int) val);
                    break;
                case _line_spacing_exact:
                    lineSpacing.low = (char) ((int) (65536.0d - value));
                    break;
                case _line_spacing_at_least:
                    lineSpacing.low = (char) ((int) value);
                    break;
                default:
                    break;
            }
            lineSpacing.high = spacing == DocFormatTypes.LineSpacingRule._line_spacing_multiplier ? (char) 1 : (char) 0;
            applyRunPropertyInt(chunkStart, chunkSize, '\u6412', lineSpacing.getValue());
            lineSpacing.release();
            return;
        }
        replaceChars(chunkStart, chunkSize, '\u6412');
    }

    public void insertCharCode(int cursor, int size, int ch) {
        clearRunsAt(getBaseIndex() + cursor, size, ch);
        this.bitmap.textLength += size;
    }

    public void insertFormatted(int cursor, int size, int sourceSpan, int insertSpan) {
        insertBlankLines(cursor, size, sourceSpan, insertSpan, false);
    }

    public void insertFlaggedRange(int cursor, int size, int row, int col, char defWidth) {
        setCellWidthRaw(cursor, size, row, col, BorderEnums.WidthType.ftsDxa, defWidth, true);
    }

    public void applyListNumbering(int cursor, int size, int depth, int columns, int rows, boolean putNewlineAtFirst, boolean reuseTable) {
        int base = baseOffset() + ((this.wideChars ? 2 : 1) * cursor);
        int width = (this.wideChars ? 2 : 1) * size;
        IntHolder posHolder = new IntHolder(0);
        IntHolder endHolder = new IntHolder(0);
        findSection(cursor + size, posHolder, endHolder);
        SectionInfo section = (SectionInfo) ensureParagraphBoundary(this.cellBlocks, posHolder.getValue(), endHolder.getValue(), width + base);
        int index = putNewlineAtFirst ? 1 : 0;
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < columns; c++) {
                int runOffset = (this.wideChars ? 2 : 1) * index;
                findSection(cursor + index, posHolder, endHolder);
                ObjectVector list = ((SectionInfo) ensureParagraphBoundary(this.cellBlocks, posHolder.getValue(), endHolder.getValue(), runOffset + base)).properties;
                BinaryIo.clearAll(list);
                BinaryIo.insertItem(list, new CharProp().setByte('\u2416', (byte) 1), false);
                BinaryIo.insertItem(list, new CharProp().setInt('\u6649', depth), false);
                if (depth > 1) {
                    BinaryIo.insertItem(list, new CharProp().setByte('\u244b', (byte) 1), false);
                }
                index++;
                if (!reuseTable && c == columns - 1) {
                    int runOffset2 = (this.wideChars ? 2 : 1) * index;
                    findSection(cursor + index, posHolder, endHolder);
                    CharPropWriter.writeTableProperties((SectionInfo) ensureParagraphBoundary(this.cellBlocks, posHolder.getValue(), endHolder.getValue(), runOffset2 + base), depth, columns);
                    index++;
                }
            }
        }
    }

    public void setCellWidth(int row, int fromCol, int toCol, int cellIndex, BorderEnums.WidthType widthType, char width) {
        setCellWidthRaw(row, fromCol, toCol, cellIndex, widthType, width, false);
    }

    public void setCellWidthRaw(int row, int fromCol, int toCol, int cellIndex, BorderEnums.WidthType widthType, char width, boolean allowNegative) {
        int pos = findNextLineBreak(row, fromCol, toCol);
        int span = countLineBreaks(pos, fromCol);
        int end = findLineEnd(pos, fromCol, span);
        IntHolder posHolder2 = new IntHolder(0);
        IntHolder endHolder = new IntHolder(0);
        SectionInfo previousSection = findSection(end, posHolder2, endHolder);
        CharProp item = previousSection.findProp('\ud608');
        ColumnWidths table = new ColumnWidths();
        if (item != null) {
            table.readFrom(item.toBytes(), item.encodedSize());
            if (table.count > cellIndex && widthType == BorderEnums.WidthType.ftsDxa) {
                int next = cellIndex + 1;
                short delta = (short) (table.offsets[next] - table.offsets[cellIndex]);
                short diff = (short) (width - delta);
                if (diff != 0) {
                    while (next <= table.count) {
                        table.offsets[next] = (short) (table.offsets[next] + diff);
                        next++;
                    }
                }
            }
        } else {
            item = new CharProp();
            item.header = '\ud608';
            BinaryIo.insertItem(previousSection.properties, item, false);
            table.count = '\u0000';
            table.offsets = new short[1];
            table.offsets[0] = 0;
        }
        while (table.count < span) {
            CellEntry entry = new CellEntry();
            entry.header.widthType = BorderEnums.WidthType.ftsAuto;
            entry.segmentCount = '\u0000';
            short offset = table.offsets[table.count];
            table.addEntry(offset, offset, entry);
        }
        if (!allowNegative && BinaryIo.sizeOf((ObjectList) table.entries) > cellIndex) {
            CellEntry entry2 = (CellEntry) BinaryIo.itemAt2(table.entries, cellIndex);
            entry2.header.widthType = widthType;
            entry2.segmentCount = width;
        }
        char length = table.sizeInBytes();
        byte[] buffer = new byte[length];
        table.writeTo(buffer);
        item.assignRaw(buffer, length);
        table.release();
    }

    public void setBorderColors(int row, int fromCol, int toCol, int cellIndex, ShadingSpec shading) {
        int pos = findNextLineBreak(row, fromCol, toCol);
        int span = countLineBreaks(pos, fromCol);
        int end = findLineEnd(pos, fromCol, span);
        char pattern = '\u0000';
        SectionInfo previousSection = findSection(end, new IntHolder(0), new IntHolder(0));
        ByteRecord record = new ByteRecord();
        ByteArrayHolder dataHolder = new ByteArrayHolder();
        CharHolder lenHolder = new CharHolder('\u0000');
        if (CharPropWriter.findCharInto(previousSection, '\ud670', dataHolder, lenHolder)) {
            record.readFrom(dataHolder.getBytes(), lenHolder.getValue());
            dataHolder.setBytes(null);
        }
        while (BinaryIo.sizeOf((ObjectList) record.entries) < span) {
            record.add(-16777216, -16777216, '\u0000');
        }
        int rightColor = -16777216;
        int size = BinaryIo.sizeOf((ObjectList) record.entries);
        int index = cellIndex >= size ? size - 1 : cellIndex;
        BorderProps props = (BorderProps) BinaryIo.itemAt2(record.entries, index);
        int leftColor = -1;
        if (shading != null) {
            ColorValue leftColorValue = shading.getLeftBorder();
            if (leftColorValue != null && !leftColorValue.isEmpty()) {
                int lowBytes = (char) (leftColorValue.getValue() >>> 24 & 0xff) | (char) (leftColorValue.getValue() >>> 16 & 0xff) << 8;
                leftColor = (char) (leftColorValue.getValue() >>> 8 & 0xff) << 16 | lowBytes;
            } else {
                leftColor = -16777216;
            }
            ColorValue rightColorValue = shading.getRightBorder();
            if (rightColorValue != null && !rightColorValue.isEmpty()) {
                rightColor = (char) (rightColorValue.getValue() >>> 24 & 0xff) | (char) (rightColorValue.getValue() >>> 16 & 0xff) << 8
                        | (char) (rightColorValue.getValue() >>> 8 & 0xff) << 16;
            }
            pattern = ColorCodec.patternCode(shading.getKind());
        } else {
            rightColor = -1;
        }
        props.fillColor = leftColor;
        props.lineColor = rightColor;
        props.alphaFlags = pattern;
        char length = record.charLength();
        byte[] buffer = new byte[length];
        record.writeTo(buffer);
        CharPropWriter.setEntryData(previousSection, '\ud670', buffer, length);
        record.release();
    }

    public void insertBlankLines(int offset, int depth, int columns, int rows, boolean putNewlineAtFirst) {
        if (offset > this.bitmap.textLength) {
            offset = this.bitmap.textLength;
        }
        IntHolder spanHolder = new IntHolder(0);
        insertChars(buildRowText(depth, columns, rows, putNewlineAtFirst, spanHolder), spanHolder.getValue(), true, offset);
        insertCharCode(offset, spanHolder.getValue(), 12);
        applyListNumbering(offset, spanHolder.getValue(), depth, columns, rows, putNewlineAtFirst, false);
    }

    public void setRowHeight(int row, int fromCol, int toCol, short height) {
        int pos = findNextLineBreak(row, fromCol, toCol);
        int span = countLineBreaks(pos, fromCol);
        int end = findLineEnd(pos, fromCol, span);
        applyRunPropertyChars(end, 1, '\u9407', (char) height);
    }

    public void setRowFlag(int row, int fromCol, int toCol, boolean flag) {
        int span;
        int end;
        for (int i = 0; i < toCol; i++) {
            int pos = findNextLineBreak(row, fromCol, i);
            span = countLineBreaks(pos, fromCol);
            end = findLineEnd(pos, fromCol, span);
            applyRunPropertyChars(end, 1, '\u560b', (char) (flag ? 1 : 0));
        }
    }

    public void setHighlightColor(int chunkStart, int chunkSize, TextString color) {
        if (!BinaryIo.isBlank(color)) {
            char index = (char) fontIndex(color);
            setTwoCharsInRange(chunkStart, chunkSize, '\u4a4f', index);
            setTwoCharsInRange(chunkStart, chunkSize, '\u4a51', index);
            return;
        }
        setCharInRange(chunkStart, chunkSize, '\u4a4f');
        setCharInRange(chunkStart, chunkSize, '\u4a51');
    }

    public void applyTableStyle(int chunkStart, int chunkSize, ColorValue color) {
    }

    public void applyToTableCells(int chunkStart, int chunkSize, CellRange2 cell) {
        ParagraphBlock table = (ParagraphBlock) BinaryIo.itemAt((ObjectList) this.blipStore.blocks, 0);
        if (table != null) {
            int i = BinaryIo.sizeOf((ObjectList) table.content.shapes.items);
            while (true) {
                i--;
                if (i >= 0) {
                    ElementRef elementRef = (ElementRef) BinaryIo.itemAt2(table.content.shapes.items, i);
                    incrementShapeRefs(chunkStart, chunkSize, elementRef, cell);
                } else {
                    return;
                }
            }
        }
    }

    public void setFontProperties(int chunkStart, int chunkSize, StyleHolder font) {
        StyleRef ref = font.getRef();
        StyleValue styleValue = (StyleValue) ref.getValue();
        if (styleValue == null) {
            resolveStyle(ref);
            styleValue = (StyleValue) ref.getValue();
        }
        applyRunPropertyInt(chunkStart, chunkSize, '\u460b', styleValue.getCode());
        applyCharFormat(chunkStart, chunkSize, pickBreakChar(false));
    }

    public void setJustification(int chunkStart, int chunkSize, FormatEnums.UnderlineType justification) {
        setTwoCharsInRange(chunkStart, chunkSize, '\u2a3e', ColorCodec.alignmentCode(justification));
    }

    public void removeBookmark(int bookmarkId, int bookmarkRef, PropertyValue bookmarkIndex) {
        int id = this.bookmarks3.indexOf(bookmarkId, true);
        if (id == -1) {
            return;
        }
        this.bookmarks3.setEntry(id, 0);
        int refID = -1;
        if (this.blipStore.tables.fieldTable != null) {
            int count = BinaryIo.countOf((ObjectList) this.blipStore.tables.fieldTable.entries);
            for (int i = 0; i < count; i++) {
                FieldEntry entry = (FieldEntry) BinaryIo.itemAt2(this.blipStore.tables.fieldTable.entries, i);
                if (entry.value == bookmarkIndex) {
                    BinaryIo.removeAt(this.blipStore.tables.fieldTable.entries, i, true);
                    this.blipStore.tables.fieldTable.header.count--;
                    refID = i;
                    break;
                }
            }
            if (this.blipStore.bookmarks != null) {
                int count2 = BinaryIo.countOf((ObjectList) this.blipStore.bookmarks);
                for (int i2 = 0; i2 < count2; i2++) {
                    BookmarkEntry bookmarkEntry = (BookmarkEntry) BinaryIo.itemAt2(this.blipStore.bookmarks, i2);
                    if (bookmarkEntry != null && bookmarkEntry.target == bookmarkIndex) {
                        BinaryIo.removeAt(this.blipStore.bookmarks, i2, true);
                        break;
                    }
                }
            }
        }
        ParagraphBlock blockElem = (ParagraphBlock) BinaryIo.itemAt((ObjectList) this.blipStore.blocks, 0);
        blockElem.content.header.shapeCount--;
        int elemCount = blockElem.content.header.maxId;
        int i3 = BinaryIo.sizeOf((ObjectList) blockElem.content.shapes.items);
        while (--i3 >= 0) {
            ElementRef ref = (ElementRef) BinaryIo.itemAt2(blockElem.content.shapes.items, i3);
            if (ref.element instanceof CellRange2) {
                CellRange2 cell = (CellRange2) ref.element;
                if (cell.owner != null && cell.owner.id == bookmarkRef) {
                    unlinkCell(cell, null);
                    BinaryIo.removeAt(blockElem.content.shapes.items, i3, true);
                    this.blipStore.tables.cellTable.stats.cellCount--;
                    continue;
                }
                if (cell.bandProps != null && refID != -1) {
                    BandData bandData = cell.bandProps.find('\u0104');
                    if (bandData != null && bandData.index > refID + 1) {
                        bandData.index--;
                    }
                }
                if (cell.listInfo != null && ((ListEntry) cell.listInfo).value > id) {
                    ((ListEntry) cell.listInfo).value--;
                }
            }
        }
        removeRows(bookmarkId, 1);
    }

    public void applyParagraphProps(int chunkStart, int chunkSize, ParagraphProps props, boolean forceAll) {
        char fields;
        if (props == null) {
            fields = 0;
        } else {
            fields = props.getChangedFields();
        }
        ColorValue colorValue = null;
        if (forceAll || (fields & 64) != 0) {
            setHighlightColor(chunkStart, chunkSize, (fields & 64) != 0 ? props.getHighlightColor() : null);
        }
        if (forceAll || (fields & 32) != 0) {
            setTwipsValue(chunkStart, chunkSize, (fields & 32) != 0 ? props.getTwipsValue() : 0.0d);
        }
        int color = -256;
        if (forceAll || (fields & 8) != 0) {
            setColorProperty(chunkStart, chunkSize, (fields & 8) != 0 ? props.getColorProperty() : -256);
        }
        if (forceAll || (fields & 16) != 0) {
            if ((fields & 16) != 0) {
                color = props.getFillColor();
            }
            setFillColor(chunkStart, chunkSize, color);
        }
        if (forceAll || (fields & 4) != 0) {
            FormatEnums.UnderlineType justification = FormatEnums.UnderlineType._dus_none;
            if ((fields & 4) != 0) {
                justification = props.getJustification();
            }
            setJustification(chunkStart, chunkSize, justification);
        }
        if (forceAll || (fields & 512) != 0) {
            if ((fields & 512) != 0) {
                colorValue = props.getTableStyle();
            }
            applyTableStyle(chunkStart, chunkSize, colorValue);
        }
        if (forceAll || (fields & 1) != 0) {
            applyBoolProperty(chunkStart, chunkSize, (fields & 1) != 0 ? props.getBoolProperty() : false);
        }
        if (forceAll || (fields & 2) != 0) {
            setFlag(chunkStart, chunkSize, (fields & 2) != 0 ? props.getFlag() : false);
        }
        if (forceAll || (fields & 128) != 0) {
            setFlagAt(chunkStart, chunkSize, (fields & 128) != 0 ? props.getFlagAt() : false);
        }
    }

    public void setLanguageId(int chunkStart, int chunkSize, short langId) {
        applyRunPropertyChars(chunkStart, chunkSize, '\ua413', (char) langId);
    }

    public void setRightToLeft(int chunkStart, int chunkSize, boolean rtl) {
        clearRunsAt(getEndOffset() + chunkStart, chunkSize, 11);
        adjustTable(this.alignTable, chunkStart, chunkSize, rtl ? 0 : chunkStart + 1);
        this.bitmap.secondaryLength += chunkSize;
    }

    public void insertFootnoteRef(int offset, TextString ref) {
        writeRun(new TextString("\u0002"), offset, false);
        setAutoFlag(offset);
        if (this.recordTable == null) {
            this.recordTable = new IndexTable(2);
        }
        if (this.colIndex == null) {
            this.colIndex = new IndexTable(0);
        }
        IndexEntry tableEntry = new IndexEntry();
        tableEntry.size = 2;
        tableEntry.data = new byte[2];
        tableEntry.data[0] = 0;
        tableEntry.data[1] = 0;
        int tablePos = this.recordTable.insert(offset, tableEntry, this.charCount, false, 0);
        int rows = BinaryIo.countOf((ObjectList) this.recordTable.entries);
        int row = 0;
        while (row < rows) {
            IndexEntry rowEntry = (IndexEntry) BinaryIo.itemAt2(this.recordTable.entries, row);
            row++;
            rowEntry.data[0] = (byte) (row & 255);
            rowEntry.data[1] = (byte) ((row & 65280) >>> 8);
        }
        int anchor = this.colIndex.getOffset(tablePos);
        EditableString refString = BinaryIo.wrapObjectOrNull(ref, false);
        if (refString == null) {
            refString = new EditableString();
        }
        BinaryIo.appendChar2(refString, ' ');
        if (refString == null) {
            refString = new EditableString();
        }
        BinaryIo.appendChar2(refString, '\u0002');
        if (refString == null) {
            refString = new EditableString();
        }
        BinaryIo.appendChar(refString, '\r');
        int refLen = BinaryIo.lengthOf((TextString) refString);
        insertText(refString, anchor, true);
        setAutoFlag(totalSize() + anchor);
        if (refString != null) {
            refString.release();
        }
        this.colIndex.insert(anchor, null, refLen, false, 0);
        trimTrailingCr();
        ensureTrailingNewline();
    }

    public void insertPicture(int offset, FormatConstants.ImageType imageType, short scaleX, short scaleY, char widthTwips, char heightTwips, byte[] data, int dataSize) {
        writeRun(new TextString("\u0001"), offset, false);
        if (this.byteStream == null) {
            this.byteStream = new ByteBuilder();
        }
        int writeAt = BinaryIo.byteLength(this.byteStream);
        setPictureOffset(offset, writeAt);
        ByteArrayData imageData = new ByteArrayData().copyBytes(data, dataSize);
        IntHolder targetHolder = new IntHolder(0);
        ImageWriter pic = ColorCodec.createPictureShape(imageType, scaleX, scaleY, widthTwips, heightTwips, imageData, pictureContext(targetHolder), targetHolder.getValue());
        DataBlockWriter block = new DataBlockWriter(this.byteStream, false);
        block.writeInt(writeAt);
        pic.write(block);
        block.release();
        if (pic != null) {
            pic.release();
        }
        if (imageData != null) {
            imageData.release();
        }
    }

    public void shiftTableEntries(int base, IndexTable baseTable, IndexTable moveTable, IntHolder sizeOut, int offset, int szDelta) {
        if (baseTable == null || moveTable == null) {
            return;
        }
        int count = baseTable.entryCount();
        if (count <= 0) {
            return;
        }
        while (true) {
            count--;
            if (count >= 0) {
                IndexEntry entry = (IndexEntry) BinaryIo.itemAt2(baseTable.entries, count);
                int itemOffset = baseTable.positions[count];
                if (offset <= itemOffset && itemOffset < offset + szDelta) {
                    int sHere = moveTable.getOffset(count);
                    int removed = moveTable.getOffset(count + 1) - sHere;
                    moveTable.removeEntry(count);
                    deleteCharRange(sHere + base, removed);
                    if (sizeOut != null) {
                        sizeOut.setValue(sizeOut.getValue() - removed);
                    }
                }
            } else {
                return;
            }
        }
    }

    public void setParagraphBorders(int chunkStart, BorderSpec border) {
        SectionInfo block = findSection(chunkStart, new IntHolder(0), new IntHolder(0));
        if (border.first.count == 0 && border.second.count == 0) {
            CharPropWriter.removeEntry(block, '\uc60d');
        } else {
            char ddlen = border.size();
            byte[] ddata = new byte[ddlen];
            border.write(ddata);
            CharPropWriter.setEntryData(block, '\uc60d', ddata, ddlen);
        }
        CharPropWriter.removeEntry(block, '\uc615');
    }

    public void shiftBlocksBy(ObjectList targetBlocks, int chunkStart, int shiftLen) {
        int count = BinaryIo.sizeOf(targetBlocks);
        for (int i = chunkStart; i < count; i++) {
            Run cont = (Run) BinaryIo.itemAt2(targetBlocks, i);
            cont.start += shiftLen;
            cont.end += shiftLen;
        }
    }

    // Shifts the positions of two adjacent block ranges so that they trade places.
    public void swapRanges(ObjectList targetBlocks, int start1, int end1, int start2) {
        int range = end1 - start1;
        int moved = 0;
        if (start1 < start2) {
            int newStart = start2 - range;
            int between = start2 - end1;
            Run first = (Run) BinaryIo.itemAt2(targetBlocks, start1);
            Run last = (Run) BinaryIo.itemAt2(targetBlocks, between - 1 + start1);
            Run pivot = (Run) BinaryIo.itemAt2(targetBlocks, newStart);
            int shift1 = ((Run) BinaryIo.itemAt2(targetBlocks, start2 - 1)).end - pivot.start;
            for (int i = 0; i < between; i++) {
                Run cont = (Run) BinaryIo.itemAt2(targetBlocks, start1 + i);
                cont.start -= shift1;
                cont.end -= shift1;
            }
            int shift2 = last.end - first.start;
            for (; moved < range; moved++) {
                Run cont = (Run) BinaryIo.itemAt2(targetBlocks, newStart + moved);
                cont.start += shift2;
                cont.end += shift2;
            }
        } else {
            int newStart = start2 + range;
            int between = start1 - start2;
            Run first = (Run) BinaryIo.itemAt2(targetBlocks, newStart);
            Run last = (Run) BinaryIo.itemAt2(targetBlocks, end1 - 1);
            Run pivot = (Run) BinaryIo.itemAt2(targetBlocks, start2);
            int shift1 = ((Run) BinaryIo.itemAt2(targetBlocks, newStart - 1)).end - pivot.start;
            for (int i = 0; i < between; i++) {
                Run cont = (Run) BinaryIo.itemAt2(targetBlocks, newStart + i);
                cont.start += shift1;
                cont.end += shift1;
            }
            int shift2 = last.end - first.start;
            for (; moved < range; moved++) {
                Run cont = (Run) BinaryIo.itemAt2(targetBlocks, start2 + moved);
                cont.start -= shift2;
                cont.end -= shift2;
            }
        }
    }
    public DocumentSettings settings;
    public ShapeIdAllocator shapeIdAllocator;
    public int textStart;
    public DocumentStats stats;
    public ObjectVector pieces;
    public ParagraphMarkTable paragraphMarks;
    public RunTable runTable;
    public FieldTable fields;
    public ObjectVector itemGroups;
    public ParagraphProps paragraphProps;
    public NameTable nameTable;
    public TextBoxTable textBoxes;
    public MarkerTable pageMarkers;
    public LineMarkerTable lineMarkers;
    public MarkerTable columnMarkers;
    public TableRowTable tableRows;
    public CellMarkTable cellMarks;
    public SectionMarkTable sectionMarks;
    public EmbeddedObjectTable embeddedObjects;
    public FontInfo fontInfo;
    public ListMarkTable listMarks;
    public ListStateTable listStates;
    public BookmarkStartTable bookmarkStarts;
    public BookmarkEndTable bookmarkEnds;
    public RecordList extendedRecords;
    public ByteArrayRecordFactory endnoteRefs;
    public ByteArrayRecordFactory insertedRanges;
    public CommentRefTable commentRefs;
    public ByteArrayRecordFactory commentTexts;
    public ByteArrayRecordFactory footnoteRefs;
    public ByteArrayRecordFactory footnoteTexts;
    public StyleMarkTable styleMarks;
    public AnchorTable anchorList;
    public AnchorRecordTable anchorListB;
    public AnchorBreakTable anchorBreaks;
    public ByteArrayRecordFactory headerRefs;
    public ByteArrayRecordFactory headerTexts;
    public ByteArrayRecordFactory mainShapes;
    public ByteArrayRecordFactory headerShapes;
    public ByteArrayRecordFactory mainTextBoxes;
    public ByteArrayRecordFactory headerTextBoxes;
    public ByteArrayRecordFactory mainTextBoxBreaks;
    public ByteArrayRecordFactory headerTextBoxBreaks;
    public ByteArrayRecordFactory glossaryRefs;
    public ByteArrayRecordFactory factoidStarts;
    public ByteArrayRecordFactory factoidEnds;
    public ByteArrayRecordFactory moveFromStarts;
    public ByteArrayRecordFactory moveFromEnds;
    public ByteArrayRecordFactory moveToStarts;
    public ByteArrayRecordFactory moveToEnds;
    public ByteArrayRecordFactory permissionStarts;
    public ByteArrayRecordFactory permissionEnds;

    public void insertRange(RangeContext context) {
        int refCount = commentRefs.count();
        int wasEmpty = refCount == 0 ? 1 : 0;

        TextString textString = context.getArgument(Integer.MAX_VALUE);

        LayoutNode content = (LayoutNode)context.reader.currentNode();

        int state = context.source.getAttOffSet();
        int state2 = context.target.getAttOffSet();

        int startPosition = content.findPosition(state, null, true);
        int endPosition = content.findPosition(state2, null, false);
        int length = endPosition - startPosition;

        writeRun(new TextString("\005"), endPosition, false);
        clearAutoFlag(endPosition);

        if (this.commentTexts == null) {
            this.commentTexts = new ByteArrayRecordFactory(0);
        }

        BorderSpec byteTable = new BorderSpec();

        TextString tagName = context.takeResult();
        if (byteTable.border != null) {
            byteTable.border.release();
            byteTable.border = null;
        }

        byteTable.border = new PackedString(tagName);
        if (tagName != null) {
            tagName.release();
            tagName = null;
        }

        byteTable.style = findOrAddIndex(content.getChild(context.index));

        // An empty range gets no bookmark pair
        if (length == 0) {
            byteTable.width = -1;
        }
        else {
            byteTable.width = nextFontIndex();

            int endIndex = bookmarkEnds.addEntry(endPosition, null, stats.rowCount, false, 0);

            int size = BinaryIo.countOf((ObjectList)bookmarkStarts.items);
            for (int i = 0; i < size; i++) {
                CharIndexedEntry entry = (CharIndexedEntry)BinaryIo.itemAt(bookmarkStarts.items, i);
                if (entry.charCode >= endIndex) {
                    entry.charCode++;
                }
            }

            CharIndexedEntry link = new CharIndexedEntry();

            link.charCode = (char)endIndex;
            link.inner.leadingChar = 0;
            link.inner.trailingChar = 0;
            link.inner.leadingFlag = false;
            link.inner.trailingFlag = false;

            int startIndex = bookmarkStarts.addEntry(startPosition, link, stats.rowCount, false, 0);

            ListState format = new ListState();

            format.list.kind = 256;
            format.list.value = byteTable.width;
            listStates.insertState(format, startIndex);

            format.release();
        }
        int refIndex = commentRefs.addEntry(endPosition, byteTable, charCount, false, 0);

        int textPosition = commentTexts.allocate(refIndex);

        EditableString combinedStrings = BinaryIo.wrapObjectOrNull(textString, false);
        if (combinedStrings == null) {
            combinedStrings = new EditableString();
        }

        BinaryIo.prependChar(combinedStrings, '\005');
        if (combinedStrings == null) {
            combinedStrings = new EditableString();
        }

        BinaryIo.appendChar(combinedStrings, '\r');

        if (textString != null) {
            textString.release();
            textString = null;
        }

        int stringLength = BinaryIo.lengthOf((TextString)combinedStrings);
        insertParagraph(combinedStrings, textPosition, true);
        clearAutoFlag(commentTextStart() + textPosition);

        if (combinedStrings != null) {
            combinedStrings.release();
            combinedStrings = null;
        }
        commentTexts.addEntry(textPosition, null, stringLength, false, 0);

        trimLeadingCr();
        ensureTrailingNewline();

        if (wasEmpty != 0) {
            if (extendedRecords == null) {
                extendedRecords = new RecordList();
            }
        }

        if (extendedRecords != null) {
            CfRecordStyle undo = new CfRecordStyle();

            IntHolder contentLength = new IntHolder(0);
            IntHolder typeCount = new IntHolder(0);
            IntHolder middleCount = new IntHolder(0);
            IntHolder fillValueCount = new IntHolder(0);
            IntHolder sizeOfFormats = new IntHolder(0);
            IntHolder prevElementId = new IntHolder(0);

            BinaryIo.splitRange(context.stream, contentLength, typeCount, middleCount, fillValueCount, sizeOfFormats, prevElementId, true);

            if (undo.styleData != null) {
                undo.styleData.release();
                undo.styleData = null;
            }

            undo.styleData = new PackedIndex((char)sizeOfFormats.getValue(), (char)fillValueCount.getValue(), (char)middleCount.getValue(), (char)typeCount.getValue(), (char)contentLength.getValue());
            undo.startIndex = 0;
            undo.endIndex = 0;
            undo.stopIfTrue = false;

            BinaryIo.insertRecord(extendedRecords.records, undo, refIndex, true);
            undo.release();
        }
    }

    public void insertChars(char[] newChars, int position, boolean pad, int editPos) {
        int newMax = charCount + position;

        if ( ! wideChars && pad) {
            convertEncoding();
        }

        int itemSize = (wideChars) ? 2 : 1;

        int offset = editPos * itemSize;

        byte[] newBuf = new byte[(newMax + 8) * itemSize];

        if (offset > 0) {
            ByteArrays.copy(newBuf, 0, buffer, 0, offset);
        }
        for (int i = 0; i < position; i++) {
            char newChar = newChars[i];
            if (wideChars) {
                int byteOffset = (editPos + i) * 2;
                newBuf[byteOffset] = (byte)(newChar & 0x00ff);
                newBuf[byteOffset + 1] = (byte)((newChar & 0xff00) >>> 8);
            }
            else {
                newBuf[editPos + i] = (byte)newChar;
            }
        }

        if (charCount > editPos) {
            int rem = ((charCount - editPos)) * itemSize;
            ByteArrays.copy(newBuf, position * itemSize + offset, buffer, offset, rem);
        }

        buffer = null;
        buffer = newBuf;
        charCount = newMax;
    }


    public boolean sameCharFormat(CharRun format1, CharRun format2) {
        ByteHolder byteHolder = new ByteHolder((byte)0);
        IntHolder intHolder = new IntHolder(0);

        int fc_1 = 0;
        int fc_2 = 0;

        if (ChunkValidator.findCharValue(format1, '\u2416', byteHolder) && byteHolder.getValue() != 0) {
            if (ChunkValidator.findCharIndex(format1, '\u6649', intHolder)) {
                fc_1 = intHolder.getValue();
            }
        }

        if (ChunkValidator.findCharValue(format2, '\u2416', byteHolder) && byteHolder.getValue() != 0) {
            if (ChunkValidator.findCharIndex(format2, '\u6649', intHolder)) {
                fc_2 = intHolder.getValue();
            }
        }

        return (fc_1 == fc_2);
    }

    public boolean locateRange(OffsetTable offsets, int start1, int start2, int end1, IntHolder position1, IntHolder position2, IntHolder position3) {
        if (position1 != null) position1.setValue(-1);
        if (position2 != null) position2.setValue(-1);
        if (position3 != null) position3.setValue(-1);

        boolean result = false;

        if (offsets != null) {
            int count = offsets.entryCount();
            if (count > 0) {
                for (int i = 0; i < count + 1 && (position1.getValue() == -1 || position2.getValue() == -1 || position3.getValue() == -1); i++) {
                    int val = offsets.offsets[i];
                    if (val >= start1 && position1.getValue() == -1 && position1 != null) position1.setValue(i);
                    if (val >= start1 + end1 && position2.getValue() == -1 && position2 != null) position2.setValue(i);
                    if (val >= start2 && position3.getValue() == -1 && position3 != null) position3.setValue(i);
                }

                if (position1.getValue() != -1) {
                    if (position2.getValue() == -1 && position2 != null) position2.setValue(count);
                    if (position3.getValue() == -1 && position3 != null) position3.setValue(count);
                    result = true;
                }
            }
        }

        return result;
    }


    public char findCharRun(TextString key) {
        char result = '\uffff';

        int count = BinaryIo.countOf((ObjectList)nameTable.entries);

        for (int i = 0; i < count; i++) {
            if (BinaryIo.isEqual(key, ((NameEntry)BinaryIo.itemAt(nameTable.entries, i)).name)) {
                result = (char)i;
                break;
            }
        }

        if (result == '\uffff') {
            result = (char)BinaryIo.insertItem(nameTable.entries, new NameEntry(key), false);
        }
        return result;
    }

    /**
     * Collects the values of all field descriptors into a new list.
     */
    public ObjectList collectFieldData() {
        ObjectVector results = BinaryIo.newVector();
        int size = BinaryIo.countOf((ObjectList)fields.values);
        for (int i = 0; i < size; i++) {
            CellFactory record = (CellFactory)BinaryIo.itemAt(fields.values, i);
            BinaryIo.insertItem(results, record.value, false);
        }
        return results;
    }

    public ShapeCreator createShape(int i, ShapeTypes.MsoShapeType genericType, short flags2, short orientation, short effectType, short compression) {
        return addShape(i, genericType, flags2, orientation, effectType, compression, false);
    }

    public ShapeCreator createBentConnector(int shapeId, short flags2, short orientation, short effectType, short compression) {
        // Mark the position in the text
        writeRun(new TextString("\b"), shapeId, false);
        setMarkerAttr(shapeId, 0);

        // Fetch the connector shape
        ShapeCreator builder = (ShapeCreator)ShapeConverter.addStyledShape(getDrawingHolder().shapes, ShapeTypes.MsoShapeType.msosptBentConnector3, ShapeTypes.ConnectorStyle.msocxstyleBent, shapeIdAllocator);

        int shapeType = builder.anchorInfo.value;

        drawingGroup.record.group.header.count = MathUtil.max(drawingGroup.record.group.header.count, shapeType);
        drawingGroup.record.group.header.total++;

        // Add the shape
        int shapeIndex = addShapeRecord(shapeId, shapeType, flags2, orientation, effectType, compression, (byte)0, false);
        ((ShapeRecord2)builder.payload).value = shapeIndex;

        applyToTableCells(shapeIndex, -1, builder);

        return builder;
    }

    /**
     * Searches for the first group that ends after the given character index.
     */
    public ItemGroup findRunAt2(int rowIndex, IntHolder outerIndex) {
        ItemGroup result = null;

        // Search table
        int count = BinaryIo.countOf((ObjectList)itemGroups);
        for (int i = 0; i < count; i++) {
            result = (ItemGroup)BinaryIo.itemAt(itemGroups, i);

            if (rowIndex < result.endIndex) {
                if (outerIndex != null) outerIndex.setValue(i);
                break;
            }

            result = null;
        }
        return result;
    }

    /*
     * Finds the field range for the given character index.
     * The index holders are filled in.
     */
    public FieldRange findFrameAt(int rowIndex, IntHolder sourceCount, IntHolder endIndex) {
        return (FieldRange)findEntryAt(fields, rowIndex, sourceCount, endIndex);
    }

    /**
     * Adjusts the runs for a range of inserted characters.
     */
    public void removeChars(int rowIndex, int lineCount) {
        clearRunsAt(mainTextStart() + rowIndex, lineCount, 11);
        applyBoolRunsAll(insertedRanges, rowIndex, lineCount, 0);
        stats.totalWidth += lineCount;
    }

    public void applyRunStyle(int position, int length, char value) {
        int count = charCount;
        if (position < count) {
            if (position + length >= count) {
                length = count - position;
            }
            if (length > 0) {
                int start = bufferStart() + position * (wideChars ? 2 : 1);
                int end = length * (!wideChars ? 1 : 2) + start;
                int groupIndex = BinaryIo.sizeOf((ObjectList)runTable.items);
                while (--groupIndex >= 0) {
                    RunGroup group = (RunGroup)BinaryIo.itemAt(runTable.items, groupIndex);
                    if (group.start < end && group.end > start) {
                        int runIndex = BinaryIo.sizeOf((ObjectList)group.runs);
                        while (--runIndex >= 0) {
                            CharRun run = (CharRun)BinaryIo.itemAt(group.runs, runIndex);
                            if (run.start < end && run.end > start) {
                                if (run.end > end) {
                                    splitRunEnd(groupIndex, runIndex, end);
                                }
                                if (run.start < start) {
                                    run = (CharRun)splitRunStart(groupIndex, runIndex, start);
                                }
                                run.style = value;
                            }
                        }
                    }
                }
            }
        }
    }

    public void applyByteProperty(int position, int length, char property, byte value) {
        int count = charCount;
        if (position < count) {
            if (position + length >= count) {
                length = count - position;
            }
            if (length > 0) {
                int start = bufferStart() + position * (wideChars ? 2 : 1);
                int end = length * (!wideChars ? 1 : 2) + start;
                int groupIndex = BinaryIo.sizeOf((ObjectList)runTable.items);
                while (--groupIndex >= 0) {
                    RunGroup group = (RunGroup)BinaryIo.itemAt(runTable.items, groupIndex);
                    if (group.start < end && group.end > start) {
                        int runIndex = BinaryIo.sizeOf((ObjectList)group.runs);
                        while (--runIndex >= 0) {
                            PropertyRun run = (PropertyRun)BinaryIo.itemAt(group.runs, runIndex);
                            if (run.start < end && run.end > start) {
                                if (run.end > end) {
                                    splitRunEnd(groupIndex, runIndex, end);
                                }
                                if (run.start < start) {
                                    run = splitRunStart(groupIndex, runIndex, start);
                                }
                                ChunkValidator.setByteValue(run, property, value);
                            }
                        }
                    }
                }
            }
        }
    }

    public void applyRunPropertyChars(int position, int length, char property, char value) {
        int count = charCount;
        if (position < count) {
            if (position + length >= count) {
                length = count - position;
            }
            if (length > 0) {
                int start = bufferStart() + position * (wideChars ? 2 : 1);
                int end = length * (!wideChars ? 1 : 2) + start;
                int groupIndex = BinaryIo.sizeOf((ObjectList)runTable.items);
                while (--groupIndex >= 0) {
                    RunGroup group = (RunGroup)BinaryIo.itemAt(runTable.items, groupIndex);
                    if (group.start < end && group.end > start) {
                        int runIndex = BinaryIo.sizeOf((ObjectList)group.runs);
                        while (--runIndex >= 0) {
                            PropertyRun run = (PropertyRun)BinaryIo.itemAt(group.runs, runIndex);
                            if (run.start < end && run.end > start) {
                                if (run.end > end) {
                                    splitRunEnd(groupIndex, runIndex, end);
                                }
                                if (run.start < start) {
                                    run = splitRunStart(groupIndex, runIndex, start);
                                }
                                ChunkValidator.setCharValue(run, property, value);
                            }
                        }
                    }
                }
            }
        }
    }

    public void applyIntProperty(int position, int length, char property, int value) {
        int count = charCount;
        if (position < count) {
            if (position + length >= count) {
                length = count - position;
            }
            if (length > 0) {
                int start = bufferStart() + position * (wideChars ? 2 : 1);
                int end = length * (!wideChars ? 1 : 2) + start;
                int groupIndex = BinaryIo.sizeOf((ObjectList)runTable.items);
                while (--groupIndex >= 0) {
                    RunGroup group = (RunGroup)BinaryIo.itemAt(runTable.items, groupIndex);
                    if (group.start < end && group.end > start) {
                        int runIndex = BinaryIo.sizeOf((ObjectList)group.runs);
                        while (--runIndex >= 0) {
                            PropertyRun run = (PropertyRun)BinaryIo.itemAt(group.runs, runIndex);
                            if (run.start < end && run.end > start) {
                                if (run.end > end) {
                                    splitRunEnd(groupIndex, runIndex, end);
                                }
                                if (run.start < start) {
                                    run = splitRunStart(groupIndex, runIndex, start);
                                }
                                ChunkValidator.setIntValue(run, property, value);
                            }
                        }
                    }
                }
            }
        }
    }

    public void clearRunsAt(int rowIndex, int lineCount, int shapeFlags) {
        applyBoolRunsAll(runTable.items, rowIndex, lineCount, 11);

        if (shapeFlags == 10 && isLineStart(rowIndex)) {
            shapeFlags = 11;
        }

        applyBoolRunsAll(fields.values, rowIndex, lineCount, shapeFlags);

        applyBoolRunsAll(paragraphProps.table.entries, rowIndex, lineCount, 1);

        applyBoolRunsAll(paragraphMarks, rowIndex, lineCount, rowIndex + 1);

        applyBoolRunsAll(pageMarkers, rowIndex, lineCount, 1);
        applyBoolRunsAll(lineMarkers, rowIndex, lineCount, 1);
        applyBoolRunsAll(columnMarkers, rowIndex, lineCount, 1);
        applyBoolRunsAll(tableRows, rowIndex, lineCount, 0);

        applyBoolRunsAll(listMarks, rowIndex, lineCount, 0);
        applyBoolRunsAll(styleMarks, rowIndex, lineCount, 0);

        applyBoolRunsAll(bookmarkStarts, rowIndex, lineCount, 0);
        applyBoolRunsAll(bookmarkEnds, rowIndex, lineCount, 0);

        applyBoolRunsAll(headerRefs, rowIndex, lineCount, 0);
        applyBoolRunsAll(headerTexts, rowIndex, lineCount, 0);
        applyBoolRunsAll(mainShapes, rowIndex, lineCount, 0);
        applyBoolRunsAll(endnoteRefs, rowIndex, lineCount, 0);

        applyBoolRunsAll(commentRefs, rowIndex, lineCount, 0);
        applyBoolRunsAll(footnoteRefs, rowIndex, lineCount, 0);

        applyBoolRunsAll(headerShapes, rowIndex, lineCount, 0);

        applyBoolRunsAll(mainTextBoxes, rowIndex, lineCount, 0);
        applyBoolRunsAll(headerTextBoxes, rowIndex, lineCount, 0);
        applyBoolRunsAll(mainTextBoxBreaks, rowIndex, lineCount, 0);

        applyBoolRunsAll(headerTextBoxBreaks, rowIndex, lineCount, 0);
        applyBoolRunsAll(glossaryRefs, rowIndex, lineCount, 0);

        applyBoolRunsAll(factoidStarts, rowIndex, lineCount, 0);
        applyBoolRunsAll(factoidEnds, rowIndex, lineCount, 0);

        applyBoolRunsAll(moveFromStarts, rowIndex, lineCount, 0);
        applyBoolRunsAll(moveFromEnds, rowIndex, lineCount, 0);

        applyBoolRunsAll(moveToStarts, rowIndex, lineCount, 0);
        applyBoolRunsAll(moveToEnds, rowIndex, lineCount, 0);

        applyBoolRunsAll(permissionStarts, rowIndex, lineCount, 0);
        applyBoolRunsAll(permissionEnds, rowIndex, lineCount, 0);

        refreshSpans(rowIndex, lineCount);
    }

    public void insertPiece(int rowIndex, int columnIndex, int secondCellIndex, int cellIndex) {
        insertBlankLines(findNextLineBreak(rowIndex, columnIndex, secondCellIndex), columnIndex, cellIndex, 1, false);
        copyCellData(rowIndex, columnIndex, (secondCellIndex == 0) ? 1 : secondCellIndex - 1, secondCellIndex);
    }

    public void applyShortProperty(int rowIndex, int lineCount, short value) {
        applyRunPropertyChars(rowIndex, lineCount, '\ua414', (char)value);
    }

    public void applyBoolProperty(int rowIndex, int lineCount, boolean value) {
        setByteProperty(rowIndex, lineCount, '\u0835', (byte)(value ? 1 : 0));
    }

    public void insertFootnote(int position, TextString text) {
        writeRun(new TextString("\u0002"), position, false);
        clearFootnoteAutoFlag(position);

        if (footnoteRefs == null) {
            footnoteRefs = new ByteArrayRecordFactory(2);
        }
        if (footnoteTexts == null) {
            footnoteTexts = new ByteArrayRecordFactory(0);
        }

        ByteArrayRecord reference = new ByteArrayRecord();
        reference.size = 2;
        reference.data = new byte[2];
        reference.data[0] = 0;
        reference.data[1] = 0;

        int refIndex = footnoteRefs.addEntry(position, reference, charCount, false, 0);

        // Renumber all references, starting at 1
        int count = BinaryIo.countOf((ObjectList)footnoteRefs.items);
        int i = 0;
        while (i < count) {
            ByteArrayRecord entry = (ByteArrayRecord)BinaryIo.itemAt(footnoteRefs.items, i);
            byte[] data = entry.data;
            i++;
            data[0] = (byte)(i & 0xff);
            entry.data[1] = (byte)((0xff00 & i) >>> 8);
        }

        int textPosition = footnoteTexts.allocate(refIndex);

        EditableString combinedStrings = BinaryIo.wrapObjectOrNull(text, false);
        if (combinedStrings == null) {
            combinedStrings = new EditableString();
        }

        BinaryIo.prependChar(combinedStrings, ' ');
        if (combinedStrings == null) {
            combinedStrings = new EditableString();
        }

        BinaryIo.prependChar(combinedStrings, '\u0002');
        if (combinedStrings == null) {
            combinedStrings = new EditableString();
        }

        BinaryIo.appendChar(combinedStrings, '\r');

        int stringLength = BinaryIo.lengthOf((TextString)combinedStrings);
        insertFootnoteText(combinedStrings, textPosition, true);
        clearFootnoteAutoFlag(footnoteTextStart() + textPosition);

        if (combinedStrings != null) {
            combinedStrings.release();
        }
        footnoteTexts.addEntry(textPosition, null, stringLength, false, 0);

        trimFootnoteBreak();
        ensureTrailingNewline();
    }

    public void insertMainText(TextString text, int position, boolean refresh) {
        char[] chars = BinaryIo.toCharArray(text);
        int length = BinaryIo.lengthOf(text);
        int editPos = mainTextStart() + position;
        insertChars(chars, length, true, editPos);
        removeChars(position, length);
        if (refresh) {
            updateLayout(editPos + length);
        }
    }

    public void insertObject(EmbeddedObject object, int rowIndex, int lineCount) {
        insertShapeAt(object, rowIndex, lineCount);
    }

    public void insertObjectWithText(EmbeddedObject object, int rowIndex, int lineCount, TextString textString) {
        applyBorderStyle(object, rowIndex, lineCount, '\u0800', '\u4863', '\u6864', textString);
        refreshObjectSpans(rowIndex, lineCount);
    }

    public void setFrameIndex(ShapeContainer2 shape, int value) {
        shape.ensureOption(new BooleanHolder(false)).setOptionValue('\u03aa', 0).value = value;
    }

    public void insertSectionBreak(ShapeContainer2 shape, TextDocument data) {
        // Get the section data
        EditableString sectionData = BinaryIo.newEditableString();
        data.getStore().writeTo(sectionData, true);

        if (sectionData == null) {
            sectionData = new EditableString();
        }

        BinaryIo.appendChar(sectionData, '\r');

        int sectionCount = anchorList.count();
        int position = (sectionCount > 0) ? anchorList.offsets[sectionCount - 1] : 0;
        int length = BinaryIo.lengthOf((TextString)sectionData);

        // Insert the section data
        insertTextAtRow(sectionData, position, true);
        if (sectionData != null) {
            sectionData.release();
            sectionData = null;
        }

        int pieceOffset = baseOffset() + position;
        updateLayout(pieceOffset);

        // Insert the text mark
        insertTextAtRow(new TextString("\r"), position + length, true);
        updateLayout(pieceOffset + length);

        ConditionalRecord2 paragraph = new ConditionalRecord2();
        paragraph.delegate = new IntRecord2();
        ((IntRecord2)paragraph.delegate).value = 1;
        paragraph.flagged = false;
        paragraph.length = shape.childAnchor.anchorValue;

        // Update the section data
        int previousCount = anchorList.addEntry(position, paragraph, 0, true, length + 1);
        trimPendingEntries();

        ShortFieldRecord section = new ShortFieldRecord();
        section.value = (short)anchorListB.addRecord(position, section, 0, true, length + 1);
        trimPendingFields();

        shape.clientAnchor.setAnchorValue('\u0080', false, false, (previousCount + 1) * 65536);
        ((LongValueRecord)shape.textOptions).longValue = (previousCount + 1) * 65536;

        trimWrapBreak();
        ensureTrailingNewline();
        writeSection(data, position);
    }

    public void shiftBoundaries(OffsetTable table, int position, int delta) {
        if (table != null) {
            int deltaPosition = position + delta;
            int count = table.entryCount();
            if (count > 0) {

                // Find the affected bands
                for (int i = count + 1; --i >= 0;) {
                    int offset = table.offsets[i];
                    if(offset >= deltaPosition) {
                        table.offsets[i] -= delta;
                    }
                    else if(position > offset) {
                        break;
                    }
                    else {
                        table.setEntry(i, 0);
                    }
                }
            }
            else {
                if (table.offsets != null) table.offsets[0] -= delta;
            }
        }
    }
}
