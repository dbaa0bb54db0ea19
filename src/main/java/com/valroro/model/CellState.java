package com.valroro.model;

import com.valroro.collect.TextString;
import com.valroro.o2.formula.TextBodyShape;

/**
 * Plain mutable holder for a cell's text, style, colour and flag.
 */
public class CellState {
    public String text;
    public TextBodyShape style;
    public TextString colour;
    public boolean flag = false;
}
