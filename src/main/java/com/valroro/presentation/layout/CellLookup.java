package com.valroro.presentation.layout;

import com.valroro.o2.formula.LayoutNode4;
import com.valroro.o2.formula.ShapeGroup;
import com.valroro.o2.formula.ShapeGroup4;
import com.valroro.o2.formula.TextBody4;

/**
 * Lookup of items across the groups of a text body
 */
public final class CellLookup
{
    /* Item at a running index over all groups
     */
    public static LayoutNode4 findAt(TextBody4 source, int requestIndex) {
        // Walks groups from index 0, so a negative index returns null, and an index at or past the
        // total reads a group index past the end.
        LayoutNode4 value                   = null;     //Result
        int dispenser                       = 0;        //Items counted so far
        ShapeGroup group                    = null;     //Current group
        int idx                             = 0;        //Group index

        //Advance to the group holding the index
        while (requestIndex >= dispenser ) {
            group                           = source.groupAtIndex(idx);
            dispenser                      += group.countPlaceholderChildren();
            idx++;
        } /*while*/

        if(group != null) {
            //Items in the group
            final int modulo                = group.countPlaceholderChildren();
            //Items from the index to the end of the group
            final int elements              = dispenser - requestIndex;
            //Index within the group
            int itemIndex                   = modulo - elements;

            // Example: groups of 3 and 4 and index 5 give dispenser 7, elements 2 and item 4 - 2 =
            // 2 in the second group.
            value                           = group.getShape(itemIndex);
        } /*if*/

        return value;
    } /*findAt()*/
    /* First item of the body
     */
    public static LayoutNode4 findFirst(TextBody4 source) {
        // Null when the first groups hold no items and the walk finds none.
        return findAt(source, 0);
    } /*findFirst()*/

    /* Value of an item, obtained by inserting it at the front and removing it again
     */
    public static ShapeGroup4 readValue(LayoutNode4 cell, TextBody4 parent) {
        // The value is what addItem returns for the cell inserted at position 0; removing position
        // 0 then takes it out again.
        ShapeGroup4 result          = null;                    //return-value

        //Document state
        final boolean isDirty       = parent.isDirty();       //Document is dirty?

        //Insert at the front, then remove again
        result                      = parent.addItem(0, cell);
        // Must follow addItem so the body keeps its item count; the two calls are always paired.
        parent.removeItem(0);

        //Restore original
        if (!isDirty) parent.reset(true);

        // The dirty flag is only reset when the body was clean before; a dirty body stays dirty.
        return result;
    } /*readValue()*/
} /*class*/
