/*
 * Keeps TabStop objects in items, ordered by position, with bit 32 of the inherited flags marking
 * that the list exists. ensureItems creates the list and sets that bit, and activeCount,
 * getActiveEntry and copyTo ignore items while the bit is clear. Deleted stops stay in the list as
 * markers: getSize and writeTo count and serialize them, but the active-entry methods and sameAs
 * skip them. insertSorted keeps the ordering for most additions, while readFrom and mergeFrom
 * insert directly.
 */
package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;

public class TabStopList2 extends NestedTokenPtg
{
    /**
     * Null until ensureItems, readFrom or mergeFrom creates it.
     */
    public ObjectVector items;

    public TabStopList2(RefCounted operand)
    {
        super(operand);
        items = null;
    }

    /**
     * Builds a new list under parent by comparing left with right; left must be non-null and right
     * may be null. If right is empty, the result gets copies of all left stops, and if left is
     * empty it shares the live right stops. Otherwise it keeps the left stops that differ from
     * right and adds deletion markers for live right positions that left lacks.
     */
    public static TabStopList2 merge(TabStopList2 left, TabStopList2 right, RefCounted parent)
    {
        TabStopList2 result = new TabStopList2(parent);
        int leftCount = BinaryIo.countOf(left.items);
        int rightCount;
        if ((right != null ? BinaryIo.countOf(right.items) : 0) == 0)
        {
            if (leftCount > 0)
            {
                result.addAll(left);
            }
        }
        else if (leftCount == 0)
        {
            rightCount = BinaryIo.countOf(right.items);
            for (int index = 0; index < rightCount; ++index)
            {
                TabStop sourceStop = (TabStop)BinaryIo.itemAt(right.items, index);
                if (sourceStop.deleted == false)
                {
                    // The stop is shared with right, not copied; retain adds the reference that
                    // the result holds.
                    TabStop copy = sourceStop;
                    if (copy != null)
                    {
                        copy.retain();
                    }

                    result.insertSorted(copy);
                }
            }
        }
        else
        {
            // Example: left is {1.0 live, 2.0 deleted} and right is {1.0 identical live stop, 2.0
            // live, 3.0 live}. 1.0 is skipped as identical, 2.0's deletion is kept because right
            // has a live stop there, and 3.0 gets a new deleted marker, giving {2.0 deleted, 3.0
            // deleted}.
            leftCount = BinaryIo.countOf(left.items);
            for (int index = 0; index < leftCount; ++index)
            {
                TabStop sourceStop = (TabStop)BinaryIo.itemAt(left.items, index);
                TabStop rightStop = right.findByValue(sourceStop.getPosition());
                TabStop copy;
                if (!sourceStop.deleted)
                {
                    if (rightStop != null && sourceStop.sameAs(rightStop))
                    {
                        continue;
                    }

                    copy = sourceStop;
                    if (copy != null)
                    {
                        copy.retain();
                    }

                    result.insertSorted(copy);
                }
                else if (rightStop != null && !rightStop.deleted)
                {
                    copy = sourceStop;
                    if (copy != null)
                    {
                        copy.retain();
                    }

                    result.insertSorted(copy);
                }
            }

            rightCount = BinaryIo.countOf(right.items);
            for (int index = 0; index < rightCount; ++index)
            {
                TabStop rightStop = (TabStop)BinaryIo.itemAt(right.items, index);
                if (rightStop.deleted == false && left.findByValue(rightStop.getPosition()) == null)
                {
                    // addValue(double) creates a stop with deleted set, so this records that the
                    // position is absent from left.
                    result.addValue(rightStop.getPosition());
                }
            }
        }

        return result;
    }

    /**
     * Counts only stops whose deleted is false, and returns 0 when bit 32 is clear even if items
     * holds stops.
     */
    public int activeCount()
    {
        int count = 0;
        if ((flags & 32) != 0)
        {
            int size = BinaryIo.countOf(items);
            for (int index = 0; index < size; ++index)
            {
                if (((TabStop)BinaryIo.itemAt(items, index)).deleted == false)
                {
                    ++count;
                }
            }
        }

        return count;
    }

