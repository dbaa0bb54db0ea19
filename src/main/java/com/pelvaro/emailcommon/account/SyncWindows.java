package com.pelvaro.emailcommon.account;

/**
 * How far back mail is synced, as the Account and Mailbox syncLookback columns and the
 * maxSyncInterval policy hold it: the Exchange filter numbers (0 all, 1 one day .. 5 one month),
 * and -1 for a mailbox that has none of its own.
 */
public final class SyncWindows {

    public enum SyncWindow {
        SYNC_WINDOW_NONE(-1),
        SYNC_WINDOW_ALL(0),
        SYNC_WINDOW_1_DAY(1),
        SYNC_WINDOW_3_DAYS(2),
        SYNC_WINDOW_1_WEEK(3),
        SYNC_WINDOW_2_WEEKS(4),
        SYNC_WINDOW_1_MONTH(5);

        private final int value;

        SyncWindow(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static int getDefaultValue() {
            return SYNC_WINDOW_3_DAYS.value;
        }

        static SyncWindow fromValue(int value) {
            for (SyncWindow window : values()) {
                if (window.value == value) {
                    return window;
                }
            }
            return null;
        }
    }

    private SyncWindows() {
    }

    /** The window's name (e.g. SYNC_WINDOW_1_WEEK), or the number itself when no window has it. */
    public static String getSyncWindowName(int value) {
        SyncWindow window = SyncWindow.fromValue(value);
        return window != null ? window.name() : String.valueOf(value);
    }

    /** The narrower of the policy's maximum and the server's window; 0 when neither limits. */
    public static int clampSyncWindow(Integer policyMax, int exchangeWindow) {
        int max = policyMax != null ? policyMax : 0;
        if (max <= 0) {
            return Math.max(exchangeWindow, 0);
        }
        return exchangeWindow > 0 ? Math.min(max, exchangeWindow) : max;
    }

    /** The narrower of the account's limit and the server policy's maximum lookback; 0 when neither limits. */
    public static int limitLookback(int accountLimit, int policyMaxLookback) {
        return clampSyncWindow(accountLimit, policyMaxLookback);
    }
}
