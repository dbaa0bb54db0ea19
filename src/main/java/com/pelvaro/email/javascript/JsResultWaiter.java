/*
 * Turns an asynchronous JavaScript value callback into a blocking wait with a time limit. A value
 * arriving through onReceiveValue is stored and releases a one-shot latch. awaitResult blocks its
 * caller until then or until timeoutMs passes, and gives the listener the value, or an empty
 * string, together with whether the wait timed out.
 */
package com.pelvaro.email.javascript;

import android.webkit.ValueCallback;

import com.pelvaro.LogHelper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class JsResultWaiter implements ValueCallback
{
    private static final String LOG_TAG = "com.pelvaro.email.javascript.b";

    ResultListener listener;
    String result;
    CountDownLatch latch = new CountDownLatch(1);
    int timeoutMs = 0;

    @Override
    public void onReceiveValue(Object jsValue){ setResult((String) jsValue);}

    public JsResultWaiter(int timeoutMs, ResultListener listener){
        this.listener = listener;
        this.timeoutMs = timeoutMs;
        this.result = null;
    }
    public void awaitResult(){
        boolean timedOut = false;
        try {
            // With timeoutMs 0 the wait returns at once and reports a timeout unless the value
            // already arrived; an interrupt is also reported as a timeout.
            timedOut = !latch.await(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            LogHelper.warn(LOG_TAG, "Wait timed out", e);
            timedOut = true;
        }
        listener.onResult(result != null ? result : "", timedOut);
    }

    /**
     * Later calls overwrite result, but the latch is already at zero, so only a waiter that has
     * not yet returned can see them.
     */
    public void setResult(String result) {
        this.result = result;
        try {
            latch.countDown();
        } catch (Exception ex) {
        }
    }
    public interface ResultListener{
        void onResult(String result, boolean timedOut);
    }
}
