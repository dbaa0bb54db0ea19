package com.pelvaro.fcm;

import static com.pelvaro.exchange.ExchangeSyncJobsTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.EmailContent.Message2;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.exchange.ExchangeController;
import com.pelvaro.exchange.ExchangeSyncJobsTest;
import com.pelvaro.mail.droid.cigna.R;

import easserver.MailStore;
import pushlistener.PushListenerServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * New-mail notifications through FCM push, on an account set up through the screens against
 * stubs/easserver, with the push listener service's stand-in (stubs/pushlistener) on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationJobsTest {
    private final ExchangeSyncJobsTest jobs = new ExchangeSyncJobsTest();
    private PushListenerServer listener;
    private Context context;

    @Before
    public void setUp() throws Exception {
        jobs.setUp();
        listener = new PushListenerServer().start(0);
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        // the process ends: its jobs with it (Android would keep them for its next start), and the
        // push state it held in memory
        context.getSystemService(JobScheduler.class).cancelAll();
        jobs.tearDown();
        listener.stop();
        FCMMsgService.mStateMap.clear();
    }

    /**
     * Acting for Android: a phone with Google Play services and the Play Store, both signed with
     * Google's certificate.
     */
    private void installPlayServices() throws Exception {
        java.lang.reflect.Field known = Class.forName("com.google.android.gms.common.zzl").getDeclaredField("zza");
        known.setAccessible(true);
        Object google = ((Object[]) known.get(null))[0];
        java.lang.reflect.Method bytes = Class.forName("com.google.android.gms.common.zzi").getDeclaredMethod("zzc");
        bytes.setAccessible(true);
        for (String name : new String[] { "com.google.android.gms", "com.android.vending" }) {
            PackageInfo app = new PackageInfo();
            app.packageName = name;
            app.versionCode = 221_000_000;
            app.signatures = new Signature[] { new Signature((byte[]) bytes.invoke(google)) };
            app.applicationInfo = new ApplicationInfo();
            app.applicationInfo.packageName = name;
            app.applicationInfo.enabled = true;
            shadowOf(context.getPackageManager()).installPackage(app);
        }
    }

    /** Acting for FCM: the service the manifest declares for MESSAGING_EVENT, started. */
    private FCMMsgService messagingService() throws Exception {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName());
        String name = context.getPackageManager().resolveService(event, 0).serviceInfo.name;
        return (FCMMsgService) Robolectric.buildService(Class.forName(name).asSubclass(Service.class), event).create().get();
    }

    /** Acting for Android's job scheduler: the pending job with the id runs on its service. */
    private void runJob(int id, Class<? extends android.app.job.JobService> type) throws Exception {
        JobScheduler scheduler = context.getSystemService(JobScheduler.class);
        JobInfo job = await(() -> scheduler.getPendingJob(id));
        assertEquals(type.getName(), job.getService().getClassName());
        scheduler.cancel(id); // a job that starts is no longer pending
        android.app.job.JobService service = Robolectric.buildService(type).create().get();
        JobParameters params = new JobParameters(null, null, id, job.getExtras(), null, null, 0,
                false, false, false, null, null, null);
        service.onStartJob(params);
        await(() -> shadowOf(service).getIsJobFinished() ? true : null);
        assertFalse("the job asked to run again", shadowOf(service).getIsRescheduleNeeded());
    }

    /** Acting for the listener service and FCM: a data message to the device. */
    private static RemoteMessage push(Map<String, String> data) {
        return new RemoteMessage.Builder("listener@fcm.googleapis.com").setData(data).build();
    }

    private List<Notification> posted() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private int countInMailbox(long mailboxId, String subject) {
        try (Cursor c = context.getContentResolver().query(Message2.CONTENT_URI, new String[] { "_id" },
                "mailboxKey=? AND subject=?", new String[] { String.valueOf(mailboxId), subject }, null)) {
            return c.getCount();
        }
    }

    /**
     * The register job stores the mailboxes' EWS folder ids, registers the device at the listener
     * and subscribes the inbox at the server; a new mail at the server and a push naming the
     * inbox's EWS folder post the new-mail notification and bring the mail into the inbox, and the
     * notification stays while the mail is unread. A test message (Ignore) and a push for an
     * unknown account post nothing.
     */
    @Test
    public void pushForTheInboxPostsTheNewMailNotificationAndSyncsTheMail() throws Exception {
        installPlayServices();
        // Acting for the managing agent: push notifications on, the listener service on this machine.
        android.os.Bundle update = new android.os.Bundle();
        update.putString("Policies", "<Policies><PushNotificationsEnabled>true</PushNotificationsEnabled>"
                + "<PushNotificationsListenerServiceHostName>" + listener.url()
                + "</PushNotificationsListenerServiceHostName></Policies>");
        com.pelvaro.mdx.plugins.PluginManager.updateFromBundle(context, update, "agent");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FCMUtils.isFCMEnabled());
        FCMMsgService fcm = messagingService();
        fcm.onNewToken("fcm-token-osprey-7731"); // acting for FCM: the app's token

        Account account = jobs.addAccount("secret");
        long inbox = jobs.awaitMailbox(account.getId(), Mailbox.TYPE_INBOX);
        runJob(CtxJobScheduler.REGISTERJOB + (int) account.getId(), RegistrationJobService.class);

        String serverInbox = jobs.user.folderOfType(MailStore.TYPE_INBOX).id;
        assertEquals(serverInbox, Mailbox.restoreMailboxWithId(context, inbox).getEWSId());
        PushListenerServer.Registration registration = listener.registrations().get(0);
        assertTrue(registration.accountId.endsWith(":" + account.getId()));
        assertEquals("fcm-token-osprey-7731", registration.deviceNotificationId);
        assertEquals(registration.authToken, Account.restoreAccountWithId(context, account.getId()).getListenerAuthToken());
        assertNotNull(registration.subscriptionId);
        assertTrue(jobs.user.subscriptions.get(registration.subscriptionId).contains(serverInbox));

        Map<String, String> data = new HashMap<String, String>();
        data.put("Ignore", "1"); // the listener's test message after a first registration
        fcm.onMessageReceived(push(data));
        data.clear();
        data.put("ctxaccountid", registration.accountId.replaceAll(":.*", ":" + (account.getId() + 40)));
        data.put("ctxnotificationdetails", "{\"" + serverInbox + "\":\"[\\\"new\\\"]\"}");
        fcm.onMessageReceived(push(data)); // an account this device doesn't have
        assertTrue(posted().isEmpty());

        jobs.user.deliver("harbourmaster@example.test", "user@example.test", "Mooring fees due", "Berth 14, by Friday.");
        data.put("ctxaccountid", registration.accountId);
        fcm.onMessageReceived(push(data));
        Notification shown = await(() -> posted().isEmpty() ? null : posted().get(0));
        assertEquals(context.getString(R.string.notification_new_mail_title), shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(context.getString(R.string.fcm_newmessages), shown.extras.getString(Notification.EXTRA_TEXT));
        await(() -> countInMailbox(inbox, "Mooring fees due") == 1 ? true : null);
        await(() -> ExchangeController.isAccountSyncing(account.getId()) ? null : true);
        for (int i = 0; i < 10; i++) { // the sync's end refreshes the notifications: the mail is still unread
            Thread.sleep(100);
            assertEquals(1, posted().size());
        }
    }
}
