package com.pelvaro.email.triage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelvaro.email.activity.MessageViewFragment;
import com.pelvaro.email.navigation.NavigationActivity;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.emailcommon.provider.Mailbox;

/**
 * The triage screen of a mailbox, opened from the message list's menu: shows the mailbox's newest
 * message (optionally of one conversation or thread topic) for the reader to act on.
 */
public class TriageViewActivity extends NavigationActivity {
    private static final String EXTRA_MAILBOX_ID = "MAILBOX_ID";
    private static final String EXTRA_SELECTED_MAILBOX_ID = "SELECTED_MAILBOX_ID";
    private static final String EXTRA_CONVERSATION_ID = "CONVERSATION_ID";
    private static final String EXTRA_THREAD_TOPIC = "THREAD_TOPIC";
    private static final String FRAGMENT_TAG = "TriageMessage";

    private long mailboxId = Mailbox.NO_MAILBOX;
    private long accountId = -1L;

    public static void start(Activity activity, long mailboxId, long selectedMailboxId, String conversationId,
                             String threadTopic) {
        Intent intent = citrix.android.content.Intent.createObject(activity, TriageViewActivity.class);
        citrix.android.content.Intent.putExtra(intent, EXTRA_MAILBOX_ID, mailboxId);
        citrix.android.content.Intent.putExtra(intent, EXTRA_SELECTED_MAILBOX_ID, selectedMailboxId);
        citrix.android.content.Intent.putExtra(intent, EXTRA_CONVERSATION_ID, conversationId);
        citrix.android.content.Intent.putExtra(intent, EXTRA_THREAD_TOPIC, threadTopic);
        activity.startActivity(intent);
    }

    public long getMailboxId() {
        return mailboxId;
    }

    public long getAccountId() {
        return accountId;
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        Intent intent = getIntent();
        mailboxId = intent.getLongExtra(EXTRA_MAILBOX_ID, Mailbox.NO_MAILBOX);
        if (mailboxId == Mailbox.NO_MAILBOX) {
            mailboxId = intent.getLongExtra(EXTRA_SELECTED_MAILBOX_ID, Mailbox.NO_MAILBOX);
        }
        Mailbox mailbox = Mailbox.restoreMailboxWithId(this, mailboxId);
        if (mailbox == null) {
            finish();
            return;
        }
        accountId = mailbox.getAccountKey();
        setTitle(mailbox.getDisplayName());
        if (getFragmentManager().findFragmentByTag(FRAGMENT_TAG) != null) {
            return;
        }
        String selection = "mailboxKey=?";
        String[] args = {Long.toString(mailboxId)};
        String conversationId = intent.getStringExtra(EXTRA_CONVERSATION_ID);
        String threadTopic = intent.getStringExtra(EXTRA_THREAD_TOPIC);
        if (conversationId != null && !conversationId.isEmpty()) {
            selection += " AND conversationId=?";
            args = new String[] {args[0], conversationId};
        } else if (threadTopic != null && !threadTopic.isEmpty()) {
            selection += " AND threadTopic=?";
            args = new String[] {args[0], threadTopic};
        }
        Long messageId = EmailContent.getFirstRowLong(this, EmailContent.Message2.CONTENT_URI,
                new String[] {"_id"}, selection, args, "timeStamp DESC", 0, null);
        if (messageId == null) {
            finish();
            return;
        }
        getFragmentManager().beginTransaction()
                .add(android.R.id.content, MessageViewFragment.newInstance(messageId, false), FRAGMENT_TAG)
                .commit();
    }
}
