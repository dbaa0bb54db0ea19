package com.valroro.wordprocessor;

/**
 * How a highlighted range is drawn: its line style, fill and stroke colours and stroke width.
 */
public class BorderSpec {
    UnderlineStyle style;
    int fillColor;
    int strokeColor;
    float width;
}
