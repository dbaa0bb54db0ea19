package com.valroro.o2.formula;

import com.valroro.collect.ByteArrayHolder;
import com.valroro.collect.ByteHolder;
import com.valroro.collect.CharHolder;
import com.valroro.collect.IntHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;

/**
 * Property edits on one run of a formatted page (a ConditionSet whose criteria are the run's
 * FieldValue properties, each keyed by its header): a property is set in place when the run
 * already has one with that header, else appended; it is removed by header; and its value is read
 * back as a byte or an int.
 */
class ChunkValidator {

    private static FieldValue ensureEntry(ConditionSet run, char header) {
        FieldValue entry = run.findCriterion(header);
        if (entry == null) {
            entry = new FieldValue();
            BinaryIo.insertItem(run.criteria, entry, false);
        }
        return entry;
    }

    public static void setByteValue(ConditionSet run, char header, byte value) {
        ensureEntry(run, header).setByte(header, value);
    }

    public static void setCharValue(ConditionSet run, char header, char value) {
        ensureEntry(run, header).setChar(header, value);
    }

    public static void setIntValue(ConditionSet run, char header, int value) {
        ensureEntry(run, header).setInt(header, value);
    }

    public static void removeProperty(ConditionSet run, char header) {
        int count = BinaryIo.countOf((ObjectList) run.criteria);
        for (int i = count - 1; i >= 0; i--) {
            FieldValue entry = (FieldValue) BinaryIo.itemAt2(run.criteria, i);
            if (entry.header == header) {
                BinaryIo.removeAt(run.criteria, i, true);
            }
        }
    }

    /** The value of the run's property as stored (byte, char or int kind), or -1 without one. */
    private static int valueOf(FieldValue entry) {
        switch (entry.valueKind) {
            case 1:
                return entry.byteValue;
            case 2:
                return entry.charValue;
            case 4:
                return entry.intValue;
            default:
                return -1;
        }
    }

    public static boolean findCharValue(ConditionSet run, char header, ByteHolder value) {
        FieldValue entry = run.findCriterion(header);
        if (entry == null) {
            return false;
        }
        value.setValue((byte) valueOf(entry));
        return true;
    }

    public static boolean findCharIndex(ConditionSet run, char header, IntHolder value) {
        FieldValue entry = run.findCriterion(header);
        if (entry == null) {
            return false;
        }
        value.setValue(valueOf(entry));
        return true;
    }

    public static void setRawValue(ConditionSet run, char header, byte[] data, char length) {
        ensureEntry(run, header).setRaw(header, data, length);
    }

    /** The raw bytes of the run's property and their count; false when the run has none. */
    public static boolean findRawValue(ConditionSet run, char header, ByteArrayHolder data, CharHolder length) {
        FieldValue entry = run.findCriterion(header);
        if (entry == null) {
            return false;
        }
        data.setBytes(entry.toBytes());
        length.setValue(entry.valueKind);
        return true;
    }

    /** Sets a byte property in a bare property list (a section's FieldValue items), in place or appended. */
    public static void setAttribute(ObjectVector items, char header, byte value) {
        FieldValue entry = null;
        int count = BinaryIo.countOf((ObjectList) items);
        for (int i = 0; i < count; i++) {
            FieldValue item = (FieldValue) BinaryIo.itemAt2(items, i);
            if (item.header == header) {
                entry = item;
                break;
            }
        }
        if (entry == null) {
            entry = new FieldValue();
            BinaryIo.insertItem(items, entry, false);
        }
        entry.setByte(header, value);
    }

    /** Index of the first run (a ConditionSet) that starts at or after pos; the count when none does. */
    public static int findFirstIndexAfter(ObjectVector runs, int pos) {
        int count = BinaryIo.countOf((ObjectList) runs);
        for (int i = 0; i < count; i++) {
            if (((ConditionSet) BinaryIo.itemAt2(runs, i)).rowIndex >= pos) {
                return i;
            }
        }
        return count;
    }

