package com.pelvaro.calendar.exportcalendar;

import android.Manifest;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Entity;
import android.content.EntityIterator;
import android.content.OperationApplicationException;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Attendees;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.EventsEntity;
import android.text.Html;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvaro.LogHelper;
import com.pelvaro.calendar.CalendarContract2;
import com.pelvaro.email.EmailPolicyManager;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.mail.droid.cigna.R;
import com.pelvaro.mdx.sdk.MDXProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * This class handles the communication with the native device Calendar app
 * and provides functions to insert and delete Secure Mail meetings/events in the native Calendar.
 * Where supported, the event description carries a link back into the app.
 */
public class ExportCalendar {
    private static final String LOG_TAG = "ExportCalendarEvents";
    private static final String ACCOUNT_TYPE_EXCHANGE = "com.pelvaro.exchange";
    private static final Uri eventsUri = asSyncAdapter(CalendarContract.Events.CONTENT_URI);
    private static final Uri calendarsUri = asSyncAdapter(CalendarContract.Calendars.CONTENT_URI);
    private static final Uri attendeesUri = CalendarContract2.Attendees.CONTENT_URI;
    private static final Uri extendedPropertiesUri = CalendarContract2.ExtendedProperties.CONTENT_URI;
    private static final int MAX_BATCH_SIZE = 100;
    private static final HashMap<Long, String> attendeeEmailsByEvent = new HashMap<>();
    static long rangeStart;
    static long rangeEnd;

    private static final String[] eventProjection = new String[]{
            Events.TITLE,
            Events.EVENT_LOCATION,
            Events.ALL_DAY,
            Events.CALENDAR_ID,
            Events.DTSTART,
            Events.DTEND,
            Events.DURATION,
            Events.EVENT_TIMEZONE,
            Events.RRULE,
            Events.ORGANIZER,
            Events._SYNC_ID,
            Events.ORIGINAL_SYNC_ID,
            Events.ORIGINAL_INSTANCE_TIME,
            Events.STATUS,
            EventsEntity._ID,
            Events.HAS_ATTENDEE_DATA,
            Events.HAS_EXTENDED_PROPERTIES,
            Events.DESCRIPTION,
            Events.SYNC_DATA2,
    };

    private static final String[] calendarProjection = new String[]{
            Calendars._ID,
            Calendars.ACCOUNT_TYPE,
            Calendars.ACCOUNT_NAME,
            Calendars.CALENDAR_DISPLAY_NAME,
            Calendars.CALENDAR_COLOR,
            Calendars.OWNER_ACCOUNT
    };

    private interface EntityBatchOperation {
        /**
         * Should apply a change captured by current entity and accumulate
         * a list of batch operations for a CP update
         *
         * @param context        Context instance
         * @param entity         A deserialized object in a form of Android Entity model
         * @param batchOperation An accumulated batch operation array
         */
        void applyToEntity(Context context, Entity entity, ArrayList<ContentProviderOperation> batchOperation);

        /**
         * Provides an entity iterator either by extracting it from Uri or 'cursor' query arguments
         *
         * @return Iterator over entities to be modified.
         */
        @Nullable
        EntityIterator getEntityIterator();
    }

    /**
     * Provides an implementation for a {@link android.provider.CalendarContract} ready compatible synchronization
     * routine. Should be called for each of existing secure mail accounts
     *
     * <p>Important : should be only updating an explicit sets of event ids
     *
     * @param context          Caller Context instance
     * @param account          Source account instance
     * @param eventsUris       'exchange' Uris to read from; null to use the Android Calendar Contract
     * @param resolver         Alternative 'ContentResolver' which is being used to access an additional 'exchange'
     *                         Contract provider. Provided for tests
     * @param calendarResolver Alternative 'ContentResolver' which is being used to access a Calendar Contract
     *                         instance. Provided for tests
     * @param addEventIds      Collection of sync ids to be added. Can be empty
     * @param updateEventIds   Collection of sync ids to be updated. Can be empty
     * @param deleteCalendars  Collection of sync ids to be deleted. Can be empty
     */
    public static void syncAccountEvents(@NonNull final Context context,
                                         @NonNull final Account account,
                                         @Nullable final ArrayList<Uri> eventsUris,
                                         @Nullable final ContentResolver resolver,
                                         @Nullable final ContentResolver calendarResolver,
                                         @Nullable ArrayList<String> addEventIds,
                                         @Nullable ArrayList<String> updateEventIds,
                                         @Nullable ArrayList<String> deleteCalendars) {
        // Both calendar permissions are needed before any provider access. Without them the call
        // quietly does nothing.
        if (!hasCalendarPermissions(context))
            return;
        // On a wrapped app with no fields policy yet, removal of all exported data is scheduled
        // and this sync is skipped.
        if (!isCalendarReady(context))
            return;

        ArrayList<String> eventIds = new ArrayList<>();
        final boolean isSyncEnabled = isSyncEnabled(account);
        // Add ids are only exported while automatic sync is on for the account. Update ids are
        // always processed.
        if (isSyncEnabled && addEventIds != null)
            eventIds.addAll(addEventIds);
        if (updateEventIds != null)
            eventIds.addAll(updateEventIds);

        if (!eventIds.isEmpty()) {
            // The sync ids are escaped and inlined into the IN list. Account name and type go
            // through bound arguments. An event id in both lists is queried twice, which does no
            // harm because IN matches each row once.
            final String selection = Events.ACCOUNT_NAME + "=? AND " + Events.ACCOUNT_TYPE + "=? AND " + Events._SYNC_ID + " IN " + buildInClause(eventIds);
            final String[] selectionArgs = new String[]{account.getEmailAddress(), ACCOUNT_TYPE_EXCHANGE};

            exportQueriedEntities(context, eventsUris, resolver, calendarResolver, isSyncEnabled, selection, selectionArgs, account);
        }

        if (deleteCalendars != null && !deleteCalendars.isEmpty()) {
            final String calendarWhereSelection = buildInClause(deleteCalendars);
            final String calendarsSelection =
                    Calendars.ACCOUNT_NAME + "=? AND " + Calendars.ACCOUNT_TYPE + "=? AND " + Calendars.CALENDAR_DISPLAY_NAME + "=? AND " +
                            "(" + Calendars._SYNC_ID + " IN " + calendarWhereSelection + " OR " + Events.ORIGINAL_SYNC_ID + " IN " + calendarWhereSelection + ")";

            final String[] calendarsSelectionArgs = new String[]{account.getEmailAddress(), ACCOUNT_TYPE_EXCHANGE, "Secure Mail"};
            // With a test resolver, everything at the first events Uri is deleted and the
            // selection is ignored.
            if (calendarResolver != null)
                citrix.android.content.ContentResolver.delete(calendarResolver, eventsUris.get(0), null, null);
            else
                citrix.android.content.ContentResolver.delete(citrix.android.content.Context.getContentResolver(context), asSyncAdapter(CalendarContract.Events.CONTENT_URI), calendarsSelection, calendarsSelectionArgs);
        }
    }

