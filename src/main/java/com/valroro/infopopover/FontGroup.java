package com.valroro.infopopover;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class FontGroup {
    public final List<String> items = new ArrayList<String>();
    public boolean changed;
    public int limit = 0;
    /** A group of notes rather than fonts (the page footer): its rows are not chosen. */
    public boolean isInfo;

    public FontGroup(int limit) {
            this.limit = limit;
    }

    /**
     * Appends a sorted copy of lst after any existing items, so earlier entries stay first and lst
     * itself is not reordered.
     */
    public void addSorted(Collection<String> lst) {
        ArrayList<String> sorted = new ArrayList<String>(lst);
        Collections.sort(sorted);
        items.addAll(sorted);
    }
}
