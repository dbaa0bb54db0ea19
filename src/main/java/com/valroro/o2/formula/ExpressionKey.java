/*
 * Base for reference-counted lookup keys. Subclasses override copy, matchesKey and getFormula; the
 * defaults here return null or false.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.ScaledItem;

class ExpressionKey extends RefCounted {
    public ExpressionKey() {
    }

    public ExpressionKey copy() {
        return null;
    }

    public boolean matchesKey(ExpressionKey entry) {
        return false;
    }

    public ScaledItem getFormula() {
        return null;
    }

    @Override
    public void onDealloc() {
    }
};
