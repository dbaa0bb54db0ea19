/*
 * Orders accounts for sorting: null accounts come first, then an optional preferred account id
 * ahead of the others, then accounts by display name ignoring case, with named accounts before
 * unnamed ones.
 */
package com.pelvaro.email.activity.setup;

import com.pelvaro.emailcommon.provider.Account;

import java.util.Comparator;
import java.util.Locale;

public class AccountComparator implements Comparator<Account> {
    /**
     * -1 means no preferred account, so the default constructor skips the preferred-account step.
     */
    private long preferredAccountId = -1;

    @Override
    public int compare(Account o1, Account o2) {
        return compareAccounts(o1, o2);
    }

    public AccountComparator() { }

    public AccountComparator(long preferredAccountId) {
        this.preferredAccountId = preferredAccountId;
    }

    /**
     * Returns only -1, 0 or 1.
     */
    public int compareAccounts(Account account1, Account account2) {
        if (account1 == null && account2 == null) {
            return 0;
        }

        if (account1 == null) {
            // account2 > account1
            return -1;
        }

        if (account2 == null) {
            // account1 > account2
            return 1;
        }

        // Example: with preferredAccountId 5, account id 5 against account id 2 gives -1, so id 5
        // sorts first whatever the names.
        if (preferredAccountId != -1 && (account1.getId() == preferredAccountId || account2.getId() == preferredAccountId)) {
            if (account1.getId() == preferredAccountId) {
                return -1;
            } else {
                return 1;
            }
        }

        // Both names are lowercased with the default locale, so "alice" sorts before "Bob".
        if (account1.getDisplayName() != null && account2.getDisplayName() != null) {
            // sort case insensitive
            int compare = account1.getDisplayName().toLowerCase(Locale.getDefault()).compareTo(account2.getDisplayName().toLowerCase(Locale.getDefault()));
            if (compare > 0) {
                return 1;
            } else if (compare < 0) {
                return -1;
            } else {
                return 0;
            }
        } else {
            // When only one account has a display name, that account sorts first.
            if (account1.getDisplayName() != null) {
                return -1;
            } else if (account2.getDisplayName() != null) {
                return 1;
            } else {
                return 0;
            }
        }
    }

}
