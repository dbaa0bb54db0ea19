/*
 * A reference-counted holder that ties an integer index to a TextDocument and a Paragraph. It
 * keeps the three constructor values and has no behaviour of its own.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

class ShapeTextLink extends RefCounted {

    public ShapeTextLink(int index, TextDocument anchor, Paragraph textRef) {
        this.index = index;
        this.anchor = anchor;
        this.textRef = textRef;
    }

    @Override
    public void onDealloc() {
    }

    public int index = 0;
    public TextDocument anchor = null;
    public Paragraph textRef = null;
}
