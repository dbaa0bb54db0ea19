/*
 * Drives TriageViewActivity in Robolectric over messages saved directly into the provider. Each
 * test saves an account, an inbox and messages with set timestamps, opens the screen on the inbox
 * id, and uses its CtxViewPager to check paging order, the swipe actions, the fall back to the
 * folder chooser and a tap that opens MessageView. shownMessage waits for the visible
 * MessageViewFragment whose subject view shows the given text and returns its message id. waitFor
 * is the polling loop beneath it, idling the main looper on each pass.
 */
package com.pelvaro.email.triage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.pelvaro.email.activity.MessageViewFragment;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.mail.droid.cigna.R;

import java.time.Duration;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The triage screen's pager pages through the mailbox's messages held in the provider, newest first. */
@RunWith(RobolectricTestRunner.class)
public class TriageViewTest {

    @Test
    public void pagerPagesThroughTheMailboxMessages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Account account = new Account();
        account.setDisplayName("Work");
        account.setEmailAddress("user@example.com");
        account.setDefaultAccount(true);
        account.save(app);
        Mailbox inbox = new Mailbox();
        inbox.setAccountKey(account.getId());
        inbox.setDisplayName("Inbox");
        inbox.setServerId("1");
        inbox.setType(Mailbox.TYPE_INBOX);
        inbox.setFlagVisible(true);
        inbox.save(app);
        // Saved out of time order, so the pager's order must come from the timestamps: lunch at
        // 3000, review at 2000, report at 1000.
        long report = saveMessage(app, account, inbox, "Quarterly report", 1000);
        long lunch = saveMessage(app, account, inbox, "Lunch on Friday", 3000);
        long review = saveMessage(app, account, inbox, "Design review", 2000);

        Intent intent = new Intent(app, TriageViewActivity.class).putExtra("MAILBOX_ID", inbox.getId());
        Activity screen = Robolectric.buildActivity(TriageViewActivity.class, intent).setup().get();
        CtxViewPager pager = screen.findViewById(R.id.triage_pager);
        // One page for each of the three messages in the mailbox.
        assertEquals(3, pager.getAdapter().getCount());

