/*
 * Receives the outcome of a conversation lookup, as either a result or an error.
 */
package com.pelvaro.slack;

public interface ConversationCallback {
    void onError(SlackException ex);

    void onSuccess(ConversationResult result);
}
