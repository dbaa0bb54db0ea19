/*
 * Holds one ExtendedStringRecord reference. isValid always returns true, and onDealloc leaves the
 * record untouched.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

/**
 * Wrapper around an ExtendedStringRecord.
 */
public class ExtendedStringWrapper extends RefCounted {
    public ExtendedStringWrapper(ExtendedStringRecord record) {
        this.stringRecord = record;
    }

    public boolean isValid() {
        return true;
    }

    @Override
    public void onDealloc() {
        return;
    }

    public ExtendedStringRecord stringRecord = null;
}
