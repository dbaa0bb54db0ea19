/*
 * Handles a keyboard submit (Done, Next, or an Enter key press) on the code field: a code shorter
 * than eight characters is cleared and flagged invalid, otherwise the activity is finished.
 */
package com.pelvaro.mdx.activation;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class PinEditorActionListener implements  TextView.OnEditorActionListener {
    final ActivateActivity activity;
    PinEditorActionListener(ActivateActivity a) {
        activity = a;
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done and Next are tested first, so event is read only for other actions.
        if (! (actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_NEXT
                || (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
            return false;
        }

        String s = v.getText().toString();
        int len = s.length();
        if (len < 8) {
            activity.invalidAttempt = true;
            activity.pinText.setText(null);
        } else {
            activity.finish();
        }
        // Returning true consumes the action, so the keyboard does not apply its default behavior.
        return true;
    }
}
