package com.pelvaro.exchange;

import static com.pelvaro.exchange.ExchangeSyncJobsTest.await;
import static com.pelvaro.exchange.ExchangeSyncJobsTest.find;
import static com.pelvaro.exchange.ExchangeSyncJobsTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.ActionBarContextView;

import com.pelvaro.email.activity.EmailActivity;
import com.pelvaro.email.activity.Launcher;
import com.pelvaro.email.activity.Welcome;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.mail.droid.cigna.R;

import easserver.MailStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

/**
 * The mail list's changes on an account set up through the screens (ExchangeSyncJobsTest's setup,
 * against stubs/easserver in its HTTPS mode) reach the server with the sync the app asks for itself.
 */
@RunWith(RobolectricTestRunner.class)
public class MailListChangesJobsTest {
    private static final int FLAG = 186, FLAG_STATUS = 187, SUBJECT = 148; // Email code page
    private final ExchangeSyncJobsTest jobs = new ExchangeSyncJobsTest();
    private Context context;
    private Activity screen;

    @Before
    public void setUp() throws Exception {
        jobs.setUp();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        jobs.tearDown();
    }

    /** The list's rows with the subjects long-pressed, one after the other. */
    private void longPress(String... subjects) throws Exception {
        for (String subject : subjects) {
            View row = (View) await(() -> findText(screen.getWindow().getDecorView(), subject)).getParent();
            ListView list = (ListView) row.getParent();
            int position = list.getPositionForView(row);
            list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getAdapter().getItemId(position));
        }
    }

    /** The selection bar's item with the title, tapped once the bar shows it. */
    private void tap(String title) throws Exception {
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // the next display frame
            return findText(screen.getWindow().getDecorView(), title);
        }).performClick();
    }

    /** Waits until the server's folder holds the message with the subject, in the state asked. */
    private void awaitOnServer(MailStore.Folder folder, String subject, java.util.function.Predicate<MailStore.Item> state)
            throws Exception {
        await(() -> {
            synchronized (jobs.user) {
                return folder.items().stream().anyMatch(item -> subject.equals(item.get(SUBJECT)) && state.test(item)) ? true : null;
            }
        });
    }

    private static boolean flagged(MailStore.Item item) {
        return item.data.stream().anyMatch(n -> n.tag == FLAG && "2".equals(n.value(FLAG_STATUS)));
    }

    /** Waits until none of the account's mailboxes syncs (the first syncs after setup have ended). */
    private void awaitSyncsEnded(long accountId) throws Exception {
        await(() -> ExchangeController.isAccountSyncing(accountId) ? null : true);
    }

    /**
     * Two rows long-pressed make a selection of 2, counted in the selection bar's title; rows
     * flagged, moved to a chosen folder and deleted from the bar are so at the server after the
     * syncs the app asks for itself (no pull).
     */
    @Test
    public void changesMadeInTheMailListReachTheServerWithTheAppsOwnSync() throws Exception {
        MailStore.Folder kiln = jobs.user.addFolder("0", "Kiln orders", MailStore.TYPE_USER_MAIL);
        // the newest first in the list: the rows used first are delivered last
        for (String subject : new String[] {"Clay invoice", "Studio rent", "Firing schedule", "Glaze samples"}) {
            jobs.user.deliver("studio@example.test", "user@example.test", subject, "About: " + subject);
            Thread.sleep(5); // the next arrives later (the list orders by time; equal times come in any order)
        }
        Account account = jobs.addAccount("secret");
        long inbox = jobs.awaitMailbox(account.getId(), Mailbox.TYPE_INBOX);
        // the list opened once the first syncs have brought the mails: a list that shows some of them
        // while the sync brings the others keeps its first row in place, the newer ones above it
        awaitSyncsEnded(account.getId());
        screen = Robolectric.buildActivity(EmailActivity.class,
                EmailActivity.createMailboxIntent(context, account.getId(), inbox, false)).setup().get();
        await(() -> findText(screen.getWindow().getDecorView(), "Glaze samples"));
        awaitSyncsEnded(account.getId());
        MailStore.Folder serverInbox = jobs.user.folderOfType(MailStore.TYPE_INBOX);

        longPress("Glaze samples", "Firing schedule");
        ActionBarContextView bar = await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // the next display frame
            return find(screen.getWindow().getDecorView(), ActionBarContextView.class);
        });
        assertEquals("2", bar.getTitle().toString());
        tap(context.getString(R.string.favorite_action));
        awaitOnServer(serverInbox, "Glaze samples", MailListChangesJobsTest::flagged);
        awaitOnServer(serverInbox, "Firing schedule", MailListChangesJobsTest::flagged);

        longPress("Glaze samples", "Firing schedule");
        tap("Move");
        ExchangeSyncJobsTest.chooseFolder(screen, "Kiln orders");
        awaitOnServer(kiln, "Glaze samples", item -> true);
        awaitOnServer(kiln, "Firing schedule", item -> true);

        longPress("Studio rent", "Clay invoice");
        tap(context.getString(R.string.delete_action));
        MailStore.Folder deleted = jobs.user.folderOfType(MailStore.TYPE_DELETED);
        awaitOnServer(deleted, "Studio rent", item -> true);
        awaitOnServer(deleted, "Clay invoice", item -> true);
    }

    /**
     * A mail flagged, then deleted while the sync that the flag asked for runs (the delete's sync
     * request refused, one sync per mailbox, and made after that sync read the flag), is flagged
     * and in Deleted Items at the server: the running sync asks for the next as it ends, and keeps
     * the change it did not send for it.
     */
    @Test
    public void aMailDeletedWhileItsFlagIsSyncedEndsDeletedAtTheServer() throws Exception {
        jobs.user.deliver("workshop@example.test", "user@example.test", "Pallet return", "Two pallets on Monday.");
        Account account = jobs.addAccount("secret");
        long inbox = jobs.awaitMailbox(account.getId(), Mailbox.TYPE_INBOX);
        screen = Robolectric.buildActivity(EmailActivity.class,
                EmailActivity.createMailboxIntent(context, account.getId(), inbox, false)).setup().get();
        await(() -> findText(screen.getWindow().getDecorView(), "Pallet return"));
        awaitSyncsEnded(account.getId());

        // A slow server: the test holds the mailbox the server's handler works on, so the sync that
        // the flag asks for waits for its answer while the delete is made.
        CountDownLatch holding = new CountDownLatch(1);
        CountDownLatch answer = new CountDownLatch(1);
        new Thread(() -> {
            synchronized (jobs.user) {
                holding.countDown();
                try {
                    answer.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }).start();
        holding.await();
        longPress("Pallet return");
        tap(context.getString(R.string.favorite_action));
        await(() -> ExchangeController.isAccountSyncing(account.getId()) ? true : null);
        for (int i = 0; i < 50; i++) { // its Sync, with the flag, reaches the busy server
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        longPress("Pallet return");
        tap(context.getString(R.string.delete_action));
        await(() -> findText(screen.getWindow().getDecorView(), "Pallet return") == null ? true : null); // gone from the list
        answer.countDown();
        awaitOnServer(jobs.user.folderOfType(MailStore.TYPE_DELETED), "Pallet return", MailListChangesJobsTest::flagged);
    }

    /**
     * The mail screen as the app's start opens it (the Launcher, then Welcome, which names no
     * mailbox) lists the account's Inbox: mails deleted or moved to another folder from it leave the
     * list, and a pull on the list brings a mail delivered at the server since.
     */
    @Test
    public void theMailScreenFromTheAppsStartListsTheInboxAndItsPullBringsNewMail() throws Exception {
        MailStore.Folder allotment = jobs.user.addFolder("0", "Allotment plans", MailStore.TYPE_USER_MAIL);
        for (String subject : new String[] {"Seed potatoes", "Shed roof felt", "Compost bins"}) {
            jobs.user.deliver("garden@example.test", "user@example.test", subject, "About: " + subject);
            Thread.sleep(5); // the next arrives later (the list orders by time)
        }
        Account account = jobs.addAccount("secret");
        jobs.awaitMailbox(account.getId(), Mailbox.TYPE_INBOX);
        awaitSyncsEnded(account.getId());
        // the app's start, its account set up: the Launcher opens Welcome, which opens the mail screen
        Activity launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        Activity welcome = Robolectric.buildActivity(Welcome.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        screen = Robolectric.buildActivity(EmailActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
        await(() -> findText(screen.getWindow().getDecorView(), "Seed potatoes"));

        longPress("Compost bins");
        tap(context.getString(R.string.delete_action));
        longPress("Shed roof felt");
        tap("Move");
        ExchangeSyncJobsTest.chooseFolder(screen, "Allotment plans");
        // the syncs that the changes ask for have sent them (and end) before the new mail arrives
        awaitOnServer(jobs.user.folderOfType(MailStore.TYPE_DELETED), "Compost bins", item -> true);
        awaitOnServer(allotment, "Shed roof felt", item -> true);
        awaitSyncsEnded(account.getId());

        jobs.user.deliver("garden@example.test", "user@example.test", "Water butt offer", "Two left.");
        ExchangeSyncJobsTest.pull(find(screen.getWindow().getDecorView(), androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class));
        await(() -> findText(screen.getWindow().getDecorView(), "Water butt offer"));
        assertNull(findText(screen.getWindow().getDecorView(), "Compost bins"));
        assertNull(findText(screen.getWindow().getDecorView(), "Shed roof felt"));
        await(() -> findText(screen.getWindow().getDecorView(), "Seed potatoes")); // the Inbox's own mail stays
    }
}