    /**
     * Moves the file positions of the character and paragraph runs (and their pages) from the text
     * position cp on by the length of the text typed there, which joins the run before it (the
     * first run at the start); deleteCharRange moves them for deleted text.
     */
    public static void moveRuns(DocumentText doc, int cp, int length) {
        int base = doc.getBaseOffset();
        int shift = length * (doc.wideChars ? 2 : 1);
        int at = base + cp * (doc.wideChars ? 2 : 1);
        OffsetTable[] tables = { doc.drawingGroup2, doc.cellBlocks };
        for (OffsetTable pages : tables) {
            for (int p = 0, n = BinaryIo.countOf((ObjectList) pages.entries); p < n; p++) {
                EntryTable page = (EntryTable) BinaryIo.itemAt2(pages.entries, p);
                page.count = movedPosition(page.count, at, shift, base);
                page.limit = movedPosition(page.limit, at, shift, base);
                for (int r = 0; r < BinaryIo.countOf((ObjectList) page.table); r++) {
                    ConditionSet run = (ConditionSet) BinaryIo.itemAt2(page.table, r);
                    run.rowIndex = movedPosition(run.rowIndex, at, shift, base);
                    run.colIndex = movedPosition(run.colIndex, at, shift, base);
                }
            }
        }
    }

    private static int movedPosition(int fc, int at, int shift, int base) {
        return fc >= at && fc > base ? fc + shift : fc;
    }

    /* ---- A formatted run list as one piece stream (DocumentText.shiftRange, moveShapeRange). ---- */

    /**
     * All runs of the pages of list (EntryTables), in order, as one list holding them; each run's
     * entrySize bytes of page data go into bytes (length of them used), in the same order. dirty
     * is set when a page is.
     */
    public static ObjectVector buildPieceStream(com.valroro.collect.RefCounted document, OffsetTable list,
            com.valroro.collect.BooleanHolder dirty, IntHolder entrySize, ByteArrayHolder bytes, IntHolder length) {
        ObjectVector runs = BinaryIo.createCleared();
        int pages = BinaryIo.countOf((ObjectList) list.entries);
        int size = 0;
        int total = 0;
        for (int p = 0; p < pages; p++) {
            EntryTable page = (EntryTable) BinaryIo.itemAt2(list.entries, p);
            size = page.entrySize;
            if (page.dirty) {
                dirty.setValue(true);
            }
            BinaryIo.appendAllItems(runs, page.table, true);
            total += BinaryIo.countOf((ObjectList) page.table);
        }
        byte[] data = new byte[size * total];
        int at = 0;
        for (int p = 0; p < pages && size > 0; p++) {
            EntryTable page = (EntryTable) BinaryIo.itemAt2(list.entries, p);
            int n = BinaryIo.countOf((ObjectList) page.table) * size;
            byte[] own = page.ensureBuffer();
            if (own != null) {
                com.valroro.o2.xml.ByteArrays.copy(data, at, own, 0, Math.min(n, own.length));
            }
            at += n;
        }
        entrySize.setValue(size);
        bytes.setBytes(data);
        length.setValue(size * total);
        return runs;
    }

    /**
     * Makes a run boundary at pos in runs (in order, each from rowIndex to colIndex, with entrySize
     * bytes of page data each in bytes, length of them used) and returns the run starting there.
     * Without trim a run that spans pos is cut there, its second part a copy of it (the copy's page
     * bytes zeroed); a run already starting at pos comes back as it is. With trim an empty run
     * (pos to pos, a copy of the run it goes before, or of the last one) is put in at pos. Null
     * when no run reaches pos.
     */
    public static ConditionSet placeRecord(ObjectVector runs, ByteArrayHolder bytes, IntHolder length, int entrySize,
            int pos, boolean trim) {
        int count = BinaryIo.countOf((ObjectList) runs);
        int index = 0;
        ConditionSet run = null;
        for (; index < count; index++) {
            run = (ConditionSet) BinaryIo.itemAt2(runs, index);
            if (trim ? run.rowIndex >= pos : run.colIndex > pos) {
                break;
            }
        }
        if (trim) {
            if (count == 0) {
                return null;
            }
            ConditionSet piece = copyRun(run, pos, pos);
            insertRun(runs, bytes, length, entrySize, piece, index);
            return piece;
        }
        if (index >= count) {
            return null;
        }
        if (run.rowIndex >= pos) {
            return run;
        }
        ConditionSet piece = copyRun(run, pos, run.colIndex);
        run.colIndex = pos;
        insertRun(runs, bytes, length, entrySize, piece, index + 1);
        return piece;
    }

