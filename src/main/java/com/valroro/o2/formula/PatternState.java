/*
 * Bundles a CharState and a FlagHolder, both created in the constructor; onDealloc releases each
 * separately and nulls it, so a repeated call releases neither twice.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

class PatternState extends RefCounted {
    public CharState charState = null;
    public FlagHolder flagState = null;


    public PatternState() {
        charState = new CharState();
        flagState = new FlagHolder();
    }


    @Override
    public void onDealloc() {
        if (charState != null) {
            charState.release();
            charState = null;
        }

        if (flagState != null) {
            flagState.release();
            flagState = null;
        }

    }

}
