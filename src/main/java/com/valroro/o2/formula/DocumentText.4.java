/*
 * Keeps character positions in a binary text store consistent while text is inserted, deleted or
 * re-spaced, and writes text, character and paragraph properties and list definitions into it.
 * Positions are counted in units: wideChars makes each character two units, and baseOffset() is
 * added before positions are compared with the stored ranges. Range groups (EntryTable, with start
 * count and end limit) hold runs (ConditionSet, with start rowIndex and end colIndex); deleteRange
 * and adjustRuns rewrite both levels, while shiftLayout and doubleLayout rewrite offset tables and
 * flagged entries. Writers insert text first through writeRun and then apply properties over the
 * new span, so the span exists before each setter runs.
 */
package com.valroro.o2.formula;

import com.valroro.o2.formula.PresentationTypes.AlignmentSetting;

import com.valroro.collect.BaseCollection;
import com.valroro.collect.BooleanHolder;
import com.valroro.collect.DoubleHolder;
import com.valroro.collect.IntHolder;
import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrays;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.ResourceCache;
import com.valroro.collect.EditableString;
import com.valroro.collect.ObjectList;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.TextBuilder;
import com.valroro.o2.xml.XmlDeclaration;
import com.valroro.o2.xml.XmlElement;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.collect.ByteArrayData;
import com.valroro.o2.xml.ScaledItem;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.ZipReader;

/* A piece of DocumentText: the binary word-processing text store that DocumentEditor.java held before the package editor was split out. */
class DocumentText extends RefCounted {
    public ResourceCache bookmarks2 = null;
    public ShapeIdAllocator drawingGroup = null;
    /**
     * When true, every character occupies two units, so each position or count given in characters
     * is multiplied by 2 before it is compared with stored unit positions.
     */
    public boolean wideChars = false;
    public byte[] buffer = null;
    public int charCount = 0;
    public SectionInfo bitmap = null;
    public DecodeState charFormats = null;
    public ObjectVector textBuffer = null;
    public SlotTableD bookmarks4 = null;
    public PointRecordFactory drawingGroup2 = null;
    public FilterRecordFactory filterState = null;
    /**
     * writeFrames appends one ReferenceEntry per list to its entries and keeps the resulting index
     * for the tab-list record.
     */
    public ReferenceTable bookmarks = null;
    /**
     * writeFrames reads every header count here to pick a new list id, then appends one header and
     * one record per call; the field must be set before that call.
     */
    public ListPairContainer commentAuthors = null;
    public EmptyEntryList diagnostics = null;
    public TabListBlock chartFormat = null;