    /** A run of the same kind as model from x to y, with copies of its properties. */
    private static ConditionSet copyRun(ConditionSet model, int x, int y) {
        ConditionSet piece;
        if (model instanceof ParagraphRun) {
            piece = new ParagraphRun(x, y);
        } else if (model instanceof BoolCellRule) {
            piece = new BoolCellRule(x, y);
        } else {
            piece = new ConditionSet(x, y);
        }
        model.copyTo(piece);
        piece.flags = model.flags;
        return piece;
    }

    /** Puts piece (handing over its reference) in at index, opening a zeroed slot of page bytes for it. */
    private static void insertRun(ObjectVector runs, ByteArrayHolder bytes, IntHolder length, int entrySize,
            ConditionSet piece, int index) {
        BinaryIo.insertItem(runs, piece, index, false);
        if (entrySize > 0) {
            byte[] old = bytes.getBytes();
            int used = length.getValue();
            int at = Math.min(index * entrySize, used);
            byte[] grown = new byte[used + entrySize];
            if (at > 0) {
                com.valroro.o2.xml.ByteArrays.copy(grown, 0, old, 0, at);
            }
            if (used > at) {
                com.valroro.o2.xml.ByteArrays.copy(grown, at + entrySize, old, at, used - at);
            }
            bytes.setBytes(grown);
            length.setValue(used + entrySize);
        }
    }

    /**
     * Hands the runs of a piece stream (as buildPieceStream made it, since edited) back to the pages
     * of list in order: each page keeps as many runs as it held (the last takes the rest), their
     * page bytes and the span from its first run's start to its last run's end, and is marked dirty
     * when dirty is set.
     */
    public static void fillRecord(OffsetTable list, ObjectVector runs, byte[] bytes, int length, int entrySize,
            boolean dirty) {
        int pages = BinaryIo.countOf((ObjectList) list.entries);
        int total = BinaryIo.countOf((ObjectList) runs);
        int next = 0;
        for (int p = 0; p < pages; p++) {
            EntryTable page = (EntryTable) BinaryIo.itemAt2(list.entries, p);
            int n = p == pages - 1 ? total - next : Math.min(BinaryIo.countOf((ObjectList) page.table), total - next);
            ObjectVector table = BinaryIo.createCleared();
            for (int i = next; i < next + n; i++) {
                BinaryIo.insertItem(table, BinaryIo.itemAt2(runs, i), true);
            }
            BinaryIo.clearAll(page.table);
            page.table.release();
            page.table = table;
            if (entrySize > 0) {
                byte[] own = new byte[n * entrySize];
                int from = next * entrySize;
                int copied = Math.max(0, Math.min(n * entrySize, length - from));
                if (copied > 0) {
                    com.valroro.o2.xml.ByteArrays.copy(own, 0, bytes, from, copied);
                }
                page.setBuffer(own, n * entrySize);
            }
            if (n > 0) {
                page.count = ((ConditionSet) BinaryIo.itemAt2(runs, next)).rowIndex;
                page.limit = ((ConditionSet) BinaryIo.itemAt2(runs, next + n - 1)).colIndex;
            }
            page.dirty = page.dirty || dirty;
            next += n;
        }
    }

