package com.valroro.o2.formula;

import com.valroro.collect.ByteBuilder;
import com.valroro.collect.IntHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrays;
import com.valroro.o2.xml.ResourceCache;

class TextDocument extends RefCounted {
    public ResourceCache bookmarks2 = null;
    public ShapeIdAllocator drawingGroup = null;
    public boolean wideChars = false;
    public byte[] buffer = null;
    public int charCount = 0;
    public int baseOffset = 0;
    public SectionInfo bitmap = null;
    public DecodeState charFormats = null;
    public ObjectVector textBuffer = null;
    public SlotTableD bookmarks4 = null;
    public SizeRecordFactory cellBlocks = null;
    public PointRecordFactory drawingGroup2 = null;
    public ExtendedEntryList cursorState = null;
    public ObjectVector annotations = null;
    public RowSequence cellValues = null;
    public VersionedProps lineIndex = null;
    public EntryList2 boundaries = null;
    public EntryList2 anchor = null;
    public CompoundMatcher pageSetup = null;
    public SheetFlagsRecord decorations = null;
    public ParagraphGroup metrics = null;
    public SlotTableE boundsA = null;
    public SlotTableB boundsB = null;
    public SlotTableE boundsC = null;
    public FilterRecordFactory filterState = null;
    public ByteBlob autoFilters = null;
    public BookmarkTable bookmarks = null;
    public ListPairContainer commentAuthors = null;
    public EmptyEntryList diagnostics = null;
    public IntArrayNineHandler colorScheme = null;
    public TabListBlock chartFormat = null;
    public SlotTableA fields = null;
    public ByteBuilder byteStream = null;
    public SampleTableBox blipStore = null;
    public ObjectVector lineMarks = null;
    public ListHandler charInfo = null;
    public LayoutRecordFactory layoutTable = null;
    public AxisStyleRecord axisStyle = null;
    public RecordList clipboard = null;
    public ByteArrayRecordFactory leadingStops = null;
    public ByteArrayRecordFactory stopsB = null;
    public ByteArrayRecordFactory colIndex = null;
    public TextRecordFactory filterSet = null;
    public ByteArrayRecordFactory alignTable = null;
    public ByteArrayRecordFactory fieldIndex = null;
    public ByteArrayRecordFactory frameAnchor = null;
    public SlotTableA cellFormats = null;
    public SlotTableA rowFormats = null;
    public SlotTableA colFormats = null;
    public ShapeRecordFactory bookmarks3 = null;
    public ShapeRecordFactory cellMapB = null;
    public SlotTableA fillStyles = null;
    public SlotTableA borderStyles = null;
    public SlotTableA anchorBound = null;
    public SubConditionalRecordFactory anchorList = null;
    public AnchorRecordFactory anchorListB = null;
    public BlankAtomFactory indentMarks = null;
    public FormulaCacheFactory formulaCache = null;
    public EmptyHandler chartLinks = null;
    public ByteArrayRecordFactory pageBreakIndex = null;
    public ByteArrayRecordFactory borderRuns = null;
    public ValueRecordFactory rowStyles = null;
    public ByteArrayRecordFactory columnMarks = null;
    public ValueRecordFactory columnStyles = null;
    public ValueRecordFactory cellStyles = null;
    public ByteArrayRecordFactory cellMarks = null;
    public ValueRecordFactory blockStyles = null;
    public ValueRecordFactory blockMarks = null;
    public ValueRecordFactory lineStyles = null;
    public ByteArrayRecordFactory connectorAnchorA = null;
    public ByteArrayRecordFactory connectorAnchorB = null;
    public ByteArrayRecordFactory alignRuns = null;
    public ByteArrayRecordFactory commentIndex = null;
    public ValueRecordFactory pairStyles = null;
    public ByteArrayRecordFactory arrowAnchorA = null;
    public ByteArrayRecordFactory arrowAnchorB = null;
    public ByteArrayNode tagState = null;
    public ValueRecordFactory tagStyles = null;
    public ByteArrayRecordFactory hintStops = null;
    public ByteArrayRecordFactory bookmarkRuns = null;
    public ValueRecordFactory hintStyles = null;
    public ByteArrayRecordFactory controlAnchorA = null;
    public ByteArrayRecordFactory controlAnchorB = null;
    public ByteArrayNode controlStyleA = null;
    public ByteArrayNode controlStyleB = null;
    public ByteArrayNode controlStyleC = null;
    public ByteArrayRecordFactory cellIndex = null;
    public ByteArrayRecordFactory endnoteRuns = null;
    public ByteArrayNode linkStyle = null;
    public ValueRecordFactory linkFlags = null;
    public ByteArrayRecordFactory captionRuns = null;
    public ByteArrayRecordFactory annotationRuns = null;
    public ValueRecordFactory foldStyles = null;
    public ByteArrayNode chartStyleA = null;
    public ByteArrayNode chartStyleB = null;
    public ByteArrayNode chartStyleC = null;
    public ByteArrayNode chartStyleD = null;
    public ByteArrayNode chartStyleE = null;
    public ByteArrayNode chartStyleF = null;
    public ByteArrayNode chartStyleG = null;
    public ByteArrayNode chartStyleH = null;
    public ByteArrayNode chartStyleI = null;
    public ByteArrayNode chartStyleJ = null;
    public ByteArrayNode chartStyleK = null;
    public ByteArrayNode attrState = null;
    public ByteArrayNode chartStyleM = null;
    public ByteArrayNode chartStyleN = null;
    public ByteArrayRecordFactory chartAnchor = null;
    public ObjectVector rootMarks = null;

