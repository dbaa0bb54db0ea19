package com.valroro.o2.formula;

import com.valroro.collect.MathUtil;
import com.valroro.collect.RefCounted;

/**
 * Monotonic id source that starts at 2048.
 */
class IdCounter extends RefCounted {
    public int value = 0;

    public IdCounter() {
        value = 2048;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Sets the counter to one past the larger of the given value and the last issued value (the
     * current value minus one), so it never moves backwards.
     */
    public void setValue(int value) {
        this.value = (MathUtil.max((this.value - 1), value) + 1);
    }

    /** Called when all ids have been handed in; a plain counter has nothing to finish. */
    public void complete() {}

    @Override
    public void onDealloc() {}

}//end of class IdCounter
