package com.pelvaro.slack.datasource;

import android.content.Context;
import android.database.Cursor;

import citrix.android.content.ContentResolver;

import com.pelvaro.LogHelper;
import com.pelvaro.analytics2.AnalyticsReporter;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.emailcommon.provider.EmailContent.SlackUserRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Database as a source for fetching the Slack user info from the locally stored email address of the current user's contacts.
 * Used for displaying users for building the audience
 */
public class DbUserDataSource implements SlackUserDataSource{

    /**
     * Log tag passed to LogHelper for this class.
     */
    private static final String TAG = "b";

    /**
     * Fetches Slack user information from the local SQLite database if the user's emails exists in the database.
     * The fetched user details will be used to render the user details for each email address
     *
     * @param context Android context
     * @param emails email addresses for which information is to be fetched
     * @return List of SlackUserRecord, or null if the request is invalid or the query returned no cursor
     */
    @Override
    public List<EmailContent.SlackUserRecord> fetchUsers(Context context, String... emails) {
        // Returns null, not an empty list, for an invalid request or a null cursor, so callers
        // must tell "no records" (empty list) from "could not query" (null).
        List<EmailContent.SlackUserRecord> slackInfoList = new ArrayList<>();
        if (context != null && emails != null && emails.length > 0) {
            LogHelper.debug(TAG, "Request received in DBUserDataSource to fetch emails:" + emails.length);
            // The IN clause is built by string concatenation rather than selection arguments, so
            // each address is quoted and its single quotes are doubled in buildEmailList.
            String whereClause = "email_address in ("+buildEmailList(emails)+")";
            // try-with-resources closes the cursor even if restore throws.
            try (Cursor cursor = ContentResolver.query(citrix.android.content.Context.getContentResolver(context), SlackUserRecord.CONTENT_URI, null,
                    whereClause, null, null)) {
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        SlackUserRecord slackUser = new SlackUserRecord();
                        slackUser.restore(cursor);
                        slackInfoList.add(slackUser);
                    }
                    // Passes a mutable copy, because reconcileCache removes matched entries from
                    // the list.
                    reconcileCache(context, slackInfoList, new ArrayList<>(Arrays.asList(emails)));
                } else {
                    slackInfoList = null;
                }
            }
        } else {
            LogHelper.info(TAG, "Invalid Request received in DBUserDataSource to fetch emails");
            slackInfoList = null;
        }
        return slackInfoList;
    }

    /**
     * Stores one or more Slack user records to the SQLite DB.
     *
     * @param context Android context
     * @param userRecords array of SlackUserRecord to be stored
     */
    @Override
    public void storeUsers(Context context, SlackUserRecord... userRecords) {
        // A null or empty array is only logged; nothing is stored.
        if (userRecords != null && userRecords.length > 0) {
            LogHelper.debug(TAG, "Request received in DBUserDataSource to add users:" + userRecords.length);
            for (SlackUserRecord record : userRecords) {
                // New records are inserted; records already saved are updated in place from their
                // own content values.
                if (!record.isSaved()) {
                    record.save(context);
                } else {
                    record.update(context, record.toContentValues());
                }
            }
        } else {
            LogHelper.info(TAG, "Invalid Request received in DBUserDataSource to add users");
        }
    }

    /**
     * Always reports this source as unavailable.
     */
    @Override
    public boolean isAvailable() {
        return false;
    }

    /**
     * Used to create the comma separated, quoted email addresses
     *
     * @param emails email addresses to join
     * @return comma separated string of the emails
     */
    private String buildEmailList(String... emails) {
        StringBuilder builder = new StringBuilder("");
        boolean firstEmail = true;
        for (String email : emails) {
            if(!firstEmail) {
                builder.append(',');
            }
            builder.append('\'');
            // Escape quotes so the address stays inside the SQL string literal
            builder.append(email == null ? null : email.replace("'", "''"));
            builder.append('\'');
            firstEmail = false;
        }
        return builder.toString();
    }


    /**
     * This method checks the results against the email list and logs which of them were fetched from the local DB
     * @param ctx Android context
     * @param results records fetched from the DB
     * @param emails requested email addresses
     */
    private void reconcileCache(Context ctx, List<SlackUserRecord> results, List<String> emails) {
        for (SlackUserRecord result : results) {
            // remove drops only one occurrence, so a duplicated email logs as both found and not
            // found.
            if (emails.remove(result.userId)) {
                logEvent(ctx, "UserID found in local cache");
            }
        }
        for (String s : emails) {
            logEvent(ctx, " UserID not found in local cache");
        }

    }

    /**
     * Sends one analytics event per call with the message as the action and no label.
     */
    public void logEvent(Context ctx, String error)
    {
        AnalyticsReporter.sendEvent("Slack", error , null , -1 , ctx);
    }
}
