package com.pelvaro.exchange;

/**
 * Why a mailbox's sync is held back after a failure, and until when. Each failure in a row that
 * keeps the delay doubles it (from 15 seconds up to 4 hours); a fatal hold lasts until cleared.
 */
class SyncHold {
    static final long INITIAL_DELAY = 15 * 1000L;
    static final long MAX_DELAY = 4 * 60 * 60 * 1000L;

    int errorCode;
    boolean fatal;
    long holdDelay;
    long holdEndTime;

    SyncHold(int errorCode, boolean fatal) {
        this.errorCode = errorCode;
        this.fatal = fatal;
        reset();
    }

    /** A further failure after a hold of previousDelay: the delay doubles. */
    SyncHold(int errorCode, boolean fatal, long previousDelay) {
        this.errorCode = errorCode;
        this.fatal = fatal;
        this.holdDelay = Math.min(Math.max(previousDelay, INITIAL_DELAY / 2) * 2, MAX_DELAY);
        this.holdEndTime = System.currentTimeMillis() + holdDelay;
    }

    /** The hold no longer holds the mailbox back. */
    void clear() {
        holdEndTime = 0;
    }

    /** Starts the wait again from the first delay. */
    void reset() {
        holdDelay = INITIAL_DELAY;
        holdEndTime = System.currentTimeMillis() + holdDelay;
    }
}
