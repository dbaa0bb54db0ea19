package com.pelvaro.contacts.model;

import android.accounts.Account;

/** A device account that holds contacts, with the data set (if any) its contacts belong to. */
public class AccountWithDataSet extends Account {
    public final String dataSet;

    public AccountWithDataSet(String name, String type, String dataSet) {
        super(name, type);
        this.dataSet = dataSet;
    }
}
