/*
 * Exercises local search on the mail screen with no server. The account, folders and messages are
 * written straight to the provider, and the screen is then built and driven through its action
 * bar. One test types in the list's search field and checks that the adapter narrows and then
 * restores. The other searches folders in the picker screen and hands its result back to the mail
 * screen. waitFor idles the main looper between polls, and find walks the shown view tree.
 */
package com.pelvaro.email.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.mail.droid.cigna.R;

import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The list's search icon opens the action bar's search field, and a word typed there narrows the
 * list to the messages that hold it; cancel shows them all again. (No first-commit code builds a
 * server search from the screens: see the README.)
 */
@RunWith(RobolectricTestRunner.class)
public class MessageListSearchTest {

    @Test
    public void wordTypedInTheSearchFieldNarrowsTheList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Saved before any mailbox, because each mailbox takes its account key from the id this
        // save assigns.
        Account account = new Account();
        account.setDisplayName("Field office");
        account.setEmailAddress("kim@example.org");
        account.setDefaultAccount(true);
        account.save(app);
        Mailbox inbox = new Mailbox();
        inbox.setAccountKey(account.getId());
        inbox.setDisplayName("Inbox");
        inbox.setServerId("7");
        inbox.setType(Mailbox.TYPE_INBOX);
        inbox.setFlagVisible(true);
        // Saved before the messages, whose mailboxKey is taken from this id.
        inbox.save(app);
        // Timestamps 3000, 2000 and 1000 give three distinct times. Only the ferry message's id is
        // kept, because the search result is checked against it.
        save(app, account, inbox, "Harbour permit renewal", "Lars", 3000);
        long visit = save(app, account, inbox, "Ferry timetable", "Mia", 2000);
        save(app, account, inbox, "Canteen menu", "Noor", 1000);

        AppCompatActivity screen = Robolectric.buildActivity(EmailActivity.class,
                EmailActivity.createMailboxIntent(app, account.getId(), inbox.getId(), false)).setup().get();
        // Waits until the adapter holds all three messages, so the narrowing from 3 to 1 below
        // starts from a full list.
        ListView list = waitFor(() -> {
            ListView found = find(screen.getWindow().getDecorView(), ListView.class);
            return found != null && found.getAdapter() != null && found.getAdapter().getCount() == 3 ? found : null;
        });

        // the action bar's menu, as the action bar asks the screen for it
        org.robolectric.fakes.RoboMenu menu = new org.robolectric.fakes.RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        screen.onPrepareOptionsMenu(menu);
        MenuItem icon = menu.findItem(R.id.search_icon);
        assertNotNull("no search icon in the list's menu", icon);
        screen.onOptionsItemSelected(icon);
        // Idling lets the posted action bar change run before its custom view is read.
        shadowOf(Looper.getMainLooper()).idle();
        View bar = screen.getSupportActionBar().getCustomView();
        EditText input = bar.findViewById(R.id.search_input);
        // Search must stay on this screen, so any activity start here fails the test.
        assertNull("entering search opened another screen", shadowOf(screen).getNextStartedActivity());

        // "ferry" matches only "Ferry timetable", so the adapter drops from 3 to 1 and its first
        // id must be that message's.
        input.setText("ferry");
        waitFor(() -> list.getAdapter().getCount() == 1 ? list : null);
        assertEquals(visit, list.getAdapter().getItemId(0));

