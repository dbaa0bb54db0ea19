/*
 * Per-document preferences the editor reads and writes: context, track-changes author, spell
 * check, drawing of paragraph markers, and wrapping to screen width.
 */
package com.valroro.wordprocessor;

import android.content.Context;

public interface DocumentSettings {

    Context getDocumentContext();

    String getTrackChangesAuthorName();

    void setTrackChangesAuthorName(String userName);

    boolean getDocumentSpellCheckEnabled();

    boolean getDrawParagraphMarkers();

    void setDrawParagraphMarkers(boolean value);

    boolean getDocumentWrapToScreenWidth();

    void setDocumentWrapToScreenWidth(boolean value);
}
