package com.pelvaro.contacts.model;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncAdapterType;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The device's accounts that hold contacts: those whose type has a contacts sync adapter. An
 * account can take new or changed contacts (and groups) when its adapter uploads changes.
 */
public class AccountTypeManager {
    private static AccountTypeManager sInstance;

    private final Context context;

    private AccountTypeManager(Context context) {
        this.context = context;
    }

    public static synchronized AccountTypeManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AccountTypeManager(context.getApplicationContext());
        }
        return sInstance;
    }

    /** The contact accounts; only those that take changes when contactWritableOnly is set. */
    public List<AccountWithDataSet> getAccounts(boolean contactWritableOnly) {
        HashSet<String> contactTypes = new HashSet<String>();
        HashSet<String> writableTypes = new HashSet<String>();
        for (SyncAdapterType adapter : ContentResolver.getSyncAdapterTypes()) {
            if (ContactsContract.AUTHORITY.equals(adapter.authority)) {
                contactTypes.add(adapter.accountType);
                if (adapter.supportsUploading()) {
                    writableTypes.add(adapter.accountType);
                }
            }
        }
        List<AccountWithDataSet> accounts = new ArrayList<AccountWithDataSet>();
        for (Account account : AccountManager.get(context).getAccounts()) {
            if ((contactWritableOnly ? writableTypes : contactTypes).contains(account.type)) {
                accounts.add(new AccountWithDataSet(account.name, account.type, null));
            }
        }
        return accounts;
    }

    /** The accounts whose contact groups can be changed. */
    public List<AccountWithDataSet> getGroupWritableAccounts() {
        return getAccounts(true);
    }
}
