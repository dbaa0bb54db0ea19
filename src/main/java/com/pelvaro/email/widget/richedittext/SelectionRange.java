package com.pelvaro.email.widget.richedittext;

import android.widget.EditText;

/**
 * This class represents the start and end of a range of selected text from a RichEditText
 *
 */
public class SelectionRange {
    int start;
    int end;

    /**
     * Swaps the ends if needed so that start is never greater than end, even for a selection made
     * backwards.
     */
    SelectionRange(int start, int end) {
        this.start = start;
        this.end = end;
        if (this.start > this.end) {
            int tempSelection = this.end;
            this.end = this.start;
            this.start = tempSelection;
        }
    }

    SelectionRange(EditText editText) {
        this(editText.getSelectionStart(), editText.getSelectionEnd());
    }
}
