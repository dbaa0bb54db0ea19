/*
 * Cell content that is already a value: evaluating it as an array returns this same object with
 * its reference count raised by retain, which the caller must release.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;

public class CachedResult extends CellContent {
    public CachedResult(RefCounted owner) {
        super(owner);
    }
 
    public CachedResult(RefCounted owner, CachedResult other) {
        super(owner, other);
    }
 
    @Override
    public CachedResult evaluateArray(CellAddress ref, ObjectVector items, ParseOptions opts) {
        return (CachedResult)retain();
    }
};
