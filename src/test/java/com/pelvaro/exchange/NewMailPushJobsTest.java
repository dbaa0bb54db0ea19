package com.pelvaro.exchange;

import static com.pelvaro.exchange.ExchangeSyncJobsTest.await;
import static com.pelvaro.exchange.ExchangeSyncJobsTest.findText;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import com.pelvaro.common.FeatureFlags;
import com.pelvaro.email.activity.EmailActivity;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.feature.LaunchDarklyFeatures;
import com.pelvaro.feature.LaunchDarklyService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * New mail comes by itself (the account mailbox's Ping) on an account set up through the screens
 * (ExchangeSyncJobsTest's setup, against stubs/easserver in its HTTPS mode).
 */
@RunWith(RobolectricTestRunner.class)
public class NewMailPushJobsTest {
    private final ExchangeSyncJobsTest jobs = new ExchangeSyncJobsTest();
    private Context context;
    private boolean known, enabled;

    @Before
    public void setUp() throws Exception {
        jobs.setUp();
        context = RuntimeEnvironment.getApplication();
        known = flagCache("batteryPerformanceKnown", null);
        enabled = flagCache("batteryPerformanceEnabled", null);
        // Acting for the flag service, which turns battery performance off (push on): the flag stands
        // in the flag cache, read as at the app's next start by a new flag service, whose process has
        // not read the flag yet (the JVM's FeatureFlags holds an earlier test's)
        com.pelvaro.emailcommon.provider.EmailContent.FeatureFlag push = new com.pelvaro.emailcommon.provider.EmailContent.FeatureFlag();
        push.name = LaunchDarklyFeatures.Features.BATTERY_PERFORMANCE.getKey();
        push.value = Boolean.FALSE;
        push.save(context);
        LaunchDarklyService.reset();
        LaunchDarklyService.getInstance(context);
        flagCache("batteryPerformanceKnown", false);
    }

    /** FeatureFlags' cached battery-performance value (JVM-wide); set when value is not null. */
    private static boolean flagCache(String name, Boolean value) throws Exception {
        java.lang.reflect.Field field = FeatureFlags.class.getDeclaredField(name);
        field.setAccessible(true);
        if (value != null) {
            field.set(null, value);
        }
        return field.getBoolean(null);
    }

    /** The app's process ends: its syncs stop (the held Ping cancelled), then the server stops. */
    @After
    public void tearDown() throws Exception {
        jobs.tearDown();
        // the next test's process reads the flag as it did before this one
        flagCache("batteryPerformanceKnown", known);
        flagCache("batteryPerformanceEnabled", enabled);
    }

    /**
     * Two mails delivered at the server one after the other show in the open inbox's list, with no
     * pull, and each stands once in the inbox.
     */
    @Test
    public void newMailDeliveredAtTheServerShowsInTheOpenInboxWithNoPull() throws Exception {
        Account account = jobs.addAccount("secret");
        long inbox = jobs.awaitMailbox(account.getId(), Mailbox.TYPE_INBOX);
        Activity screen = Robolectric.buildActivity(EmailActivity.class,
                EmailActivity.createMailboxIntent(context, account.getId(), inbox, false)).setup().get();
        // the first syncs have ended: the account only waits for the server's changes
        await(() -> ExchangeController.isAccountSyncing(account.getId()) ? null : true);

        // the server delivers mail from outside, as another sender's mail arrives
        jobs.user.deliver("nursery@example.org", "user@example.test", "Seedling trays ready", "Forty trays of leeks.");
        await(() -> findText(screen.getWindow().getDecorView(), "Seedling trays ready"));
        jobs.user.deliver("pumps@example.net", "user@example.test", "Irrigation valve replaced", "Zone 4 runs again.");
        await(() -> findText(screen.getWindow().getDecorView(), "Irrigation valve replaced"));
        await(() -> ExchangeController.isAccountSyncing(account.getId()) ? null : true);
        java.util.List<String> subjects = jobs.subjects(account.getId(), Mailbox.TYPE_INBOX);
        assertEquals(1, java.util.Collections.frequency(subjects, "Seedling trays ready"));
        assertEquals(1, java.util.Collections.frequency(subjects, "Irrigation valve replaced"));
    }
}
