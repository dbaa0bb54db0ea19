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

    void flagSelected();

    /**
     * The floating action menu (FabMenu) reports its buttons here and asks which of them to show.
     */
    void onReplyFabClicked();

    void onReplyClicked();

    void onReplyAllClicked();

    void onForwardClicked();

    void onSlackClicked();

    boolean isReplyVisible();

    boolean isReplyAllVisible();

    boolean isForwardVisible();

    boolean isSlackVisible();
    boolean isSlackChatAvailable();
}