        bar.findViewById(R.id.cancel_search).performClick();
        waitFor(() -> list.getAdapter().getCount() == 3 ? list : null);
    }

    /** The mailbox screen's folder picker (its hamburger): a word typed in its search narrows the folders, and the one tapped opens. */
    @Test
    public void folderFoundInThePickerOpensInTheList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Account account = new Account();
        account.setDisplayName("Depot");
        account.setEmailAddress("ola@example.net");
        account.setDefaultAccount(true);
        account.save(app);
        // Of the three folders, only "Trips 2027" contains "trip", and only it holds a message.
        Mailbox inbox = folder(app, account, "Inbox", Mailbox.TYPE_INBOX);
        Mailbox trips = folder(app, account, "Trips 2027", Mailbox.TYPE_MAIL);
        folder(app, account, "Invoices", Mailbox.TYPE_MAIL);
        long ticket = save(app, account, trips, "Train to Bergen", "Eva", 500);
        AppCompatActivity screen = Robolectric.buildActivity(EmailActivity.class,
                EmailActivity.createMailboxIntent(app, account.getId(), inbox.getId(), false)).setup().get();
        // Waits for the list, so the action bar's custom view is in place before the hamburger is
        // pressed.
        waitFor(() -> find(screen.getWindow().getDecorView(), ListView.class));

        screen.getSupportActionBar().getCustomView().findViewById(R.id.image_hamburger).performClick();
        // The picker is started for a result; this same intent is passed back with the result
        // below.
        android.content.Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        AppCompatActivity picker = Robolectric.buildActivity(MailboxViewTypePicker.class, pick).setup().get();
        slide(picker); // the drawer opens
        // Tapping the search input in the picker's action bar reveals the search view checked
        // next.
        picker.findViewById(R.id.custom_action_bar_view).findViewById(R.id.search_input).performClick();
        View field = picker.findViewById(R.id.search_view);
        assertEquals(true, field.isShown());
        ((EditText) field.findViewById(R.id.search_input)).setText("trip");
        ListView folders = waitFor(() -> {
            ListView found = picker.findViewById(android.R.id.list);
            return found.getAdapter().getCount() == 1 ? found : null;
        });
        // The row is built from the adapter rather than taken from the list's laid-out children.
        folders.performItemClick(folders.getAdapter().getView(0, null, folders), 0, 0);
        slide(picker); // the drawer closes
        // The picker finishes only after its drawer has closed, so this is checked after the
        // second slide.
        assertEquals(true, picker.isFinishing());

        // Android hands the picker's result back to the mailbox screen
        shadowOf(screen).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The screen must now show the picked folder: one row whose id is the Bergen message saved
        // in Trips 2027.
        waitFor(() -> {
            ListView list = find(screen.getWindow().getDecorView(), ListView.class);
            return list != null && list.getAdapter().getCount() == 1 && list.getAdapter().getItemId(0) == ticket ? list : null;
        });
    }

    /** Moves the picker's drawer along its slide, as Android's drawing of the frames does. */
    private static void slide(android.app.Activity picker) {
        // Fifty steps of 20 ms give the drawer one second of looper time, and computeScroll
        // advances its scroller at each step.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            picker.findViewById(R.id.drawer_layout).computeScroll();
        }
    }

    /**
     * The display name doubles as the server id, so folder names should be unique within the
     * account.
     */
    private static Mailbox folder(Application app, Account account, String name, int type) {
        Mailbox mailbox = new Mailbox();
        mailbox.setAccountKey(account.getId());
        mailbox.setDisplayName(name);
        mailbox.setServerId(name);
        mailbox.setType(type);
        mailbox.setFlagVisible(true);
        mailbox.save(app);
        return mailbox;
    }

    private static long save(Application app, Account account, Mailbox mailbox, String subject, String sender, long time) {
        EmailContent.Message2 message = new EmailContent.Message2();
        message.accountKey = account.getId();
        message.mailboxKey = mailbox.getId();
        message.subject = subject;
        message.displayName = sender;
        message.fromList = sender.toLowerCase() + "@example.org";
        message.toList = account.getEmailAddress();
        message.timeStamp = time;
        message.loadState = EmailContent.Message2.FLAG_LOADED_COMPLETE;
        message.save(app);
        return message.getId();
    }

    /**
     * Depth-first search that returns the first view of the type that is shown. A hidden match is
     * passed over, but its children are still searched.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits (up to 60 s, as a slow machine may need) until the supplier gives a value. */
    private static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        // 3000 tries with a 20 ms sleep after each miss give about 60 s before the AssertionError.
        // Idling first lets posted work and loader results arrive on each try.
        for (int i = 0; i < 3000; i++) {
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
