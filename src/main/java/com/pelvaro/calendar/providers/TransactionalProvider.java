/*
 * Base content provider that runs SQLite writes in transactions and sends at most one change
 * notification per committed unit. A single insert, update or delete opens its own transaction
 * unless the calling thread is inside applyBatchMAM, shown by a per-thread flag; then it joins the
 * batch's transaction and leaves notifying to the batch. Writes that change rows set dataChanged,
 * and notifyChange consumes it. syncAdapterCache is reset when each transaction begins and decides
 * whether the change is reported as coming from the current process. Subclasses supply the open
 * helper, the actual writes and the notification.
 */
package com.pelvaro.calendar.providers;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteTransactionListener;
import android.net.Uri;

import citrix.android.content.ContentProvider;

import com.pelvaro.common.BaseContentProvider;
import com.pelvaro.calendar.CalendarContract2;

import java.util.ArrayList;

/**
 * Base contentProvider for handling transactions.
 */
public abstract class TransactionalProvider extends BaseContentProvider
								implements SQLiteTransactionListener
{
	/**
	 * Set in ctx_onCreate and null before it.
	 */
	private SQLiteOpenHelper dbHelper;

    /*
     * Set when a write in the current transaction changed data; cleared once
     * the change has been notified.
     */
    private volatile boolean dataChanged;

    /**
     * Cached writable handle, guarded by lock and reopened when found closed.
     */
    private SQLiteDatabase database;
    /**
     * Null means no call has been seen in the current transaction. It becomes false once any call
     * is not from a sync adapter and stays false, so it is true only if every call was.
     */
    private Boolean syncAdapterCache;

    private final Object lock = new Object();
    /**
     * Per thread, so a batch on one thread does not stop single calls on other threads from
     * opening their own transactions.
     */
    private final ThreadLocal<Boolean> batchActive = new ThreadLocal<Boolean>();

    @Override
    public boolean ctx_onCreate() {
    	super.ctx_onCreate();

    	dbHelper = createOpenHelper(ContentProvider.getContext(this));
        return true;
    }

	protected SQLiteOpenHelper getDbHelper() {
		return dbHelper;
	}

	/**
	 * An unset value counts as no batch.
	 */
	private boolean isBatchActive() {
        return (batchActive.get() != null && batchActive.get());
    }

    protected abstract SQLiteOpenHelper createOpenHelper(Context context);

    /**
     * Outside a batch, notifyChange runs only after endTransaction returns normally, so an
     * exception skips the notification.
     */
    @Override
    public Uri insertMAM(Uri uri, ContentValues values) {
        Uri res = null;
        boolean batchActive = isBatchActive();
        boolean isSyncAdapter = isSyncAdapterCall(uri);
        if(!batchActive) {
            SQLiteDatabase db = getWritableDb();
            db.beginTransactionWithListener(this);
            // beginTransactionWithListener calls onBegin, which clears syncAdapterCache, so the
            // origin is recorded again for this transaction.
            isSyncAdapter = isSyncAdapterCall(uri);
            try {
                res = insertInternal(uri, values, isSyncAdapter);
                if (res != null) {
                    dataChanged = true;
    		    }
                db.setTransactionSuccessful();
    		} finally {
    		    db.endTransaction();
    		}
            notifyChange(uri);
        } else {
            res = insertInternal(uri, values, isSyncAdapter);
            if (res != null) {
                dataChanged = true;
            }
        }
        return res;
    }

    /**
     * Always opens its own transaction, even inside a batch. It returns the input length whether
     * or not each insert produced a Uri, so an empty array returns 0.
     */
    @Override
    public int bulkInsertMAM(Uri uri, ContentValues[] values) {
        int valuesLength = values.length;
        SQLiteDatabase db =  getWritableDb();
        db.beginTransactionWithListener(this);
        boolean isSyncAdapter = isSyncAdapterCall(uri);
		try {
			for (int i = 0; i < valuesLength; i++) {
				Uri res = insertInternal(uri, values[i], isSyncAdapter);
				if (res != null) {
					dataChanged = true;
				}
				// Yielding may commit the rows so far and start a new transaction, so a later
				// failure does not roll back rows committed before a yield.
				db.yieldIfContendedSafely();
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
        notifyChange(uri);
        return valuesLength;
    }

    @Override
    public int updateMAM(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int res = 0;
        boolean batchActive = isBatchActive();
        boolean isSyncAdapter = isSyncAdapterCall(uri);
        if(!batchActive) {
            SQLiteDatabase db = getWritableDb();
            db.beginTransactionWithListener(this);
            isSyncAdapter = isSyncAdapterCall(uri);
            try {
                res = updateInternal(uri, values, selection, selectionArgs, isSyncAdapter);
                // Only a positive row count marks data changed, so an update matching nothing
                // sends no notification.
                if (res > 0) {
                    dataChanged = true;
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            notifyChange(uri);
        } else {
            res = updateInternal(uri, values, selection, selectionArgs, isSyncAdapter);
            if (res > 0) {
                dataChanged = true;
            }
        }
        return res;
    }

    @Override
    public int deleteMAM(Uri uri, String selection, String[] selectionArgs) {
        int res = 0;
        boolean batchActive = isBatchActive();
        boolean isSyncAdapter = isSyncAdapterCall(uri);
        if(!batchActive) {
            SQLiteDatabase db =  getWritableDb();
            db.beginTransactionWithListener(this);
            isSyncAdapter = isSyncAdapterCall(uri);
            try {
                res = deleteInternal(uri, selection, selectionArgs, isSyncAdapter);
                // As in updateMAM, deleting zero rows leaves dataChanged untouched.
                if (res > 0) {
                    dataChanged = true;
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            notifyChange(uri);
        } else {
            res = deleteInternal(uri, selection, selectionArgs, isSyncAdapter);
            if (res > 0) {
                dataChanged = true;
            }
        }
        return res;
    }

    protected abstract Uri insertInternal(Uri uri, ContentValues values, boolean isSyncAdapter);

    protected abstract int updateInternal(Uri uri, ContentValues values, String selection,
            String[] selectionArgs, boolean isSyncAdapter);

    protected abstract int deleteInternal(Uri uri, String selection, String[] selectionArgs,
            boolean isSyncAdapter);

    protected abstract void notifyChanged(boolean fromCurrentProcess, Uri uri);

    /**
     * For example, "?caller_is_syncadapter=1" gives true and "?caller_is_syncadapter=false" gives
     * false. Without the parameter the result is false.
     */
    protected boolean isSyncAdapterCall(Uri uri) {
        boolean isSyncAdapter = UriQueryParams.getBooleanParam(uri, "caller_is_syncadapter", false);
        if (syncAdapterCache == null || syncAdapterCache) {
            syncAdapterCache = isSyncAdapter;
        }
        return isSyncAdapter;
    }

    /**
     * The flag makes insert, update and delete calls made through operation.apply join this one
     * transaction. The results array lets later operations read back earlier results.
     */
    @Override
    public ContentProviderResult[] applyBatchMAM(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        SQLiteDatabase db = getWritableDb();
        db.beginTransactionWithListener(this);
        ContentProviderResult[] results;
        try {
            batchActive.set(true);
            int size = operations.size();
            results = new ContentProviderResult[size];
            for (int i = 0; i < size; i++) {
                ContentProviderOperation operation = operations.get(i);
                // Yielding is skipped before the first operation, and 4000 ms is passed as the
                // pause after a yield.
                if (i > 0 && operation.isYieldAllowed()) {
                    db.yieldIfContendedSafely(4000L);
                }
                results[i] = operation.apply(this, results, i);
            }
            db.setTransactionSuccessful();
        } finally {
            // Cleared before ending the transaction so later calls on this thread open their own.
            // The batch always notifies on CalendarContract2.CONTENT_URI, not on the operations'
            // URIs.
            batchActive.set(false);
            db.endTransaction();
            notifyChange(CalendarContract2.CONTENT_URI);
        }
        return results;
    }

    @Override
    public void onBegin() {
        // Reset per transaction so the sync adapter origin of one transaction does not leak into
        // the next.
        syncAdapterCache = null;
        onTransactionStart();
    }

    @Override
    public void onCommit() {
        onTransactionCommitted();
    }

    @Override
    public void onRollback() {
    }

    /**
     * Hook for subclasses, called from onBegin at the start of every transaction, including ones
     * restarted by a yield.
     */
    protected void onTransactionStart() {
    }

    /**
     * Hook for subclasses, called after a transaction commits.
     */
    protected void onTransactionCommitted() {
    }

    /**
     * Clears the flag before notifying so one commit produces one notification. fromCurrentProcess
     * is false only when every call in the transaction came from a sync adapter; for example, a
     * cached true passes false.
     */
    protected void notifyChange(Uri uri) {
        if (dataChanged) {
            dataChanged = false;
            Boolean syncAdapter = syncAdapterCache;
            notifyChanged(syncAdapter == null || !syncAdapter, uri);
        }
    }

    /**
     * Locking keeps concurrent callers from opening separate handles when the cached one is null
     * or closed.
     */
    protected SQLiteDatabase getWritableDb() {
        synchronized(lock) {
            if(database == null || !database.isOpen()) {
                database = getDbHelper().getWritableDatabase();
            }
            return database;
        }
    }

    /**
     * Drops the reference without closing it, so the next getWritableDb asks the helper again.
     */
    protected void releaseDatabase() {
        synchronized(lock) {
            database = null;
        }
    }
}
