package com.valroro.o2.formula;



import com.valroro.collect.ByteBuilder;
import com.valroro.collect.ByteHolder;
import com.valroro.collect.IntHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrays;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.Guid;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.ResourceCache;
import com.valroro.collect.BooleanHolder;
import com.valroro.collect.ByteArrayHolder;
import com.valroro.collect.MathUtil;
import com.valroro.o2.formula.xml.DocumentPart;
import com.valroro.o2.formula.util.DocumentInfo;
import com.valroro.collect.DoubleHolder;
import com.valroro.o2.xml.ScaledItem;

/* A piece of DocumentText: the binary word-processing text store that TextDocument.java held before the editing TextDocument was split out. */
class DocumentText extends RefCounted {
    public ResourceCache bookmarks2;
    public ShapeIdAllocator drawingGroup;
    public boolean wideChars;     // Two byte or one byte characters in buffer.
    public byte[] buffer;       // The raw data buffer.
    public int charCount;       // The number of characters stored in the buffer.
    public int baseOffset;
    public SectionInfo bitmap;
    public DecodeState charFormats;
    public ObjectVector textBuffer;
    public SlotTableD bookmarks4;
    public SizeRecordFactory cellBlocks;
    public PointRecordFactory drawingGroup2;
    public ExtendedEntryList cursorState;
    public ObjectVector annotations;
    public RowSequence cellValues;
    public VersionedProps lineIndex;
    public EntryList2 boundaries;
    public EntryList2 anchor;
    public CompoundMatcher pageSetup;
    public ChartFormatRecord decorations;
    public ParagraphGroup metrics;
    public SlotTableE boundsA;
    public SlotTableB boundsB;
    public SlotTableE boundsC;
    public FilterRecordFactory filterState;
    public ByteBlob autoFilters;
    public BookmarkTable bookmarks;
    public ListPairContainer commentAuthors;
    public EmptyEntryList diagnostics;
    public IntArrayNineHandler colorScheme;
    public TabListBlock chartFormat;
    public SlotTableA fields;
    public ByteBuilder byteStream;
    public SampleTableBox blipStore;
    public int fontCount;
    public int idCounter;
    public ObjectVector lineMarks;
    public ListHandler charInfo;
    public RangeStartTable layoutTable;
    public RangeEndTable axisStyle;
    public RecordList clipboard;
    public ByteArrayRecordFactory rowStops;
    public ByteArrayRecordFactory colStops;
    public ByteArrayRecordFactory colWidths;
    public TextRecordFactory rowHeights;
    public ByteArrayRecordFactory rowValues;
    public ByteArrayRecordFactory colValues;
    public ByteArrayRecordFactory leadingStops;
    public SlotTableA filterSet;
    public SlotTableA alignTable;
    public SlotTableA colIndex;
    public ShapeRecordFactory fieldIndex;
    public ShapeRecordFactory frameAnchor;
    public SlotTableA cellFormats;
    public SlotTableA rowFormats;
    public SlotTableA colFormats;
    public SubConditionalRecordFactory bookmarks3;
    public IndexRunTable cellMapB;
    public BlankAtomFactory fillStyles;
    public SubIndexRunTable borderStyles;
    public EmptyHandler anchorBound;
    public ByteArrayRecordFactory anchorList;
    public ByteArrayRecordFactory anchorListB;
    public ValueRecordFactory indentMarks;
    public ByteArrayRecordFactory formulaCache;
    public ValueRecordFactory chartLinks;
    public ValueRecordFactory pageBreakIndex;
    public ByteArrayRecordFactory borderRuns;
    public ValueRecordFactory rowStyles;
    public ValueRecordFactory columnMarks;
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

