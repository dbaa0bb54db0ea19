package com.pelvaro.emailcommon.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import citrix.android.content.ContentResolver;

import com.pelvaro.LogHelper;
import com.pelvaro.exchange.ExchangeConfig;

/**
 * During database upgrade, we add a new hidden folder called "RecipientInfo"
 * to Exchange accounts that do not have one yet.
 *
 */
public class RecipientInfoFolderUpgrader {
    /** DO NOT CHANGE NOR DELETE THIS CONSTANT S */
    private static final String TAG = "e";
    /** DO NOT CHANGE NOR DELETE THIS CONSTANT E */

    /**
     * This routine will determine the account Id, SyncInterval and add a row in
     * mailbox table. The folder will be added for all EAS 14.0+ Microsoft Exchange accounts.
     *
     */
    public static void addRecipientInfoFolder(Context context, SQLiteDatabase db) {
        /** Query all accounts */
        Cursor accountCursor =
            ContentResolver.query(citrix.android.content.Context.getContentResolver(context), Account.CONTENT_URI, Account.CONTENT_PROJECTION, null, null, null);

        /** Instantiate Mailbox object and set its type here */
        Mailbox mb = new Mailbox();
        // One Mailbox object is reused for all accounts; only account key and sync interval change
        // between inserts.
        mb.setDisplayName("RecipientInfo");
        mb.setServerId("RI");
        mb.setType(73);
        mb.setFlagVisible(false);

        int miNumAccounts = 0;
        /** Iterate through rows of account */
        while (accountCursor.moveToNext()) {
            /** get account id, server type, version and sync interval from this row */
            final long accountId = accountCursor.getLong(0);
            // Columns 0, 5, 13 and 20 are positions in Account.CONTENT_PROJECTION and must follow
            // its order.
            ExchangeConfig.EasServerType lixServerType = ExchangeConfig.getServerType(accountCursor
                .getString(20));
            // A null version would throw when compared below.
            final Double version = ExchangeConfig.getVersion(accountCursor
                .getString(13));
            final int syncInterval = accountCursor.getInt(5);
            /** do this for EXCHANGE MSACCOUNTS (EAS14+) */
            if ((lixServerType == ExchangeConfig.EasServerType.MICROSOFT_EXCHANGE) &&
                (version >= 14.0)) {
                /** recipientinfo folder should not exist for this account */
                if (Mailbox.restoreMailboxOfType(context, accountId, 73) == null) {
                    /** set the account id & sync interval in mailbox */
                    mb.setAccountKey(accountId);
                    mb.setSyncInterval(syncInterval);

                    /** insert the folder for this account */
                    ContentResolver.insert(citrix.android.content.Context.getContentResolver(context), Mailbox.CONTENT_URI,
                        mb.toContentValues());
                    miNumAccounts++;
                }
            }
        }
        // The cursor is not closed if an exception is thrown earlier in the loop.
        accountCursor.close();
        LogHelper.info(TAG, "DB Upgrade: added RI folder to " + miNumAccounts + " accounts.");
    }
}
