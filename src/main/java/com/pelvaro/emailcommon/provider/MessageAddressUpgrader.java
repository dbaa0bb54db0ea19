package com.pelvaro.emailcommon.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.pelvaro.LogHelper;
import com.pelvaro.email.Email;
import com.pelvaro.emailcommon.mail.EmailAddress;
import com.pelvaro.emailcommon.utility.CommonUtils;

import java.util.ArrayList;

/**
 * Helper class to upgrade email addresses present in message object during
 * version upgrade of database. Parses each address list to get name and
 * address separately and rewrites the list in a single formatted string.
 *
 */
public class MessageAddressUpgrader {

    /** DO NOT CHANGE NOR DELETE THIS CONSTANT S*/
    private static final String TAG = "b";
    /** DO NOT CHANGE NOR DELETE THIS CONSTANT E*/

    /**
     * Method to reformat addresses, if needed, during DB upgrade.
     */
    public static void upgradeMessageAddresses(SQLiteDatabase db) {
        // All messages are rewritten in one transaction, so a failure before setSuccessful leaves
        // the table unchanged.
        db.beginTransaction();
        Cursor fd = null;
        ContentValues cv = new ContentValues();
        int miNumMsg = 0;
        try {
            String[] msgProjection =
                {"_id", "toList", "fromList", "ccList", "replyToList"};
            fd = db.query("Message", msgProjection, null, null, null, null, null);

            while (fd.moveToNext()) {
                long msgId = fd.getLong(0);
                String toList = fd.getString(1);
                String fromList = fd.getString(2);
                String ccList = fd.getString(3);
                String replyToList = fd.getString(4);
                String[] whereArgs = new String[] {String.valueOf(msgId)};
                /** Collect the reformatted address lists of this message */
                putFormattedAddress(toList, cv, "toList");

                putFormattedAddress(fromList, cv, "fromList");

                putFormattedAddress(ccList, cv, "ccList");

                putFormattedAddress(replyToList, cv, "replyToList");

                // cv is reused across rows; a row is written only when at least one list was
                // non-empty and parsed without error, then cv is cleared for the next message.
                if (cv.size() > 0) {
                    db.update("Message", cv, "_id=?", whereArgs);
                    cv.clear();
                    miNumMsg++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            if (fd != null) {
                fd.close();
            }
            db.endTransaction();
        }
        LogHelper.info(TAG, "DB Upgrade: Message table, updated to/from/cc/replyTo fields of " + miNumMsg
            + " message entries.");
    }

    /**
     * Parses and formats addresses and places them into
     * CV to be used to update DB
     *
     * @return Formatted address string
     */
    private static String putFormattedAddress(final String addrList, final ContentValues cv,
        final String column) {
        // Empty or null lists are left untouched; a parse exception skips only this column, the
        // others are still updated.
        String formatted = null;
        try {
            if (!TextUtils.isEmpty(addrList)) {
                formatted = formatAddressList(addrList);
                if (!TextUtils.isEmpty(formatted)) {
                    cv.put(column, formatted);
                }
            }
        } catch (Exception e) {
            LogHelper.error(TAG, "Exception while DB upgrade", e);

            /** If this is a pre-release, output the addresses to the log */
            if (Email.sendAccountsCheck) {
                LogHelper.error(TAG, "AddressList: " + addrList);
            }
        }
        return formatted;
    }

    /**
     * Takes an address list and creates a single formatted string of
     * names and addresses
     *
     * @return The formatted address list
     */
    private static String formatAddressList(final String addrList) {
        int pos = 0, start = 0;
        int len = addrList.length();
        int depth = 0;

        ArrayList<Integer> lt = new ArrayList<Integer>();
        ArrayList<Integer> gt = new ArrayList<Integer>();

        String curRec = null;
        StringBuilder fmtAddrs = new StringBuilder();

        while (pos < len) {
            final char c = addrList.charAt(pos);
            switch (c) {
                case '<':
                    depth++;
                    // A new '<' restarts the candidate, so with nested brackets only the innermost
                    // opening is used.
                    start = pos;
                    break;
                case '>':
                    if (depth > 0) {
                        depth--;
                        curRec = addrList.substring(start, pos + 1);
                        if (curRec != null && EmailAddress.isValid(curRec)) {
                            lt.add(start);
                            gt.add(pos + 1);
                            depth = 0;
                        }
                    }
                    break;
            }
            pos++;
        }

        // Second pass: the text between the end of the previous address and the next '<' is
        // treated as that address's name.
        pos = 0;
        int recNum = 0;
        while (recNum < lt.size()) {
            if (pos < len) {
                if ((pos >= 0) && (pos < lt.get(recNum)) &&
                    (lt.get(recNum) <= len)) {
                    final String name = addrList.substring(pos, lt.get(recNum)).trim();
                    if (!TextUtils.isEmpty(name)) {
                        fmtAddrs.append(CommonUtils.formatDisplayName(name));
                        fmtAddrs.append(" ");
                    }
                }

                if ((lt.get(recNum) >= 0) && (lt.get(recNum) < gt.get(recNum)) &&
                    (gt.get(recNum) <= len)) {
                    final String email = addrList.substring(lt.get(recNum), gt.get(recNum)).trim();
                    if (!TextUtils.isEmpty(email)) {
                        fmtAddrs.append(email);
                        fmtAddrs.append(", ");
                    }
                }
                pos = gt.get(recNum);
                // Skips the character after '>', normally the separating comma.
                pos++;
            }
            recNum++;
        }
        return fmtAddrs.toString();
    }
}
