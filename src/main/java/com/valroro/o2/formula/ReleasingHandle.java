/*
 * Holds a RepeatNode and an integer slot. The node is stored without a retain but released in
 * onDealloc, so the handle takes over the caller's reference.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

class ReleasingHandle extends RefCounted {
    public ReleasingHandle(RepeatNode target, int slot) {
        this.target = null;
        this.slot = 0;
        this.target = target;
        this.slot = slot;
    }

    @Override
    public void onDealloc() {
        if (this.target != null) {
            this.target.release();
            this.target = null;
        }
    }

    public RepeatNode target;
    public int slot;
}