    /**
     * Provides an export calendar events and store them to a device native calendar
     *
     * @param context          used for accessing ContentResolver
     * @param eventsUris       'exchange' Uris to read from; null to use the Android Calendar Contract
     * @param resolver         Alternative 'ContentResolver' which is being used to access an additional 'exchange'
     *                         Contract provider. Provided for tests
     * @param calendarResolver Alternative 'ContentResolver' which is being used to access a Calendar Contract
     *                         instance. Provided for tests
     * @param isSynchronized   if set, events not yet present in the native calendar are inserted as well
     * @param selection        Query predicate
     * @param selectionArgs    Query predicate args
     * @return true if the query has executed completely
     */
    public static boolean exportQueriedEntities(@NonNull final Context context,
                                                @Nullable final ArrayList<Uri> eventsUris,
                                                @Nullable final ContentResolver resolver,
                                                @Nullable final ContentResolver calendarResolver,
                                                final boolean isSynchronized,
                                                @Nullable final String selection,
                                                @Nullable final String[] selectionArgs,
                                                @NonNull final Account account) {

        return executeBatched(context, new EntityBatchOperation() {
            @Override
            public void applyToEntity(@NonNull Context context, @NonNull Entity entity, @NonNull ArrayList<ContentProviderOperation> batchOperation) {
                exportEntity(context, eventsUris, calendarResolver, entity, batchOperation, isSynchronized, account);
            }

            @Override
            public EntityIterator getEntityIterator() {
                if (eventsUris == null) {
                    final Cursor cursor = citrix.android.content.ContentResolver.query(citrix.android.content.Context.getContentResolver(context),
                            asSyncAdapterQuery(CalendarContract2.Events.CONTENT_URI),
                            null,
                            selection,
                            selectionArgs,
                            null);
                    return CalendarContract2.EventsEntity.newEntityIterator(cursor, citrix.android.content.Context.getContentResolver(context));
                }

                final Cursor cursor = citrix.android.content.ContentResolver.query(resolver,
                        asSyncAdapterQuery(eventsUris.get(1)),
                        eventProjection,
                        null,
                        null,
                        null);
                return CalendarContract2.EventsEntity.newEntityIterator(cursor, resolver);
            }
        }, calendarResolver);
    }

    /**
     * Provides a generic executor for a batch iterator model
     *
     * @param context          used to access to device UI/calendar
     * @param batch            BatchOperation instance
     * @param calendarResolver Alternative 'ContentResolver' which is being used to access a Calendar Contract
     *                         instance. Provided for tests
     * @return false if the export was interrupted by an exception
     */
    private static boolean executeBatched(@NonNull final Context context, @NonNull final EntityBatchOperation batch, @Nullable final ContentResolver calendarResolver) {
        // The iterator is fetched outside the try, so a failure while building it is not caught
        // here. The finally block still closes it on both success and failure.
        final EntityIterator iterator = batch.getEntityIterator();

        try {
            if (iterator != null) {
                final ArrayList<ContentProviderOperation> operations = new ArrayList<>();
                int i = 0;

                while (iterator.hasNext()) {
                    Entity entity = iterator.next();
                    batch.applyToEntity(context, entity, operations);

                    // A batch is flushed once it has collected entities after MAX_BATCH_SIZE extra
                    // passes, or when the iterator runs dry. The counter starts at 0 and is
                    // checked before incrementing, so each flush covers up to MAX_BATCH_SIZE + 1
                    // entities, not MAX_BATCH_SIZE. For example, with 250 entities the flushes
                    // cover 101, 101 and 48 entities. Operations are never split across a flush,
                    // so back-references into one entity's insert stay valid.
                    if ((i < MAX_BATCH_SIZE) && iterator.hasNext()) {
                        i++;
                        continue;
                    }
                    applyBatch(context, operations, calendarResolver);
                    operations.clear();
                    i = 0;
                }
            }
            // A failed applyBatch is logged inside applyBatch and does not reach this method. So
            // true only means the iteration finished, not that every batch was applied.
            return true;
        } catch (Exception e) {
            LogHelper.error(LOG_TAG, "executeBatched failed with exception: " +  e.getMessage());
        } finally {
            if (iterator != null)
                iterator.close();
        }
        return false;
    }

