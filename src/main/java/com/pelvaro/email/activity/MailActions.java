package com.pelvaro.email.activity;

/**
 * Narrow interface for mail operations: what the floating action menu (FabMenu) asks of the
 * message it acts on.
 */
public interface MailActions {

    /**
     * Dims or restores the content behind the menu while it is expanded.
     */
    void setContentDimmed(boolean occupy);

    void onReply();

    void onReplyAll();

    void onForward();

    void onChatInSlack();

    /**
     * Re-reads which of the actions below are allowed and updates the menu.
     */
    void updateActionButton();

    boolean containsOwnAddress();

    boolean isReplyAllowed();

    boolean isForwardAllowed();

    boolean isSlackChatAvailable();
}
