/*
 * Records when mailboxes were last opened by writing lastTouchedTime through the content resolver
 * on a background task. touchMailboxes stamps the given mailbox with the clock's current time.
 * Before that, touchAccount runs once per account for the life of the shared instance: if none of
 * the account's qualifying mailboxes has a touch time yet, it also stamps the mailboxes of the
 * TARGET_MAILBOX_TYPES types. The instance holds the application context and a map of accounts
 * already handled.
 */
package com.pelvaro.email.activity;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import citrix.android.content.ContentResolver;

import com.pelvaro.email.AttachmentController;
import com.pelvaro.email.Clock;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.emailcommon.utility.BackgroundTask;

import java.util.HashMap;

public class MailboxTouchUpdater {

  // Mailbox types touched when none of the account's top mailboxes has been touched yet
  static final int[] TARGET_MAILBOX_TYPES = new int[] { 3, 5 };
  static MailboxTouchUpdater instance;
  private final Context context;
  private final HashMap<Long, Boolean> updatedAccounts;
  /**
   * The time source whose now() value becomes the stamp written by touchMailboxes.
   */
  static Clock clock = Clock.SYSTEM;

  /**
   * Gets the instance of the {@link com.pelvaro.email.activity.MailboxTouchUpdater} class.
   * @return the {@link com.pelvaro.email.activity.MailboxTouchUpdater} instance
   */
  public synchronized static MailboxTouchUpdater getInstance(Context context) {
    if (instance == null) {
      instance = new MailboxTouchUpdater(citrix.android.content.Context.getApplicationContext(context));
    }
    return instance;
  }

  private MailboxTouchUpdater(Context context) {
    this.context = context;
    this.updatedAccounts = com.google.common.collect.Maps.newHashMap();
  }

  public BackgroundTask<Void, Void, Void> touchMailboxes(final long accountId, final long mailboxId) {
    return touchMailboxesAt(accountId, mailboxId, clock.now());
  }

  private BackgroundTask<Void, Void, Void> touchMailboxesAt(final long accountId, final long mailboxId,
      final long now) {

    // touchAccount runs first, so its check sees the account's state before this mailbox is
    // stamped.
    return BackgroundTask.execute(() -> {
        touchAccount(accountId, now);
        updateLastTouched(accountId, mailboxId, now);
    });
   }

   private void updateLastTouched(long accountId, long mailboxId, long now) {
     final ContentValues values = new ContentValues();
     values.put("lastTouchedTime", now);
     Uri uri = ContentUris.withAppendedId(Mailbox.CONTENT_URI, mailboxId);
     ContentResolver.update(citrix.android.content.Context.getContentResolver(context), uri, values, null, null);
   }

   /**
    * synchronized so that concurrent tasks check and mark the map one at a time. The account is
    * marked even when touched mailboxes exist, so the count runs at most once per account for this
    * instance. The subquery takes visible mailboxes with type from 1 to 63 and a positive touch
    * time, limited to the five most recent. A count of 0 means none has been touched.
    */
   private synchronized void touchAccount(long accountId, long now) {
    if (Boolean.TRUE.equals(updatedAccounts.get(accountId))) {
      return;
    }

    final int topTouchedMailboxes = 5; // The criteria is to check/update only if the top used folders.
    final String WHERE_IN = "_id IN ( SELECT _id FROM Mailbox WHERE ( accountKey=?  AND type<64 AND flagVisible=1 AND type!=0 AND lastTouchedTime>0 ) ORDER BY lastTouchedTime DESC LIMIT ? )";

    String[] whereValuesTopRecentMailboxes = new String[] { Long.toString(accountId), Integer.toString(topTouchedMailboxes) };
    int mailboxesWithContent = EmailContent.count(context, Mailbox.CONTENT_URI, WHERE_IN, whereValuesTopRecentMailboxes);

    if (mailboxesWithContent == 0) {
      for (int type : TARGET_MAILBOX_TYPES) {
        long mailboxId = AttachmentController.getInstance(context).findMailboxId(accountId, type);
        updateLastTouched(accountId, mailboxId, now);
      }
    }

    updatedAccounts.put(accountId, true);
  }
}