    /**
     * Provides an applyBatch implementation that relies on an alternative
     * resolver if one is provided
     */
    private static void applyBatch(@NonNull Context context, @Nullable ArrayList<ContentProviderOperation> operations,
                                    @Nullable ContentResolver resolver) {
        try {
            if (context != null && operations != null && operations.size() > 0) {
                if (resolver == null) {
                    citrix.android.content.Context.getContentResolver(context).applyBatch(CalendarContract.AUTHORITY, operations);
                } else {
                    // A non-null resolver is the test path and always targets the mock exchange
                    // authority.
                    resolver.applyBatch("com.android.exchange.mock.provider", operations);
                }
            }
        } catch (RemoteException | OperationApplicationException e) {
            LogHelper.error(LOG_TAG, "applyBatch failed with exception: " +  e.getMessage());
        }
    }

    /**
     * Provides a an implementation for {@link EntityBatchOperation#applyToEntity(Context, Entity, ArrayList)}
     * Essentially it converts the current entity object into a batch of 'ContentProviderOperation' instances ready to
     * be applied in one go.
     *
     * @param context        used to access Android system
     * @param eventsUris     'exchange' Uris; null to use the Android Calendar Contract
     * @param resolver       Alternative 'ContentResolver' which is being used to access an additional 'exchange'
     *                       Contract provider. Provided for tests
     * @param entity         deserialized Android Entity instance
     * @param operations     will accumulated the prepared batch operations
     * @param isSynchronized if set, events not yet present in the native calendar are inserted as well
     * @param account        account instance
     */
    private static void exportEntity(@NonNull final Context context,
                                     @Nullable final ArrayList<Uri> eventsUris,
                                     @Nullable final ContentResolver resolver,
                                     @NonNull final Entity entity,
                                     @NonNull final ArrayList<ContentProviderOperation> operations,
                                     final boolean isSynchronized,
                                     @NonNull final Account account) {
        // look up an existing record by SYNC_ID or CLIENT_ID:
        // - if found, it is deleted and inserted again
        // - if not found, it is inserted only when isSynchronized is set
        if (entity != null) {

            final ContentResolver contentResolver;
            if (resolver == null)
                contentResolver = citrix.android.content.Context.getContentResolver(context);
            else
                contentResolver = resolver;

            boolean eventExists = false;
            long eventId = 0;

            // check existing by sync id or client id
            ContentValues entityValues = entity.getEntityValues();
            String syncId = entityValues.getAsString(Events._SYNC_ID);
            final String clientId = entityValues.getAsString(Events.SYNC_DATA2);
            boolean isSyncIdAvailable = !TextUtils.isEmpty(syncId);
            // The server sync id wins when present. The client id in SYNC_DATA2 is the fallback
            // lookup key, for events that have not yet reached the server.
            String idToQuery = isSyncIdAvailable ? Events._SYNC_ID : Events.SYNC_DATA2;
            String queryUid;

            if (TextUtils.isEmpty(syncId) && TextUtils.isEmpty(clientId)) {
                LogHelper.warn(LOG_TAG, "encountered a event with both serverId and clientId empty");
                return;
            } else
                queryUid = isSyncIdAvailable ? syncId : clientId;

            // The existing row must belong to this account's Secure Mail calendar. A match on the
            // id alone is not enough.
            final String existingSelection = Events.ACCOUNT_NAME + "=? AND " + Events.ACCOUNT_TYPE + "=? AND " + Events.CALENDAR_DISPLAY_NAME + "=? AND " + idToQuery + "=?";
            final String[] existingSelectionArgs = new String[]{account.getEmailAddress(), ACCOUNT_TYPE_EXCHANGE, "Secure Mail", queryUid};
            String[] existingProjection = new String[]{
                    Events._ID,
                    Events.DELETED
            };

            Cursor existingCursor;
            if (eventsUris == null) {
                existingCursor = citrix.android.content.ContentResolver.query(contentResolver, eventsUri, existingProjection, existingSelection, existingSelectionArgs, null);
            } else
                existingCursor = citrix.android.content.ContentResolver.query(contentResolver, Uri.parse("content://com.android.exchange.mock.provider/events"), existingProjection, null, null, null);

            if (existingCursor != null) {
                if (existingCursor.moveToNext()) {
                    eventExists = true;
                    // Only the first match is used. Any duplicate rows for the same id are left as
                    // they are.
                    eventId = existingCursor.getLong(existingCursor.getColumnIndex(Events._ID));
                }
                existingCursor.close();
            }

            if (!eventExists) {
                // A record not yet in the native calendar is only inserted when sync is enabled.
                // When sync is off, only existing rows are refreshed.
                if (isSynchronized)
                    buildEventOperations(context, eventsUris, resolver, entity, clientId, syncId, operations, account);
            } else {
                // An existing native row is deleted and then inserted again. With the default
                // resolver and a sync id, -1 makes the delete match on _SYNC_ID instead of the row
                // id found above. The delete is queued before the insert, so both run in the same
                // batch in that order.
                addDeleteOperation(operations, syncId, (resolver == null && isSyncIdAvailable ? -1L : eventId), account);
                buildEventOperations(context, eventsUris, resolver, entity, clientId, syncId, operations, account);
            }
        }
    }

