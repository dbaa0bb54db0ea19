package com.pelvaro.email.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.CalendarContract;

import com.pelvaro.email.AttachmentController;
import com.pelvaro.email.AttachmentInfo;
import com.pelvaro.emailcommon.mail.KeyValueString;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.emailcommon.utility.CommonUtils;

/**
 * The shared start-up and navigation steps of the mail app's screens: window set-up, and the
 * actions screens hand on (links, moves, deletes, meetings, attachments).
 */
public class ActivityInitializer {

    /** Sets up a screen of the app before its content view is set. */
    public static void initialize(Activity activity) {
        setupWindow(activity);
    }

    public static void init(Activity activity) {
        initialize(activity);
    }

    /** The window of a screen: the soft keyboard resizes it rather than covering its fields. */
    public static void setupWindow(Activity activity) {
        activity.getWindow().setSoftInputMode(
                android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        return pm != null && !pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /** Opens the url in the app that views it; false when none can. */
    public static boolean openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** A mailto: link opens this app's compose screen. */
    public static void handleMailtoUrl(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
        intent.setPackage(activity.getPackageName());
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            openUrl(activity, url);
        }
    }

    /** A link tapped in a message: mailto: links compose here, other links open outside. */
    public static boolean handleLink(Activity activity, String url, long messageId) {
        if (url == null) {
            return false;
        }
        if (url.regionMatches(true, 0, "mailto:", 0, 7)) {
            handleMailtoUrl(activity, url);
            return true;
        }
        return openUrl(activity, url);
    }

    /** Whether a geo intent may start: only when some app can show the place. */
    public static boolean handleGeoIntent(Activity activity, Intent intent) {
        return isIntentAvailable(activity, intent);
    }

    /** Whether an intent with an external scheme (tel, sms, ...) may start: only when some app takes it. */
    public static boolean handleExternalIntent(Activity activity, Intent intent) {
        return isIntentAvailable(activity, intent);
    }

    /** An account on security hold goes back through the start screen, which sets it up again. */
    public static void handleSecurityHold(Activity activity, long accountId) {
        activity.startActivity(Welcome.createIntent(activity, accountId));
    }

    /**
     * Moves the selected messages into mailboxId, the folder the chooser returned (the callers,
     * FeedsFragment and MessageListFragment, pass its DESTINATION_FOLDER_ID here).
     */
    public static void startMoveAction(Activity activity, long mailboxId, long[] selectedSet,
            boolean isMessageMove) {
        moveMessages(activity, mailboxId, selectedSet, true);
    }

    /** Moves the messages into the destination folder. */
    public static void moveMessages(Context context, long destinationFolderId, long[] messageIds,
            boolean userRequest) {
        AttachmentController controller = AttachmentController.getInstance(context);
        java.util.HashMap<Long, Long> from = controller.mailboxesOf(messageIds);
        ContentValues values = new ContentValues();
        values.put("mailboxKey", destinationFolderId);
        for (long id : messageIds) {
            EmailContent.update(context, EmailContent.Message2.CONTENT_URI, id, values);
        }
        // the sync of the mailboxes they left sends the moves
        controller.syncChanges(from);
    }

    /** Deletes one message of its account. */
    public static void deleteMessage(Context context, long messageId, boolean userRequest) {
        EmailContent.Message2 message = EmailContent.Message2.restoreMessageWithId(context, messageId);
        if (message != null) {
            AttachmentController.getInstance(context).deleteMessages(new long[] { messageId },
                    message.accountKey);
        }
    }

    /** Opens the device calendar at the time the meeting starts. */
    public static void openCalendarEvent(Activity activity, EmailContent.Message2 message,
            long startTime, boolean newTask) {
        Uri uri = CalendarContract.CONTENT_URI.buildUpon().appendPath("time")
                .appendPath(Long.toString(startTime)).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no calendar app: the meeting stays in the message view
        }
    }

    /** A meeting message: its calendar event when opened from the calendar, else the message. */
    public static void openMeeting(Activity activity, EmailContent.Message2 message, long accountId,
            boolean isCalendar) {
        String start = message.meetingInfo == null ? null
                : new KeyValueString(message.meetingInfo).get("DTSTART");
        if (isCalendar && start != null) {
            openCalendarEvent(activity, message, CommonUtils.parseIsoDateMillis(start), false);
        } else {
            activity.startActivity(MessageViewActivity.createIntent(activity, message.mId));
        }
    }

    /** A meeting loaded in the message view opens its calendar event, unless an IRM screen took over. */
    public static void handleMeetingLoaded(Activity activity, EmailContent.Message2 message,
            long accountId, boolean hasStartedIrmActivity) {
        if (!hasStartedIrmActivity) {
            openMeeting(activity, message, accountId, true);
        }
    }

    /** Opens the attachment (its id as text) in the app that views its type; false when it can't be. */
    public static boolean openAttachment(Activity activity, String attachmentId, long messageId) {
        EmailContent.Attachment attachment;
        try {
            attachment = EmailContent.Attachment.restoreAttachmentWithId(activity, Long.parseLong(attachmentId));
        } catch (NumberFormatException e) {
            return false;
        }
        if (attachment == null) {
            return false;
        }
        AttachmentInfo info = new AttachmentInfo(activity, attachment);
        try {
            activity.startActivity(info.createOpenIntent(activity, attachment.mAccountKey));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** No folder action is defined for the one-pane screen: none is handled. */
    public static boolean applyFolderAction(Activity activity, String action, long folderId) {
        return false;
    }

    /** Marks one message read or unread. */
    public static void markAsRead(Context context, long messageId, boolean isRead, boolean userRequest) {
        AttachmentController.getInstance(context).setRead(messageId, isRead);
    }
}
