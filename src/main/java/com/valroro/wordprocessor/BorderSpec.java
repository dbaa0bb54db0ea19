package com.valroro.wordprocessor;

/**
 * Describes a styled line over a character range, with a start position, a length and a stroke
 * width.
 */
public class BorderSpec {
    UnderlineStyle style;
    int startPos;
    int length;
    float width;
}
