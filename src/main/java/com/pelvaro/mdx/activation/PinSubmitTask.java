package com.pelvaro.mdx.activation;

/**
 * Checks a full code through ActivationHelper.applyPin: success clears the invalid flag and closes
 * the screen, failure sets the flag and empties the field, which makes the text watcher show the
 * invalid-code message.
 */
class PinSubmitTask  implements Runnable {
    final PinTextWatcher textWatcher;
    final CharSequence text;
    PinSubmitTask(PinTextWatcher tw, CharSequence t) {
        textWatcher = tw;
        text = t;
    }

    public void run() {
        if (ActivationHelper.applyPin(textWatcher.activity, text.toString())) {
            textWatcher.activity.invalidAttempt = false;
            textWatcher.activity.finish();
        } else {
            textWatcher.activity.invalidAttempt = true;
            textWatcher.activity.pinText.setText(null);
        }
    }
}
