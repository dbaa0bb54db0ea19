package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

/**
 * The id a drawing element is known by when it is written as a run (RunEmitter records it between
 * the two flag records of a shape object).
 */
class CounterHolder extends RefCounted {
    public int id;

    public CounterHolder(int id) {
        this.id = id;
    }

    @Override
    public void onDealloc() {}
}
