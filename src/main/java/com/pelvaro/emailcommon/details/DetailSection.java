/*
 * Holds a section title and its items in the order added. DetailListFragment shows the title row
 * and then each item.
 */
package com.pelvaro.emailcommon.details;

import java.util.ArrayList;
import java.util.List;

/** A titled group of detail rows. */
public class DetailSection {
    private final String mTitle;
    private final List<DetailItem> mItems = new ArrayList<>();

    public DetailSection(String title) {
        mTitle = title;
    }

    public void addItem(DetailItem item) {
        mItems.add(item);
    }

    public boolean hasItems() {
        return !mItems.isEmpty();
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * Returns the live list, so adding to it changes the section.
     */
    public List<DetailItem> getItems() {
        return mItems;
    }
}
