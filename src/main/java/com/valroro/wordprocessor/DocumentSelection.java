/*
 * A tab stop layer for one page section that also holds the paragraph list it selects from.
 */
package com.valroro.wordprocessor;

import com.valroro.o2.formula.OffsetParagraphList;

public class DocumentSelection extends TabStopLayer {
    public DocumentSelection(PageSection item) {
        super(item);
    }

    /**
     * A missing list counts as empty, just like one of length zero.
     */
    public boolean isEmptyDocument() {
        return document == null || document.getLength() == 0;
    }

    public OffsetParagraphList document;
}