    /**
     * Queues the insert operations for an event and, depending on the calendar fields filter,
     * for its attendees and extended properties
     *
     * @param context    used to access Android system
     * @param eventsUris 'exchange' Uris; null to use the Android Calendar Contract
     * @param resolver   Alternative 'ContentResolver' which is being used to access an additional 'exchange'
     *                   Contract provider. Provided for tests
     * @param entity     deserialized Android Entity instance
     * @param clientId   local record id
     * @param syncId     remote record id
     * @param operations will accumulated the prepared batch operations
     * @param account    account the event belongs to
     */
    private static void buildEventOperations(final Context context,
                                             @Nullable final ArrayList<Uri> eventsUris,
                                             @Nullable final ContentResolver resolver,
                                             @NonNull final Entity entity,
                                             @Nullable final String clientId,
                                             @NonNull final String syncId,
                                             @NonNull final ArrayList<ContentProviderOperation> operations,
                                             @NonNull final Account account) {
        int calendarId = -1;
        Cursor calendarCursor;
        if (!hasCalendarPermissions(context)) {
            return;
        }
        ContentResolver contentResolver;
        if (eventsUris == null) {
            contentResolver = citrix.android.content.Context.getContentResolver(context);
            calendarCursor = citrix.android.content.ContentResolver.query(contentResolver,
                    calendarsUri,
                    new String[]{Calendars._ID},
                    Calendars.ACCOUNT_TYPE + "=? AND " + Calendars.CALENDAR_DISPLAY_NAME + "=? AND " + Calendars.ACCOUNT_NAME + "=?",
                    new String[]{ACCOUNT_TYPE_EXCHANGE, "Secure Mail", account.getEmailAddress()},
                    null);
        } else {
            contentResolver = resolver;
            calendarCursor = citrix.android.content.ContentResolver.query(contentResolver,
                    Uri.parse("content://com.android.exchange.mock.provider/calendars"),
                    new String[]{Calendars._ID},
                    null,
                    null,
                    null);
        }

        // The first calendar matching account and display name is taken.
        if (calendarCursor != null && calendarCursor.moveToNext())
            calendarId = calendarCursor.getInt(0);

        if (calendarCursor != null)
            calendarCursor.close();

        String clId = clientId;
        if (clId == null && eventsUris != null) {
            // Only the part of the sync id before the first underscore is used to look up the
            // client id of the parent record. For example, "123_456" looks up "123".
            String id = syncId.split("_")[0];
            Cursor clienIdCursor = citrix.android.content.ContentResolver.query(contentResolver,
                    CalendarContract2.Events.CONTENT_URI,
                    new String[]{Events.SYNC_DATA2},
                    Events._SYNC_ID + "=?",
                    new String[]{id},
                    null);
            if (clienIdCursor != null) {
                // An empty cursor leaves the client id unset.
                if (clienIdCursor.moveToNext())
                    clId = clienIdCursor.getString(0);
                clienIdCursor.close();
            }
        }

        // A null filter means policy is not yet available. Nothing is queued, and the event is
        // left without a native copy until a later sync.
        final String filterType = EmailPolicyManager.getCalendarFieldsFilter(context);
        if (filterType == null) {
            return;
        }

        ContentValues entityValues = entity.getEntityValues();
        ContentValues cv = new ContentValues();
        cv.put(Events.ALL_DAY, entityValues.getAsString(Events.ALL_DAY));

        // all entries need calendar ID set
        if (calendarId != -1) {
            cv.put(Events.CALENDAR_ID, calendarId);
            cv.put(Events.DTSTART, entityValues.getAsString(Events.DTSTART));
            cv.put(Events.DTEND, entityValues.getAsString(Events.DTEND));
            cv.put(Events.DURATION, entityValues.getAsString(Events.DURATION));
            cv.put(Events.EVENT_TIMEZONE, entityValues.getAsString(Events.EVENT_TIMEZONE));
            cv.put(Events.RRULE, entityValues.getAsString(Events.RRULE));
            cv.put(Events.ORGANIZER, entityValues.getAsString(Events.ORGANIZER));
            cv.put(Events.STATUS, entityValues.getAsString(Events.STATUS));
            cv.put(Events.SYNC_DATA2, clId);
            cv.put(Events._SYNC_ID, syncId);
            cv.put(Events.ORIGINAL_SYNC_ID, entityValues.getAsString(Events.ORIGINAL_SYNC_ID));
            cv.put(Events.ORIGINAL_INSTANCE_TIME, entityValues.getAsString(Events.ORIGINAL_INSTANCE_TIME));

            if (supportsDescriptionLinks()) {
                cv.put(Events.DESCRIPTION,
                        citrix.android.content.Context.getString(context, R.string.export_calendar_app_link_text) +
                                String.format("<a href=\"ctxmail://mail.com/%s\">  %s</a>", entityValues.getAsString(EventsEntity._ID),
                                        citrix.android.content.Context.getResources(context).getString(R.string.export_calendar_meeting_title_placeholder)));
            }

            // The title defaults to a placeholder. Only filters that include the subject overwrite
            // it with the real title.
            cv.put(Events.TITLE, citrix.android.content.Context.getResources(context).getString(R.string.export_calendar_meeting_title_placeholder));

            // Each policy level adds fields on top of time and placement. Only the full level also
            // copies attendees, extended properties and notes. An unknown filter value keeps just
            // the time fields and the placeholder title.
            switch (filterType) {
                case "MeetingTimeLocation":
                    cv.put(Events.EVENT_LOCATION, entityValues.getAsString(Events.EVENT_LOCATION));
                    break;
                case "MeetingTimeSubjectLocation":
                    cv.put(Events.TITLE, entityValues.getAsString(Events.TITLE));
                    cv.put(Events.EVENT_LOCATION, entityValues.getAsString(Events.EVENT_LOCATION));
                    break;
                case "MeetingTimeAvailabilityAttendeesSubjectLocationNotes":
                    cv.put(Events.TITLE, entityValues.getAsString(Events.TITLE));
                    cv.put(Events.EVENT_LOCATION, entityValues.getAsString(Events.EVENT_LOCATION));
                    cv.put(Events.HAS_ATTENDEE_DATA, entityValues.getAsString(Events.HAS_ATTENDEE_DATA));
                    cv.put(Events.HAS_EXTENDED_PROPERTIES, entityValues.getAsString(Events.HAS_EXTENDED_PROPERTIES));
                    if (entityValues.getAsString(Events.DESCRIPTION) != null) {
                        String description = CommonUtils.prepareHtmlForDisplay(entityValues.getAsString(Events.DESCRIPTION));
                        // The notes are turned into plain text before they are stored. When links
                        // are supported, the link header goes first, followed by a blank line and
                        // then the notes.
                        description = Html.fromHtml(description).toString();
                        if (supportsDescriptionLinks()) {
                            cv.put(Events.DESCRIPTION, citrix.android.content.Context.getString(context, R.string.export_calendar_app_link_text) + "\n\n" +
                                    String.format("<a href=\"ctxmail://mail.com/%s\">  %s</a>", entityValues.getAsString(EventsEntity._ID),
                                            citrix.android.content.Context.getResources(context).getString(R.string.export_calendar_meeting_title_placeholder)) + "\n\n" +
                                    description);
                        } else
                            cv.put(Events.DESCRIPTION, description);
                    }
                    break;
            }

            ContentProviderOperation.Builder builder =
                    ContentProviderOperation.newInsert(withSyncAdapterParams(Events.CONTENT_URI, ACCOUNT_TYPE_EXCHANGE, account.getEmailAddress())).withValues(cv);
            operations.add(builder.build());

            if (filterType.equals("MeetingTimeAvailabilityAttendeesSubjectLocationNotes")) {
                // The event insert was just appended, so its index is the last position in the
                // list. Attendee and extended property inserts take that index as a back-reference
                // for EVENT_ID. They must be added to the same batch after the event insert, or
                // the back-reference points at the wrong result.
                int backrefIndex = operations.size() - 1;
                // The map is cleared once per event, so duplicate suppression by email compares
                // against entries recorded for this event.
                attendeeEmailsByEvent.clear();
                for (Entity.NamedContentValues subValue : entity.getSubValues()) {
                    if (attendeesUri.equals(subValue.uri)) {
                        addAttendeeOperation(subValue, backrefIndex, operations);
                    } else if (extendedPropertiesUri.equals(subValue.uri)) {
                        addExtendedPropertyOperation(subValue, backrefIndex, operations, account);
                    }
                }
            }
        }
    }

