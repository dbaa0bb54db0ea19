/*
 * Keeps a list of CellRecord2 entries sorted by key (getSecondChar) alongside one
 * ShapePropertiesAtom, ranges. The atom records the first char shared with all entries, the lowest
 * key, one past the highest key, and other settings. insertEntry keeps the sort order that
 * getEntry's early exit relies on, shiftRange renumbers keys and refreshes the bounds, and
 * writeRanges and writeEntries serialize the atom and the entries. ranges stays null until
 * parseRanges, ensureRanges or setRangeChar creates it, and methods that do not create it expect
 * it to exist.
 */
package com.valroro.o2.formula;

import com.valroro.collect.CharHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants.TriState;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class FormatTable extends RefCounted {
    public FormatTable() {
        entries = BinaryIo.createCleared();
        ranges = null;
    }

    @Override
    public void onDealloc() {
        BinaryIo.clearAll(entries);
        if (entries != null) {
            entries.release();
            entries = null;
        }
        if (ranges != null) {
            ranges.release();
            ranges = null;
        }
    }

    public void addRangeValue(short delta, TriState value) {
        ensureRanges();
        ranges.setCharD((char) delta);
        // An invalid TriState leaves the locked setting as it was; only char D is updated in every
        // case.
        if (value != TriState._invalid_bool) {
            ranges.setLocked(value == TriState._true);
        }
    }

    public void addRangeChar(char value) {
        // Unlike its siblings this does not call ensureRanges, so ranges must already exist.
        ranges.setCharH(value);
        ranges.setFlag(128, true);
    }

    public void addRangeFlag(boolean flag) {
        ensureRanges();
        ranges.setFlag(32, flag);
    }

    public char firstChar() {
        return ranges.getCharA();
    }

    public char lastChar() {
        return ranges.getCharD();
    }

    public boolean getBounds(CharHolder minHolder, CharHolder maxHolder) {
        // Char C is one past the highest key, so C greater than B means a key was recorded; for
        // example, B 5 and C 10 report 5 through 9. Both zero, as shiftRange sets on an empty
        // table, reports false and leaves the holders untouched.
        boolean valid = ranges.getCharC() > ranges.getCharB();
        if (valid) {
            if (minHolder != null) {
                minHolder.setValue(ranges.getCharB());
            }
            if (maxHolder != null) {
                maxHolder.setValue((char) (ranges.getCharC() - 1));
            }
        }
        return valid;
    }

    public boolean parseRanges(FormatChar options, LittleEndianReader reader, int length) {
        ranges = new ShapePropertiesAtom();
        return ranges.parseBytes(options, reader, length);
    }

    public boolean writeRanges(FormatChar options, PaddingWriter writer) {
        // Written under record id 0x0208 with its own header.
        return ranges.matchPrefix((char) 0x0208, options, writer);
    }

    public boolean writeEntries(Worksheet sheet, FormatChar options, PaddingWriter writer) {
        int count = BinaryIo.countOf(entries);
        boolean ok = true;
        int index = 0;
        // Stops at the first entry that fails to write.
        while (ok && index < count) {
            CellRecord2 entry = (CellRecord2) BinaryIo.itemAt2(entries, index);
            ok = entry.writeValue(sheet, options, writer);
            index = index + 1;
        }
        return ok;
    }

    public CellRecord2 getEntry(char target) {
        int count = BinaryIo.countOf(entries);
        int index = 0;
        while (index < count) {
            CellRecord2 entry = (CellRecord2) BinaryIo.itemAt2(entries, index);
            char currentKey = entry.getSecondChar();
            if (currentKey == target) {
                return entry;
            }
            // Entries are sorted by key, so passing the target ends the search.
            if (currentKey > target) {
                return null;
            }
            index = index + 1;
        }
        return null;
    }

    public ShapePropertiesAtom getRanges() {
        return ranges;
    }

    public void setRangeChar(char value) {
        if (ranges == null) {
            ranges = new ShapePropertiesAtom();
        }
        ranges.setCharA(value);
        // The new first char is also pushed to every existing entry so they agree with the atom.
        int count = BinaryIo.countOf(entries);
        int index = 0;
        while (index < count) {
            CellRecord2 entry = (CellRecord2) BinaryIo.itemAt2(entries, index);
            entry.setFirstChar(value);
            index = index + 1;
        }
    }

    public void shiftRange(char start, short delta) {
        if (BinaryIo.isEmpty(entries)) {
            ranges.setCharB((char) 0);
            ranges.setCharC((char) 0);
        } else {
            int minValue = 0xFFFF;
            int maxValue = 0;
            int count = BinaryIo.countOf(entries);
            int index = 0;
            while (index < count) {
                CellRecord2 entryA = (CellRecord2) BinaryIo.itemAt2(entries, index);
                char currentValue = entryA.getSecondChar();
                // Only keys at or above start move, but the bounds are recomputed over all keys.
                // Example: keys 3 and 7 with start 5 and delta 2 become 3 and 9, giving B 3 and C
                // 10. Shifted keys are narrowed to char, so they wrap past 0xFFFF or below 0.
                if (currentValue >= start) {
                    currentValue = (char) (currentValue + delta);
                    entryA.setSecondChar(currentValue);
                }
                if (currentValue < minValue) {
                    minValue = currentValue;
                }
                if (currentValue > maxValue) {
                    maxValue = currentValue;
                }
                index = index + 1;
            }
            ranges.setCharB((char) minValue);
            ranges.setCharC((char) (maxValue + 1));
        }
    }

    public void removeRange(char start, char length) {
        // Walks backward so removals do not skip entries; the window runs from start up to but not
        // including start + length, summed as an int so it does not wrap.
        int index = BinaryIo.sizeOf(entries) - 1;
        while (index >= 0) {
            CellRecord2 entryA = (CellRecord2) BinaryIo.itemAt2(entries, index);
            char currentValue = entryA.getSecondChar();
            if (start <= currentValue && currentValue < start + length) {
                BinaryIo.removeAt(entries, index, true);
            }
            index = index - 1;
        }
    }

    public CellRecord2 findEntry(int chars) {
        int count = BinaryIo.countOf(entries);
        int index = 0;
        CellRecord2 match = null;
        while (index < count) {
            CellRecord2 entry = (CellRecord2) BinaryIo.itemAt2(entries, index);
            if (entry.getSecondChar() == chars) {
                // The matching entry is taken out of the list and handed to the caller.
                match = (CellRecord2) BinaryIo.removeAt(entries, index, false);
                break;
            }
            index = index + 1;
        }
        return match;
    }

    // Keeps entries sorted by key; an entry with an existing key takes that entry's slot.
    public void insertEntry(CellRecord2 entry) {
        char keyValue = entry.getSecondChar();
        int count = BinaryIo.countOf(entries);
        boolean match = false;
        int index = 0;
        int position = -1;
        while (index < count) {
            CellRecord2 entryA = (CellRecord2) BinaryIo.itemAt2(entries, index);
            char currentKey = entryA.getSecondChar();
            // Example: with keys 2, 5 and 9, a new key 6 goes before 9 and a new 5 takes the old
            // 5's slot. A key above 9 leaves position at -1 and is appended.
            if (currentKey >= keyValue) {
                match = (currentKey == keyValue);
                position = index;
                break;
            }
            index = index + 1;
        }
        if (position == -1) {
            BinaryIo.insertItem(entries, entry, false);
        } else if (match) {
            BinaryIo.insertItemAt(entries, entry, position);
            if (entry != null) {
                // In the replacing case, one reference on the passed entry is released after
                // insertItemAt.
                entry.release();
            }
        } else {
            BinaryIo.insertItem(entries, entry, position, false);
        }
    }

    public void ensureRanges() {
        if (ranges == null) {
            ranges = new ShapePropertiesAtom();
            // A newly created atom here gets D = 0x012C, unlike the ones created in parseRanges
            // and setRangeChar.
            ranges.setCharD((char) 0x012C);
        }
    }

    public ObjectList getEntries() {
        return entries;
    }

    public ShapePropertiesAtom ranges = null;
    public ObjectVector entries = null;
}
