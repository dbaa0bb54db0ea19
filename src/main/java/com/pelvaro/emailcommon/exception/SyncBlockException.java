package com.pelvaro.emailcommon.exception;

/**
 * The account's sync is blocked until the user acts (reason 1: its OAuth sign-in expired), so no
 * command is sent to its server.
 */
public class SyncBlockException extends Exception {
    public final int reason;
    public final long accountId;

    public SyncBlockException(int reason, long accountId) {
        super("Sync blocked for account " + accountId + ", reason " + reason);
        this.reason = reason;
        this.accountId = accountId;
    }
}
