/*
 * Database upgrade steps that rewrite rows in place on a given SQLiteDatabase. Several of them
 * also read accounts, messages or calendars through the content resolver. The steps cover reminder
 * methods, event access levels, auto-suggest contacts, message thread topics and addresses,
 * account flags and duplicate contact groups. Several steps wrap their writes in a transaction
 * that is marked successful only at the end, so an exception rolls the whole step back. Private
 * helpers do the per-row queries and updates, and migratePictureSetting moves a shared preference
 * instead of touching the database.
 */
package com.pelvaro.emailcommon.provider;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.text.util.Rfc822Token;

import citrix.android.content.ContentResolver;

import com.pelvaro.LogHelper;
import com.pelvaro.calendar.CalendarContract2;
import com.pelvaro.contacts.LocalContactSyncUtility;
import com.pelvaro.contacts.providers.AutoSuggestContacts;
import com.pelvaro.email.AccountPreferences;
import com.pelvaro.email.EmailPolicyManager;
import com.pelvaro.emailcommon.mail.EmailAddress;
import com.pelvaro.emailcommon.utility.CommonUtils;

import java.util.ArrayList;

/**
 * Contains logic to use for upgrading provider databases.
 */
public class ProviderUpgrade {

  private static final String TAG = "m";

  /**
   * Rows in Reminders whose method is 2 or 3 are set to method 0. Returns how many rows changed.
   */
  public static int upgradeReminderMethods(SQLiteDatabase db) {
    String[] invalidMethods = new String[]{
        "2",
        "3"
    };

    ContentValues values = new ContentValues();
    values.put("method", 0);
    int rowsUpdated = db.update("Reminders", values, "method IN (?, ?)", invalidMethods);

    LogHelper.info(TAG, "DB Upgrade: updated deprecated reminder methods to default for " + rowsUpdated);
    return rowsUpdated;
  }

  /**
   * Swaps access levels 1 and 3 in Events, while 2 maps to itself. All three id lists are read
   * before any update; updating by level in place would let rows moved from 1 to 3 be moved back
   * by the 3-to-1 step.
   */
  public static void upgradeEventAccessLevels(SQLiteDatabase db) {
    ArrayList<String> confidentialEvents = queryEventIdsByAccessLevel(db, 1);
    ArrayList<String> privateEvents = queryEventIdsByAccessLevel(db, 2);
    ArrayList<String> publicEvents = queryEventIdsByAccessLevel(db, 3);

    int rowsUpdated = updateEventAccessLevel(db, 3, confidentialEvents);
    LogHelper.info(TAG, "DB Upgrade: updated access level of old confidential events for " + rowsUpdated + " event(s)");

    rowsUpdated = updateEventAccessLevel(db, 2, privateEvents);
    LogHelper.info(TAG, "DB Upgrade: updated access level of old private events for " + rowsUpdated + " event(s)");

    rowsUpdated = updateEventAccessLevel(db, 1, publicEvents);
    LogHelper.info(TAG, "DB Upgrade: updated access level of old public events for " + rowsUpdated + " event(s)");
  }

  /**
   * Returns the _id values as strings for the IN clause, or an empty list when no event has that
   * level.
   */
  private static ArrayList<String> queryEventIdsByAccessLevel(SQLiteDatabase db, int accessLevel) {
    String selection = "accessLevel=?";
    String[] selectionArgs = new String[]{String.valueOf(accessLevel)};
    ArrayList<String> result = new ArrayList<>();
    Cursor cursor = db.query("Events", new String[]{"_id"}, selection, selectionArgs, null, null, null);
    while (cursor.moveToNext()) {
      result.add(cursor.getString(cursor.getColumnIndex("_id")));
    }
    cursor.close();
    return result;
  }

  private static int updateEventAccessLevel(SQLiteDatabase db, int level, ArrayList<String> itemIds) {
    int rows = 0;
    // An empty list skips the update, so no empty IN clause is built and 0 is returned.
    if (!itemIds.isEmpty()) {
      String where = "_id IN " + LocalContactSyncUtility.buildStringInClause(itemIds);
      ContentValues values = new ContentValues();
      values.put("accessLevel", level);
      rows = db.update("Events", values, where, null);
    }
    return rows;
  }

