package com.pelvaro.autocomplete.source;

import android.accounts.Account;

/**
 * An adapter that suggests recipients for an address field; it looks them up in the given account.
 */
public interface AutoCompleteSource {
    void setAccount(Account account);
}
