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
import com.valroro.collect.BooleanHolder;
import com.valroro.collect.ByteHolder;
import com.valroro.collect.DoubleHolder;
import com.valroro.collect.MathUtil;
import com.valroro.o2.formula.PresentationTypes.AlignmentSetting;
import com.valroro.o2.xml.Guid;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.ScaledItem;
import com.valroro.o2.xml.TextBuilder;
import com.valroro.o2.xml.XmlDeclaration;
import com.valroro.o2.xml.XmlElement;
import com.valroro.o2.xml.ZipReader;

public class DocumentText extends RefCounted {
    public ResourceCache bookmarks2 = null;
    public ShapeIdAllocator drawingGroup = null;
    public boolean wideChars = false;
    public byte[] buffer = null;
    public int charCount = 0;
    public int textOffset = 0;
    public SectionInfo bitmap = null;
    public IndexRangeTable charFormats = null;
    public ObjectVector textBuffer = null;
    public SizeRecordFactory cellBlocks = null;
    public PointRecordFactory drawingGroup2 = null;
    public ExtendedEntryList cursorState = null;
    public OffsetTable boundsB = null;
    public OffsetTable filterState = null;
    public ByteBuilder byteStream = null;
    public SampleTableBox blipStore = null;
    public IndexTable recordTable = null;
    public IndexTable colIndex = null;
    public IndexTable alignTable = null;
    public ShapeRecordFactory bookmarks3 = null;

    public DocumentText() {
        this.bookmarks2 = null;
        this.drawingGroup = null;
        this.wideChars = false;
        this.buffer = null;
        this.charCount = 0;
        this.baseOffset = 0;
        this.bitmap = new SectionInfo();
        this.charFormats = new IndexRangeTable();
        this.textBuffer = BinaryIo.newVector();
        this.bookmarks4 = new OffsetTable();
        this.cellBlocks = new SizeRecordFactory();
        this.drawingGroup2 = new PointRecordFactory();
        this.cursorState = new ExtendedEntryList();
        this.annotations = BinaryIo.newVector();
        this.cellValues = new RowSequence();
        this.lineIndex = new VersionedProps();
        this.anchor = null;
        this.boundaries = new EntryList2();
        this.pageSetup = null;
        this.decorations = null;
        this.metrics = new ParagraphGroup();
        this.boundsA = new OffsetTable();
        this.boundsB = new OffsetTable();
        this.boundsC = new OffsetTable();
        this.filterState = new OffsetTable();
        this.autoFilters = new ByteBlob();
        this.bookmarks = new ReferenceEntryTable();
        this.commentAuthors = new ListPairContainer();
        this.diagnostics = new EmptyEntryList();
        this.colorScheme = new IntArrayNineHandler();
        this.chartFormat = new TabListBlock();
        this.fields = new BytePairTable();
        this.byteStream = null;
        this.lineMarks = null;
        this.charInfo = new ListHandler();
        this.layoutTable = new OffsetTable();
        this.axisStyle = new OffsetTable();
        this.clipboard = null;
        this.rowStops = null;
        this.colStops = null;
        this.colWidths = null;
        this.rowHeights = new TextRecordFactory();
        this.rowValues = null;
        this.colValues = null;
        this.leadingStops = null;
        this.filterSet = null;
        this.alignTable = null;
        this.colIndex = null;
        this.cellFormats = null;
        this.rowFormats = null;
        this.colFormats = null;
        this.fieldIndex = new ShapeRecordFactory();
        this.frameAnchor = new ShapeRecordFactory();
        this.bookmarks3 = new ShapeRecordFactory();
        this.cellMapB = new ShortFieldRecordFactory();
        this.borderStyles = new SubShortFieldRecordFactory();
        this.anchorBound = new EmptyHandler();
        this.anchorList = new SubConditionalRecordFactory();
        this.anchorListB = null;
        this.indentMarks = null;
        this.formulaCache = null;
        this.chartLinks = null;
        this.pageBreakIndex = null;
        this.borderRuns = null;
        this.fillStyles = new BlankAtomFactory();
        this.rowStyles = null;
        this.columnMarks = null;
        this.columnStyles = null;
        this.connectorAnchorA = null;
        this.connectorAnchorB = null;
        this.alignRuns = null;
        this.commentIndex = null;
        this.pairStyles = null;
        this.arrowAnchorA = null;
        this.arrowAnchorB = null;
        this.tagState = null;
        this.tagStyles = null;
        this.hintStops = null;
        this.bookmarkRuns = null;
        this.hintStyles = null;
        this.controlAnchorA = null;
        this.controlAnchorB = null;
        this.controlStyleA = null;
        this.controlStyleB = null;
        this.controlStyleC = null;
        this.cellIndex = null;
        this.endnoteRuns = null;
        this.linkStyle = null;
        this.linkFlags = null;
        this.captionRuns = null;
        this.annotationRuns = null;
        this.foldStyles = null;
        this.chartStyleA = null;
        this.chartStyleB = null;
        this.chartStyleC = null;
        this.chartStyleD = null;
        this.chartStyleE = null;
        this.chartStyleF = null;
        this.chartStyleG = null;
        this.chartStyleH = null;
        this.chartStyleI = null;
        this.chartStyleJ = null;
        this.chartStyleK = null;
        this.attrState = null;
        this.chartStyleM = null;
        this.chartStyleN = null;
        this.chartAnchor = null;
        this.blipStore = null;
        this.fontCount = 0;
        this.idCounter = 0;
        this.rootMarks = BinaryIo.newVector();
        this.wrapFlag = false;
    }