    @Override
    public int getSize(DocumentState document)
    {
        // The extra 2 bytes are the stop count that writeTo emits. Every stop, deleted ones
        // included, adds its 13 bytes.
        int size = super.getSize(document) + 2;
        int size0 = BinaryIo.countOf(items);

        for (int index = 0; index < size0; ++index)
        {
            size += ((TabStop)BinaryIo.itemAt(items, index)).sizeInBytes(document);
        }

        return size;
    }

    public TabStop addValue(double position)
    {
        // Passing true marks the new stop deleted, so it records a removed position with the
        // default alignment and leader.
        TabStop stop = new TabStop(true);
        stop.setPosition(position);
        insertSorted(stop);
        return stop;
    }

    public TabStop addValue(double position,
                            PresentationTypes.TabStopType alignment,
                            PresentationTypes.TabLeader leader)
    {
        // Creates a live stop; insertSorted replaces any stop already at this position.
        TabStop stop = new TabStop(false);
        stop.setPosition(position);
        stop.setAlignment(alignment);
        stop.setLeader(leader);
        insertSorted(stop);
        return stop;
    }

    /**
     * targetIndex counts only live stops: for [live a, deleted b, live c], index 1 returns c.
     * Returns null when bit 32 is clear or no such stop exists.
     */
    public TabStop getActiveEntry(int targetIndex)
    {
        if ((flags & 32) != 0)
        {
            int count = 0;
            int size = BinaryIo.countOf(items);
            for (int index = 0; index < size; ++index)
            {
                TabStop stop = (TabStop)BinaryIo.itemAt(items, index);
                if (stop.deleted == false)
                {
                    int current = count;
                    ++count;
                    if (current == targetIndex)
                    {
                        return stop;
                    }
                }
            }
        }

        return null;
    }

    public void setValue(int index,
                         double position,
                         PresentationTypes.TabStopType alignment,
                         PresentationTypes.TabLeader leader)
    {
        // index must name a live stop; otherwise stop is null and the first setter throws a
        // NullPointerException.
        TabStop stop = getActiveEntry(index);
        // The stop is taken out before its position changes, so that insertSorted places it by its
        // new position instead of finding it at its old one.
        BinaryIo.removeChild(items, stop, false);
        stop.setPosition(position);
        stop.setAlignment(alignment);
        stop.setLeader(leader);
        insertSorted(stop);
    }

    @Override
    public void copyTo(NestedTokenPtg target)
    {
        super.copyTo(target);
        // target must be a TabStopList2. Its items are emptied and refilled with separate copies
        // in this list's order, which is already sorted.
        if ((flags & 32) != 0)
        {
            TabStopList2 derivedTarget = (TabStopList2)target;
            ObjectVector targetItems = derivedTarget.ensureItems();
            BinaryIo.clearAll(targetItems);

            int size = BinaryIo.countOf(items);
            for (int index = 0; index < size; ++index)
            {
                TabStop copy = ((TabStop)BinaryIo.itemAt(items, index)).copy();
                BinaryIo.insertItem(targetItems, copy, false);
            }
        }
    }

    public void addAll(TabStopList2 other)
    {
        int count = BinaryIo.countOf(other.items);
        for (int index = 0; index < count; ++index)
        {
            // Each stop is copied, and a copy at a position already present replaces the existing
            // stop.
            TabStop copy = ((TabStop)BinaryIo.itemAt(other.items, index)).copy();
            insertSorted(copy);
        }
    }

    // Keeps the list ordered by position; a stop at an existing position replaces it.
    public void insertSorted(TabStop newStop)
    {
        // A linear scan in which insertionIndex stays equal to index; it ends at the first stop
        // with an equal or larger position. With positions [1, 3, 5], inserting 3 removes the old
        // 3 and puts the new one at index 1, inserting 4 lands at index 2, and inserting 6 is
        // appended at index 3.
        int insertionIndex = 0;
        ObjectVector list = ensureItems();
        int size = BinaryIo.countOf(list);
        for (int index = 0; index < size; ++index)
        {
            TabStop existingStop = (TabStop)BinaryIo.itemAt(list, index);
            if (existingStop.position == newStop.position)
            {
                BinaryIo.removeAt(list, insertionIndex, true);
                break;
            }

            if (existingStop.position > newStop.position)
            {
                break;
            }

            ++insertionIndex;
        }

        BinaryIo.insertItem(list, newStop, insertionIndex, false);
    }

