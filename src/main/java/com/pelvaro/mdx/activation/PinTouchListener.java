package com.pelvaro.mdx.activation;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Opens the soft keyboard for the activity's code field when a touch on the screen ends, and
 * consumes every touch event.
 */
class PinTouchListener implements  View.OnTouchListener {
    final ActivateActivity activity;
    PinTouchListener(ActivateActivity a) {
        activity = a;
    }

    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(activity.pinText, InputMethodManager.SHOW_IMPLICIT);
        }
        // Returning true for ACTION_DOWN too keeps the rest of the gesture coming here, so
        // ACTION_UP arrives.
        return true;
    }
}
