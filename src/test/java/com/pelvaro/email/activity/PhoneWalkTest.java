/*
 * Walks a new user by touch from the launcher through environment choice, welcome and Exchange
 * setup to the mail screen of the new account. This runs on a 360 by 740 dp portrait configuration
 * with native graphics. ExchangeSyncJobsTest supplies the stub server and helpers, and setUp adds
 * one user with two delivered messages. Each screen is built from the intent the previous screen
 * started, so the steps must run in order. PhoneScreens.tap fails on a control that is off the
 * screen or has no size, and record writes a picture and view list at three steps.
 */
package com.pelvaro.email.activity;

import static com.pelvaro.email.activity.PhoneScreens.placeOf;
import static com.pelvaro.email.activity.PhoneScreens.record;
import static com.pelvaro.email.activity.PhoneScreens.tap;
import static com.pelvaro.exchange.ExchangeSyncJobsTest.await;
import static com.pelvaro.exchange.ExchangeSyncJobsTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvaro.email.activity.setup.AccountSetupExchange;
import com.pelvaro.email.activity.setup.AccountSetupInitiate;
import com.pelvaro.exchange.ExchangeSyncJobsTest;
import com.pelvaro.mail.droid.cigna.R;

import easserver.MailStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app on a phone of 360 by 740 dp, walked by touch from its start to the mail screen of a new
 * account (set up against stubs/easserver): each control a user needs on the way lies on the
 * screen with a size, and a tap where it shows reaches it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-port")
public class PhoneWalkTest {
    /**
     * The helper test's own server field holds the stub server that the setup screen is pointed
     * at.
     */
    private final ExchangeSyncJobsTest server = new ExchangeSyncJobsTest();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server.setUp();
        // The address and password given here are the ones typed into the setup screen below, so
        // the server accepts that sign-in.
        MailStore.Mailbox rosa = server.server.store().addUser("rosa.lind@quayside.test", "Tide-7 harbour", "Rosa Lind");
        rosa.deliver("ferry.desk@quayside.test", "rosa.lind@quayside.test", "Winter ferry timetable", "From Monday.");
        rosa.deliver("berth.office@quayside.test", "rosa.lind@quayside.test", "Berth 12 repairs", "Crane at noon.");
    }

    @After
    public void tearDown() throws Exception {
        server.tearDown();
    }

    @Test
    public void newUserSignsInAndReachesTheMailByTouch() throws Exception {
        Activity launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        // Each screen is built from the intent the previous shadow recorded. If the previous
        // screen started nothing, that intent is null.
        Activity env = Robolectric.buildActivity(SelectEnvActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        record(env, "1-select-env");
        tap(env.findViewById(R.id.xmbtn));
        Activity welcome = Robolectric.buildActivity(Welcome.class, shadowOf(env).getNextStartedActivity()).setup().get();
        Activity initiate = Robolectric.buildActivity(AccountSetupInitiate.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
        // The initiate screen may start the setup screen only after queued work, so its intent is
        // awaited rather than read once.
        AccountSetupExchange setup = Robolectric.buildActivity(AccountSetupExchange.class,
                await(() -> shadowOf(initiate).getNextStartedActivity())).setup().get();
        type(setup, R.id.account_email, "rosa.lind@quayside.test");
        type(setup, R.id.account_username, "rosa.lind@quayside.test");
        type(setup, R.id.account_password, "Tide-7 harbour");
        // The server field is given the stub's local port.
        type(setup, R.id.account_server, "127.0.0.1:" + server.server.port());
        record(setup, "2-setup-exchange");
        tap(setup.findViewById(R.id.right_button));

        // the check against the server; the system's account manager hands the app's request to its authenticator
        Intent opened = await(() -> {
            // Each poll takes any pending add-account request and hands it to server.authenticate.
            // A checked exception is rethrown as AssertionError because Supplier.get cannot throw
            // one. Polling stops once the setup screen starts its next activity.
            Bundle request = shadowOf(AccountManager.get(app)).getNextAddAccountOptions();
            try {
                if (request != null) {
                    server.authenticate(request);
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return shadowOf(setup).getNextStartedActivity();
        });
        // Sync starts only after the account exists, so the two delivered messages can reach its
        // inbox.
        server.startSync();
        Activity welcomeBack = Robolectric.buildActivity(Welcome.class, opened).setup().get();
        Activity mail = Robolectric.buildActivity(EmailActivity.class, shadowOf(welcomeBack).getNextStartedActivity()).setup().get();
        // placeOf checks that each synced subject lies on the screen with a size, not merely that
        // it exists.
        placeOf(await(() -> findText(mail.getWindow().getDecorView(), "Berth 12 repairs")));
        placeOf(await(() -> findText(mail.getWindow().getDecorView(), "Winter ferry timetable")));
        record(mail, "3-mail");
        // Each tab label must be found and lie on the screen. A missing label fails with the tab's
        // name rather than a NullPointerException.
        for (String tab : new String[] {"Mail", "Feeds", "Calendar", "Contacts", "Files"}) {
            TextView word = findText(mail.getWindow().getDecorView(), tab);
            assertNotNull("the " + tab + " tab shows no word", word);
            placeOf(word);
        }
        // The tap must start MailboxViewTypePicker for a result. A plain start would leave
        // getNextStartedActivityForResult empty.
        tap(mail.findViewById(R.id.image_hamburger));
        assertEquals(MailboxViewTypePicker.class.getName(),
                shadowOf(mail).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** A finger's tap on the field, then the words typed into it. */
    private static void type(Activity screen, int field, String words) {
        // The tap first proves the field can be reached by touch where it shows. The words are
        // then set directly, since no key events are sent.
        tap(screen.findViewById(field));
        ((EditText) screen.findViewById(field)).setText(words);
    }
}
