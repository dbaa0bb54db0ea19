/*
 * Reference-counted bundle of paragraph formatting values that copyFrom overwrites, field by
 * field, from another style.
 */
package com.valroro.wordprocessor;

import com.valroro.collect.RefCounted;
import com.valroro.o2.formula.BorderPair;

/**
 * Paragraph formatting values that can be copied from one style to another.
 */
public class ParagraphStyle extends RefCounted {
    public int leftIndent = 0;
    public int rightIndent = 0;
    public int firstLineIndent = 0;
    public int spaceBefore = 0;
    public int spaceAfter = 0;
    public boolean keepWithNext = false;
    public int outlineLevel = 1;
    public int backgroundColor = 0xffffff;
    /**
     * Text format
     */
    public BorderPair fontFormat;
    /**
     * Bullet format
     */
    public BorderPair bulletFormat;
    /**
     * Number format
     */
    public BorderPair numberFormat;
    public BorderPair shadingFormat;
    public BorderPair borderFormat;
    /**
     * Each style gets its own three border objects at construction, so they start non-null.
     */
    public FormatState leftBorder = new FormatState();
    public FormatState bottomBorder = new FormatState();
    public FormatState topBorder = new FormatState();

    /**
     * Plain values and BorderPair references are assigned, so both styles then share the same
     * BorderPair objects; the three borders are instead copied into this style's own FormatState
     * instances through their copyFrom.
     */
    public void copyFrom(ParagraphStyle other) {
        leftIndent = other.leftIndent;
        rightIndent = other.rightIndent;
        firstLineIndent = other.firstLineIndent;
        spaceBefore = other.spaceBefore;
        spaceAfter = other.spaceAfter;
        keepWithNext = other.keepWithNext;
        outlineLevel = other.outlineLevel;
        fontFormat = other.fontFormat;
        bulletFormat = other.bulletFormat;
        numberFormat = other.numberFormat;
        shadingFormat = other.shadingFormat;
        borderFormat  = other.borderFormat;
        backgroundColor = other.backgroundColor;
        leftBorder.copyFrom(other.leftBorder);
        bottomBorder.copyFrom(other.bottomBorder);
        topBorder.copyFrom(other.topBorder);
    }
}
