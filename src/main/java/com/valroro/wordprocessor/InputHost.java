/*
 * Gives access to the input method manager and a way to hide the keyboard.
 */
package com.valroro.wordprocessor;

import android.view.inputmethod.InputMethodManager;

public interface InputHost {

    InputMethodManager getInputMethodManager();

    void dismissKeyboard();
}
