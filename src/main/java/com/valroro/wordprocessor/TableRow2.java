/*
 * Holds one table row as an ordered list of entries, each wrapping a cell, together with the row's
 * format and a resolved size. Entries can be appended, appended with a rectangle, or inserted at
 * an index. A border style can be pushed to every cell, and the row can report whether any cell's
 * format has a background.
 */
package com.valroro.wordprocessor;

import com.valroro.o2.formula.BorderPair;
import com.valroro.o2.formula.TableRow3;
import com.valroro.o2.formula.TimedCell;
import com.valroro.utils.DrawUtils;
import com.valroro.iphone.FloatRect;
import com.valroro.iphone.ActivationPolicyHandler;

import java.util.ArrayList;

public class TableRow2 {

    public ArrayList<TabStopEntry> items = new ArrayList<TabStopEntry>();

    public TableRow3 pageFormat;
    /**
     * Set only by resolveWidth; the selection overlay scales it as the row's height.
     */
    public float resolvedWidth;


    public void reset2() {

    }

    /**
     * Starts from the hint, and changes it only when the format reports an exact height, which is
     * converted from inches to points. An at-least format then replaces the hint outright;
     * otherwise the larger of the hint and the converted height wins. Example: a hint of 50 and a
     * converted 36 gives 36 on the first path and 50 on the second.
     */
    public float resolveWidth(float widthHint) {
        resolvedWidth = widthHint;
        if (pageFormat.isHeightExact()) {
            float minimumHeight = ActivationPolicyHandler.inchesToPoints((float) pageFormat.getHeight2());
            if (pageFormat.isHeightAtLeast()) {
                resolvedWidth = minimumHeight;
            } else {
                resolvedWidth = ActivationPolicyHandler.maxOf(resolvedWidth, minimumHeight);
            }
        }

        return resolvedWidth;
    }

    public TabStopEntry addItem(TimedCell cell) {
        TabStopEntry item = new TabStopEntry();
        item.tabStop = cell;
        items.add(item);

        return item;
    }

    /**
     * Builds a new list instead of shifting in place. An index past the end appends, and zero or a
     * negative index puts the entry first. The field is then replaced, so a list obtained earlier
     * from getItems() no longer reflects this row.
     */
    public TabStopEntry insertItem(TimedCell cell, int indexOf) {
        TabStopEntry item = new TabStopEntry();
        item.tabStop = cell;

        ArrayList<TabStopEntry> items = new ArrayList<TabStopEntry>();
        int index = 0;
        while (index < indexOf && index < this.items.size()) {
            items.add(this.items.get(index));
            index++;
        }

        items.add(item);

        while (index < this.items.size()) {
            items.add(this.items.get(index));
            index++;
        }

        this.items = items;

        return item;
    }

    public TabStopEntry addItemWithSpec(TimedCell cell, FloatRect spec) {
        TabStopEntry item = new TabStopEntry(cell, spec);
        items.add(item);
        return item;
    }

    public void applyStyle(BorderPair styleId) {

        int count = items.size();
        for (int i = 0; i < count; ++i) {
            TabStopEntry entry = items.get(i);
            DrawUtils.applyBorder(entry.tabStop, styleId);
        }
    }

    /**
     * Stops at the first cell whose format has a background; an empty row yields false.
     */
    public boolean hasMatchingItem() {
        int count = items.size();
        boolean bHasMatchingItem = false;
        for (int i = 0; i < count; ++i) {
            TabStopEntry entry = items.get(i);
            bHasMatchingItem = DrawUtils.hasBackground(entry.tabStop.getFormat());
            if (bHasMatchingItem)
                break;
        }
        return bHasMatchingItem;
    }

    /**
     * Requires at least one item: on an empty row get(-1) throws IndexOutOfBoundsException.
     */
    public BorderPair lastItemContent() {
        int lastIndex = items.size() - 1;
        TabStopEntry entry = items.get(lastIndex);

        return entry.tabStop.getFormat();
    }

    public ArrayList<TabStopEntry> getItems() {
        return items;
    }

}