    /**
     * Registers the "Monotype Corsiva" font and returns its index in the font table.
     */
    public int addCorsivaFont() {
        FontDescriptor font = new FontDescriptor();
        font.pitch = '\u0002';
        font.trueType = true;
        font.family = '\u0004';
        font.weight = 400;
        font.charset = 0;
        font.alternateIndex = 0;
        // PANOSE classification
        font.panose.familyType = 3;
        font.panose.serifStyle = 1;
        font.panose.weight = 1;
        font.panose.proportion = 1;
        font.panose.contrast = 1;
        font.panose.strokeVariation = 2;
        font.panose.armStyle = 1;
        font.panose.letterform = 1;
        font.panose.midline = 1;
        font.panose.xHeight = 1;
        // Font signature (Unicode and code page ranges)
        font.signature = new byte[24];
        font.signature[0] = -121;
        font.signature[1] = 2;
        font.signature[2] = 0;
        font.signature[3] = 0;
        font.signature[4] = 0;
        font.signature[5] = 0;
        font.signature[6] = 0;
        font.signature[7] = 0;
        font.signature[8] = 0;
        font.signature[9] = 0;
        font.signature[10] = 0;
        font.signature[11] = 0;
        font.signature[12] = 0;
        font.signature[13] = 0;
        font.signature[14] = 0;
        font.signature[15] = 0;
        font.signature[16] = -97;
        font.signature[17] = 0;
        font.signature[18] = 0;
        font.signature[19] = 0;
        font.signature[20] = 0;
        font.signature[21] = 0;
        font.signature[22] = 0;
        font.signature[23] = 0;
        font.name = BinaryIo.makeName(new TextString("Monotype Corsiva"), false,
                FormatConstants.BoolState._invalid_bool);
        return BinaryIo.append(cursorState.fontTable, font, false);
    }

