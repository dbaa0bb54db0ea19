package com.pelvaro.mdx.activation;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * Copies every edit of the code field into the activity and refreshes its boxes; at exactly eight
 * characters it posts a PinSubmitTask to the current thread's handler, so the check runs after
 * this callback returns.
 */
class PinTextWatcher implements TextWatcher {
    final ActivateActivity activity;
    PinTextWatcher(ActivateActivity a) {
        activity = a;
    }

    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before,
            int count) {
        activity.pin = s;
        activity.updatePinIndicators();
        if (s.length() == 8) {
            // Posting defers the check, so a failed code clears the field outside this field's own
            // change callback.
            Handler handler = new Handler();
            handler.post(new PinSubmitTask(this, s));
        }
    }

    public void afterTextChanged(Editable s) {
    }
}