    /**
     * Adds a {@link CalendarContract.Attendees} record to the batch operations array. This is called for
     * each recipient of the event.
     *
     * @param subValue   an {@link Entity.NamedContentValues} instance to populate an 'Attendees' table
     * @param backrefIdx backreferenced event ID
     * @param operations the batch array
     */
    private static void addAttendeeOperation(Entity.NamedContentValues subValue, long backrefIdx, ArrayList<ContentProviderOperation> operations) {
        ContentValues values = subValue.values;
        try {
            ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(Attendees.CONTENT_URI);
            // An attendee whose email is already a recorded value is skipped. Only emails of
            // attendees with relationship 2 are ever recorded, and the map is keyed by
            // back-reference index, so a later entry for the same event replaces the earlier one.
            if (!attendeeEmailsByEvent.containsValue(values.getAsString(Attendees.ATTENDEE_EMAIL))) {
                // A missing ATTENDEE_TYPE or ATTENDEE_RELATIONSHIP throws a NullPointerException
                // here. The catch below logs it and drops this attendee, and the rest of the batch
                // goes on.
                if (!values.get(Attendees.ATTENDEE_TYPE).equals(4)) { // attendees of type 4 are not copied
                    builder.withValueBackReference(Attendees.EVENT_ID, (int) backrefIdx);
                    builder.withValue(Attendees.ATTENDEE_EMAIL, values.get(Attendees.ATTENDEE_EMAIL));
                    builder.withValue(Attendees.ATTENDEE_NAME, values.get(Attendees.ATTENDEE_NAME));
                    builder.withValue(Attendees.ATTENDEE_RELATIONSHIP, values.get(Attendees.ATTENDEE_RELATIONSHIP));
                    if (values.get(Attendees.ATTENDEE_RELATIONSHIP).equals(2)) {
                        // Relationship 2 attendees are recorded so that a repeat of the same email
                        // is skipped.
                        attendeeEmailsByEvent.put(backrefIdx, values.getAsString(Attendees.ATTENDEE_EMAIL));
                    }
                    builder.withValue(Attendees.ATTENDEE_STATUS, values.get(Attendees.ATTENDEE_STATUS));
                    builder.withValue(Attendees.ATTENDEE_TYPE, values.get(Attendees.ATTENDEE_TYPE));
                    operations.add(builder.build());
                }
            }
        } catch (Exception e) {
            LogHelper.error(LOG_TAG, e.getMessage());
        }
    }

