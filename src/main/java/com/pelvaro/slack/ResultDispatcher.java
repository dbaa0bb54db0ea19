/*
 * Runnable that, when run, passes its stored SlackException to the ConversationCallback's onError.
 */
package com.pelvaro.slack;

public class ResultDispatcher implements Runnable {
    private ConversationCallback handler;
    private SlackException completion;

    public ResultDispatcher(ConversationCallback handler, SlackException completion){
        this.handler=handler;
        this.completion=completion;
    }

    @Override
    public void run() {
        handler.onError(completion);
    }



}
