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

    /* ---- A formatted run list as one piece stream (DocumentText.shiftRange, moveShapeRange). ---- */

    /**
     * All runs of the pages of list (EntryTables), in order, as one list holding them; each run's
     * entrySize bytes of page data go into bytes (length of them used), in the same order. dirty
     * is set when a page is.
     */
    public static ObjectVector buildPieceStream(com.valroro.collect.RefCounted document, OffsetTable list,
            com.valroro.collect.BooleanHolder dirty, IntHolder entrySize, ByteArrayHolder bytes, IntHolder length) {
        ObjectVector runs = BinaryIo.getSettings();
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
            ObjectVector table = BinaryIo.getSettings();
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
     * The binary (.doc) document reader and writer. The tree holds neither (no reader of the
     * compound file's WordDocument and table streams, no writer of them), so a .doc file reads as
     * no document and a document saves as no .doc data; DocumentBuilder's callers report both as
     * failures.
     */

    /** The document model parsed from a .doc file's bytes; none, as no .doc reader stands here. */
    public static DocumentText parseDocument(com.valroro.collect.ByteArrayData data, com.valroro.o2.xml.ValueSlot slot,
            PropertyApplier applier, EmptyFormatRecord options) {
        return null;
    }

    /** The .doc file bytes of a document model; none, as no .doc writer stands here. */
    public static com.valroro.collect.ByteArrayData buildDocument(DocumentText documentModel, com.valroro.o2.xml.ValueSlot slot,
            EmptyFormatRecord options) {
        return null;
    }

    /** The table properties of the text's first paragraph; none without parsed records. */
    public static TableProperties resolveProperty(DocumentText documentModel, com.valroro.o2.xml.RecordRef packetState,
            LayoutContext context) {
        return null;
    }
}
