package com.valroro.o2.formula;

import com.valroro.collect.*;
import com.valroro.o2.formula.util.*;

class DocumentText extends RefCounted {
    public DocumentSettings settings;
    public ShapeIdAllocator shapeIdAllocator;
    public boolean wideChars;
    protected byte[] buffer;
    public int charCount;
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
    public DrawingGroup drawingGroup;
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
                for (int i = 0; i < count + 1 && ((position1 != null && position1.getValue() == -1) || (position2 != null && position2.getValue() == -1) || (position3 != null && position3.getValue() == -1)); i++) {
                    int val = offsets.offsets[i];
                    if (val >= start1 && position1 != null && position1.getValue() == -1) position1.setValue(i);
                    if (val >= start1 + end1 && position2 != null && position2.getValue() == -1) position2.setValue(i);
                    if (val >= start2 && position3 != null && position3.getValue() == -1) position3.setValue(i);
                }

                if (position1 != null && position1.getValue() != -1) {
                    if (position2 != null && position2.getValue() == -1) position2.setValue(count);
                    if (position3 != null && position3.getValue() == -1) position3.setValue(count);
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
        int length = BinaryIo.charLengthOf(text);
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
