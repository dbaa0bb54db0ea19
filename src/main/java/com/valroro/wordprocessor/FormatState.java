/*
 * Holds the current character style and paragraph alignment, starting left-aligned. copyFrom fills
 * the existing style object and copies the alignment.
 */
package com.valroro.wordprocessor;

import com.valroro.o2.formula.PresentationTypes;

public class FormatState {
    public CharStyleUpdate style = new CharStyleUpdate();
    public PresentationTypes.TextAlignment alignment = PresentationTypes.TextAlignment._ta_left;

    public void copyFrom(FormatState other) {
        style.copyFrom(other.style);
        alignment = other.alignment;
    }
}
