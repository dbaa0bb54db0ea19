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
}
