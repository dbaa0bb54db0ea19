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

class TextDocument extends RefCounted {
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
            pics.set(cch);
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
        addShapeRow(dwAnchor, plDgBstore.get(), (ShapeRecord2) null);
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
        result.properties.setValue('\u0104', true, false, plDgBstore.get() + 1);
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
                    if (CharPropsReader.getByte(modifierHolder, markProperty, pb) && pb.get() != 0) {
                        IntHolder pl = new IntHolder(1);
                        CharPropsReader.getInt(modifierHolder, '\u6649', pl);
                        if (pl.get() == index) {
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
                if (CharPropsReader.getByte(modifierHolder, markProperty, pb) && pb.get() != 0) {
                    IntHolder pl = new IntHolder(1);
                    CharPropsReader.getInt(modifierHolder, '\u6649', pl);
                    if (pl.get() == index) {
                        return cGraf;
                    }
                }

                if (!colType
                        || CharPropsReader.getByte(modifierHolder, '\u244b', pb) && pb.get() != 0) {
                    cGraf++;
                }
            }
            ich++;
        }
    }

    public TextDocument() {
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
}
