package com.valroro.o2.formula;

import com.valroro.collect.ByteHolder;
import com.valroro.collect.IntHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrays;
import com.valroro.o2.formula.util.DocumentInfo;

class TextDocument extends com.valroro.collect.RefCounted {
    public DocumentInfo documentInfo = null;
    public ResourceCache resourceCache = null;
    public boolean wideChars = false;
    public byte[] buffer = null;
    public int charCount = 0;
    public int startOffset = 0;
    public DocumentCounts counts = null;
    public TextPieceTable pieceTable = null;
    public ObjectVector textRecords = null;
    public DecodeState charFormats = null;
    public SizeRecordFactory cellBlocks = null;
    public PointRecordFactory drawingGroup2 = null;
    public ListPairContainer commentAuthors = null;
    public ObjectVector textBuffer = null;
    public RowSequence cellValues = null;
    public SlotTableE boundsA = null;
    public SlotTableB boundsB = null;
    public SlotTableE boundsC = null;
    public SlotTableD bookmarkSlots = null;
    public ShapeIdAllocator drawingGroup = null;
    public SlotTableA fields = null;
    public DrawingContainer drawings = null;
    public ListHandler charInfo = null;
    public LayoutTable layoutTable = null;
    public SampleTableBox sampleTable = null;
    public ByteArrayRecordFactory lineRefs = null;
    public ByteArrayRecordFactory colIndex = null;
    public TextRecordFactory filterSet = null;
    public ByteArrayRecordFactory filterState = null;
    public ByteArrayRecordFactory fieldIndex = null;
    public ByteArrayRecordFactory frameAnchor = null;
    public FieldRefTable fieldRefs = null;
    public SlotTableA borderStyles = null;
    public SlotTableNode anchorList = null;
    public AnchorEntryList anchorListB = null;
    public ByteArrayRecordFactory commentIndex = null;
    public ByteArrayRecordFactory alignRuns = null;
    public ByteArrayRecordFactory columnMarks = null;
    public ByteArrayRecordFactory pageBreakIndex = null;
    public ByteArrayRecordFactory borderRuns = null;
    public ByteArrayRecordFactory connectorAnchorA = null;
    public ByteArrayRecordFactory connectorAnchorB = null;
    public ByteArrayRecordFactory alignTable = null;
    public ByteArrayRecordFactory bookmarkRuns = null;
    public ByteArrayRecordFactory hintStops = null;
    public ByteArrayRecordFactory controlAnchorA = null;
    public ByteArrayRecordFactory controlAnchorB = null;
    public ByteArrayRecordFactory cellIndex = null;
    public ByteArrayRecordFactory endnoteRuns = null;
    public ByteArrayRecordFactory captionRuns = null;
    public ByteArrayRecordFactory annotationRuns = null;
    public ByteArrayRecordFactory arrowAnchorA = null;

    public void deleteTableCell(int start, int depth, int row, int cell) {
        int i4 = getRowPosition(start, depth, row);
        int i5 = getCellCount(i4, depth);
        if (cell < i5) {
            int i6 = findNextLineBreak(i4, depth, cell);
            int i7 = findNextLineBreak(i4, depth, cell+1);
            SectionInfo sec = findSection(findNextLineBreak(i4, depth, i5), new IntHolder(0), new IntHolder(0));
            PropertyUtils.writeTableProperties(sec, 1, i5-1);
            removeChars(i6, i7 - i6);
        }
    }

    public void setCharProperty(int start, int len, short value) {
        applyRunCharProperty(start, len, '\u8460', (char) value);
        applyRunCharProperty(start, len, '\u8411', (char) value);
    }

    public void setFlag(int start, int len, boolean value) {
        setCharAndFlagInRange(start, len, '\u0837', (byte) (value ? 1: 0));
    }

