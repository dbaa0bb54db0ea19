package com.valroro.wordprocessor;

import com.valroro.iphone.FloatRect;
import com.valroro.o2.formula.ParagraphFormat;

class SelectionState {
    /**
     * Plain data holder for a text range, its paragraph format, a flag and a frame.
     */
    public com.valroro.layout.TextRange editor;
    public ParagraphFormat page;
    public boolean flag;
    public FloatRect view;
}
