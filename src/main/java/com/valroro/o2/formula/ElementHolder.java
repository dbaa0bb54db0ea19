package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.XmlElement;

/**
 * Holds the {@link XmlElement} an object was built from.
 */
class ElementHolder extends RefCounted {

    /**
     * The element is stored by reference, and cleanup does not release it.
     */
    public ElementHolder(XmlElement story) {
        source = story;
    }

    /** Returns the source element. */
    public XmlElement getSource() {
        return source;
    }

    @Override
    public void onDealloc() {
    }

    public XmlElement source = null;
}
