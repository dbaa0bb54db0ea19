/*
 * Pages through one mailbox's messages, optionally narrowed to a conversation id or, failing that,
 * a thread topic, newest first. onMAMCreate builds a selection once and loads a cursor of message
 * ids whose row positions are the pager's page positions. The activity is also the adapter's
 * ItemProvider, so the adapter moves this shared cursor to find page messages. A content observer
 * reloads the cursor and resets the page count whenever messages change. The activity finishes at
 * once when the mailbox is missing or the selection matches no message.
 */
package com.pelvaro.email.triage;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvaro.email.navigation.NavigationActivity;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.mail.droid.cigna.R;

/**
 * The triage screen of a mailbox, opened from the message list's menu: pages through the mailbox's
 * messages (optionally of one conversation or thread topic), newest first, for the reader to act on
 * with the pager's swipes and taps.
 */
public class TriageViewActivity extends NavigationActivity implements SavedStateFragmentPagerAdapter.ItemProvider {
    private static final String EXTRA_MAILBOX_ID = "MAILBOX_ID";
    private static final String EXTRA_SELECTED_MAILBOX_ID = "SELECTED_MAILBOX_ID";
    private static final String EXTRA_CONVERSATION_ID = "CONVERSATION_ID";
    private static final String EXTRA_THREAD_TOPIC = "THREAD_TOPIC";

    /**
     * Stays NO_MAILBOX only if neither extra names a mailbox, and then the mailbox lookup fails
     * and the activity finishes.
     */
    private long mailboxId = Mailbox.NO_MAILBOX;
    private long accountId = -1L;
    /**
     * Built once in onMAMCreate and reused by every reload, so the pages always follow the same
     * filter.
     */
    private String selection;
    private String[] selectionArgs;
    /**
     * Holds only the _id column; row i is page i.
     */
    private Cursor messages;
    private CtxViewPager pager;
    private ConversationPagerAdapter adapter;
    /**
     * The page in view and its position, recorded by the adapter and passed to the pager after
     * each update.
     */
    private Fragment primaryItem;
    private int primaryPosition;

    /** A message moved, deleted or added: the pages follow the messages as they now stand. */
    private final ContentObserver messageObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            // The old cursor is closed and replaced, and the count is reset before notifying, so
            // the pager asks for the new number of pages.
            loadMessages();
            adapter.setCount(messages.getCount());
            adapter.notifyDataSetChanged();
        }
    };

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
            // MAILBOX_ID wins; SELECTED_MAILBOX_ID is read only when it is absent or NO_MAILBOX.
            mailboxId = intent.getLongExtra(EXTRA_SELECTED_MAILBOX_ID, Mailbox.NO_MAILBOX);
        }
        Mailbox mailbox = Mailbox.restoreMailboxWithId(this, mailboxId);
        if (mailbox == null) {
            finish();
            return;
        }
        accountId = mailbox.getAccountKey();
        setTitle(mailbox.getDisplayName());
        selection = "mailboxKey=?";
        selectionArgs = new String[] {Long.toString(mailboxId)};
        String conversationId = intent.getStringExtra(EXTRA_CONVERSATION_ID);
        String threadTopic = intent.getStringExtra(EXTRA_THREAD_TOPIC);
        // The conversation id takes precedence over the thread topic. With conversation "c1" the
        // query becomes "mailboxKey=? AND conversationId=?" with args {mailboxId, "c1"}.
        if (conversationId != null && !conversationId.isEmpty()) {
            selection += " AND conversationId=?";
            selectionArgs = new String[] {selectionArgs[0], conversationId};
        } else if (threadTopic != null && !threadTopic.isEmpty()) {
            selection += " AND threadTopic=?";
            selectionArgs = new String[] {selectionArgs[0], threadTopic};
        }
        loadMessages();
        // With no messages there is no page to show.
        if (messages.getCount() == 0) {
            finish();
            return;
        }
        setContentView(R.layout.triage_view_pager);
        pager = (CtxViewPager) findViewById(R.id.triage_pager);
        pager.setActivity(this);
        pager.setIndicators((TextView) findViewById(R.id.triage_up_label), (TextView) findViewById(R.id.triage_down_label),
                (ImageView) findViewById(R.id.triage_up_arrow), (ImageView) findViewById(R.id.triage_down_arrow));
        // The pager's gestures need the current page, so the adapter's primary item is captured
        // here.
        adapter = new ConversationPagerAdapter(getFragmentManager(), this) {
            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                super.setPrimaryItem(container, position, object);
                primaryPosition = position;
                primaryItem = (Fragment) object;
            }

            @Override
            public void finishUpdate(ViewGroup container) {
                super.finishUpdate(container);
                // the pager's gestures act on the page in view, once its view is made
                pager.setFragment(primaryItem, primaryPosition);
            }
        };
        adapter.setCount(messages.getCount());
        pager.setAdapter(adapter);
        // With descendants true, a change to any message uri under the message content uri
        // triggers a reload.
        getContentResolver().registerContentObserver(EmailContent.Message2.CONTENT_URI, true, messageObserver);
    }

    /** The messages of the mailbox (or of its conversation or thread topic), newest first. */
    private void loadMessages() {
        // Closes the previous cursor before replacing it, so a reload never leaves the old cursor
        // open.
        if (messages != null) {
            messages.close();
        }
        messages = getContentResolver().query(EmailContent.Message2.CONTENT_URI, new String[] {"_id"}, selection,
                selectionArgs, "timeStamp DESC");
    }

    @Override
    public boolean isPositionRead(int position) {
        // Moves the shared cursor; false both for a position past the end and before any cursor
        // exists.
        return messages != null && messages.moveToPosition(position);
    }

    @Override
    public long getCurrentConversationId() {
        // Reads the _id of whatever row the cursor is on, so it is valid only right after a
        // successful isPositionRead or a matching getPositionForId.
        return messages.getLong(0);
    }

    @Override
    public int getPositionForId(long messageId) {
        // Linear scan from row 0. On a match the cursor stays on that row; otherwise it ends past
        // the last row.
        for (int i = 0; messages != null && messages.moveToPosition(i); i++) {
            if (messages.getLong(0) == messageId) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onMAMDestroy() {
        // The observer and cursor are released before the superclass teardown.
        getContentResolver().unregisterContentObserver(messageObserver);
        if (messages != null) {
            messages.close();
        }
        super.onMAMDestroy();
    }
}
