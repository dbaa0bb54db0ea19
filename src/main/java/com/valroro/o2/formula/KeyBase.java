/*
 * Base for reference-counted keys; matchesKey returns false unless a subclass overrides it.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

class KeyBase extends RefCounted {
    public KeyBase() {
    }

    public boolean matchesKey(KeyBase entry) {
        return false;
    }

    @Override
    public void onDealloc() {
    }
};
