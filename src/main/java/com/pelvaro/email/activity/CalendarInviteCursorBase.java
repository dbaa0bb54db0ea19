/*
 * Queries the message table for rows with meeting info and filters them by accountKey unless the
 * card's account is the all-accounts id. The result is wrapped in CalendarInviteCursor together
 * with a map from every account id to its address, which CalendarInviteBinder.bindInvite reads
 * when it is given no address. The selection is set anew on each load.
 */
package com.pelvaro.email.activity;

import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.os.Bundle;
import android.util.LongSparseArray;

import com.pelvaro.email.ListContext;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.EmailContent;

import java.util.List;

/**
 * Loads the meeting invitations (messages carrying meeting info) of the card's account, or of all
 * accounts, newest first and at most maxItems of them.
 */
public class CalendarInviteCursorBase extends CursorLoader {
    /** The account id that stands for all accounts. */
    static final long ALL_ACCOUNTS = 1152921504606846976L;

    private final ListContext listContext;
    private final int maxItems;

    public CalendarInviteCursorBase(Context context, ListContext listContext, Bundle args, int maxItems) {
        super(context, EmailContent.Message2.CONTENT_URI, CalendarInviteBinder.MESSAGE_PROJECTION, null, null,
                "timeStamp DESC");
        this.listContext = listContext;
        this.maxItems = maxItems;
    }

    @Override
    public Cursor loadInBackground() {
        Context context = getContext();
        long accountId = listContext.mAccountId;
        // The all-accounts id skips the account filter; any other id, even one with no stored
        // account, is bound as the accountKey argument.
        if (accountId == ALL_ACCOUNTS) {
            setSelection("meetingInfo IS NOT NULL");
            setSelectionArgs(null);
        } else {
            setSelection("meetingInfo IS NOT NULL AND accountKey=?");
            setSelectionArgs(new String[] {Long.toString(accountId)});
        }
        // The limit rides on the sort clause; with maxItems at zero or below, the constructor's
        // order stands and every invitation is returned.
        if (maxItems > 0) {
            setSortOrder("timeStamp DESC LIMIT " + maxItems);
        }
        Cursor cursor = super.loadInBackground();
        if (cursor == null) {
            return null;
        }
        // Built from all accounts whatever the filter, so an all-accounts list can show each row's
        // own address; an id absent from the map gives null.
        LongSparseArray<String> emails = new LongSparseArray<>();
        List<Account> accounts = Account.getAllAccountsSync(context);
        for (Account account : accounts) {
            emails.put(account.getId(), account.getEmailAddress());
        }
        return new CalendarInviteCursor(cursor, emails);
    }

    /** The invitations with the address of each account they came to. */
    public static class CalendarInviteCursor extends CursorWrapper {
        private final LongSparseArray<String> accountEmails;

        CalendarInviteCursor(Cursor cursor, LongSparseArray<String> accountEmails) {
            super(cursor);
            this.accountEmails = accountEmails;
        }

        String getAccountEmail(long accountId) {
            return accountEmails.get(accountId);
        }
    }
}
