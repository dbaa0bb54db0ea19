/*
 * Copies an account's calendar events into the device calendar provider, or removes them, on a
 * worker thread while a foreground progress notification is shown. onMAMStartCommand reads the
 * action, the account id (falling back to the default account) and a policy-change flag from the
 * intent, then starts the enable thread, the disable thread or a cancellation. The enable path
 * turns automatic calendar sync on, imports calendars and then events through ExportCalendar,
 * retries once after wiping data, and reports timing and counts to analytics. Each finished path
 * goes through stopExport, which can delete exported data, turn sync off and broadcast a UI
 * refresh before stopping the service.
 */
package com.pelvaro.calendar.exportcalendar;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pelvaro.LogHelper;
import com.pelvaro.analytics2.AnalyticsReporter;
import com.pelvaro.calendar.CalendarContract2;
import com.pelvaro.emailcommon.BitmapLoader;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.utility.NotificationHelper;
import com.pelvaro.mail.droid.cigna.R;
import com.microsoft.intune.mam.client.app.MAMService;

import java.util.ArrayList;

/**
 * Foreground service that copies Exchange calendar events into the native calendar provider
 * and removes them again.
 */
public class ExportCalendarForegroundService extends MAMService {

    /**
     * Worker threads are kept in fields so that ACTION_CANCEL can interrupt them; cancelExport
     * interrupts enableThread whenever it has ever been set, and reaches disableThread only
     * otherwise.
     */
    Thread disableThread;
    Thread enableThread;
    /**
     * Set false just before a disable thread starts and true when that thread ends normally; an
     * interrupted disable returns early and leaves it false.
     */
    static boolean isExporting = false;

    /**
     * Refreshed from the "policy_change" extra of every start command and read by the worker
     * threads, so the latest command wins. When true, the progress notification gets extra big
     * text and result notifications are not shown.
     */
    private boolean policyChanged = false;

    /**
     * Static, and set back to true when each enable run starts, so the single retry applies to
     * the current run only.
     */
    private static boolean retryAllowed = true;

    // Binder given to clients
    private final IBinder binder = new LocalBinder();
    /**
     * Set only by serviceConnection's callbacks, together with boundService.
     */
    boolean isBound = false;

    /**
     * Assigned at the top of onMAMStartCommand; the worker threads and notification helpers all
     * read it, so a start command must arrive before any of them run.
     */
    @VisibleForTesting
    public Context appContext;

    /**
     * Returned from onMAMBind, so a client in the same process can reach this service instance
     * directly instead of going through IPC.
     */
    public class LocalBinder extends Binder {
        ExportCalendarForegroundService getService() {
            return ExportCalendarForegroundService.this;
        }
    }