  /**
   * For each provider account, reads column 0 as the id and column 2 as the name. It then adds
   * addresses from that account's mail and its calendar to the auto-suggest table in db.
   */
  public static void upgradeAutoSuggestContacts(Context context, SQLiteDatabase db) {
    int rowsUpdated;
    Cursor accounts = ContentResolver.query(citrix.android.content.Context.getContentResolver(context), Account.CONTENT_URI, Account.CONTENT_PROJECTION, null, null, null);
    while (accounts.moveToNext()) {
      final long id = accounts.getLong(0);
      final String accountName = accounts.getString(2);
      rowsUpdated = upgradeMailAutoSuggest(context, db, id);
      LogHelper.info(TAG, "DB Upgrade: updated AutoSuggestContact from Mail :: account : " + id + " entries updated : " + rowsUpdated);
      rowsUpdated = upgradeCalendarAutoSuggest(context, db, id, accountName);
      LogHelper.info(TAG, "DB Upgrade: updated AutoSuggestContact from Calendar :: account : " + id + " entries updated : " + rowsUpdated);
    }
    accounts.close();
  }

  private static int upgradeMailAutoSuggest(Context context, SQLiteDatabase db, long accountKey) {
    int rowsUpdated = 0;
    // group_concat(DISTINCT fromList) folds the from lists of all matching messages into one
    // string, so the query yields a single row. That string is null when no message matches.
    String[] projection = {
        "group_concat( DISTINCT fromList) AS allFromList"
    };
    // Only messages in mailboxes of type 0, 1 or 3 are counted.
    String selection = "accountKey=? AND mailboxKey" +
        " IN (SELECT _id FROM Mailbox WHERE type = 0 OR type = 1 OR type = 3)";
    String[] selectionArgs = {String.valueOf(accountKey)};
    Cursor messages = ContentResolver.query(citrix.android.content.Context.getContentResolver(context), EmailContent.Message2.MESSAGE_URI, projection,
        selection, selectionArgs, null
    );
    if (messages.moveToNext()) {
      rowsUpdated = AutoSuggestContacts.addAddresses(db, accountKey, messages.getString(0), true);
    }
    messages.close();
    return rowsUpdated;
  }

  private static int upgradeCalendarAutoSuggest(Context context, SQLiteDatabase db, long accountKey, String accountName) {
    int rowsUpdated = 0;
    String[] projection = {
        "_id"
    };
    String selection = "account_name=?";
    String[] selectionArgs = {accountName};
    // Only the first calendar whose account_name matches is used; eventKey holds that calendar's
    // _id.
    Cursor accountProvider = ContentResolver.query(citrix.android.content.Context.getContentResolver(context), CalendarContract2.Calendars.CONTENT_URI,
        projection, selection, selectionArgs, null
    );
    if (accountProvider.moveToNext()) {
      String eventKey = String.valueOf(accountProvider.getLong(accountProvider.getColumnIndex("_id")));
      String[] calendarProjection = {
          "attendeeEmail",
          "attendeeName"
      };
      // Only attendees with relationship 2 on that calendar are gathered.
      String calendarSelection = "attendeeRelationship=2 AND calendar_id=?";
      String[] calendarSelectionArgs = {eventKey};
      Cursor attendees = ContentResolver.query(citrix.android.content.Context.getContentResolver(context), CalendarContract2.Attendees.CONTENT_URI,
          calendarProjection, calendarSelection, calendarSelectionArgs, null
      );
      ArrayList<String> eventAttendee = new ArrayList<>();
      while (attendees.moveToNext()) {
        String emailAddress = attendees.getString(0);
        String displayName = attendees.getString(1);
        // Each attendee becomes one RFC 822 token of the form name <address>. The tokens are then
        // joined with commas into a single list for addAddresses.
        Rfc822Token accountEmail = new Rfc822Token(displayName, emailAddress, null);
        eventAttendee.add(accountEmail.toString());
      }
      attendees.close();
      String EventAttendees = TextUtils.join(",", eventAttendee);
      // With no attendees the joined text is empty, and nothing is added.
      if (!TextUtils.isEmpty(EventAttendees)) {
        rowsUpdated = AutoSuggestContacts.addAddresses(db, accountKey, EventAttendees, true);
      }
    }
    accountProvider.close();
    return rowsUpdated;
  }

  /**
   * Within one transaction, fills threadTopic for messages whose topic is null or blank but whose
   * subject has text. The value is the subject with reply prefixes stripped. The transaction is
   * marked successful only after every row is updated, so an exception rolls back all of them.
   */
  public static void upgradeMessageThreadTopics(SQLiteDatabase db) {
    Cursor messageResult = null;
    int updateCount = 0;
    db.beginTransaction();
    try {
      String[] projection = {
          "_id", "subject"
      };
      String selection =
          "(threadTopic IS NULL OR trim(threadTopic) = '') AND (subject IS NOT NULL AND trim(subject) != '')";
      messageResult =
          db.query("Message", projection, selection, null, null, null, null);
      ContentValues values = new ContentValues();
      while (messageResult.moveToNext()) {
        String subject = messageResult.getString(1);
        long messageId = messageResult.getLong(0);
        String[] selectionArgs = {String.valueOf(messageId)};
        String sanitizedSubject = CommonUtils.stripReplyPrefixes(subject);
        values.put("threadTopic", sanitizedSubject);
        db.update("Message", values, "_id=?", selectionArgs);
        // values is reused for every row and cleared after each update.
        values.clear();
        updateCount++;
      }
      db.setTransactionSuccessful();
    } finally {
      if (messageResult != null) {
        messageResult.close();
      }
      db.endTransaction();
    }
    LogHelper.info(TAG, "DB Upgrade: Message table, updated uninitialized threadTopic of " + updateCount +
        " message entries.");
  }

