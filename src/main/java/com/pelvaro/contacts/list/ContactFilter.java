package com.pelvaro.contacts.list;

/**
 * Which contacts a list shows: its type (0 and 1 name one account) and the account it names, as the
 * contacts action bar reads it.
 */
public class ContactFilter {
    public int filterType;
    public String accountName;
    public String accountDisplayName;
}
