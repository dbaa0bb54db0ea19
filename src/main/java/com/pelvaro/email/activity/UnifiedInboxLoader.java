/*
 * Each load runs one instances query on a background thread and wraps the result with its range
 * and today's day. The loader keeps the last delivered cursor in its cursor field and closes every
 * cursor it replaces or that is canceled. On start it redelivers the kept cursor, and it queries
 * again only when content changed or nothing is kept; reset closes everything.
 */
package com.pelvaro.email.activity;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.Uri;
import android.text.format.DateUtils;

import com.pelvaro.calendar.CalendarContract2;
import com.pelvaro.calendar.agenda.AgendaItemBinder;
import com.pelvaro.common.time.Time;
import com.pelvaro.emailcommon.provider.Account;

import java.util.TimeZone;

/**
 * Loads the upcoming meetings (event instances from now to a week ahead, in AgendaItemBinder's
 * columns, by start day and start) of one account, or of all accounts for the combined view, as an
 * AgendaCursor that carries the range and today's julian day.
 */
public class UnifiedInboxLoader extends AsyncTaskLoader<Cursor> {
    static final long RANGE_MILLIS = 7 * DateUtils.DAY_IN_MILLIS;

    /** An agenda cursor with the loaded range (primaryValue..secondaryValue), today's julian day and zone. */
    public static class AgendaCursor extends CursorWrapper {
        public final long primaryValue;
        public final long secondaryValue;
        public final int referenceDay;
        public final String timeZone;

        public AgendaCursor(Cursor cursor, long primaryValue, long secondaryValue, int referenceDay,
                            String timeZone) {
            super(cursor);
            this.primaryValue = primaryValue;
            this.secondaryValue = secondaryValue;
            this.referenceDay = referenceDay;
            this.timeZone = timeZone;
        }
    }

    private final long accountId;
    /**
     * Last delivered cursor, owned by the loader: closed when a newer one replaces it or on reset.
     */
    private Cursor cursor;

    public UnifiedInboxLoader(Context context, long accountId) {
        super(context);
        this.accountId = accountId;
    }

    @Override
    public Cursor loadInBackground() {
        long now = System.currentTimeMillis();
        // Example: now = 1000 gives end = 604801000, seven days of 86400000 ms later; both go into
        // the URI as path segments.
        long end = now + RANGE_MILLIS;
        Uri uri = CalendarContract2.Instances.CONTENT_URI.buildUpon()
                .appendPath(Long.toString(now)).appendPath(Long.toString(end)).build();
        String selection = null;
        String[] args = null;
        // A positive id other than this constant narrows the query to that account's address; any
        // other id, or an id without an address, leaves the selection null so all accounts are
        // queried.
        if (accountId > 0 && accountId != 1152921504606846976L) {
            String accountName = Account.getEmailAddressFromAccountId(getContext(), accountId);
            if (accountName != null) {
                selection = "account_name=?";
                args = new String[]{accountName};
            }
        }
        Cursor c = getContext().getContentResolver().query(uri, AgendaItemBinder.PROJECTION, selection, args,
                "startDay,begin");
        if (c == null) {
            return null;
        }
        // Reading the count makes the query fill the cursor here, off the main thread.
        c.getCount();
        TimeZone zone = TimeZone.getDefault();
        // getOffset is in milliseconds and the call takes seconds: a zone two hours ahead gives
        // 7200000 / 1000 = 7200.
        int today = Time.getJulianDay(now, zone.getOffset(now) / 1000L);
        return new AgendaCursor(c, now, end, today, zone.getID());
    }

    @Override
    public void deliverResult(Cursor data) {
        if (isReset()) {
            if (data != null) {
                data.close();
            }
            return;
        }
        // The new cursor is stored and delivered before the old one is closed, and the old one is
        // not closed when it is the same cursor being redelivered from onStartLoading.
        Cursor old = cursor;
        cursor = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
        if (old != null && old != data && !old.isClosed()) {
            old.close();
        }
    }

    @Override
    protected void onStartLoading() {
        if (cursor != null) {
            deliverResult(cursor);
        }
        if (takeContentChanged() || cursor == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(Cursor data) {
        if (data != null && !data.isClosed()) {
            data.close();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        cursor = null;
    }
}
