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
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvaro.email.activity.setup.AccountSetupExchange;
import com.pelvaro.email.activity.setup.AccountSetupInitiate;
import com.pelvaro.email.service.MailService;
import com.pelvaro.exchange.ExchangeService;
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
    private final ExchangeSyncJobsTest server = new ExchangeSyncJobsTest();
    private final Application app = RuntimeEnvironment.getApplication();
    private final ServiceConnection sync = new ServiceConnection() {
        @Override public void onServiceConnected(ComponentName name, IBinder binder) { }
        @Override public void onServiceDisconnected(ComponentName name) { }
    };
    private boolean syncBound;

    @Before
    public void setUp() throws Exception {
        server.setUp();
        MailStore.Mailbox rosa = server.server.store().addUser("rosa.lind@quayside.test", "Tide-7 harbour", "Rosa Lind");
        rosa.deliver("ferry.desk@quayside.test", "rosa.lind@quayside.test", "Winter ferry timetable", "From Monday.");
        rosa.deliver("berth.office@quayside.test", "rosa.lind@quayside.test", "Berth 12 repairs", "Crane at noon.");
    }

    @After
    public void tearDown() throws Exception {
        if (syncBound) {
            app.unbindService(sync);
        }
        server.tearDown();
    }

    @Test
    public void newUserSignsInAndReachesTheMailByTouch() throws Exception {
        Activity launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        Activity env = Robolectric.buildActivity(SelectEnvActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        record(env, "1-select-env");
        tap(env, env.findViewById(R.id.xmbtn));
        Activity welcome = Robolectric.buildActivity(Welcome.class, shadowOf(env).getNextStartedActivity()).setup().get();
        Activity initiate = Robolectric.buildActivity(AccountSetupInitiate.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
        AccountSetupExchange setup = Robolectric.buildActivity(AccountSetupExchange.class,
                await(() -> shadowOf(initiate).getNextStartedActivity())).setup().get();
        type(setup, R.id.account_email, "rosa.lind@quayside.test");
        type(setup, R.id.account_username, "rosa.lind@quayside.test");
        type(setup, R.id.account_password, "Tide-7 harbour");
        type(setup, R.id.account_server, "127.0.0.1:" + server.server.port());
        record(setup, "2-setup-exchange");
        tap(setup, setup.findViewById(R.id.right_button));

        // the check against the server; the system's account manager hands the app's request to its authenticator
        Intent opened = await(() -> {
            Bundle request = shadowOf(AccountManager.get(app)).getNextAddAccountOptions();
            if (request != null) {
                authenticate(request);
            }
            return shadowOf(setup).getNextStartedActivity();
        });
        startSync();
        Activity welcomeBack = Robolectric.buildActivity(Welcome.class, opened).setup().get();
        Activity mail = Robolectric.buildActivity(EmailActivity.class, shadowOf(welcomeBack).getNextStartedActivity()).setup().get();
        placeOf(await(() -> findText(mail.getWindow().getDecorView(), "Berth 12 repairs")));
        placeOf(await(() -> findText(mail.getWindow().getDecorView(), "Winter ferry timetable")));
        record(mail, "3-mail");
        for (String tab : new String[] {"Mail", "Feeds", "Calendar", "Contacts", "Files"}) {
            TextView word = findText(mail.getWindow().getDecorView(), tab);
            assertNotNull("the " + tab + " tab shows no word", word);
            placeOf(word);
        }
        tap(mail, mail.findViewById(R.id.image_hamburger));
        assertEquals(MailboxViewTypePicker.class.getName(),
                shadowOf(mail).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** A finger's tap on the field, then the words typed into it. */
    private static void type(Activity screen, int field, String words) {
        tap(screen, screen.findViewById(field));
        ((EditText) screen.findViewById(field)).setText(words);
    }

    /** As the system's account manager does with the app's addAccount: the manifest's authenticator is handed it. */
    private void authenticate(Bundle options) {
        try {
            Intent intent = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setPackage(app.getPackageName());
            String name = app.getPackageManager().resolveService(intent, PackageManager.GET_META_DATA).serviceInfo.name;
            shadowOf(AccountManager.get(app)).addAuthenticator(MailService.ACCOUNT_TYPE);
            shadowOf(app).grantPermissions(android.Manifest.permission.ACCOUNT_MANAGER); // the system holds it
            Service authenticator = (Service) Robolectric.buildService(
                    Class.forName(name).asSubclass(Service.class), intent).create().get();
            android.accounts.IAccountAuthenticator.Stub.asInterface(authenticator.onBind(intent)).addAccount(
                    new android.accounts.IAccountAuthenticatorResponse.Default(), MailService.ACCOUNT_TYPE, null, null, options);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Android starts the sync service that the setup's end asked for. */
    private void startSync() {
        Intent start;
        do {
            start = shadowOf(app).getNextStartedService();
        } while (start != null && !ExchangeService.class.getName().equals(start.getComponent().getClassName()));
        syncBound = app.bindService(start, sync, Context.BIND_AUTO_CREATE);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ExchangeService.getInstance().onStartCommand(start, 0, 1);
    }
}
