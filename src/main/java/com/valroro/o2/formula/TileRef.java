/*
 * Reference-counted pair of a list index and a TileRecord; the constructor stores both and ignores
 * xubMerge, and onDealloc releases nothing.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

public class TileRef extends RefCounted {

    public TileRecord tile;

    public int index;

    @Override()
    public void onDealloc() {
    }

    public TileRef(int idx, TileRecord record, boolean xubMerge) {
        super();
        this.tile = null;
        this.index = 0;
        this.index = idx;
        this.tile = record;
    }
}
