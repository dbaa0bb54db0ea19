package com.pelvaro.emailcommon.utility;

import android.app.Activity;
import android.net.Uri;

import java.util.Arrays;

/** The mail app's own screen addresses (content://com.pelvaro.email.ui/...), with account and mailbox ids as query parameters. */
public final class SettingsUri {
    private static final String AUTHORITY = "com.pelvaro.email.ui";

    private SettingsUri() {
    }

    /** A builder for the screen at this path, e.g. "/view/mailbox". */
    public static Uri.Builder createBuilder(String path) {
        return new Uri.Builder().scheme("content").authority(AUTHORITY).path(path);
    }

    /** A builder for the named screen, e.g. "settings". */
    public static Uri.Builder getUriBuilder(String screen) {
        return createBuilder("/" + screen);
    }

    public static void appendAccountId(Uri.Builder builder, long accountId) {
        builder.appendQueryParameter("ACCOUNT_ID", Long.toString(accountId));
    }

    public static void appendMailboxId(Uri.Builder builder, long mailboxId) {
        builder.appendQueryParameter("MAILBOX_ID", Long.toString(mailboxId));
    }

    /** Whether the activity was started with one of these actions. */
    public static boolean isAllowedAction(Activity activity, String[] actions) {
        android.content.Intent intent = activity.getIntent();
        return intent != null && Arrays.asList(actions).contains(intent.getAction());
    }
}