  public static void upgradeAccountFlags(SQLiteDatabase state) {
    state.beginTransaction();
    Cursor accountCursor = state.query("Account", Account.ACCOUNT_FLAGS_PROJECTION, null, null,
        null, null, null);
    try {
      if (accountCursor != null && accountCursor.moveToFirst()) {
        do {
          long accountId = accountCursor.getLong(0);
          int accountFlags = accountCursor.getInt(1);
          // Checks bit 0x100 of flags; accounts that already have it set are left unchanged.
          boolean isSet = (accountFlags & 0x100) != 0;
          ContentValues cv = new ContentValues();
          if (!isSet) {
            // When the bit is clear, the policy decides. True sets the bit, so flags 0x005 become
            // 0x105; false writes the flags back with the bit still clear.
            boolean downloadNow = EmailPolicyManager.isAutoDownloadOnWifi();
            int newFlags;
            if (downloadNow) {
              newFlags = accountFlags | 0x100;
            } else {
              newFlags = accountFlags & ~0x100;
            }
            cv.put("flags", newFlags);
            state.update("Account", cv, "_id = ?", new String[] {String
                .valueOf(accountId)});
          }
        } while (accountCursor.moveToNext());
      }
      state.setTransactionSuccessful();
    } finally {
      if (accountCursor != null) {
        accountCursor.close();
      }
      state.endTransaction();
    }
  }

  /**
   * Rewrites address columns that hold encoded words as JSON via EmailAddress.decodeToJson, all
   * inside one transaction. A row is updated only when at least one of its four columns qualifies,
   * and updateCount counts those rows.
   */
  public static void upgradeMessageAddresses(SQLiteDatabase db) {
    int updateCount = 0;
    Cursor messageResult = null;
    db.beginTransaction();
    try {
      String[] projection = new String[] {
          "_id",
          "toList",
          "fromList",
          "ccList",
          "replyToList"
      };

      messageResult = db.query("Message", projection, null, null, null, null, null);
      
      ContentValues cv = new ContentValues();
      while (messageResult.moveToNext()) {
        long messageId = messageResult.getLong(0);
        String toList = messageResult.getString(1);
        String fromList = messageResult.getString(2);
        String ccList = messageResult.getString(3);
        String replyToList = messageResult.getString(4);
        String selection = "_id=?";
        String[] selectionArgs = new String[] {
            String.valueOf(messageId)
        };
        putFormattedAddress(toList, cv, "toList");
        putFormattedAddress(fromList, cv, "fromList");
        putFormattedAddress(ccList, cv, "ccList");
        putFormattedAddress(replyToList, cv, "replyToList");
        
        // cv is filled only by putFormattedAddress, so its size tells whether any column needs
        // writing. It is cleared after each update so values don't carry over to the next row.
        if (cv.size() > 0) {
          db.update("Message", cv, selection, selectionArgs);
          cv.clear();
          updateCount++;
        }
      }

      db.setTransactionSuccessful();
    } finally {
      if (messageResult != null) {
        messageResult.close();
      }
      db.endTransaction();
    }

    LogHelper.info(TAG,
        "DB Upgrade: Message table, updated to/from/cc/replyTo fields of " + updateCount +
            " message entries.");
  }
  
  /**
   * Adds key to cv only when the text contains "=?", the marker that starts an RFC 2047 encoded
   * word. Null, empty and plain text are left out. Returns the JSON written, or null.
   */
  private static String putFormattedAddress(String emailAddresses, ContentValues cv, String key) {
	  if(TextUtils.isEmpty(emailAddresses) || emailAddresses.indexOf("=?") <= -1) {
		  return null;
	  }
	  
	  final String json = EmailAddress.decodeToJson(emailAddresses);
	  cv.put(key, json);
	  return json;
  }