    /** The shape's child anchor (0xF00F), created all zero when missing; its rectangle is in EMU (914400 per inch). */
    private static IntRectBox childAnchorOf(ShapeContainer2 sp) {
        if (sp.choiceData == null) {
            sp.choiceData = new IntRectBox();
            sp.choiceData.setHeader((byte) 0, (char) 0, (char) 0xF00F);
        }
        return sp.choiceData;
    }

    /** Moves the shape's child anchor to (x, y), in inches; its size stays. */
    public static void setScaledPosition(ShapeContainer2 sp, double x, double y, ShapeIdAllocator applier) {
        IntRectBox anchor = childAnchorOf(sp);
        int width = anchor.right - anchor.left;
        int height = anchor.bottom - anchor.top;
        anchor.left = (int) Math.round(x * 914400.0);
        anchor.top = (int) Math.round(y * 914400.0);
        anchor.right = anchor.left + width;
        anchor.bottom = anchor.top + height;
    }

    /** Gives the shape's child anchor the size width by height, in inches; its position stays. */
    public static void applyScaledPosition(ShapeContainer2 sp, double width, double height, ShapeIdAllocator applier) {
        IntRectBox anchor = childAnchorOf(sp);
        anchor.right = anchor.left + (int) Math.round(width * 914400.0);
        anchor.bottom = anchor.top + (int) Math.round(height * 914400.0);
    }

    /*
     * The binary (.doc) document reader and writer, over the compound file's WordDocument stream
     * (the file information block, the text, the 512-byte formatted pages of character and
     * paragraph runs) and its table stream (0Table or 1Table: the piece table, the page tables, the
     * fonts and the document properties). The model keeps the text in one buffer whose runs are
     * placed at the byte offsets the text has in the WordDocument stream (DocumentText
     * getBaseOffset), so the writer puts the text back at that offset, as one piece.
     */

    /** The file information block written: the Word 97 layout with its 93 fc/lcb pairs. */
    private static final int FIB_SIZE = 0x9A + 93 * 8 + 2;
    private static final int STSHF = 1, PLCFSED = 6, PLCFBTECHPX = 12, PLCFBTEPAPX = 13, STTBFFFN = 15, DOP = 31, CLX = 33;

    private static int readShortAt(byte[] bytes, int at) {
        return (bytes[at] & 0xFF) | (bytes[at + 1] & 0xFF) << 8;
    }

    private static int readIntAt(byte[] bytes, int at) {
        return readShortAt(bytes, at) | readShortAt(bytes, at + 2) << 16;
    }

    private static void putShortAt(byte[] bytes, int at, int value) {
        bytes[at] = (byte) value;
        bytes[at + 1] = (byte) (value >>> 8);
    }

    private static void putIntAt(byte[] bytes, int at, int value) {
        putShortAt(bytes, at, value);
        putShortAt(bytes, at + 2, value >>> 16);
    }

    /** The document model parsed from a .doc file's bytes; null for no Word 97 (or later) document, or an encrypted one. */
    public static DocumentText parseDocument(com.valroro.collect.ByteArrayData data, com.valroro.o2.xml.ValueSlot slot,
            PropertyApplier applier, EmptyFormatRecord options) {
        com.valroro.o2.xml.ResourceCache file = com.valroro.o2.xml.CfbUtil.readCompoundDocument(
                new com.valroro.o2.xml.ByteArrayReader(data.getBytes(), BinaryIo.countEntries(data)), slot);
        if (file == null) {
            return null;
        }
        DocumentText doc = null;
        IntHolder wordLength = new IntHolder(0);
        byte[] word = file.getBytes(new com.valroro.collect.TextString("\\WordDocument"), wordLength);
        // wIdent, nFib (0xC1 from Word 97 on) and fEncrypted (0x0100) of the FIB's base
        if (word != null && wordLength.getValue() >= 0x9A && readShortAt(word, 0) == 0xA5EC && readShortAt(word, 2) >= 0xC0
                && (readShortAt(word, 0x0A) & 0x0100) == 0) {
            IntHolder tableLength = new IntHolder(0);
            IntHolder dataLength = new IntHolder(0);
            // fWhichTblStm (0x0200) names the table stream
            byte[] table = file.getBytes(new com.valroro.collect.TextString((readShortAt(word, 0x0A) & 0x0200) != 0 ? "\\1Table" : "\\0Table"), tableLength);
            byte[] dataStream = file.getBytes(new com.valroro.collect.TextString("\\Data"), dataLength);
            if (table != null) {
                doc = readDocument(word, wordLength.getValue(), table, tableLength.getValue(), dataStream, dataLength.getValue());
            }
        }
        // the document keeps its file, whose other streams are saved with it
        if (doc != null) {
            doc.bookmarks2 = file;
        } else {
            file.release();
        }
        return doc;
    }

