package com.valroro.o2.formula;

import com.valroro.collect.EditableString;
import com.valroro.o2.xml.BinaryIo;

/**
 * A manual line break inside a paragraph (Paragraph.insertLineBreak): one position of text,
 * written as a vertical tab (U+000B), the character a line break has in a document's text.
 * Pinned like the other break markers.
 */
class BreakMarker extends OutlinedShape {
    public BreakMarker() {
        pinned = true;
    }

    @Override
    public ScoreItem newInstance() {
        return new BreakMarker();
    }

    @Override
    public void appendText(EditableString builder, boolean includeGroupMarks) {
        super.appendText(builder, includeGroupMarks);
        BinaryIo.appendChar(builder, '\u000b');
    }

    @Override
    public void onDealloc() {
    }
}
