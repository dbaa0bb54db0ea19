package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

/**
 * Layout data of a chart frame: the path gives the plot's manual placement, its start and end
 * points being fractions of the outer bounds.
 */
class ItemData extends RefCounted {
    public Line path = null;

    @Override
    public void onDealloc() {
        if (path != null) {
            path.release();
            path = null;
        }
    }
}