    private static DocumentText readDocument(byte[] word, int wordLength, byte[] table, int tableLength, byte[] dataBytes, int dataLength) {
        // fibRgLw follows fibRgW (csw words at 0x20), fibRgFcLcb follows fibRgLw (cslw ints)
        int lw = 0x22 + readShortAt(word, 0x20) * 2 + 2;
        int pairs = lw + readShortAt(word, lw - 2) * 4 + 2;
        DocumentText doc = new DocumentText();
        SectionInfo counts = doc.bitmap;
        counts.textLength = readIntAt(word, lw + 12);
        counts.footnoteLength = readIntAt(word, lw + 16);
        counts.headerLength = readIntAt(word, lw + 20);
        counts.macroLength = readIntAt(word, lw + 24);
        counts.commentLength = readIntAt(word, lw + 28);
        counts.endnoteLength = readIntAt(word, lw + 32);
        counts.textboxLength = readIntAt(word, lw + 36);
        counts.headerTextboxLength = readIntAt(word, lw + 40);
        com.valroro.o2.xml.ByteArrayReader tableReader = new com.valroro.o2.xml.ByteArrayReader(table, tableLength);
        com.valroro.o2.xml.ByteArrayReader wordReader = new com.valroro.o2.xml.ByteArrayReader(word, wordLength);
        com.valroro.collect.ByteArrayData data = dataBytes == null ? null : new com.valroro.collect.ByteArrayData().copyBytes(dataBytes, dataLength);
        tableReader.seek(readIntAt(word, pairs + CLX * 8));
        boolean ok = doc.cellValues.advance(tableReader) && readText(doc, word)
                && readPages(doc.drawingGroup2, table, readIntAt(word, pairs + PLCFBTECHPX * 8), readIntAt(word, pairs + PLCFBTECHPX * 8 + 4), wordReader, data, false)
                && readPages(doc.cellBlocks, table, readIntAt(word, pairs + PLCFBTEPAPX * 8), readIntAt(word, pairs + PLCFBTEPAPX * 8 + 4), wordReader, data, true);
        if (ok && readIntAt(word, pairs + STTBFFFN * 8 + 4) > 0) {
            tableReader.seek(readIntAt(word, pairs + STTBFFFN * 8));
            ok = doc.cursorState.readEntries(tableReader);
        }
        if (ok && readIntAt(word, pairs + DOP * 8 + 4) > 0) {
            tableReader.seek(readIntAt(word, pairs + DOP * 8));
            doc.lineIndex.readFrom(tableReader, readIntAt(word, pairs + DOP * 8 + 4));
        }
        if (ok && data != null) {
            doc.byteStream = com.valroro.collect.ByteBuilder.create();
            doc.byteStream.appendRange(dataBytes, 0, dataLength);
        }
        tableReader.release();
        wordReader.release();
        if (data != null) {
            data.release();
        }
        if (!ok) {
            doc.release();
            doc = null;
        }
        return doc;
    }

