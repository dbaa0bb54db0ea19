/*
 * Orders two TextString values by their compareOther result. A result of 1 maps to 1, −1 maps to
 * −1, and any other value counts as equal, so a result of 5 gives 0.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.NullComparator;

class TextComparator extends NullComparator {
    @Override
    public int compare(RefCounted left, RefCounted right) {
        int result = ((TextString) left).compareOther((TextString) right);
        if (result == 1) {
            return 1;
        }
        if (result != -1) {
            return 0;
        }
        return -1;
    }
}
