package com.pelvaro.email.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvaro.email.activity.setup.AccountSetupExchange;
import com.pelvaro.email.activity.setup.AccountSetupInitiate;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.mail.droid.cigna.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app as the manifest starts it (CtxProxyApp, which creates Email): the launcher leads a new
 * user, with no account in the provider, through the environment choice and Welcome to account setup.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void newUserIsLedToAccountSetup() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(0, Account.getAccountsCount(app));

        // The app is wrapped and not yet enrolled: with no account the launcher asks for the environment.
        Activity launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(SelectEnvActivity.class.getName(), next.getComponent().getClassName());

        // Choosing the managed (non-Intune) environment on an unmanaged device goes to Welcome.
        Activity selectEnv = Robolectric.buildActivity(SelectEnvActivity.class, next).setup().get();
        // The README's start command (mvn -B test -Dtest=AppStartTest) shows this first screen.
        System.out.println("First screen: " + selectEnv.getClass().getName());
        print(selectEnv.getWindow().getDecorView(), "  ");
        selectEnv.findViewById(R.id.xmbtn).performClick();
        next = shadowOf(selectEnv).getNextStartedActivity();
        assertEquals(Welcome.class.getName(), next.getComponent().getClassName());

        // Welcome finds no account and starts account setup.
        Activity welcome = Robolectric.buildActivity(Welcome.class, next).setup().get();
        next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(AccountSetupInitiate.class.getName(), next.getComponent().getClassName());

        // Account setup reads the enrollment values in the background, then opens the Exchange setup screen.
        Activity initiate = Robolectric.buildActivity(AccountSetupInitiate.class, next).setup().get();
        Intent setup = null;
        for (int i = 0; i < 250 && setup == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            setup = shadowOf(initiate).getNextStartedActivity();
            if (setup == null) {
                Thread.sleep(20);
            }
        }
        assertEquals(AccountSetupExchange.class.getName(), setup.getComponent().getClassName());
    }

    @Test
    public void aFailedIntuneSignInReopensTheEnvironmentChoiceOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // acts for an earlier run's Intune sign-in, which the sign-in library's stand-in (it refuses
        // every token) can't give here: the launcher sends the user to the Intune enrollment
        citrix.android.content.Context.getSharedPreferences(app, "intune", 0).edit().putBoolean("intuneauth", true).commit();
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
        Launcher launcher = controller.get();
        Intent enroll = shadowOf(launcher).getNextStartedActivity();
        assertEquals(IntuneMAMEnrollmentActivity.class.getName(), enroll.getComponent().getClassName());

        // the enrollment covers the launcher, then fails (0) and Android hands the result back before resuming it
        controller.pause().stop().restart();
        shadowOf(launcher).receiveResult(enroll, 0, null);
        controller.resume();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(SelectEnvActivity.class.getName(), next.getComponent().getClassName());
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    /** Prints a view and its children, one per line: the class, its id's name and its text (or description). */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        try {
            id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException noName) {
            // an id made at run time has no name
        }
        CharSequence words = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        String text = words == null ? "" : " \"" + words + "\"";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
