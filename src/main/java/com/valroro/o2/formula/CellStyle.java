package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

/**
 * Colour reference held by cell formats, borders and conditional formats. The type says which
 * value counts: 1 an rgb value, 2 a theme colour (reference) with its tint (alpha), 3 an indexed
 * palette colour. An automatic colour resolves to no colour of its own.
 */
public class CellStyle extends RefCounted {
    protected int type;
    protected boolean automatic;
    protected int value;
    protected int index;
    protected int reference;
    protected double alpha;

    public CellStyle(int type, boolean automatic, int value, int index, int reference, double alpha) {
        this.type = type;
        this.automatic = automatic;
        this.value = value;
        this.index = index;
        this.reference = reference;
        this.alpha = alpha;
    }

    public int getType() { return type; }

    public boolean isAutomatic() { return automatic; }

    public int getValue() { return value; }

    public int getIndex() { return index; }

    public int getReference() { return reference; }

    public double getAlpha() { return alpha; }

    /** Whether a colour was given (type 0 is none). */
    public boolean isSet() { return type != 0; }
}
