/*
 * Key wrapping a NumLevel. Two keys match when their values are equal, or when their names are
 * equal and neither level is overridden.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;

class RangeKey extends KeyBase {
    public RangeKey(NumLevel node) {
        this.range = null;
        this.cursor = null;
        this.range = node;
        this.cursor = null;
    }

    @Override
    public boolean matchesKey(KeyBase entry) {
        boolean is = false;
        // The cast expects a RangeKey, and range must be non-null on both sides, since both are
        // dereferenced.
        RangeKey o4Cmp = (RangeKey) entry;
        if (BinaryIo.isEqual(this.range.getValue(), o4Cmp.range.getValue())) {
            is = true;
        } else if (BinaryIo.isEqual(this.range.getName(), o4Cmp.range.getName())
                && !(this.range.isOverridden() || o4Cmp.range.isOverridden())) {
            // equal names only match when neither side is overridden
            is = true;
        }
        return is;
    }

    @Override
    public void onDealloc() {
    }

    public NumLevel range;
    public NumberingDefinition cursor;
};