    // Shrinks or drops the ranges that overlap the removed span, scanning from the end.
    public void deleteRange(ObjectVector rowList, int colStart, int count) {
        // Converts the character start and count into units on the same scale as the stored
        // ranges; with wideChars set, base 100, colStart 5 and count 3, the deleted span runs from
        // unit 110 up to 116.
        int base = baseOffset();
        int relStart = colStart * (wideChars ? 2 : 1);
        int absStart = base + relStart;
        int unitCount = count * (!wideChars ? 1 : 2);
        int n = BinaryIo.sizeOf((BaseCollection) rowList);
        // Walks backwards so that removing group i does not shift the groups still to be visited.
        for (int i = n - 1; i >= 0; i--) {
            EntryTable group = (EntryTable) BinaryIo.itemAt(rowList, i);
            // Groups ending before the deleted span are left alone; a group whose limit equals
            // absStart still goes through the cases below.
            if (group.limit >= absStart) {
                boolean modified = true;
                // The group starts before the span: its end is cut back to absStart when it ends
                // inside the span, otherwise the whole span lies inside it and its end moves down
                // by the span's length.
                if (group.count < absStart) {
                    if (group.limit < absStart + unitCount) {
                        group.limit = absStart;
                    } else {
                        group.limit -= unitCount;
                    }
                } else if (group.count < absStart + unitCount) {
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
                // Runs are adjusted by the same case analysis as groups, using rowIndex as a run's
                // start and colIndex as its end, again from the last run backwards.
                if (modified) {
                    int gLen = BinaryIo.sizeOf((BaseCollection) group.table);

                    for (int j = gLen; j-- > 0; ) {
                        ConditionSet lrun = (ConditionSet) BinaryIo.itemAt(group.table, j);
                        if (lrun.colIndex >= absStart) {
                            if (lrun.rowIndex < absStart) {
                                // A run that starts before the span and ends inside it is cut back
                                // to absStart; continue skips the shared end adjustment below,
                                // which applies only when the run reaches past the span.
                                if (lrun.colIndex < absStart + unitCount) {
                                    lrun.colIndex = absStart;
                                    continue;
                                }
                            } else if (lrun.rowIndex < absStart + unitCount) {
                                // A run lying entirely inside the span is removed from the table.
                                if (lrun.colIndex <= absStart + unitCount) {
                                    BinaryIo.removeAt(group.table, j, true);
                                    // Closes the gap left in the per-entry byte buffer.
                                    if (group.buffer != null && j < gLen - 1) {
                                        // gLen still counts the removed run; for entrySize 4, j 1
                                        // and gLen 3, pos is 4, next is 8 and len is 4, covering
                                        // the one entry after j.
                                        int pos = group.entrySize * j;
                                        int next = group.entrySize + pos;
                                        int len = group.entrySize * gLen - next;
                                        ByteArrays.copy(group.buffer, pos,
                                                group.buffer, next, len);
                                    }
                                    continue;
                                }
                                // A run that starts inside the span and ends after it now starts
                                // at absStart; its end is moved down by the shared line below.
                                lrun.rowIndex = absStart;
                            } else {
                                // A run that starts after the span moves down entirely.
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
        // Same unit conversion as deleteRange: absStart is where the inserted units begin and
        // unitCount is how many there are.
        int base = baseOffset();
        int relStart = colStart * (wideChars ? 2 : 1);
        int absStart = base + relStart;
        int unitCount = count * (!wideChars ? 1 : 2);
        // lastRun and lastGroup carry the run and group seen just before the current one, so an
        // insertion at a group or run boundary can extend the preceding item instead.
        ConditionSet lastRun = null;
        EntryTable lastGroup = null;
        int n = BinaryIo.countOf((BaseCollection) rowList);
        for (int i = 0; i < n; i++) {
            EntryTable group = (EntryTable) BinaryIo.itemAt(rowList, i);
            boolean isLast = i == n - 1;
            // The group lies wholly after the insertion point: its runs are shifted by
            // shiftBlocksBy starting from index 0, and both group ends move up.
            if (group.count > absStart) {
                shiftBlocksBy((BaseCollection) group.table, 0, unitCount);
                group.count += unitCount;
                group.limit += unitCount;
            } else if (group.limit <= absStart) {
                if (isLast) {
                    // For chr 10 the last run's end is extended; for other values a new run is
                    // created at absStart, extended by unitCount and its criteria cleared, so the
                    // inserted units get a run of their own.
                    if (chr == 10) {
                        ConditionSet lastBlock = (ConditionSet) BinaryIo
                                .getLastElement(group.table);
                        lastBlock.colIndex += unitCount;
                    } else {
                        ConditionSet run = group.createEntry(absStart, true);
                        if (run != null) {
                            run.colIndex += unitCount;
                            run.clearCriteria();
                        }
                    }
                    group.limit += unitCount;
                } else {
                    ConditionSet lastBlock = (ConditionSet) BinaryIo
                            .getLastElement(group.table);
                    // Keeps the previous lastRun when this group's table yields no last element.
                    lastRun = lastBlock != null ? lastBlock : lastRun;
                }
            } else {
                // The group contains the insertion point. Unless the insertion is chr 10 exactly
                // at the group's start, runs are shifted one by one; that case is handled by the
                // else branch below.
                if (group.count != absStart || chr != 10) {
                    int m = BinaryIo.sizeOf((BaseCollection) group.table);
                    for (int j = 0; j < m; j++) {
                        ConditionSet lrun = (ConditionSet) BinaryIo.itemAt(
                                group.table, j);
                        // Runs starting after absStart move entirely; runs ending at or before
                        // absStart stay put.
                        if (lrun.rowIndex > absStart) {
                            lrun.rowIndex += unitCount;
                            lrun.colIndex += unitCount;
                        } else if (lrun.colIndex > absStart) {
                            if (lrun.rowIndex == absStart) {
                                // For chr 10 at a run's start, the new units join the preceding
                                // run, whose end grows, and this run's start moves past them; its
                                // end is raised by the shared line below.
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
                                    shiftBlocksBy((BaseCollection) group.table, j + 1,
                                            unitCount);
                                    break;
                                }
                            } else if (chr == 12) {
                                group.createEntry(absStart, false);
                                ConditionSet run = group.createEntry(absStart, true);
                                run.colIndex += unitCount;
                                run.clearCriteria();
                                shiftBlocksBy((BaseCollection) group.table, j + 2,
                                        unitCount);
                                break;
                            }
                            lrun.colIndex += unitCount;
                        }
                        lastRun = lrun;
                    }
                } else {
                    // chr 10 exactly at the group's start: the preceding group and its last run
                    // absorb the new units, and this group's start and all its runs move up by
                    // unitCount.
                    if (lastGroup != null) {
                        lastGroup.limit += unitCount;
                    }
                    if (lastRun != null) {
                        lastRun.colIndex += unitCount;
                    }
                    group.count += unitCount;

                    int m = BinaryIo.countOf((BaseCollection) group.table);
                    for (int j = 0; j < m; j++) {
                        ConditionSet lrun = (ConditionSet) BinaryIo.itemAt(
                                group.table, j);

                        lrun.rowIndex += unitCount;
                        lrun.colIndex += unitCount;
                    }
                }
                // Applies to both branches above, so a group containing the insertion point always
                // grows by unitCount at its end.
                group.limit += unitCount;
            }
            lastGroup = group;
        }
    }
    /**
     * Inserts the text as a run closed with code 10, then applies each of the ten character codes
     * over the inserted span, starting at startCP and covering the text's length.
     */
    public void applyCharFormat(TextString text, int startCP) {
        writeRun(text, startCP, false);
        int length = BinaryIo.lengthOf(text);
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
    /**
     * Copies the text into a char array and inserts it at startCP, then passes startCP, the length
     * and code 11 or 10, depending on trailing, to insertCharCode; only the trailing form updates
     * layout, at startCP + len, just after the inserted characters.
     */
    public void writeRun(TextString text, int startCP, boolean trailing) {
        char[] raw = BinaryIo.toCharArray(text);
        int len = BinaryIo.textLength(text);
        insertChars(raw, len, true, startCP);
        insertCharCode(startCP, len, trailing ? 11 : 10);
        if (trailing) {
            updateLayout(startCP + len);
        }
    }
    /**
     * Applies adjustElement to each shape in the list in order, passing the three values through
     * unchanged; nested lists recurse back here through adjustElement.
     */
    public void adjustTable(ShapeList table, int row, int col, int dim) {
        int n = BinaryIo.countOf((BaseCollection) table.shapes);
        for (int i = 0; i < n; i++) {
            OfficeArtRecord record = (OfficeArtRecord) BinaryIo.itemAt(
                    table.shapes, i);
            adjustElement(record, row, col, dim);
        }
    }
    public void writeSection(TextDocument section, int pos) {
        // Properties are written from pos plus the current total width onward, for each paragraph
        // of the section's first block. A run without properties keeps the defaults: not italic,
        // bold, underlined or struck, color 255, underline color -256, size 11.0 and an empty
        // highlight reference.
        int end = pos + getTotalWidth();
        PageLayout body = section.getBlockAt(0);
        int n = body.getBlockCount();
        for (int i = 0; i < n; i++) {
            Paragraph paragraph = (Paragraph) body.getBlock(i);
            int len = paragraph.getChildCount();
            int cur = end;
            for (int j = 0; j < len; j++) {
                TextRun run = (TextRun) paragraph.getChildAt(j);
                CharacterProperties2 props = run.getProperties();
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
                    props.readUnderlineColor(underlineColor);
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
                // Released only after its detached text has been passed to setHighlightColor.
                highlight.release();
            }
            // Each paragraph takes one position beyond its runs, so runs of 3 and 4 give paraLen 8
            // and the next paragraph starts 8 positions later.
            cur += 1;
            int paraLen = cur - end;
            ParagraphProps2 props = paragraph.getParagraphProps();
            // The alignment starts as left and is handed to the paragraph properties when they
            // exist; whatever it holds afterwards is applied over the paragraph's whole span.
            ParagraphFormat.AlignmentSetting align = new ParagraphFormat.AlignmentSetting(
                    ParagraphFormat.TextAlignment._ta_left);
            if (props != null) {
                props.setAlignment(align);
            }
            setTextAlignment(end, paraLen, align.getAlignment());
            end = cur;
        }
    }
    public void writeFrames(NumberingTable list) {
        // The new list id is one more than the largest header count, and at least 1: counts 3 and
        // 7 give 8, and no headers give 1.
        int nextId = BinaryIo.countOf((BaseCollection) commentAuthors.headers);
        int rsid = 1;
        for (int i = 0; i < nextId; i++) {
            BinaryHeaderRecord rec = (BinaryHeaderRecord) BinaryIo.itemAt(
                    commentAuthors.headers, i);
            rsid = MathUtil.max(rsid, rec.count + 1);
        }
        BinaryHeaderRecord nID = new BinaryHeaderRecord();
        nID.count = rsid;
        nID.flagsA = 0;
        nID.flagsB = 0;
        nID.flagsC = 0;
        // listIndex and widx are the positions of the new header and list entry; widx goes into
        // the tab-list record and listIndex into the key handed back to the list.
        int listIndex = BinaryIo.insertItem(commentAuthors.headers, nID, false);
        BinaryIo.insertItem(commentAuthors.records, new ListRecord3(-1), false);
        ReferenceEntry listEntry = new ReferenceEntry();
        listEntry.ref = rsid;
        listEntry.locked = false;
        listEntry.enabled = true;
        int widx = BinaryIo.insertItem(bookmarks.entries, listEntry, false);
        int levels = list.getLevelCount();
        for (int i = 0; i < levels; i++) {
            TextStyleProperties level = list.getLevel(i);
            ListFormat.ListNumberingType type = ((ParagraphProperties3) level)
                    .getListType();
            CharacterProperties2 font = level
                    .resolveFont((CharacterProperties2) null);
            TextString fontName = level.getFontName();
            ExpressionBlock levelBlock = new ExpressionBlock();
            // Scales by 1440 and rounds half away from zero before the short cast truncates: 0.25
            // gives 360.5, truncated to 360, and -0.001 gives -1.94, truncated to -1.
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
            // Nine zeroed bytes, of which only the first is set: 1 when the level is not a bullet
            // type and has a non-blank font name.
            hdr.data = new byte[9];
            ByteArrays.fill(hdr.data, 0, 9);
            hdr.data[0] = (byte) (type != ListFormat.ListNumberingType._dlt_bullet
                    && !BinaryIo.isBlank(fontName) ? 1 : 0);
            hdr.locked = true;
            // The header stores the negated first-line offset, while the field values below carry
            // it with its own sign.
            hdr.offset = -nFirstLineOffset;
            int bulletFlags = level.getBulletFlags();
            // A positive bullet flag value is stored one lower, so 1 becomes style 0; zero or
            // negative leaves shrink and style untouched.
            if (bulletFlags > 0) {
                hdr.shrink = true;
                --bulletFlags;
                hdr.style = (byte) bulletFlags;
            }
            // Two field values carry nTabPos and two carry nFirstLineOffset, each cast to char, so
            // negative shorts are stored in their 16-bit form.
            BinaryIo.insertItem(levelBlock.lead, new FieldValue().setChar((char) 33807, (char) nTabPos), false);
            BinaryIo.insertItem(levelBlock.lead, new FieldValue().setChar((char) 33809, (char) nFirstLineOffset), false);
            BinaryIo.insertItem(levelBlock.lead, new FieldValue().setChar((char) 33886, (char) nTabPos), false);
            BinaryIo.insertItem(levelBlock.lead, new FieldValue().setChar((char) 33888, (char) nFirstLineOffset), false);
            TabStopList2 tabs = level.getBulletInfo();
            // Tab stops are serialized into a buffer sized by the built block and added as one raw
            // field value; the block is released afterwards.
            if (tabs != null && tabs.activeCount() > 0) {
                ShortSymbolBlock data = BackendUtils.buildTabStops(tabs.getItems());
                char nCount = data.size();
                byte[] rawBuf = new byte[nCount];
                data.write(rawBuf);
                BinaryIo.insertItem(levelBlock.lead, new FieldValue().setRaw((char) 50701, rawBuf, nCount), false);
                if (data != null) {
                    data.release();
                }
            }
            if (font != null) {
                BackendUtils.writeParagraphProperties(this, font, levelBlock.properties);
            }
            // Every level gets this zero-valued property, whether or not a font resolved.
            BinaryIo.insertItem(levelBlock.properties, new FieldValue().setInt((char) 26759, 0), false);
            if (!BinaryIo.isBlank(fontName))
                BackendUtils.parseFieldPattern(fontName, levelBlock.patternItems);
            BinaryIo.insertItem(listEntry.handle, levelBlock, false);
            // Released after its properties have been written into the level block.
            if (font != null) {
                font.release();
            }
        }
        CriteriaState exp = new CriteriaState();
        BinaryIo.insertItem(diagnostics.entries, exp, false);
        TabStopList tabList;
        // Reuses the first tab list in chartFormat.blocks, creating and adding one when the
        // collection is empty.
        if (BinaryIo.isEmptyCount((BaseCollection) chartFormat.blocks)) {
            tabList = new TabStopList();
            BinaryIo.insertItem(chartFormat.blocks, tabList, false);
        } else {
            tabList = (TabStopList) BinaryIo.itemAt(chartFormat.blocks, 0);
        }
        CharFlagsRecord levelRef = new CharFlagsRecord();
        levelRef.codeChar = (char) widx;
        // The mask is 30 when the list's first level is bulleted and 12 otherwise; getLevel(0)
        // needs at least one level even when the loop above ran zero times.
        levelRef.maskChar = (char) (list.getLevel(0).getBulletType() == ListFormat.ListParagraphType._pls_bulleted ? 30
                : 12);
        levelRef.hasFlag = false;
        BinaryIo.insertItem(tabList.tabs, levelRef, false);
        // The char cast wraps the negated index: listIndex 0 gives -1, stored as 65535, paired
        // with the new list id.
        CharIntKey listKey = new CharIntKey(
                (char) (-(char) (listIndex + 1)), nID.count);
        list.addKey(listKey);
        listKey.release();
    }
    public void applyBorders(ListLevelState state, int startCP, int len) {
        // Applies the same three codes that applyCharFormat uses as its fifth to seventh entries,
        // over the given span.
        applyBorderChars(state, startCP, len, (char) 2049, (char) 18436, (char) 26629);
    }
    public void applyBorderChars(ListLevelState state, int startCP,
                                 int len, char run0, char run1, char run2) {
        // Applies each of the three codes over the same span, in argument order.
        setCharInRange(startCP, len, run0);
        setCharInRange(startCP, len, run1);
        setCharInRange(startCP, len, run2);
    }
    public void applyBorderStyle(ListLevelState state, int startCP,
                                 int len, char run0, char run1, char run2, TextString text) {
        // Six values are read from the numbering state, and five of them are packed, in the order
        // between, right, bottom, left, top, into one int before the pack object is released.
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
        // The first code gets flag 1, the second the char found for the text, and the third the
        // packed value.
        setCharAndFlagInRange(startCP, len, run0, (byte) 1);
        setTwoCharsInRange(startCP, len, run1, find);
        setCharAndIntInRange(startCP, len, run2, pattern);
    }
    public void applyBorder(ListLevelState state, int startCP, int len, TextString text) {
        // Uses the same three codes as applyBorders.
        applyBorderStyle(state, startCP, len, (char) 2049,
                (char) 18436, (char) 26629, text);
    }
    public void adjustElement(OfficeArtRecord element, int pos, int delta, int len) {
        // Dispatches on the record type: shapes adjust their anchors, shape lists recurse through
        // adjustTable, and any other record must be a ShapeEntry, whose wrapped element is handled
        // recursively; a different type makes the cast throw ClassCastException.
        if (element instanceof ShapeRecord2) {
            ShapeRecord2 shape = (ShapeRecord2) element;
            adjustAnchorOnMove(shape, pos, delta, len);
        } else if (element instanceof ShapeList) {
            ShapeList group = (ShapeList) element;
            adjustTable(group, pos, delta, len);
        } else {
            ShapeEntry entry = (ShapeEntry) element;
            adjustElement(entry.element, pos, delta, len);
        }
    }
    public void resetParagraph(ShapeContainer2 container, int paragraph) {
        // The paragraph's start and length come from consecutive anchor offsets, so offsets must
        // hold an entry at paragraph + 1; both are read before any of the following calls run. For
        // offsets 10 and 25 the removed span starts at 10 and is 15 long.
        int start = anchorList.offsets[paragraph];
        int len = anchorList.offsets[paragraph + 1] - start;
        clampPages(paragraph);
        decrementIndexes(paragraph);
        deleteRangeInX(start, len);
        trimWrapBreak();
        ensureTrailingNewline();
        // After the text is removed, entry 128 is dropped from the anchor and the text options
        // value is zeroed; textOptions must be a LongValueRecord for the cast below.
        container.clientAnchor.removeEntry((char) 128);
        ((LongValueRecord) container.textOptions)
                .longValue = 0;
    }
    public void applySection(ShapeContainer2 container, TextDocument section) {
        // Missing anchor and text options are created first, so resetParagraph and the lookup
        // below have objects to work on.
        if (container.clientAnchor == null) {
            container.clientAnchor = new EndRecord();
        }
        if (container.textOptions == null) {
            container.textOptions = container.createTextOptions();
        }
        TextRecord2 meta = container.clientAnchor
                .findEntry((char) 128);
        if (meta != null) {
            // The paragraph index is the high 16 bits of dataLength minus one: 196608 divides to 3
            // and selects paragraph 2.
            resetParagraph(container, meta.dataLength / 65536 - 1);
        }
        // A section break is inserted only when the section's store holds more than one item.
        if (section != null && section.getStore().getCount() > 1) {
            insertSectionBreak(container, section);
        }
    }
    /**
     * Running maxima raised by accumulateStyles from each record it is given.
     */
    public int fontCount = 0;
    public int idCounter = 0;
    /**
     * Its offsets array gives each paragraph's start position for resetParagraph.
     */
    public SubConditionalRecordFactory anchorList = null;
    public void accumulateStyles(CompositeRecord2 record) {
        // Raises fontCount to the record's font count and, when a style table exists with entry
        // 260, raises idCounter to that entry's data length; repeated calls keep the largest
        // values seen.
        int count = record.body.header.fonts.count;
        fontCount = MathUtil.max(fontCount, count);
        if (record.body.header.styleTable != null) {
            TextRecord2 meta = record.body.header.styleTable
                    .findEntry((char) 260);
            if (meta != null) {
                idCounter = MathUtil.max(idCounter, meta.dataLength);
            }
        }
        GenericBox box = record.body.header.notes;
    }
    public void shiftLayout(OffsetTable store, int srcPos, int delta, int insertPos) {
        // A null store is ignored. Offsets after srcPos move by delta; an offset exactly at srcPos
        // moves only when srcPos is not before insertPos. With srcPos 5 and delta 3, offset 5
        // becomes 8 when insertPos is 5 but stays when insertPos is 6.
        if (store != null) {
            int entryCount = store.entryCount();
            if (entryCount > 0) {
                // The offsets array holds entryCount + 1 boundaries, so the last one is shifted
                // too.
                for (int i = 0; i < entryCount + 1; i++) {
                    int offset = store.offsets[i];
                    if (offset == srcPos && offset >= insertPos || offset > srcPos) {
                        store.offsets[i] += delta;
                    }
                }
                if (!BinaryIo.isEmptyCount((BaseCollection) store.entries)) {
                    // Flagged entries hold unit positions that include the base offset, so srcPos,
                    // insertPos and delta are scaled and offset the same way before comparing.
                    int base = baseOffset();
                    int inserted = insertPos
                            * (wideChars ? 2 : 1) + base;
                    int translated = base
                            + srcPos * (wideChars ? 2 : 1);
                    int effectiveDelta = delta
                            * (wideChars ? 2 : 1);
                    int count = BinaryIo.countOf((BaseCollection) store.entries);
                    for (int i = 0; i < count; i++) {
                        Record record = (Record) BinaryIo.itemAt(
                                store.entries, i);
                        if (record instanceof FlagHeader) {
                            TaggedIntRecord buffer = ((FlagHeader) record).buffer;
                            // When highFlag is set the stored value is twice the position; it is
                            // halved for comparison and doubled back. With base 100, narrow
                            // characters, srcPos 5 and delta 2, a flagged value 220 means position
                            // 110, which is past 105, becomes 112 and is stored as 224.
                            int position = buffer.highFlag ? buffer.value / 2
                                    : buffer.value;
                            if (position == translated
                                    && translated >= inserted || position > translated) {
                                position += effectiveDelta;
                            }

                            buffer.value = buffer.highFlag ? position * 2
                                    : position;
                        }
                    }
                }
            } else if (store.offsets != null) {
                // With no entries but an offsets array, only the first offset moves.
                store.offsets[0] += delta;
            }
        }
    }
    // Doubles the stored positions relative to the base offset.
    public void doubleLayout(OffsetTable store, boolean standalone) {
        int base = baseOffset();
        int entryCount = store.entryCount();
        // A store with no entries is left unchanged, offsets included.
        if (entryCount <= 0) {
            return;
        }
        // Only standalone stores get their offsets doubled, all entryCount + 1 of them.
        if (standalone && store.offsets != null) {
            for (int i = 0; i < entryCount + 1; i++) {
                store.offsets[i] *= 2;
            }
        }
        int count = BinaryIo.countOf((BaseCollection) store.entries);
        for (int i = 0; i < count; i++) {
            RefCounted obj = BinaryIo.itemAt(store.entries, i);
            if (obj instanceof EntryTable) {
                EntryTable entry = (EntryTable) obj;
                // Starts below the base keep their value, while ends are always rescaled; with
                // base 100, a count of 110 becomes 120 and a limit of 130 becomes 160.
                if (entry.count >= base) {
                    entry.count = (entry.count - base) * 2 + base;
                }
                entry.limit = (entry.limit - base) * 2 + base;
                int runCount = BinaryIo.countOf((BaseCollection) entry.table);
                for (int j = 0; j < runCount; j++) {
                    ConditionSet run = (ConditionSet) BinaryIo.itemAt(
                            entry.table, j);
                    // Runs follow the same rule: starts below the base stay, ends are always
                    // rescaled.
                    if (run.rowIndex >= base) {
                        run.rowIndex = (run.rowIndex - base) * 2 + base;
                    }
                    run.colIndex = (run.colIndex - base) * 2 + base;
                }
            } else if (obj instanceof FlagHeader) {
                FlagHeader entry = (FlagHeader) obj;
                // The flag is cleared and the value halved: a flagged value 220, read by
                // shiftLayout as position 110, becomes an unflagged 110.
                entry.buffer.highFlag = false;
                entry.buffer.value /= 2;
            }
        }
    }
}