    /** The pieces' text in one buffer: of one-byte characters when every piece is compressed, else of two-byte ones. */
    private static boolean readText(DocumentText doc, byte[] word) {
        FlagHeaderTable pieces = doc.cellValues.flags.table;
        int count = pieces.entryCount();
        boolean wide = false;
        for (int i = 0; i < count; i++) {
            wide = wide || !((FlagHeader) BinaryIo.itemAt2(pieces.entries, i)).buffer.m_flag;
        }
        int chars = count > 0 ? pieces.offsets[count] : 0;
        byte[] text = new byte[chars * (wide ? 2 : 1)];
        for (int i = 0; i < count; i++) {
            TaggedIntRecord fc = ((FlagHeader) BinaryIo.itemAt2(pieces.entries, i)).buffer;
            for (int cp = pieces.offsets[i]; cp < pieces.offsets[i + 1]; cp++) {
                int at = fc.getValue() + (cp - pieces.offsets[i]) * (fc.m_flag ? 1 : 2);
                int ch = fc.m_flag ? word[at] & 0xFF : readShortAt(word, at);
                if (wide) {
                    putShortAt(text, cp * 2, ch);
                } else {
                    text[cp] = (byte) ch;
                }
            }
        }
        doc.buffer = text;
        doc.charCount = chars;
        doc.wideChars = wide;
        return count > 0;
    }

    /** A page table (PlcBteChpx or PlcBtePapx: the pages' first offsets, the end, the page numbers) and its pages. */
    private static boolean readPages(OffsetTable pages, byte[] table, int fc, int lcb, com.valroro.o2.xml.ByteArrayReader word,
            com.valroro.collect.ByteArrayData data, boolean paragraphs) {
        int count = (lcb - 4) / 8;
        pages.offsets = new int[count + 1];
        for (int i = 0; i <= count; i++) {
            pages.offsets[i] = readIntAt(table, fc + i * 4);
        }
        for (int i = 0; i < count; i++) {
            EntryTable page = paragraphs ? new ParagraphRunFactory(pages.offsets[i], pages.offsets[i + 1])
                    : new CellFactory(pages.offsets[i], pages.offsets[i + 1]);
            // the page number's low 22 bits
            word.seek((readIntAt(table, fc + (count + 1) * 4 + i * 4) & 0x3FFFFF) * 512);
            pages.addEntry(page, i);
            if (!page.readTable(word, data)) {
                return false;
            }
        }
        return true;
    }