    /**
     * Adds a {@link CalendarContract.ExtendedProperties} record, based on an {@link Entity.NamedContentValues}
     * populated by the calendar sync adapter.
     * @param subValue an {@link Entity.NamedContentValues} instance to populate an 'ExtendedProperties' table
     * @param backrefIdx backreferenced event ID
     * @param operations the batch array
     */
    private static void addExtendedPropertyOperation(Entity.NamedContentValues subValue, long backrefIdx, ArrayList<ContentProviderOperation> operations,
                                                     Account account) {
        ContentValues values = subValue.values;
        try {
            ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(withSyncAdapterParams(CalendarContract.ExtendedProperties.CONTENT_URI, ACCOUNT_TYPE_EXCHANGE, account.getEmailAddress()));
            builder.withValue(CalendarContract.ExtendedProperties.NAME, values.getAsString(CalendarContract.ExtendedProperties.NAME));
            builder.withValue(CalendarContract.ExtendedProperties.VALUE, values.getAsString(CalendarContract.ExtendedProperties.VALUE));
            builder.withValueBackReference(CalendarContract.ExtendedProperties.EVENT_ID, (int) backrefIdx);
            operations.add(builder.build());
        }  catch (Exception e) {
            LogHelper.error(LOG_TAG, e.getMessage());
        }
    }

    /**
     * Queues the deletion of an Event from the native calendar, to make room for the insert to follow.
     * @param operations batch array
     * @param serverId Event's Exchange ID
     * @param id  Event's local id, or -1 to delete by serverId
     */
    private static void addDeleteOperation(ArrayList<ContentProviderOperation> operations, String serverId, long id,
                                           Account account) {
        // A real row id deletes by Uri. A selection on _SYNC_ID is used only when the row id is
        // -1.
        if (id != -1) {
            Uri.Builder uriBuilder = CalendarContract.Events.CONTENT_URI.buildUpon();
            ContentUris.appendId(uriBuilder, id);
            operations.add(ContentProviderOperation.newDelete(withSyncAdapterParams(uriBuilder.build(), ACCOUNT_TYPE_EXCHANGE, account.getEmailAddress()))
                    .withSelection(null, null).build());
        } else {
            final Uri withSyncAdapterParams = withSyncAdapterParams(CalendarContract.Events.CONTENT_URI, ACCOUNT_TYPE_EXCHANGE, account.getEmailAddress());
            final String[] selectionArgs = new String[]{serverId};
            operations.add(ContentProviderOperation.newDelete(withSyncAdapterParams)
                    .withSelection(Events._SYNC_ID + "=? ", selectionArgs).build());
        }
    }

    /**
     * Returns if the secure calendar sync is enabled for a given custom account
     *
     * @param account account instance or null
     * @return true if the sync status for this 'account' calendar is enabled
     */
    public static boolean isSyncEnabled(@Nullable final Account account) {
        if (account != null) {
            // The sync flag is read from the Android account built from the email address and the
            // exchange account type.
            android.accounts.Account accountManagerAccount = new android.accounts.Account(account.getEmailAddress(), ACCOUNT_TYPE_EXCHANGE);
            return ContentResolver.getSyncAutomatically(accountManagerAccount, CalendarContract.AUTHORITY);
        } else return false;
    }

    public static boolean isCalendarReady(Context context) {
        boolean ret = true;
        // Only wrapped apps depend on a calendar fields policy. Unwrapped apps are always treated
        // as ready.
        if (MDXProvider.isThisAppWrapped(context)) {
            ret = EmailPolicyManager.getCalendarFieldsFilter(context) != null;
            if (!ret) {
                scheduleAccountProcessing(context, true);
            }
        }
        return ret;
    }

