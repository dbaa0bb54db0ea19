/*
 * Lists four paragraph alignments: left, centre, right and justified.
 */
package com.valroro.wordprocessor;

public enum ParagraphAlignment {
    _left_alignment,
    _center_alignment,
    _right_alignment,
    _justified_alignment
}
