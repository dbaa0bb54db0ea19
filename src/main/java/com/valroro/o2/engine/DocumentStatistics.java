package com.valroro.o2.engine;

import com.valroro.collect.IntHolder;
import com.valroro.o2.formula.TextDocument;

/**
 * Counts for the word processor's statistics dialog, read from the document's text. "\r" ends a
 * paragraph; U+000B and U+2028 are line breaks inside one; characters below U+0020 other than tab
 * (fields, notes, breaks) are marks and count as neither text nor space.
 */
public final class DocumentStatistics {

    private DocumentStatistics() {
    }

    /**
     * Fills each holder that is not null: words (runs of characters between spaces and marks),
     * characters that are not spaces, spaces and tabs, paragraphs that hold any character, and
     * lines (line breaks inside paragraphs plus those paragraphs).
     */
    public static void compute(TextDocument document, IntHolder words, IntHolder nonSpaceChars,
            IntHolder spaceChars, IntHolder paragraphs, IntHolder lines) {
        int wordCount = 0;
        int nonSpaceCount = 0;
        int spaceCount = 0;
        int paragraphCount = 0;
        int lineBreaks = 0;
        boolean inWord = false;
        boolean paragraphHasText = false;
        int length = document != null ? document.getLength() : 0;
        for (int i = 0; i < length; i++) {
            char c = document.charAt(i);
            if (c == '\r') {
                if (paragraphHasText) {
                    paragraphCount++;
                }
                paragraphHasText = false;
                inWord = false;
            } else if (c == '\u000b' || c == '\u2028') {
                lineBreaks++;
                inWord = false;
            } else if (c == ' ' || c == '\t' || c == '\u00a0' || Character.isSpaceChar(c)) {
                spaceCount++;
                paragraphHasText = true;
                inWord = false;
            } else if (c < ' ') {
                inWord = false;
            } else {
                nonSpaceCount++;
                paragraphHasText = true;
                if (!inWord) {
                    wordCount++;
                    inWord = true;
                }
            }
        }
        if (paragraphHasText) {
            paragraphCount++;
        }
        if (words != null) {
            words.setValue(wordCount);
        }
        if (nonSpaceChars != null) {
            nonSpaceChars.setValue(nonSpaceCount);
        }
        if (spaceChars != null) {
            spaceChars.setValue(spaceCount);
        }
        if (paragraphs != null) {
            paragraphs.setValue(paragraphCount);
        }
        if (lines != null) {
            lines.setValue(paragraphCount + lineBreaks);
        }
    }
}
