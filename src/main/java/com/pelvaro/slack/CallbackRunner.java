package com.pelvaro.slack;

/**
 * Base runnable class which calls back the conversation listener
 */
public class CallbackRunner implements Runnable{

    private ConversationCallback callback;

    private ConversationResult result;

    public CallbackRunner(ConversationCallback callback, ConversationResult result) {
       this.callback = callback;
       this.result = result;
    }

    /**
     * Always reports success; the result is passed on without checking whether it carries an
     * error.
     */
    public void run()
    {
     callback.onSuccess(result);
    }
}
