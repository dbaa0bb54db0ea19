package com.valroro.layout;

/**
 * The room a list number takes in front of a paragraph's first line, in text units: the bullet
 * is drawn this far before the line's start edge.
 */
public class ListIndent {
    public float offset;

    public ListIndent(float offset) {
        this.offset = offset;
    }
}