    /** The .doc file bytes of a document model: its text back at its offset as one piece, its pages, fonts and properties. */
    public static com.valroro.collect.ByteArrayData buildDocument(DocumentText documentModel, com.valroro.o2.xml.ValueSlot slot,
            EmptyFormatRecord options) {
        int base = documentModel.getBaseOffset();
        int width = documentModel.wideChars ? 2 : 1;
        int end = base + documentModel.charCount * width;
        if (base < FIB_SIZE) {
            return null;
        }
        com.valroro.o2.xml.DataBlockWriter word = new com.valroro.o2.xml.DataBlockWriter(10240);
        com.valroro.o2.xml.DataBlockWriter table = new com.valroro.o2.xml.DataBlockWriter(10240);
        int[] fcLcb = new int[93 * 2];
        word.writePadding(base);
        BinaryIo.readFully(word, documentModel.buffer, 0, end - base);
        word.padTo(0, 512);
        int[] charPages = writePages(word, documentModel.drawingGroup2, new CellFactory(base, end), new BoolCellRule(base, end));
        int[] paragraphPages = writePages(word, documentModel.cellBlocks, new ParagraphRunFactory(base, end), new ParagraphRun(base, end));

        fcLcb[STSHF * 2] = table.size();
        writeStyleSheet(table);
        fcLcb[CLX * 2] = table.size();
        for (int i = 0, count = BinaryIo.countOf((ObjectList) documentModel.cellValues.rows); i < count; i++) {
            ((BooleanPropertyHolder) BinaryIo.itemAt2(documentModel.cellValues.rows, i)).matchesOutput(table);
        }
        FlagHeader first = (FlagHeader) BinaryIo.itemAt((ObjectList) documentModel.cellValues.flags.table.entries, 0);
        BinaryIo.writeByte(table, (byte) 2);
        BinaryIo.putInt(table, 16);
        BinaryIo.putInt(table, 0);
        BinaryIo.putInt(table, documentModel.charCount);
        BinaryIo.writeChar2(table, (char) 0);
        BinaryIo.putInt(table, width == 1 ? base * 2 | 0x40000000 : base);
        BinaryIo.writeChar2(table, first != null ? first.mode : (char) 0);
        fcLcb[PLCFBTECHPX * 2] = table.size();
        writePageTable(table, documentModel.drawingGroup2, charPages);
        fcLcb[PLCFBTEPAPX * 2] = table.size();
        writePageTable(table, documentModel.cellBlocks, paragraphPages);
        // the font table (SttbfFfn) is never an extended one; without fonts it names the one the style sheet's font 0 is
        if (BinaryIo.countOf((ObjectList) documentModel.cursorState.entries) == 0) {
            documentModel.addTimesNewRomanFont();
        }
        documentModel.cursorState.wide = false;
        fcLcb[STTBFFFN * 2] = table.size();
        documentModel.cursorState.findEntry(table);
        fcLcb[DOP * 2] = table.size();
        documentModel.lineIndex.writeTo(table);
        // one section over the main text, its properties the defaults (no SEPX: fcSepx -1)
        fcLcb[PLCFSED * 2] = table.size();
        BinaryIo.putInt(table, 0);
        BinaryIo.putInt(table, documentModel.bitmap.textLength);
        BinaryIo.writeChar2(table, (char) 0);
        BinaryIo.putInt(table, -1);
        BinaryIo.writeChar2(table, (char) 0);
        BinaryIo.putInt(table, 0);
        int[] order = { STSHF, CLX, PLCFBTECHPX, PLCFBTEPAPX, STTBFFFN, DOP, PLCFSED };
        for (int i = 0; i < order.length; i++) {
            fcLcb[order[i] * 2 + 1] = (i + 1 < order.length ? fcLcb[order[i + 1] * 2] : table.size()) - fcLcb[order[i] * 2];
        }

        byte[] fib = new byte[FIB_SIZE];
        putShortAt(fib, 0, 0xA5EC);
        putShortAt(fib, 2, 0xC1);
        putShortAt(fib, 6, 0x0409);
        // fWhichTblStm (1Table) and fExtChar
        putShortAt(fib, 0x0A, 0x1200);
        putShortAt(fib, 0x0C, 0xBF);
        putIntAt(fib, 0x18, base);
        putIntAt(fib, 0x1C, end);
        putShortAt(fib, 0x20, 14);
        putShortAt(fib, 0x3E, 22);
        putIntAt(fib, 0x40, word.size());
        SectionInfo counts = documentModel.bitmap;
        int[] lengths = { counts.textLength, counts.footnoteLength, counts.headerLength, counts.macroLength, counts.commentLength,
                counts.endnoteLength, counts.textboxLength, counts.headerTextboxLength };
        for (int i = 0; i < lengths.length; i++) {
            putIntAt(fib, 0x4C + i * 4, lengths[i]);
        }
        putShortAt(fib, 0x98, 93);
        for (int i = 0; i < fcLcb.length; i++) {
            putIntAt(fib, 0x9A + i * 4, fcLcb[i]);
        }
        word.writeInt(0);
        BinaryIo.readFully(word, fib, 0, FIB_SIZE);

        // the streams go into the file the document was read from, or a new one
        com.valroro.o2.xml.ResourceCache file = documentModel.bookmarks2 != null ? documentModel.bookmarks2
                : com.valroro.o2.xml.CfbUtil.newCompoundDocument();
        IntHolder length = new IntHolder(0);
        streamEntry(file, "WordDocument").setData(word.copyBytes(length), length.getValue(), true);
        streamEntry(file, "1Table").setData(table.copyBytes(length), length.getValue(), true);
        if (documentModel.byteStream != null && documentModel.byteStream.getLength() > 0) {
            streamEntry(file, "Data").setData(BinaryIo.copyBytes(documentModel.byteStream.getBytes(), documentModel.byteStream.getLength()),
                    documentModel.byteStream.getLength(), true);
        }
        com.valroro.collect.ByteArrayData result = com.valroro.o2.xml.CfbUtil.extractCompoundDocument(file, slot);
        if (file != documentModel.bookmarks2) {
            file.release();
        }
        word.release();
        table.release();
        return result;
    }

