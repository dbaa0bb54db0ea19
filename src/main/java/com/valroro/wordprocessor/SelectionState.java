/*
 * Groups a text range, paragraph properties, a flag and a frame as one record.
 */
package com.valroro.wordprocessor;

import com.valroro.iphone.FloatRect;
import com.valroro.o2.formula.Paragraph2;

class SelectionState {
    public com.valroro.layout.TextRange editor;
    public Paragraph2 page;
    public boolean flag;
    public FloatRect view;
}