    @Override
    public void readFrom(byte[] bytes, IntHolder cursor, DocumentState document)
    {
        super.readFrom(bytes, cursor, document);
        // The stop count is a little-endian 16-bit value, followed by that many 13-byte stops.
        char count = (char)((bytes[cursor.getValue()] & 255) + ((bytes[cursor.getValue() + 1] & 255) << 8));

        if (cursor != null)
        {
            cursor.setValue(cursor.getValue() + 2);
        }

        if (count > 0)
        {
            // Stops are appended in stream order, without sorting and without replacing
            // duplicates.
            items = items != null ? items : new ObjectVector();
            for (int index = 0; index < count; ++index)
            {
                TabStop stop = new TabStop(false);
                stop.readFrom(bytes, cursor, document);
                BinaryIo.insertItem(items, stop, false);
            }
        }
    }

    @Override
    public NestedTokenPtg getNested()
    {
        // Builds a new list with the same operand and fills it through copyTo, so its stops are
        // separate copies.
        TabStopList2 copy = new TabStopList2(operand);
        copyTo(copy);
        return copy;
    }

    public ObjectVector getItems()
    {
        return items;
    }

    public void removeValue(double position)
    {
        // Matches the position exactly with ==, and does nothing when no stop has it.
        int index = indexOfValue(position);
        if (index != -1)
        {
            removeAt(index);
        }
    }

    public void removeAt(int index)
    {
        // Because it goes through ensureItems, a null items becomes an empty list and bit 32 is
        // set.
        BinaryIo.removeAt(ensureItems(), index, true);
    }

    public void replaceWith(TabStopList2 other)
    {
        // The stops of other are copied in, not shared; a null other leaves this list empty.
        BinaryIo.clearAll(items);
        if (other != null)
        {
            addAll(other);
        }
    }

    @Override
    public void writeTo(byte[] bytes, IntHolder cursor, DocumentState document)
    {
        super.writeTo(bytes, cursor, document);
        // The count includes deleted stops, which matches getSize, and the 16-bit count is written
        // low byte first.
        char count = (char)BinaryIo.countOf(items);

        bytes[cursor.getValue()] = (byte)(count & 255);
        bytes[cursor.getValue() + 1] = (byte)((count & 65280) >>> 8);

        if (cursor != null)
        {
            cursor.setValue(cursor.getValue() + 2);
        }

        int size = BinaryIo.countOf(items);
        for (int index = 0; index < size; ++index)
        {
            ((TabStop)BinaryIo.itemAt(items, index)).writeTo(bytes, cursor, document);
        }
    }

    public int indexOfValue(double position)
    {
        // Returns the index of the first stop whose position equals the argument exactly, or -1
        // when there is none or items is null.
        if (items != null)
        {
            int size = BinaryIo.countOf(items);
            for (int index = 0; index < size; ++index)
            {
                TabStop stop = (TabStop)BinaryIo.itemAt(items, index);
                if (stop.position == position)
                {
                    return index;
                }
            }
        }

        return -1;
    }

    public boolean sameAs(TabStopList2 other)
    {
        // other must be non-null. Two null lists are equal, and a null list never equals a
        // non-null one. Otherwise deleted stops are ignored, so [live 1.0, deleted 2.0] equals
        // [live 1.0].
        boolean isSame = true;
        boolean leftEmpty = items == null;
        ObjectVector otherItems = other.items;
        boolean rightEmpty = otherItems == null;
        if (leftEmpty == rightEmpty)
        {
            if (items != null)
            {
                // Sizes and entries are both compared as active ones.
                int size = activeCount();

                if (size != other.activeCount())
                {
                    isSame = false;
                }

                for (int index = 0; isSame && index < size; ++index)
                {
                    isSame = getActiveEntry(index).sameAs(other.getActiveEntry(index));
                }
            }
        }
        else
        {
            isSame = false;
        }

        return isSame;
    }

