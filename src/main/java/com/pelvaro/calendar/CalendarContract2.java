/*
 * Builds the uris of the app's provider tables, each from one base uri, and reads events back as
 * Entity objects. newEntityIterator wraps a cursor over event rows. For each row, the iterator
 * copies the row's columns and then queries the attendee, reminder and extended-property tables by
 * the row's _id. It adds each returned row as a sub value before moving the cursor on. Each event
 * row therefore costs three extra queries on the resolver passed in.
 */
package com.pelvaro.calendar;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.CursorEntityIterator;
import android.content.Entity;
import android.content.EntityIterator;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

/**
 * The uris of the app's own calendar provider (authority com.pelvaro.calendar), laid out as the
 * platform's CalendarContract: calendars, events, their attendees, reminders and extended
 * properties, and the instances of events within a time range.
 */
public final class CalendarContract2 {
    public static final String AUTHORITY = "com.pelvaro.calendar";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    private CalendarContract2() {
    }

    public static final class Calendars {
        public static final Uri CONTENT_URI = Uri.parse(CalendarContract2.CONTENT_URI + "/calendars");
    }

    public static final class Events {
        public static final Uri CONTENT_URI = Uri.parse(CalendarContract2.CONTENT_URI + "/events");
    }

    public static final class Attendees {
        public static final Uri CONTENT_URI = Uri.parse(CalendarContract2.CONTENT_URI + "/attendees");
    }

    public static final class Reminders {
        public static final Uri CONTENT_URI = Uri.parse(CalendarContract2.CONTENT_URI + "/reminders");
    }

    public static final class ExtendedProperties {
        public static final Uri CONTENT_URI = Uri.parse(CalendarContract2.CONTENT_URI + "/extendedproperties");
    }

    /** Followed by the range's begin and end in milliseconds. */
    public static final class Instances {
        /**
         * Callers append the begin and end as two more path segments, for example
         * ".../instances/when/1000/2000".
         */
        public static final Uri CONTENT_URI = Uri.parse(CalendarContract2.CONTENT_URI + "/instances/when");
    }

    /** Events with their attendees, reminders and extended properties, one Entity per event row. */
    public static final class EventsEntity {
        private EventsEntity() {
        }

        public static EntityIterator newEntityIterator(Cursor cursor, ContentResolver resolver) {
            // The platform base class starts at the cursor's first row, and closing the iterator
            // closes the cursor.
            return new EntityIteratorImpl(cursor, resolver);
        }

        private static class EntityIteratorImpl extends CursorEntityIterator {
            private final ContentResolver resolver;

            EntityIteratorImpl(Cursor cursor, ContentResolver resolver) {
                super(cursor);
                this.resolver = resolver;
            }

            @Override
            public Entity getEntityAndIncrementCursor(Cursor cursor) {
                ContentValues values = new ContentValues();
                // The event's own columns are copied before the sub queries run on the same cursor
                // position.
                DatabaseUtils.cursorRowToContentValues(cursor, values);
                Entity entity = new Entity(values);
                // The id becomes a string because selection arguments are strings. The call throws
                // if the cursor has no _id column.
                String[] eventId = { Long.toString(cursor.getLong(cursor.getColumnIndexOrThrow("_id"))) };
                addRows(entity, Attendees.CONTENT_URI, eventId);
                addRows(entity, Reminders.CONTENT_URI, eventId);
                addRows(entity, ExtendedProperties.CONTENT_URI, eventId);
                // The base class expects this method to advance the cursor itself; without this
                // call the same row would repeat.
                cursor.moveToNext();
                return entity;
            }

            private void addRows(Entity entity, Uri uri, String[] eventId) {
                // A null projection returns every column of the sub table.
                Cursor rows = resolver.query(uri, null, "event_id=?", eventId, null);
                // A null cursor leaves the entity without rows of that table, with no error.
                if (rows == null) {
                    return;
                }
                try {
                    while (rows.moveToNext()) {
                        ContentValues row = new ContentValues();
                        DatabaseUtils.cursorRowToContentValues(rows, row);
                        // Sub values are keyed by their table's uri, so readers tell attendee rows
                        // from reminder rows by that uri.
                        entity.addSubValue(uri, row);
                    }
                } finally {
                    rows.close();
                }
            }
        }
    }
}
