/*
 * Contract for an object that takes a view's key-down and key-up events and supplies the
 * text-editor check and the IME input connection.
 */
package com.privenex.office.docview.input;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

public interface OnInputListener {
    public boolean onKeyDown(int keyCode, KeyEvent event);
    public boolean onKeyUp(int keyCode, KeyEvent event);
    public boolean onCheckIsTextEditor();
    public InputConnection onCreateInputConnection(EditorInfo outAttrs);
}
