/*
 * Reference-counted holder of a single int index, zero at start, that frees nothing on release.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

class IndexCell extends RefCounted {

    @Override
    public void onDealloc() {

    }

    public IndexCell() {
        this.index = 0;
    }
	
	public int index = 0;
}