    private static com.valroro.o2.xml.DataEntry streamEntry(com.valroro.o2.xml.ResourceCache file, String name) {
        com.valroro.o2.xml.DataEntry entry = (com.valroro.o2.xml.DataEntry) file.findEntry(new com.valroro.collect.TextString("\\" + name));
        return entry != null ? entry : file.createEntry(new com.valroro.collect.TextString(name));
    }

    /**
     * Writes the pages of a run table at the next 512-byte boundaries and answers their page
     * numbers; a table without pages gets one holding a single run over the whole text (the given
     * empty page and run).
     */
    private static int[] writePages(com.valroro.o2.xml.DataBlockWriter word, OffsetTable pages, EntryTable empty, ConditionSet run) {
        if (pages.entryCount() == 0) {
            BinaryIo.insertItem(empty.table, run, false);
            pages.offsets = new int[] { empty.count, empty.limit };
            pages.addEntry(empty, 0);
        } else {
            empty.release();
            run.release();
        }
        int count = pages.entryCount();
        int[] numbers = new int[count];
        for (int i = 0; i < count; i++) {
            numbers[i] = word.size() / 512;
            ((EntryTable) BinaryIo.itemAt2(pages.entries, i)).writeTable(word);
        }
        return numbers;
    }

    /** A page table: each page's first offset, the last page's end, then the page numbers. */
    private static void writePageTable(com.valroro.o2.xml.DataBlockWriter table, OffsetTable pages, int[] numbers) {
        for (int i = 0; i < numbers.length; i++) {
            BinaryIo.putInt(table, ((EntryTable) BinaryIo.itemAt2(pages.entries, i)).count);
        }
        BinaryIo.putInt(table, ((EntryTable) BinaryIo.itemAt2(pages.entries, numbers.length - 1)).limit);
        for (int i = 0; i < numbers.length; i++) {
            BinaryIo.putInt(table, numbers[i]);
        }
    }

    /**
     * The style sheet (STSH): its header (STSHI, 18 bytes) and the fifteen fixed style slots, of
     * which only the one the runs' style index 0 names is written, Normal: a paragraph style (sti 0,
     * no base) with an empty paragraph and character part.
     */
    private static void writeStyleSheet(com.valroro.o2.xml.DataBlockWriter table) {
        int[] sheet = { 18, 15, 10, 0, 0x5B, 15, 0, 0, 0, 0,
                32, 0, 0xFFF << 4 | 1, 2, 0, 0, 6, 'N', 'o', 'r', 'm', 'a', 'l', 0, 2, 0, 0 };
        for (int i = 0; i < sheet.length; i++) {
            BinaryIo.writeShort(table, (short) sheet[i]);
        }
        table.writePadding(14 * 2);
    }

    /**
     * The properties of the first paragraph of the context's range: its paragraph run's properties
     * parsed into a new packet state, which packetState holds. The table properties a .docx table
     * carries (its w:tblPr) have no counterpart in the binary runs, so none is answered.
     */
    public static TableProperties resolveProperty(DocumentText documentModel, com.valroro.o2.xml.RecordRef packetState,
            LayoutContext context) {
        PacketState state = new PacketState();
        ConditionSet run = documentModel.findSection(context.offset, null, null);
        if (run != null) {
            state.parseRecords(run.criteria);
        }
        packetState.setRecord(state);
        return null;
    }
}
