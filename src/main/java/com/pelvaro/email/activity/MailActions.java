package com.pelvaro.email.activity;

/**
 * Narrow interface for mail operations.
 */
public interface MailActions {

    /**
     * Enters or leaves multi-select mode. The actions below apply to the current selection.
     */
    void setSelectionMode(boolean selectionMode);

    boolean canArchive();

    void archiveSelected();

    boolean canDelete();

    void deleteSelected();

    boolean canMarkRead();

    void markAsRead();

    void markAsUnread();

    boolean canFlag();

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
}