    public static boolean hasCalendarPermissions(Context context) {
        return citrix.android.content.Context.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED &&
                citrix.android.content.Context.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Process all accounts and delete their Secure Mail calendar data from the native calendar
     *
     * @param context    used to access the native calendar provider
     * @param disableSync if set, calendar sync is turned off for each account
     */
    private static void processAllAccounts(@NonNull final Context context, final boolean disableSync) {
        final Cursor cursor = citrix.android.content.ContentResolver.query(citrix.android.content.Context.getContentResolver(context), Account.CONTENT_URI, Account.CONTENT_PROJECTION, null, null, null);

        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // A cursor row whose account can no longer be restored would give null and
                    // make the next call fail.
                    final Account account = Account.restoreAccountWithId(context, cursor.getLong(0));
                    if (disableSync) {
                        android.accounts.Account accountManagerAccount = new android.accounts.Account(account.getEmailAddress(), ACCOUNT_TYPE_EXCHANGE);
                        ContentResolver.setSyncAutomatically(accountManagerAccount, CalendarContract.AUTHORITY, false);
                    }
                    // Passing null Uris and resolver deletes through the real Calendar provider by
                    // account selection.
                    deleteCalendarData(context, account, null, null, null);
                }
            } finally {
                cursor.close();
            }
        }
    }

    private static class CalendarInfo {
        final String accountType;
        final String accountName;
        final int color;
        final String ownerAccount;

        private CalendarInfo(String accountType, String accountName, int color, String ownerAccount) {
            this.accountType = accountType;
            this.accountName = accountName;
            this.color = color;
            this.ownerAccount = ownerAccount;
        }
    }

    /**
     * import exchange calendars
     *
     * @param context used to access the native calendar provider
     */
    public static boolean importCalendars(@NonNull final Context context, @Nullable final Uri calendarUri,
                                          @Nullable ContentResolver resolver,
                                          @Nullable final ContentResolver calendarResolver,
                                          @NonNull final Account account) {
        ArrayList<CalendarInfo> exchangeCalendars;

        Cursor cursor;
        boolean hasRecordsAdded = false;

        if (calendarUri == null) {
            final ContentResolver contentResolver = citrix.android.content.Context.getContentResolver(context);
            cursor = citrix.android.content.ContentResolver.query(contentResolver,
                    CalendarContract2.Calendars.CONTENT_URI,
                    calendarProjection,
                    Calendars.ACCOUNT_TYPE + " = ? AND " + Calendars.ACCOUNT_NAME + "=? ",
                    new String[]{ACCOUNT_TYPE_EXCHANGE, account.getEmailAddress()},
                    null);
            resolver = contentResolver;
        } else {
            cursor = citrix.android.content.ContentResolver.query(resolver, calendarUri, calendarProjection, null, null, null);
        }


        if (cursor != null) {
            try {
                // One Secure Mail calendar is inserted per exchange calendar row of the account.
                // The displayed name is fixed, and owner and colour are copied.
                if (cursor.getCount() > 0) {
                    exchangeCalendars = new ArrayList<>();
                    while (cursor.moveToNext()) {
                        exchangeCalendars.add(new CalendarInfo(cursor.getString(1),
                                cursor.getString(2),
                                cursor.getInt(4),
                                cursor.getString(5)));
                    }
                    ArrayList<ContentProviderOperation> operations = new ArrayList<>();
                    for (int i = 0; i < exchangeCalendars.size(); i++) {
                        ContentValues values = new ContentValues();
                        values.put(Calendars.ACCOUNT_TYPE, ACCOUNT_TYPE_EXCHANGE);
                        values.put(Calendars.CALENDAR_DISPLAY_NAME, "Secure Mail");
                        values.put(Calendars.ACCOUNT_NAME, exchangeCalendars.get(i).accountName);
                        values.put(Calendars.OWNER_ACCOUNT, exchangeCalendars.get(i).ownerAccount);
                        values.put(Calendars.CALENDAR_COLOR, exchangeCalendars.get(i).color);
                        values.put(Calendars.SYNC_EVENTS, 1);
                        operations.add(ContentProviderOperation
                                .newInsert(withSyncAdapterParams(Calendars.CONTENT_URI, exchangeCalendars.get(i).accountType, exchangeCalendars.get(i).accountName))
                                .withValues(values).build());
                    }
                    if (operations.size() > 0) {
                        try {
                            LogHelper.debug(LOG_TAG, "added " + operations.size() + " exchange calendar items to native db");
                            if (calendarUri == null) {
                                resolver.applyBatch(CalendarContract.AUTHORITY, operations);
                            } else {
                                // The test path applies through calendarResolver, while the query
                                // above used resolver.
                                calendarResolver.applyBatch("com.android.exchange.mock.provider", operations);
                            }
                            hasRecordsAdded = true;
                        } catch (OperationApplicationException e) {
                            LogHelper.error(LOG_TAG, "OperationApplicationException in saving exchange events to native db, " + e.getMessage());
                        } catch (RemoteException e) {
                            LogHelper.error(LOG_TAG, "RemoteException in saving exchange events to native db, " + e.getMessage());
                        } catch (Exception e) {
                            LogHelper.error(LOG_TAG, "Exception in saving exchange events to native db, " + e.getMessage());
                            CommonUtils.recordException2(e);
                        }
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return hasRecordsAdded;
    }

    /**
     * Helper method to compute sync range start and end periods
     */
    public static void computeSyncWindow() {
        final Calendar calendar = Calendar.getInstance();
        final int currentMonth = calendar.get(Calendar.MONTH);
        final int currentYear = calendar.get(Calendar.YEAR);
        List<Integer> smallMonths = Arrays.asList(Calendar.APRIL, Calendar.JUNE, Calendar.SEPTEMBER, Calendar.NOVEMBER);
        int prevYear = currentYear;
        int nextYear = currentYear;
        // Month is zero-based, so "six months back" keeps the same year for July through December.
        int prevMonth = currentMonth - 6;  //  Set to six months back
        int lastMonthDay;

        if (currentMonth < 6) //  If delta Month is less than 0, it means it is in previous year
        {
            prevYear = prevYear - 1;
            // For January to June, six months back lands in the previous year. For example, March
            // (2) maps to September (8) of last year.
            prevMonth = currentMonth + 6;
        }

        nextYear = nextYear + 1;   //  Set to next Year

        // February yields the 28th (the 29th when next year is a leap year), and April, June,
        // September and November yield the 30th. Every other month yields the 31st.
        if (currentMonth == Calendar.FEBRUARY)
            lastMonthDay = (nextYear % 4 == 0 && (nextYear % 100 != 0 || nextYear % 400 == 0)) ? 29 : 28;
        else if (smallMonths.contains(currentMonth))
            lastMonthDay = 30;
        else
            lastMonthDay = 31;

        final Calendar rangeCalendar = Calendar.getInstance();
        rangeCalendar.set(prevYear, prevMonth, 1, 0, 0, 0);
        // The window starts at midnight on the 1st of the month six months back. It ends roughly
        // one year ahead in the current month.
        ExportCalendar.rangeStart = rangeCalendar.getTimeInMillis();
        // Minute 60 and second 60 roll over through the lenient Calendar. So 23:60:60 resolves to
        // 00:01:00 of the following day.
        rangeCalendar.set(nextYear, currentMonth, lastMonthDay, 23, 60, 60);
        ExportCalendar.rangeEnd = rangeCalendar.getTimeInMillis();
    }

    /**
     * Deletes all events from a secure meetings calendar
     *
     * @param context          used to access the native calendar provider
     * @param calendarItemsUri 'exchange' calendars Uri; null to use the Android Calendar Contract
     * @param eventItemsUri    'exchange' events Uri; null to use the Android Calendar Contract
     * @param calendarResolver Alternative 'ContentResolver' which is being used to access a Calendar Contract
     *                         instance. Provided for tests
     */
    public static boolean deleteCalendarData(@NonNull final Context context,
                                             Account account,
                                             @Nullable final Uri calendarItemsUri,
                                             @Nullable final Uri eventItemsUri,
                                             @Nullable final ContentResolver calendarResolver) {
        if (!hasCalendarPermissions(context)) {
            return false;
        }
        boolean isSuccess = true;

        if (account != null) {
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            // The same arguments serve both deletes. For events, "Secure Mail" is matched against
            // OWNER_ACCOUNT.
            final String[] selectionArgs = new String[]{account.getEmailAddress(), ACCOUNT_TYPE_EXCHANGE, "Secure Mail"};

            if (calendarItemsUri == null) {
                operations.add(ContentProviderOperation.newDelete(Calendars.CONTENT_URI)
                        .withSelection(Calendars.ACCOUNT_NAME + "=? AND " + Calendars.ACCOUNT_TYPE + "=? AND " + Calendars.CALENDAR_DISPLAY_NAME + "=? ",
                                selectionArgs)
                        .build());
            } else
                operations.add(ContentProviderOperation.newDelete(calendarItemsUri).withSelection(null, null).build());

            if (eventItemsUri == null) {
                operations.add(ContentProviderOperation.newDelete(Events.CONTENT_URI)
                        .withSelection(
                                Events.ACCOUNT_NAME + "=? AND " + Events.ACCOUNT_TYPE + "=? AND " + Events.OWNER_ACCOUNT + "=? ",
                                selectionArgs)
                        .build());
            } else
                operations.add(ContentProviderOperation.newDelete(eventItemsUri).withSelection(null, null).build());

            try {
                // applyBatch logs and swallows provider failures, so success is reported even if
                // the delete did not apply.
                applyBatch(context, operations, calendarResolver);
                return isSuccess;
            } catch (Exception ex) {
                LogHelper.debug(LOG_TAG, "Exception while deleting events from native db");
            }
        }
        return false;
    }

    /**
     * Removes the Secure Mail calendar data of all accounts on a background thread.
     *
     * @param context  used to access the native calendar provider
     * @param isRemove if set, calendar sync is also turned off for each account
     */
    public static void scheduleAccountProcessing(@NonNull final Context context, final boolean isRemove) {
        if (!hasCalendarPermissions(context)) {
            return;
        }
        Runnable periodicUpdate = () -> processAllAccounts(context, isRemove);

        // Every call starts a new thread. Calls are not merged with each other.
        new Thread(periodicUpdate).start();
    }

    /**
     * @param addresses sync ids
     * @return an SQL in-list clause of the escaped values
     */
    private static String buildInClause(ArrayList<String> addresses) {
        StringBuilder inclause = new StringBuilder();
        inclause.append("(");
        for (final String address : addresses) {
            inclause.append(DatabaseUtils.sqlEscapeString(address));
            inclause.append(",");
        }
        // An empty list yields "()". Only the trailing comma is removed, so a single value gives
        // "('x')".
        int lastComma = inclause.lastIndexOf(",");
        if (lastComma != -1) inclause.deleteCharAt(lastComma);
        inclause.append(")");
        return inclause.toString();
    }

    /**
     * @param uri Original provided un parameterized Uri
     * @return sync-adapter flag tweaked Uri (having set 'true' value) with the account type and name
     */
    private static Uri withSyncAdapterParams(@NonNull final Uri uri, @NonNull final String accountType,
                                             @NonNull final String accountEmail) {
        // The sync adapter flag together with account type and name lets the calendar provider
        // accept writes to sync-adapter-only columns for that account.
        return uri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(Events.ACCOUNT_TYPE, accountType)
                .appendQueryParameter(Events.ACCOUNT_NAME, accountEmail).build();
    }

    /**
     * Helper method to provide sync adapter aware Uri reference
     *
     * @param uri Original Uri instance
     * @return Sync adapter aware version
     */
    private static Uri asSyncAdapter(@NonNull final Uri uri) {
        return uri.buildUpon().appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true").build();
    }

    /**
     * Helper method to provide sync adapter aware Uri reference
     *
     * @param uri Original Uri instance
     * @return Sync adapter aware version
     */
    private static Uri asSyncAdapterQuery(@NonNull final Uri uri) {
        return uri.buildUpon().appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true").build();
    }

    /**
     * Helper method telling whether the app link is put into the events description;
     * Huawei and Samsung devices get none
     */
    private static boolean supportsDescriptionLinks() {
        // The check compares the manufacturer without regard to case. Devices from these two
        // makers get no link in the description.
        return !Build.MANUFACTURER.equalsIgnoreCase("HUAWEI") && !Build.MANUFACTURER.equalsIgnoreCase("SAMSUNG");
    }
}
