/*
 * Builds a list preference whose choices are accounts. setAccounts turns each account into a
 * display name for the list and its numeric id, as a string, for the stored value. setAccountId
 * selects an entry by matching that same string form, so the two must be used with the same id
 * formatting.
 */
package com.pelvaro.email.preference;

import android.content.Context;
import android.util.AttributeSet;

import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.mail.droid.cigna.R;

import java.util.ArrayList;

public class CtxSelectAccountPreference extends CtxListPreference {

    public CtxSelectAccountPreference(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initLayout();
    }

    public CtxSelectAccountPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    public CtxSelectAccountPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public CtxSelectAccountPreference(Context context) {
        super(context);
        initLayout();
    }

    private void initLayout() {
        setPendingIndex(R.drawable.ico_exchange_svg);
    }

    /**
     * A null list leaves the previous entries untouched, while an empty list clears them to
     * zero-length arrays. Entry i and value i always come from the same account, keeping names and
     * ids aligned.
     */
    public void setAccounts(ArrayList<Account> accounts) {
        if (null != accounts) {
            final int accountsCount = accounts.size();
            CharSequence entries[] = new CharSequence[accountsCount];
            CharSequence entryValues[] = new CharSequence[accountsCount];

            for (int i = 0; i < accountsCount; i++) {
                Account account = accounts.get(i);
                entries[i] = account.getDisplayName();
                entryValues[i] = Long.toString(account.getId());
            }
            setEntries(entries);
            setEntryValues(entryValues);
        }
    }

    /**
     * Selects the entry whose value equals this id as text, e.g. 42 becomes "42"; an id not among
     * the loaded accounts matches no entry.
     */
    public void setAccountId(long accountId) {
        setValue(Long.toString(accountId));
    }
}
