package com.valroro.wordprocessor;

import android.view.inputmethod.InputMethodManager;

/**
 * Callbacks from a CoreTextScrollView to the screen that hosts it (its editListener): text,
 * selection, layout, keyboard and frame changes, and the few services the view asks of the host.
 */
public interface SearchDelegate {

    void onTextChanged();

    void onLayoutStarted();

    void onScrollChanged();

    void onTextSelected();

    void onSelectionCleared();

    void onKeyboardShown();

    void onKeyboardHidden();

    void showInsertNoteDialog(TextLayout layout);

    void moveCursor(boolean extend, int delta);

    void applyWrapToScreenWidth(boolean wrapToScreenWidth, boolean force);

    InputMethodManager getInputMethodManager();

    void refreshSelectionState();

    void onFrameMoveStarted();

    void onFrameMoveEnded();

    void onContentEdited();

    void onTextInserted();

    void onEditModeChanged();

    void onDocumentLayoutChanged();

    void onPagesChanged();
}