    public ObjectVector ensureItems()
    {
        if (items == null)
        {
            // Bit 32 signals that items exists; activeCount, getActiveEntry and copyTo test it.
            flags |= 32;
            items = BinaryIo.createCleared();
        }

        return items;
    }

    /**
     * The same exact-match scan as indexOfValue, but it returns the stop itself, or null.
     */
    public TabStop findByValue(double position)
    {
        if (items != null)
        {
            int size = BinaryIo.countOf(items);
            for (int index = 0; index < size; ++index)
            {
                TabStop stop = (TabStop)BinaryIo.itemAt(items, index);
                if (stop.position == position)
                {
                    return stop;
                }
            }
        }

        return null;
    }

    // Walks both position-ordered lists together and inserts the source stops
    // whose positions are not yet present in this list.
    public void mergeFrom(TabStopList2 source)
    {
        // ownCount is taken before any insertion and is raised with each mid-list insert, so it
        // tracks the list size.
        int ownCount = BinaryIo.countOf(items);
        int sourceCount = BinaryIo.countOf(source.items);

        if (sourceCount > 0)
        {
            if (items == null)
            {
                flags |= 32;
                items = BinaryIo.createCleared();
            }

            TabStop ownStop = null;
            if (ownCount > 0)
            {
                ownStop = (TabStop)BinaryIo.itemAt(items, 0);
            }

            TabStop sourceStop = null;
            if (sourceCount > 0)
            {
                sourceStop = (TabStop)BinaryIo.itemAt(source.items, 0);
            }

            int ownIndex = 0;
            int sourceIndex = 0;
            while (sourceStop != null)
            {
                boolean advanceOwn;
                boolean advanceSource;

                if (ownStop == null)
                {
                    // Past the end of this list, the remaining source stops are appended in order.
                    // Source stops are inserted by reference, not copied.
                    BinaryIo.insertItem(items, sourceStop, true);
                    advanceOwn = false;
                    advanceSource = true;
                }
                else if (sourceStop == null)
                {
                    BinaryIo.insertItem(items, ownStop, true);
                    advanceOwn = true;
                    advanceSource = false;
                }
                else if (ownStop.getPosition() == sourceStop.getPosition())
                {
                    // At equal positions this list's stop is kept and the source stop is dropped.
                    advanceOwn = true;
                    advanceSource = true;
                }
                else if (ownStop.getPosition() < sourceStop.getPosition())
                {
                    advanceOwn = true;
                    advanceSource = false;
                }
                else
                {
                    // The source stop goes in front of ownStop. Treating it as the current own
                    // stop and advancing both leaves ownIndex on the old ownStop, which is now one
                    // slot further right. With own [1, 4] and source [2, 4, 6], 2 goes in at index
                    // 1, 4 is skipped as present and 6 is appended, giving [1, 2, 4, 6].
                    BinaryIo.insertItem(items, sourceStop, ownIndex, true);
                    ownStop = sourceStop;
                    advanceOwn = true;
                    advanceSource = true;
                    ++ownCount;
                }

                if (advanceOwn)
                {
                    ++ownIndex;
                    if (ownIndex < ownCount)
                    {
                        ownStop = (TabStop)BinaryIo.itemAt(items, ownIndex);
                    }
                    else
                    {
                        ownStop = null;
                    }
                }

                if (advanceSource)
                {
                    ++sourceIndex;
                    if (sourceIndex < sourceCount)
                    {
                        sourceStop = (TabStop)BinaryIo.itemAt(source.items, sourceIndex);
                    }
                    else
                    {
                        sourceStop = null;
                    }
                }
            }
        }
    }

    public void clear()
    {
        // Removes stops from the front through removeAt until the list is empty; bit 32 stays set.
        while (BinaryIo.countOf(items) > 0)
        {
            removeAt(0);
        }
    }

    @Override
    public void onDealloc()
    {
        BinaryIo.clearAll(items);
        if (items != null)
        {
            items.release();
            items = null;
        }
    }
}