    ExportCalendarForegroundService boundService;
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast succeeds only for binders created by this class's onMAMBind, which means
            // the service must be in the same process.
            LocalBinder binder = (LocalBinder) service;
            boundService = binder.getService();
            isBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            isBound = false;
        }
    };

    @Nullable
    @Override
    public IBinder onMAMBind(Intent intent) {
        return binder;
    }

    @Override
    public void ctx_onCreate(){
        super.ctx_onCreate();
        LogHelper.debug("ExportCalendarService", "ExportCalendarForegroundService onCreate().");
    }

    @Override
    public int onMAMStartCommand(Intent intent, int flags, int startId) {
        // appContext is reassigned on every start command.
        appContext = citrix.android.app.Service.getBaseContext(this);
        if (null != intent) {
            String action = citrix.android.content.Intent.getAction(intent);
            policyChanged = citrix.android.content.Intent.getBooleanExtra(intent,
                                                                 "policy_change",
                                                                 false);
            // When the intent has no account id, the default account id is used.
            // restoreAccountWithId can yield null; startEnable and startDisable then skip their
            // work.
            long accountId = citrix.android.content.Intent.getLongExtra(intent,
                                                               "account_id",
                                                               Account.getDefaultAccountId(appContext));
            Account account = Account.restoreAccountWithId(appContext, accountId);
            if (action != null) {
                switch (action) {
                    case "INTENT_ACTION_ADD_EVENTS":
                        startEnable(account);
                        break;
                    case "INTENT_ACTION_DELETE_EVENTS":
                            startDisable(null, null, null, account);
                        break;
                    // stopExport(true) deletes the exported data and stops the service before the
                    // worker is interrupted. The interrupted worker sees the flag only after its
                    // current bulk step returns, and then calls stopExport(true) again.
                    case "ACTION_CANCEL":
                        stopExport(true, account);
                        cancelExport();
                        break;
                    default:
                        LogHelper.debug("ExportCalendarService", "No action found");
                }
            }
        }

        // With START_STICKY the system may recreate the service and pass a null intent, which the
        // null check above ignores.
        return START_STICKY;
    }

    /**
     * Create an intent to start an instance of ExportCalendarForegroundService.
     * @param context A valid context for the application
     * @param account Active account for which export calendar permission is requested
     * @return A new Intent for use with startService()
     */
    public static Intent newIntent(Context context, Account account) {
        // Only the account id is attached; callers set the action that onMAMStartCommand
        // dispatches on.
        Intent intent = citrix.android.content.Intent.createObject(context, ExportCalendarForegroundService.class);
        citrix.android.content.Intent.putExtra(intent, "account_id", account.getId());
        return intent;
    }

    private void startEnable(final Account account){
        enableThread = new Thread(() -> {
            LogHelper.debug("ExportCalendarService", "Start foreground service.");
            if (account != null) {
                // Sync is switched on before the work starts, so the preference switch, which
                // reads this flag, shows the account as enabled during the export.
                ContentResolver.setSyncAutomatically(new android.accounts.Account(account.getEmailAddress(),
                         "com.pelvaro.exchange"), "com.android.calendar", true);
                String notificationString = citrix.android.content.Context.getString(appContext,R.string.export_calendar_events_enable_progress);
                Notification notification = buildProgressNotification(notificationString, account.getId());
                long startTime = System.currentTimeMillis();
                // The progress notification uses id 1; stopExport's stopForeground(true) removes
                // it, while result notifications are posted separately under id 2 and stay
                // visible.
                startForeground(1, notification);
                // The static retry flag is reset for each enable run, giving every run one retry.
                retryAllowed = true;
                runExport(account, null,null, null, null);
                long endTime = System.currentTimeMillis();
                // Elapsed time is rounded up to whole seconds, e.g. 2300 ms gives ceil(2.3) = 3.
                int duration = (int) Math.ceil((endTime - startTime) / 1000.0);
                AnalyticsReporter.sendEvent("Export Calendar", "Export Calendar Time Taken", null,  duration, appContext);
                LogHelper.debug("ExportCalendarService", "Time taken in export: " + duration + " seconds");
            } else {
                LogHelper.debug("ExportCalendarService", "Skipping Export Calendar Enable request. No Exchange account found");
                stopSelf();
            }
        });
        enableThread.start();
    }

    /**
     * The Uri and resolver arguments are passed unchanged to ExportCalendar; the service's own
     * callers pass nulls. Every exit path ends in stopExport or in a recursive retry, so the
     * foreground notification is always removed.
     */
    @VisibleForTesting
    public void runExport(Account account, Uri eventUri, ArrayList<Uri> eventsUri, ContentResolver getCr,
                          ContentResolver putCr) {
        // Without calendar permissions this turns sync off, stops the service and removes the
        // foreground notification before returning.
        if (!ExportCalendar.hasCalendarPermissions(appContext)) {
            if (account != null) {
                ContentResolver.setSyncAutomatically(new android.accounts.Account(account.getEmailAddress(),
                        "com.pelvaro.exchange"), "com.android.calendar", false);
                sendUpdateBroadcast();
            }
            stopExport(false, account);
            return;
        }
        // If calendar import fails, the else branch below deletes data and reports the error at
        // once, without using the retry.
        boolean isSuccess = ExportCalendar.importCalendars(appContext, eventUri, getCr, putCr, account);
        if (isSuccess) {
            // Sets the static rangeStart and rangeEnd, which become the first two selection
            // arguments below.
            ExportCalendar.computeSyncWindow();
            if (account != null) {
                // These bind in order to the four placeholders in the selection: lower dtstart
                // bound, upper dtstart bound, account_name and account_type.
                String[] projectionWithAccountDetails = new String[]{String.valueOf(ExportCalendar.rangeStart),
                        String.valueOf(ExportCalendar.rangeEnd), account.getEmailAddress(), "com.pelvaro.exchange"};
                // Send analytics only when event is not given
                if (null == eventUri) {
                    // Log the count of exchange calendar items
                    ContentResolver contentResolver = citrix.android.content.Context.getContentResolver(appContext);
                    // Counts the Exchange events in the window for analytics only; this runs only
                    // when no single event Uri was given.
                    Cursor cursor = citrix.android.content.ContentResolver.query(contentResolver, CalendarContract2.Events.CONTENT_URI, null,
                            "dtstart >= ? AND dtstart <= ? AND eventTimezone IS NOT NULL AND deleted != 1 AND isExchangeEvent = 1 AND account_name=? AND account_type =? ", projectionWithAccountDetails, null);
                    if (cursor != null) {
                        AnalyticsReporter.sendEvent("Export Calendar", "Export Calendar Number of Calendar Items", null, cursor.getCount(), appContext);
                        LogHelper.debug("ExportCalendarService", "added " + cursor.getCount() + " exchange events to native db");
                        cursor.close();
                    }
                }
                isSuccess = ExportCalendar.exportQueriedEntities(appContext, eventsUri, getCr, putCr, true, "dtstart >= ? AND dtstart <= ? AND eventTimezone IS NOT NULL AND deleted != 1 AND isExchangeEvent = 1 AND account_name=? AND account_type =? ", projectionWithAccountDetails, account);
            }
            // Thread.interrupted also clears the interrupt flag. It is checked only after both
            // bulk steps, so a cancel takes effect once they return, and the cancel path deletes
            // whatever was written.
            if (Thread.interrupted()){
                stopExport(true, account);
                return;
            } else if (isSuccess) {
                stopExport(false, account);
                String notificationString = citrix.android.content.Context.getString(appContext, R.string.export_calendar_event_enable_success);
                showResultNotification(notificationString, account.getId());
            } else {
                AnalyticsReporter.sendEvent("Export Calendar", "Export Calendar Failed", null,  -1, appContext);
                // retryExport calls runExport again with retryAllowed now false, so the recursion
                // goes at most one level deep per run. A second failure lands in the give-up
                // branch.
                if (retryAllowed) {
                    retryAllowed = false;
                    retryExport(account);
                } else {
                    // the single retry has already been used, give up
                    stopExport(true, account);
                    String notificationString = citrix.android.content.Context.getString(appContext, R.string.export_calendar_enable_error);
                    showResultNotification(notificationString, account.getId());
                    }
            }
        } else {
            stopExport(true, account);
            AnalyticsReporter.sendEvent("Export Calendar", "Export Calendar Failed", null, -1, appContext);
            String notificationString = citrix.android.content.Context.getString(appContext, R.string.export_calendar_enable_error);
            showResultNotification(notificationString, account.getId());
            }
        }

    /**
     * Deletes everything written for the account before the second attempt, so the retry starts
     * from empty device-side data.
     */
    private void retryExport(Account account) {
        // delete the data & start again
        ExportCalendar.deleteCalendarData(appContext, account, null, null, null);
        runExport(account, null, null, null, null);
    }

    @VisibleForTesting
    public void startDisable(Uri calUri, Uri eventUri, ContentResolver getCr, Account account){
        isExporting = false;
        // When account is null the thread does no work and only sets isExporting back to true.
        disableThread = new Thread(() -> {
            if(account != null) {
                ContentResolver.setSyncAutomatically(new android.accounts.Account(account.getEmailAddress(),
                        "com.pelvaro.exchange"), "com.android.calendar", false);
                String notificationString = citrix.android.content.Context.getResources(appContext).getString(R.string.export_calendar_events_disable_progress);
                Notification notification = buildProgressNotification(notificationString, account.getId());
                // Uses the same foreground id 1 as the enable path, so this progress notification
                // takes that slot.
                startForeground(1, notification);
                boolean isSuccess = ExportCalendar.deleteCalendarData(appContext, account, calUri, eventUri, getCr);
                if (Thread.interrupted()) {
                    stopExport(true, account);
                    return;
                } else if (isSuccess) {
                    stopExport(false, account);
                    notificationString = citrix.android.content.Context.getResources(appContext).getString(R.string.export_calendar_event_disable_success);
                    showResultNotification(notificationString, account.getId());
                } else {
                    stopExport(true, account);
                    notificationString = citrix.android.content.Context.getResources(appContext).getString(R.string.export_calendar_disable_error);
                    showResultNotification(notificationString, account.getId());
                }
            }
            isExporting = true;
        });
        disableThread.start();
    }

    /**
     * When shouldDelete is true, removes all exported data for the account, turns its calendar
     * sync off and tells the settings UI to refresh. In every case it then drops the foreground
     * notification and stops the service.
     */
    private void stopExport(boolean shouldDelete, final Account account) {
        LogHelper.debug("ExportCalendarService", "Stop foreground service.");
        if (shouldDelete) {
            ExportCalendar.deleteCalendarData(appContext, account,null, null, null);
            ContentResolver.setSyncAutomatically(new android.accounts.Account(account.getEmailAddress(),
                    "com.pelvaro.exchange"), "com.android.calendar", false);
            sendUpdateBroadcast();
        }
        stopForeground(true);
        stopSelf();
    }

    /**
     * Only one thread is interrupted: enableThread if it was ever created, otherwise
     * disableThread.
     */
    private void cancelExport() {
        if(enableThread != null) {
            enableThread.interrupt();
        } else if (disableThread != null) {
            disableThread.interrupt();
        }
    }

    /**
     * Builds an indeterminate progress notification, since setProgress(0, 0, true) shows no
     * percentage. Its cancel action restarts this service with ACTION_CANCEL and the account id,
     * so a cancel comes back through onMAMStartCommand.
     */
    private Notification buildProgressNotification(String message, long accountId) {
        NotificationCompat.Builder notificationBuilder = NotificationHelper.createBuilder(this, 2, accountId);
        final NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();

        // The policy-change text is shown only in the expanded view; the title still carries the
        // message passed in.
        if (policyChanged) {
            bigStyle.bigText(citrix.android.content.Context.getResources(appContext)
                    .getString(R.string.export_calendar_policy_changed_events_enable_progress));
        }

        notificationBuilder.setStyle(bigStyle);
        notificationBuilder.setContentTitle(message);
        notificationBuilder.setWhen(System.currentTimeMillis());
        notificationBuilder.setSmallIcon(R.drawable.ic_status_bar_svg);
        notificationBuilder.setLargeIcon(BitmapLoader.loadBitmap(appContext,R.mipmap.ic_launcher_round));
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        notificationBuilder.setProgress(0, 0, true);
        notificationBuilder.setColor(citrix.android.content.Context.getResources(appContext).getColor(R.color.notification_initials_bitmap_background_color));

        Intent cancelIntent = citrix.android.content.Intent.createObject(this, ExportCalendarForegroundService.class);
        citrix.android.content.Intent.setAction(cancelIntent, "ACTION_CANCEL");
        citrix.android.content.Intent.putExtra(cancelIntent, "account_id", accountId);

        // Request code 0, so every progress notification shares one PendingIntent whose extras are
        // updated each time; newer Android releases require a mutability flag here.
        PendingIntent cancelPendingIntent = PendingIntent.getService(this, 0, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.addAction(android.R.drawable.ic_media_pause,
                                              citrix.android.content.Context.getResources(appContext).getString(R.string.swipe_action_cancel),
                                              cancelPendingIntent);

        return notificationBuilder.build();
    }
    /**
     * Posts under id 2, replacing any earlier result notification. After a policy-driven run it
     * shows nothing.
     */
    private void showResultNotification(String message, long accountId){
        if (policyChanged) {
            return;
        }
        NotificationCompat.Builder notificationBuilder = NotificationHelper.createBuilder(appContext, 2, accountId);
        notificationBuilder.setOngoing(false)
                .setContentTitle(message)
                .setContentText("")
                .setProgress(0, 0, false)
                .setSmallIcon(R.drawable.ic_status_bar_svg)
                .setColor(citrix.android.content.Context.getResources(appContext).getColor(R.color.notification_initials_bitmap_background_color));

        final NotificationManager notificationManager = (NotificationManager) citrix.android.content.Context.getSystemService(appContext, Context.NOTIFICATION_SERVICE);
        if(notificationManager != null)
            notificationManager.notify(2, notificationBuilder.build());
    }

    /**
     * The settings fragment's updateReceiver listens for this action and refreshes its switch to
     * the current sync state.
     */
    private void sendUpdateBroadcast () {
        Intent intent = citrix.android.content.Intent.createObject("BROADCAST_ACTION_UPDATE_UI");
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        LogHelper.debug("ExportCalendarService", "onDestroy called");
        stopSelf();
    }
}
