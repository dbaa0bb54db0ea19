/*
 * Shows one mailbox's notification switch and writes each change back to that mailbox's row. start
 * puts the mailbox id into the intent, onMAMCreate loads the mailbox with it and makes a single
 * checkbox the whole content view, and the checkbox's listener stores each new value in the row's
 * "notifications" column.
 */
package com.pelvaro.email.activity.setup;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;

import com.microsoft.intune.mam.client.app.MAMActivity;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.emailcommon.utility.BackgroundTask;
import com.pelvaro.mail.droid.cigna.R;

/**
 * The settings of one mailbox, opened from the message list's menu: whether new mail in it is
 * notified (the mailbox's notifications flag; inboxes always notify).
 */
public class MailboxSettings extends MAMActivity {
    private static final String EXTRA_MAILBOX_ID = "MAILBOX_ID";

    public static void start(Activity activity, long mailboxId) {
        Intent intent = citrix.android.content.Intent.createObject(activity, MailboxSettings.class);
        citrix.android.content.Intent.putExtra(intent, EXTRA_MAILBOX_ID, mailboxId);
        activity.startActivity(intent);
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        // A missing extra gives Mailbox.NO_MAILBOX; when no mailbox comes back for the id, the
        // screen closes at once and shows nothing.
        final long mailboxId = getIntent().getLongExtra(EXTRA_MAILBOX_ID, Mailbox.NO_MAILBOX);
        Mailbox mailbox = Mailbox.restoreMailboxWithId(this, mailboxId);
        if (mailbox == null) {
            finish();
            return;
        }
        setTitle(mailbox.getDisplayName());
        CheckBox notifications = new CheckBox(this);
        notifications.setText(R.string.mailbox_settings_notifications);
        // An inbox shows as checked whatever its stored flag is, and it cannot be changed; for any
        // other type the stored flag decides.
        notifications.setChecked(mailbox.mType == Mailbox.TYPE_INBOX || mailbox.mNotifications);
        notifications.setEnabled(mailbox.mType != Mailbox.TYPE_INBOX);
        notifications.setOnCheckedChangeListener((button, checked) -> {
            // Only this one column goes into the update, so the mailbox's other values stay as
            // they are; the write is handed to BackgroundTask.execute rather than done inside the
            // listener.
            final ContentValues cv = new ContentValues();
            cv.put("notifications", checked);
            BackgroundTask.execute(() -> getContentResolver().update(
                    ContentUris.withAppendedId(Mailbox.CONTENT_URI, mailboxId), cv, null, null));
        });
        setContentView(notifications);
    }
}