  /**
   * In one transaction, first gives groups without a sourceid their title as sourceid, then merges
   * groups that share a sourceid within each account. The fix runs first so that null-sourceid
   * groups match others by title instead of all falling into one null group.
   */
  public static void removeDuplicateCategories(Context context, SQLiteDatabase db){
    int duplicatesPerAccount;
    db.beginTransaction();
    try{
      int sourceIdMissingCount = fixCategorySourceIds(db);
      LogHelper.info(TAG, "DB Upgrade: Fixed " + sourceIdMissingCount + " categories with null sourceIds");
      Cursor accounts = ContentResolver.query(citrix.android.content.Context.getContentResolver(context), Account.CONTENT_URI,
          Account.CONTENT_PROJECTION, null, null, null
      );
      while (accounts.moveToNext()) {
        String accountName = accounts.getString(2);
        duplicatesPerAccount = mergeDuplicateGroups(db, accountName);
        LogHelper.info(TAG, "DB Upgrade: Number of duplicates per account " + duplicatesPerAccount);
      }
      accounts.close();
      db.setTransactionSuccessful();
    }finally {
      db.endTransaction();
    }
  }

  private static int fixCategorySourceIds(SQLiteDatabase db) {
    String[] projection = new String[] {
        "_id", "title"
    };
    String selection = "sourceid IS NULL";
    Cursor cursor = db.query("groups", projection, selection, null, null, null, null);
    ContentValues values = new ContentValues();
    // The count is taken before the updates, so it reports how many rows had a null sourceid.
    int count = cursor.getCount();
    while(cursor.moveToNext()){
      long cid = cursor.getLong(0);
      String title = cursor.getString(1);
      values.put("sourceid", title);
      String[] selectionArgs = {String.valueOf(cid)};
      db.update("groups", values, "_id=?", selectionArgs);
      values.clear();
    }
    cursor.close();
    return count;
  }

  private static int mergeDuplicateGroups(SQLiteDatabase db, String accountName) {
    int duplicates = 0;
    String[] projection = {"group_concat(_id)" };
    String selection = "account_name=?";
    String[] selectionArgs = { accountName };
    // Grouping by sourceid gives one result row per sourceid in this account. Each row lists, as a
    // comma-separated string, the ids of the groups that share that sourceid.
    Cursor c = db.query("groups", projection, selection, selectionArgs, "sourceid", null, null);
    while (c.moveToNext()) {
      String groupIds = c.getString(0);
      ArrayList<Long> ids = parseIdList(groupIds);
      // The first id is kept; each later id has its memberships moved to it, and its group row is
      // deleted and counted as one duplicate. Example: "5,9,12" keeps 5, moves 9 and 12 into it
      // and adds 2 to the count.
      if(ids != null && ids.size() > 1){
        long currentId = ids.get(0);
        for(int i = 1; i < ids.size(); i++){
          long groupId = ids.get(i);
          int movedCount = moveContactsToGroup(db, currentId, groupId);
          LogHelper.info(TAG, "DB Upgrade: Moving " + movedCount + " contacts to the appropriate category");
          selection = "_id=?";
          selectionArgs = new String[] { String.valueOf(groupId) };
          db.delete("groups", selection, selectionArgs);
          duplicates++;
        }
      }
    }
    c.close();
    return duplicates;
  }

  /**
   * Returns null for an empty string or a single id, since there is nothing to merge. Otherwise it
   * returns each non-empty piece parsed as a long; a piece that is not a number throws
   * NumberFormatException.
   */
  private static ArrayList<Long> parseIdList(String list) {
    if(!TextUtils.isEmpty(list)){
      String[] ids = list.split(",");
      if(ids != null && ids.length > 1){
        ArrayList<Long> result = new ArrayList<Long>(ids.length);
        for(String id : ids){
          if(!TextUtils.isEmpty(id)){
            result.add(Long.parseLong(id));
          }
        }
        return result;
      }
    }
    return null;
  }

  /**
   * Rewrites every group membership data row whose data1 equals groupId to point at currentId.
   */
  private static int moveContactsToGroup(SQLiteDatabase db, long currentId, long groupId) {
    int movedCount;
    // Only data rows whose mimetype is group membership are changed, so other kinds of data
    // holding the same number in data1 stay untouched.
    String whereClause = "data1=? AND mimetype_id IN (SELECT _id FROM mimetypes WHERE mimetype=?)";
    String[] whereArgs = {String.valueOf(groupId),
        ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE};
    ContentValues values = new ContentValues();
    values.put("data1", currentId);
    movedCount = db.update("data", values, whereClause, whereArgs);
    return movedCount;
  }
  
  /**
   * Moves the askToShowPictures value to showPictures and removes the old key with one editor;
   * nothing changes when the old key is absent. apply writes the change asynchronously.
   */
  public static void migratePictureSetting(android.content.Context c)
  {
    SharedPreferences prefs = AccountPreferences.getSharedPreferences(c);

    boolean showPictures = false;
    String key = "askToShowPictures";
    if( prefs.contains(key) )
    {
      showPictures = prefs.getBoolean(key, showPictures);
      SharedPreferences.Editor ed = prefs.edit();
      ed.putBoolean("showPictures", showPictures);
      ed.remove(key);
      ed.apply();
    }
  }

}
