/*
 * Lists contact accounts: the constructor takes the account list once from AccountTypeManager, and
 * getView shows each account's name over its type in the platform's two-line list row.
 */
package com.pelvaro.contacts.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvaro.contacts.model.AccountTypeManager;
import com.pelvaro.contacts.model.AccountWithDataSet;

import java.util.List;

/** The device's contact accounts the filter admits, one row each with the account's name and type. */
public class AccountsListAdapter extends BaseAdapter {

    public enum AccountListFilter {
        /** Accounts that take new or changed contacts. */
        ACCOUNTS_CONTACT_WRITABLE
    }

    private final LayoutInflater inflater;
    private final List<AccountWithDataSet> accounts;

    public AccountsListAdapter(Context context, AccountListFilter filter) {
        inflater = LayoutInflater.from(context);
        // The list is fetched only here and never refreshed; ACCOUNTS_CONTACT_WRITABLE passes
        // true, and a null filter passes false.
        accounts = AccountTypeManager.getInstance(context).getAccounts(filter == AccountListFilter.ACCOUNTS_CONTACT_WRITABLE);
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0..getCount()-1.
     */
    public AccountWithDataSet getAccount(int position) {
        return accounts.get(position);
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return getAccount(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, since the list does not change after construction.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, so convertView must come from this adapter's
        // simple_list_item_2 layout.
        View row = convertView != null ? convertView : inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        AccountWithDataSet account = getAccount(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(account.name);
        ((TextView) row.findViewById(android.R.id.text2)).setText(account.type);
        return row;
    }
}
