/*
 * Rewrites every Account and Mailbox row whose syncLookback equals -2 to the three-day sync window
 * value, and logs how many rows changed in each table.
 */
package com.pelvaro.emailcommon.provider;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.pelvaro.LogHelper;
import com.pelvaro.emailcommon.account.SyncWindows.SyncWindow;

public class SyncLookbackUpgrader
{
    private static final String TAG = "c";
    private static final String SYNCLOOKBACK_CLAUSE = "syncLookback = ?";

    public static void updateSyncLookback(SQLiteDatabase db)
    {
        final String where = SYNCLOOKBACK_CLAUSE;
        // Both updates share this where clause and argument, so accounts and mailboxes with the
        // same stored value are treated alike. Rows with any other value are left alone.
        final String additonalFlags[] = new String[] {"-2"};

        /* Updating sync window for all accounts */
        final ContentValues cv = new ContentValues();
        cv.put("syncLookback", SyncWindow.SYNC_WINDOW_3_DAYS.getValue());
        int updatedRows = db.update("Account", cv, where, additonalFlags);
        LogHelper.debug(TAG, "Number of accounts updated: " + updatedRows);

        /* Updating sync window for all mailboxes */
        final ContentValues mbCV = new ContentValues();
        mbCV.put("syncLookback", SyncWindow.SYNC_WINDOW_3_DAYS.getValue());
        updatedRows = db.update("Mailbox", mbCV, where, additonalFlags);
        LogHelper.debug(TAG, "Number of mailboxes updated: " + updatedRows);
    }

}