    public void incrementShapeRefs(int stash, int index, ShapeEntry pgs, ShapeRecord2 shapeOmit) {
        if (pgs.content instanceof ShapeRecord2) {
            ShapeRecord2 shape = (ShapeRecord2) pgs.content;
            if (shape == shapeOmit)
                return;
            if (shape.properties != null && index != -1) {
                TextRecord2 pca = shape.properties.find('\u0104');
                if (pca != null && pca.value >= index + 1) {
                    pca.value++;
                }
            }
            if (shape.anchorRecord != null && ((IntValueRecord) shape.anchorRecord).value >= stash) {
                ((IntValueRecord) shape.anchorRecord).value++;
            }
        } else {
            ShapeList psp = (ShapeList) pgs.content;
            int cpgs = BinaryIo.sizeOf((ObjectList) psp.children);
            for (int ipgs = 0; ipgs < cpgs; ipgs++) {
                ShapeEntry pgsChild = (ShapeEntry) BinaryIo.elementAt(psp.children, ipgs);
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

        setCharProperty(stash, index, '\u2403', (byte) alignNoCtlWord);
        setCharProperty(stash, index, '\u2461', (byte) alignControlled);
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
                BinaryIo.insertItem(pvRows, (RowRecord) BinaryIo.removeAt(pvRows, indSrcStart, false), indDestStart - 1, false);
            }
        } else {
            for (int irow = indSrcStart; irow < indSrcEnd; irow++) {
                BinaryIo.insertItem(pvRows, (RowRecord) BinaryIo.removeAt(pvRows, irow, false), indDestStart + irow - indSrcStart, false);
            }
        }

        shiftBlocksBy((ObjectList) pvRows, indSrcStart, indSrcEnd, indDestStart);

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

        if (shape.anchorRecord != null) {
            int ind = ((IntValueRecord) shape.anchorRecord).value;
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
            ((IntValueRecord) shape.anchorRecord).value = ind;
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
        int cct = phot.size();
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

        int cprops = BinaryIo.countOf((ObjectList) phot.items);

        if (cprops > 0) {
            // Handle props in offset tables
            int ichpActualStart = byteStart();
            final int ichpStart = v * (this.wideChars ? 2 : 1) + ichpActualStart;
            for (int irgw = cprops - 1; irgw >= 0; irgw--) {
                int val;
                PropertyRun pgw = (PropertyRun) BinaryIo.elementAt(phot.items, irgw);

                if (icctLastInRun != Integer.MAX_VALUE &&
                        (irgw >= icctLastInRun && irgw < icctLastInRun + cctCut)) {
                    BinaryIo.removeAt(phot.items, irgw, true);
                } else if (icctFirstAdjusted != Integer.MAX_VALUE && irgw >= icctFirstAdjusted &&
                        pgw instanceof FlagHeader) {
                    TaggedIntRecord ti = ((FlagHeader) pgw).position;
                    val = ti.wide ? ti.value / 2 : ti.value;
                    // Handle runs ending at ichpStart
                    if (val == ichpStart && ichpStart > ichpActualStart || val > ichpStart) {
                        val -= n;
                    }
                    ti.value = (ti.wide ? val * 2 : val);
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
        final int cch = rowTextLength(cGraf, nColumns, fNested);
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
        int shapeId = this.drawingGroup.nextShapeId();
        int dwAnchor = computeOffset(index, shapeId, pxlLeft, pxlTop, pxlRight, pxlBottom,
                WrapCodes.toCode(PresentationTypes.WrapType._wt_wrap_square), false);

        Guid tagBlip = new Guid();
        tagBlip.generate();

        FlagsRecord5 pcc = getHeader();
        if (blipStore.groupData.blips == null) {
            blipStore.groupData.blips = new EndRecord();
        }

        // Create BLIP object with image bits
        IntHolder plDgBstore = new IntHolder(0);
        BlipRecord pblip = pickBlip(objectType, tagBlip, plDgBstore);
        addShapeRow(dwAnchor, plDgBstore.getValue(), (ShapeRecord2) null);
        writeBlipData(pblip, tagBlip, imageData, bytCount);

        pcc.drawing.header.shapeCount++;
        pcc.drawing.header.lastShapeId = shapeId;

        ShapeContainer pcsh = new ShapeEntry();
        ShapeRecord2 result = new ShapeRecord2();
        pcsh.attach(result);
        result.shapeHeader = new FlagsRecord4(DrawingTypes.MsoShapeType.msosptPictureFrame);
        result.shapeHeader.shapeId = shapeId;
        result.shapeHeader.haveAnchor = true;
        result.shapeHeader.haveShapeType = true;
        result.properties = new ShapeProperties();

        TextString shapeName = new TextString("Picture 0");
        int cbShapeName = (BinaryIo.lengthOf(shapeName) + 1) * 2;
        byte[] shapeNameBytes = BinaryIo.toBytes(shapeName);
        result.properties.setValue('\u00bf', false, false, 0);
        result.properties.setValue('\u0104', true, false, plDgBstore.getValue() + 1);
        result.properties.setValue('\u013f', false, false, 393216);
        result.properties.setValue('\u01bf', false, false, 1048576);
        result.properties.setValue('\u01ff', false, false, 524288);
        result.properties.setComplex('\u0380', shapeNameBytes, cbShapeName);
        result.properties.setValue('\u03bf', false, false, 2228224);

        if (recText != null) {
            TextString fileName = BinaryIo.baseName(recText);
            int cbFileName = (BinaryIo.lengthOf(fileName) + 1) * 2;
            byte[] fileNameBytes = BinaryIo.toBytes(fileName);
            result.properties.setComplex('\u0105', fileNameBytes, cbFileName);
            if (fileName != null) {
                fileName.release();
            }
            int cbText = (BinaryIo.lengthOf(recText) + 1) * 2;
            byte[] textBytes = BinaryIo.toBytes(recText);
            result.properties.setComplex('\u0381', textBytes, cbText);
        }

        result.anchorRecord = new IntValueRecord();
        ((IntValueRecord) result.anchorRecord).value = dwAnchor;

        // Add the shape to the drawing container
        BinaryIo.append(pcc.drawing.shapeGroup.members, pcsh, false);

        blipStore.groupData.record.totals.savedShapeCount++;

        tagBlip.release();
        recInstance.set(pblip);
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
        if (row >= this.bitmap.rowCount)
            return;
        if (row + rowCount >= this.bitmap.rowCount) {
            rowCount = this.bitmap.rowCount - row - 1;
        }
        if (rowCount > 0) {
            this.removeText(rowBase() + row, rowCount);
            this.bitmap.rowCount -= rowCount;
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
                    CharProps modifierHolder = findCharRun(ich, new IntHolder(0), new IntHolder(0));
                    char markProperty = (char) (colType ? 9292 : 9239);
                    ByteHolder pb = new ByteHolder((byte) 0);
                    // See if the run marks a table cell or row
                    if (CharPropsReader.getByte(modifierHolder, markProperty, pb) && pb.getValue() != 0) {
                        IntHolder pl = new IntHolder(1);
                        CharPropsReader.getInt(modifierHolder, '\u6649', pl);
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
                CharProps modifierHolder = findCharRun(ich, new IntHolder(0), new IntHolder(0));
                char markProperty = (char) (colType ? 9292 : 9239);

                ByteHolder pb = new ByteHolder((byte) 0);
                if (CharPropsReader.getByte(modifierHolder, markProperty, pb) && pb.getValue() != 0) {
                    IntHolder pl = new IntHolder(1);
                    CharPropsReader.getInt(modifierHolder, '\u6649', pl);
                    if (pl.getValue() == index) {
                        return cGraf;
                    }
                }

                if (!colType
                        || CharPropsReader.getByte(modifierHolder, '\u244b', pb) && pb.getValue() != 0) {
                    cGraf++;
                }
            }
            ich++;
        }
    }

    public DocumentText() {
        this.bookmarks2 = null;
        this.drawingGroup = null;
        this.wideChars = false;
        this.buffer = null;
        this.charCount = 0;
        this.baseOffset = 0;
        this.bitmap = new SectionInfo();
        this.charFormats = new DecodeState();
        this.textBuffer = BinaryIo.newVector();
        this.bookmarks4 = new SlotTableD();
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
        this.boundsA = new SlotTableE();
        this.boundsB = new SlotTableB();
        this.boundsC = new SlotTableE();
        this.filterState = new FilterRecordFactory();
        this.autoFilters = new ByteBlob();
        this.bookmarks = new BookmarkTable();
        this.commentAuthors = new ListPairContainer();
        this.diagnostics = new EmptyEntryList();
        this.colorScheme = new IntArrayNineHandler();
        this.chartFormat = new TabListBlock();
        this.fields = new SlotTableA();
        this.byteStream = null;
        this.lineMarks = null;
        this.charInfo = new ListHandler();
        this.layoutTable = new RangeStartTable();
        this.axisStyle = new RangeEndTable();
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
        this.bookmarks3 = new SubConditionalRecordFactory();
        this.cellMapB = new IndexRunTable();
        this.borderStyles = new SubIndexRunTable();
        this.anchorBound = new EmptyHandler();
        this.anchorList = null;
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

    /**
     * Appends an end entry when the last run is an open start run.
     */
    public void terminateOpenRun() {
        int count = bookmarks3.size();
        boolean needsEnd = false;
        if (count > 0) {
            RunEntry last = (RunEntry) BinaryIo.itemAt((ObjectList) bookmarks3.items, count - 1);
            needsEnd = !(last.node instanceof RunEnd) && last.node instanceof RunStart && !last.closed;
        }
        if (needsEnd) {
            RunEntry end = new RunEntry();
            end.node = new RunEnd();
            ((RunEnd) end.node).target = -1;
            ((RunEnd) end.node).length = 0;
            end.closed = false;
            end.offset = 0;
            int start = bookmarks3.offsets[count];
            bookmarks3.insert(start, end, 0, true, charCount - start);
        }
    }

    /**
     * Appends a terminating entry unless the last run already is one.
     */
    public void terminateIndexRuns() {
        int count = cellMapB.size();
        if (count > 0 && ((IndexRun) BinaryIo.itemAt((ObjectList) cellMapB.items, count - 1)).index != -1) {
            IndexRun end = new IndexRun();
            end.index = -1;
            int start = cellMapB.offsets[count];
            cellMapB.insert(start, end, 0, true, charCount - start);
        }
    }

    /**
     * Removes every range whose start equals its end.
     */
    public void removeEmptyRanges() {
        int count = layoutTable.size();
        if (count > 0) {
            while (--count >= 0) {
                if (layoutTable.offsets[count] == axisStyle.offsets[count]) {
                    removeRange(count);
                }
            }
        }
    }

    public FlagsRecord5 getOrCreateHeader() {
        FlagsRecord5 result = (FlagsRecord5) BinaryIo.itemAt((ObjectList) blipStore.drawingList, 0);
        if (result == null) {
            result = new FlagsRecord5();
            BinaryIo.setAt(blipStore.drawingList, 0, result);
            result.release();

            blipStore.groupData.record.totals.drawingCount++;
        }
        return result;
    }
	public DocumentPart documentPart = null;
	public int textOffset = 0;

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
			int startCol = baseOffset() + (row * (wideChars ? 2 : 1));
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
	public void shiftRange(PieceTable list, int fromRowToShift, int toRowToShift, int modifierEntryPos)
	{
		ByteArrayHolder ea = new ByteArrayHolder();
		IntHolder place = new IntHolder();
		BooleanHolder nd = new BooleanHolder(false);
		IntHolder ndex = new IntHolder(0);
		ObjectVector tempList = ChunkValidator.buildPieceStream(this, list, nd, ndex, ea, place);
		int base = baseOffset();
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
		setMarkerAttr(connectorType, 0);
		ShapeRecord2 shape = (ShapeRecord2)ShapeConverter.addShape(styleManager().colorInfo, drawingGroup);
		int id = shape.record.value;
		// Keeps the stored maximum id at least as large as any id handed out, so later allocations
		// never reuse this one.
		blipStore.header.group.entry.value = MathUtil.max(blipStore.header.group.entry.value, id);
		++blipStore.header.group.entry.count;
		int z = addShape(connectorType, id, dimX, dimY, dimLeft, dimTop, (byte)0, false);
		((IntValueRecord)shape.payload).value = z;
		applyToTableCells(z, -1, shape);
		return shape;
	}

	public ShapeRecord2 addCurvedConnector(int connectorType, short dimX, short dimY, short dimLeft, short dimTop)
	{
		writeRun(new TextString("\b"), connectorType, false);
		setMarkerAttr(connectorType, 0);
		ShapeRecord2 shape = (ShapeRecord2)ShapeConverter.addStyledShape(styleManager().colorInfo, ShapeTypes.MsoShapeType.msosptCurvedConnector3, ShapeTypes.ConnectorStyle.msocxstyleCurved, drawingGroup);
		int id = shape.record.value;
		blipStore.header.group.entry.value = MathUtil.max(blipStore.header.group.entry.value, id);
		++blipStore.header.group.entry.count;
		int z = addShape(connectorType, id, dimX, dimY, dimLeft, dimTop, (byte)0, false);
		((IntValueRecord)shape.payload).value = z;
		applyToTableCells(z, -1, shape);
		return shape;
	}

	public ShapeRecord2 addElbowConnector(int connectorType, short dimX, short dimY, short dimLeft, short dimTop)
	{
		writeRun(new TextString("\b"), connectorType, false);
		setMarkerAttr(connectorType, 0);
		ShapeRecord2 shape = (ShapeRecord2)ShapeConverter.addRoutedShape(styleManager().colorInfo, drawingGroup);
		int id = shape.record.value;
		blipStore.header.group.entry.value = MathUtil.max(blipStore.header.group.entry.value, id);
		++blipStore.header.group.entry.count;
		int z = addShape(connectorType, id, dimX, dimY, dimLeft, dimTop, (byte)0, false);
		((IntValueRecord)shape.payload).value = z;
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
				if(lhlp.list.listId == mitem.width)
				{
					mitem.width = -1;
					// Every matching reference is cleared.
				}
			}

			charInfo.remove(entryNo);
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
						clearRunsAt(cellFormats, entryLength, delta);
						clearRunsAt(cellMapB, entryLength, delta);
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
		// Nothing happens unless the blip store holds a style manager at index 0.
		StyleManager manager = (StyleManager)BinaryIo.itemOrNull(blipStore.drawings, 0);

		if(manager != null)
		{
			IntHolder first = new IntHolder(-1);
			IntHolder end = new IntHolder(-1);
			IntHolder dest = new IntHolder(-1);

			// Shape indices are remapped only for a non-empty range that actually changes
			// position.
			if(locateRange(bookmarks3, row, col, numRows, first, end, dest) && first.getValue() < end.getValue() && first.getValue() != dest.getValue())
			{
				int count = BinaryIo.sizeOf(manager.colorInfo.shapeList.items);
				while(--count >= 0)
				{
					remapShapeIndices(((ShapeAnchor)BinaryIo.itemAt(manager.colorInfo.shapeList.items, count)).shape, first.getValue(), end.getValue(), dest.getValue());
				}
			}
		}
	}

	public void shiftAllRefs(int row, int col, int numRows)
	{
		// Requests that reach past maxRow are ignored, and nothing is moved.
		if(row + numRows > bitmap.maxRow || col > bitmap.maxRow)
			return;

		// Every table indexed by character position must be moved together; leaving one out would
		// make it point at the wrong text.
		moveData(row, col, numRows);
		shiftEntries(cellBlocks, row, col, numRows);
		shiftRuns(drawingGroup2, row, col, numRows);
		shiftRangeRefs(row, col, numRows);
		shiftSlots(bookmarks4, row, col, numRows);
		moveData(boundsA, row, col, numRows);
		moveData(boundsB, row, col, numRows);
		moveData(boundsC, row, col, numRows);
		moveData(filterState, row, col, numRows);
		moveData(cellValues.table.entries, row, col, numRows);
		moveData(fields, row, col, numRows);
		moveData(bookmarks3, row, col, numRows);
		moveData(layoutTable, row, col, numRows);
		moveData(axisStyle, row, col, numRows);
		moveData(pageBreakIndex, row, col, numRows);
		moveData(borderRuns, row, col, numRows);
		moveData(columnMarks, row, col, numRows);
		moveData(rowStops, row, col, numRows);
		moveData(colIndex, row, col, numRows);
		moveData(filterSet, row, col, numRows);
		moveData(alignTable, row, col, numRows);
		moveData(fieldIndex, row, col, numRows);
		moveData(frameAnchor, row, col, numRows);
		moveData(connectorAnchorA, row, col, numRows);
		moveData(connectorAnchorB, row, col, numRows);
		moveData(alignRuns, row, col, numRows);
		moveData(commentIndex, row, col, numRows);
		moveData(arrowAnchorA, row, col, numRows);
		moveData(arrowAnchorB, row, col, numRows);
		moveData(hintStops, row, col, numRows);
		moveData(bookmarkRuns, row, col, numRows);
		moveData(controlAnchorA, row, col, numRows);
		moveData(controlAnchorB, row, col, numRows);
		moveData(cellIndex, row, col, numRows);
		moveData(endnoteRuns, row, col, numRows);
		moveData(captionRuns, row, col, numRows);
		moveData(annotationRuns, row, col, numRows);
		shiftDependentRefs(row, col, numRows);
	}

	public void insertRows(int startRow, int numRows)
	{
		// Characters are tagged with code 11 before the tables shift, so the new rows are counted
		// in the body region that is then widened by numRows.
		markRange(bodyOffset() + startRow, numRows, 11);
		shiftTable(frameAnchor, startRow, numRows, 0);
		bitmap.widthDelta += numRows;
	}

	public void insertRowsInAnchors(int startRow, int numRows)
	{
		markRange(getTotalWidth() + startRow, numRows, 11);
		shiftAnchors(anchorList, startRow, numRows, startRow + 1);
		shiftAnchors(anchorListB, startRow, numRows, startRow + 1);
		shiftAnchors(borderStyles, startRow, numRows, startRow + 1);
		bitmap.headerWidthDelta += numRows;
	}

	public void copyCellData(int fromFormatRun, int numCellsToCopy, int fromColIndex, int toColIndex)
	{
		int startPos = findNextLineBreak(fromFormatRun, numCellsToCopy, fromColIndex);
		int lineForFormatRun = countLineBreaks(startPos, numCellsToCopy);
		int ld = findLineEnd(startPos, numCellsToCopy, lineForFormatRun);
		IntHolder dummy1 = new IntHolder(0), dummy2 = new IntHolder(0);
		QByte lc = findSectionAt(ld, dummy1, dummy2).getField('\uD608');

		int startPos2 = findNextLineBreak(fromFormatRun, numCellsToCopy, toColIndex);
		int lineForFormatRun2 = countLineBreaks(startPos2, numCellsToCopy);
		ld = findLineEnd(startPos2, numCellsToCopy, lineForFormatRun2);
		QByte lc2 = findSectionAt(ld, dummy1, dummy2).getField('\uD608');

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
				ByteArrays.copy(cdg2.offsets, 0, cdg1.offsets, 0, cdg1.count + 1);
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
		int pos = bodyOffset() + buffOffset;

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
		ChunkValidator.mapShapeAdjustIndex(findSectionAt(ld, new IntHolder(0), new IntHolder(0)), numCellsToCopy, qActualDepth);
	}

	/**
	 * A farmId of 0 clears the style; any other value is written to two properties as a char, so
	 * only its low 16 bits are kept.
	 */
	public void setCellStyle(int cellNumber, int index, short farmId)
	{
		if(farmId == 0)
		{
			clearCellStyle(cellNumber, index);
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
			clearRowStyle(rowNum, rowNum1);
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
		setCharAndFlagInRange(rowNum, rowNum1, '\u0836', (byte)(rss ? 1 : 0));
	}

	public void setRowFlag(int rowNum, int rowNum1, boolean rss)
	{
		setCharAndFlagInRange(rowNum, rowNum1, '\u2a3e', (byte)(rss ? 1 : 0));
	}

	/**
	 * Same as insertText but places the text after the total width and widens the anchor tables
	 * and the header region.
	 */
	public void insertText2(TextString o, int buffOffset, boolean relayout)
	{
		char[] chars = BinaryIo.toCharArray(o);
		int length = BinaryIo.lengthOf(o);
		int pos = getTotalWidth() + buffOffset;

		insertChars(chars, length, true, pos);
		insertRowsInAnchors(buffOffset, length);

		if(relayout)
		{
			updateLayout(pos + length);
		}
	}

	public void insertShapeAt(SpanRecord entry, int newPos, int numRows)
	{
		deleteSpan(entry, newPos, numRows);
	}

	public void insertShapeRow(SpanRecord entry, int newPos, int i)
	{
		shiftBoundaries(entry, newPos, i, '\u0800', '\u4863', '\u6864');
	}

	/**
	 * Moves the runs covering length characters from start to target.
	 *
	 * @param start  first character of the range.
	 * @param target new location for the range.
	 * @param length number of characters in the range.
	 */
	public void moveShapeRange(PieceTable list, int start, int target, int length)
	{
		ByteArrayHolder ea = new ByteArrayHolder();
		IntHolder place = new IntHolder(), ndex = new IntHolder(0);
		BooleanHolder nd = new BooleanHolder(false);
		ObjectVector tempList = ChunkValidator.buildPieceStream(this, list, nd, ndex, ea, place);
		int baseOffs = baseOffset();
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
	public void moveRangeOffsets(PieceTable list, int from, int to, int length)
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
					int[] positions = list.positions;
					int startIndex = first.getValue();
					int jj = 0;
					ByteArrays.copyInts(saved, 0, positions, startIndex, count);

					if(first.getValue() < dest.getValue())
					{
						for(int ii = 0; ii < count; ++ii)
						{
							// Always removes at first and inserts just before dest, so count
							// repetitions carry the whole block behind the entries that stay.
							PieceEntry entry = (PieceEntry)BinaryIo.removeAt(list.entries, first.getValue(), false);
							BinaryIo.insertAt(list.entries, entry, dest.getValue() - 1, false);
						}
						ByteArrays.copyInts(list.positions, first.getValue(), list.positions, first.getValue() + count, dest.getValue() - end.getValue());
						ByteArrays.copyInts(list.positions, dest.getValue() - count, saved, 0, count);
						// Forward move: moved positions gain the gap between the range end and
						// target.
						int shift = to - (from + length);
						for(; jj < count; ++jj)
						{
							int kk = dest.getValue() - count + jj;
							list.positions[kk] += shift;
						}
						for(int kk = first.getValue(); kk < dest.getValue() - count; ++kk)
						{
							list.positions[kk] = list.positions[kk] - length;
						}
					}
					else
					{
						for(int kk = first.getValue(); kk < end.getValue(); ++kk)
						{
							PieceEntry entry = (PieceEntry)BinaryIo.removeAt(list.entries, kk, false);
							BinaryIo.insertAt(list.entries, entry, dest.getValue() + kk - first.getValue(), false);
						}
						ByteArrays.copyInts(list.positions, dest.getValue() + count, list.positions, dest.getValue(), first.getValue() - dest.getValue());
						ByteArrays.copyInts(list.positions, dest.getValue(), saved, 0, count);
						int shift = from - to;
						for(; jj < count; ++jj)
						{
							int kk = dest.getValue() + jj;
							list.positions[kk] -= shift;
						}
						for(int kk = dest.getValue() + count; kk < end.getValue(); ++kk)
						{
							list.positions[kk] += length;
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
						list.positions[kk] += shift;
					}
				}
			}
			else if(first.getValue() != dest.getValue())
			{
				if(first.getValue() < dest.getValue())
				{
					for(int kk = first.getValue(); kk <= dest.getValue(); ++kk)
					{
						int value = list.positions[kk];
						if(value > from && value <= to)
						{
							list.positions[kk] = value - length;
						}
					}
				}
				else
				{
					for(int kk = dest.getValue(); kk <= first.getValue(); ++kk)
					{
						int value = list.positions[kk];
						if(value > to && value <= from)
						{
							list.positions[kk] = value + length;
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
		asi.headerBlock.flagA = 0;
		asi.headerBlock.flagB = 0;
		asi.headerBlock.mode2Bits = 0;
		asi.headerBlock.flagD = 0;
		asi.headerBlock.charValue = 0;
		asi.headerBlock.intValueF = 0;
		asi.headerBlock.intValueG = 0;
		asi.headerBlock.intValueH = 0;
		asi.headerBlock.intValueJ = 0;
		asi.headerBlock.intValueK = 0;

		asi.payload = new byte[24];

		asi.text = (TextString)(o == null ? null : o.retain());

		return BinaryIo.insertItem(cursorState.stream, asi, false);
	}

	public int getMaxRowValue()
	{
		return bitmap.maxRow;
	}
    public DocumentInfo documentInfo = null;
    public ResourceCache resourceCache = null;
    public int startOffset = 0;
    public DocumentCounts counts = null;
    public TextPieceTable pieceTable = null;
    public ObjectVector textRecords = null;
    public SlotTableD bookmarkSlots = null;
    public DrawingContainer drawings = null;
    public SampleTableBox sampleTable = null;
    public ByteArrayRecordFactory lineRefs = null;
    public FieldRefTable fieldRefs = null;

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
        counts.colCount = intBox.getValue();
        setWidth();
        iRun = getLineWidth();
        intBox = new IntHolder(counts.endnoteLength);
        shiftTableEntries(iRun, fieldIndex, frameAnchor, intBox, offset, count);
        counts.endnoteLength = intBox.getValue();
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
        ensureRunBoundary(cellBlocks, iPara.getValue(), length.getValue(), offset);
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
    public ByteArrayRecordFactory stopsB = null;
    public ValueRecordFactory cellStyles = null;
    public ByteArrayRecordFactory cellMarks = null;
    public ValueRecordFactory blockStyles = null;
    public ValueRecordFactory blockMarks = null;
    public ValueRecordFactory lineStyles = null;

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
                CharFormatRun run = findSection(m, tableIndex, runIndex);
                if (run != null && run.end == n) {
                    IntHolder nextTableIndex = new IntHolder(tableIndex.getValue());
                    CharFormatRun nextRun = findSectionAt(nextTableIndex, new IntHolder(runIndex.getValue()));
                    if (nextRun != null && sameCharFormat(run, nextRun)) {
                        nextRun.start = run.start;
                        ParagraphRunFactory table = (ParagraphRunFactory) BinaryIo.get(cellBlocks.entries, tableIndex.getValue());
                        table.removeAt(runIndex.getValue());
                        if (tableIndex.getValue() != nextTableIndex.getValue()) {
                            table.end = ((ParagraphRunFactory) BinaryIo.get(cellBlocks.entries, nextTableIndex.getValue()))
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
        BinaryIo.putInt(properties, (char)27139, j);
        BinaryIo.putByte(properties, (char)2165, (byte)1);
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
