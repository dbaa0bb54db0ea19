package com.valroro.wordprocessor;

import com.valroro.o2.formula.TextCursor;

/**
 * Questions about the laid-out pages of a document.
 */
final class LayoutUtils {

    private LayoutUtils() {
    }

    /**
     * Whether the first page shows no text: from its start it holds at most one character (a
     * page break that sends the text to the next page), and more pages follow.
     */
    static boolean isBlankFirstPage(TextLayout layout, TextCursor start) {
        PageSection first = layout.pageAt(0);
        if (first == null || first.isLastPage || first.getRange() == null) {
            return false;
        }
        return first.getRange().getEnd().getAbsolutePosition() - start.getAbsolutePosition() <= 1;
    }
}
