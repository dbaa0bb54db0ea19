package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

/**
 * Paragraph properties of a right-to-left paragraph: the layout mirrors its left and right
 * alignment and moves a numbered item's text to the next tab stop.
 */
public class BidiParagraphProperties extends Paragraph2 {
    public BidiParagraphProperties() {
        super();
    }

    public BidiParagraphProperties(RefCounted owner) {
        super(owner);
    }
}
