/*
 * Holds an optional FlagState, null until something assigns it, and releases it once on
 * deallocation by nulling the field.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

class FlagHolder extends RefCounted {
    public FlagState state = null;


    public FlagHolder() {
        state = null;
    }


    @Override
    public void onDealloc() {
        if (state != null) {
            state.release();
            state = null;
        }

    }

}
