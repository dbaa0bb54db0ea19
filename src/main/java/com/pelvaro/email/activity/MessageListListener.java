package com.pelvaro.email.activity;

/**
 * Listener for changes to the message list state; every callback defaults to doing nothing.
 */
public interface MessageListListener {
    /**
     * Implementers override only the events they care about.
     */
    default void onCountChanged(int unreadCount) { /* No-op */ }
    default void onMailboxChanged(long mailboxId) { /* No-op */ }
    default void onMessageUpdated(long id, long conversationId, FolderSelection folder) { /* No-op */ }
    default void onFolderRenamed(long mailboxId, String newName) { /* No-op */ }
    /**
     * The account is passed both as a string id and as a long.
     */
    default void onAccountUpdated(String accountId, long account, String name) { /* No-op */ }
    default void onSyncStateChanged(String accountId, String syncKey, long folderId) { /* No-op */ }
    default void onSelectionChanged(boolean isMultiSelectMode) { /* No-op */ }
    default void setActionBarVisible(boolean visible) { /* No-op */ }
    default void showStatusMessage(int messageResId) { /* No-op */ }
    default void onSearchClosed(boolean restoreList) { /* No-op */ }
}
