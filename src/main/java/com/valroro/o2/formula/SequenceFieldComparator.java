/*
 * Orders sequence fields so that fields with a set value come first, then by ascending number.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.NullComparator;

class SequenceFieldComparator extends NullComparator {
    @Override
    public int compare(RefCounted x, RefCounted y) {
        SequenceField n1 = (SequenceField) x;
        SequenceField n2 = (SequenceField) y;
        boolean v1Set = n1.isValueSet();
        boolean v2Set = n2.isValueSet();

        // fields with a set value sort first
        if (v1Set && !v2Set) {
            return -1;
        }

        if (v2Set && !v1Set) {
            return 1;
        }

        int v1 = n1.getNumber();
        int v2 = n2.getNumber();
        // Example: numbers 3 and 5 give -1, 5 and 3 give 1, and equal numbers give 0.
        return v1 >= v2 ? (v1 > v2 ? 1 : 0) : -1;
    }
}
