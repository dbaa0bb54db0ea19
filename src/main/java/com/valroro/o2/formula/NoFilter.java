/*
 * Filter stub whose accepts returns false for every element and location, so it admits nothing.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.XmlElement;

class NoFilter extends RefCounted {

    public NoFilter() {
        super();
    }

    /** Always rejects. */
    public boolean accepts(XmlElement val, RefHolder loc) {
        return false;
    }

    @Override
    public void onDealloc() {
    }

}