    public void insertParagraph(TextString string, int depth, boolean flag) {
        char[] bytes = BinaryIo.toChars(string);
        int length = BinaryIo.length(string);
        int offset = getEndOffset() + depth;
        insertChars(bytes, length, true, offset);
        setRightToLeft(depth, length, flag);
        if (flag) {
            updateLayout(length + offset);
        }
        int end = BinaryIo.textSize(string);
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
                for (iband = 0; iband <= offsetTable.lastIndex; iband++) {
                    int val = offsetTable.positions[iband];
                    if (val > end) { return; }
                    if (val > start) { val -= offset; }
                    offsetTable.positions[iband] = val;
                }
            } else {
                for (iband = 0; iband <= offsetTable.lastIndex; iband++) {
                    int val = offsetTable.positions[iband];
                    if (val > start) { return; }
                    if (val > end) { val += offset; }
                    offsetTable.positions[iband] = val;
                }
            }
        }
    }

    public int totalSize() {
        return getBaseIndex() + getMaxRow();
    }

    public ShapeRecord2 createDiamondShape(int type, short origin, short point,
                                           short size, short position) {
        return insertShapeOfType(type, ShapeTypes.MsoShapeType.msosptDiamond, origin, point, size, position);
    }

    public Run ensureRunBoundary(OffsetTable offsetTable,
                                 int rowIndex, int depth, int pos) {
        Run run;
        EntryTable entryTable = (EntryTable) BinaryIo.get(offsetTable.entries, rowIndex);
        if (entryTable.start == pos) {
            return (Run) BinaryIo.first(entryTable.runs);
        }
        run = (Run) BinaryIo.get(entryTable.runs, depth);
        if (run.start == pos) {
            return run;
        }
        if (run.end != pos) {
            Run end;
            end = entryTable.lookupEntry(pos, run.end);
            BinaryIo.insert(entryTable.runs, end, depth+1, false);
            // start byte splice
            if (entryTable.recordSize > 0) {
                int origLength;
                int startLength; int endLength; int endOff;
                byte[] buffer;
                byte[] origStart;
                origStart = entryTable.ensureBuffer();
                origLength = entryTable.recordSize * BinaryIo.size((ObjectList) entryTable.runs);
                startLength = entryTable.recordSize * (depth + 1);
                endOff = (startLength) + entryTable.recordSize;
                endLength = entryTable.recordSize * (BinaryIo.size((ObjectList) entryTable.runs) - 1) - startLength;
                buffer = new byte[origLength];
                if (startLength > 0) {
                    ByteArrays.copy(buffer, origStart, startLength);
                }
                ByteArrays.clear(buffer, startLength, entryTable.recordSize);
                if (endLength > 0) {
                    ByteArrays.copyRange(buffer, endOff, origStart, startLength, endLength);
                }
                entryTable.setBuffer(buffer, origLength);
            }
            // end byte splice
            run.end = pos;
            run.attachTo(end);
            int count;
            int ivrec;
            count = BinaryIo.count((ObjectList) run.values);
            for (ivrec = 0; ivrec < count; ivrec++) {
                FieldValue fieldValue1 = (FieldValue) BinaryIo.get(run.values, ivrec);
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
                BinaryIo.add(end.values, fieldValue2, false);
            }
            return end;
        }
        if ((depth + 1) < BinaryIo.size((ObjectList) entryTable.runs)) {
            return (Run) BinaryIo.get(entryTable.runs, depth + 1);
        }
        if ((rowIndex + 1) >= BinaryIo.size((ObjectList) offsetTable.entries)) {
            return null;
        }
        return (Run) BinaryIo.get(((EntryTable) BinaryIo.get(offsetTable.entries, rowIndex + 1)).runs, 0);
    }

    public void setAutoFlag(int position) {
        ChunkEntry rule = getAttribute(position);
        PropertyUtils.setRuleByte(rule, '\u2A48', (byte) 1);
    }

    public void deleteRange(int offset, int count) {
        int iRun = totalSize();
        IntHolder intBox = new IntHolder(counts.colCount);
        shiftTableEntries(iRun, lineRefs, colIndex, intBox, offset, count);
        counts.colCount = intBox.get();
        setWidth();
        iRun = getLineWidth();
        intBox = new IntHolder(counts.endnoteLength);
        shiftTableEntries(iRun, fieldIndex, frameAnchor, intBox, offset, count);
        counts.endnoteLength = intBox.get();
        trimWrapBreak();
        removeDeletedRuns(offset, count);
        trimLastCr();
        removeChars(offset, count);
        ensureTrailingNewline();
    }

    public void shiftSections(int position, int target, int count) {
        int size, index, start, end, startPrime, endPrime;
        SectionMark sectionMark;
        size = BinaryIo.size((ObjectList) textBuffer);
        end = BinaryIo.count((ObjectList) textBuffer);
        start = -1;
        endPrime = -1;
        startPrime = -1;
        // find sections with marks or paras in range
        for (index = 0; index < end; index++) {
            sectionMark = (SectionMark) BinaryIo.get(textBuffer, index);
            if (sectionMark.end > position) {
                if (start == -1) {
                    start = index;
                }
            }
            if (sectionMark.end > position + count - 1) {
                if (startPrime == -1) {
                    startPrime = index;
                }
            }
            if (sectionMark.end > target) {
                if (endPrime == -1) {
                    endPrime = index;
                }
            }
        }
        if (start != -1 && endPrime != -1) {
            if (start != endPrime ||
                (startPrime == -1 ? size-1 : startPrime) != endPrime) {
                SectionMark s1, s2, s3;
                s1 = (SectionMark) BinaryIo.get(textBuffer, start);
                s2 = (SectionMark) BinaryIo.get(textBuffer, endPrime);
                if (start < endPrime) {
                    s1.end -= count;
                    start ++;
                    while (start < endPrime) {
                        s3 = (SectionMark) BinaryIo.get(textBuffer, start);
                        s3.start -= count;
                        s3.end -= count;
                        start ++;
                    }
                    s2.start -= count;
                } else {
                    s2.end += count;
                    endPrime ++;
                    while (endPrime < start) {
                        s3 = (SectionMark) BinaryIo.get(textBuffer, endPrime);
                        s3.start += count;
                        s3.end += count;
                        endPrime ++;
                    }
                    s1.start += count;
                }
            }
        }
    }

    public void setFlagChar(int start, int len, boolean value) {
        applyRunProperty(start, len, '\u246D', (byte) (value ? 1 : 0));
    }

    public int getStoryLength() {
        return counts.colCount;
    }

    public ShapeRecord2 createPentagonShape(int type, short origin, short point,
                                            short size, short position) {
        return insertShapeOfType(type, ShapeTypes.MsoShapeType.msosptPentagon, origin, point, size, position);
    }

    public void clearAutoFlag(int position) {
        ChunkEntry rule = getAttribute(position);
        PropertyUtils.setRuleInt(rule, '\u6A03', 0);
    }

    public void removeDeletedRuns(int start, int count) {
        int base;
        int i;
        TextRecordFactory flagged;
        int length;
        int offset;
        if (filterSet != null && filterState != null) {
            base = getEndOffset();
            flagged = filterSet;
            i = flagged.count();
            if (i > 0) {
                while (-- i >= 0) {
                    length = flagged.positions[i];
                    if (start <= length && length < start + count) {
                        offset = filterState.offsetAt(i);
                        length = filterState.offsetAt(i+1) - offset;
                        filterState.remove(i);
                        deleteCharRange(base + offset, length);
                        counts.annotationLength -= length;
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
        setRowFlag(start, len, '\u3228', (byte) (value ? 1 : 0));
    }

    public int getCombinedLength() {
        return totalSize() + getStoryLength();
    }

    public ShapeRecord2 createHexagonShape(int type, short origin, short point,
                                           short size, short position) {
        return insertShapeOfType(type, ShapeTypes.MsoShapeType.msosptHexagon, origin, point, size, position);
    }

    public ChunkEntry getAttribute(int p) {
        return getAttributeRule(p, '\u0855', (byte) 1);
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
            ShadingDescriptor buffer = new ShadingDescriptor();
            buffer.buffer.flag = '\u0001';
            // reorder the color bytes
            buffer.buffer.low = buffer.buffer.high = (char) (color >>> 8 & 0xff) << 16
                    | ((char) (color >>> 24 & 0xff) | (char) (color >>> 16 & 0xff) << 8);
            char marker;
            byte[] data;
            marker = ShadingDescriptor.getMarker();
            data = new byte[marker];
            buffer.writePayload(data);
            buffer.finish();
            updateRuns(start, len, '\uCA71', data, marker);
        }
        else {
            setCharInRange(start, len, '\u2A0C');
            setCharInRange(start, len, '\uCA71');
        }
    }

    public void setVisibleFlag2(int start, int len, boolean value) {
        int num = value ? 1 : 0;
        applyRunProperty(start, len, '\u2441', (byte) num);
        setCharAndFlagInRange(start, len, '\u085A', (byte) num);
    }

    public int getParagraphCount() {
        return counts.paragraphCount;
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
        SectionMark sectBeg = null;
        for (int sectNum = 0; sectNum < index; sectNum++) {
            SectionMark sectEnd = (SectionMark) BinaryIo.get(textBuffer, sectNum);
            if (sectEnd.start == paraIdx) {
                if (sectBeg != null) {
                    sectBeg.end = sectEnd.end;
                    BinaryIo.remove(textBuffer, sectNum, true);
                    charFormats.remove(sectNum, 0);
                }
                break;
            }
            sectBeg = sectEnd;
        }
    }

    public void deleteCharRange(int start, int len) {
        if (start < charCount) {
            if (start + len > charCount) {
                len = charCount - start;
            }
            if (len > 0) {
                removeText(start, len);
                removeRange(start, len);
                removeObjectRange(start, len);
                removeEntries(cellBlocks.entries, start, len);
                removeEntries(drawingGroup2.entries, start, len);
                removeEntries(cellValues.flags.rows, start, len);
                removeEntries(boundsA, start, len);
                removeEntries(boundsB, start, len);
                removeEntries(boundsC, start, len);
                removeEntries(bookmarkSlots, start, len);
                removeEntries(fields, start, len);
                removeReferenceEntries(fieldRefs, start, len);
                removeEntries(layoutTable, start, len);
                removeEntries(sampleTable, start, len);
                removeEntries(commentIndex, start, len);
                removeEntries(alignRuns, start, len);
                removeEntries(columnMarks, start, len);
                removeReferenceEntries(lineRefs, start, len);
                removeReferenceEntries(filterSet, start, len);
                removeReferenceEntries(fieldIndex, start, len);
                removeEntries(pageBreakIndex, start, len);
                removeEntries(borderRuns, start, len);
                removeEntries(connectorAnchorA, start, len);
                removeEntries(connectorAnchorB, start, len);
                removeEntries(alignTable, start, len);
                removeEntries(bookmarkRuns, start, len);
                removeEntries(hintStops, start, len);
                removeEntries(controlAnchorA, start, len);
                removeEntries(controlAnchorB, start, len);
                removeEntries(cellIndex, start, len);
                removeEntries(endnoteRuns, start, len);
                removeEntries(captionRuns, start, len);
                removeEntries(annotationRuns, start, len);
                removeEntries(arrowAnchorA, start, len);
                removeEntries(arrowAnchorB, start, len);
                removeUnchangedRows();
            }
        }
    }

    public void setStyleIndex(int start, int len, int id) {
        applyRunProperty(start, len, '\u260A', (byte) id);
        clearStyleRange(start, len);
        clearFlags(start, len);
    }

    public int getEndOffset() {
        return getCombinedLength() + getParagraphCount();
    }

    public void clampPages(int count) {
        int oleWidth;
        int page, iDirection;
        ParagraphBlock pt;
        ObjectVector records;

        if (drawings == null) {
            return;
        }
        records = drawings.blocks;
        pt = (ParagraphBlock) BinaryIo.getOrNull((ObjectList) records, 0);
        if (pt == null) {
            return;
        }
        for (iDirection = 0,
             oleWidth = BinaryIo.count((ObjectList) pt.drawing.shapes.entries);
             iDirection < oleWidth;
             iDirection++) {
            ShapeRecord2 sr = (ShapeRecord2) ((ShapeEntry) BinaryIo.get(
                    pt.drawing.shapes.entries, iDirection)).shape;

            if (sr.properties != null) {
                CharProp cp = sr.properties.getProperty('\u0080');
                if (cp != null) {
                    page = (cp.value / 65536);
                    page --;
                    if (page > count) {
                        cp.value = 65536 * page;
                    }
                }
            }
            if (sr.anchor != null) {
                page = (((LongValueRecord) sr.anchor).value/65536);
                page--;
                if (page > count) {
                    ((LongValueRecord) sr.anchor).value = 65536 * page;
                }
            }
         }
    }

    public void deleteRangeInFirst(int start, int len) {
        if (start < counts.colCount) {
            if (start + len > counts.colCount) {
                len = counts.colCount - start;
            }
            if (len > 0) {
                deleteCharRange(totalSize() + start, len);
                removeEntries(colIndex, start, len);
                counts.colCount -= len;
            }
        }
    }

    public void resetRange(int row, int col, int mark) {
        int charTotal, size;
        charTotal = getRowPosition(row, col, 0);
        size = getRowPosition(row, col, mark);
        size -= charTotal;
        removeChars(charTotal, size);
    }

    public int getAnnotationLength() {
        return counts.annotationLength;
    }

    public void decrementIndexes(int limit) {
        int ivrec, dt, count;
        ShortFieldRecord tr;

        count = BinaryIo.count((ObjectList) anchorListB.entries);
        for (ivrec = 0; ivrec < count; ivrec++) {
            tr = (ShortFieldRecord) BinaryIo.get(anchorListB.entries, ivrec);
            dt = tr.index;
            if (dt != -1) {
                if (dt > limit) {
                    tr.index = dt - 1;
                }
            }
        }
    }

    public void deleteEndnoteRange(int start, int len) {
        if (start < counts.endnoteLength) {
            if (start + len > counts.endnoteLength) {
                len = counts.endnoteLength - start;
            }
            if (len > 0) {
                deleteCharRange(getLineWidth() + start, len);
                removeEntries(frameAnchor, start, len);
                counts.endnoteLength -= len;
            }
        }
    }

    public void resetLineRange(int row, int col, int index) {
        int charTotal, size;
        charTotal = getRowPosition(row, col, index);
        size = getRowPosition(row, col, index + 1);
        removeChars(charTotal, size - charTotal);
    }

    public int findIndexOf(int arg) {
        int count, ivrec;
        ListState osr;

        count = BinaryIo.count((ObjectList) charInfo.lists);
        for (ivrec = 0; ivrec < count; ivrec++) {
            osr = (ListState) BinaryIo.get(charInfo.lists, ivrec);
            if (osr.list.id == arg) {
                return ivrec;
            }
        }

        return -1;
    }

    public void deleteTextboxRange(int start, int len) {
        if (start < counts.textboxLength) {
            if (start + len > counts.textboxLength) {
                len = counts.textboxLength - start;
            }
            if (len > 0) {
                deleteCharRange(getTotalWidth() + start, len);
                removeEntries(borderStyles, start, len);
                removeEntries(anchorList, start, len);
                removeEntries(anchorListB, start, len);
                counts.textboxLength -= len;
            }
        }
    }

    public void setSectionLevel(int position, int from, int to) {
        int index, size;
        SectionMark sectionMark;

        size = BinaryIo.count((ObjectList) textBuffer);
        for (index = 0; index < size; index++) {
            sectionMark = (SectionMark) BinaryIo.get(textBuffer, index);
            if (sectionMark.end > position) {
                if (sectionMark.start > from) {
                    return;
                }
                if (position < from && sectionMark.start == from) {
                    return;
                }
                PropertyUtils.setItemChar(sectionMark.props, (char)0x500B, (char)(to-1));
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
        offset = baseOffset() + start * (wideChars ? 2 : 1);
        ensureRunBoundary(cellBlocks, iPara.get(), length.get(), offset);
    }

    public void deleteAnnotationRange(int offset, int count) {
        if (offset < getAnnotationLength()) {
            if (offset + count > getAnnotationLength()) {
                count = getAnnotationLength() - offset;
            }
            if (count > 0) {
                deleteCharRange(getEndOffset() + offset, count);
                removeEntries(filterState, offset, count);
                counts.annotationLength -= count;
            }
        }
    }

    public int findNextLineBreak(int start, int which, int count) {
        int index;
        char lineBreak;

        index = start;
        // nested tables end their cells with '\r', top-level cells with 7
        lineBreak = which > 1 ? '\r' : '\u0007';
        while (count > 0) {
            if (charAt(start) == lineBreak) {
                char attrKey = 0;
                SectionInfo sec = findSection(start, new IntHolder(0), new IntHolder(0));
                IntHolder small = new IntHolder(1);
                PropertyUtils.readBitInto(sec, '\u6649', small);
                if (small.get() == which) {
                    count--;
                    index = start+1;
                    attrKey = which > 1 ? (char) 9292 : (char) 9239;
                    ByteHolder b = new ByteHolder((byte) 0);
                    if (PropertyUtils.readBitByte(sec, attrKey, b)) {
                        if (b.get() != 0) {
                            break;
                        }
                    }
                }
            }
            start++;
        }
        return index;
    }

    public void removeText(int offset, int count) {
        int end = offset + count;
        int size = charFormats.count();
        int index = size + 1;
        int remaining = count;
        int limit = end;

        // remove from records
        while (true) {
            index--;
            if (index <= 0) {
                break;
            }
            int pos = charFormats.positions[index];
            int mark = pos - 1;
            if (offset <= mark && mark < limit && index < size) {
                removeSectionEntry(index);
                charFormats.remove(index, 0);
                limit--;
                remaining--;
                continue;
            }
            if (pos >= limit) {
                charFormats.positions[index] -= remaining;
            }
        }

        // remove from sections
        for (int i = 0; i < size - 1; i++) {
            SectionMark sectionMark = (SectionMark) BinaryIo.get(textBuffer, i);
            int mark = sectionMark.end - 1;
            if (offset <= mark && mark < end) {
                SectionMark next = (SectionMark) BinaryIo.remove(textBuffer, i + 1, false);
                i--;
                size--;
                sectionMark.end = next.end;
                if (next != null) {
                    next.release();
                }
            }
        }

        // shift other offset fields
        for (int i = 0; i < size; i++) {
            SectionMark sectionMark = (SectionMark) BinaryIo.get(textBuffer, i);
            if (sectionMark.start > offset) {
                sectionMark.start -= count;
            }
            if (sectionMark.end > offset) {
                sectionMark.end -= count;
            }
        }
    }

    public boolean isLineBreak(int r) {
        return r == 0 || r == charCount || charAt(r) == '\r';
    }

    public Run findRunAt(int height, int width, int yFrom) {
        int base, adjust, off;

        base = baseOffset();
        adjust = yFrom - base;
        off = (adjust + 0) / (wideChars ? 2 : 1);
        while (!isLineBreak(off)) {
            off--;
            adjust -= ((wideChars ? 2 : 1) * 1);
        }

        return ensureRunBoundary(cellBlocks, height, width, adjust + base);
    }
}
