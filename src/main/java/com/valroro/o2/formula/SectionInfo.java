package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

/**
 * The character counts of the stories of a binary word-processing document, in the order the
 * stories follow one another in its text: main text, footnotes, headers, macros, comments,
 * endnotes, text boxes and header text boxes; plus the row count of the text removed through
 * DocumentText.removeRows and the span of its cell text.
 */
class SectionInfo extends RefCounted {

    public int textLength = 0;

    public int footnoteLength = 0;

    public int headerLength = 0;

    public int macroLength = 0;

    public int commentLength = 0;

    public int endnoteLength = 0;

    public int textboxLength = 0;

    public int headerTextboxLength = 0;

    public int rowCount = 0;

    public int textSpan = 0;

    /** Byte size of the encryption header that opens the table stream and stays unencrypted. */
    public int headerSize = 0;

    public SectionInfo() {
    }
}