    // Applies the property to every run overlapping the range, splitting runs at the range edges.
    public void updateRuns(int chunkStart, int chunkSize, char blockType, byte[] data, char dataLen) {
        if (chunkStart < this.charCount) {
            if (chunkStart + chunkSize >= this.charCount) {
                chunkSize = this.charCount - chunkStart;
            }
            if (chunkSize > 0) {
                int rangeStart = getBaseOffset() + (chunkStart * (!this.wideChars ? 1 : 2));
                int rangeEnd = rangeStart + (chunkSize * (!this.wideChars ? 1 : 2));
                int spanIndex = BinaryIo.sizeOf((ObjectList) this.drawingGroup2.entries);
                while (true) {
                    spanIndex--;
                    if (spanIndex >= 0) {
                        EntryTable run = (EntryTable) BinaryIo.itemAt2(this.drawingGroup2.entries, spanIndex);
                        if (run.count < rangeEnd && run.limit > rangeStart) {
                            int runIndex = BinaryIo.sizeOf((ObjectList) run.table);
                            while (true) {
                                runIndex--;
                                if (runIndex >= 0) {
                                    ConditionSet sub = (ConditionSet) BinaryIo.itemAt2(run.table, runIndex);
                                    if (sub.rowIndex < rangeEnd && sub.colIndex > rangeStart) {
                                        if (sub.colIndex > rangeEnd) {
                                            ensureRunBoundary(this.drawingGroup2, spanIndex, runIndex, rangeEnd);
                                        }
                                        if (sub.rowIndex < rangeStart) {
                                            sub = ensureRunBoundary(this.drawingGroup2, spanIndex, runIndex, rangeStart);
                                        }
                                        ChunkValidator.setRawValue(sub, blockType, data, dataLen);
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
            PackedInt lineSpacing = new PackedInt();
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
            applyIntProperty(chunkStart, chunkSize, '\u6412', lineSpacing.getValue());
            lineSpacing.release();
            return;
        }
        replaceChars(chunkStart, chunkSize, '\u6412');
    }

    public void insertCharCode(int cursor, int size, int ch) {
        clearRunsAt(mainTextStart() + cursor, size, ch);
        this.bitmap.textLength += size;
    }

    public void insertFormatted(int cursor, int size, int sourceSpan, int insertSpan) {
        insertBlankLines(cursor, size, sourceSpan, insertSpan, false);
    }

    public void insertFlaggedRange(int cursor, int size, int row, int col, char defWidth) {
        setCellWidthRaw(cursor, size, row, col, BorderEnums.WidthType.ftsDxa, defWidth, true);
    }

    public void applyListNumbering(int cursor, int size, int depth, int columns, int rows, boolean putNewlineAtFirst, boolean reuseTable) {
        int base = getBaseOffset() + ((this.wideChars ? 2 : 1) * cursor);
        int width = (this.wideChars ? 2 : 1) * size;
        IntHolder posHolder = new IntHolder(0);
        IntHolder endHolder = new IntHolder(0);
        findSection(cursor + size, posHolder, endHolder);
        ConditionSet section = (ConditionSet) ensureRunBoundary(this.cellBlocks, posHolder.getValue(), endHolder.getValue(), width + base);
        int index = putNewlineAtFirst ? 1 : 0;
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < columns; c++) {
                int runOffset = (this.wideChars ? 2 : 1) * index;
                findSection(cursor + index, posHolder, endHolder);
                ObjectVector list = ((ConditionSet) ensureRunBoundary(this.cellBlocks, posHolder.getValue(), endHolder.getValue(), runOffset + base)).criteria;
                BinaryIo.clearAll(list);
                BinaryIo.insertItem(list, new FieldValue().setByte('\u2416', (byte) 1), false);
                BinaryIo.insertItem(list, new FieldValue().setInt('\u6649', depth), false);
                if (depth > 1) {
                    BinaryIo.insertItem(list, new FieldValue().setByte('\u244b', (byte) 1), false);
                }
                index++;
                if (!reuseTable && c == columns - 1) {
                    int runOffset2 = (this.wideChars ? 2 : 1) * index;
                    findSection(cursor + index, posHolder, endHolder);
                    PropertyUtils.writeTableProperties((ConditionSet) ensureRunBoundary(this.cellBlocks, posHolder.getValue(), endHolder.getValue(), runOffset2 + base), depth, columns);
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
        ConditionSet previousSection = findSection(end, posHolder2, endHolder);
        FieldValue item = previousSection.findCriterion('\ud608');
        DataTable table = new DataTable();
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
            item = new FieldValue();
            item.header = '\ud608';
            BinaryIo.insertItem(previousSection.criteria, item, false);
            table.count = '\u0000';
            table.offsets = new short[1];
            table.offsets[0] = 0;
        }
        while (table.count < span) {
            LinkedSegmentRecord entry = new LinkedSegmentRecord();
            entry.header.borderStyle = BorderEnums.WidthType.ftsAuto;
            entry.segmentCount = '\u0000';
            short offset = table.offsets[table.count];
            table.addEntry(offset, offset, entry);
        }
        if (!allowNegative && BinaryIo.sizeOf((ObjectList) table.entries) > cellIndex) {
            LinkedSegmentRecord entry2 = (LinkedSegmentRecord) BinaryIo.itemAt2(table.entries, cellIndex);
            entry2.header.borderStyle = widthType;
            entry2.segmentCount = width;
        }
        char length = table.sizeInBytes();
        byte[] buffer = new byte[length];
        table.writeTo(buffer);
        item.assignRaw(buffer, length);
        table.release();
    }

    public void setBorderColors(int row, int fromCol, int toCol, int cellIndex, BorderPair shading) {
        int pos = findNextLineBreak(row, fromCol, toCol);
        int span = countLineBreaks(pos, fromCol);
        int end = findLineEnd(pos, fromCol, span);
        char pattern = '\u0000';
        ConditionSet previousSection = findSection(end, new IntHolder(0), new IntHolder(0));
        IntCharTripleList record = new IntCharTripleList();
        ByteArrayHolder dataHolder = new ByteArrayHolder();
        CharHolder lenHolder = new CharHolder('\u0000');
        if (ChunkValidator.findRawValue(previousSection, '\ud670', dataHolder, lenHolder)) {
            record.readFrom(dataHolder.getBytes(), lenHolder.getValue());
            dataHolder.setBytes(null);
        }
        while (BinaryIo.sizeOf((ObjectList) record.entries) < span) {
            record.add(-16777216, -16777216, '\u0000');
        }
        int rightColor = -16777216;
        int size = BinaryIo.sizeOf((ObjectList) record.entries);
        int index = cellIndex >= size ? size - 1 : cellIndex;
        ColorRecord2 props = (ColorRecord2) BinaryIo.itemAt2(record.entries, index);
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
            pattern = (char) shading.getKind().getCode();
        } else {
            rightColor = -1;
        }
        props.fillColor = leftColor;
        props.lineColor = rightColor;
        props.alphaFlags = pattern;
        char length = record.charLength();
        byte[] buffer = new byte[length];
        record.writeTo(buffer);
        ChunkValidator.setRawValue(previousSection, '\ud670', buffer, length);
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

    public void applyToTableCells(int chunkStart, int chunkSize, ShapeRecord2 cell) {
        FlagsRecord5 table = (FlagsRecord5) BinaryIo.itemAt((ObjectList) this.blipStore.samples, 0);
        if (table != null) {
            int i = BinaryIo.sizeOf((ObjectList) table.colorInfo.sampleTable.children3);
            while (true) {
                i--;
                if (i >= 0) {
                    ShapeEntry elementRef = (ShapeEntry) BinaryIo.itemAt2(table.colorInfo.sampleTable.children3, i);
                    incrementShapeRefs(chunkStart, chunkSize, elementRef, cell);
                } else {
                    return;
                }
            }
        }
    }

    public void setFontProperties(int chunkStart, int chunkSize, ParagraphFormat font) {
        NumberingTable ref = font.getNumbering();
        CharIntKey styleValue = (CharIntKey) ref.getStyleRef();
        if (styleValue == null) {
            writeFrames(ref);
            styleValue = (CharIntKey) ref.getStyleRef();
        }
        applyIntProperty(chunkStart, chunkSize, '\u460b', styleValue.getCode());
        applyRunStyle(chunkStart, chunkSize, pickBreakChar(false));
    }

    public void setJustification(int chunkStart, int chunkSize, FormatEnums.UnderlineType justification) {
        setTwoCharsInRange(chunkStart, chunkSize, '\u2a3e', (char) justification.getCode());
    }

    public void removeBookmark(int bookmarkId, int bookmarkRef, BlipRecord bookmarkIndex) {
        int id = this.bookmarks3.findOffset(bookmarkId, true);
        if (id == -1) {
            return;
        }
        this.bookmarks3.removeEntry(id, 0);
        int refID = -1;
        if (this.blipStore.header.timeToSample != null) {
            int count = BinaryIo.countOf((ObjectList) this.blipStore.header.timeToSample.blipRecords);
            for (int i = 0; i < count; i++) {
                OfficeArtRecordHolder entry = (OfficeArtRecordHolder) BinaryIo.itemAt2(this.blipStore.header.timeToSample.blipRecords, i);
                if (entry.child == bookmarkIndex) {
                    BinaryIo.removeAt(this.blipStore.header.timeToSample.blipRecords, i, true);
                    this.blipStore.header.timeToSample.header.instance--;
                    refID = i;
                    break;
                }
            }
            if (this.blipStore.sampleOffsets != null) {
                int count2 = BinaryIo.countOf((ObjectList) this.blipStore.sampleOffsets);
                for (int i2 = 0; i2 < count2; i2++) {
                    ResourceHolder bookmarkEntry = (ResourceHolder) BinaryIo.itemAt2(this.blipStore.sampleOffsets, i2);
                    if (bookmarkEntry != null && bookmarkEntry.target == bookmarkIndex) {
                        BinaryIo.removeAt(this.blipStore.sampleOffsets, i2, true);
                        break;
                    }
                }
            }
        }
        FlagsRecord5 blockElem = (FlagsRecord5) BinaryIo.itemAt((ObjectList) this.blipStore.samples, 0);
        blockElem.colorInfo.fileHeader.flags--;
        int elemCount = blockElem.colorInfo.fileHeader.typeCount;
        int i3 = BinaryIo.sizeOf((ObjectList) blockElem.colorInfo.sampleTable.children3);
        while (--i3 >= 0) {
            ShapeEntry ref = (ShapeEntry) BinaryIo.itemAt2(blockElem.colorInfo.sampleTable.children3, i3);
            if (ref.child instanceof ShapeRecord2) {
                ShapeRecord2 cell = (ShapeRecord2) ref.child;
                if (cell.childAnchor != null && cell.childAnchor.shapeId == bookmarkRef) {
                    applySection(cell, null);
                    BinaryIo.removeAt(blockElem.colorInfo.sampleTable.children3, i3, true);
                    this.blipStore.header.sampleDesc.bounds.yMin--;
                    continue;
                }
                if (cell.clientAnchor != null && refID != -1) {
                    TextRecord2 bandData = cell.clientAnchor.findEntry('\u0104');
                    if (bandData != null && bandData.dataLength > refID + 1) {
                        bandData.dataLength--;
                    }
                }
                if (cell.blipRef != null && ((IntValueRecord) cell.blipRef).value > id) {
                    ((IntValueRecord) cell.blipRef).value--;
                }
            }
        }
        removeRows(bookmarkId, 1);
    }

    /**
     * Writes a run's character properties over the range: with forceAll every property (unset ones
     * as their defaults), otherwise only those the properties set locally (their flag bits). The
     * sprms are the ones writeSection and RunEmitter write for the same fields.
     */
    public void applyProperties(int chunkStart, int chunkSize, CharacterProperties2 props, boolean forceAll) {
        char fields;
        if (props == null) {
            fields = 0;
        } else {
            fields = props.getFlags();
        }
        ColorValue colorValue = null;
        if (forceAll || (fields & 64) != 0) {
            setHighlightColor(chunkStart, chunkSize, (fields & 64) != 0 ? props.getHighlight() : null);
        }
        if (forceAll || (fields & 32) != 0) {
            setTwipsValue(chunkStart, chunkSize, (fields & 32) != 0 ? props.getCharWidth() : 0.0d);
        }
        int color = -256;
        if (forceAll || (fields & 8) != 0) {
            setColorProperty(chunkStart, chunkSize, (fields & 8) != 0 ? props.getColor() : -256);
        }
        if (forceAll || (fields & 16) != 0) {
            if ((fields & 16) != 0) {
                color = props.getUnderlineColor();
            }
            setFillColor(chunkStart, chunkSize, color);
        }
        if (forceAll || (fields & 4) != 0) {
            FormatEnums.UnderlineType justification = FormatEnums.UnderlineType._dus_none;
            if ((fields & 4) != 0) {
                justification = props.getUnderlineType();
            }
            setJustification(chunkStart, chunkSize, justification);
        }
        if (forceAll || (fields & 512) != 0) {
            if ((fields & 512) != 0) {
                colorValue = props.getShading();
            }
            applyTableStyle(chunkStart, chunkSize, colorValue);
        }
        if (forceAll || (fields & 1) != 0) {
            applyBoolProperty(chunkStart, chunkSize, (fields & 1) != 0 ? props.italic : false);
        }
        if (forceAll || (fields & 2) != 0) {
            setFlagAt(chunkStart, chunkSize, (fields & 2) != 0 ? props.bold : false);
        }
        if (forceAll || (fields & 128) != 0) {
            setFlag(chunkStart, chunkSize, (fields & 128) != 0 ? props.singleStrike : false);
        }
    }

    public void setLanguageId(int chunkStart, int chunkSize, short langId) {
        applyRunPropertyChars(chunkStart, chunkSize, '\ua413', (char) langId);
    }

    public void setRightToLeft(int chunkStart, int chunkSize, boolean rtl) {
        clearRunsAt(getEndOffset() + chunkStart, chunkSize, 11);
        shiftLayout(this.alignTable, chunkStart, chunkSize, rtl ? 0 : chunkStart + 1);
        this.bitmap.commentLength += chunkSize;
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
        int tablePos = this.recordTable.insertEntry(offset, tableEntry, this.charCount, false, 0);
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
        BinaryIo.prependChar(refString, ' ');
        if (refString == null) {
            refString = new EditableString();
        }
        BinaryIo.prependChar(refString, '\u0002');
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
        this.colIndex.insertEntry(anchor, null, refLen, false, 0);
        fixFootnoteStory();
        fixStoryTerminators();
    }

    public void insertPicture(int offset, FormatConstants.ImageType imageType, short scaleX, short scaleY, char widthTwips, char heightTwips, byte[] data, int dataSize) {
        writeRun(new TextString("\u0001"), offset, false);
        if (this.byteStream == null) {
            this.byteStream = new ByteBuilder();
        }
        int writeAt = BinaryIo.byteLengthOfBuilder(this.byteStream);
        setPictureLocation(offset, writeAt);
        ByteArrayData imageData = new ByteArrayData().copyBytes(data, dataSize);
        IntHolder targetHolder = new IntHolder(0);
        CompositeRecord2 pic = ColorCodec.createPictureShape(imageType, scaleX, scaleY, widthTwips, heightTwips, imageData, pictureContext(targetHolder), targetHolder.getValue());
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

    /** The drawing's shape ids, the next of them handed out into shapeId (for an inline picture). */
    public ShapeIdAllocator pictureContext(IntHolder shapeId) {
        shapeId.setValue(this.shapeIdAllocator.nextId());
        return this.shapeIdAllocator;
    }

    public void shiftTableEntries(int base, OffsetTable baseTable, OffsetTable moveTable, IntHolder sizeOut, int offset, int szDelta) {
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
                int itemOffset = baseTable.offsets[count];
                if (offset <= itemOffset && itemOffset < offset + szDelta) {
                    int sHere = moveTable.getOffset(count);
                    int removed = moveTable.getOffset(count + 1) - sHere;
                    moveTable.removeEntry(count, 0);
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

    public void setParagraphBorders(int chunkStart, ShortSymbolBlock border) {
        ConditionSet block = findSection(chunkStart, new IntHolder(0), new IntHolder(0));
        if (border.short_.first == 0 && border.symbol.first == 0) {
            ChunkValidator.removeProperty(block, '\uc60d');
        } else {
            char ddlen = border.size();
            byte[] ddata = new byte[ddlen];
            border.write(ddata);
            ChunkValidator.setRawValue(block, '\uc60d', ddata, ddlen);
        }
        ChunkValidator.removeProperty(block, '\uc615');
    }

    public void shiftBlocksBy(ObjectList targetBlocks, int chunkStart, int shiftLen) {
        int count = BinaryIo.sizeOf(targetBlocks);
        for (int i = chunkStart; i < count; i++) {
            ConditionSet cont = (ConditionSet) BinaryIo.itemAt2(targetBlocks, i);
            cont.rowIndex += shiftLen;
            cont.colIndex += shiftLen;
        }
    }

    // Shifts the positions of two adjacent block ranges so that they trade places.
    public void swapRanges(ObjectList targetBlocks, int start1, int end1, int start2) {
        int range = end1 - start1;
        int moved = 0;
        if (start1 < start2) {
            int newStart = start2 - range;
            int between = start2 - end1;
            ConditionSet first = (ConditionSet) BinaryIo.itemAt2(targetBlocks, start1);
            ConditionSet last = (ConditionSet) BinaryIo.itemAt2(targetBlocks, between - 1 + start1);
            ConditionSet pivot = (ConditionSet) BinaryIo.itemAt2(targetBlocks, newStart);
            int shift1 = ((ConditionSet) BinaryIo.itemAt2(targetBlocks, start2 - 1)).colIndex - pivot.rowIndex;
            for (int i = 0; i < between; i++) {
                ConditionSet cont = (ConditionSet) BinaryIo.itemAt2(targetBlocks, start1 + i);
                cont.rowIndex -= shift1;
                cont.colIndex -= shift1;
            }
            int shift2 = last.colIndex - first.rowIndex;
            for (; moved < range; moved++) {
                ConditionSet cont = (ConditionSet) BinaryIo.itemAt2(targetBlocks, newStart + moved);
                cont.rowIndex += shift2;
                cont.colIndex += shift2;
            }
        } else {
            int newStart = start2 + range;
            int between = start1 - start2;
            ConditionSet first = (ConditionSet) BinaryIo.itemAt2(targetBlocks, newStart);
            ConditionSet last = (ConditionSet) BinaryIo.itemAt2(targetBlocks, end1 - 1);
            ConditionSet pivot = (ConditionSet) BinaryIo.itemAt2(targetBlocks, start2);
            int shift1 = ((ConditionSet) BinaryIo.itemAt2(targetBlocks, newStart - 1)).colIndex - pivot.rowIndex;
            for (int i = 0; i < between; i++) {
                ConditionSet cont = (ConditionSet) BinaryIo.itemAt2(targetBlocks, newStart + i);
                cont.rowIndex += shift1;
                cont.colIndex += shift1;
            }
            int shift2 = last.colIndex - first.rowIndex;
            for (; moved < range; moved++) {
                ConditionSet cont = (ConditionSet) BinaryIo.itemAt2(targetBlocks, start2 + moved);
                cont.rowIndex -= shift2;
                cont.colIndex -= shift2;
            }
        }
    }
    public ShapeIdAllocator shapeIdAllocator;
    public int textStart;
    public ObjectVector pieces;
    public OffsetTable paragraphMarks;
    public BytePairTable fields;
    public ObjectVector itemGroups;
    public ParagraphProps paragraphProps;
    public ObjectVector nameTable;
    public OffsetTable pageMarkers;
    public OffsetTable lineMarkers;
    public OffsetTable columnMarkers;
    public OffsetTable tableRows;
    public ByteArrayRecordFactory cellMarks;
    public OffsetTable listMarks;
    public ListHandler listStates;
    public OffsetTable bookmarkStarts;
    public OffsetTable bookmarkEnds;
    public RecordList extendedRecords;
    public ByteArrayRecordFactory endnoteRefs;
    public ByteArrayRecordFactory insertedRanges;
    public OffsetTable commentRefs;
    public ByteArrayRecordFactory commentTexts;
    public ByteArrayRecordFactory footnoteRefs;
    public ByteArrayRecordFactory footnoteTexts;
    public OffsetTable styleMarks;
    public SubConditionalRecordFactory anchorList;
    public ByteArrayRecordFactory anchorListB;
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
        int refCount = commentRefs.entryCount();
        int wasEmpty = refCount == 0 ? 1 : 0;

        TextString textString = context.getArgument(Integer.MAX_VALUE);

        LayoutNode content = (LayoutNode)context.reader.getStaff();

        int state = context.source.getAbsolutePosition();
        int state2 = context.target.getAbsolutePosition();

        int startPosition = content.setStyleAt(state, null, true);
        int endPosition = content.setStyleAt(state2, null, false);
        int length = endPosition - startPosition;

        writeRun(new TextString("\005"), endPosition, false);
        clearAutoFlag(endPosition);

        if (this.commentTexts == null) {
            this.commentTexts = new ByteArrayRecordFactory(0);
        }

        BorderSpec byteTable = new BorderSpec();

        TextString tagName = context.getFirstWord();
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

            int endIndex = axisStyle.insertEntry(endPosition, null, charCount, false, 0);

            int size = BinaryIo.countOf((ObjectList)layoutTable.entries);
            for (int i = 0; i < size; i++) {
                CharIndexedEntry entry = (CharIndexedEntry)BinaryIo.itemAt(layoutTable.entries, i);
                if (entry.charCode >= endIndex) {
                    entry.charCode++;
                }
            }

            CharIndexedEntry link = new CharIndexedEntry();

            link.charCode = (char)endIndex;
            link.inner.low = 0;
            link.inner.high = 0;
            link.inner.bit14 = false;
            link.inner.bit15 = false;

            int startIndex = layoutTable.insertEntry(startPosition, link, charCount, false, 0);

            ListState format = new ListState();

            format.list.colorIndex = 256;
            format.list.colorValue = byteTable.width;
            BinaryIo.insertItem(charInfo.entries, format, startIndex, true);

            format.release();
        }
        int refIndex = commentRefs.insertEntry(endPosition, byteTable, charCount, false, 0);

        int textPosition = commentTexts.getOffset(refIndex);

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
        clearAutoFlag(getEndOffset() + textPosition);

        if (combinedStrings != null) {
            combinedStrings.release();
            combinedStrings = null;
        }
        commentTexts.insertEntry(textPosition, null, stringLength, false, 0);

        fixCommentStory();
        fixStoryTerminators();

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

            BinaryIo.extractDateParts(context.stream, contentLength, typeCount, middleCount, fillValueCount, sizeOfFormats, prevElementId, true);

            if (undo.styleData != null) {
                undo.styleData.release();
                undo.styleData = null;
            }

            undo.styleData = new PackedIndex((char)sizeOfFormats.getValue(), (char)fillValueCount.getValue(), (char)middleCount.getValue(), (char)typeCount.getValue(), (char)contentLength.getValue());
            undo.startIndex = 0;
            undo.endIndex = 0;
            undo.stopIfTrue = false;

            BinaryIo.insertItem(extendedRecords.records, undo, refIndex, true);
            undo.release();
        }
    }

    public void insertChars(char[] newChars, int position, boolean pad, int editPos) {
        int newMax = charCount + position;

        if ( ! wideChars && pad) {
            convertToUnicode();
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


    public boolean sameCharFormat(ConditionSet format1, ConditionSet format2) {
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

        int count = BinaryIo.countOf((ObjectList)rootMarks);

        for (int i = 0; i < count; i++) {
            if (BinaryIo.isEqual(key, ((NameEntry)BinaryIo.itemAt(rootMarks, i)).name)) {
                result = (char)i;
                break;
            }
        }

        if (result == '\uffff') {
            result = (char)BinaryIo.insertItem(rootMarks, new NameEntry(key), false);
        }
        return result;
    }

    /**
     * Collects the character runs of all character property pages (drawingGroup2) into a new
     * list, in order.
     */
    public ObjectList collectFieldData() {
        ObjectVector results = BinaryIo.newVector();
        int size = BinaryIo.countOf((ObjectList)drawingGroup2.entries);
        for (int i = 0; i < size; i++) {
            CellFactory record = (CellFactory)BinaryIo.itemAt(drawingGroup2.entries, i);
            BinaryIo.appendAllItems(results, record.table, false);
        }
        return results;
    }

    public ShapeRecord2 createShape(int i, ShapeTypes.MsoShapeType genericType, short flags2, short orientation, short effectType, short compression) {
        return insertShapeOfTypeFlagged(i, genericType, flags2, orientation, effectType, compression, false);
    }

    public ShapeRecord2 createBentConnector(int shapeId, short flags2, short orientation, short effectType, short compression) {
        // Mark the position in the text
        writeRun(new TextString("\b"), shapeId, false);
        clearAutoFlag(shapeId);

        // Fetch the connector shape
        ShapeRecord2 builder = (ShapeRecord2)ShapeConverter.addConnector(getDrawingHolder().colorInfo, ShapeTypes.MsoShapeType.msosptBentConnector3, ShapeTypes.ConnectorStyle.msocxstyleBent, shapeIdAllocator);

        int shapeType = builder.childAnchor.shapeId;

        sampleTable.header.sampleDesc.bounds.rowCount = MathUtil.max(sampleTable.header.sampleDesc.bounds.rowCount, shapeType);
        sampleTable.header.sampleDesc.bounds.yMin++;

        // Add the shape
        int shapeIndex = addShape(shapeId, shapeType, flags2, orientation, effectType, compression, (byte)0, false);
        ((IntValueRecord)builder.blipRef).value = shapeIndex;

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
     * Finds the character run holding the given character index in the run tables that
     * applyCharStyle then splits; the page and run index holders are filled in.
     */
    public ConditionSet findFrameAt(int rowIndex, IntHolder sourceCount, IntHolder endIndex) {
        return findParagraphAt(drawingGroup2, rowIndex, sourceCount, endIndex);
    }

    /**
     * Adjusts the runs for a range of inserted characters.
     */
    public void removeChars(int rowIndex, int lineCount) {
        clearRunsAt(mainTextStart() + rowIndex, lineCount, 11);
        shiftLayout(insertedRanges, rowIndex, lineCount, 0);
        bitmap.textLength += lineCount;
    }

    public void applyRunStyle(int position, int length, char value) {
        int count = charCount;
        if (position < count) {
            if (position + length >= count) {
                length = count - position;
            }
            if (length > 0) {
                int start = getBaseOffset() + position * (wideChars ? 2 : 1);
                int end = length * (!wideChars ? 1 : 2) + start;
                int groupIndex = BinaryIo.sizeOf((ObjectList)cellBlocks.entries);
                while (--groupIndex >= 0) {
                    EntryTable group = (EntryTable)BinaryIo.itemAt(cellBlocks.entries, groupIndex);
                    if (group.count < end && group.limit > start) {
                        int runIndex = BinaryIo.sizeOf((ObjectList)group.table);
                        while (--runIndex >= 0) {
                            ConditionSet run = (ConditionSet)BinaryIo.itemAt(group.table, runIndex);
                            if (run.rowIndex < end && run.colIndex > start) {
                                if (run.colIndex > end) {
                                    ensureRunBoundary(cellBlocks, groupIndex, runIndex, end);
                                }
                                if (run.rowIndex < start) {
                                    run = (ConditionSet)ensureRunBoundary(cellBlocks, groupIndex, runIndex, start);
                                }
                                ((ParagraphRun) run).flags6 = value;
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
                int start = getBaseOffset() + position * (wideChars ? 2 : 1);
                int end = length * (!wideChars ? 1 : 2) + start;
                int groupIndex = BinaryIo.sizeOf((ObjectList)cellBlocks.entries);
                while (--groupIndex >= 0) {
                    EntryTable group = (EntryTable)BinaryIo.itemAt(cellBlocks.entries, groupIndex);
                    if (group.count < end && group.limit > start) {
                        int runIndex = BinaryIo.sizeOf((ObjectList)group.table);
                        while (--runIndex >= 0) {
                            ConditionSet run = (ConditionSet)BinaryIo.itemAt(group.table, runIndex);
                            if (run.rowIndex < end && run.colIndex > start) {
                                if (run.colIndex > end) {
                                    ensureRunBoundary(cellBlocks, groupIndex, runIndex, end);
                                }
                                if (run.rowIndex < start) {
                                    run = ensureRunBoundary(cellBlocks, groupIndex, runIndex, start);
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
                int start = getBaseOffset() + position * (wideChars ? 2 : 1);
                int end = length * (!wideChars ? 1 : 2) + start;
                int groupIndex = BinaryIo.sizeOf((ObjectList)cellBlocks.entries);
                while (--groupIndex >= 0) {
                    EntryTable group = (EntryTable)BinaryIo.itemAt(cellBlocks.entries, groupIndex);
                    if (group.count < end && group.limit > start) {
                        int runIndex = BinaryIo.sizeOf((ObjectList)group.table);
                        while (--runIndex >= 0) {
                            ConditionSet run = (ConditionSet)BinaryIo.itemAt(group.table, runIndex);
                            if (run.rowIndex < end && run.colIndex > start) {
                                if (run.colIndex > end) {
                                    ensureRunBoundary(cellBlocks, groupIndex, runIndex, end);
                                }
                                if (run.rowIndex < start) {
                                    run = ensureRunBoundary(cellBlocks, groupIndex, runIndex, start);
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
                int start = getBaseOffset() + position * (wideChars ? 2 : 1);
                int end = length * (!wideChars ? 1 : 2) + start;
                int groupIndex = BinaryIo.sizeOf((ObjectList)cellBlocks.entries);
                while (--groupIndex >= 0) {
                    EntryTable group = (EntryTable)BinaryIo.itemAt(cellBlocks.entries, groupIndex);
                    if (group.count < end && group.limit > start) {
                        int runIndex = BinaryIo.sizeOf((ObjectList)group.table);
                        while (--runIndex >= 0) {
                            ConditionSet run = (ConditionSet)BinaryIo.itemAt(group.table, runIndex);
                            if (run.rowIndex < end && run.colIndex > start) {
                                if (run.colIndex > end) {
                                    ensureRunBoundary(cellBlocks, groupIndex, runIndex, end);
                                }
                                if (run.rowIndex < start) {
                                    run = ensureRunBoundary(cellBlocks, groupIndex, runIndex, start);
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
        shiftLayout(cellBlocks, rowIndex, lineCount, 11);

        if (shapeFlags == 10 && isParagraphStart(rowIndex)) {
            shapeFlags = 11;
        }

        shiftLayout(fields, rowIndex, lineCount, shapeFlags);

        shiftLayout(cellValues.flags.table, rowIndex, lineCount, 1);

        shiftLayout(paragraphMarks, rowIndex, lineCount, rowIndex + 1);

        shiftLayout(pageMarkers, rowIndex, lineCount, 1);
        shiftLayout(lineMarkers, rowIndex, lineCount, 1);
        shiftLayout(columnMarkers, rowIndex, lineCount, 1);
        shiftLayout(tableRows, rowIndex, lineCount, 0);

        shiftLayout(listMarks, rowIndex, lineCount, 0);
        shiftLayout(styleMarks, rowIndex, lineCount, 0);

        shiftLayout(layoutTable, rowIndex, lineCount, 0);
        shiftLayout(axisStyle, rowIndex, lineCount, 0);

        shiftLayout(headerRefs, rowIndex, lineCount, 0);
        shiftLayout(headerTexts, rowIndex, lineCount, 0);
        shiftLayout(mainShapes, rowIndex, lineCount, 0);
        shiftLayout(endnoteRefs, rowIndex, lineCount, 0);

        shiftLayout(commentRefs, rowIndex, lineCount, 0);
        shiftLayout(footnoteRefs, rowIndex, lineCount, 0);

        shiftLayout(headerShapes, rowIndex, lineCount, 0);

        shiftLayout(mainTextBoxes, rowIndex, lineCount, 0);
        shiftLayout(headerTextBoxes, rowIndex, lineCount, 0);
        shiftLayout(mainTextBoxBreaks, rowIndex, lineCount, 0);

        shiftLayout(headerTextBoxBreaks, rowIndex, lineCount, 0);
        shiftLayout(glossaryRefs, rowIndex, lineCount, 0);

        shiftLayout(factoidStarts, rowIndex, lineCount, 0);
        shiftLayout(factoidEnds, rowIndex, lineCount, 0);

        shiftLayout(moveFromStarts, rowIndex, lineCount, 0);
        shiftLayout(moveFromEnds, rowIndex, lineCount, 0);

        shiftLayout(moveToStarts, rowIndex, lineCount, 0);
        shiftLayout(moveToEnds, rowIndex, lineCount, 0);

        shiftLayout(permissionStarts, rowIndex, lineCount, 0);
        shiftLayout(permissionEnds, rowIndex, lineCount, 0);

        shiftItemGroups(rowIndex, lineCount);
    }

    public void insertPiece(int rowIndex, int columnIndex, int secondCellIndex, int cellIndex) {
        insertBlankLines(findNextLineBreak(rowIndex, columnIndex, secondCellIndex), columnIndex, cellIndex, 1, false);
        copyCellData(rowIndex, columnIndex, (secondCellIndex == 0) ? 1 : secondCellIndex - 1, secondCellIndex);
    }

    public void applyShortProperty(int rowIndex, int lineCount, short value) {
        applyRunPropertyChars(rowIndex, lineCount, '\ua414', (char)value);
    }

    public void applyBoolProperty(int rowIndex, int lineCount, boolean value) {
        setCharAndFlagInRange(rowIndex, lineCount, '\u0836', (byte)(value ? 1 : 0));
    }

    public void insertFootnote(int position, TextString text) {
        writeRun(new TextString("\u0002"), position, false);
        setAutoFlag(position);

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

        int refIndex = footnoteRefs.insertEntry(position, reference, charCount, false, 0);

        // Renumber all references, starting at 1
        int count = BinaryIo.countOf((ObjectList)footnoteRefs.entries);
        int i = 0;
        while (i < count) {
            ByteArrayRecord entry = (ByteArrayRecord)BinaryIo.itemAt(footnoteRefs.entries, i);
            byte[] data = entry.data;
            i++;
            data[0] = (byte)(i & 0xff);
            entry.data[1] = (byte)((0xff00 & i) >>> 8);
        }

        int textPosition = footnoteTexts.getOffset(refIndex);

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
        insertText(combinedStrings, textPosition, true);
        setAutoFlag(totalSize() + textPosition);

        if (combinedStrings != null) {
            combinedStrings.release();
        }
        footnoteTexts.insertEntry(textPosition, null, stringLength, false, 0);

        fixFootnoteStory();
        fixStoryTerminators();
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

    public void insertObject(ListLevelState object, int rowIndex, int lineCount) {
        insertShapeAt(object, rowIndex, lineCount);
    }

    public void insertObjectWithText(ListLevelState object, int rowIndex, int lineCount, TextString textString) {
        applyBorderStyle(object, rowIndex, lineCount, '\u0800', '\u4863', '\u6864', textString);
        collapseRevisions(rowIndex, lineCount);
    }

    public void setFrameIndex(ShapeContainer2 shape, int value) {
        shape.ensureClientAnchor(new BooleanHolder(false)).getOrAddEntry('\u03aa', false, false, 0).dataLength = value;
    }

    public void insertSectionBreak(ShapeContainer2 shape, TextDocument data) {
        // Get the section data
        EditableString sectionData = BinaryIo.newEditableString();
        data.getStore().appendText(sectionData, true);

        if (sectionData == null) {
            sectionData = new EditableString();
        }

        BinaryIo.appendChar(sectionData, '\r');

        int sectionCount = anchorList.entryCount();
        int position = (sectionCount > 0) ? anchorList.offsets[sectionCount - 1] : 0;
        int length = BinaryIo.lengthOf((TextString)sectionData);

        // Insert the section data
        insertText2(sectionData, position, true);
        if (sectionData != null) {
            sectionData.release();
            sectionData = null;
        }

        int pieceOffset = getBaseOffset() + position;
        updateLayout(pieceOffset);

        // Insert the text mark
        insertText2(new TextString("\r"), position + length, true);
        updateLayout(pieceOffset + length);

        ConditionalRecord2 paragraph = new ConditionalRecord2();
        paragraph.m_delegate = new IntRecord2();
        ((IntRecord2)paragraph.m_delegate).m_value = 1;
        paragraph.m_flagged = false;
        paragraph.m_length = shape.childAnchor.shapeId;

        // Update the section data
        int previousCount = anchorList.insertEntry(position, paragraph, 0, true, length + 1);
        terminateOpenRun();

        ShortFieldRecord section = new ShortFieldRecord();
        section.value = (short)cellMapB.insertEntry(position, section, 0, true, length + 1);
        terminateIndexRuns();

        shape.clientAnchor.getOrAddEntry('\u0080', false, false, 0).dataLength = (previousCount + 1) * 65536;
        ((LongValueRecord)shape.textOptions).longValue = (previousCount + 1) * 65536;

        fixTextboxStory();
        fixStoryTerminators();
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
                        table.removeEntry(i, 0);
                    }
                }
            }
            else {
                if (table.offsets != null) table.offsets[0] -= delta;
            }
        }
    }
       // The number of characters stored in the buffer.
    public int baseOffset;
    public OffsetTable bookmarks4;
    public ObjectVector annotations;
    public RowSequence cellValues;
    public VersionedProps lineIndex;
    public EntryList2 boundaries;
    public EntryList2 anchor;
    public CompoundMatcher pageSetup;
    public ChartFormatRecord decorations;
    public ParagraphGroup metrics;
    public OffsetTable boundsA;
    public OffsetTable boundsC;
    public ByteBlob autoFilters;
    public ReferenceEntryTable bookmarks;
    public ListPairContainer commentAuthors;
    public EmptyEntryList diagnostics;
    public IntArrayNineHandler colorScheme;
    public TabListBlock chartFormat;
    public int fontCount;
    public int idCounter;
    public ObjectVector lineMarks;
    public ListHandler charInfo;
    public OffsetTable layoutTable;
    public OffsetTable axisStyle;
    public RecordList clipboard;
    public ByteArrayRecordFactory rowStops;
    public ByteArrayRecordFactory colStops;
    public ByteArrayRecordFactory colWidths;
    public TextRecordFactory rowHeights;
    public ByteArrayRecordFactory rowValues;
    public ByteArrayRecordFactory colValues;
    public ByteArrayRecordFactory leadingStops;
    public OffsetTable filterSet;
    public ShapeRecordFactory fieldIndex;
    public ShapeRecordFactory frameAnchor;
    public OffsetTable cellFormats;
    public OffsetTable rowFormats;
    public OffsetTable colFormats;
    public ShortFieldRecordFactory cellMapB;
    public BlankAtomFactory fillStyles;
    public SubShortFieldRecordFactory borderStyles;
    public EmptyHandler anchorBound;
    public ValueRecordFactory indentMarks;
    public ByteArrayRecordFactory formulaCache;
    public ValueRecordFactory chartLinks;
    public ByteArrayRecordFactory pageBreakIndex;
    public ByteArrayRecordFactory borderRuns;
    public ValueRecordFactory rowStyles;
    public ByteArrayRecordFactory columnMarks;
    public ValueRecordFactory columnStyles;
    public ByteArrayRecordFactory connectorAnchorA;
    public ByteArrayRecordFactory connectorAnchorB;
    public ByteArrayRecordFactory alignRuns;
    public ByteArrayRecordFactory commentIndex;
    public ValueRecordFactory pairStyles;
    public ByteArrayRecordFactory arrowAnchorA;
    public ByteArrayRecordFactory arrowAnchorB;
    public ByteArrayNode tagState;
    public ValueRecordFactory tagStyles;
    public ByteArrayRecordFactory hintStops;
    public ByteArrayRecordFactory bookmarkRuns;
    public ValueRecordFactory hintStyles;
    public ByteArrayRecordFactory controlAnchorA;
    public ByteArrayRecordFactory controlAnchorB;
    public ByteArrayNode controlStyleA;
    public ByteArrayNode controlStyleB;
    public ByteArrayNode controlStyleC;
    public ByteArrayRecordFactory cellIndex;
    public ByteArrayRecordFactory endnoteRuns;
    public ByteArrayNode linkStyle;
    public ValueRecordFactory linkFlags;
    public ByteArrayRecordFactory captionRuns;
    public ByteArrayRecordFactory annotationRuns;
    public ValueRecordFactory foldStyles;
    public ByteArrayNode chartStyleA;
    public ByteArrayNode chartStyleB;
    public ByteArrayNode chartStyleC;
    public ByteArrayNode chartStyleD;
    public ByteArrayNode chartStyleE;
    public ByteArrayNode chartStyleF;
    public ByteArrayNode chartStyleG;
    public ByteArrayNode chartStyleH;
    public ByteArrayNode chartStyleI;
    public ByteArrayNode chartStyleJ;
    public ByteArrayNode chartStyleK;
    public ByteArrayNode attrState;
    public ByteArrayNode chartStyleM;
    public ByteArrayNode chartStyleN;
    public ByteArrayRecordFactory chartAnchor;
    public ObjectVector rootMarks;
    public boolean wrapFlag;
	public DocumentPart documentPart = null;
    public ResourceCache resourceCache = null;
    public int startOffset = 0;
    public ObjectVector textRecords = null;
    public OffsetTable bookmarkSlots = null;
    public SampleTableBox sampleTable = null;
    public ByteArrayRecordFactory lineRefs = null;
    public OffsetTable fieldRefs = null;
    public ByteArrayRecordFactory stopsB = null;
    public ValueRecordFactory cellStyles = null;
    public ValueRecordFactory blockStyles = null;
    public ValueRecordFactory blockMarks = null;
    public ValueRecordFactory lineStyles = null;

    /**
     * Registers the "Monotype Corsiva" font and returns its index in the font table.
     */
    public int addCorsivaFont() {
        ExternalObjectRef font = new ExternalObjectRef();
        font.typeCode = '\u0002';
        font.compressed = true;
        font.reserved = '\u0004';
        font.count = 400;
        font.version = 0;
        font.instance = 0;
        // PANOSE classification
        font.headerBlock.familyType = 3;
        font.headerBlock.serifStyle = 1;
        font.headerBlock.weight = 1;
        font.headerBlock.proportion = 1;
        font.headerBlock.contrast = 1;
        font.headerBlock.strokeVariation = 2;
        font.headerBlock.armStyle = 1;
        font.headerBlock.letterform = 1;
        font.headerBlock.midline = 1;
        font.headerBlock.xHeight = 1;
        // Font signature (Unicode and code page ranges)
        font.payload = new byte[24];
        font.payload[0] = -121;
        font.payload[1] = 2;
        font.payload[2] = 0;
        font.payload[3] = 0;
        font.payload[4] = 0;
        font.payload[5] = 0;
        font.payload[6] = 0;
        font.payload[7] = 0;
        font.payload[8] = 0;
        font.payload[9] = 0;
        font.payload[10] = 0;
        font.payload[11] = 0;
        font.payload[12] = 0;
        font.payload[13] = 0;
        font.payload[14] = 0;
        font.payload[15] = 0;
        font.payload[16] = -97;
        font.payload[17] = 0;
        font.payload[18] = 0;
        font.payload[19] = 0;
        font.payload[20] = 0;
        font.payload[21] = 0;
        font.payload[22] = 0;
        font.payload[23] = 0;
        font.value = BinaryIo.toOperand(new TextString("Monotype Corsiva"), false,
                FormatConstants.TriState._invalid_bool);
        return BinaryIo.append(cursorState.entries, font, false);
    }

    public void incrementShapeRefs(int stash, int index, ShapeEntry pgs, ShapeRecord2 shapeOmit) {
        if (pgs.child instanceof ShapeRecord2) {
            ShapeRecord2 shape = (ShapeRecord2) pgs.child;
            if (shape == shapeOmit)
                return;
            if (shape.clientAnchor != null && index != -1) {
                TextRecord2 pca = shape.clientAnchor.findEntry('\u0104');
                if (pca != null && pca.dataLength >= index + 1) {
                    pca.dataLength++;
                }
            }
            if (shape.blipRef != null && ((IntValueRecord) shape.blipRef).value >= stash) {
                ((IntValueRecord) shape.blipRef).value++;
            }
        } else {
            ShapeList psp = (ShapeList) pgs.child;
            int cpgs = BinaryIo.sizeOf((ObjectList) psp.children3);
            for (int ipgs = 0; ipgs < cpgs; ipgs++) {
                ShapeEntry pgsChild = (ShapeEntry) BinaryIo.elementAt(psp.children3, ipgs);
                incrementShapeRefs(stash, index, pgsChild, shapeOmit);
            }
        }
    }

    /**
     * Sets both text alignment properties for the given range.
     */
    public void setTextAlignment(int stash, int index, PresentationTypes.TextAlignment align) {
        int alignControlled = 4;
        int alignNoCtlWord = 0;
        switch (align) {
            case _ta_center:
                alignNoCtlWord = alignControlled = 1;
                break;
            case _ta_right:
                alignNoCtlWord = alignControlled = 2;
                break;
            case _ta_justified:
                alignNoCtlWord = alignControlled = 3;
                break;
            case _ta_distributed:
                alignNoCtlWord = alignControlled;
                break;
            default:
                alignControlled = 0;
                break;
        }

        applyByteProperty(stash, index, '\u2403', (byte) alignNoCtlWord);
        applyByteProperty(stash, index, '\u2461', (byte) alignControlled);
    }

    //
    // Moves a group of rows
    //
    public void moveRows(ObjectVector pvRows, byte[] baRun, int nRunLen, int indSrcStart, int indSrcEnd, int indDestStart) {
        //
        //  Move the Rows
        //
        if (indSrcStart < indDestStart) {
            for (int irow = indSrcStart; irow < indSrcEnd; irow++) {
                BinaryIo.insertItem(pvRows, (ConditionSet) BinaryIo.removeAt(pvRows, indSrcStart, false), indDestStart - 1, false);
            }
        } else {
            for (int irow = indSrcStart; irow < indSrcEnd; irow++) {
                BinaryIo.insertItem(pvRows, (ConditionSet) BinaryIo.removeAt(pvRows, irow, false), indDestStart + irow - indSrcStart, false);
            }
        }

        swapRanges((ObjectList) pvRows, indSrcStart, indSrcEnd, indDestStart);

        //
        // ByteRun Move if any
        //
        if (nRunLen > 0) {
            final int cbytOneRec = nRunLen;
            final int cbytRec = cbytOneRec * (indSrcEnd - indSrcStart);
            //
            // We copy out the range of bytes we want to move, shift the bytes in
            // between over it and then copy the saved range back in.
            //
            byte[] baMove = new byte[cbytRec]; // Copy out the moved section

            ByteArrays.copyBytes(baMove, 0, baRun, indSrcStart * cbytOneRec, cbytRec);

            int ibMoveSrc = indSrcStart < indDestStart ? (indSrcEnd * cbytOneRec) : (indDestStart * cbytOneRec);
            int ibMoveDest = indSrcStart < indDestStart ? (indSrcStart * cbytOneRec) : (indDestStart + (indSrcEnd - indSrcStart)) * cbytOneRec;
            int cbytMove = (indSrcStart < indDestStart ? indDestStart - indSrcEnd : indSrcStart - indDestStart) * cbytOneRec;

            ByteArrays.copyBytes(baRun, ibMoveDest, baRun, ibMoveSrc, cbytMove); // Move over the rest of the data

            int ibDestCopyToOrigin = (indSrcStart < indDestStart ? indDestStart - (indSrcEnd - indSrcStart) : indDestStart) * cbytOneRec;
            ByteArrays.copyBytes(baRun, ibDestCopyToOrigin, baMove, 0, cbytRec); // Recopy here
        }
    }

    public void adjustAnchorOnMove(ShapeRecord2 shape,
                                   int indSrcStart, int indSrcEnd, int indDestStart) {
        final int cGraf = indSrcEnd - indSrcStart;

        if (shape.blipRef != null) {
            int ind = ((IntValueRecord) shape.blipRef).value;
            if (indSrcStart <= ind && ind < indSrcEnd) {
                if (indSrcStart < indDestStart) {
                    ind += indDestStart - indSrcEnd;
                } else {
                    ind -= indSrcStart - indDestStart;
                }
            } else if (indSrcStart < indDestStart) {
                if (indSrcEnd <= ind && ind < indDestStart) {
                    ind -= cGraf;
                }
            } else {
                if (indDestStart <= ind && ind < indSrcStart) {
                    ind += cGraf;
                }
            }
            ((IntValueRecord) shape.blipRef).value = ind;
        }
    }

    /**
     * Removes n positions starting at v from the offset table and shifts the
     * later offsets and run positions.
     */
    public void deleteCells(OffsetTable phot, int v, int n) {
        if (phot == null)
            return;

        int icell;
        int cct = phot.entryCount();
        if (cct <= 0)
            return;

        //
        //  Handle the offset table and remember the bounds of the array
        //  that lost references.
        //
        int cctCut = 0;
        int icctFirstAdjusted = Integer.MAX_VALUE;
        int icctFirstInRun = Integer.MAX_VALUE;
        int icctLastInRun = Integer.MAX_VALUE;
        for (icell = 0; icell <= cct; icell++) {
            int val = phot.offsets[icell];
            if (val < v) {
                // Leave val unchanged
            } else if (val < v + n) { // in deleted range
                if (icctFirstInRun == Integer.MAX_VALUE) {
                    phot.offsets[icell] = v;
                    icctFirstInRun = icell;
                } else {
                    if (icctLastInRun == Integer.MAX_VALUE)
                        icctLastInRun = icell;
                    cctCut++;
                }
            } else { // after delete range
                if (icctFirstAdjusted == Integer.MAX_VALUE) {
                    icctFirstAdjusted = icell;
                }
                if (val - n == v && icctFirstInRun != Integer.MAX_VALUE) {
                    cctCut++;
                    icctLastInRun = icctFirstInRun;
                }
                phot.offsets[icell] -= n;
            }
        }

        if (cctCut > 0) {
            int[] vnNew = new int[cct - cctCut + 1];
            // Copy the entries before the run
            for (int iSrc = 0; iSrc < icctLastInRun; iSrc++) {
                vnNew[iSrc] = phot.offsets[iSrc];
            }

            // Copy the ones after the run
            for (int iSrc = icctLastInRun + cctCut; iSrc < cct + 1; iSrc++) {
                vnNew[iSrc - cctCut] = phot.offsets[iSrc];
            }

            phot.count -= cctCut;
            phot.offsets = null;
            phot.offsets = vnNew;
        }

        int cprops = BinaryIo.countOf((ObjectList) phot.entries);

        if (cprops > 0) {
            // Handle props in offset tables
            int ichpActualStart = getBaseOffset();
            final int ichpStart = v * (this.wideChars ? 2 : 1) + ichpActualStart;
            for (int irgw = cprops - 1; irgw >= 0; irgw--) {
                int val;
                RefCounted pgw = BinaryIo.elementAt(phot.entries, irgw);

                if (icctLastInRun != Integer.MAX_VALUE &&
                        (irgw >= icctLastInRun && irgw < icctLastInRun + cctCut)) {
                    BinaryIo.removeAt(phot.entries, irgw, true);
                } else if (icctFirstAdjusted != Integer.MAX_VALUE && irgw >= icctFirstAdjusted &&
                        pgw instanceof FlagHeader) {
                    TaggedIntRecord ti = ((FlagHeader) pgw).buffer;
                    val = ti.m_flag ? ti.m_value / 2 : ti.m_value;
                    // Handle runs ending at ichpStart
                    if (val == ichpStart && ichpStart > ichpActualStart || val > ichpStart) {
                        val -= n;
                    }
                    ti.m_value = (ti.m_flag ? val * 2 : val);
                }
            }
        }
    }

    /**
     * Builds the text of table rows: an optional leading paragraph mark, then
     * for every row one end mark per cell plus the row end mark.
     */
    public char[] buildRowText(int chPattern, int cGraf, int nColumns,
                               boolean fNested, IntHolder pics) {
        final int cch = computeOffset(cGraf, nColumns, fNested);
        if (pics != null)
            pics.setValue(cch);
        char[] pchr = new char[cch];
        int pi = 0;
        final int chEndCell = (chPattern > 1 ? 0x000D : 0x0007);
        if (fNested) {
            pchr[pi++] = 0x000D;
        }
        for (int ci = 0; ci < nColumns; ci++) {
            for (int cell = 0; cell < cGraf; cell++) {
                pchr[pi++] = (char) chEndCell;
            }
            pchr[pi++] = (char) chEndCell;
        }
        return pchr;
    }

    /**
     * Getter for character at given offset
     *
     * @param ich index of character to inspect
     * @return character at the specified offset, or 0 past the end
     */
    public char charAt(int ich) {
        char result;
        if (ich < this.charCount) {
            if (this.wideChars) {
                ich = ich * 2;
            }
            byte[] charStream = this.buffer;
            result = (char) (charStream[ich] & 0xFF);
            if (this.wideChars) {
                result = (char) (charStream[ich + 1] << 8 | result);
            }
        } else {
            result = 0;
        }
        return result;
    }

    public ShapeRecord2 createPictureShape(int index, short pxlLeft, short pxlTop,
                                           short pxlRight, short pxlBottom,
                                           FormatConstants.ImageType objectType, byte[] imageData, int bytCount,
                                           TextString recText,
                                           RecordRef recInstance) {
        int shapeId = this.shapeIdAllocator.nextId();
        int dwAnchor = addShape(index, shapeId, pxlLeft, pxlTop, pxlRight, pxlBottom,
                (byte) PresentationTypes.WrapType._wt_wrap_square.getValue(), false);

        Guid tagBlip = new Guid();
        tagBlip.generateRandom();

        FlagsRecord5 pcc = getOrCreateHeader();
        if (blipStore.header.compositionOffsets == null) {
            blipStore.header.compositionOffsets = new EndRecord();
        }

        // Create BLIP object with image bits
        IntHolder plDgBstore = new IntHolder(0);
        BlipRecord pblip = newPictureBlip(objectType, tagBlip, plDgBstore);
        applyToTableCells(dwAnchor, plDgBstore.getValue(), (ShapeRecord2) null);
        importBlip(pblip, tagBlip, imageData, bytCount);

        pcc.colorInfo.fileHeader.flags++;
        pcc.colorInfo.fileHeader.typeCount = shapeId;

        ShapeEntry pcsh = new ShapeEntry();
        ShapeRecord2 result = new ShapeRecord2();
        pcsh.setChild(result);
        result.childAnchor = new FlagsRecord4(ShapeTypes.MsoShapeType.msosptPictureFrame);
        result.childAnchor.shapeId = shapeId;
        result.childAnchor.hasAnchor = true;
        result.childAnchor.hasSpt = true;
        result.clientAnchor = new EndRecord();

        TextString shapeName = new TextString("Picture 0");
        int cbShapeName = (BinaryIo.lengthOf(shapeName) + 1) * 2;
        byte[] shapeNameBytes = BinaryIo.toBytes(shapeName);
        result.clientAnchor.addEntryWithFlags('\u00bf', false, false, 0);
        result.clientAnchor.addEntryWithFlags('\u0104', true, false, plDgBstore.getValue() + 1);
        result.clientAnchor.addEntryWithFlags('\u013f', false, false, 393216);
        result.clientAnchor.addEntryWithFlags('\u01bf', false, false, 1048576);
        result.clientAnchor.addEntryWithFlags('\u01ff', false, false, 524288);
        result.clientAnchor.addEntryWithData('\u0380', shapeNameBytes, cbShapeName);
        result.clientAnchor.addEntryWithFlags('\u03bf', false, false, 2228224);

        if (recText != null) {
            TextString fileName = BinaryIo.baseName(recText);
            int cbFileName = (BinaryIo.lengthOf(fileName) + 1) * 2;
            byte[] fileNameBytes = BinaryIo.toBytes(fileName);
            result.clientAnchor.addEntryWithData('\u0105', fileNameBytes, cbFileName);
            if (fileName != null) {
                fileName.release();
            }
            int cbText = (BinaryIo.lengthOf(recText) + 1) * 2;
            byte[] textBytes = BinaryIo.toBytes(recText);
            result.clientAnchor.addEntryWithData('\u0381', textBytes, cbText);
        }

        result.blipRef = new IntValueRecord();
        ((IntValueRecord) result.blipRef).value = dwAnchor;

        // Add the shape to the drawing container
        BinaryIo.append(pcc.colorInfo.sampleTable.children3, pcsh, false);

        blipStore.header.sampleDesc.bounds.yMin++;

        tagBlip.release();
        recInstance.setRecord(pblip);
        return result;
    }

    /**
     * Moves count characters from indSrcStart to indDestStart inside the buffer.
     */
    public void moveData(int indSrcStart, int indDestStart, int count) {
        final int cchEndPar = this.wideChars ? 2 : 1;
        final int cbytRec = count * cchEndPar;
        byte[] baMove = new byte[cbytRec];
        final int ichSrc = indSrcStart * cchEndPar;
        final int ichDest = cchEndPar * indDestStart;
        ByteArrays.copyBytes(baMove, 0, this.buffer, ichSrc, cbytRec); // Copy out the moved section

        int ibMoveSrc = indSrcStart < indDestStart ? ichSrc + cbytRec : ichDest;
        int ibMoveDest = indSrcStart < indDestStart ? ichSrc : ichDest + cbytRec;
        int cbytMove = indSrcStart < indDestStart ? ichDest - ibMoveSrc : ichSrc - ichDest;
        int ibDestCopyToOrigin = indSrcStart < indDestStart ? ichDest - cbytRec : ichDest;

        ByteArrays.copyBytes(this.buffer, ibMoveDest, this.buffer, ibMoveSrc, cbytMove); // Move over the rest of the data
        ByteArrays.copyBytes(this.buffer, ibDestCopyToOrigin, baMove, 0, cbytRec); // Recopy here
    }

    public void removeRows(int row, int rowCount) {
        if (row >= this.bitmap.textLength)
            return;
        if (row + rowCount >= this.bitmap.textLength) {
            rowCount = this.bitmap.textLength - row - 1;
        }
        if (rowCount > 0) {
            this.removeText(mainTextStart() + row, rowCount);
            this.bitmap.textLength -= rowCount;
        }
    }

    /**
     * Returns the position after the lineCount-th cell or row mark of the given
     * table level, searching from stash.
     */
    public int findNextLineBreak(int stash, int index, int lineCount) {
        boolean colType = (index > 1);
        char colChar = (char) (colType ? 0x000D : 0x0007);
        int ich = stash;

        while (lineCount-- > 0) {
            boolean fDone = false;
            while (!fDone) {
                if (this.charAt(ich) == colChar) {
                    ConditionSet modifierHolder = findSection(ich, new IntHolder(0), new IntHolder(0));
                    char markProperty = (char) (colType ? 9292 : 9239);
                    ByteHolder pb = new ByteHolder((byte) 0);
                    // See if the run marks a table cell or row
                    if (ChunkValidator.findCharValue(modifierHolder, markProperty, pb) && pb.getValue() != 0) {
                        IntHolder pl = new IntHolder(1);
                        ChunkValidator.findCharIndex(modifierHolder, '\u6649', pl);
                        if (pl.getValue() == index) {
                            stash = ich + 1;
                            fDone = true;
                        }
                    }
                }
                ich++;
            }
        }

        return stash;
    }

    /**
     * Returns the number of marks counted from stash up to the next cell or
     * row mark of the given table level.
     */
    public int countLineBreaks(int stash, int index) {
        int ich = stash;

        boolean colType = (index > 1);
        char colChar = (char) (colType ? 0x000D : 0x0007);

        int cGraf = 0;

        while (true) {
            if (this.charAt(ich) == colChar) {
                ConditionSet modifierHolder = findSection(ich, new IntHolder(0), new IntHolder(0));
                char markProperty = (char) (colType ? 9292 : 9239);

                ByteHolder pb = new ByteHolder((byte) 0);
                if (ChunkValidator.findCharValue(modifierHolder, markProperty, pb) && pb.getValue() != 0) {
                    IntHolder pl = new IntHolder(1);
                    ChunkValidator.findCharIndex(modifierHolder, '\u6649', pl);
                    if (pl.getValue() == index) {
                        return cGraf;
                    }
                }

                if (!colType
                        || ChunkValidator.findCharValue(modifierHolder, '\u244b', pb) && pb.getValue() != 0) {
                    cGraf++;
                }
            }
            ich++;
        }
    }

    /**
     * Appends an end entry when the last run is an open start run.
     */
    public void terminateOpenRun() {
        int count = anchorList.entryCount();
        boolean needsEnd = false;
        if (count > 0) {
            ConditionalRecord2 last = (ConditionalRecord2) BinaryIo.itemAt((ObjectList) anchorList.entries, count - 1);
            needsEnd = !(last.m_delegate instanceof RangeRecord2) && last.m_delegate instanceof IntRecord2 && !last.m_flagged;
        }
        if (needsEnd) {
            ConditionalRecord2 end = new ConditionalRecord2();
            end.m_delegate = new RangeRecord2();
            ((RangeRecord2) end.m_delegate).m_low = -1;
            ((RangeRecord2) end.m_delegate).m_high = 0;
            end.m_flagged = false;
            end.m_length = 0;
            int start = anchorList.offsets[count];
            anchorList.insertEntry(start, end, 0, true, charCount - start);
        }
    }

    /**
     * Appends a terminating entry unless the last run already is one.
     */
    public void terminateIndexRuns() {
        int count = cellMapB.entryCount();
        if (count > 0 && ((ShortFieldRecord) BinaryIo.itemAt((ObjectList) cellMapB.entries, count - 1)).value != -1) {
            ShortFieldRecord end = new ShortFieldRecord();
            end.value = -1;
            int start = cellMapB.offsets[count];
            cellMapB.insertEntry(start, end, 0, true, charCount - start);
        }
    }

    /**
     * Removes every range whose start equals its end.
     */
    public void removeEmptyRanges() {
        int count = layoutTable.entryCount();
        if (count > 0) {
            while (--count >= 0) {
                if (layoutTable.offsets[count] == axisStyle.offsets[count]) {
                    removeEntry(count);
                }
            }
        }
    }

    public FlagsRecord5 getOrCreateHeader() {
        FlagsRecord5 result = (FlagsRecord5) BinaryIo.itemAt((ObjectList) blipStore.samples, 0);
        if (result == null) {
            result = new FlagsRecord5();
            BinaryIo.insertAt(blipStore.samples, 0, result);
            result.release();

            blipStore.header.sampleDesc.bounds.zMin++;
        }
        return result;
    }

	public void setGridFlag(boolean flag)
	{
		lineIndex.delegate.gridFlag = flag;
	}

	/**
	 * Returns the index of the first stored entry that matches o with the true flag passed to
	 * regionMatches, or appends a new entry and returns its index; indices are narrowed to char,
	 * so only the low 16 bits survive.
	 */
	public char findOrAddIndex(TextString o)
	{
		// Created lazily, so the first call on a document with no list starts from an empty vector
		// and always takes the append path.
		lineMarks = (lineMarks != null) ? lineMarks : new ObjectVector();

		int count = BinaryIo.countOf(lineMarks);
		int result = -1;

		for(int ii = 0; ii < count; ++ii)
		{
			CharString ci = (CharString)BinaryIo.itemAt(lineMarks, ii);

			if(ci.regionMatches(o, true))
			{
				result = (char)ii;
				break;
			}
		}

		if(result == -1)
		{
			CharString ni = new CharString(o);
			result = (char)BinaryIo.insertItem(lineMarks, ni, false);
		}

		return (char)result;
	}

	public PackedFlagsAtom findCell(int row)
	{
		return shapeOf(bookmarks3, row);
	}


	/**
	 * Removes newValue from every run property set that overlaps col characters starting at
	 * character row; rows at or past charCount are ignored and col is clamped to the text end.
	 */
	public void replaceChars(int row, int col, char newValue)
	{
		if(row >= charCount)
			return;

		// Clamp so the range never runs past the text, e.g. charCount 10, row 7, col 5 gives col
		// 3.
		if(row + col >= charCount)
			col = charCount - row;

		if(col > 0)
		{
			// Characters are two bytes each when wideChars is set, so positions are byte offsets
			// from baseOffset; e.g. base 0x400, row 3, wide gives 0x406.
			int startCol = getBaseOffset() + (row * (wideChars ? 2 : 1));
			int endCol = startCol + (col * (wideChars ? 2 : 1));
			int count = BinaryIo.sizeOf(cellBlocks.entries);
			// Walks blocks and runs from the back, so splitting a run, which can insert entries,
			// leaves the indices still to be visited unchanged.
			while(--count >= 0)
			{
				EntryTable qqq = (EntryTable)BinaryIo.itemAt(cellBlocks.entries, count);
				if(qqq.count >= endCol || qqq.limit <= startCol)
					continue;

				int count2 = BinaryIo.sizeOf(qqq.table);
				while(--count2 >= 0)
				{
					ConditionSet ccc = (ConditionSet)BinaryIo.itemAt(qqq.table, count2);
					if(ccc.rowIndex >= endCol || ccc.colIndex <= startCol)
						continue;

					// Runs that lack the property are left whole; only runs that carry it are cut
					// down to the range before the property is removed.
					if(ccc.findCriterion(newValue) != null)
					{
						// split off the parts of the run that lie outside the range
						if(ccc.colIndex > endCol)
							splitRunAt(count, count2, endCol);
						// The run is replaced by the piece that begins at startCol, so the removal
						// touches only the part inside the range.
						if(ccc.rowIndex < startCol)
							ccc = findRunAt(count, count2, startCol);
						ChunkValidator.removeProperty(ccc, newValue);
					}
				}
			}
		}
	}

	/**
	 * Sets property to value on every annotation group whose half-open span overlaps [col, col +
	 * len); groups that only touch an end are skipped.
	 */
	public void setRangeAttr(int col, int len, char property, byte value)
	{
		int end = col + len;
		int count = BinaryIo.countOf(annotations);

		for(int ii = 0; ii < count; ++ii)
		{
			ItemGroup bvg1 = (ItemGroup)BinaryIo.itemAt(annotations, ii);

			if(bvg1.startIndex < end && bvg1.endIndex > col)
			{
				ChunkValidator.setAttribute(bvg1.items, property, value);
			}
		}
	}


	/**
	 * Moves the runs of the given list that cover modifierEntryPos characters starting at
	 * fromRowToShift so that they start at toRowToShift.
	 */
	public void shiftRange(OffsetTable list, int fromRowToShift, int toRowToShift, int modifierEntryPos)
	{
		ByteArrayHolder ea = new ByteArrayHolder();
		IntHolder place = new IntHolder();
		BooleanHolder nd = new BooleanHolder(false);
		IntHolder ndex = new IntHolder(0);
		ObjectVector tempList = ChunkValidator.buildPieceStream(this, list, nd, ndex, ea, place);
		int base = getBaseOffset();
		// Byte offsets: entryCols is where the moved span starts and entryRows is how many bytes
		// it covers.
		int entryCols = base + (fromRowToShift * (wideChars ? 2 : 1));
		int entryRows = modifierEntryPos * (wideChars ? 2 : 1);
		int startOffset = entryRows;
		int itemCount = BinaryIo.countOf(tempList);
		int deflation = 0;
		// first pass: cut the moved span out of the runs
		for(int ii = 0; ii < itemCount; ++ii)
		{
			ConditionSet bhlp = (ConditionSet)BinaryIo.itemAt(tempList, ii);
			bhlp.rowIndex -= deflation;
			bhlp.colIndex -= deflation;

			// Runs ending after the span start give up bytes until the whole span length is
			// consumed; later runs shift left by the total removed so far (deflation).
			if(bhlp.colIndex > entryCols)
			{
				if(entryRows > 0)
				{
					int delta = MathUtil.clampNonNegative(bhlp.colIndex - MathUtil.max(bhlp.rowIndex, entryCols), entryRows);
					bhlp.colIndex -= delta;
					entryRows -= delta;
					deflation += delta;
				}
			}
		}

		// second pass: open up the span at the target position
		entryRows = base + (toRowToShift * (wideChars ? 2 : 1)) - ((fromRowToShift < toRowToShift) ? startOffset : 0);
		itemCount = BinaryIo.countOf(tempList);
		int inflation = 0;
		for(int ii = 0; ii < itemCount; ++ii)
		{
			ConditionSet bhlp = (ConditionSet)BinaryIo.itemAt(tempList, ii);
			if(inflation > 0)
			{
				bhlp.rowIndex += inflation;
				bhlp.colIndex += inflation;
				continue;
			}

			// The first run ending past the target grows by the span length, and every later run
			// shifts right by the same amount.
			if(bhlp.colIndex <= entryRows)
			{
				continue;
			}

			bhlp.colIndex += startOffset;
			inflation = startOffset;
		}
		// Writes the adjusted runs back into list; the temporary piece stream must be released
		// afterwards because it is reference counted.
		ChunkValidator.fillRecord(list, tempList, ea.getBytes(), place.getValue(), ndex.getValue(), nd.getValue());

		if(tempList != null)
		{
			tempList.release();
		}
	}

	public ShapeRecord2 addStraightConnector(int connectorType, short dimX, short dimY, short dimLeft, short dimTop)
	{
		// All three connector builders share the same order: write a placeholder character, tag
		// it, create the shape, raise the store's max shape id and count, then link the anchor
		// index back into the shape payload.
		writeRun(new TextString("\b"), connectorType, false);
		clearAutoFlag(connectorType);
		ShapeRecord2 shape = (ShapeRecord2)ShapeConverter.addConnector(getDrawingHolder().colorInfo, ShapeTypes.MsoShapeType.msosptStraightConnector1, ShapeTypes.ConnectorStyle.msocxstyleStraight, shapeIdAllocator);
		int id = shape.childAnchor.shapeId;
		// Keeps the stored maximum id at least as large as any id handed out, so later allocations
		// never reuse this one.
		sampleTable.header.sampleDesc.bounds.rowCount = MathUtil.max(sampleTable.header.sampleDesc.bounds.rowCount, id);
		++sampleTable.header.sampleDesc.bounds.yMin;
		int z = addShape(connectorType, id, dimX, dimY, dimLeft, dimTop, (byte)0, false);
		((IntValueRecord)shape.blipRef).value = z;
		applyToTableCells(z, -1, shape);
		return shape;
	}

	public ShapeRecord2 addCurvedConnector(int connectorType, short dimX, short dimY, short dimLeft, short dimTop)
	{
		writeRun(new TextString("\b"), connectorType, false);
		clearAutoFlag(connectorType);
		ShapeRecord2 shape = (ShapeRecord2)ShapeConverter.addConnector(getDrawingHolder().colorInfo, ShapeTypes.MsoShapeType.msosptCurvedConnector3, ShapeTypes.ConnectorStyle.msocxstyleCurved, shapeIdAllocator);
		int id = shape.childAnchor.shapeId;
		sampleTable.header.sampleDesc.bounds.rowCount = MathUtil.max(sampleTable.header.sampleDesc.bounds.rowCount, id);
		++sampleTable.header.sampleDesc.bounds.yMin;
		int z = addShape(connectorType, id, dimX, dimY, dimLeft, dimTop, (byte)0, false);
		((IntValueRecord)shape.blipRef).value = z;
		applyToTableCells(z, -1, shape);
		return shape;
	}

	public ShapeRecord2 addElbowConnector(int connectorType, short dimX, short dimY, short dimLeft, short dimTop)
	{
		writeRun(new TextString("\b"), connectorType, false);
		clearAutoFlag(connectorType);
		ShapeRecord2 shape = (ShapeRecord2)ShapeConverter.addConnector(getDrawingHolder().colorInfo, ShapeTypes.MsoShapeType.msosptBentConnector3, ShapeTypes.ConnectorStyle.msocxstyleBent, shapeIdAllocator);
		int id = shape.childAnchor.shapeId;
		sampleTable.header.sampleDesc.bounds.rowCount = MathUtil.max(sampleTable.header.sampleDesc.bounds.rowCount, id);
		++sampleTable.header.sampleDesc.bounds.yMin;
		int z = addShape(connectorType, id, dimX, dimY, dimLeft, dimTop, (byte)0, false);
		((IntValueRecord)shape.blipRef).value = z;
		applyToTableCells(z, -1, shape);
		// Only elbow connectors are routed; the straight and curved forms are not.
		ShapeConverter.setRouting(shape, true);
		return shape;
	}

	/**
	 * Removes entry entryNo and clears every filterSet reference to its list id to -1 first, so no
	 * reference points at a removed list; out-of-range numbers do nothing.
	 */
	public void removeEntry(int entryNo)
	{
		if(entryNo < BinaryIo.sizeOf(charInfo.entries))
		{
			ListState lhlp = (ListState)BinaryIo.itemAt(charInfo.entries, entryNo);
			int count = BinaryIo.countOf(filterSet.entries);
			for(int ii = 0; ii < count; ++ii)
			{
				BorderSpec mitem = (BorderSpec)BinaryIo.itemAt(filterSet.entries, ii);
				if(lhlp.list.colorValue == mitem.width)
				{
					mitem.width = -1;
					// Every matching reference is cleared.
				}
			}

			BinaryIo.removeAt(charInfo.entries, entryNo, true);
			layoutTable.removeEntry(entryNo, 0);
			axisStyle.removeEntry(entryNo, 0);
		}
	}

	/**
	 * Deletes the text and runs belonging to one group of six stops, then removes those six
	 * offsets and pulls the later ones back by the deleted length.
	 */
	public void removeRowStops(int headerRowCount)
	{
		if(leadingStops != null)
		{
			int count = leadingStops.entryCount();
			int baseOffset = getCombinedLength();

			// stops come in groups of six per header row
			for(int ii = 0; ii < count - 1; ++ii)
			{
				// Matches the group index ii / 6 against headerRowCount + 1; e.g. headerRowCount 0
				// matches ii 6 to 11, and the loop acts on the first hit, ii 6.
				if(headerRowCount + 1 == (ii / 6))
				{
					int entryLength = leadingStops.offsets[ii + 0];
					// Length of the group, measured from its first offset to the first offset of
					// the next group.
					int delta = leadingStops.offsets[ii + 6] - entryLength;
					if(delta > 0)
					{
						deleteCharRange(baseOffset + entryLength, delta);
						shiftBoundaries(cellFormats, entryLength, delta);
						shiftBoundaries(cellMapB, entryLength, delta);
						bitmap.textSpan -= delta;
					}

					for(int qq = 0; qq < 6; ++qq)
					{
						// Always removes at index ii, so six calls remove six consecutive entries
						// as each removal shifts the rest down.
						leadingStops.removeEntry(ii, 0);
						--count;
					}

					for(; ii < count + 1; ++ii)
					{
						leadingStops.offsets[ii] -= delta;
					}

					return;
				}
			}
		}
	}

	/**
	 * Shifts annotation groups for an edit of delta characters at pos: starts move only when
	 * strictly after pos, ends when after pos.
	 */
	public void shiftItemGroups(int pos, int delta)
	{
		int count = BinaryIo.countOf(annotations);

		for(int ii = 0; ii < count; ++ii)
		{
			ItemGroup group = (ItemGroup)BinaryIo.itemAt(annotations, ii);
			boolean isLast = ii == count - 1;

			if(group.startIndex > pos)
			{
				group.startIndex += delta;
			}

			// the last group also grows when text is added right at its end
			if(group.endIndex > pos || isLast && group.endIndex == pos)
			{
				group.endIndex += delta;
			}
		}
	}

	public void shiftRangeRefs(int row, int col, int numRows)
	{
		// Nothing happens unless the blip store holds a drawing at index 0.
		FlagsRecord5 manager = (FlagsRecord5)BinaryIo.itemAt((ObjectList) blipStore.samples, 0);

		if(manager != null)
		{
			IntHolder first = new IntHolder(-1);
			IntHolder end = new IntHolder(-1);
			IntHolder dest = new IntHolder(-1);

			// Shape indices are remapped only for a non-empty range that actually changes
			// position.
			if(locateRange(bookmarks3, row, col, numRows, first, end, dest) && first.getValue() < end.getValue() && first.getValue() != dest.getValue())
			{
				int count = BinaryIo.sizeOf((ObjectList) manager.colorInfo.sampleTable.children3);
				while(--count >= 0)
				{
					remapShapeIndices((ShapeEntry)BinaryIo.itemAt2(manager.colorInfo.sampleTable.children3, count), first.getValue(), end.getValue(), dest.getValue());
				}
			}
		}
	}

	/**
	 * After the anchor entries [first, end) moved to dest (as moveRangeOffsets moves them), points
	 * each shape's anchor index at its entry's new place: the moved ones go along, the ones they
	 * passed over shift by the moved count. Groups are walked down to their shapes.
	 */
	public void remapShapeIndices(ShapeEntry entry, int first, int end, int dest)
	{
		if (entry.child instanceof ShapeRecord2)
		{
			ShapeRecord2 shape = (ShapeRecord2) entry.child;
			if (shape.blipRef != null)
			{
				IntValueRecord ref = (IntValueRecord) shape.blipRef;
				int count = end - first;
				int value = ref.value;
				if (value >= first && value < end)
				{
					ref.value = (first < dest) ? value + dest - end : dest + (value - first);
				}
				else if (first < dest && value >= end && value < dest)
				{
					ref.value = value - count;
				}
				else if (dest < first && value >= dest && value < first)
				{
					ref.value = value + count;
				}
			}
		}
		else if (entry.child instanceof ShapeList)
		{
			ShapeList group = (ShapeList) entry.child;
			int count = BinaryIo.sizeOf((ObjectList) group.children3);
			for (int i = 0; i < count; i++)
			{
				remapShapeIndices((ShapeEntry) BinaryIo.elementAt(group.children3, i), first, end, dest);
			}
		}
	}

	public void shiftAllRefs(int row, int col, int numRows)
	{
		// Requests that reach past maxRow are ignored, and nothing is moved.
		if(row + numRows > bitmap.textLength || col > bitmap.textLength)
			return;

		// Every table indexed by character position must be moved together; leaving one out would
		// make it point at the wrong text.
		moveData(row, col, numRows);
		shiftRange(cellBlocks, row, col, numRows);
		moveShapeRange(drawingGroup2, row, col, numRows);
		shiftRangeRefs(row, col, numRows);
		moveRangeOffsets(bookmarks4, row, col, numRows);
		shiftPositions(boundsA, row, col, numRows);
		shiftPositions(boundsB, row, col, numRows);
		shiftPositions(boundsC, row, col, numRows);
		shiftPositions(filterState, row, col, numRows);
		shiftPositions(cellValues.flags.table, row, col, numRows);
		shiftPositions(fields, row, col, numRows);
		shiftPositions(bookmarks3, row, col, numRows);
		shiftPositions(layoutTable, row, col, numRows);
		shiftPositions(axisStyle, row, col, numRows);
		shiftPositions(pageBreakIndex, row, col, numRows);
		shiftPositions(borderRuns, row, col, numRows);
		shiftPositions(columnMarks, row, col, numRows);
		shiftPositions(rowStops, row, col, numRows);
		shiftPositions(colIndex, row, col, numRows);
		shiftPositions(filterSet, row, col, numRows);
		shiftPositions(alignTable, row, col, numRows);
		shiftPositions(fieldIndex, row, col, numRows);
		shiftPositions(frameAnchor, row, col, numRows);
		shiftPositions(connectorAnchorA, row, col, numRows);
		shiftPositions(connectorAnchorB, row, col, numRows);
		shiftPositions(alignRuns, row, col, numRows);
		shiftPositions(commentIndex, row, col, numRows);
		shiftPositions(arrowAnchorA, row, col, numRows);
		shiftPositions(arrowAnchorB, row, col, numRows);
		shiftPositions(hintStops, row, col, numRows);
		shiftPositions(bookmarkRuns, row, col, numRows);
		shiftPositions(controlAnchorA, row, col, numRows);
		shiftPositions(controlAnchorB, row, col, numRows);
		shiftPositions(cellIndex, row, col, numRows);
		shiftPositions(endnoteRuns, row, col, numRows);
		shiftPositions(captionRuns, row, col, numRows);
		shiftPositions(annotationRuns, row, col, numRows);
		shiftSections(row, col, numRows);
	}

	public void insertRows(int startRow, int numRows)
	{
		// Characters are tagged with code 11 before the tables shift, so the new rows are counted
		// in the body region that is then widened by numRows.
		clearRunsAt(totalSize() + startRow, numRows, 11);
		shiftLayout(colIndex, startRow, numRows, 0);
		bitmap.footnoteLength += numRows;
	}

	public void insertRowsInAnchors(int startRow, int numRows)
	{
		clearRunsAt(getTextboxStart() + startRow, numRows, 11);
		shiftLayout(anchorList, startRow, numRows, startRow + 1);
		shiftLayout(cellMapB, startRow, numRows, startRow + 1);
		shiftLayout(borderStyles, startRow, numRows, startRow + 1);
		bitmap.textboxLength += numRows;
	}

	public void copyCellData(int fromFormatRun, int numCellsToCopy, int fromColIndex, int toColIndex)
	{
		int startPos = findNextLineBreak(fromFormatRun, numCellsToCopy, fromColIndex);
		int lineForFormatRun = countLineBreaks(startPos, numCellsToCopy);
		int ld = findLineEnd(startPos, numCellsToCopy, lineForFormatRun);
		IntHolder dummy1 = new IntHolder(0), dummy2 = new IntHolder(0);
		FieldValue lc = findSection(ld, dummy1, dummy2).findCriterion('\uD608');

		int startPos2 = findNextLineBreak(fromFormatRun, numCellsToCopy, toColIndex);
		int lineForFormatRun2 = countLineBreaks(startPos2, numCellsToCopy);
		ld = findLineEnd(startPos2, numCellsToCopy, lineForFormatRun2);
		FieldValue lc2 = findSection(ld, dummy1, dummy2).findCriterion('\uD608');

		if(lc != null && lc2 != null)
		{
			DataTable cdg1 = new DataTable();
			cdg1.readFrom(lc.toBytes(), lc.encodedSize());

			DataTable cdg2 = new DataTable();
			cdg2.readFrom(lc2.toBytes(), lc2.encodedSize());

			// only tables of the same size take over the source offsets
			if(cdg1.count == cdg2.count)
			{
				// count + 1 values, because a table of n entries keeps n + 1 boundary offsets.
				ByteArrays.copyShorts(cdg2.offsets, 0, cdg1.offsets, 0, cdg1.count + 1);
				char qn = cdg2.sizeInBytes();
				byte[] tstuf = new byte[qn];
				cdg2.writeTo(tstuf);
				lc2.assignRaw(tstuf, qn);
			}
			cdg1.release();
			cdg2.release();
		}
	}

	/**
	 * Inserts the text at buffOffset within the body region and widens the tables and the region
	 * to match; layout is rebuilt only when relayout is set.
	 */
	public void insertText(TextString o, int buffOffset, boolean relayout)
	{
		char[] chars = BinaryIo.toCharArray(o);
		int length = BinaryIo.lengthOf(o);
		int pos = totalSize() + buffOffset;

		insertChars(chars, length, true, pos);
		insertRows(buffOffset, length);

		if(relayout)
		{
			updateLayout(pos + length);
		}
	}

	public void copyCellDataPlain(int fromFormatRun, int numCellsToCopy, int fromColIndex, int toColIndex)
	{
		boolean isDataTable = numCellsToCopy > 1;

		int startPos = findNextLineBreak(fromFormatRun, numCellsToCopy, fromColIndex);
		int lineForFormatRun = countLineBreaks(startPos, numCellsToCopy);
		int ld = findLineEnd(startPos, numCellsToCopy, lineForFormatRun);

		// paragraph mark for nested tables, cell mark otherwise
		char eChar = (char)(isDataTable ? 13 : 7);

		insertChars(new char[]{eChar}, 1, true, ld);
		insertCharCode(ld, 1, 12);
		applyListNumbering(ld, 1, numCellsToCopy, 1, 1, false, true);

		// The inserted mark adds one nesting level, so the depth is looked up again one deeper.
		int qActualDepth = lineForFormatRun + 1;
		ld = findLineEnd(startPos, numCellsToCopy, qActualDepth);
		PropertyUtils.writeTableProperties(findSection(ld, new IntHolder(0), new IntHolder(0)), numCellsToCopy, qActualDepth);
	}

	/**
	 * A farmId of 0 clears the style; any other value is written to two properties as a char, so
	 * only its low 16 bits are kept.
	 */
	public void setCellStyle(int cellNumber, int index, short farmId)
	{
		if(farmId == 0)
		{
			setRightIndent(cellNumber, index);
		}
		else
		{
			char farmIdC = (char)farmId;
			applyRunPropertyChars(cellNumber, index, '\u845d', farmIdC);
			applyRunPropertyChars(cellNumber, index, '\u840e', farmIdC);
		}
	}

	public void setRowStyle(int rowNum, int rowNum1, short farmId)
	{
		if(farmId == 0)
		{
			setLeftIndent(rowNum, rowNum1);
		}
		else
		{
			char farmIdC = (char)farmId;
			applyRunPropertyChars(rowNum, rowNum1, '\u845e', farmIdC);
			applyRunPropertyChars(rowNum, rowNum1, '\u840f', farmIdC);
		}
	}

	public void setFlagAt(int rowNum, int rowNum1, boolean rss)
	{
		setCharAndFlagInRange(rowNum, rowNum1, '\u0835', (byte)(rss ? 1 : 0));
	}

	public void setRowFlag(int rowNum, int rowNum1, boolean rss)
	{
		setCharAndFlagInRange(rowNum, rowNum1, '\u2a3e', (byte)(rss ? 1 : 0));
	}

	/**
	 * Same as insertText but places the text after the total width and widens the anchor tables
	 * and the header region.
	 */
	/** Inserts text into the endnote story at the given offset within it. */
	public void insertEndnoteText(TextString text, int offset, boolean relayout)
	{
		char[] chars = BinaryIo.toCharArray(text);
		int length = BinaryIo.lengthOf(text);
		int pos = getEndnoteStart() + offset;

		insertChars(chars, length, true, pos);
		clearRunsAt(pos, length, 11);
		bitmap.endnoteLength += length;

		if(relayout)
		{
			updateLayout(pos + length);
		}
	}

	public void insertText2(TextString o, int buffOffset, boolean relayout)
	{
		char[] chars = BinaryIo.toCharArray(o);
		int length = BinaryIo.lengthOf(o);
		int pos = getTextboxStart() + buffOffset;

		insertChars(chars, length, true, pos);
		insertRowsInAnchors(buffOffset, length);

		if(relayout)
		{
			updateLayout(pos + length);
		}
	}

	public void insertShapeAt(ListLevelState entry, int newPos, int numRows)
	{
		deleteSpan(entry, newPos, numRows);
	}

	public void insertShapeRow(ListLevelState entry, int newPos, int i)
	{
		applyBorderChars(entry, newPos, i, '\u0800', '\u4863', '\u6864');
	}

	/**
	 * Moves the runs covering length characters from start to target.
	 *
	 * @param start  first character of the range.
	 * @param target new location for the range.
	 * @param length number of characters in the range.
	 */
	public void moveShapeRange(OffsetTable list, int start, int target, int length)
	{
		ByteArrayHolder ea = new ByteArrayHolder();
		IntHolder place = new IntHolder(), ndex = new IntHolder(0);
		BooleanHolder nd = new BooleanHolder(false);
		ObjectVector tempList = ChunkValidator.buildPieceStream(this, list, nd, ndex, ea, place);
		int baseOffs = getBaseOffset();
		int startRow = baseOffs + (start * (wideChars ? 2 : 1));
		int endRow = startRow + (length * (wideChars ? 2 : 1));
		int targetPos = baseOffs + (target * (wideChars ? 2 : 1));
		// make sure runs break at all three positions
		ChunkValidator.placeRecord(tempList, ea, place, ndex.getValue(), startRow, false);
		ChunkValidator.placeRecord(tempList, ea, place, ndex.getValue(), endRow, false);
		ChunkValidator.placeRecord(tempList, ea, place, ndex.getValue(), targetPos, false);
		int posA = ChunkValidator.findFirstIndexAfter(tempList, startRow);
		int posB = ChunkValidator.findFirstIndexAfter(tempList, endRow);
		int posC = ChunkValidator.findFirstIndexAfter(tempList, targetPos);

		moveRows(tempList, ea.getBytes(), ndex.getValue(), posA, posB, posC);

		ChunkValidator.fillRecord(list, tempList, ea.getBytes(), place.getValue(), ndex.getValue(), nd.getValue());

		if(tempList != null)
		{
			tempList.release();
		}
	}

	/**
	 * Moves the entries covering length characters from position from to position to and
	 * adjusts the stored character positions accordingly.
	 */
	public void moveRangeOffsets(OffsetTable list, int from, int to, int length)
	{
		IntHolder first = new IntHolder(-1);
		IntHolder end = new IntHolder(-1);
		IntHolder dest = new IntHolder(-1);

		if(locateRange(list, from, to, length, first, end, dest))
		{
			if(first.getValue() < end.getValue())
			{
				int count = end.getValue() - first.getValue();

				if(first.getValue() != dest.getValue())
				{
					int[] saved = new int[count];
					int[] positions = list.offsets;
					int startIndex = first.getValue();
					int jj = 0;
					ByteArrays.copyInts(saved, 0, positions, startIndex, count);

					if(first.getValue() < dest.getValue())
					{
						for(int ii = 0; ii < count; ++ii)
						{
							// Always removes at first and inserts just before dest, so count
							// repetitions carry the whole block behind the entries that stay.
							Record entry = (Record)BinaryIo.removeAt(list.entries, first.getValue(), false);
							BinaryIo.insertItem(list.entries, entry, dest.getValue() - 1, false);
						}
						ByteArrays.copyInts(list.offsets, first.getValue(), list.offsets, first.getValue() + count, dest.getValue() - end.getValue());
						ByteArrays.copyInts(list.offsets, dest.getValue() - count, saved, 0, count);
						// Forward move: moved positions gain the gap between the range end and
						// target.
						int shift = to - (from + length);
						for(; jj < count; ++jj)
						{
							int kk = dest.getValue() - count + jj;
							list.offsets[kk] += shift;
						}
						for(int kk = first.getValue(); kk < dest.getValue() - count; ++kk)
						{
							list.offsets[kk] = list.offsets[kk] - length;
						}
					}
					else
					{
						for(int kk = first.getValue(); kk < end.getValue(); ++kk)
						{
							Record entry = (Record)BinaryIo.removeAt(list.entries, kk, false);
							BinaryIo.insertItem(list.entries, entry, dest.getValue() + kk - first.getValue(), false);
						}
						ByteArrays.copyInts(list.offsets, dest.getValue() + count, list.offsets, dest.getValue(), first.getValue() - dest.getValue());
						ByteArrays.copyInts(list.offsets, dest.getValue(), saved, 0, count);
						int shift = from - to;
						for(; jj < count; ++jj)
						{
							int kk = dest.getValue() + jj;
							list.offsets[kk] -= shift;
						}
						for(int kk = dest.getValue() + count; kk < end.getValue(); ++kk)
						{
							list.offsets[kk] += length;
						}
					}
				}
				else
				{
					// The range already sits at its destination index, so only its positions
					// shift.
					int shift = to - from;
					for(int kk = first.getValue(); kk < end.getValue(); ++kk)
					{
						list.offsets[kk] += shift;
					}
				}
			}
			else if(first.getValue() != dest.getValue())
			{
				if(first.getValue() < dest.getValue())
				{
					for(int kk = first.getValue(); kk <= dest.getValue(); ++kk)
					{
						int value = list.offsets[kk];
						if(value > from && value <= to)
						{
							list.offsets[kk] = value - length;
						}
					}
				}
				else
				{
					for(int kk = dest.getValue(); kk <= first.getValue(); ++kk)
					{
						int value = list.offsets[kk];
						if(value > to && value <= from)
						{
							list.offsets[kk] = value + length;
						}
					}
				}
			}
		}
	}

	public int reservedLength()
	{
		return 0;
	}

	/**
	 * Appends a default record carrying the given text and returns its index.
	 */
	public int measureText(TextString o)
	{
		ExternalObjectRef asi = new ExternalObjectRef();

		asi.typeCode = 0;
		asi.compressed = false;
		asi.reserved = 0;
		// Every appended record is created with count 400 and a 24-byte zero payload.
		asi.count = 400;
		asi.version = 0;
		asi.instance = 0;
		asi.headerBlock.familyType = 0;
		asi.headerBlock.serifStyle = 0;
		asi.headerBlock.weight = 0;
		asi.headerBlock.proportion = 0;
		asi.headerBlock.contrast = 0;
		asi.headerBlock.strokeVariation = 0;
		asi.headerBlock.armStyle = 0;
		asi.headerBlock.letterform = 0;
		asi.headerBlock.midline = 0;
		asi.headerBlock.xHeight = 0;

		asi.payload = new byte[24];

		asi.value = (TextString)(o == null ? null : o.retain());

		return BinaryIo.insertItem(cursorState.entries, asi, false);
	}

	public int getMaxRowValue()
	{
		return bitmap.textLength;
	}

    public void deleteTableCell(int start, int depth, int row, int cell) {
        int i4 = findNextLineBreak(start, depth, row);
        int i5 = countLineBreaks(i4, depth);
        if (cell < i5) {
            int i6 = findNextLineBreak(i4, depth, cell);
            int i7 = findNextLineBreak(i4, depth, cell+1);
            ConditionSet sec = findSection(findNextLineBreak(i4, depth, i5), new IntHolder(0), new IntHolder(0));
            PropertyUtils.writeTableProperties(sec, 1, i5-1);
            removeChars(i6, i7 - i6);
        }
    }

    public void setCharProperty(int start, int len, short value) {
        applyRunPropertyChars(start, len, '\u8460', (char) value);
        applyRunPropertyChars(start, len, '\u8411', (char) value);
    }

    public void setFlag(int start, int len, boolean value) {
        setCharAndFlagInRange(start, len, '\u0837', (byte) (value ? 1: 0));
    }

    public void insertParagraph(TextString string, int depth, boolean flag) {
        char[] bytes = BinaryIo.toCharArray(string);
        int length = BinaryIo.length(string);
        int offset = getEndOffset() + depth;
        insertChars(bytes, length, true, offset);
        setRightToLeft(depth, length, flag);
        if (flag) {
            updateLayout(length + offset);
        }
        int end = BinaryIo.lengthOf(string);
        setCharInRange(offset, end, '\u0855');
        setCharInRange(offset, end, '\u6A03');
    }

    public void deleteSpan(ListLevelState state, int start, int end) {
        deleteRange(start, end);
    }

    public void shiftPositions(OffsetTable offsetTable, int start, int end, int offset) {
        int iband;
        if (offsetTable != null) {
            if (start < end) {
                for (iband = 0; iband <= offsetTable.entryCount(); iband++) {
                    int val = offsetTable.offsets[iband];
                    if (val > end) { return; }
                    if (val > start) { val -= offset; }
                    offsetTable.offsets[iband] = val;
                }
            } else {
                for (iband = 0; iband <= offsetTable.entryCount(); iband++) {
                    int val = offsetTable.offsets[iband];
                    if (val > start) { return; }
                    if (val > end) { val += offset; }
                    offsetTable.offsets[iband] = val;
                }
            }
        }
    }

    /** Position of the main text, the first story of the document's text. */
    public int mainTextStart() {
        return 0;
    }

    /**
     * Position of the end mark of the table row starting at start, at the given nesting depth:
     * the mark after its cells cell marks.
     */
    public int findLineEnd(int start, int depth, int cells) {
        boolean nested = depth > 1;
        char mark = (char) (nested ? 0x000D : 0x0007);
        ByteHolder flag = new ByteHolder((byte) 0);
        int ich = start;
        while (true) {
            if (this.charAt(ich) == mark) {
                ConditionSet para = findSection(ich, new IntHolder(0), new IntHolder(0));
                if (!nested || ChunkValidator.findCharValue(para, '\u244b', flag) && flag.getValue() != 0) {
                    if (cells == 0) {
                        return ich;
                    }
                    cells--;
                }
            }
            ich++;
        }
    }

    public int totalSize() {
        return mainTextStart() + getMaxRowValue();
    }

    public ShapeRecord2 createDiamondShape(int type, short origin, short point,
                                           short size, short position) {
        return insertShapeOfType(type, ShapeTypes.MsoShapeType.msosptDiamond, origin, point, size, position);
    }

    public ConditionSet ensureRunBoundary(OffsetTable offsetTable,
                                 int rowIndex, int depth, int pos) {
        ConditionSet run;
        EntryTable entryTable = (EntryTable) BinaryIo.get(offsetTable.entries, rowIndex);
        if (entryTable.count == pos) {
            return (ConditionSet) BinaryIo.getFirstElement(entryTable.table);
        }
        run = (ConditionSet) BinaryIo.get(entryTable.table, depth);
        if (run.rowIndex == pos) {
            return run;
        }
        if (run.colIndex != pos) {
            ConditionSet end;
            end = entryTable.lookupEntry(pos, run.colIndex);
            BinaryIo.insertItem(entryTable.table, end, depth+1, false);
            // start byte splice
            if (entryTable.entrySize > 0) {
                int origLength;
                int startLength; int endLength; int endOff;
                byte[] buffer;
                byte[] origStart;
                origStart = entryTable.ensureBuffer();
                origLength = entryTable.entrySize * BinaryIo.size((ObjectList) entryTable.table);
                startLength = entryTable.entrySize * (depth + 1);
                endOff = (startLength) + entryTable.entrySize;
                endLength = entryTable.entrySize * (BinaryIo.size((ObjectList) entryTable.table) - 1) - startLength;
                buffer = new byte[origLength];
                if (startLength > 0) {
                    ByteArrays.copy(buffer, origStart, startLength);
                }
                ByteArrays.clear(buffer, startLength, entryTable.entrySize);
                if (endLength > 0) {
                    ByteArrays.copyRange(buffer, endOff, origStart, startLength, endLength);
                }
                entryTable.setBuffer(buffer, origLength);
            }
            // end byte splice
            run.colIndex = pos;
            run.attachTo(end);
            int count;
            int ivrec;
            count = BinaryIo.count((ObjectList) run.criteria);
            for (ivrec = 0; ivrec < count; ivrec++) {
                FieldValue fieldValue1 = (FieldValue) BinaryIo.get(run.criteria, ivrec);
                FieldValue fieldValue2 = new FieldValue();

                fieldValue2.header = fieldValue1.header;
                fieldValue2.byteValue = fieldValue1.byteValue;
                fieldValue2.charValue = fieldValue1.charValue;
                fieldValue2.intValue = fieldValue1.intValue;
                fieldValue2.valueKind = fieldValue1.valueKind;
                if (fieldValue2.valueKind > '\0' && fieldValue1.bytes != null) {
                    fieldValue2.bytes = new byte[ (int) fieldValue2.valueKind ];
                    ByteArrays.copy(fieldValue2.bytes, fieldValue1.bytes, (int) fieldValue2.valueKind);
                }
                BinaryIo.add(end.criteria, fieldValue2, false);
            }
            return end;
        }
        if ((depth + 1) < BinaryIo.size((ObjectList) entryTable.table)) {
            return (ConditionSet) BinaryIo.get(entryTable.table, depth + 1);
        }
        if ((rowIndex + 1) >= BinaryIo.size((ObjectList) offsetTable.entries)) {
            return null;
        }
        return (ConditionSet) BinaryIo.get(((EntryTable) BinaryIo.get(offsetTable.entries, rowIndex + 1)).table, 0);
    }

    public void setAutoFlag(int position) {
        ConditionSet rule = getAttribute(position);
        ChunkValidator.setByteValue(rule, '\u2A48', (byte) 1);
    }

    public void deleteRange(int offset, int count) {
        int iRun = totalSize();
        IntHolder intBox = new IntHolder(bitmap.footnoteLength);
        shiftTableEntries(iRun, recordTable, colIndex, intBox, offset, count);
        bitmap.footnoteLength = intBox.getValue();
        fixFootnoteStory();
        iRun = getEndnoteStart();
        intBox = new IntHolder(bitmap.endnoteLength);
        shiftTableEntries(iRun, fieldIndex, frameAnchor, intBox, offset, count);
        bitmap.endnoteLength = intBox.getValue();
        fixTextboxStory();
        removeDeletedRuns(offset, count);
        fixEndnoteStory();
        removeChars(offset, count);
        fixStoryTerminators();
    }

    public void shiftSections(int position, int target, int count) {
        int size, index, start, end, startPrime, endPrime;
        ItemGroup sectionMark;
        size = BinaryIo.size((ObjectList) textBuffer);
        end = BinaryIo.count((ObjectList) textBuffer);
        start = -1;
        endPrime = -1;
        startPrime = -1;
        // find sections with marks or paras in range
        for (index = 0; index < end; index++) {
            sectionMark = (ItemGroup) BinaryIo.get(textBuffer, index);
            if (sectionMark.endIndex > position) {
                if (start == -1) {
                    start = index;
                }
            }
            if (sectionMark.endIndex > position + count - 1) {
                if (startPrime == -1) {
                    startPrime = index;
                }
            }
            if (sectionMark.endIndex > target) {
                if (endPrime == -1) {
                    endPrime = index;
                }
            }
        }
        if (start != -1 && endPrime != -1) {
            if (start != endPrime ||
                (startPrime == -1 ? size-1 : startPrime) != endPrime) {
                ItemGroup s1, s2, s3;
                s1 = (ItemGroup) BinaryIo.get(textBuffer, start);
                s2 = (ItemGroup) BinaryIo.get(textBuffer, endPrime);
                if (start < endPrime) {
                    s1.endIndex -= count;
                    start ++;
                    while (start < endPrime) {
                        s3 = (ItemGroup) BinaryIo.get(textBuffer, start);
                        s3.startIndex -= count;
                        s3.endIndex -= count;
                        start ++;
                    }
                    s2.startIndex -= count;
                } else {
                    s2.endIndex += count;
                    endPrime ++;
                    while (endPrime < start) {
                        s3 = (ItemGroup) BinaryIo.get(textBuffer, endPrime);
                        s3.startIndex += count;
                        s3.endIndex += count;
                        endPrime ++;
                    }
                    s1.startIndex += count;
                }
            }
        }
    }

    public void setFlagChar(int start, int len, boolean value) {
        applyByteProperty(start, len, '\u246D', (byte) (value ? 1 : 0));
    }

    public int getStoryLength() {
        return bitmap.footnoteLength;
    }

    public ShapeRecord2 createPentagonShape(int type, short origin, short point,
                                            short size, short position) {
        return insertShapeOfType(type, ShapeTypes.MsoShapeType.msosptPentagon, origin, point, size, position);
    }

    public void clearAutoFlag(int position) {
        ConditionSet rule = getAttribute(position);
        ChunkValidator.setIntValue(rule, '\u6A03', 0);
    }

    public void removeDeletedRuns(int start, int count) {
        int base;
        int i;
        OffsetTable flagged;
        int length;
        int offset;
        if (filterSet != null && filterState != null) {
            base = getEndOffset();
            flagged = filterSet;
            i = flagged.entryCount();
            if (i > 0) {
                while (-- i >= 0) {
                    length = flagged.offsets[i];
                    if (start <= length && length < start + count) {
                        offset = filterState.getOffset(i);
                        length = filterState.getOffset(i+1) - offset;
                        filterState.removeEntry(i, 0);
                        deleteCharRange(base + offset, length);
                        bitmap.commentLength -= length;
                        removeAnnotationEntry(i);
                    }
                }
            }
        }
    }

    public void setColorProperty(int start, int len, int color) {
        byte b;
        if (color == -256) {
            setCharInRange(start, len, '\u2A42');
            setCharInRange(start, len, '\u6870');
        } else {
            b = PropertyUtils.colorToIndex(color, 255);
            if (b != 0) {
                setCharAndFlagInRange(start, len, '\u2A42', b);
            } else {
                setCharInRange(start, len, '\u2A42');
            }
            // reorder the color bytes
            setCharAndIntInRange(start, len, '\u6870',
                    (char) (color >>> 8 & 0xff) << 16 | ((char) (color >>> 24 & 0xff) | (char) (color >>> 16 & 0xff) << 8));
        }
    }

    public void setVisibleFlag(int start, int len, boolean value) {
        setRangeAttr(start, len, '\u3228', (byte) (value ? 1 : 0));
    }

    public int getCombinedLength() {
        return totalSize() + getStoryLength();
    }

    public ShapeRecord2 createHexagonShape(int type, short origin, short point,
                                           short size, short position) {
        return insertShapeOfType(type, ShapeTypes.MsoShapeType.msosptHexagon, origin, point, size, position);
    }

    public ConditionSet getAttribute(int p) {
        return applyCharStyle(p, '\u0855', (byte) 1);
    }

    public void setFillColor(int start, int len, int color) {
        byte b;
        if (color != -256) {
            b = PropertyUtils.colorToIndex(color, -256);
            if (b != 0) {
                setCharAndFlagInRange(start, len, '\u2A0C', b);
            } else {
                setCharInRange(start, len, '\u2A0C');
            }
            PayloadHolder buffer = new PayloadHolder();
            buffer.buffer.alphaFlags = '\u0001';
            // reorder the color bytes
            buffer.buffer.fillColor = buffer.buffer.lineColor = (char) (color >>> 8 & 0xff) << 16
                    | ((char) (color >>> 24 & 0xff) | (char) (color >>> 16 & 0xff) << 8);
            char marker;
            byte[] data;
            marker = PayloadHolder.getMarker();
            data = new byte[marker];
            buffer.writePayload(data);
            buffer.release();
            updateRuns(start, len, '\uCA71', data, marker);
        }
        else {
            setCharInRange(start, len, '\u2A0C');
            setCharInRange(start, len, '\uCA71');
        }
    }

    public void setVisibleFlag2(int start, int len, boolean value) {
        int num = value ? 1 : 0;
        applyByteProperty(start, len, '\u2441', (byte) num);
        setCharAndFlagInRange(start, len, '\u085A', (byte) num);
    }

    public int getParagraphCount() {
        return bitmap.headerLength;
    }

    public int computeOffset(int level, int count, boolean flag) {
        int iRun;

        iRun = (flag ? 1 : 0) + (level * 1 + 1) * count;

        return iRun;
    }

    public ShapeRecord2 createOctagonShape(int type, short origin, short point,
                                           short size, short position) {
        return insertShapeOfType(type, ShapeTypes.MsoShapeType.msosptOctagon, origin, point, size, position);
    }

    public void removeSection(int paraIdx) {
        int index;
        removeChars(paraIdx, 1);
        index = BinaryIo.count((ObjectList) textBuffer);
        ItemGroup sectBeg = null;
        for (int sectNum = 0; sectNum < index; sectNum++) {
            ItemGroup sectEnd = (ItemGroup) BinaryIo.get(textBuffer, sectNum);
            if (sectEnd.startIndex == paraIdx) {
                if (sectBeg != null) {
                    sectBeg.endIndex = sectEnd.endIndex;
                    BinaryIo.remove(textBuffer, sectNum, true);
                    charFormats.removeEntry(sectNum, 0);
                }
                break;
            }
            sectBeg = sectEnd;
        }
    }

    /** Takes len characters at start out of the character and the paragraph runs. */
    public void removeObjectRange(int start, int len) {
        deleteRange(drawingGroup2.entries, start, len);
        deleteRange(cellBlocks.entries, start, len);
    }

    public void deleteCharRange(int start, int len) {
        if (start < charCount) {
            if (start + len > charCount) {
                len = charCount - start;
            }
            if (len > 0) {
                removeText(start, len);
                deleteChars(start, len);
                removeObjectRange(start, len);
                shiftBoundaries(cellBlocks, start, len);
                shiftBoundaries(drawingGroup2, start, len);
                shiftBoundaries(cellValues.flags.table, start, len);
                shiftBoundaries(boundsA, start, len);
                shiftBoundaries(boundsB, start, len);
                shiftBoundaries(boundsC, start, len);
                shiftBoundaries(bookmarkSlots, start, len);
                shiftBoundaries(fields, start, len);
                shiftBoundaries(fieldRefs, start, len);
                shiftBoundaries(layoutTable, start, len);
                shiftBoundaries(axisStyle, start, len);
                shiftBoundaries(commentIndex, start, len);
                shiftBoundaries(alignRuns, start, len);
                shiftBoundaries(columnMarks, start, len);
                shiftBoundaries(recordTable, start, len);
                shiftBoundaries(filterSet, start, len);
                shiftBoundaries(fieldIndex, start, len);
                shiftBoundaries(pageBreakIndex, start, len);
                shiftBoundaries(borderRuns, start, len);
                shiftBoundaries(connectorAnchorA, start, len);
                shiftBoundaries(connectorAnchorB, start, len);
                shiftBoundaries(alignTable, start, len);
                shiftBoundaries(bookmarkRuns, start, len);
                shiftBoundaries(hintStops, start, len);
                shiftBoundaries(controlAnchorA, start, len);
                shiftBoundaries(controlAnchorB, start, len);
                shiftBoundaries(cellIndex, start, len);
                shiftBoundaries(endnoteRuns, start, len);
                shiftBoundaries(captionRuns, start, len);
                shiftBoundaries(annotationRuns, start, len);
                shiftBoundaries(arrowAnchorA, start, len);
                shiftBoundaries(arrowAnchorB, start, len);
                removeEmptyRanges();
            }
        }
    }

    public void setStyleIndex(int start, int len, int id) {
        applyByteProperty(start, len, '\u260A', (byte) id);
        setLeftIndent(start, len);
        setFirstLineIndent(start, len);
    }

    public int getEndOffset() {
        return getCombinedLength() + getParagraphCount();
    }

    public void clampPages(int count) {
        int oleWidth;
        int page, iDirection;
        FlagsRecord5 pt;
        ObjectVector records;

        if (blipStore == null) {
            return;
        }
        records = blipStore.samples;
        pt = (FlagsRecord5) BinaryIo.itemAtOrNull((ObjectList) records, 0);
        if (pt == null) {
            return;
        }
        for (iDirection = 0,
             oleWidth = BinaryIo.count((ObjectList) pt.colorInfo.sampleTable.children3);
             iDirection < oleWidth;
             iDirection++) {
            ShapeRecord2 sr = (ShapeRecord2) ((ShapeEntry) BinaryIo.get(
                    pt.colorInfo.sampleTable.children3, iDirection)).child;

            if (sr.clientAnchor != null) {
                TextRecord2 cp = sr.clientAnchor.findEntry('\u0080');
                if (cp != null) {
                    page = (cp.dataLength / 65536);
                    page --;
                    if (page > count) {
                        cp.dataLength = 65536 * page;
                    }
                }
            }
            if (sr.textOptions != null) {
                page = (((LongValueRecord) sr.textOptions).longValue/65536);
                page--;
                if (page > count) {
                    ((LongValueRecord) sr.textOptions).longValue = 65536 * page;
                }
            }
         }
    }

    public void deleteRangeInFirst(int start, int len) {
        if (start < bitmap.footnoteLength) {
            if (start + len > bitmap.footnoteLength) {
                len = bitmap.footnoteLength - start;
            }
            if (len > 0) {
                deleteCharRange(totalSize() + start, len);
                shiftBoundaries(colIndex, start, len);
                bitmap.footnoteLength -= len;
            }
        }
    }

    public void resetRange(int row, int col, int mark) {
        int charTotal, size;
        charTotal = findNextLineBreak(row, col, 0);
        size = findNextLineBreak(row, col, mark);
        size -= charTotal;
        removeChars(charTotal, size);
    }

    public int getAnnotationLength() {
        return bitmap.commentLength;
    }

    public void decrementIndexes(int limit) {
        int ivrec, dt, count;
        ShortFieldRecord tr;

        count = BinaryIo.count((ObjectList) cellMapB.entries);
        for (ivrec = 0; ivrec < count; ivrec++) {
            tr = (ShortFieldRecord) BinaryIo.get(cellMapB.entries, ivrec);
            dt = tr.value;
            if (dt != -1) {
                if (dt > limit) {
                    tr.value = (short) (dt - 1);
                }
            }
        }
    }

    public void deleteEndnoteRange(int start, int len) {
        if (start < bitmap.endnoteLength) {
            if (start + len > bitmap.endnoteLength) {
                len = bitmap.endnoteLength - start;
            }
            if (len > 0) {
                deleteCharRange(getEndnoteStart() + start, len);
                shiftBoundaries(frameAnchor, start, len);
                bitmap.endnoteLength -= len;
            }
        }
    }

    public void resetLineRange(int row, int col, int index) {
        int charTotal, size;
        charTotal = findNextLineBreak(row, col, index);
        size = findNextLineBreak(row, col, index + 1);
        removeChars(charTotal, size - charTotal);
    }

    public int findIndexOf(int arg) {
        int count, ivrec;
        ListState osr;

        count = BinaryIo.count((ObjectList) charInfo.entries);
        for (ivrec = 0; ivrec < count; ivrec++) {
            osr = (ListState) BinaryIo.get(charInfo.entries, ivrec);
            if (osr.list.colorValue == arg) {
                return ivrec;
            }
        }

        return -1;
    }

    public void deleteTextboxRange(int start, int len) {
        if (start < bitmap.textboxLength) {
            if (start + len > bitmap.textboxLength) {
                len = bitmap.textboxLength - start;
            }
            if (len > 0) {
                deleteCharRange(getTextboxStart() + start, len);
                shiftBoundaries(borderStyles, start, len);
                shiftBoundaries(anchorList, start, len);
                shiftBoundaries(cellMapB, start, len);
                bitmap.textboxLength -= len;
            }
        }
    }

    public void setSectionLevel(int position, int from, int to) {
        int index, size;
        ItemGroup sectionMark;

        size = BinaryIo.count((ObjectList) textBuffer);
        for (index = 0; index < size; index++) {
            sectionMark = (ItemGroup) BinaryIo.get(textBuffer, index);
            if (sectionMark.endIndex > position) {
                if (sectionMark.startIndex > from) {
                    return;
                }
                if (position < from && sectionMark.startIndex == from) {
                    return;
                }
                PropertyUtils.setItemChar(sectionMark.items, (char)0x500B, (char)(to-1));
            }
        }
    }

    public void updateLayout(int start) {
        int offset;
        IntHolder iPara = new IntHolder(0);
        IntHolder length = new IntHolder(0);

        if (findSection(start, iPara, length) == null) {
            return;
        }
        offset = getBaseOffset() + start * (wideChars ? 2 : 1);
        ensureRunBoundary(cellBlocks, iPara.getValue(), length.getValue(), offset);
    }

    public void deleteAnnotationRange(int offset, int count) {
        if (offset < getAnnotationLength()) {
            if (offset + count > getAnnotationLength()) {
                count = getAnnotationLength() - offset;
            }
            if (count > 0) {
                deleteCharRange(getEndOffset() + offset, count);
                shiftBoundaries(filterState, offset, count);
                bitmap.commentLength -= count;
            }
        }
    }

    public void removeText(int offset, int count) {
        int end = offset + count;
        int size = charFormats.entryCount();
        int index = size + 1;
        int remaining = count;
        int limit = end;

        // remove from records
        while (true) {
            index--;
            if (index <= 0) {
                break;
            }
            int pos = charFormats.offsets[index];
            int mark = pos - 1;
            if (offset <= mark && mark < limit && index < size) {
                removeRowStops(index);
                charFormats.removeEntry(index, 0);
                limit--;
                remaining--;
                continue;
            }
            if (pos >= limit) {
                charFormats.offsets[index] -= remaining;
            }
        }

        // remove from sections
        for (int i = 0; i < size - 1; i++) {
            ItemGroup sectionMark = (ItemGroup) BinaryIo.get(textBuffer, i);
            int mark = sectionMark.endIndex - 1;
            if (offset <= mark && mark < end) {
                ItemGroup next = (ItemGroup) BinaryIo.remove(textBuffer, i + 1, false);
                i--;
                size--;
                sectionMark.endIndex = next.endIndex;
                if (next != null) {
                    next.release();
                }
            }
        }

        // shift other offset fields
        for (int i = 0; i < size; i++) {
            ItemGroup sectionMark = (ItemGroup) BinaryIo.get(textBuffer, i);
            if (sectionMark.startIndex > offset) {
                sectionMark.startIndex -= count;
            }
            if (sectionMark.endIndex > offset) {
                sectionMark.endIndex -= count;
            }
        }
    }

    public boolean isLineBreak(int r) {
        return r == 0 || r == charCount || charAt(r) == '\r';
    }

    public ConditionSet findRunAt(int height, int width, int yFrom) {
        int base, adjust, off;

        base = getBaseOffset();
        adjust = yFrom - base;
        off = (adjust + 0) / (wideChars ? 2 : 1);
        while (!isLineBreak(off)) {
            off--;
            adjust -= ((wideChars ? 2 : 1) * 1);
        }

        return ensureRunBoundary(cellBlocks, height, width, adjust + base);
    }

    // Releases every owned resource and clears the references.
    @Override
    public void onDealloc() {
        if (this.bookmarks2 != null) {
            this.bookmarks2.release();
            this.bookmarks2 = null;
        }
        if (drawingGroup != null) {
            drawingGroup.release();
            drawingGroup = null;
        }
        buffer = null;
        if (this.bitmap != null) {
            this.bitmap.release();
            this.bitmap = null;
        }
        if (this.charFormats != null) {
            this.charFormats.release();
            this.charFormats = null;
        }
        BinaryIo.releaseAll(textBuffer);
        if (textBuffer != null) {
            textBuffer.release();
            textBuffer = null;
        }
        if (bookmarks4 != null) {
            bookmarks4.release();
            bookmarks4 = null;
        }
        if (this.cellBlocks != null) {
            this.cellBlocks.release();
            this.cellBlocks = null;
        }
        if (drawingGroup2 != null) {
            drawingGroup2.release();
            drawingGroup2 = null;
        }
        if (this.cursorState != null) {
            this.cursorState.release();
            this.cursorState = null;
        }
        BinaryIo.releaseAll(annotations);
        if (annotations != null) {
            annotations.release();
            annotations = null;
        }
        if (this.cellValues != null) {
            this.cellValues.release();
            this.cellValues = null;
        }
        if (this.lineIndex != null) {
            this.lineIndex.release();
            this.lineIndex = null;
        }
        if (this.anchor != null) {
            this.anchor.release();
            this.anchor = null;
        }
        if (this.boundaries != null) {
            this.boundaries.release();
            this.boundaries = null;
        }
        if (this.pageSetup != null) {
            this.pageSetup.release();
            this.pageSetup = null;
        }
        if (decorations != null) {
            decorations.release();
            decorations = null;
        }
        if (this.metrics != null) {
            this.metrics.release();
            this.metrics = null;
        }
        if (boundsA != null) {
            boundsA.release();
            boundsA = null;
        }
        if (boundsB != null) {
            boundsB.release();
            boundsB = null;
        }
        if (this.boundsC != null) {
            this.boundsC.release();
            this.boundsC = null;
        }
        if (filterState != null) {
            filterState.release();
            filterState = null;
        }
        if (autoFilters != null) {
            autoFilters.release();
            autoFilters = null;
        }
        if (bookmarks != null) {
            bookmarks.release();
            bookmarks = null;
        }
        if (commentAuthors != null) {
            commentAuthors.release();
            commentAuthors = null;
        }
        if (diagnostics != null) {
            diagnostics.release();
            diagnostics = null;
        }
        if (colorScheme != null) {
            colorScheme.release();
            colorScheme = null;
        }
        if (chartFormat != null) {
            chartFormat.release();
            chartFormat = null;
        }
        if (fields != null) {
            fields.release();
            fields = null;
        }
        if (byteStream != null) {
            byteStream.release();
            byteStream = null;
        }
        BinaryIo.releaseAll(lineMarks);
        if (lineMarks != null) {
            lineMarks.release();
            lineMarks = null;
        }
        if (charInfo != null) {
            charInfo.release();
            charInfo = null;
        }
        if (layoutTable != null) {
            layoutTable.release();
            layoutTable = null;
        }
        if (axisStyle != null) {
            axisStyle.release();
            axisStyle = null;
        }
        if (clipboard != null) {
            clipboard.release();
            clipboard = null;
        }
        if (rowHeights != null) {
            rowHeights.release();
            rowHeights = null;
        }
        if (leadingStops != null) {
            leadingStops.release();
            leadingStops = null;
        }
        if (cellFormats != null) {
            cellFormats.release();
            cellFormats = null;
        }
        if (stopsB != null) {
            stopsB.release();
            stopsB = null;
        }
        if (colIndex != null) {
            colIndex.release();
            colIndex = null;
        }
        if (filterSet != null) {
            filterSet.release();
            filterSet = null;
        }
        if (alignTable != null) {
            alignTable.release();
            alignTable = null;
        }
        if (fieldIndex != null) {
            fieldIndex.release();
            fieldIndex = null;
        }
        if (frameAnchor != null) {
            frameAnchor.release();
            frameAnchor = null;
        }
        if (rowFormats != null) {
            rowFormats.release();
            rowFormats = null;
        }
        if (colFormats != null) {
            colFormats.release();
            colFormats = null;
        }
        if (this.fillStyles != null) {
            this.fillStyles.release();
            this.fillStyles = null;
        }
        if (this.borderStyles != null) {
            this.borderStyles.release();
            this.borderStyles = null;
        }
        if (this.anchorBound != null) {
            this.anchorBound.release();
            this.anchorBound = null;
        }
        if (this.bookmarks3 != null) {
            this.bookmarks3.release();
            this.bookmarks3 = null;
        }
        if (this.cellMapB != null) {
            this.cellMapB.release();
            this.cellMapB = null;
        }
        if (this.anchorList != null) {
            this.anchorList.release();
            this.anchorList = null;
        }
        if (this.anchorListB != null) {
            this.anchorListB.release();
            this.anchorListB = null;
        }
        if (this.formulaCache != null) {
            this.formulaCache.release();
            this.formulaCache = null;
        }
        if (chartLinks != null) {
            chartLinks.release();
            chartLinks = null;
        }
        if (this.pageBreakIndex != null) {
            this.pageBreakIndex.release();
            this.pageBreakIndex = null;
        }
        if (this.borderRuns != null) {
            this.borderRuns.release();
            this.borderRuns = null;
        }
        if (this.rowStyles != null) {
            this.rowStyles.release();
            this.rowStyles = null;
        }
        if (this.columnMarks != null) {
            this.columnMarks.release();
            this.columnMarks = null;
        }
        if (this.columnStyles != null) {
            this.columnStyles.release();
            this.columnStyles = null;
        }
        if (this.cellStyles != null) {
            this.cellStyles.release();
            this.cellStyles = null;
        }
        if (this.cellMarks != null) {
            this.cellMarks.release();
            this.cellMarks = null;
        }
        if (indentMarks != null) {
            indentMarks.release();
            indentMarks = null;
        }
        if (this.blockStyles != null) {
            this.blockStyles.release();
            this.blockStyles = null;
        }
        if (this.blockMarks != null) {
            this.blockMarks.release();
            this.blockMarks = null;
        }
        if (this.lineStyles != null) {
            this.lineStyles.release();
            this.lineStyles = null;
        }
        if (this.connectorAnchorA != null) {
            this.connectorAnchorA.release();
            this.connectorAnchorA = null;
        }
        if (this.connectorAnchorB != null) {
            this.connectorAnchorB.release();
            this.connectorAnchorB = null;
        }
        if (this.alignRuns != null) {
            this.alignRuns.release();
            this.alignRuns = null;
        }
        if (this.commentIndex != null) {
            this.commentIndex.release();
            this.commentIndex = null;
        }
        if (this.pairStyles != null) {
            this.pairStyles.release();
            this.pairStyles = null;
        }
        if (this.arrowAnchorA != null) {
            this.arrowAnchorA.release();
            this.arrowAnchorA = null;
        }
        if (this.arrowAnchorB != null) {
            this.arrowAnchorB.release();
            this.arrowAnchorB = null;
        }
        if (this.tagState != null) {
            this.tagState.release();
            this.tagState = null;
        }
        if (this.tagStyles != null) {
            this.tagStyles.release();
            this.tagStyles = null;
        }
        if (this.hintStops != null) {
            this.hintStops.release();
            this.hintStops = null;
        }
        if (this.bookmarkRuns != null) {
            this.bookmarkRuns.release();
            this.bookmarkRuns = null;
        }
        if (this.hintStyles != null) {
            this.hintStyles.release();
            this.hintStyles = null;
        }
        if (this.controlAnchorA != null) {
            this.controlAnchorA.release();
            this.controlAnchorA = null;
        }
        if (this.controlAnchorB != null) {
            this.controlAnchorB.release();
            this.controlAnchorB = null;
        }
        if (this.controlStyleA != null) {
            this.controlStyleA.release();
            this.controlStyleA = null;
        }
        if (this.controlStyleB != null) {
            this.controlStyleB.release();
            this.controlStyleB = null;
        }
        if (this.controlStyleC != null) {
            this.controlStyleC.release();
            this.controlStyleC = null;
        }
        if (this.cellIndex != null) {
            this.cellIndex.release();
            this.cellIndex = null;
        }
        if (this.endnoteRuns != null) {
            this.endnoteRuns.release();
            this.endnoteRuns = null;
        }
        if (this.linkStyle != null) {
            this.linkStyle.release();
            this.linkStyle = null;
        }
        if (this.linkFlags != null) {
            this.linkFlags.release();
            this.linkFlags = null;
        }
        if (this.captionRuns != null) {
            this.captionRuns.release();
            this.captionRuns = null;
        }
        if (this.annotationRuns != null) {
            this.annotationRuns.release();
            this.annotationRuns = null;
        }
        if (this.foldStyles != null) {
            this.foldStyles.release();
            this.foldStyles = null;
        }
        if (this.chartStyleA != null) {
            this.chartStyleA.release();
            this.chartStyleA = null;
        }
        if (this.chartStyleB != null) {
            this.chartStyleB.release();
            this.chartStyleB = null;
        }
        if (this.chartStyleC != null) {
            this.chartStyleC.release();
            this.chartStyleC = null;
        }
        if (this.chartStyleD != null) {
            this.chartStyleD.release();
            this.chartStyleD = null;
        }
        if (this.chartStyleE != null) {
            this.chartStyleE.release();
            this.chartStyleE = null;
        }
        if (this.chartStyleF != null) {
            this.chartStyleF.release();
            this.chartStyleF = null;
        }
        if (this.chartStyleG != null) {
            this.chartStyleG.release();
            this.chartStyleG = null;
        }
        if (this.chartStyleH != null) {
            this.chartStyleH.release();
            this.chartStyleH = null;
        }
        if (this.chartStyleI != null) {
            this.chartStyleI.release();
            this.chartStyleI = null;
        }
        if (this.chartStyleJ != null) {
            this.chartStyleJ.release();
            this.chartStyleJ = null;
        }
        if (this.chartStyleK != null) {
            this.chartStyleK.release();
            this.chartStyleK = null;
        }
        if (this.attrState != null) {
            this.attrState.release();
            this.attrState = null;
        }
        if (this.chartStyleM != null) {
            this.chartStyleM.release();
            this.chartStyleM = null;
        }
        if (this.chartStyleN != null) {
            this.chartStyleN.release();
            this.chartStyleN = null;
        }
        if (this.chartAnchor != null) {
            this.chartAnchor.release();
            this.chartAnchor = null;
        }
        if (this.blipStore != null) {
            this.blipStore.release();
            this.blipStore = null;
        }
        BinaryIo.releaseAll(this.rootMarks);
        if (this.rootMarks != null) {
            this.rootMarks.release();
            this.rootMarks = null;
        }
    }

    // Joins the run ending at a paragraph or page mark with the following run when both share the same format.
    public void mergeAdjacentRuns(int i, int j) {
        int k = getBaseOffset();
        for (int m = i; m < i + j; m++) {
            char ch = charAt(m);
            if (ch == 12 || ch == 13) {
                int n = (m + 1) * (wideChars ? 2 : 1) + k;
                IntHolder tableIndex = new IntHolder(0);
                IntHolder runIndex = new IntHolder(0);
                ConditionSet run = findSection(m, tableIndex, runIndex);
                if (run != null && run.colIndex == n) {
                    IntHolder nextTableIndex = new IntHolder(tableIndex.getValue());
                    ConditionSet nextRun = findSectionAt(nextTableIndex, new IntHolder(runIndex.getValue()));
                    if (nextRun != null && sameCharFormat(run, nextRun)) {
                        nextRun.rowIndex = run.rowIndex;
                        ParagraphRunFactory table = (ParagraphRunFactory) BinaryIo.get(cellBlocks.entries, tableIndex.getValue());
                        table.removeEntry(runIndex.getValue());
                        if (tableIndex.getValue() != nextTableIndex.getValue()) {
                            table.limit = ((ParagraphRunFactory) BinaryIo.get(cellBlocks.entries, nextTableIndex.getValue()))
                                    .count = nextRun.rowIndex;
                        }
                    }
                }
            }
        }
    }

    public boolean isParagraphStart(int i) {
        if (i == 0 || i == charCount) {
            return true;
        }
        char ch = charAt(i - 1);
        return ((ch == '\f' && hasItemAt(i)) || ch == '\r') || (ch == '\u0007');
    }

    public ConditionSet splitRunAt(int i, int j, int k) {
        int m = getBaseOffset();
        int n = k - m;
        int p = (int)((n + 0) / (wideChars ? 2 : 1));
        while (!isParagraphStart(p)) {
            n += (wideChars ? 2 : 1) * 1;
            p++;
        }
        return ensureRunBoundary(cellBlocks, i, j,
                n + m);
    }

    public void deleteChars(int i, int j) {
        int k = charCount - j;
        int m = wideChars ? 2 : 1;
        int start = i * m;
        int n = k - i;
        if (n > 0) {
            byte[] arr = buffer;
            int from = start + j * m;
            int length = n * m;
            ByteArrays.copy(arr, start, arr, from, length);
        }
        charCount = k;
    }

    public boolean hasItemAt(int i) {
        int j = BinaryIo.size((ObjectList) annotations);
        boolean bl = false;
        for (int k = 0; k < j; k++) {
            if (((ItemGroup) BinaryIo.get(annotations, k)).startIndex == i) {
                bl = true;
                break;
            }
        }
        return bl;
    }

    public int getEndnoteStart() {
        return getEndOffset() + getAnnotationLength();
    }

    public void setSpaceBefore(int i, int j) {
        replaceChars(i, j, (char)42003);
    }

    public int getEndnoteLength() {
        return bitmap.endnoteLength;
    }

    public void setSpaceAfter(int i, int j) {
        replaceChars(i, j, (char)42004);
    }

    public int getTextboxStart() {
        return getEndnoteStart() + getEndnoteLength();
    }

    public void setContextualSpacing(int i, int j) {
        replaceChars(i, j, (char)9325);
    }

    public int getBaseOffset() {
        if (baseOffset == 0) {
            baseOffset = charPosition(0);
        }
        return baseOffset;
    }

    public void setLeftIndent(int i, int j) {
        replaceChars(i, j, (char)33886);
        replaceChars(i, j, (char)33807);
    }

    // Widens the 8-bit text to 16-bit little-endian chars, mapping bytes 0x91-0x94 to curly quotes.
    public void convertToUnicode() {
        byte[] arr = new byte[charCount * 2];
        for (int i = 0; i < charCount; i++) {
            byte b = buffer[i];
            char ch = (char)((char)((char)((char)(char)0) | b & 255));
            if (b == -111) {
                ch = (char)8216;
            } else if (b == -110) {
                ch = (char)8217;
            } else if (b == -109) {
                ch = (char)8220;
            } else if (b == -108) {
                ch = (char)8221;
            }
            arr[i * 2] = (byte)(char)(ch & 255);
            arr[i * 2 + 1] = (byte)(char)((ch & 65280) >>> 8);
        }
        buffer = null;
        buffer = arr;
        rescaleOffsets(cellBlocks, true);
        rescaleOffsets(drawingGroup2, true);
        rescaleOffsets(cellValues.flags.table, false);
        wideChars = true;
    }

    public void setRightIndent(int i, int j) {
        replaceChars(i, j, (char)33885);
        replaceChars(i, j, (char)33806);
    }

    public void fixFootnoteStory() {
        if (bitmap.footnoteLength > 0) {
            int i = totalSize();
            if (bitmap.footnoteLength == 1) {
                deleteRangeInFirst(0, 1);
            } else if (colIndex.entryCount() == 1) {
                int j = bitmap.footnoteLength;
                insertText(new TextString("\r"),
                        j, true);
                colIndex.insertEntry(j, null, 0, false, 0);
                updateLayout(i + j);
            }
        }
    }

    public void setFirstLineIndent(int i, int j) {
        replaceChars(i, j, (char)33888);
        replaceChars(i, j, (char)33809);
    }

    public void fixEndnoteStory() {
        if (bitmap.endnoteLength > 0) {
            int i = getEndnoteStart();
            if (bitmap.endnoteLength == 1) {
                deleteEndnoteRange(0, 1);
            } else if (frameAnchor.entryCount() == 1) {
                int j = bitmap.endnoteLength;
                insertEndnoteText(new TextString("\r"),
                        j, true);
                frameAnchor.insertEntry(j, null, 0, false, 0);
                updateLayout(i + j);
            }
        }
    }

    public void setListLevel(int i, int j) {
        replaceChars(i, j, (char)9738);
        replaceChars(i, j, (char)17931);
    }

    public void fixCommentStory() {
        if (bitmap.commentLength > 0) {
            int i = getEndOffset();
            if (bitmap.commentLength == 1) {
                deleteAnnotationRange(0, 1);
            } else if (alignTable.entryCount() == 1) {
                int j = bitmap.commentLength;
                insertParagraph(new TextString("\r"),
                        j, true);
                alignTable.insertEntry(j, null, 0, false, 0);
                updateLayout(i + j);
            }
        }
    }

    public void setPictureLocation(int i, int j) {
        ConditionSet properties = getAttribute(i);
        ChunkValidator.setIntValue(properties, (char)27139, j);
        ChunkValidator.setByteValue(properties, (char)2165, (byte)1);
    }

    public void fixTextboxStory() {
        if (bitmap.textboxLength > 0) {
            int i = getTextboxStart();
            if (bitmap.textboxLength == 1) {
                deleteTextboxRange(0, 1);
            } else {
                int j = anchorList.entryCount();
                int k = anchorList.offsets[j - 1];
                if (k == bitmap.textboxLength) {
                    insertText2(new TextString("\r"),
                        k, true);
                    updateLayout(i + k);
                }
            }
        }
    }

    // Removes runs in the range that are marked both inserted and deleted with equal revision values.
    public void collapseRevisions(int i, int j) {
        if (i < charCount) {
            if (i + j >= charCount) {
                j = charCount - i;
            }
            if (j > 0) {
                int k = getBaseOffset();
                int m = i * (wideChars ? 2 : 1) + k;
                int n = j * (wideChars ? 2 : 1) + m;
                int p = BinaryIo.count((ObjectList) drawingGroup2.entries);
                while (--p >= 0) {
                    EntryTable entry = (EntryTable) BinaryIo.get(drawingGroup2.entries,
                            p);
                    if (entry.count < n && entry.limit > m) {
                        int q = BinaryIo.count((ObjectList) entry.table);
                        while (--q >= 0) {
                            ConditionSet run = (ConditionSet) BinaryIo.get(entry.table,
                                    q);
                            if (run.rowIndex < n && run.colIndex > m) {
                                FieldValue first = run
                                        .findCriterion('\u0801');
                                FieldValue second = run
                                        .findCriterion('\u0800');
                                if ((first != null) && (second != null)) {
                                    FieldValue third = run
                                            .findCriterion('\u4804');
                                    FieldValue fourth = run
                                            .findCriterion('\u4863');
                                    if ((third != null) && (fourth != null) && (third.charValue == fourth.charValue)) {
                                        int r = (int)((run.rowIndex - k) / (wideChars ? 2 : 1));
                                        int s = (int)((run.colIndex - run.rowIndex + 0) / (wideChars ? 2 : 1));
                                        removeRows(r, s);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // Keeps a closing paragraph mark after the sub-stories, or drops the trailing char when there are none.
    public void fixStoryTerminators() {
        int i = bitmap.footnoteLength + bitmap.headerLength + bitmap.macroLength + bitmap.commentLength
                + bitmap.endnoteLength + bitmap.textboxLength + bitmap.headerTextboxLength;
        if (i > 0) {
            int j = bitmap.textLength + i;
            if (charCount <= j) {
                insertChars(new char[]{'\r'}, 1, true,
                    j);
                clearRunsAt(j, 1, 10);
                updateLayout(j);
            }
        } else if (charCount > bitmap.textLength) {
            deleteChars(charCount - 1, 1);
            deleteCells(cellValues.flags.table, charCount, 1);
        }
    }

    // Shrinks or drops the ranges that overlap the removed span, scanning from the end.
    public void deleteRange(ObjectVector rowList, int colStart, int count) {
        // Positions are byte offsets from baseOffset(): a character index is doubled when
        // wideChars is set, so deleting 3 characters at index 5 with a base of 100 gives absStart
        // 110 and unitCount 6.
        int base = getBaseOffset();
        int relStart = colStart * (wideChars ? 2 : 1);
        int absStart = base + relStart;
        int unitCount = count * (!wideChars ? 1 : 2);
        int n = BinaryIo.sizeOf((ObjectList) rowList);
        for (int i = n - 1; i >= 0; i--) {
            EntryTable group = (EntryTable) BinaryIo.itemAt(rowList, i);
            // Ranges are scanned from the end, so removing one with removeAt never shifts the
            // index of a range still to be visited.
            if (group.limit >= absStart) {
                boolean modified = true;
                // Range starts before the deleted span: its end is cut back to absStart if it ends
                // inside the span, otherwise it loses exactly unitCount bytes.
                if (group.count < absStart) {
                    if (group.limit < absStart + unitCount) {
                        group.limit = absStart;
                    } else {
                        group.limit -= unitCount;
                    }
                } else if (group.count < absStart + unitCount) {
                    // A range ending exactly at absStart + unitCount lies wholly inside the span,
                    // so it counts as removed, not as an empty remainder.
                    if (group.limit <= absStart + unitCount) {
                        BinaryIo.removeAt(rowList, i, true);
                        modified = false;
                    } else {
                        group.limit -= absStart + unitCount - group.count;
                        group.count = absStart;
                    }
                } else {
                    group.count -= unitCount;
                    group.limit -= unitCount;
                }
                // A removed range is no longer in rowList, so its runs are not adjusted.
                if (modified) {
                    int gLen = BinaryIo.sizeOf((ObjectList) group.table);

                    // Runs are scanned backwards for the same reason as the ranges, so removeAt
                    // does not skip entries.
                    for (int j = gLen; j-- > 0; ) {
                        ConditionSet lrun = (ConditionSet) BinaryIo.itemAt(group.table, j);
                        if (lrun.colIndex >= absStart) {
                            if (lrun.rowIndex < absStart) {
                                // A run straddling the start keeps its start and is cut back to
                                // absStart; a run reaching past the span falls through and loses
                                // unitCount from its end.
                                if (lrun.colIndex < absStart + unitCount) {
                                    lrun.colIndex = absStart;
                                    continue;
                                }
                            } else if (lrun.rowIndex < absStart + unitCount) {
                                // A run wholly inside the span is deleted; a run starting inside
                                // but ending after it is moved to start at absStart and shortened
                                // below.
                                if (lrun.colIndex <= absStart + unitCount) {
                                    BinaryIo.removeAt(group.table, j, true);
                                    // Closes the gap left in the per-entry byte buffer.
                                    if (group.buffer != null && j < gLen - 1) {
                                        int pos = group.entrySize * j;
                                        int next = group.entrySize + pos;
                                        int len = group.entrySize * gLen - next;
                                        ByteArrays.copy(group.buffer, pos,
                                                group.buffer, next, len);
                                    }
                                    continue;
                                }
                                lrun.rowIndex = absStart;
                            } else {
                                lrun.rowIndex -= unitCount;
                            }
                            lrun.colIndex -= unitCount;
                        }
                    }
                }
            }
        }
    }
    // Shifts the ranges after count characters are inserted at colStart.
    public void adjustRuns(ObjectVector rowList, int colStart, int count, int chr) {
        int base = getBaseOffset();
        // Uses the same byte-offset rule as deleteRange: character positions are doubled when
        // wideChars is set.
        int relStart = colStart * (wideChars ? 2 : 1);
        int absStart = base + relStart;
        int unitCount = count * (!wideChars ? 1 : 2);
        ConditionSet lastRun = null;
        EntryTable lastGroup = null;
        int n = BinaryIo.countOf((ObjectList) rowList);
        for (int i = 0; i < n; i++) {
            EntryTable group = (EntryTable) BinaryIo.itemAt(rowList, i);
            boolean isLast = i == n - 1;
            // A range starting after the insertion point moves right as a whole, along with all of
            // its runs.
            if (group.count > absStart) {
                shiftBlocksBy((ObjectList) group.table, 0, unitCount);
                group.count += unitCount;
                group.limit += unitCount;
            } else if (group.limit <= absStart) {
                // A range ending at or before the insertion point grows only if it is the last
                // one, so text appended at the end joins it. For code 10 the last run is extended;
                // otherwise a new run is created at absStart and cleared.
                if (isLast) {
                    if (chr == 10) {
                        ConditionSet lastBlock = (ConditionSet) BinaryIo
                                .getLastElement(group.table);
                        lastBlock.colIndex += unitCount;
                    } else {
                        ConditionSet run = group.createEntry(absStart, true);
                        // createEntry can return null here, and then only the range end is moved.
                        if (run != null) {
                            run.colIndex += unitCount;
                            run.clearCriteria();
                        }
                    }
                    group.limit += unitCount;
                } else {
                    ConditionSet lastBlock = (ConditionSet) BinaryIo
                            .getLastElement(group.table);
                    // Remembers the last run of an earlier range so that a later paragraph break
                    // can extend it.
                    lastRun = lastBlock != null ? lastBlock : lastRun;
                }
            } else {
                // Code 10 inserted exactly at a range start is handled in the else branch: the
                // text is added to the previous range and run, and this range shifts right.
                if (group.count != absStart || chr != 10) {
                    int m = BinaryIo.sizeOf((ObjectList) group.table);
                    for (int j = 0; j < m; j++) {
                        ConditionSet lrun = (ConditionSet) BinaryIo.itemAt(
                                group.table, j);
                        // Runs starting after the insertion point shift right; runs containing it
                        // grow, unless a split is needed.
                        if (lrun.rowIndex > absStart) {
                            lrun.rowIndex += unitCount;
                            lrun.colIndex += unitCount;
                        } else if (lrun.colIndex > absStart) {
                            if (lrun.rowIndex == absStart) {
                                if (chr == 10) {
                                    if (lastRun != null) {
                                        lastRun.colIndex += unitCount;
                                    }
                                    lrun.rowIndex += unitCount;
                                } else if (chr != 11) {
                                    ConditionSet run = group
                                            .createEntry(absStart, true);
                                    run.colIndex += unitCount;
                                    run.clearCriteria();
                                    shiftBlocksBy((ObjectList) group.table, j + 1,
                                            unitCount);
                                    break;
                                }
                            } else if (chr == 12) {
                                group.createEntry(absStart, false);
                                ConditionSet run = group.createEntry(absStart, true);
                                run.colIndex += unitCount;
                                run.clearCriteria();
                                shiftBlocksBy((ObjectList) group.table, j + 2,
                                        unitCount);
                                break;
                            }
                            lrun.colIndex += unitCount;
                        }
                        lastRun = lrun;
                    }
                } else {
                    if (lastGroup != null) {
                        lastGroup.limit += unitCount;
                    }
                    if (lastRun != null) {
                        lastRun.colIndex += unitCount;
                    }
                    group.count += unitCount;

                    int m = BinaryIo.countOf((ObjectList) group.table);
                    for (int j = 0; j < m; j++) {
                        ConditionSet lrun = (ConditionSet) BinaryIo.itemAt(
                                group.table, j);

                        lrun.rowIndex += unitCount;
                        lrun.colIndex += unitCount;
                    }
                }
                group.limit += unitCount;
            }
            lastGroup = group;
        }
    }
    public void applyCharFormat(TextString text, int startCP) {
        writeRun(text, startCP, false);
        int length = BinaryIo.lengthOf(text);
        // Sets every listed character property over the whole inserted length, starting at
        // startCP.
        setCharInRange(startCP, length, (char) 2133);
        setCharInRange(startCP, length, (char) 27139);
        setCharInRange(startCP, length, (char) 2165);
        setCharInRange(startCP, length, (char) 10824);
        setCharInRange(startCP, length, (char) 2049);
        setCharInRange(startCP, length, (char) 18436);
        setCharInRange(startCP, length, (char) 26629);
        setCharInRange(startCP, length, (char) 2048);
        setCharInRange(startCP, length, (char) 18531);
        setCharInRange(startCP, length, (char) 26724);
    }
    public void writeRun(TextString text, int startCP, boolean trailing) {
        char[] raw = BinaryIo.toCharArray(text);
        int len = BinaryIo.textLength(text);
        insertChars(raw, len, true, startCP);
        // The text is followed by code 11 when trailing, otherwise code 10; only the trailing form
        // updates the layout after the inserted text.
        insertCharCode(startCP, len, trailing ? 11 : 10);
        if (trailing) {
            updateLayout(startCP + len);
        }
    }
    public void adjustTable(ShapeList table, int row, int col, int dim) {
        int n = BinaryIo.countOf((ObjectList) table.children3);
        for (int i = 0; i < n; i++) {
            OfficeArtRecord record = (OfficeArtRecord) BinaryIo.itemAt(
                    table.children3, i);
            adjustElement(record, row, col, dim);
        }
    }
    public void writeSection(TextDocument section, int pos) {
        // Paragraphs are written one after another starting at getTextboxStart() past pos; each is
        // one position longer than its runs, for its paragraph mark.
        int end = pos + getTextboxStart();
        PageLayout body = section.getBlockAt(0);
        int n = body.childCount();
        for (int i = 0; i < n; i++) {
            Paragraph paragraph = (Paragraph) body.getChildAtIndex(i);
            int len = paragraph.childCount();
            int cur = end;
            for (int j = 0; j < len; j++) {
                TextRun run = (TextRun) paragraph.getChildAtOffset(j);
                CharacterProperties2 props = run.findMarker();
                // These defaults are used when a run has no properties, so every run gets every
                // property written.
                BooleanHolder italic = new BooleanHolder(false);
                BooleanHolder bold = new BooleanHolder(false);
                BooleanHolder underline = new BooleanHolder(false);
                BooleanHolder strike = new BooleanHolder(false);
                IntHolder color = new IntHolder(255);
                IntHolder underlineColor = new IntHolder(-256);
                DoubleHolder twips = new DoubleHolder(11.0);
                RecordRef highlight = new RecordRef();
                if (props != null) {
                    props.readItalicInto(italic);
                    props.readBoldInto(bold);
                    props.readUnderlineInto(underline);
                    props.readStrikeFlagInto(strike);
                    props.readFillColorInto(color);
                    props.readUnderlineColorInto(underlineColor);
                    props.readCharWidthInto(twips, false);
                    props.readHighlightInto(highlight, false);
                }
                int length = run.getLength();
                TextString highlightString = highlight.detachText();
                applyBoolProperty(cur, length, italic.getValue());
                setFlagAt(cur, length, bold.getValue());
                setRowFlag(cur, length, underline.getValue());
                setFlag(cur, length, strike.getValue());
                setColorProperty(cur, length, color.getValue());
                setFillColor(cur, length, underlineColor.getValue());
                setTwipsValue(cur, length, twips.getValue());
                setHighlightColor(cur, length, highlightString);
                cur += length;
                // The highlight holder is released after each run; its text was taken out earlier
                // with detachText.
                highlight.release();
            }
            // Adds one position for the paragraph mark, so paraLen covers the runs plus the mark.
            cur += 1;
            int paraLen = cur - end;
            Paragraph2 props = paragraph.getProperties();
            PresentationTypes.AlignmentSetting align = new PresentationTypes.AlignmentSetting(
                    PresentationTypes.TextAlignment._ta_left);
            if (props != null) {
                props.readAlignmentSetting(align);
            }
            setTextAlignment(end, paraLen, align.getAlignment());
            end = cur;
        }
    }
    public void writeFrames(NumberingTable list) {
        // The new header count is one more than the largest existing count, and at least 1.
        int nextId = BinaryIo.countOf((ObjectList) commentAuthors.lists);
        int rsid = 1;
        for (int i = 0; i < nextId; i++) {
            BinaryHeaderRecord rec = (BinaryHeaderRecord) BinaryIo.itemAt(
                    commentAuthors.lists, i);
            rsid = MathUtil.max(rsid, rec.count + 1);
        }
        BinaryHeaderRecord nID = new BinaryHeaderRecord();
        nID.count = rsid;
        nID.flagsA = 0;
        nID.flagsB = 0;
        nID.flagsC = 0;
        int listIndex = BinaryIo.insertItem(commentAuthors.lists, nID, false);
        BinaryIo.insertItem(commentAuthors.flags, new ListRecord3(-1), false);
        ReferenceEntry listEntry = new ReferenceEntry();
        listEntry.ref = rsid;
        listEntry.locked = false;
        listEntry.enabled = true;
        int widx = BinaryIo.insertItem(bookmarks.entries, listEntry, false);
        int levels = list.getRunCount();
        for (int i = 0; i < levels; i++) {
            TextStyleProperties level = list.getLevel(i);
            FormatEnums.ListNumberingType type = ((ParagraphProperties3) level)
                    .getListType();
            CharacterProperties2 font = level
                    .resolveFont((CharacterProperties2) null);
            TextString fontName = level.getFontName();
            ExpressionBlock levelBlock = new ExpressionBlock();
            // Converts inches to twips (1440 per inch), rounding half away from zero; for example,
            // 0.25 inch becomes 360 and -0.25 becomes -360.
            short nTabPos = (short) (!(level.getSpaceAfter() * 1440.0 >= 0.0) ? level
                    .getSpaceAfter() * 1440.0 - 0.5
                    : level.getSpaceAfter() * 1440.0 + 0.5);
            short nFirstLineOffset = (short) (!(level.getSpaceBefore() * 1440.0 >= 0.0) ? level
                    .getSpaceBefore() * 1440.0 - 0.5
                    : level.getSpaceBefore() * 1440.0 + 0.5);
            ControlHeader hdr = levelBlock.header;
            hdr.tag = level.getLevel();
            hdr.kind = BackendUtils.numberFormatCode(type);
            hdr.variant = BackendUtils.alignmentCode(level.getAlignment());
            hdr.wrapText = level.isBulletEnabled();
            hdr.data = new byte[9];
            ByteArrays.fill(hdr.data, 0, 9);
            hdr.data[0] = (byte) (type != FormatEnums.ListNumberingType._dlt_bullet
                    && !BinaryIo.isBlank(fontName) ? 1 : 0);
            hdr.locked = true;
            hdr.offset = -nFirstLineOffset;
            int bulletFlags = level.getBulletFlags();
            // Stored bullet flags are one-based; zero means none, so style holds the value minus
            // one.
            if (bulletFlags > 0) {
                hdr.shrink = true;
                --bulletFlags;
                hdr.style = (byte) bulletFlags;
            }
            BinaryIo.insertItem(levelBlock.lead, new FieldValue().setChar((char) 33807, (char) nTabPos), false);
            BinaryIo.insertItem(levelBlock.lead, new FieldValue().setChar((char) 33809, (char) nFirstLineOffset), false);
            BinaryIo.insertItem(levelBlock.lead, new FieldValue().setChar((char) 33886, (char) nTabPos), false);
            BinaryIo.insertItem(levelBlock.lead, new FieldValue().setChar((char) 33888, (char) nFirstLineOffset), false);
            TabStopList2 tabs = level.getBulletInfo();
            if (tabs != null && tabs.activeCount() > 0) {
                ShortSymbolBlock data = BackendUtils.buildTabStops(tabs.items);
                char nCount = data.size();
                // nCount is the byte size reported by the tab stop block, and the buffer is sized
                // to match before data.write fills it.
                byte[] rawBuf = new byte[nCount];
                data.write(rawBuf);
                BinaryIo.insertItem(levelBlock.lead, new FieldValue().setRaw((char) 50701, rawBuf, nCount), false);
                if (data != null) {
                    data.release();
                }
            }
            if (font != null) {
                BackendUtils.writeParagraphProperties(this, font, levelBlock.trail);
            }
            BinaryIo.insertItem(levelBlock.trail, new FieldValue().setInt((char) 26759, 0), false);
            if (!BinaryIo.isBlank(fontName))
                BackendUtils.parseFieldPattern(fontName, levelBlock.tail);
            BinaryIo.insertItem(listEntry.handle, levelBlock, false);
            if (font != null) {
                font.release();
            }
        }
        CriteriaState exp = new CriteriaState();
        BinaryIo.insertItem(diagnostics.entries, exp, false);
        TabStopList tabList;
        // Creates the first tab list only when chartFormat has none; otherwise every list shares
        // block 0.
        if (BinaryIo.isEmptyCount((ObjectList) chartFormat.tabStopLists)) {
            tabList = new TabStopList();
            BinaryIo.insertItem(chartFormat.tabStopLists, tabList, false);
        } else {
            tabList = (TabStopList) BinaryIo.itemAt(chartFormat.tabStopLists, 0);
        }
        CharFlagsRecord levelRef = new CharFlagsRecord();
        levelRef.value = (char) widx;
        levelRef.lowBits = (char) (list.getLevel(0).getBulletType() == FormatEnums.ParagraphListType._pls_bulleted ? 30
                : 12);
        levelRef.highBit = false;
        BinaryIo.insertItem(tabList.tabs, levelRef, false);
        CharIntKey listKey = new CharIntKey(
                (char) (-(char) (listIndex + 1)), nID.count);
        list.setStyleRef(listKey);
        listKey.release();
    }
    public void applyBorders(ListLevelState state, int startCP, int len) {
        applyBorderChars(state, startCP, len, (char) 2049, (char) 18436, (char) 26629);
    }
    public void applyBorderChars(ListLevelState state, int startCP,
                                 int len, char run0, char run1, char run2) {
        setCharInRange(startCP, len, run0);
        setCharInRange(startCP, len, run1);
        setCharInRange(startCP, len, run2);
    }
    public void applyBorderStyle(ListLevelState state, int startCP,
                                 int len, char run0, char run1, char run2, TextString text) {
        char find = findCharRun(text);
        IntHolder top = new IntHolder(0);
        IntHolder left = new IntHolder(0);
        IntHolder bottom = new IntHolder(0);
        IntHolder right = new IntHolder(0);
        IntHolder between = new IntHolder(0);
        IntHolder pad = new IntHolder(0);
        BinaryIo.extractDateParts(
                state.numberingState, top, left, bottom, right, between, pad,
                true);
        PackedIndex p = new PackedIndex(
                (char) between.getValue(),
                (char) right.getValue(),
                (char) bottom.getValue(),
                (char) left.getValue(),
                (char) top.getValue());
        int pattern = p.pack();
        p.release();
        // run0 gets flag 1, run1 gets the matched character run and run2 gets the packed border
        // values.
        setCharAndFlagInRange(startCP, len, run0, (byte) 1);
        setTwoCharsInRange(startCP, len, run1, find);
        setCharAndIntInRange(startCP, len, run2, pattern);
    }
    public void applyBorder(ListLevelState state, int startCP, int len, TextString text) {
        applyBorderStyle(state, startCP, len, (char) 2049,
                (char) 18436, (char) 26629, text);
    }
    public void adjustElement(OfficeArtRecord element, int pos, int delta, int len) {
        if (element instanceof ShapeRecord2) {
            ShapeRecord2 shape = (ShapeRecord2) element;
            adjustAnchorOnMove(shape, pos, delta, len);
        } else if (element instanceof ShapeList) {
            ShapeList group = (ShapeList) element;
            adjustTable(group, pos, delta, len);
        } else {
            ShapeEntry entry = (ShapeEntry) element;
            adjustElement(entry.child, pos, delta, len);
        }
    }
    public void resetParagraph(ShapeContainer2 container, int paragraph) {
        // The offsets hold paragraph starts, so the entry at paragraph + 1 marks the end of this
        // paragraph.
        int start = anchorList.offsets[paragraph];
        int len = anchorList.offsets[paragraph + 1] - start;
        clampPages(paragraph);
        decrementIndexes(paragraph);
        deleteTextboxRange(start, len);
        fixTextboxStory();
        fixStoryTerminators();
        // Removes the 128 entry and zeroes the text options once the paragraph is gone, so it is
        // not reset again.
        container.clientAnchor.removeEntry((char) 128);
        ((LongValueRecord) container.textOptions)
                .longValue = 0;
    }
    public void applySection(ShapeContainer2 container, TextDocument section) {
        if (container.clientAnchor == null) {
            container.clientAnchor = new EndRecord();
        }
        if (container.textOptions == null) {
            container.textOptions = container.createTextOptions();
        }
        TextRecord2 meta = container.clientAnchor
                .findEntry((char) 128);
        if (meta != null) {
            // The paragraph index is the high 16 bits of dataLength, minus one.
            resetParagraph(container, meta.dataLength / 65536 - 1);
        }
        // A section break is inserted only when the section store holds more than one entry.
        if (section != null && section.getStore().childCount() > 1) {
            insertSectionBreak(container, section);
        }
    }
    public void accumulateStyles(CompositeRecord2 record) {
        int count = record.body.header.childAnchor.shapeId;
        fontCount = MathUtil.max(fontCount, count);
        if (record.body.header.clientAnchor != null) {
            TextRecord2 meta = record.body.header.clientAnchor
                    .findEntry((char) 260);
            if (meta != null) {
                idCounter = MathUtil.max(idCounter, meta.dataLength);
            }
        }
        GenericBox box = record.body.header.clientAnchorRaw;
    }
    public void shiftLayout(OffsetTable store, int srcPos, int delta, int insertPos) {
        if (store != null) {
            int entryCount = store.entryCount();
            if (entryCount > 0) {
                // There are entryCount + 1 offsets, including the end boundary. An offset equal to
                // srcPos moves only when it is at or after insertPos, so text inserted at a
                // boundary goes to the later entry.
                for (int i = 0; i < entryCount + 1; i++) {
                    int offset = store.offsets[i];
                    if (offset == srcPos && offset >= insertPos || offset > srcPos) {
                        store.offsets[i] += delta;
                    }
                }
                if (!BinaryIo.isEmptyCount((ObjectList) store.entries)) {
                    int base = getBaseOffset();
                    int inserted = insertPos
                            * (wideChars ? 2 : 1) + base;
                    int translated = base
                            + srcPos * (wideChars ? 2 : 1);
                    int effectiveDelta = delta
                            * (wideChars ? 2 : 1);
                    int count = BinaryIo.countOf((ObjectList) store.entries);
                    for (int i = 0; i < count; i++) {
                        Record record = (Record) BinaryIo.itemAt(
                                store.entries, i);
                        if (record instanceof FlagHeader) {
                            TaggedIntRecord buffer = ((FlagHeader) record).buffer;
                            // When highFlag is set the stored value is doubled, so it is halved
                            // for the comparison and doubled again when written back.
                            int position = buffer.m_flag ? buffer.m_value / 2
                                    : buffer.m_value;
                            if (position == translated
                                    && translated >= inserted || position > translated) {
                                position += effectiveDelta;
                            }

                            buffer.m_value = buffer.m_flag ? position * 2
                                    : position;
                        }
                    }
                }
            } else if (store.offsets != null) {
                store.offsets[0] += delta;
            }
        }
    }
    // Doubles the stored positions relative to the base offset.
    public void doubleLayout(OffsetTable store, boolean standalone) {
        int base = getBaseOffset();
        int entryCount = store.entryCount();
        if (entryCount <= 0) {
            return;
        }
        if (standalone && store.offsets != null) {
            for (int i = 0; i < entryCount + 1; i++) {
                store.offsets[i] *= 2;
            }
        }
        int count = BinaryIo.countOf((ObjectList) store.entries);
        for (int i = 0; i < count; i++) {
            RefCounted obj = BinaryIo.itemAt(store.entries, i);
            if (obj instanceof EntryTable) {
                EntryTable entry = (EntryTable) obj;
                // Positions below base stay as they are; the rest are scaled around base, so with
                // base 10, position 15 becomes 20.
                if (entry.count >= base) {
                    entry.count = (entry.count - base) * 2 + base;
                }
                entry.limit = (entry.limit - base) * 2 + base;
                int runCount = BinaryIo.countOf((ObjectList) entry.table);
                for (int j = 0; j < runCount; j++) {
                    ConditionSet run = (ConditionSet) BinaryIo.itemAt(
                            entry.table, j);
                    if (run.rowIndex >= base) {
                        run.rowIndex = (run.rowIndex - base) * 2 + base;
                    }
                    run.colIndex = (run.colIndex - base) * 2 + base;
                }
            } else if (obj instanceof FlagHeader) {
                FlagHeader entry = (FlagHeader) obj;
                // Clears highFlag and halves the stored value, leaving the same scaled position.
                entry.buffer.m_flag = false;
                entry.buffer.m_value /= 2;
            }
        }
    }

    // Releases every owned resource and clears the references.
    public void dispose() {
        if (this.bookmarks2 != null) {
            this.bookmarks2.release();
            this.bookmarks2 = null;
        }
        if (drawingGroup != null) {
            drawingGroup.release();
            drawingGroup = null;
        }
        buffer = null;
        if (this.bitmap != null) {
            this.bitmap.release();
            this.bitmap = null;
        }
        if (this.charFormats != null) {
            this.charFormats.release();
            this.charFormats = null;
        }
        BinaryIo.releaseAll(textBuffer);
        if (textBuffer != null) {
            textBuffer.release();
            textBuffer = null;
        }
        if (bookmarks4 != null) {
            bookmarks4.release();
            bookmarks4 = null;
        }
        if (this.cellBlocks != null) {
            this.cellBlocks.release();
            this.cellBlocks = null;
        }
        if (drawingGroup2 != null) {
            drawingGroup2.release();
            drawingGroup2 = null;
        }
        if (this.cursorState != null) {
            this.cursorState.release();
            this.cursorState = null;
        }
        BinaryIo.releaseAll(annotations);
        if (annotations != null) {
            annotations.release();
            annotations = null;
        }
        if (this.cellValues != null) {
            this.cellValues.release();
            this.cellValues = null;
        }
        if (this.lineIndex != null) {
            this.lineIndex.release();
            this.lineIndex = null;
        }
        if (this.anchor != null) {
            this.anchor.release();
            this.anchor = null;
        }
        if (this.boundaries != null) {
            this.boundaries.release();
            this.boundaries = null;
        }
        if (this.pageSetup != null) {
            this.pageSetup.release();
            this.pageSetup = null;
        }
        if (decorations != null) {
            decorations.release();
            decorations = null;
        }
        if (this.metrics != null) {
            this.metrics.release();
            this.metrics = null;
        }
        if (boundsA != null) {
            boundsA.release();
            boundsA = null;
        }
        if (boundsB != null) {
            boundsB.release();
            boundsB = null;
        }
        if (this.boundsC != null) {
            this.boundsC.release();
            this.boundsC = null;
        }
        if (filterState != null) {
            filterState.release();
            filterState = null;
        }
        if (autoFilters != null) {
            autoFilters.release();
            autoFilters = null;
        }
        if (bookmarks != null) {
            bookmarks.release();
            bookmarks = null;
        }
        if (commentAuthors != null) {
            commentAuthors.release();
            commentAuthors = null;
        }
        if (diagnostics != null) {
            diagnostics.release();
            diagnostics = null;
        }
        if (colorScheme != null) {
            colorScheme.release();
            colorScheme = null;
        }
        if (chartFormat != null) {
            chartFormat.release();
            chartFormat = null;
        }
        if (fields != null) {
            fields.release();
            fields = null;
        }
        if (byteStream != null) {
            byteStream.release();
            byteStream = null;
        }
        BinaryIo.releaseAll(lineMarks);
        if (lineMarks != null) {
            lineMarks.release();
            lineMarks = null;
        }
        if (charInfo != null) {
            charInfo.release();
            charInfo = null;
        }
        if (layoutTable != null) {
            layoutTable.release();
            layoutTable = null;
        }
        if (axisStyle != null) {
            axisStyle.release();
            axisStyle = null;
        }
        if (clipboard != null) {
            clipboard.release();
            clipboard = null;
        }
        if (leadingStops != null) {
            leadingStops.release();
            leadingStops = null;
        }
        if (cellFormats != null) {
            cellFormats.release();
            cellFormats = null;
        }
        if (stopsB != null) {
            stopsB.release();
            stopsB = null;
        }
        if (colIndex != null) {
            colIndex.release();
            colIndex = null;
        }
        if (filterSet != null) {
            filterSet.release();
            filterSet = null;
        }
        if (alignTable != null) {
            alignTable.release();
            alignTable = null;
        }
        if (fieldIndex != null) {
            fieldIndex.release();
            fieldIndex = null;
        }
        if (frameAnchor != null) {
            frameAnchor.release();
            frameAnchor = null;
        }
        if (rowFormats != null) {
            rowFormats.release();
            rowFormats = null;
        }
        if (colFormats != null) {
            colFormats.release();
            colFormats = null;
        }
        if (this.fillStyles != null) {
            this.fillStyles.release();
            this.fillStyles = null;
        }
        if (this.borderStyles != null) {
            this.borderStyles.release();
            this.borderStyles = null;
        }
        if (this.anchorBound != null) {
            this.anchorBound.release();
            this.anchorBound = null;
        }
        if (this.bookmarks3 != null) {
            this.bookmarks3.release();
            this.bookmarks3 = null;
        }
        if (this.cellMapB != null) {
            this.cellMapB.release();
            this.cellMapB = null;
        }
        if (this.anchorList != null) {
            this.anchorList.release();
            this.anchorList = null;
        }
        if (this.anchorListB != null) {
            this.anchorListB.release();
            this.anchorListB = null;
        }
        if (this.formulaCache != null) {
            this.formulaCache.release();
            this.formulaCache = null;
        }
        if (chartLinks != null) {
            chartLinks.release();
            chartLinks = null;
        }
        if (this.pageBreakIndex != null) {
            this.pageBreakIndex.release();
            this.pageBreakIndex = null;
        }
        if (this.borderRuns != null) {
            this.borderRuns.release();
            this.borderRuns = null;
        }
        if (this.rowStyles != null) {
            this.rowStyles.release();
            this.rowStyles = null;
        }
        if (this.columnMarks != null) {
            this.columnMarks.release();
            this.columnMarks = null;
        }
        if (this.columnStyles != null) {
            this.columnStyles.release();
            this.columnStyles = null;
        }
        if (this.cellStyles != null) {
            this.cellStyles.release();
            this.cellStyles = null;
        }
        if (this.cellMarks != null) {
            this.cellMarks.release();
            this.cellMarks = null;
        }
        if (indentMarks != null) {
            indentMarks.release();
            indentMarks = null;
        }
        if (this.blockStyles != null) {
            this.blockStyles.release();
            this.blockStyles = null;
        }
        if (this.blockMarks != null) {
            this.blockMarks.release();
            this.blockMarks = null;
        }
        if (this.lineStyles != null) {
            this.lineStyles.release();
            this.lineStyles = null;
        }
        if (this.connectorAnchorA != null) {
            this.connectorAnchorA.release();
            this.connectorAnchorA = null;
        }
        if (this.connectorAnchorB != null) {
            this.connectorAnchorB.release();
            this.connectorAnchorB = null;
        }
        if (this.alignRuns != null) {
            this.alignRuns.release();
            this.alignRuns = null;
        }
        if (this.commentIndex != null) {
            this.commentIndex.release();
            this.commentIndex = null;
        }
        if (this.pairStyles != null) {
            this.pairStyles.release();
            this.pairStyles = null;
        }
        if (this.arrowAnchorA != null) {
            this.arrowAnchorA.release();
            this.arrowAnchorA = null;
        }
        if (this.arrowAnchorB != null) {
            this.arrowAnchorB.release();
            this.arrowAnchorB = null;
        }
        if (this.tagState != null) {
            this.tagState.release();
            this.tagState = null;
        }
        if (this.tagStyles != null) {
            this.tagStyles.release();
            this.tagStyles = null;
        }
        if (this.hintStops != null) {
            this.hintStops.release();
            this.hintStops = null;
        }
        if (this.bookmarkRuns != null) {
            this.bookmarkRuns.release();
            this.bookmarkRuns = null;
        }
        if (this.hintStyles != null) {
            this.hintStyles.release();
            this.hintStyles = null;
        }
        if (this.controlAnchorA != null) {
            this.controlAnchorA.release();
            this.controlAnchorA = null;
        }
        if (this.controlAnchorB != null) {
            this.controlAnchorB.release();
            this.controlAnchorB = null;
        }
        if (this.controlStyleA != null) {
            this.controlStyleA.release();
            this.controlStyleA = null;
        }
        if (this.controlStyleB != null) {
            this.controlStyleB.release();
            this.controlStyleB = null;
        }
        if (this.controlStyleC != null) {
            this.controlStyleC.release();
            this.controlStyleC = null;
        }
        if (this.cellIndex != null) {
            this.cellIndex.release();
            this.cellIndex = null;
        }
        if (this.endnoteRuns != null) {
            this.endnoteRuns.release();
            this.endnoteRuns = null;
        }
        if (this.linkStyle != null) {
            this.linkStyle.release();
            this.linkStyle = null;
        }
        if (this.linkFlags != null) {
            this.linkFlags.release();
            this.linkFlags = null;
        }
        if (this.captionRuns != null) {
            this.captionRuns.release();
            this.captionRuns = null;
        }
        if (this.annotationRuns != null) {
            this.annotationRuns.release();
            this.annotationRuns = null;
        }
        if (this.foldStyles != null) {
            this.foldStyles.release();
            this.foldStyles = null;
        }
        if (this.chartStyleA != null) {
            this.chartStyleA.release();
            this.chartStyleA = null;
        }
        if (this.chartStyleB != null) {
            this.chartStyleB.release();
            this.chartStyleB = null;
        }
        if (this.chartStyleC != null) {
            this.chartStyleC.release();
            this.chartStyleC = null;
        }
        if (this.chartStyleD != null) {
            this.chartStyleD.release();
            this.chartStyleD = null;
        }
        if (this.chartStyleE != null) {
            this.chartStyleE.release();
            this.chartStyleE = null;
        }
        if (this.chartStyleF != null) {
            this.chartStyleF.release();
            this.chartStyleF = null;
        }
        if (this.chartStyleG != null) {
            this.chartStyleG.release();
            this.chartStyleG = null;
        }
        if (this.chartStyleH != null) {
            this.chartStyleH.release();
            this.chartStyleH = null;
        }
        if (this.chartStyleI != null) {
            this.chartStyleI.release();
            this.chartStyleI = null;
        }
        if (this.chartStyleJ != null) {
            this.chartStyleJ.release();
            this.chartStyleJ = null;
        }
        if (this.chartStyleK != null) {
            this.chartStyleK.release();
            this.chartStyleK = null;
        }
        if (this.attrState != null) {
            this.attrState.release();
            this.attrState = null;
        }
        if (this.chartStyleM != null) {
            this.chartStyleM.release();
            this.chartStyleM = null;
        }
        if (this.chartStyleN != null) {
            this.chartStyleN.release();
            this.chartStyleN = null;
        }
        if (this.chartAnchor != null) {
            this.chartAnchor.release();
            this.chartAnchor = null;
        }
        if (this.blipStore != null) {
            this.blipStore.release();
            this.blipStore = null;
        }
        BinaryIo.releaseAll(this.rootMarks);
        if (this.rootMarks != null) {
            this.rootMarks.release();
            this.rootMarks = null;
        }
    }

    // ---- joined from the piece DocWriter.java (its fields are DocumentText's: wide = wideChars, charProps = drawingGroup2 (character runs), propertyTable = cellBlocks (paragraph runs), sections = textBuffer, shapeContext = shapeIdAllocator) ----
	public int addHiraginoFont()
	{
		ExternalObjectRef fontRec = new ExternalObjectRef();
		fontRec.typeCode = 0;
		fontRec.compressed = false;
		fontRec.reserved = 0;
		fontRec.count = 400;
		fontRec.version = 0;
		fontRec.instance = 0;
		fontRec.headerBlock.familyType = 0;
		fontRec.headerBlock.serifStyle = (byte)0;
		fontRec.headerBlock.weight = 0;
		fontRec.headerBlock.proportion = 0;
		fontRec.headerBlock.contrast = (byte)0;
		fontRec.headerBlock.strokeVariation = 0;
		fontRec.headerBlock.armStyle = 0;
		fontRec.headerBlock.letterform = (byte)0;
		fontRec.headerBlock.midline = 0;
		fontRec.headerBlock.xHeight = 0;
		fontRec.payload = new byte[24];
		fontRec.payload[0] = (byte)3;
		fontRec.payload[1] = (byte)0;
		fontRec.payload[2] = (byte)0;
		fontRec.payload[3] = (byte)0;
		fontRec.payload[4] = (byte)0;
		fontRec.payload[5] = (byte)0;
		fontRec.payload[6] = (byte)0;
		fontRec.payload[7] = (byte)0;
		fontRec.payload[8] = (byte)0;
		fontRec.payload[9] = (byte)0;
		fontRec.payload[10] = (byte)0;
		fontRec.payload[11] = (byte)0;
		fontRec.payload[12] = (byte)0;
		fontRec.payload[13] = (byte)0;
		fontRec.payload[14] = (byte)0;
		fontRec.payload[15] = (byte)0;
		fontRec.payload[16] = (byte)1;
		fontRec.payload[17] = (byte)0;
		fontRec.payload[18] = (byte)0;
		fontRec.payload[19] = (byte)0;
		fontRec.payload[20] = (byte)0;
		fontRec.payload[21] = (byte)0;
		fontRec.payload[22] = (byte)0;
		fontRec.payload[23] = (byte)0;
		fontRec.value = BinaryIo.toOperand(new TextString("Hiragino Mincho ProN"), false, FormatConstants.TriState._invalid_bool);
		return BinaryIo.addItem(cursorState.entries, fontRec, false);
	}

	public char pickBreakChar(boolean blank)
	{
		char breakChar = (char)(blank ? 12 : 30);
		return breakChar;
	}

	public int charPosition(int logicalPos)
	{
		int runCount = cellValues.flags.table.entryCount();
		if (runCount > 0)
		{
			// index of the last piece starting at or before logicalPos
			int runIndex = 0;
			for (int i = 0; i < runCount && cellValues.flags.table.offsets[i] <= logicalPos; i++)
			{
				runIndex = i;
			}
			int runPos = cellValues.flags.table.offsets[runIndex];
			FlagHeader run = (FlagHeader)BinaryIo.itemAt((ObjectList)cellValues.flags.table.entries, runIndex);
			if (run != null)
			{
				boolean compressed = run.buffer.m_flag;
				return run.buffer.getValue() + (logicalPos - runPos) * (!compressed ? 2 : 1);
			}
		}
		return 2048;
	}

	public int addShape(int shapeType, int shapeId, short minX, short minY, short width, short height, byte flags, boolean header)
	{
		PackedFlagsAtom entry = new PackedFlagsAtom();
		entry.id = shapeId;
		entry.anchor.first = minX;
		entry.anchor.second = minY;
		entry.anchor.third = minX + width;
		entry.anchor.fourth = minY + height;
		entry.kindA = 2;
		entry.kindB = 2;
		entry.levelB = flags;
		entry.levelA = 0;
		entry.hasFlagB = false;
		entry.header = header;
		return bookmarks3.insertEntry(shapeType, entry, charCount, false, 0);
	}

	public int fontIndex(TextString fontName)
	{
		int idx = cursorState.entryIndexOf(fontName);
		if (idx == -1)
		{
			if (BinaryIo.isEmptyOrEqual(fontName, "Times New Roman"))
			{
				idx = addTimesNewRomanFont();
			}
			else if (BinaryIo.isEmptyOrEqual(fontName, "Arial"))
			{
				idx = addArialFont();
			}
			else if (BinaryIo.isEmptyOrEqual(fontName, "Courier New"))
			{
				idx = addCourierNewFont();
			}
			else if (BinaryIo.isEmptyOrEqual(fontName, "Georgia"))
			{
				idx = addGeorgiaFont();
			}
			else if (BinaryIo.isEmptyOrEqual(fontName, "Trebuchet MS"))
			{
				idx = addTrebuchetMsFont();
			}
			else if (BinaryIo.isEmptyOrEqual(fontName, "Verdana"))
			{
				idx = addVerdanaFont();
			}
			else if (BinaryIo.isEmptyOrEqual(fontName, "Helvetica"))
			{
				idx = addHelveticaFont();
			}
			else if (BinaryIo.isEmptyOrEqual(fontName, "hiragino mincho pro") || BinaryIo.isEmptyOrEqual(fontName, "hiragino mincho pron"))
			{
				idx = addHiraginoFont();
			}
			else
			{
				idx = measureText(fontName);
			}
		}
		return idx;
	}

	public int nextSerial(IntHolder order)
	{
		if (order != null)
		{
			order.setValue(++fontCount);
		}
		return ++idCounter;
	}

	public int importBlip(BlipRecord headRec, Guid blipId, byte[] bytes, int offset)
	{
		int sizeForBlip = 0;
		ShapeProperties2 blipProps = null;
		ShapeTypes.BlipType origFormat = ShapeTypes.BlipType.fromValue(headRec.header.instance);
		switch (origFormat)
		{
			case msoblipEMF:
				blipProps = new ConnectorShapeProperties();
				break;
			case msoblipWMF:
				blipProps = new LineShapeProperties();
				break;
			case msoblipPICT:
				blipProps = new PolygonShapeProperties();
				break;
			case msoblipJPEG:
				blipProps = new PictureShapeProperties();
				break;
			case msoblipPNG:
				blipProps = new ShapeIdProperties();
				break;
			case msoblipDIB:
				blipProps = new GradientShapeProperties();
				break;
			case msoblipTIFF:
				blipProps = new TextShapeProperties();
				break;
			case msoblipCMYKJPEG:
				blipProps = new PictureShapeProperties();
				break;
			default:
				break;
		}
		if (blipProps != null)
		{
			blipId.toBytes(blipProps.fixedProperties.bytes);
			blipProps.propertyCount = -1;
			blipProps.complexData = new ByteArrayData().copyBytes(bytes, offset);
			sizeForBlip = blipProps.getTotalSize();
			DataBlockWriter headWriter = new DataBlockWriter(sizeForBlip);
			blipProps.writeRecord(headWriter);
			if (blipProps != null)
			{
				blipProps.release();
			}
			ByteBuilder dataBlock = headWriter.detachBlock();
			headWriter.release();
			ResourceHolder holder = new ResourceHolder();
			holder.bind(headRec, dataBlock);
			BinaryIo.addItem(sampleTable.sampleOffsets, holder, false);
			headRec.sizeWidth = sizeForBlip;
		}
		return sizeForBlip;
	}

	public ObjectList collectFontNames()
	{
		ObjectVector items = BinaryIo.createCleared();
		int count = BinaryIo.countOf(cellBlocks.entries);
		for (int i = 0; i < count; i++)
		{
			ParagraphRunFactory run = (ParagraphRunFactory)BinaryIo.elementAt(cellBlocks.entries, i);
			BinaryIo.appendAllItems(items, run.table, false);
		}
		return items;
	}

	public ShapeRecord2 insertShape(int pos, ShapeTypes.MsoShapeType shapeType, short widthOrHeight, short heightOrWidth)
	{
		return insertShapeOfTypeFlagged(pos, shapeType, (short)0, (short)0, widthOrHeight, heightOrWidth, true);
	}

	public ShapeRecord2 insertShapeOfType(int pos, ShapeTypes.MsoShapeType shapeType, short offsetX, short offsetY, short width, short height)
	{
		TextString anchorText = new TextString("\b");
		writeRun(anchorText, pos, false);
		clearAutoFlag(pos);
		ShapeRecord2 cont = (ShapeRecord2)ShapeConverter.addShape(getDrawingHolder().colorInfo, shapeType, shapeIdAllocator);
		int shapeId = cont.childAnchor.shapeId;
		sampleTable.header.sampleDesc.bounds.rowCount = MathUtil.max(sampleTable.header.sampleDesc.bounds.rowCount, shapeId);
		++sampleTable.header.sampleDesc.bounds.yMin;
		int shapeIndex = addShape(pos, shapeId, offsetX, offsetY, width, height, (byte)0, false);
		((IntValueRecord)cont.blipRef).value = shapeIndex;
		applyToTableCells(shapeIndex, -1, cont);
		return cont;
	}

	public ShapeRecord2 insertShapeOfTypeFlagged(int pos, ShapeTypes.MsoShapeType shapeType, short offsetX, short offsetY, short width, short height, boolean header)
	{
		TextString anchorText = new TextString("\b");
		writeRun(anchorText, pos, false);
		clearAutoFlag(pos);
		ShapeRecord2 cont = (ShapeRecord2)ShapeConverter.addShape(getDrawingHolder().colorInfo, shapeType, shapeIdAllocator);
		int shapeId = cont.childAnchor.shapeId;
		sampleTable.header.sampleDesc.bounds.rowCount = MathUtil.max(sampleTable.header.sampleDesc.bounds.rowCount, shapeId);
		++sampleTable.header.sampleDesc.bounds.yMin;
		int shapeIndex = addShape(pos, shapeId, offsetX, offsetY, width, height, (byte)0, header);
		((IntValueRecord)cont.blipRef).value = shapeIndex;
		applyToTableCells(shapeIndex, -1, cont);
		return cont;
	}

	public ShapeRecord2 insertLine(int pos, short offsetX, short offsetY, short width, short height)
	{
		TextString anchorText = new TextString("\b");
		writeRun(anchorText, pos, false);
		clearAutoFlag(pos);
		ShapeRecord2 cont = (ShapeRecord2)ShapeConverter.addConnector(getDrawingHolder().colorInfo, ShapeTypes.MsoShapeType.msosptLine, ShapeTypes.ConnectorStyle.msocxstyleStraight, shapeIdAllocator);
		int shapeId = cont.childAnchor.shapeId;
		sampleTable.header.sampleDesc.bounds.rowCount = MathUtil.max(sampleTable.header.sampleDesc.bounds.rowCount, shapeId);
		++sampleTable.header.sampleDesc.bounds.yMin;
		int shapeIndex = addShape(pos, shapeId, offsetX, offsetY, width, height, (byte)0, false);
		((IntValueRecord)cont.blipRef).value = shapeIndex;
		applyToTableCells(shapeIndex, -1, cont);
		return cont;
	}

	public ShapeRecord2 insertPicture(int pos, short offsetX, short offsetY, short width, short height, FormatConstants.ImageType imageType, byte[] imageBytes, int length, TextString hyperlink, RecordRef blipRec)
	{
		TextString anchorText = new TextString("\b");
		writeRun(anchorText, pos, false);
		clearAutoFlag(pos);
		ShapeRecord2 shape = createPictureShape(pos, offsetX, offsetY, width, height, imageType, imageBytes, length, hyperlink, blipRec);
		return shape;
	}

	public ShapeRecord2 insertAutoShape(int pos, short offsetX, short offsetY, short width, short height, boolean header)
	{
		TextString anchorText = new TextString("\b");
		writeRun(anchorText, pos, false);
		clearAutoFlag(pos);
		ShapeRecord2 cont = (ShapeRecord2)ShapeConverter.addTriangle(getDrawingHolder().colorInfo, shapeIdAllocator, header);
		int shapeId = cont.childAnchor.shapeId;
		sampleTable.header.sampleDesc.bounds.rowCount = MathUtil.max(sampleTable.header.sampleDesc.bounds.rowCount, shapeId);
		++sampleTable.header.sampleDesc.bounds.yMin;
		int shapeIndex = addShape(pos, shapeId, offsetX, offsetY, width, height, (byte)0, false);
		((IntValueRecord)cont.blipRef).value = shapeIndex;
		applyToTableCells(shapeIndex, -1, cont);
		return cont;
	}

	public BlipRecord newPictureBlip(FormatConstants.ImageType imageType, Guid blipId, IntHolder extBlipId)
	{
		OfficeArtRecordHolder inst = new OfficeArtRecordHolder();

		ShapeTypes.BlipType blipType = ShapeUtil.toBlipType(imageType);
		BlipRecord blipStore = new BlipRecord(blipType);
		inst.setChild(blipStore);
		blipStore.blipTypeAlt = blipType;
		blipStore.blipType = blipType;
		blipId.toBytes(blipStore.blipProps.bytes);
		blipStore.marker = '\u00ff';
		blipStore.sizeWidth = 0;
		blipStore.sizeHeight = 1;
		blipStore.sizeDepth = 0;

		int index = BinaryIo.addItem(sampleTable.header.timeToSample.blipRecords, inst, false);
		if (extBlipId != null)
		{
			extBlipId.setValue(index);
		}
		++sampleTable.header.timeToSample.header.instance;

		return blipStore;
	}

	public ConditionSet findSection(int pos, IntHolder sectionIdx, IntHolder pieceIdx)
	{
		return (ConditionSet)findParagraphAt(cellBlocks, pos, sectionIdx, pieceIdx);
	}

	public ConditionSet findSectionAt(IntHolder sectionIdx, IntHolder pieceIdx)
	{
		return (ConditionSet)nextParagraph(cellBlocks, sectionIdx, pieceIdx);
	}

	public FlagHeader findRunAt(int pos, IntHolder runIdx)
	{
		FlagHeader result = null;
		FlagHeaderTable offsets = cellValues.flags.table;
		for (int i = 0; i < offsets.count; i++)
		{
			int start = offsets.offsets[i];
			int end = offsets.offsets[i + 1];
			if (start <= pos && pos < end)
			{
				if (runIdx != null)
				{
					runIdx.setValue(i);
				}
				return (FlagHeader)BinaryIo.elementAt(offsets.entries, i);
			}
		}
		return result;
	}

	public ConditionSet findParagraphAt(OffsetTable table, int position, IntHolder paraIndex, IntHolder runIndex)
	{
		ConditionSet para = null;
		int sectionPos = position;
		if (sectionPos <= charCount)
		{
			int bytePos = getBaseOffset() + sectionPos * (wideChars ? 2 : 1);
			int pieceCount = BinaryIo.countOf(table.entries);
			boolean found = false;
			int paraIndex2 = 0;
			for (int pieceIndex = 0; pieceIndex < pieceCount; pieceIndex++)
			{
				EntryTable piece = (EntryTable)BinaryIo.elementAt(table.entries, pieceIndex);
				if (piece.count <= bytePos && piece.limit > bytePos)
				{
					int paraCount = BinaryIo.countOf(piece.table);
					for (; paraIndex2 < paraCount; paraIndex2++)
					{
						para = (ConditionSet)BinaryIo.elementAt(piece.table, paraIndex2);
						if (para.rowIndex <= bytePos && para.colIndex > bytePos)
						{
							found = true;
							if (paraIndex != null)
							{
								paraIndex.setValue(pieceIndex);
							}
							if (runIndex != null)
							{
								runIndex.setValue(paraIndex2);
							}
							break;
						}
					}
					break;
				}
			}
			if (!found)
			{
				para = null;
			}
		}
		return para;
	}

	public ConditionSet nextParagraph(OffsetTable table, IntHolder paraIndex, IntHolder runIndex)
	{
		ConditionSet para = null;
		EntryTable piece = (EntryTable)BinaryIo.elementAt(table.entries, paraIndex.getValue());
		int paraCount = BinaryIo.sizeOf(piece.table);
		if (runIndex.getValue() < paraCount - 1)
		{
			if (runIndex != null)
			{
				runIndex.setValue(runIndex.getValue() + 1);
			}
			para = (ConditionSet)BinaryIo.elementAt(piece.table, runIndex.getValue());
		}
		else
		{
			if (paraIndex != null)
			{
				paraIndex.setValue(paraIndex.getValue() + 1);
			}
			if (runIndex != null)
			{
				runIndex.setValue(0);
			}
			int pieceCount = BinaryIo.sizeOf(table.entries);
			if (paraIndex.getValue() < pieceCount)
			{
				piece = (EntryTable)BinaryIo.elementAt(table.entries, paraIndex.getValue());
				para = (ConditionSet)BinaryIo.itemAt(piece.table, runIndex.getValue());
			}
		}
		return para;
	}

	public PackedFlagsAtom shapeOf(ShapeRecordFactory factory, int pos)
	{
		return factory != null ? (PackedFlagsAtom)factory.getEntry(pos) : null;
	}

	public BoolCellRule applyCharStyle(int charPos, char key, byte value)
	{
		IntHolder headerIdx = new IntHolder(0);
		IntHolder runIdx = new IntHolder(0);
		int segStart = 0;
		int segEnd = 0;
		findFrameAt(charPos, headerIdx, runIdx);
		segStart = getBaseOffset() + charPos * (wideChars ? 2 : 1);
		// split off the character at charPos into a run of its own
		if (charPos + 1 < charCount)
		{
			segEnd = segStart + (wideChars ? 2 : 1) * 1;
			ensureRunBoundary(drawingGroup2, headerIdx.getValue(), runIdx.getValue(), segEnd);
		}
		BoolCellRule run = (BoolCellRule)ensureRunBoundary(drawingGroup2, headerIdx.getValue(), runIdx.getValue(), segStart);
		BinaryIo.clear(run.criteria);
		ChunkValidator.setByteValue(run, key, value);
		return run;
	}

	public void applyHeadingAt(int pos, byte level)
	{
		TextString lineBreak = new TextString("\f");
		int paraPos = pos + 1;
		writeRun(lineBreak, pos, true);
		int secCount = BinaryIo.countOf(textBuffer);
		for (int secIdx = 0; secIdx < secCount; secIdx++)
		{
			ItemGroup sec = (ItemGroup)BinaryIo.elementAt(textBuffer, secIdx);
			if (sec.endIndex > paraPos)
			{
				// split the section at paraPos; the new part carries the break kind
				int secEnd = sec.endIndex;
				ItemGroup sec2 = new ItemGroup(paraPos, secEnd);
				sec.endIndex = paraPos;
				boolean foundExistingRec = false;
				int recCount = BinaryIo.countOf(sec.items);
				for (int recIdx = 0; recIdx < recCount; recIdx++)
				{
					FieldValue rec = (FieldValue)BinaryIo.elementAt(sec.items, recIdx);
					FieldValue rec2 = rec.copy();
					BinaryIo.addItem(sec2.items, rec2, false);
					if (rec2.header == '\u3009')
					{
						rec2.byteValue = level;
						foundExistingRec = true;
					}
				}
				if (!foundExistingRec)
				{
					FieldValue rec = new FieldValue();
					rec.header = '\u3009';
					rec.valueKind = '\u0001';
					rec.byteValue = level;
					BinaryIo.addItem(sec2.items, rec, false);
				}
				BinaryIo.insertItem(textBuffer, sec2, secIdx + 1, false);
				IndexRange fd = new IndexRange();
				charFormats.insertEntry(paraPos, fd, 0, false, 0);
				break;
			}
		}
	}

	public void applyTitleFormat(int startPos, int titleLevel)
	{
		TextString pageBreak = new TextString("\r");
		writeRun(pageBreak, startPos, true);
		setCharInRange(startPos, 1, '\u0801');
		setCharInRange(startPos, 1, '\u4804');
		setCharInRange(startPos, 1, '\u6805');
		setCharInRange(startPos, 1, '\u0800');
		setCharInRange(startPos, 1, '\u4863');
		setCharInRange(startPos, 1, '\u6864');
		if (titleLevel != -1)
		{
			if (titleLevel == 0)
			{
				replaceChars(startPos, 1, '\u2416');
				replaceChars(startPos, 1, '\u6649');
			}
			else
			{
				applyByteProperty(startPos, 1, '\u2416', (byte)1);
				applyIntProperty(startPos, 1, '\u6649', titleLevel);
				if (titleLevel > 1)
				{
					applyByteProperty(startPos, 1, '\u244b', (byte)1);
				}
			}
		}
	}

	public void setCharInRange(int startPos, int endPos, char charId)
	{
		int segEnd = 0;
		int segStart = 0;
		if (startPos < charCount)
		{
			if (startPos + endPos >= charCount)
			{
				endPos = charCount - startPos;
			}
			if (endPos > 0)
			{
				segStart = getBaseOffset() + startPos * (wideChars ? 2 : 1);
				segEnd = segStart + endPos * (wideChars ? 2 : 1);
				for (int pieceIndex = BinaryIo.sizeOf(drawingGroup2.entries); --pieceIndex >= 0;)
				{
					EntryTable piece = (EntryTable)BinaryIo.elementAt(drawingGroup2.entries, pieceIndex);
					if (piece.count < segEnd && piece.limit > segStart)
					{
						for (int paraIndex = BinaryIo.sizeOf(piece.table); --paraIndex >= 0;)
						{
							ConditionSet para = (ConditionSet)BinaryIo.elementAt(piece.table, paraIndex);
							if (para.rowIndex < segEnd && para.colIndex > segStart)
							{
								if (para.findCriterion(charId) != null)
								{
									if (para.colIndex > segEnd)
									{
										ensureRunBoundary(drawingGroup2, pieceIndex, paraIndex, segEnd);
									}
									if (para.rowIndex < segStart)
									{
										para = ensureRunBoundary(drawingGroup2, pieceIndex, paraIndex, segStart);
									}
									ChunkValidator.removeProperty(para, charId);
								}
							}
						}
					}
				}
			}
		}
	}

	public void setCharAndFlagInRange(int startPos, int endPos, char key, byte value)
	{
		int segEnd = 0;
		int segStart = 0;
		if (startPos < charCount)
		{
			if (startPos + endPos >= charCount)
			{
				endPos = charCount - startPos;
			}
			if (endPos > 0)
			{
				segStart = getBaseOffset() + startPos * (wideChars ? 2 : 1);
				segEnd = segStart + endPos * (wideChars ? 2 : 1);
				for (int pieceIndex = BinaryIo.sizeOf(drawingGroup2.entries); --pieceIndex >= 0;)
				{
					EntryTable piece = (EntryTable)BinaryIo.elementAt(drawingGroup2.entries, pieceIndex);
					if (piece.count < segEnd && piece.limit > segStart)
					{
						for (int paraIndex = BinaryIo.sizeOf(piece.table); --paraIndex >= 0;)
						{
							ConditionSet para = (ConditionSet)BinaryIo.elementAt(piece.table, paraIndex);
							if (para.rowIndex < segEnd && para.colIndex > segStart)
							{
								if (para.colIndex > segEnd)
								{
									ensureRunBoundary(drawingGroup2, pieceIndex, paraIndex, segEnd);
								}
								if (para.rowIndex < segStart)
								{
									para = ensureRunBoundary(drawingGroup2, pieceIndex, paraIndex, segStart);
								}
								ChunkValidator.setByteValue(para, key, value);
							}
						}
					}
				}
			}
		}
	}

	public void setTwoCharsInRange(int startPos, int endPos, char oldKey, char newKey)
	{
		int segEnd = 0;
		int segStart = 0;
		if (startPos < charCount)
		{
			if (startPos + endPos > charCount)
			{
				endPos = charCount - startPos;
			}
			if (endPos > 0)
			{
				segStart = getBaseOffset() + startPos * (wideChars ? 2 : 1);
				segEnd = segStart + endPos * (wideChars ? 2 : 1);
				for (int pieceIndex = BinaryIo.sizeOf(drawingGroup2.entries); --pieceIndex >= 0;)
				{
					EntryTable piece = (EntryTable)BinaryIo.elementAt(drawingGroup2.entries, pieceIndex);
					if (piece.count < segEnd && piece.limit > segStart)
					{
						for (int paraIndex = BinaryIo.sizeOf(piece.table); --paraIndex >= 0;)
						{
							ConditionSet para = (ConditionSet)BinaryIo.elementAt(piece.table, paraIndex);
							if (para.rowIndex < segEnd && para.colIndex > segStart)
							{
								if (para.colIndex > segEnd)
								{
									ensureRunBoundary(drawingGroup2, pieceIndex, paraIndex, segEnd);
								}
								if (para.rowIndex < segStart)
								{
									para = ensureRunBoundary(drawingGroup2, pieceIndex, paraIndex, segStart);
								}
								ChunkValidator.setCharValue(para, oldKey, newKey);
							}
						}
					}
				}
			}
		}
	}

	public void setCharAndIntInRange(int startPos, int endPos, char key, int value)
	{
		int segEnd = 0;
		int segStart = 0;
		if (startPos < charCount)
		{
			if (startPos + endPos >= charCount)
			{
				endPos = charCount - startPos;
			}
			if (endPos > 0)
			{
				segStart = getBaseOffset() + startPos * (wideChars ? 2 : 1);
				segEnd = segStart + endPos * (wideChars ? 2 : 1);
				for (int pieceIndex = BinaryIo.sizeOf(drawingGroup2.entries); --pieceIndex >= 0;)
				{
					EntryTable piece = (EntryTable)BinaryIo.elementAt(drawingGroup2.entries, pieceIndex);
					if (piece.count < segEnd && piece.limit > segStart)
					{
						for (int runIndex = BinaryIo.sizeOf(piece.table); --runIndex >= 0;)
						{
							ConditionSet run = (ConditionSet)BinaryIo.elementAt(piece.table, runIndex);
							if (run.rowIndex < segEnd && run.colIndex > segStart)
							{
								if (run.colIndex > segEnd)
								{
									ensureRunBoundary(drawingGroup2, pieceIndex, runIndex, segEnd);
								}
								if (run.rowIndex < segStart)
								{
									run = ensureRunBoundary(drawingGroup2, pieceIndex, runIndex, segStart);
								}
								ChunkValidator.setIntValue(run, key, value);
							}
						}
					}
				}
			}
		}
	}

    // ---- joined from the piece WordDocument.java (shapeIds = shapeIdAllocator, extendedEntries = cursorState, textRecords = rowHeights) ----
    /**
     * Returns the drawing header block, first building whatever part of the drawing tree is still
     * missing. Repeat calls add no second point and no second patriarch, because each insert is
     * guarded by an empty or null check. The only work repeated on every call is refreshing
     * bounds.left. shapeIdAllocator must be set before the first call; sampleTable is created here when
     * null.
     */
    public FlagsRecord5 getDrawingHolder() {        if (sampleTable == null) {            sampleTable = new SampleTableBox();        }        if (sampleTable.header.sampleDesc == null) {            sampleTable.header.sampleDesc = new PolylineRecord();            sampleTable.header.sampleDesc.bounds.xMin = 1;            sampleTable.header.sampleDesc.bounds.yMin = 0;            sampleTable.header.sampleDesc.bounds.zMin = 0;        }        sampleTable.header.sampleDesc.bounds.rowCount = shapeIdAllocator.lastId();        if (BinaryIo.isEmptyCount((ObjectList) sampleTable.header.sampleDesc.points)) {            PointRecord point = new PointRecord();            point.x = 1;            point.y = 2;            BinaryIo.insertItem(sampleTable.header.sampleDesc.points, point, false);            sampleTable.header.sampleDesc.bounds.xMin++;        }        FlagsRecord5 block = getOrCreateHeader();        if (block.colorInfo.sampleTable == null) {            block.colorInfo.getSampleTable();            ShapeEntry entry = new ShapeEntry();            ShapeRecord2 shapeRecord = new ShapeRecord2();            entry.setChild(shapeRecord);            shapeRecord.shapeProperties = new RectangleRecord();            shapeRecord.shapeProperties.left = 0;            shapeRecord.shapeProperties.top = 0;            shapeRecord.shapeProperties.right = 0;            shapeRecord.shapeProperties.bottom = 0;            shapeRecord.childAnchor = new FlagsRecord4(ShapeTypes.MsoShapeType.msosptNotPrimitive);            shapeRecord.childAnchor.shapeId = shapeIdAllocator.nextId();            shapeRecord.childAnchor.isGroup = true;            shapeRecord.childAnchor.isPatriarch = true;            BinaryIo.insertItem(block.colorInfo.sampleTable.children3, entry, false);            sampleTable.header.sampleDesc.bounds.yMin++;        }        return block;    } 

    /**
     * Returns an index one past the largest width found in rowHeights.entries. This gives the
     * next unused value when widths are used as indexes. An empty list returns 0. For widths 3, 7
     * and 5 the result is 8. The comparison uses >=, so a width equal to the current maximum still
     * moves the result past it: widths 0 and 0 give 1, not 0. A width of Integer.MAX_VALUE would
     * overflow max + 1 to Integer.MIN_VALUE. rowHeights must not be null.
     */
    public int nextFontIndex() {
        // countOf is taken once before the loop. The loop therefore sees only the entries present
        // at this point, and appending to entries while iterating would not extend it.
        int count = BinaryIo.countOf((ObjectList) rowHeights.entries);
        int max = 0;
        for (int i = 0; i < count; i++) {
            // The cast assumes every entry in entries is a BorderSpec. Any other element type
            // fails here with a ClassCastException.
            BorderSpec spec = (BorderSpec) BinaryIo.itemAt2(rowHeights.entries, i);
            if (spec.width >= max) {
                max = spec.width + 1;
            }
        }
        return max;
    }

    /**
     * Builds a font record for "Times New Roman" and appends it to the font table, returning
     * that call's result. This method does not look for an existing entry, so each call writes
     * another record. The same holds for every add...Font method below. cursorState must be
     * set before any of them is called.
     */
    public int addTimesNewRomanFont() {
        ExternalObjectRef fontRef = new ExternalObjectRef();
        fontRef.typeCode = 2;
        fontRef.compressed = true;
        fontRef.reserved = 1;
        fontRef.count = 400;
        fontRef.version = 0;
        fontRef.instance = 0;
        fontRef.headerBlock.familyType = 2;
        fontRef.headerBlock.serifStyle = 2;
        fontRef.headerBlock.weight = 6;
        fontRef.headerBlock.proportion = 3;
        fontRef.headerBlock.contrast = 5;
        fontRef.headerBlock.strokeVariation = 4;
        fontRef.headerBlock.armStyle = 5;
        fontRef.headerBlock.letterform = 2;
        fontRef.headerBlock.midline = 3;
        fontRef.headerBlock.xHeight = 4;
        // The payload is always 24 bytes, and every byte is set explicitly. The font helpers
        // differ only in the values they write, so keep the length at 24 when editing any of them.
        fontRef.payload = new byte[24];
        fontRef.payload[0] = -121;
        fontRef.payload[1] = 122;
        fontRef.payload[2] = 0;
        fontRef.payload[3] = 32;
        fontRef.payload[4] = 0;
        fontRef.payload[5] = 0;
        fontRef.payload[6] = 0;
        fontRef.payload[7] = -128;
        fontRef.payload[8] = 8;
        fontRef.payload[9] = 0;
        fontRef.payload[10] = 0;
        fontRef.payload[11] = 0;
        fontRef.payload[12] = 0;
        fontRef.payload[13] = 0;
        fontRef.payload[14] = 0;
        fontRef.payload[15] = 0;
        fontRef.payload[16] = -1;
        fontRef.payload[17] = 1;
        fontRef.payload[18] = 0;
        fontRef.payload[19] = 0;
        fontRef.payload[20] = 0;
        fontRef.payload[21] = 0;
        fontRef.payload[22] = 0;
        fontRef.payload[23] = 0;
        // The name goes through the same toOperand conversion in every font helper, with the same
        // flag arguments.
        fontRef.value = BinaryIo.toOperand(new TextString("Times New Roman"), false, FormatConstants.TriState._invalid_bool);
        return BinaryIo.addItem(cursorState.entries, fontRef, false);
    }

    /**
     * Builds and appends the "Symbol" font record. Unlike the Times New Roman and Arial helpers,
     * it sets version to 2. It shares that value and its payload bytes with the Wingdings helper.
     */
    public int addSymbolFont() {
        ExternalObjectRef fontRef = new ExternalObjectRef();
        fontRef.typeCode = 2;
        fontRef.compressed = true;
        fontRef.reserved = 1;
        fontRef.count = 400;
        fontRef.version = 2;
        fontRef.instance = 0;
        fontRef.headerBlock.familyType = 5;
        fontRef.headerBlock.serifStyle = 5;
        fontRef.headerBlock.weight = 1;
        fontRef.headerBlock.proportion = 2;
        fontRef.headerBlock.contrast = 1;
        fontRef.headerBlock.strokeVariation = 7;
        fontRef.headerBlock.armStyle = 6;
        fontRef.headerBlock.letterform = 2;
        fontRef.headerBlock.midline = 5;
        fontRef.headerBlock.xHeight = 7;
        fontRef.payload = new byte[24];
        fontRef.payload[0] = 0;
        fontRef.payload[1] = 0;
        fontRef.payload[2] = 0;
        fontRef.payload[3] = 0;
        fontRef.payload[4] = 0;
        fontRef.payload[5] = 0;
        fontRef.payload[6] = 0;
        fontRef.payload[7] = 16;
        fontRef.payload[8] = 0;
        fontRef.payload[9] = 0;
        fontRef.payload[10] = 0;
        fontRef.payload[11] = 0;
        fontRef.payload[12] = 0;
        fontRef.payload[13] = 0;
        fontRef.payload[14] = 0;
        fontRef.payload[15] = 0;
        fontRef.payload[16] = 0;
        fontRef.payload[17] = 0;
        fontRef.payload[18] = 0;
        fontRef.payload[19] = -128;
        fontRef.payload[20] = 0;
        fontRef.payload[21] = 0;
        fontRef.payload[22] = 0;
        fontRef.payload[23] = 0;
        fontRef.value = BinaryIo.toOperand(new TextString("Symbol"), false, FormatConstants.TriState._invalid_bool);
        return BinaryIo.addItem(cursorState.entries, fontRef, false);
    }

    /**
     * Builds and appends the "Arial" font record. Its header and payload values match the
     * Helvetica helper except for the compressed flag and the payload. Its payload bytes are the
     * same as in the Times New Roman helper.
     */
    public int addArialFont() {
        ExternalObjectRef fontRef = new ExternalObjectRef();
        fontRef.typeCode = 2;
        fontRef.compressed = true;
        fontRef.reserved = 2;
        fontRef.count = 400;
        fontRef.version = 0;
        fontRef.instance = 0;
        fontRef.headerBlock.familyType = 2;
        fontRef.headerBlock.serifStyle = 11;
        fontRef.headerBlock.weight = 6;
        fontRef.headerBlock.proportion = 4;
        fontRef.headerBlock.contrast = 2;
        fontRef.headerBlock.strokeVariation = 2;
        fontRef.headerBlock.armStyle = 2;
        fontRef.headerBlock.letterform = 2;
        fontRef.headerBlock.midline = 2;
        fontRef.headerBlock.xHeight = 4;
        fontRef.payload = new byte[24];
        fontRef.payload[0] = -121;
        fontRef.payload[1] = 122;
        fontRef.payload[2] = 0;
        fontRef.payload[3] = 32;
        fontRef.payload[4] = 0;
        fontRef.payload[5] = 0;
        fontRef.payload[6] = 0;
        fontRef.payload[7] = -128;
        fontRef.payload[8] = 8;
        fontRef.payload[9] = 0;
        fontRef.payload[10] = 0;
        fontRef.payload[11] = 0;
        fontRef.payload[12] = 0;
        fontRef.payload[13] = 0;
        fontRef.payload[14] = 0;
        fontRef.payload[15] = 0;
        fontRef.payload[16] = -1;
        fontRef.payload[17] = 1;
        fontRef.payload[18] = 0;
        fontRef.payload[19] = 0;
        fontRef.payload[20] = 0;
        fontRef.payload[21] = 0;
        fontRef.payload[22] = 0;
        fontRef.payload[23] = 0;
        fontRef.value = BinaryIo.toOperand(new TextString("Arial"), false, FormatConstants.TriState._invalid_bool);
        return BinaryIo.addItem(cursorState.entries, fontRef, false);
    }

    /**
     * Builds and appends the "Cambria" font record. Its payload bytes differ from the Calibri
     * helper only at index 4 and index 5.
     */
    public int addCambriaFont() {
        ExternalObjectRef fontRef = new ExternalObjectRef();
        fontRef.typeCode = 2;
        fontRef.compressed = true;
        fontRef.reserved = 1;
        fontRef.count = 400;
        fontRef.version = 0;
        fontRef.instance = 0;
        fontRef.headerBlock.familyType = 2;
        fontRef.headerBlock.serifStyle = 4;
        fontRef.headerBlock.weight = 5;
        fontRef.headerBlock.proportion = 3;
        fontRef.headerBlock.contrast = 5;
        fontRef.headerBlock.strokeVariation = 4;
        fontRef.headerBlock.armStyle = 6;
        fontRef.headerBlock.letterform = 3;
        fontRef.headerBlock.midline = 2;
        fontRef.headerBlock.xHeight = 4;
        fontRef.payload = new byte[24];
        fontRef.payload[0] = -17;
        fontRef.payload[1] = 2;
        fontRef.payload[2] = 0;
        fontRef.payload[3] = -96;
        fontRef.payload[4] = 75;
        fontRef.payload[5] = 0;
        fontRef.payload[6] = 0;
        fontRef.payload[7] = 64;
        fontRef.payload[8] = 0;
        fontRef.payload[9] = 0;
        fontRef.payload[10] = 0;
        fontRef.payload[11] = 0;
        fontRef.payload[12] = 0;
        fontRef.payload[13] = 0;
        fontRef.payload[14] = 0;
        fontRef.payload[15] = 0;
        fontRef.payload[16] = -97;
        fontRef.payload[17] = 0;
        fontRef.payload[18] = 0;
        fontRef.payload[19] = 0;
        fontRef.payload[20] = 0;
        fontRef.payload[21] = 0;
        fontRef.payload[22] = 0;
        fontRef.payload[23] = 0;
        fontRef.value = BinaryIo.toOperand(new TextString("Cambria"), false, FormatConstants.TriState._invalid_bool);
        return BinaryIo.addItem(cursorState.entries, fontRef, false);
    }

    /**
     * Builds and appends the "Courier New" font record. This is the only helper that sets typeCode
     * to 1; all the others use 2.
     */
    public int addCourierNewFont() {
        ExternalObjectRef fontRef = new ExternalObjectRef();
        fontRef.typeCode = 1;
        fontRef.compressed = true;
        fontRef.reserved = 3;
        fontRef.count = 400;
        fontRef.version = 0;
        fontRef.instance = 0;
        fontRef.headerBlock.familyType = 2;
        fontRef.headerBlock.serifStyle = 7;
        fontRef.headerBlock.weight = 3;
        fontRef.headerBlock.proportion = 9;
        fontRef.headerBlock.contrast = 2;
        fontRef.headerBlock.strokeVariation = 2;
        fontRef.headerBlock.armStyle = 5;
        fontRef.headerBlock.letterform = 2;
        fontRef.headerBlock.midline = 4;
        fontRef.headerBlock.xHeight = 4;
        fontRef.payload = new byte[24];
        fontRef.payload[0] = -1;
        fontRef.payload[1] = 42;
        fontRef.payload[2] = 0;
        fontRef.payload[3] = -32;
        fontRef.payload[4] = 67;
        fontRef.payload[5] = 120;
        fontRef.payload[6] = 0;
        fontRef.payload[7] = -64;
        fontRef.payload[8] = 9;
        fontRef.payload[9] = 0;
        fontRef.payload[10] = 0;
        fontRef.payload[11] = 0;
        fontRef.payload[12] = 0;
        fontRef.payload[13] = 0;
        fontRef.payload[14] = 0;
        fontRef.payload[15] = 0;
        fontRef.payload[16] = -1;
        fontRef.payload[17] = 1;
        fontRef.payload[18] = 0;
        fontRef.payload[19] = 0;
        fontRef.payload[20] = 0;
        fontRef.payload[21] = 0;
        fontRef.payload[22] = 0;
        fontRef.payload[23] = 0;
        fontRef.value = BinaryIo.toOperand(new TextString("Courier New"), false, FormatConstants.TriState._invalid_bool);
        return BinaryIo.addItem(cursorState.entries, fontRef, false);
    }

    /**
     * Builds and appends the "Tahoma" font record. Its header values match the Verdana helper, but
     * its reserved field and payload bytes differ.
     */
    public int addTahomaFont() {
        ExternalObjectRef fontRef = new ExternalObjectRef();
        fontRef.typeCode = 2;
        fontRef.compressed = true;
        fontRef.reserved = 2;
        fontRef.count = 400;
        fontRef.version = 0;
        fontRef.instance = 0;
        fontRef.headerBlock.familyType = 2;
        fontRef.headerBlock.serifStyle = 11;
        fontRef.headerBlock.weight = 6;
        fontRef.headerBlock.proportion = 4;
        fontRef.headerBlock.contrast = 3;
        fontRef.headerBlock.strokeVariation = 5;
        fontRef.headerBlock.armStyle = 4;
        fontRef.headerBlock.letterform = 4;
        fontRef.headerBlock.midline = 2;
        fontRef.headerBlock.xHeight = 4;
        fontRef.payload = new byte[24];
        fontRef.payload[0] = -1;
        fontRef.payload[1] = 42;
        fontRef.payload[2] = 0;
        fontRef.payload[3] = -31;
        fontRef.payload[4] = 91;
        fontRef.payload[5] = 96;
        fontRef.payload[6] = 0;
        fontRef.payload[7] = -64;
        fontRef.payload[8] = 41;
        fontRef.payload[9] = 0;
        fontRef.payload[10] = 0;
        fontRef.payload[11] = 0;
        fontRef.payload[12] = 0;
        fontRef.payload[13] = 0;
        fontRef.payload[14] = 0;
        fontRef.payload[15] = 0;
        fontRef.payload[16] = -1;
        fontRef.payload[17] = 1;
        fontRef.payload[18] = 1;
        fontRef.payload[19] = 0;
        fontRef.payload[20] = 0;
        fontRef.payload[21] = 0;
        fontRef.payload[22] = 0;
        fontRef.payload[23] = 0;
        fontRef.value = BinaryIo.toOperand(new TextString("Tahoma"), false, FormatConstants.TriState._invalid_bool);
        return BinaryIo.addItem(cursorState.entries, fontRef, false);
    }

    /**
     * Builds and appends the "Wingdings" font record. This is the only helper that sets reserved
     * to 0 and leaves every header value after family at 0.
     */
    public int addWingdingsFont() {
        ExternalObjectRef fontRef = new ExternalObjectRef();
        fontRef.typeCode = 2;
        fontRef.compressed = true;
        fontRef.reserved = 0;
        fontRef.count = 400;
        fontRef.version = 2;
        fontRef.instance = 0;
        fontRef.headerBlock.familyType = 5;
        fontRef.headerBlock.serifStyle = 0;
        fontRef.headerBlock.weight = 0;
        fontRef.headerBlock.proportion = 0;
        fontRef.headerBlock.contrast = 0;
        fontRef.headerBlock.strokeVariation = 0;
        fontRef.headerBlock.armStyle = 0;
        fontRef.headerBlock.letterform = 0;
        fontRef.headerBlock.midline = 0;
        fontRef.headerBlock.xHeight = 0;
        fontRef.payload = new byte[24];
        fontRef.payload[0] = 0;
        fontRef.payload[1] = 0;
        fontRef.payload[2] = 0;
        fontRef.payload[3] = 0;
        fontRef.payload[4] = 0;
        fontRef.payload[5] = 0;
        fontRef.payload[6] = 0;
        fontRef.payload[7] = 16;
        fontRef.payload[8] = 0;
        fontRef.payload[9] = 0;
        fontRef.payload[10] = 0;
        fontRef.payload[11] = 0;
        fontRef.payload[12] = 0;
        fontRef.payload[13] = 0;
        fontRef.payload[14] = 0;
        fontRef.payload[15] = 0;
        fontRef.payload[16] = 0;
        fontRef.payload[17] = 0;
        fontRef.payload[18] = 0;
        fontRef.payload[19] = -128;
        fontRef.payload[20] = 0;
        fontRef.payload[21] = 0;
        fontRef.payload[22] = 0;
        fontRef.payload[23] = 0;
        fontRef.value = BinaryIo.toOperand(new TextString("Wingdings"), false, FormatConstants.TriState._invalid_bool);
        return BinaryIo.addItem(cursorState.entries, fontRef, false);
    }

    /**
     * Builds and appends the "Georgia" font record. Its payload bytes are the same as in the
     * Trebuchet MS helper.
     */
    public int addGeorgiaFont() {
        ExternalObjectRef fontRef = new ExternalObjectRef();
        fontRef.typeCode = 2;
        fontRef.compressed = true;
        fontRef.reserved = 1;
        fontRef.count = 400;
        fontRef.version = 0;
        fontRef.instance = 0;
        fontRef.headerBlock.familyType = 2;
        fontRef.headerBlock.serifStyle = 4;
        fontRef.headerBlock.weight = 5;
        fontRef.headerBlock.proportion = 2;
        fontRef.headerBlock.contrast = 5;
        fontRef.headerBlock.strokeVariation = 4;
        fontRef.headerBlock.armStyle = 5;
        fontRef.headerBlock.letterform = 2;
        fontRef.headerBlock.midline = 3;
        fontRef.headerBlock.xHeight = 3;
        fontRef.payload = new byte[24];
        fontRef.payload[0] = -121;
        fontRef.payload[1] = 2;
        fontRef.payload[2] = 0;
        fontRef.payload[3] = 0;
        fontRef.payload[4] = 0;
        fontRef.payload[5] = 0;
        fontRef.payload[6] = 0;
        fontRef.payload[7] = 0;
        fontRef.payload[8] = 0;
        fontRef.payload[9] = 0;
        fontRef.payload[10] = 0;
        fontRef.payload[11] = 0;
        fontRef.payload[12] = 0;
        fontRef.payload[13] = 0;
        fontRef.payload[14] = 0;
        fontRef.payload[15] = 0;
        fontRef.payload[16] = -97;
        fontRef.payload[17] = 0;
        fontRef.payload[18] = 0;
        fontRef.payload[19] = 0;
        fontRef.payload[20] = 0;
        fontRef.payload[21] = 0;
        fontRef.payload[22] = 0;
        fontRef.payload[23] = 0;
        fontRef.value = BinaryIo.toOperand(new TextString("Georgia"), false, FormatConstants.TriState._invalid_bool);
        return BinaryIo.addItem(cursorState.entries, fontRef, false);
    }

    /**
     * Builds and appends the "Trebuchet MS" font record.
     */
    public int addTrebuchetMsFont() {
        ExternalObjectRef fontRef = new ExternalObjectRef();
        fontRef.typeCode = 2;
        fontRef.compressed = true;
        fontRef.reserved = 2;
        fontRef.count = 400;
        fontRef.version = 0;
        fontRef.instance = 0;
        fontRef.headerBlock.familyType = 2;
        fontRef.headerBlock.serifStyle = 11;
        fontRef.headerBlock.weight = 6;
        fontRef.headerBlock.proportion = 3;
        fontRef.headerBlock.contrast = 2;
        fontRef.headerBlock.strokeVariation = 2;
        fontRef.headerBlock.armStyle = 2;
        fontRef.headerBlock.letterform = 2;
        fontRef.headerBlock.midline = 2;
        fontRef.headerBlock.xHeight = 4;
        fontRef.payload = new byte[24];
        fontRef.payload[0] = -121;
        fontRef.payload[1] = 2;
        fontRef.payload[2] = 0;
        fontRef.payload[3] = 0;
        fontRef.payload[4] = 0;
        fontRef.payload[5] = 0;
        fontRef.payload[6] = 0;
        fontRef.payload[7] = 0;
        fontRef.payload[8] = 0;
        fontRef.payload[9] = 0;
        fontRef.payload[10] = 0;
        fontRef.payload[11] = 0;
        fontRef.payload[12] = 0;
        fontRef.payload[13] = 0;
        fontRef.payload[14] = 0;
        fontRef.payload[15] = 0;
        fontRef.payload[16] = -97;
        fontRef.payload[17] = 0;
        fontRef.payload[18] = 0;
        fontRef.payload[19] = 0;
        fontRef.payload[20] = 0;
        fontRef.payload[21] = 0;
        fontRef.payload[22] = 0;
        fontRef.payload[23] = 0;
        fontRef.value = BinaryIo.toOperand(new TextString("Trebuchet MS"), false, FormatConstants.TriState._invalid_bool);
        return BinaryIo.addItem(cursorState.entries, fontRef, false);
    }

    /**
     * Builds and appends the "Verdana" font record.
     */
    public int addVerdanaFont() {
        ExternalObjectRef fontRef = new ExternalObjectRef();
        fontRef.typeCode = 2;
        fontRef.compressed = true;
        fontRef.reserved = 2;
        fontRef.count = 400;
        fontRef.version = 0;
        fontRef.instance = 0;
        fontRef.headerBlock.familyType = 2;
        fontRef.headerBlock.serifStyle = 11;
        fontRef.headerBlock.weight = 6;
        fontRef.headerBlock.proportion = 4;
        fontRef.headerBlock.contrast = 3;
        fontRef.headerBlock.strokeVariation = 5;
        fontRef.headerBlock.armStyle = 4;
        fontRef.headerBlock.letterform = 4;
        fontRef.headerBlock.midline = 2;
        fontRef.headerBlock.xHeight = 4;
        fontRef.payload = new byte[24];
        fontRef.payload[0] = -1;
        fontRef.payload[1] = 6;
        fontRef.payload[2] = 0;
        fontRef.payload[3] = -95;
        fontRef.payload[4] = 91;
        fontRef.payload[5] = 32;
        fontRef.payload[6] = 0;
        fontRef.payload[7] = 64;
        fontRef.payload[8] = 16;
        fontRef.payload[9] = 0;
        fontRef.payload[10] = 0;
        fontRef.payload[11] = 0;
        fontRef.payload[12] = 0;
        fontRef.payload[13] = 0;
        fontRef.payload[14] = 0;
        fontRef.payload[15] = 0;
        fontRef.payload[16] = -97;
        fontRef.payload[17] = 1;
        fontRef.payload[18] = 0;
        fontRef.payload[19] = 0;
        fontRef.payload[20] = 0;
        fontRef.payload[21] = 0;
        fontRef.payload[22] = 0;
        fontRef.payload[23] = 0;
        fontRef.value = BinaryIo.toOperand(new TextString("Verdana"), false, FormatConstants.TriState._invalid_bool);
        return BinaryIo.addItem(cursorState.entries, fontRef, false);
    }

    /**
     * Builds and appends the "Calibri" font record.
     */
    public int addCalibriFont() {
        ExternalObjectRef fontRef = new ExternalObjectRef();
        fontRef.typeCode = 2;
        fontRef.compressed = true;
        fontRef.reserved = 2;
        fontRef.count = 400;
        fontRef.version = 0;
        fontRef.instance = 0;
        fontRef.headerBlock.familyType = 2;
        fontRef.headerBlock.serifStyle = 15;
        fontRef.headerBlock.weight = 5;
        fontRef.headerBlock.proportion = 2;
        fontRef.headerBlock.contrast = 2;
        fontRef.headerBlock.strokeVariation = 2;
        fontRef.headerBlock.armStyle = 4;
        fontRef.headerBlock.letterform = 3;
        fontRef.headerBlock.midline = 2;
        fontRef.headerBlock.xHeight = 4;
        fontRef.payload = new byte[24];
        fontRef.payload[0] = -17;
        fontRef.payload[1] = 2;
        fontRef.payload[2] = 0;
        fontRef.payload[3] = -96;
        fontRef.payload[4] = 123;
        fontRef.payload[5] = 32;
        fontRef.payload[6] = 0;
        fontRef.payload[7] = 64;
        fontRef.payload[8] = 0;
        fontRef.payload[9] = 0;
        fontRef.payload[10] = 0;
        fontRef.payload[11] = 0;
        fontRef.payload[12] = 0;
        fontRef.payload[13] = 0;
        fontRef.payload[14] = 0;
        fontRef.payload[15] = 0;
        fontRef.payload[16] = -97;
        fontRef.payload[17] = 0;
        fontRef.payload[18] = 0;
        fontRef.payload[19] = 0;
        fontRef.payload[20] = 0;
        fontRef.payload[21] = 0;
        fontRef.payload[22] = 0;
        fontRef.payload[23] = 0;
        fontRef.value = BinaryIo.toOperand(new TextString("Calibri"), false, FormatConstants.TriState._invalid_bool);
        return BinaryIo.addItem(cursorState.entries, fontRef, false);
    }

    /**
     * Builds and appends the "Helvetica" font record. This is the only helper that sets compressed
     * to false; every other helper sets it to true. Changing that flag changes how writeFontRef
     * receives this record.
     */
    public int addHelveticaFont() {
        ExternalObjectRef fontRef = new ExternalObjectRef();
        fontRef.typeCode = 2;
        fontRef.compressed = false;
        fontRef.reserved = 2;
        fontRef.count = 400;
        fontRef.version = 0;
        fontRef.instance = 0;
        fontRef.headerBlock.familyType = 2;
        fontRef.headerBlock.serifStyle = 11;
        fontRef.headerBlock.weight = 6;
        fontRef.headerBlock.proportion = 4;
        fontRef.headerBlock.contrast = 2;
        fontRef.headerBlock.strokeVariation = 2;
        fontRef.headerBlock.armStyle = 2;
        fontRef.headerBlock.letterform = 2;
        fontRef.headerBlock.midline = 2;
        fontRef.headerBlock.xHeight = 4;
        fontRef.payload = new byte[24];
        fontRef.payload[0] = 3;
        fontRef.payload[1] = 0;
        fontRef.payload[2] = 0;
        fontRef.payload[3] = 0;
        fontRef.payload[4] = 0;
        fontRef.payload[5] = 0;
        fontRef.payload[6] = 0;
        fontRef.payload[7] = 0;
        fontRef.payload[8] = 0;
        fontRef.payload[9] = 0;
        fontRef.payload[10] = 0;
        fontRef.payload[11] = 0;
        fontRef.payload[12] = 0;
        fontRef.payload[13] = 0;
        fontRef.payload[14] = 0;
        fontRef.payload[15] = 0;
        fontRef.payload[16] = 1;
        fontRef.payload[17] = 0;
        fontRef.payload[18] = 0;
        fontRef.payload[19] = 0;
        fontRef.payload[20] = 0;
        fontRef.payload[21] = 0;
        fontRef.payload[22] = 0;
        fontRef.payload[23] = 0;
        fontRef.value = BinaryIo.toOperand(new TextString("Helvetica"), false, FormatConstants.TriState._invalid_bool);
        return BinaryIo.addItem(cursorState.entries, fontRef, false);
    }

    /**
     * Removes annotation reference i and, when its tag names an annotation bookmark, that bookmark
     * with its start and end.
     */
    public void removeAnnotationEntry(int i) {
        BorderSpec ref = (BorderSpec) BinaryIo.itemAt((ObjectList) filterSet.entries, i);
        int tag = ref != null ? ref.width : -1;
        filterSet.removeEntry(i, 0);
        if (tag != -1) {
            int entryNo = findIndexOf(tag);
            if (entryNo != -1) {
                removeEntry(entryNo);
            }
        }
    }

    /**
     * After the text went from one byte to two bytes a character, moves a table's byte offsets to
     * the widened text: an offset past the text base doubles its distance from it. A run table
     * (runs) keeps byte offsets in its bounds, its pages and their runs; the piece table keeps
     * character positions, and only its pieces' byte offsets move, losing their compressed flag.
     */
    public void rescaleOffsets(OffsetTable table, boolean runs) {
        if (table == null) {
            return;
        }
        int base = getBaseOffset();
        int count = BinaryIo.countOf((ObjectList) table.entries);
        if (runs) {
            if (table.offsets != null) {
                for (int i = 0; i < table.offsets.length; i++) {
                    table.offsets[i] = widenOffset(table.offsets[i], base);
                }
            }
            for (int i = 0; i < count; i++) {
                EntryTable page = (EntryTable) BinaryIo.itemAt((ObjectList) table.entries, i);
                page.count = widenOffset(page.count, base);
                page.limit = widenOffset(page.limit, base);
                int runCount = BinaryIo.countOf((ObjectList) page.table);
                for (int j = 0; j < runCount; j++) {
                    ConditionSet run = (ConditionSet) BinaryIo.itemAt((ObjectList) page.table, j);
                    run.rowIndex = widenOffset(run.rowIndex, base);
                    run.colIndex = widenOffset(run.colIndex, base);
                }
            }
        } else {
            for (int i = 0; i < count; i++) {
                FlagHeader piece = (FlagHeader) BinaryIo.itemAt((ObjectList) table.entries, i);
                int offset = piece.buffer.getValue();
                piece.buffer.m_flag = false;
                piece.buffer.setValue(widenOffset(offset, base));
            }
        }
    }

    private static int widenOffset(int offset, int base) {
        return offset > base ? base + (offset - base) * 2 : offset;
    }

    /**
     * Whether edits are kept as tracked revisions (LayoutNode.propagateVisibility): the DOP's
     * fRevMarking, bit 15 of its flag word (flagBit15), set as setGridFlag sets the grid option.
     */
    public void setVisible(boolean value) {
        lineIndex.delegate.flagBit15 = value;
    }
}
