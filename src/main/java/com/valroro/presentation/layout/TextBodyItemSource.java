/*
 * Builds and caches the items of one text body. The total count is summed once over each group's
 * placeholder children. Each running index from zero up to that total is then resolved through
 * CellLookup into an Item holding the node's value and name. Both the count and the list are
 * computed on first use and reused afterwards.
 */
package com.valroro.presentation.layout;

import android.content.Context;

import com.valroro.collect.TextString;
import com.valroro.o2.formula.LayoutNode4;
import com.valroro.o2.formula.ShapeGroup;
import com.valroro.o2.formula.TextBody4;

import java.util.ArrayList;
import java.util.List;

public final class TextBodyItemSource extends ItemSource
{
    private List<Item>         items;           //Item storage
    private int                cachedCount=-1;  //Items in all groups, -1 until computed
    private final TextBody4    source;          //Item source body


    public TextBodyItemSource(TextBody4 source) {
        this.source = source;
    }

    /**
     * When CellLookup finds no node at index i, this returns null, and loadItems still adds that
     * null to the list. A null name becomes empty text.
     */
    private Item createItem(TextBody4 parent, int i) {
        final LayoutNode4 cellValue = CellLookup.findAt(parent, i);
        Item item = null;

        if (cellValue != null) {
            final TextString cellText= cellValue.getName();
            item                     = new Item(i, 
                                                CellLookup.readValue(cellValue,parent),
                                                ((cellText != null)? cellText.toString() : ""));
        }
        return item;
    }

    public int totalLength() {
        // The sum is computed only once, so later changes to the groups do not change the result.
        // For example, groups with 2 and 3 children give 5.
        if (this.cachedCount < 0) {
            //Target group
            ShapeGroup group;

            //Initialize count
            this.cachedCount           = 0;

            //Compute all items
            for (int i=0; i < source.groupCount(); i++) {
                group                  = source.groupAtIndex(i);
                this.cachedCount      += group.countPlaceholderChildren();
            } /*for*/
        }

        return this.cachedCount;
    }


    @Override
    public List<Item> loadItems(Context context, TextBody4 parent) {
        if (this.items == null) {
            items = new ArrayList<Item>();
            for (int i = 0; i < totalLength(); i++) {
                this.items.add(createItem(parent, i));
            }
        }
        return items;
    }

    @Override
    public TextBody4 getSource() {
        return this.source;
    }
}
