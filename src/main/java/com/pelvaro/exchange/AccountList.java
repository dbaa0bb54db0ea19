package com.pelvaro.exchange;

import com.pelvaro.emailcommon.provider.Account;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * List of Account objects. Every add goes through addAccount, which gives each entry an Android
 * account with type com.pelvaro.exchange. Non-Account objects throw ClassCastException.
 */
public class AccountList extends ArrayList {
    @Override
    public boolean add(Object object) {
        return addAccount((Account) object);
    }

    public boolean addAccount(Account account) {
        account.mAmAccount = new android.accounts.Account(account.getEmailAddress(), "com.pelvaro.exchange");
        super.add(account);
        return true;
    }

    public boolean containsAccount(long id) {
        Iterator iterator = iterator();
        while (iterator.hasNext()) {
            if (((Account) iterator.next()).getId() == id) {
                return true;
            }
        }
        return false;
    }

    public Account getAccountById(long id) {
        Iterator iterator = iterator();
        while (iterator.hasNext()) {
            Account account = (Account) iterator.next();
            if (account.getId() == id) {
                return account;
            }
        }
        return null;
    }
}
