/*
 * Copies the device's non-Exchange calendars, and their events, attendees and meeting-status
 * extended properties, from the system calendar provider into the com.pelvaro.calendar provider,
 * for a window around a chosen month. setMonthRange must run first, because every event query
 * reads windowStart, windowEnd and extendedStart. There are two paths. The first is loadAccounts,
 * then syncEvents, then syncAttendees and syncExtendedProperties, each applying its own batch and
 * sharing the calendarIds and eventIdMap fields. The second is syncMonthData, which builds one
 * batch that deletes and rebuilds everything and links the rows through back references. Static
 * helpers run these syncs on background tasks and keep one provider-change receiver registered.
 */
package com.pelvaro.calendar.personal;

import android.content.BroadcastReceiver;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.IntentFilter;
import android.content.OperationApplicationException;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.util.SparseIntArray;

import citrix.android.content.Context;

import com.pelvaro.LogHelper;
import com.pelvaro.calendar.CalendarChangeReceiver;
import com.pelvaro.calendar.CalendarContract2;
import com.pelvaro.email.AccountPreferences;
import com.pelvaro.email.Email;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.exchange.sync.ContactsSync;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PersonalCalendarHelper
{
	private ContentResolver contentResolver;
	/**
	 * Epoch-millisecond bounds set by setMonthRange. windowStart and windowEnd cover the month
	 * before through the month after the target month. extendedStart is six months before the
	 * current month and lets recurring events that began earlier into the queries.
	 */
	private long windowStart, windowEnd, extendedStart;
	/**
	 * Divisor used to size eventIdMap for the cursor's row count with spare room.
	 */
	private final double LOAD_FACTOR = 0.75;
	/**
	 * Maps a source event _id to either the inserted event's id (syncEvents) or the batch index of
	 * its insert (syncMonthData). Attendee and extended-property rows whose event is not in this
	 * map are skipped.
	 */
	private SparseIntArray eventIdMap;
	/**
	 * Source event _ids in the order their inserts were queued, so index i lines up with batch
	 * result i in syncEvents.
	 */
	private ArrayList<Integer> eventIds = new ArrayList<Integer>();
	/**
	 * Maps a source calendar _id to the new calendar's id (loadAccounts) or to the batch index of
	 * its insert (syncMonthData). Events whose calendar is missing here are not copied.
	 */
	private SparseIntArray calendarIds = new SparseIntArray();
	/**
	 * Column order matters: the cursor reads below use these indexes (getInt(0), getString(1) and
	 * so on).
	 */
	private static final String[] ACCOUNT_PROJECTION = new String[] {
	        "_id",                           // 0
	        "account_type",                  // 1
	        "account_name",                  // 2
	        "calendar_displayName",          // 3
	        "calendar_color",				 // 4
	        "ownerAccount",                  // 5
	};

	/**
	 * Same as ACCOUNT_PROJECTION plus visible at index 6, which is used to carry hidden calendars
	 * over a rebuild.
	 */
	private static final String[] ACCOUNT_PROJECTION_VISIBLE = new String[] {
        "_id",                           // 0
        "account_type",                  // 1
        "account_name",                  // 2
        "calendar_displayName",          // 3
        "calendar_color",				 // 4
        "ownerAccount",                  // 5
        "visible",                       // 6
	};

	/**
	 * Indexes here are used directly by the event copy loops; the _sync_id at 10 and
	 * original_sync_id at 11 are rewritten with a calendar prefix.
	 */
	private static final String[] EVENT_PROJECTION = new String[] {
	    "title",                 // 0
	    "eventLocation",         // 1
	    "allDay",                // 2
	    "calendar_id", 	         // 3
		"dtstart",               // 4
		"dtend",                 // 5
		"duration",              // 6
		"eventTimezone",         // 7
		"rrule",                 // 8
		"organizer",             // 9
		"_sync_id",		         // 10
		"original_sync_id",      // 11
		"originalInstanceTime",  // 12
		"eventStatus",           // 13
		"_id",                   // 14
		"hasAttendeeData",       // 15
		"hasExtendedProperties", // 16
		"description",           // 17
	};

	private static final String[] ATTENDEE_PROJECTION = new String[] {
	    "event_id",                 // 0
	    "attendeeEmail",            // 1
	    "attendeeName",             // 2
	    "attendeeRelationship",		// 3
	    "attendeeStatus",      		// 4
	    "attendeeType",        		// 5
	    "title"                     // 6
	};

	  private static final String[] EXTENDED_PROPERTY_PROJECTION = new String[] {
	      "event_id",                // 0
	      "name",               	 // 1
	      "value"                    // 2
	  };

	/**
	 * Source URIs on the system calendar authority; writes go through CalendarContract2 URIs and
	 * batches applied to com.pelvaro.calendar.
	 */
	private static final android.net.Uri CALENDARS_URI = android.net.Uri.parse("content://com.android.calendar/calendars");
	private static final android.net.Uri EVENT_ENTITIES_URI = android.net.Uri.parse("content://com.android.calendar/event_entities");
	private static final android.net.Uri ATTENDEES_URI = android.net.Uri.parse("content://com.android.calendar/attendees");
	private static final android.net.Uri EXTENDED_PROPERTIES_URI = android.net.Uri.parse("content://com.android.calendar/extendedproperties");
	/**
	 * Color written on every copied calendar. deleteNativeData and syncMonthData overwrite it from
	 * existing rows so it survives a delete and re-insert.
	 */
	private static int calendarColor = 0xFFF95B5D;
	/**
	 * The one registered provider-change receiver; null means none is registered.
	 */
	private static BroadcastReceiver receiver = null;
	/**
	 * Last sync task started by startSync, kept so a new request can cancel it.
	 */
	private static AsyncTask task = null;

	/**
	 * Snapshot of one calendars row; localId is the _id in whichever provider it was read from.
	 */
	public static class CalendarAccount
	{
		int localId;
		String accountType;
		String accountName;
		String displayName;
		int visible;
		int color;
		String ownerAccount;

		public CalendarAccount(int localId, String accountType, String accountName, String displayName, int color, String ownerAccount, int visible)
		{
			super();
			this.localId = localId;
			this.accountType = accountType;
			this.accountName = accountName;
			this.displayName = displayName;
			this.color = color;
			this.ownerAccount = ownerAccount;
			this.visible = visible;
		}

		/**
		 * Two accounts match when name, type and display name match; localId, color, owner and
		 * visibility are ignored, so a re-read row matches its earlier copy.
		 */
		@Override
		public boolean equals(Object obj)
		{
			if (obj instanceof CalendarAccount)
			{
				CalendarAccount current = (CalendarAccount) obj;
				return accountName.equals(current.accountName) && accountType.equals(current.accountType) && displayName.equals(current.displayName);
			}
			return false;
		}
	}

	/**
	 * Every query and batch without an explicit resolver uses the app context's resolver obtained
	 * here.
	 */
	public PersonalCalendarHelper()
	{
		contentResolver = Context.getContentResolver(Email.getAppContext());
	}

	/**
	 * Reads from the system calendar provider by default.
	 */
	public ListMultimap<String, CalendarAccount> loadAccounts(boolean insertNativeAccounts)
	{
		return loadAccounts(insertNativeAccounts, null, null);
	}

	/**
	 * With insertNativeAccounts set, copies each source calendar into the com.pelvaro.calendar
	 * provider and records the id mapping in calendarIds. That mapping is needed before syncEvents
	 * can copy any event. In every case it returns the non-Exchange calendars already stored
	 * there, keyed by account_type. When uri is non-null, the source rows come from uri through
	 * tempContentResolver, with no filter.
	 */
	public ListMultimap<String, CalendarAccount> loadAccounts(boolean insertNativeAccounts, android.net.Uri uri, ContentResolver tempContentResolver)
	{
		if(insertNativeAccounts)
		{
			ContentProviderResult accountResults[] = null;
			Cursor accounts = null;
			try
			{
				// The selection drops only rows that are both of type com.pelvaro.exchange and
				// named Secure Mail; a row matching just one of the two is still copied.
				if(uri == null)
				{
					String array[] = new String[]{"com.pelvaro.exchange", "Secure Mail"};
					String whereCalendars = "account_type != ? OR calendar_displayName != ?";
					accounts = citrix.android.content.ContentResolver.query(contentResolver, CALENDARS_URI, ACCOUNT_PROJECTION, whereCalendars, array, null);
				}
				else
				{
					accounts = citrix.android.content.ContentResolver.query(tempContentResolver, uri, ACCOUNT_PROJECTION, null, null, null);
				}
				if(accounts != null && accounts.getCount() > 0)
				{
					// Collect Native Accounts
					ArrayList<CalendarAccount> nativeAccounts = new ArrayList<CalendarAccount>();
					while(accounts.moveToNext())
					{
						// Visibility is not read from the source; 1 is a placeholder that the
						// insert below does not use.
						CalendarAccount account = new CalendarAccount(accounts.getInt(0), accounts.getString(1), accounts.getString(2), accounts.getString(3), accounts.getInt(4), accounts.getString(5), 1);
						nativeAccounts.add(account);
					}
					ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
					for (int i = 0; i < nativeAccounts.size(); i++)
					{
						ContentValues values = new ContentValues();
						values.put("account_type", nativeAccounts.get(i).accountType);
						values.put("calendar_displayName", nativeAccounts.get(i).displayName);
						// All copied calendars share calendarColor rather than keeping their
						// source color.
						values.put("calendar_color", calendarColor);
						values.put("account_name", nativeAccounts.get(i).accountName);
						values.put("ownerAccount", nativeAccounts.get(i).ownerAccount);
						operations.add(ContentProviderOperation.newInsert(CalendarContract2.Calendars.CONTENT_URI).withValues(values).build());
					}
					if (operations.size() > 0)
					{
						try
						{
							LogHelper.debug("PersonalCalendarHelper", "added " + operations.size() + " native calendar items to db");
							// Applied as one batch, so the results come back in the same order as
							// nativeAccounts.
							accountResults = contentResolver.applyBatch("com.pelvaro.calendar", operations);
						}
						catch (OperationApplicationException e)
						{
							LogHelper.error("PersonalCalendarHelper", "OperationApplicationException in saving personal calendar to db, " + e.getMessage());
						}
						catch (RemoteException e)
						{
							LogHelper.error("PersonalCalendarHelper", "RemoteException in saving personal calendar to db, " + e.getMessage());
						}
					}
					// Ids are only recorded when every insert returned a result; after a failed
					// batch calendarIds stays as it was and no events match.
					if (accountResults !=null && operations.size() == accountResults.length)
					{
						for (int i = 0; i < accountResults.length; i++)
						{
							// Each result URI ends in the new row id; for example .../calendars/17
							// maps the source localId to 17.
							String uriString = accountResults[i].uri.getLastPathSegment();
							int accountId = Integer.valueOf(uriString);
							calendarIds.put(nativeAccounts.get(i).localId, accountId);
						}
					}
				}
			}
			finally
			{
				if(accounts!= null)
					accounts.close();
			}
		}
    	// Built even when nothing was inserted, so callers always get the current list of
    	// non-Exchange calendars with their visible flag.
    	ListMultimap<String, CalendarAccount> calendarLookup = ArrayListMultimap.create();
    	Cursor visibleCalendars = citrix.android.content.ContentResolver.query(contentResolver, CalendarContract2.Calendars.CONTENT_URI, ACCOUNT_PROJECTION_VISIBLE, "account_type != ? ", new String[]{"com.pelvaro.exchange"}, null);
    	if(visibleCalendars != null)
    	{
    		while(visibleCalendars.moveToNext())
    		{
    			// Color and owner are not in this snapshot; only id, type, name, display name and
    			// visible are meaningful.
    			calendarLookup.put(visibleCalendars.getString(1), new CalendarAccount(visibleCalendars.getInt(0), visibleCalendars.getString(1), visibleCalendars.getString(2), visibleCalendars.getString(3), 0, null, visibleCalendars.getInt(6)));
    		}
    		visibleCalendars.close();
    	}

    	return calendarLookup;

	}
	/**
	 * @return non-exchange type accounts and their names
	 */
	public static ListMultimap<String, String> getNonExchangeAccounts(android.content.Context context)
	{
		// Static, so it can be used without a helper instance and without touching the shared id
		// maps.
		ContentResolver cr = Context.getContentResolver(context);
		ListMultimap<String, String> calendarLookup = ArrayListMultimap.create();
		Cursor nonExchangeAccounts = citrix.android.content.ContentResolver.query(cr, CalendarContract2.Calendars.CONTENT_URI, new String[] {"account_type", "account_name"}, "account_type != ? ", new String[]{"com.pelvaro.exchange"}, null);
    	if(nonExchangeAccounts != null)
    	{
    		while(nonExchangeAccounts.moveToNext())
    		{
    			calendarLookup.put(nonExchangeAccounts.getString(0), nonExchangeAccounts.getString(1));
    		}
    		nonExchangeAccounts.close();
    	}
		return calendarLookup;
	}
	
	/**
	 * Expects calendarIds to have been filled by loadAccounts(true). syncEvents must run before
	 * the attendee and property passes because they look up new event ids in eventIdMap, and both
	 * maps are cleared at the end so a later run starts empty.
	 */
	public void syncAll()
	{
		Calendar day = Calendar.getInstance();
		int month = day.get(Calendar.MONTH);
		int year = day.get(Calendar.YEAR);
		setMonthRange(month, year);
		syncEvents(month, null, null);
		syncAttendees();
		syncExtendedProperties();
		calendarIds.clear();
		eventIdMap.clear();
	}

	/**
	 * Copies events in the current window whose calendar is in calendarIds, one insert each, then
	 * records source _id to new _id in eventIdMap. It clears calendarIds when done.
	 */
	public void syncEvents(int month, android.net.Uri uri, ContentResolver tempContentResolver)
	{
		Cursor events;
		if(uri == null)
		{
			// Events starting inside the window, plus recurring events that began as far back as
			// extendedStart, so that their instances falling in the window are included. Rows
			// without a timezone and rows marked deleted are skipped.
			String where = "(dtstart >= ? OR (rrule IS NOT NULL AND dtstart >= ?)) AND dtstart <= ? AND eventTimezone IS NOT NULL AND deleted != 1";
			events = citrix.android.content.ContentResolver.query(contentResolver, EVENT_ENTITIES_URI, EVENT_PROJECTION, where, new String[] {String.valueOf(windowStart), String.valueOf(extendedStart), String.valueOf(windowEnd)}, null);
		}
		else
		{
			events = citrix.android.content.ContentResolver.query(tempContentResolver, uri, EVENT_PROJECTION, null, null, null);
		}
		ContentProviderResult[] batchResults = null;
		android.net.Uri copiedUri = CalendarContract2.Events.CONTENT_URI;
		// Inserts go through a sync-adapter form of the events URI.
		android.net.Uri calendarUri = ContactsSync.asSyncAdapter(copiedUri, null, null);
		eventIds.clear();
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		ContentValues values;
		if(events!=null)
		{
			// Room for every row: for example 30 events gives 30 / 0.75 + 5 = 45 slots.
			int tableSize = (int) ((events.getCount()/LOAD_FACTOR) + 5);
			eventIdMap = new SparseIntArray(tableSize);
		}
		while(events != null && events.moveToNext())
		{
			// -1 as the default marks a calendar that was not copied; its events are dropped.
			if (calendarIds.get(events.getInt(3), -1) == -1)
				continue;
			values = new ContentValues();
			values.put("title", events.getString(0));
			values.put("eventLocation", events.getString(1));
			values.put("allDay", events.getInt(2));
			values.put("calendar_id", calendarIds.get(events.getInt(3)));
			values.put("dtstart", events.getString(4));
			values.put("dtend", events.getString(5));
			values.put("duration", events.getString(6));
			values.put("eventTimezone", events.getString(7));
			values.put("rrule", events.getString(8));
			values.put("organizer", events.getString(9));
			values.put("isExchangeEvent", 0);
			values.put("eventStatus", events.getString(13));
			values.put("hasAttendeeData", events.getInt(15));
			values.put("hasExtendedProperties", events.getString(16));
			values.put("description", events.getString(17));
			// Prefixing the new calendar id keeps sync ids from different source calendars apart;
			// for example calendar 17 and sync id abc give 17abc. A null sync id stays null.
			values.put("_sync_id", events.getString(10) == null ? null : calendarIds.get(events.getInt(3)) + events.getString(10));
			values.put("original_sync_id", events.getString(11) == null ? null : calendarIds.get(events.getInt(3)) + events.getString(11));
			values.put("originalInstanceTime", events.getString(12));
			// Added only for queued inserts, so eventIds.get(i) is the source of batch result i.
			eventIds.add(events.getInt(14));
			operations.add(ContentProviderOperation.newInsert(calendarUri).withValues(values).build());
		}

		if (events!= null)
       		events.close();
		if (operations.size() > 0)
		{
			try
			{
				LogHelper.debug("PersonalCalendarHelper", "added " + operations.size() + " native events to db for month " + month);
				batchResults = contentResolver.applyBatch("com.pelvaro.calendar", operations);
			}
			catch (OperationApplicationException e)
			{
	    		LogHelper.error("PersonalCalendarHelper", "OperationApplicationException in saving personal events to db, " + e.getMessage());
			}
			catch (RemoteException e)
			{
	    		LogHelper.error("PersonalCalendarHelper", "RemoteException in saving personal events to db, " + e.getMessage());
			}
			
		}
		
		// Mapping needs one result per queued insert; otherwise eventIdMap stays empty and the
		// attendee and property passes copy nothing.
		if (batchResults !=null && batchResults.length == operations.size())
		{
			for (int i = 0; i < batchResults.length; i++)
			{
				String uriString = batchResults[i].uri.getLastPathSegment();
				int eventId = Integer.valueOf(uriString);
				if(eventId != -1)
					eventIdMap.put(eventIds.get(i), eventId);
			}
		}
		// Cleared so the next run cannot reuse ids from this one.
		calendarIds.clear();
	}
	
	/**
	 * Keeps provider deletes off the main thread: from the main thread it starts a CleanupTask,
	 * otherwise it deletes inline.
	 */
	public void scheduleCleanup()
	{
		if (CommonUtils.isMainThread())
			new CleanupTask().execute(new Object[0]);
		else
			deleteNativeData();
	}
	
	/**
	 * Inner task so it can call deleteNativeData on this helper.
	 */
	private class CleanupTask extends AsyncTask<Object, Void, Void>
	{
		@Override
		protected Void doInBackground(Object... params)
		{
			deleteNativeData();
			return null;
		}
	}

	/**
	 * Removes every copied event (isExchangeEvent 0) and every non-Exchange calendar from the
	 * com.pelvaro.calendar provider and returns the total number of rows deleted.
	 */
	public int deleteNativeData()
	{
		// get the calendar color just before it is deleted
		Cursor accounts = null;
		try
		{
			accounts = citrix.android.content.ContentResolver.query(contentResolver, CalendarContract2.Calendars.CONTENT_URI, new String[]{"calendar_color"}, "account_type!= ?", new String[]{"com.pelvaro.exchange"}, null);
			if(accounts != null && accounts.getCount() > 0)
			{
				// Only the first matching calendar's color is kept, since all copies share
				// calendarColor.
				accounts.moveToFirst();
				calendarColor = accounts.getInt(0);
			}
		}
		finally
		{
			if(accounts!= null)
				accounts.close();
		}
		// delete all non exchange events and accounts
		int result = citrix.android.content.ContentResolver.delete(contentResolver, CalendarContract2.Events.CONTENT_URI, "isExchangeEvent=?", new String[]{"0"});
		LogHelper.debug("PersonalCalendarHelper", "deleted " + result + " native events from db");
		// Calendars are deleted after events, which are found by flag and not by calendar.
		int deleted = citrix.android.content.ContentResolver.delete(contentResolver, CalendarContract2.Calendars.CONTENT_URI, "account_type != ?", new String[]{"com.pelvaro.exchange"});
		LogHelper.debug("PersonalCalendarHelper", "deleted " + deleted + " native calendars from db");
		result += deleted;
		return result;
	}

	/**
	 * Uses today's month and year for both the window and the sync.
	 */
	public void syncCurrentMonth()
	{
		Calendar today = Calendar.getInstance();
		int month = today.get(Calendar.MONTH);
		int year = today.get(Calendar.YEAR);
		setMonthRange(month, year);
		syncMonth(month);
	}

	/**
	 * Reads every source from the default providers.
	 */
	public void syncMonth(int month)
	{
		syncMonthData(month, null, null,null, null, null);
	}

	/**
	 * Rebuilds the copied data for the window in a single batch, in this order: two deletes,
	 * calendar inserts, event inserts, then attendee and extended-property inserts. Later
	 * operations point to earlier ones by batch index through back references, so the order must
	 * hold. Hidden copied calendars are read before the batch so they stay hidden after re-insert.
	 * The non-null URIs with tempContentResolver replace the matching system-provider queries. It
	 * returns the number of operations queued after the two deletes.
	 */
	public int syncMonthData(int displayMonth, android.net.Uri calendarUri, android.net.Uri eventsUri, android.net.Uri attendeesUri, android.net.Uri extendedPropertiesUri, ContentResolver tempContentResolver)
	{
		int numberOfEvents;
		Uri calendarSyncUri;
		Cursor accounts = null;
        // This reads existing copies in the com.pelvaro.calendar provider, not the source, to
        // learn their visibility and color before they are deleted.
        accounts = citrix.android.content.ContentResolver.query(contentResolver, CalendarContract2.Calendars.CONTENT_URI, ACCOUNT_PROJECTION_VISIBLE, "account_type!= ?", new String[]{"com.pelvaro.exchange"}, null);
        ArrayList<CalendarAccount> nonExchangeCalendars = new ArrayList<CalendarAccount>();
        try
        {
            if(accounts != null && accounts.getCount() > 0)
            {
            	while(accounts.moveToNext())
            	{
				    // Each row overwrites calendarColor, so the last row's color wins; with no
				    // rows the previous color is kept.
				    calendarColor = accounts.getInt(4);
				    // Only hidden calendars are remembered; everything else is inserted visible.
				    if(accounts.getInt(6) == 0)
				    {
				    	CalendarAccount account = new CalendarAccount(0, accounts.getString(1), accounts.getString(2), accounts.getString(3), 0, "", 0);
				    	nonExchangeCalendars.add(account);
				    }
            	}
            }
        }
        finally
        {
        	if(accounts!= null)
        		accounts.close();
        }
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		ArrayList<Integer> eventIds = new ArrayList<Integer>();
		// Deletes only copied events in the window, using the same start/end and extendedStart
		// test as the source event query. extendedStart is concatenated into the SQL rather than
		// bound.
		ContentProviderOperation operation = ContentProviderOperation.newDelete(CalendarContract2.Events.CONTENT_URI)
		.withSelection("isExchangeEvent=? AND " +
				"(dtstart >= ? OR (rrule IS NOT NULL AND dtstart >= " + String.valueOf(extendedStart) + ")) AND " +
				"dtstart <= ? ", new String[]{"0", String.valueOf(windowStart), String.valueOf(windowEnd)}).build();
		operations.add(operation);
		// Every non-Exchange calendar is removed and then re-inserted below, so calendar ids
		// change on each run.
		operation = ContentProviderOperation.newDelete(CalendarContract2.Calendars.CONTENT_URI)
		.withSelection("account_type != ?", new String[]{"com.pelvaro.exchange"}).build();
		operations.add(operation);
		ContentValues values;

		if(calendarUri == null)
		{
			String array[] = new String[]{"com.pelvaro.exchange", "Secure Mail"};
			String whereCalendars = "account_type != ? OR calendar_displayName != ?";
			accounts = citrix.android.content.ContentResolver.query(contentResolver, CALENDARS_URI, ACCOUNT_PROJECTION, whereCalendars, array, null);
		}
		else
		{
			accounts = citrix.android.content.ContentResolver.query(tempContentResolver, calendarUri, ACCOUNT_PROJECTION, null, null, null);
		}
		try
		{
			if(accounts != null && accounts.getCount() > 0)
			{
			    ArrayList<CalendarAccount> accountList = new ArrayList<CalendarAccount>();
				while(accounts.moveToNext())
				{
					CalendarAccount account = new CalendarAccount(accounts.getInt(0), accounts.getString(1), accounts.getString(2), accounts.getString(3), accounts.getInt(4), accounts.getString(5), 1);
					// A calendar matching a remembered hidden one by name, type and display name
					// is re-inserted with visible 0.
					for (int i = 0; i < nonExchangeCalendars.size(); i++)
					{
						if(account.equals(nonExchangeCalendars.get(i)))
							account.visible = 0;
					}
					accountList.add(account);
				}
				for (int i = 0; i < accountList.size(); i++)
				{
					CalendarAccount account = accountList.get(i);
					values = new ContentValues();
					values.put("account_type", account.accountType);
					values.put("calendar_displayName", account.displayName);
					// Uses the color captured from the existing copies, not the source calendar's
					// own color.
					values.put("calendar_color", calendarColor);
					values.put("account_name", account.accountName);
					values.put("ownerAccount", account.ownerAccount);
					values.put("visible", account.visible);
					operations.add(ContentProviderOperation.newInsert(CalendarContract2.Calendars.CONTENT_URI).withValues(values).build());
					// the two delete operations come first, so account i is inserted at batch index i + 2
					calendarIds.put(accountList.get(i).localId, i + 2);
				}
			}
		}
		finally
		{
			if(accounts!= null)
				accounts.close();
		}
        
        // Number of operations before any event insert, which is the batch index of the first
        // event insert. For example, 2 deletes plus 3 calendars give 5.
        int totalNumberOfAccounts = operations.size();
        LogHelper.debug("PersonalCalendarHelper", "Current display month: " + displayMonth + " Count of native calendar accounts inserted: " + (totalNumberOfAccounts - 2));
        Cursor events;
		if(eventsUri == null)
		{
			String where = "(dtstart >= ? OR (rrule IS NOT NULL AND dtstart >= ?)) AND dtstart <= ? AND eventTimezone IS NOT NULL AND deleted != 1";
			events = citrix.android.content.ContentResolver.query(contentResolver, EVENT_ENTITIES_URI, EVENT_PROJECTION, where, new String[] {String.valueOf(windowStart), String.valueOf(extendedStart), String.valueOf(windowEnd)}, null);
		}
		else
		{
			events = citrix.android.content.ContentResolver.query(tempContentResolver, eventsUri, EVENT_PROJECTION, null, null, null);
		}
		// Events are inserted through the sync-adapter form of the events URI.
		calendarSyncUri = ContactsSync.asSyncAdapter(CalendarContract2.Events.CONTENT_URI, null, null);

		if(events!=null)
		{
			// Sized as in syncEvents: the row count / 0.75 + 5.
			int tableSize = (int) (events.getCount()/LOAD_FACTOR) + 5;
			eventIdMap = new SparseIntArray(tableSize);
		}
		int count = 0;
		while(events != null && events.moveToNext())
		{
			// Events of calendars not queued above are skipped.
			if (calendarIds.get(events.getInt(3), -1) == -1)
				continue;
			values = new ContentValues();
			values.put("title", events.getString(0));
			values.put("eventLocation", events.getString(1));
			values.put("allDay", events.getInt(2));
			values.put("dtstart", events.getString(4));
			values.put("dtend", events.getString(5));
			values.put("duration", events.getString(6));
			values.put("eventTimezone", events.getString(7));
			values.put("rrule", events.getString(8));
			values.put("organizer", events.getString(9));
			values.put("isExchangeEvent", 0);
			values.put("eventStatus", events.getString(13));
			values.put("hasAttendeeData", events.getInt(15));
			values.put("hasExtendedProperties", events.getInt(16));
			values.put("description", events.getString(17));
			values.put("originalInstanceTime", events.getString(12));
			ContentValues fields = new ContentValues();
			// Used as a back reference: the batch replaces calendar_id with the id produced by the
			// calendar insert at that index.
			fields.put("calendar_id", calendarIds.get(events.getInt(3)));
			eventIds.add(events.getInt(14));
            // The sync-id prefix is read from fields, so it is the calendar's batch index, for
            // example 2abc, not the new calendar id.
            operations.add(ContentProviderOperation.newInsert(calendarSyncUri).withValues(values).withValueBackReferences(fields).withValue("_sync_id", events.getString(10) == null ? null : fields.get("calendar_id") + events.getString(10))
                            .withValue("original_sync_id", events.getString(11) == null ? null : fields.get("calendar_id") + events.getString(11)).build());
            // maps the native event id to the batch index of its insert operation
            eventIdMap.put(eventIds.get(count), totalNumberOfAccounts + count);
			count++;
		}
		
		if (events!= null)
       		events.close();
        
		LogHelper.debug("PersonalCalendarHelper", "Current display month: " + displayMonth + " Count of native events inserted: " + (operations.size() - totalNumberOfAccounts));
        // Counts calendar and event inserts together; attendees and properties queued later are
        // not included.
        numberOfEvents = operations.size() - 2;
        Cursor attendees;
		if(attendeesUri == null)
		{
			// Attendees are filtered by the same event window, without the deleted test.
			String where = "(dtstart >= ? OR (rrule IS NOT NULL AND dtstart >= ?)) AND dtstart <= ? AND eventTimezone IS NOT NULL ";
			attendees = citrix.android.content.ContentResolver.query(contentResolver, ATTENDEES_URI, ATTENDEE_PROJECTION, where, new String[] {String.valueOf(windowStart), String.valueOf(extendedStart), String.valueOf(windowEnd)}, null);
		}
		else
		{
			attendees = citrix.android.content.ContentResolver.query(tempContentResolver, attendeesUri, ATTENDEE_PROJECTION, null, null, null);
		}
		while(attendees != null && attendees.moveToNext())
		{
			// Only attendees of events queued in this batch are copied.
			if (eventIdMap.get(attendees.getInt(0), -1) == -1)
				continue;
			values = new ContentValues();
			values.put("attendeeEmail", attendees.getString(1));
			values.put("attendeeName", attendees.getString(2));
			values.put("attendeeRelationship", attendees.getString(3));
			values.put("attendeeStatus", attendees.getString(4));
			values.put("attendeeType", attendees.getString(5));
			ContentValues fields = new ContentValues();
			// Back reference to the event insert's index, so event_id becomes the id assigned in
			// this same batch.
			fields.put("event_id", eventIdMap.get(attendees.getInt(0)));
			operations.add(ContentProviderOperation.newInsert(CalendarContract2.Attendees.CONTENT_URI).withValues(values).withValueBackReferences(fields).build());
		}

		if (attendees!= null)
       		attendees.close();

		// Limits properties to meeting_status on the events queued here. The provider-specific URI
		// path below passes no selection, so only the map check filters those rows.
		String where = "event_id IN " + CommonUtils.toSqlIntListIn(eventIds) + " AND name = ?";
		Cursor extendedProperties;
		if(extendedPropertiesUri == null)
		{
			extendedProperties = citrix.android.content.ContentResolver.query(contentResolver, EXTENDED_PROPERTIES_URI, EXTENDED_PROPERTY_PROJECTION, where, new String[] {"meeting_status"}, null);
		}
		else
		{
			extendedProperties = citrix.android.content.ContentResolver.query(tempContentResolver, extendedPropertiesUri, EXTENDED_PROPERTY_PROJECTION, null, null, null);
		}
		// Extended properties are inserted through the sync-adapter form of their URI.
		calendarSyncUri = ContactsSync.asSyncAdapter(CalendarContract2.ExtendedProperties.CONTENT_URI, null, null);
		
		while(extendedProperties != null && extendedProperties.moveToNext())
		{
			values = new ContentValues();
			if (eventIdMap.get(extendedProperties.getInt(0), -1) == -1)
				continue;
			values.put("name", extendedProperties.getString(1));
			values.put("value", extendedProperties.getString(2));
			ContentValues valueBackReference = new ContentValues();
			valueBackReference.put("event_id", eventIdMap.get(extendedProperties.getInt(0)));
			operations.add(ContentProviderOperation.newInsert(calendarSyncUri).withValues(values).withValueBackReferences(valueBackReference).build());
		}

		if (extendedProperties!= null)
			extendedProperties.close();

		if (operations.size() > 0)
		{
			try
			{
				// One batch for the deletes and inserts; a failure is only logged and the method
				// still returns numberOfEvents.
				contentResolver.applyBatch("com.pelvaro.calendar", operations);
			}
			catch (OperationApplicationException e)
			{
	    		LogHelper.error("PersonalCalendarHelper", "OperationApplicationException in saving personal events to db, " + e.getMessage());
			}
			catch (RemoteException e)
			{
	    		LogHelper.error("PersonalCalendarHelper", "RemoteException in saving personal events to db, " + e.getMessage());
			}
		}
		return numberOfEvents;
	}

	/**
	 * Second step of syncAll: copies attendees of events recorded in eventIdMap, writing the new
	 * event ids directly, in one batch.
	 */
	private void syncAttendees()
	{
   		//Collect attendees
		String where = "(dtstart >= ? OR (rrule IS NOT NULL AND dtstart >= ?)) AND dtstart <= ? AND eventTimezone IS NOT NULL ";
		Cursor attendees = citrix.android.content.ContentResolver.query(contentResolver, ATTENDEES_URI, ATTENDEE_PROJECTION, where, new String[] {String.valueOf(windowStart), String.valueOf(extendedStart), String.valueOf(windowEnd)}, null);
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		ContentValues values;
		
		while(attendees != null && attendees.moveToNext())
		{
			if (eventIdMap.get(attendees.getInt(0), -1) == -1)
				continue;
			values = new ContentValues();
			// eventIdMap here holds real new event ids from syncEvents, so no back reference is
			// needed.
			values.put("event_id", eventIdMap.get(attendees.getInt(0)));
			values.put("attendeeEmail", attendees.getString(1));
			values.put("attendeeName", attendees.getString(2));
			values.put("attendeeRelationship", attendees.getString(3));
			values.put("attendeeStatus", attendees.getString(4));
			values.put("attendeeType", attendees.getString(5));
			operations.add(ContentProviderOperation.newInsert(CalendarContract2.Attendees.CONTENT_URI).withValues(values).build());
		}

		if (attendees!= null)
       		attendees.close();
       		
		if (operations.size() > 0)
		{
			try
			{
				contentResolver.applyBatch("com.pelvaro.calendar", operations);
			}
			catch (OperationApplicationException e)
			{
	    		LogHelper.error("PersonalCalendarHelper", "OperationApplicationException in saving personal events to db");
			}
			catch (RemoteException e)
			{
	    		LogHelper.error("PersonalCalendarHelper", "RemoteException in saving personal events to db");
			}
		}
	}

	/**
	 * Last step of syncAll: copies meeting_status extended properties of the events that
	 * syncEvents queued, remapped to the new event ids.
	 */
	private void syncExtendedProperties()
	{
		// eventIds is the field filled by syncEvents, so this must run after it.
		String where = "event_id IN " + CommonUtils.toSqlIntListIn(eventIds) + " AND name = ?";
		Cursor extendedProperties = citrix.android.content.ContentResolver.query(contentResolver, EXTENDED_PROPERTIES_URI, EXTENDED_PROPERTY_PROJECTION, where, new String[] {"meeting_status"}, null);
		android.net.Uri calendarSyncUri = ContactsSync.asSyncAdapter(CalendarContract2.ExtendedProperties.CONTENT_URI, null, null);
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		ContentValues values;

		while(extendedProperties != null && extendedProperties.moveToNext())
		{
			values = new ContentValues();
			if (eventIdMap.get(extendedProperties.getInt(0), -1) == -1)
				continue;
			values.put("event_id", eventIdMap.get(extendedProperties.getInt(0)));
			values.put("name", extendedProperties.getString(1));
            values.put("value", extendedProperties.getString(2));
			operations.add(ContentProviderOperation.newInsert(calendarSyncUri).withValues(values).build());
		}

		if (extendedProperties!= null)
			extendedProperties.close();

		if (operations.size() > 0)
		{
			try
			{
				contentResolver.applyBatch("com.pelvaro.calendar", operations);
			}
			catch (OperationApplicationException e)
			{
	    		LogHelper.error("PersonalCalendarHelper", "OperationApplicationException in saving personal events to db");
			}
			catch (RemoteException e)
			{
	    		LogHelper.error("PersonalCalendarHelper", "RemoteException in saving personal events to db");
			}
		}
	}

	/**
	 * Sets windowStart to the first day of the month before month/year and windowEnd to the last
	 * day of the month after it. extendedStart is set to the first of the month six months before
	 * today, regardless of the arguments.
	 */
	public void setMonthRange(int month, int year)
	{
		Calendar today = Calendar.getInstance();
		int monthNow = today.get(Calendar.MONTH);
		int yearNow = today.get(Calendar.YEAR);
		
		// Zero-based months whose following month has 30 days: March, May, August and October
		// precede April, June, September and November.
		List<Integer> thirty = Arrays.asList(2,4,7,9);
		
		// For example, today in March (2) gives September (8) of the previous year.
		int extendedMonth = monthNow - 6;
		if (monthNow - 6 < 0)
		{
			extendedMonth = monthNow + 6;
			yearNow--;
		}
		
		int fromMonth = month - 1;
		int toMonth = month + 1;
		int fromYear = year;
		int toYear = year;
		// January and December cross a year boundary: month 0 starts in December of the previous
		// year, and month 11 ends in January of the next.
		if (month == 0)
		{
			fromMonth = 11;
			fromYear = year - 1;
		}
		else if (month == 11)
		{
			toMonth = 0;
			toYear = year + 1;
		}
		int numDays;
		// numDays is the length of toMonth. Month 0 ends in February, so February's length is
		// computed with the leap-year rule on toYear, for example 29 for 2024.
		if (month == 0)
			numDays = (toYear % 4 == 0 && (toYear % 100 != 0 || toYear % 400 == 0)) ? 29 : 28;
		else if (thirty.contains(month))
			numDays = 30;
		else
			numDays = 31;
		Calendar day = Calendar.getInstance();
		day.set(fromYear, fromMonth, 1, 0, 0, 0);
		windowStart = day.getTimeInMillis();
		day.set(toYear, toMonth, numDays, 23, 60, 60);
		windowEnd = day.getTimeInMillis();
		// Uses yearNow, already decremented when the six-month step crossed into last year.
		day.set(yearNow, extendedMonth, 1, 0, 0, 0);
		extendedStart = day.getTimeInMillis();
	}
	
	/**
	 * Does nothing when calendar sync is turned off in AccountPreferences. Otherwise it runs a
	 * background sync of the given month that replaces any sync already started here.
	 */
	public static void startSync(android.content.Context context, final int month, final int year)
	{
		boolean calendarEnabled = AccountPreferences.getInstance(context).isCalendarSyncEnabled();
		if(calendarEnabled)
		{
			// Only the previous startSync task is cancelled; tasks started elsewhere are not
			// tracked.
			if(task != null)
				task.cancel(true);
			task = new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params)
				{
					PersonalCalendarHelper helper = new PersonalCalendarHelper();
					// The month and year are stored through the receiver before syncing.
					new CalendarChangeReceiver().storeMonthRange(month, year);
					helper.setMonthRange(month, year);
					helper.syncMonth(month);
					return null;
				}

			}.execute();
		}
	}

	/**
	 * Runs in the background. If sync is enabled without READ_CALENDAR permission, it turns sync
	 * off and removes the copied data. If sync is enabled and no receiver exists yet, it syncs
	 * once and then registers for calendar provider changes.
	 */
	public static void registerCalendarListener()
	{
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params)
			{
				android.content.Context context = Email.getAppContext();
				PersonalCalendarHelper helper = new PersonalCalendarHelper();
				AccountPreferences preference = AccountPreferences.getInstance(context);
				if(preference.isCalendarSyncEnabled() && Context.checkSelfPermission(context, "android.permission.READ_CALENDAR") != PackageManager.PERMISSION_GRANTED)
				{
					preference.setCalendarSyncEnabled(false);
					helper.scheduleCleanup();
				}
				else {
					if(preference.isCalendarSyncEnabled() && receiver == null)
					{
						// -1 in either saved value means no range was stored, so the current month
						// is used.
						if (CalendarChangeReceiver.savedMonth != -1 && CalendarChangeReceiver.savedYear != -1)
						{
							helper.setMonthRange(CalendarChangeReceiver.savedMonth, CalendarChangeReceiver.savedYear);
							helper.syncMonth(CalendarChangeReceiver.savedMonth);
						}
						else 
							helper.syncCurrentMonth();
						 // Registered after the first sync. The static receiver field keeps later
						 // calls from registering a second receiver.
						 receiver = new CalendarChangeReceiver();
						 IntentFilter filter = new IntentFilter();
						 // Matches provider-change broadcasts whose data is a content URI on the
						 // com.android.calendar authority.
						 filter.addAction("android.intent.action.PROVIDER_CHANGED");
						 filter.addDataScheme("content");
						 filter.addDataAuthority("com.android.calendar", null);
						 Context.registerReceiver(context, receiver, filter);
					}
				}
				return null;
			}

		}.execute();
	}
	
	public static void unregisterCalendarListener()
	{	
		// Clearing the field lets a later registerCalendarListener register again.
		if(receiver != null)
		{
			Context.unregisterReceiver(Email.getAppContext(), receiver);
			receiver = null;
		}
		
	}
	
	/**
	 * Returns one digit per 30-minute slot from requestStartTime (seconds cleared) to
	 * requestEndTime, joined by CommonUtils. 2 marks a slot covered by a copied, visible, timed
	 * event and 0 marks a free slot.
	 */
	public String getFreeBusyString(long requestStartTime, long requestEndTime)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(requestStartTime);
		cal.set(Calendar.SECOND, 0);
		long startTime = cal.getTimeInMillis();
		
		// Rounded up, so a partial last slot counts: for example 9:00 to 11:10 gives ceil(130/30)
		// = 5 slots.
		int arraySize = (int)Math.ceil((requestEndTime-startTime)/(1000.0*60.0*30.0)); //In Milli seconds
		int array[] = new int[arraySize];
		
		Uri.Builder builder = CalendarContract2.Instances.CONTENT_URI.buildUpon();
		ContentUris.appendId(builder, startTime);
		ContentUris.appendId(builder, requestEndTime);
		android.net.Uri uri = builder.build();

		// Overlap test: the instance starts before the range ends and ends after it starts.
		// All-day and hidden-calendar instances are excluded.
		String sqlWhere = "isExchangeEvent == ? AND begin < ? AND end > ?  AND visible == ? AND allDay == ?";
		Cursor instances = citrix.android.content.ContentResolver.query(contentResolver, uri, new String[]{"begin", "end"}, 
		                    sqlWhere, new String[]{"0", String.valueOf(requestEndTime), String.valueOf(startTime), "1", "0"}, null);

		if(instances != null)
		{
			while(instances.moveToNext()){
				long begin = instances.getLong(0); //Begin
				long end = instances.getLong(1); //End
				
				// Snaps the start down to :00 or :30; an instance starting exactly at :30 is left
				// as it is.
				cal.setTimeInMillis(begin);
				if(cal.get(Calendar.MINUTE) < 30){
					cal.set(Calendar.MINUTE, 0);
					begin = cal.getTimeInMillis();
				}else if(cal.get(Calendar.MINUTE) > 30){
					cal.set(Calendar.MINUTE, 30);
					begin = cal.getTimeInMillis();
				}
				// Converts to an offset from startTime, clamped to 0 for instances that began
				// earlier.
				if(!(begin < startTime)){
					begin = begin - startTime;
				}else{
					begin = 0;
				}
				// The end is clamped to the range end, also as an offset.
				if(end > requestEndTime){
					end = requestEndTime - startTime;
				}else{
					end = end - startTime;
				}
				// For example, a range from 9:00 and an instance from 9:40 to 10:10: begin snaps
				// to 9:30, an offset of 30 minutes, so startSlot is 1. The end offset is 70, so
				// duration is ceil((70-30)/30) = 2 and slots 1 and 2 are marked.
				int startSlot = (int)(TimeUnit.MILLISECONDS.toMinutes(begin)/30.0);
				int duration = (int)Math.ceil((TimeUnit.MILLISECONDS.toMinutes(end)-TimeUnit.MILLISECONDS.toMinutes(begin))/30.0);
				int index = startSlot;
				array[index] = 2;
				// Later slots stop at the last index, so an instance running past the array does
				// not go out of bounds here.
				for(int i = 1; i < duration; i++){
					if(index < arraySize -1)
					{
						index++;
						array[index] = 2;
					} 
				}
			}
		}
		if (instances!= null)
       		instances.close();
		return CommonUtils.joinInts(array);
	}

}