        // Page 0 is the newest message, lunch at 3000.
        assertEquals(lunch, shownMessage(screen, "Lunch on Friday"));
        // false skips the scroll animation, so the page changes at once.
        pager.setCurrentItem(1, false);
        assertEquals(review, shownMessage(screen, "Design review"));
        pager.setCurrentItem(2, false);
        // The last page is the oldest, report at 1000.
        assertEquals(report, shownMessage(screen, "Quarterly report"));
    }

    @Test
    public void swipeUpMarksTheMessageReadAndSwipeDownDeletesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Account account = new Account();
        account.setDisplayName("Work");
        account.setEmailAddress("user@example.com");
        account.save(app);
        Mailbox inbox = new Mailbox();
        inbox.setAccountKey(account.getId());
        inbox.setDisplayName("Inbox");
        inbox.setServerId("1");
        inbox.setType(Mailbox.TYPE_INBOX);
        inbox.save(app);
        // The older message is the one left to show once lunch is deleted.
        saveMessage(app, account, inbox, "Quarterly report", 1000);
        long lunch = saveMessage(app, account, inbox, "Lunch on Friday", 3000);

        Intent intent = new Intent(app, TriageViewActivity.class).putExtra("MAILBOX_ID", inbox.getId());
        Activity screen = Robolectric.buildActivity(TriageViewActivity.class, intent).setup().get();
        CtxViewPager pager = screen.findViewById(R.id.triage_pager);
        // Waits for the first page before swiping, so the swipe acts on the message in view.
        shownMessage(screen, "Lunch on Friday");

        // by default a swipe up marks the message read and a swipe down deletes it
        pager.handleSwipe("swipe_up");
        // Checked without waiting: the read flag is expected to be stored by the time handleSwipe
        // returns.
        assertTrue(EmailContent.Message2.restoreMessageWithId(app, lunch).flagRead);
        pager.handleSwipe("swipe_down");
        // The delete is waited on: the row must be gone and the adapter down to one page.
        waitFor(() -> EmailContent.Message2.restoreMessageWithId(app, lunch) == null
                && pager.getAdapter().getCount() == 1 ? Boolean.TRUE : null);
        // The remaining message then shows in place of the deleted one.
        shownMessage(screen, "Quarterly report");
    }

    @Test
    public void swipeToAMoveFolderThatNoLongerExistsOpensTheFolderChooser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Account account = new Account();
        account.setDisplayName("Work");
        account.setEmailAddress("user@example.com");
        account.save(app);
        Mailbox inbox = new Mailbox();
        inbox.setAccountKey(account.getId());
        inbox.setDisplayName("Inbox");
        inbox.setServerId("1");
        inbox.setType(Mailbox.TYPE_INBOX);
        inbox.save(app);
        long lunch = saveMessage(app, account, inbox, "Lunch on Friday", 3000);
        // swipe down moves to a folder whose row is gone (deleted since it was chosen)
        com.pelvaro.email.activity.setup.BaseSettingsFragment.getSharedPrefs(app).edit()
                .putInt("swipe_down", 1).putLong("swipe_down_folder_id", inbox.getId() + 100).commit();

        Intent intent = new Intent(app, TriageViewActivity.class).putExtra("MAILBOX_ID", inbox.getId());
        Activity screen = Robolectric.buildActivity(TriageViewActivity.class, intent).setup().get();
        CtxViewPager pager = screen.findViewById(R.id.triage_pager);
        shownMessage(screen, "Lunch on Friday");

        pager.handleSwipe("swipe_down");
        // Other starts are taken off the queue until one targets FolderChooserActivity by
        // component.
        Intent chooser = waitFor(() -> {
            Intent next = shadowOf(screen).getNextStartedActivity();
            return next != null && next.getComponent() != null
                    && com.pelvaro.email.activity.FolderChooserActivity.class.getName().equals(next.getComponent().getClassName())
                    ? next : null;
        });
        // The chooser receives the swiped message's id.
        assertEquals(lunch, chooser.getLongExtra("MESSAGE_ID", -1));
        // The message is still in the inbox, so no move to the missing folder took place.
        assertEquals(inbox.getId(), EmailContent.Message2.restoreMessageWithId(app, lunch).mailboxKey);
    }

    @Test
    public void aTapOpensTheMessageInTheMessageView() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Account account = new Account();
        account.setDisplayName("Work");
        account.setEmailAddress("user@example.com");
        account.save(app);
        Mailbox inbox = new Mailbox();
        inbox.setAccountKey(account.getId());
        inbox.setDisplayName("Inbox");
        inbox.setServerId("1");
        inbox.setType(Mailbox.TYPE_INBOX);
        inbox.save(app);
        long lunch = saveMessage(app, account, inbox, "Lunch on Friday", 3000);

        Intent intent = new Intent(app, TriageViewActivity.class).putExtra("MAILBOX_ID", inbox.getId());
        Activity screen = Robolectric.buildActivity(TriageViewActivity.class, intent).setup().get();
        CtxViewPager pager = screen.findViewById(R.id.triage_pager);
        shownMessage(screen, "Lunch on Friday");

        // Both events share this down time, as parts of one gesture.
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart form a tap with no movement.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        // The clock is moved 50 ms past the double tap timeout, so a tap that is decided only once
        // that timeout passes gets handled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50));
        // The tap must have started MessageView, carrying the message id under messageID.
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(MessageView.class.getName(), opened.getComponent().getClassName());
        assertEquals(lunch, opened.getLongExtra("messageID", -1));

        // MessageView is built from the recorded intent, and its own fragment must show the same
        // message.
        Activity viewer = Robolectric.buildActivity(MessageView.class, opened).setup().get();
        assertEquals(lunch, shownMessage(viewer, "Lunch on Friday"));
    }

    /** The message of the page in view, once its subject shows. */
    private static long shownMessage(Activity screen, String subject) throws InterruptedException {
        MessageViewFragment page = waitFor(() -> {
            // Only the fragment marked visible to the user is the page in view, as the pager also
            // keeps neighbouring pages as fragments.
            for (Fragment f : screen.getFragmentManager().getFragments()) {
                if (f instanceof MessageViewFragment && f.getUserVisibleHint() && f.getView() != null) {
                    TextView view = f.getView().findViewById(R.id.subject);
                    // contentEquals matches the String against the view's CharSequence text.
                    if (view != null && subject.contentEquals(view.getText())) {
                        return (MessageViewFragment) f;
                    }
                }
            }
            return null;
        });
        return page.getMessageId();
    }

    /**
     * Saves a message from Ann with the subject as both subject and body text, and returns its id.
     */
    private static long saveMessage(Application app, Account account, Mailbox mailbox, String subject, long time) {
        EmailContent.Message2 message = new EmailContent.Message2();
        message.accountKey = account.getId();
        message.mailboxKey = mailbox.getId();
        message.subject = subject;
        message.displayName = "Ann";
        message.fromList = "ann@example.com";
        message.toList = account.getEmailAddress();
        message.timeStamp = time;
        // Marked as fully loaded, with its body text saved just below.
        message.loadState = EmailContent.Message2.FLAG_LOADED_COMPLETE;
        message.save(app);
        EmailContent.MessageBody body = new EmailContent.MessageBody();
        // The body refers to the message by its id, which exists only after the message is saved.
        body.mMessageKey = message.getId();
        body.mTextContent = subject;
        body.save(app);
        return message.getId();
    }

    /** Waits (up to 60 s, as a slow machine may need) until the supplier gives a value. */
    private static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        // 3000 passes with a 20 ms sleep each give the bound of at least 60 s.
        for (int i = 0; i < 3000; i++) {
            // Idling runs the main thread's posted work first, so each check sees what the screen
            // has done so far.
            shadowOf(Looper.getMainLooper()).idle();
            T found = value.get();
            if (found != null) {
                return found;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("not shown in time");
    }
}