    // Releases every owned resource and clears the references.
    @Override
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

    // Joins the run ending at a paragraph or page mark with the following run when both share the same format.
    public void mergeAdjacentRuns(int i, int j) {
        int k = getBaseOffset();
        for (int m = i; m < i + j; m++) {
            char ch = charAt(m);
            if (ch == 12 || ch == 13) {
                int n = (m + 1) * (wideChars ? 2 : 1) + k;
                IntHolder tableIndex = new IntHolder(0);
                IntHolder runIndex = new IntHolder(0);
                CharFormatRun run = findSection(m, tableIndex, runIndex);
                if (run != null && run.end == n) {
                    IntHolder nextTableIndex = new IntHolder(tableIndex.get());
                    CharFormatRun nextRun = findSectionAt(nextTableIndex, new IntHolder(runIndex.get()));
                    if (nextRun != null && sameCharFormat(run, nextRun)) {
                        nextRun.start = run.start;
                        ParagraphRunFactory table = (ParagraphRunFactory) BinaryIo.get(cellBlocks.entries, tableIndex.get());
                        table.removeAt(runIndex.get());
                        if (tableIndex.get() != nextTableIndex.get()) {
                            table.end = ((ParagraphRunFactory) BinaryIo.get(cellBlocks.entries, nextTableIndex.get()))
                                    .start = nextRun.start;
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
        while (!isBoundary(p)) {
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
            if (((ItemGroup) BinaryIo.get(annotations, k)).position == i) {
                bl = true;
                break;
            }
        }
        return bl;
    }

    public int getEndnoteStart() {
        return getEndOffset() + getVCount();
    }

    public void setSpaceBefore(int i, int j) {
        applyProperty(i, j, (char)42003);
    }

    public int getEndnoteLength() {
        return bitmap.endnoteLength;
    }

    public void setSpaceAfter(int i, int j) {
        applyProperty(i, j, (char)42004);
    }

    public int getTextboxStart() {
        return getEndnoteStart() + getEndnoteLength();
    }

    public void setContextualSpacing(int i, int j) {
        applyProperty(i, j, (char)9325);
    }

    public int getBaseOffset() {
        if (baseOffset == 0) {
            baseOffset = offsetAt(0);
        }
        return baseOffset;
    }

    public void setLeftIndent(int i, int j) {
        applyProperty(i, j, (char)33886);
        applyProperty(i, j, (char)33807);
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
        rescaleOffsets(cellValues.table.runs, false);
        wideChars = true;
    }

    public void setRightIndent(int i, int j) {
        applyProperty(i, j, (char)33885);
        applyProperty(i, j, (char)33806);
    }

    public void fixFootnoteStory() {
        if (bitmap.footnoteLength > 0) {
            int i = totalSize();
            if (bitmap.footnoteLength == 1) {
                deleteFootnoteRange(0, 1);
            } else if (colIndex.count() == 1) {
                int j = bitmap.footnoteLength;
                insertFootnoteText(new TextString("\r"),
                        j, true);
                colIndex.insert(j, null, 0, false, 0);
                updateLayout(i + j);
            }
        }
    }

    public void setFirstLineIndent(int i, int j) {
        applyProperty(i, j, (char)33888);
        applyProperty(i, j, (char)33809);
    }

    public void fixEndnoteStory() {
        if (bitmap.endnoteLength > 0) {
            int i = getEndnoteStart();
            if (bitmap.endnoteLength == 1) {
                deleteEndnoteRange(0, 1);
            } else if (frameAnchor.count() == 1) {
                int j = bitmap.endnoteLength;
                insertEndnoteText(new TextString("\r"),
                        j, true);
                frameAnchor.insert(j, null, 0, false, 0);
                updateLayout(i + j);
            }
        }
    }

    public void setListLevel(int i, int j) {
        applyProperty(i, j, (char)9738);
        applyProperty(i, j, (char)17931);
    }

    public void fixCommentStory() {
        if (bitmap.commentLength > 0) {
            int i = getEndOffset();
            if (bitmap.commentLength == 1) {
                deleteRangeInV(0, 1);
            } else if (alignTable.count() == 1) {
                int j = bitmap.commentLength;
                insertCommentText(new TextString("\r"),
                        j, true);
                alignTable.insert(j, null, 0, false, 0);
                updateLayout(i + j);
            }
        }
    }

    public void setPictureLocation(int i, int j) {
        PropertyList properties = getAttribute(i);
        ChunkValidator.putInt(properties, (char)27139, j);
        ChunkValidator.putByte(properties, (char)2165, (byte)1);
    }

    public void fixTextboxStory() {
        if (bitmap.textboxLength > 0) {
            int i = getTextboxStart();
            if (bitmap.textboxLength == 1) {
                deleteTextboxRange(0, 1);
            } else {
                int j = anchorList.count();
                int k = anchorList.positions[j - 1];
                if (k == bitmap.textboxLength) {
                    insertTextboxText(new TextString("\r"),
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
                    if (entry.start < n && entry.end > m) {
                        int q = BinaryIo.count((ObjectList) entry.items);
                        while (--q >= 0) {
                            ConditionSet run = (ConditionSet) BinaryIo.get(entry.items,
                                    q);
                            if (run.start < n && run.end > m) {
                                PropertyEntry first = run
                                        .findProperty('\u0801');
                                PropertyEntry second = run
                                        .findProperty('\u0800');
                                if ((first != null) && (second != null)) {
                                    PropertyEntry third = run
                                            .findProperty('\u4804');
                                    PropertyEntry fourth = run
                                            .findProperty('\u4863');
                                    if ((third != null) && (fourth != null) && (third.value == fourth.value)) {
                                        int r = (int)((run.start - k) / (wideChars ? 2 : 1));
                                        int s = (int)((run.end - run.start + 0) / (wideChars ? 2 : 1));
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
                markParagraph(j, 1, 10);
                updateLayout(j);
            }
        } else if (charCount > bitmap.textLength) {
            deleteChars(charCount - 1, 1);
            deleteFromTable(cellValues.table.runs, charCount, 1);
        }
    }
}
