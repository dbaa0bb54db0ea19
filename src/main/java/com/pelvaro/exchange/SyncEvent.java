package com.pelvaro.exchange;

/** The outcome of one mailbox's sync, posted on the event queues. */
public class SyncEvent {
    private final boolean success;
    private final long mailboxId;

    public SyncEvent(boolean success, long mailboxId) {
        this.success = success;
        this.mailboxId = mailboxId;
    }

    public boolean isSuccess() {
        return success;
    }

    public long getMailboxId() {
        return mailboxId;
    }
}
