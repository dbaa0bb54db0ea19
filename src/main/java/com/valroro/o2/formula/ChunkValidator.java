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
     * Makes a run of a formatted page start at pos and returns it. The run covering pos (from
     * rowIndex up to colIndex) is split there: it keeps the part before pos, and a new run after it
     * takes the rest with copies of its properties and of its entrySize bytes of per-run data (held
     * in data, of length bytes). A run already starting at pos is returned as it is. With no run
     * covering pos, trim appends a new empty run (pos to pos, no properties, zeroed bytes);
     * without trim the result is null.
     */
    public static ConditionSet splitRun(ObjectVector runs, ByteArrayHolder data, IntHolder length, int entrySize,
            int pos, boolean trim) {
        int count = BinaryIo.countOf((ObjectList) runs);
        int index = -1;
        for (int i = 0; i < count; i++) {
            ConditionSet run = (ConditionSet) BinaryIo.itemAt2(runs, i);
            if (run.rowIndex == pos) {
                return run;
            }
            if (run.rowIndex < pos && pos < run.colIndex) {
                index = i;
                break;
            }
        }
        if (index < 0 && !trim) {
            return null;
        }
        ConditionSet result;
        int insertAt;
        if (index < 0) {
            result = new ConditionSet(pos, pos);
            insertAt = count;
        } else {
            ConditionSet split = (ConditionSet) BinaryIo.itemAt2(runs, index);
            result = new ConditionSet(pos, split.colIndex);
            split.copyTo(result);
            split.colIndex = pos;
            insertAt = index + 1;
        }
        BinaryIo.insertItem(runs, result, insertAt, false);
        if (entrySize > 0) {
            byte[] old = data.getBytes();
            byte[] bytes = new byte[entrySize * (count + 1)];
            if (old != null) {
                System.arraycopy(old, 0, bytes, 0, Math.min(old.length, entrySize * insertAt));
                if (insertAt < count && old.length > entrySize * insertAt) {
                    System.arraycopy(old, entrySize * insertAt, bytes, entrySize * (insertAt + 1),
                            Math.min(old.length - entrySize * insertAt, entrySize * (count - insertAt)));
                }
                if (index >= 0 && old.length >= entrySize * (index + 1)) {
                    System.arraycopy(old, entrySize * index, bytes, entrySize * insertAt, entrySize);
                }
            }
            data.setBytes(bytes);
            length.setValue(entrySize * (count + 1));
        }
        return result;
    }
}
