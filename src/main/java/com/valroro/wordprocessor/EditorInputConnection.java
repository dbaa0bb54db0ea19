/*
 * Connects the input method to a CoreTextScrollView. Each override delegates to a scroll view
 * method, and the scroll view itself serves as the Editable. The view passed to the constructor
 * must be a CoreTextScrollView, or the cast throws ClassCastException. Enter can arrive as an
 * editor action or as a key event, and both paths insert a newline.
 */
package com.valroro.wordprocessor;

import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;

/**
 * Forwards input method events to the {@link CoreTextScrollView}.
 */
public class EditorInputConnection extends BaseInputConnection {

    private CoreTextScrollView scrollView = null;
    private final boolean composingEnabled;

    public EditorInputConnection(View view, boolean fullEditor) {
        super(view, fullEditor);
        composingEnabled = false;
        scrollView = (CoreTextScrollView) view;
    }

    @Override
    public boolean beginBatchEdit() {
        return scrollView.beginBatchEdit();
    }

    @Override
    public boolean commitText(CharSequence text, int newCursorPosition) {
        return scrollView.commitInput(text, newCursorPosition);
    }

    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
        return scrollView.deleteAroundCursor(beforeLength, afterLength);
    }

    @Override
    public boolean endBatchEdit() {
        return scrollView.endBatchEdit();
    }

    @Override
    public boolean finishComposingText() {
        return scrollView.finishComposing();
    }

    @Override
    public Editable getEditable() {
        // Base-class methods not overridden here work on this Editable, so they act on the scroll
        // view's own text.
        return scrollView;
    }

    @Override
    public CharSequence getSelectedText(int flags) {
        return scrollView.selectedText(flags);
    }

    @Override
    public CharSequence getTextAfterCursor(int n, int flags) {
        return scrollView.textAfterCursor(n, flags);
    }

    @Override
    public CharSequence getTextBeforeCursor(int n, int flags) {
        return scrollView.textBeforeCursor(n, flags);
    }

    @Override
    public boolean performEditorAction(int actionCode) {
        // Action code 0 inserts a newline. Every action code is reported as handled, including
        // codes that do nothing.
        if (actionCode == 0)
            scrollView.commitInput("\n", 1);
        return true;
    }

    @Override
    public boolean sendKeyEvent(KeyEvent event) {
        // Only the down event of Enter becomes a newline. The matching up event and all other keys
        // go to the base class.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            scrollView.commitInput("\n", 1);
            return true;
        } else
            return super.sendKeyEvent(event);
    }

    @Override
    public boolean setComposingRegion(int start, int end) {
        return scrollView.setComposingRange(start, end);
    }

    @Override
    public boolean setComposingText(CharSequence text, int newCursorPosition) {
        return scrollView.setComposingInput(text, newCursorPosition);
    }

    @Override
    public boolean setSelection(int start, int end) {
        return scrollView.setEditSelection(start, end);
    }
}
