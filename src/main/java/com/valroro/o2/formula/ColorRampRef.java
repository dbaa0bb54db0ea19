/*
 * Reference-counted pair of a list index and a ColorRamp; the constructor stores both and ignores
 * xubMerge, and onDealloc releases nothing.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

public class ColorRampRef extends RefCounted {

    public ColorRamp ramp;

    public int index;

    @Override()
    public void onDealloc() {
    }

    public ColorRampRef(int idx, ColorRamp record, boolean xubMerge) {
        super();
        this.ramp = null;
        this.index = 0;
        this.index = idx;
        this.ramp = record;
    }
}
